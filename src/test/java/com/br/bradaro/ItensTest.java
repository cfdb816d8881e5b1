/*
 * Tests the items tab of a sale and the checks sales makes before opening the closing screen, and
 * holds helpers FechamentoTest reuses: cadastros, venda, entrar and abrirVenda. Data goes straight
 * into the database: one product, its stock, a client, and sales with a chosen status and
 * optionally one item of 2 x 5.50. Most steps act on the static views of Frag_cab_vendas_aba1
 * (sale list), Frag_cab_vendas_aba2 (items) and ac_vendas, and wait for the changes they cause
 * through recarregar, which returns once a list has a new adapter. Refusals are read as the
 * message that follows a tap, and saved values are read back from the database.
 */
package com.br.bradaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.br.bradaro.fragments.Frag_cab_vendas_aba1;
import com.br.bradaro.fragments.Frag_cab_vendas_aba2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.NumberFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 10: the items tab of a sale. */
@RunWith(RobolectricTestRunner.class)
public class ItensTest {

    @Before
    public void preparar() {
        Dados.preparar();
        Dados.contaComVendedor();
        cadastros();
        // Every test has open sale 1 with no items.
        venda(1, "A", false);
    }

    /** Product, stock and client as the imports leave them. */
    static void cadastros() {
        // Product 7 sells at 5.50 with 10 in stock; these figures bound the stock test and give
        // the 11.00 total used in FechamentoTest.
        Dados.executar("INSERT INTO PRODUTO (IDPRODUTO,IDEMPRESA,DESCRICAOPRODUTO,PRECOGONDOLA,PRECOAPRAZO) VALUES (7,1,'CAFE','5.5','6')");
        Dados.executar("INSERT INTO ESTOQUE (IDPRODUTO,IDEMPRESA,QTDEESTOQUE) VALUES (7,1,10)");
        Dados.executar("INSERT INTO CLIENTE (DOCTOCLIENTE,NOMECLIENTE) VALUES ('123','MARIA')");
    }

    /** A sale as the app saves it, with one item of 2 x 5.50 when asked (cancelled in a cancelled sale). */
    static void venda(int nump, String status, boolean comItem) {
        // The sale's TOTAL is written to match its item, 11 or 0, because the screens show the
        // stored total.
        Dados.executar("INSERT INTO PREVENDA (NUMEROPREVENDA,IDEMPRESA,IDUSR,DOCTOCLIENTE,STATUS,TOTAL) VALUES (?,1,1,'123',?,?)",
                nump, status, comItem ? 11 : 0);
        // A sale with status C gets its item marked cancelled ('S'); any other status gets a live
        // item ('N').
        if (comItem) Dados.executar("INSERT INTO ITEMPREVENDA (IDEMPRESA,NUMEROPREVENDA,IDPRODUTO,IDUSR,QTDE,PUNIT,CANCELADO,DESCONTOITEM,TOTAL)"
                + " VALUES (1,?,7,1,2,5.5,?,0,11)", nump, status.equals("C") ? "S" : "N");
    }

    /**
     * Logs in with the seller's password 1111, taps sales on the main screen and opens it.
     */
    static ac_vendas entrar() {
        Tela.entrar("1111").findViewById(R.id.fab_menu_vendas).performClick();
        return (ac_vendas) Tela.abrir(Tela.proxima());
    }

    /** Runs the action and waits for the list's new adapter. */
    static void recarregar(RecyclerView rv, Runnable acao) {
        RecyclerView.Adapter antes = rv.getAdapter();
        acao.run();
        Tela.esperarAte(() -> rv.getAdapter() != antes);
    }

    /** Taps the sale's row in the list tab, which opens its items. */
    static void abrirVenda(int nump) {
        // Scans rows from 0 until the sale number matches, so the sale must be in the list as it
        // is shown; the tap switches to the items tab, whose list is reloaded.
        for (int i = 0; ; i++) {
            View v = Tela.linha(Frag_cab_vendas_aba1.rv_lista_Prev, i);
            if (Tela.campo(v, R.id.tv_num_prevenda).equals("" + nump)) {
                recarregar(Frag_cab_vendas_aba2.rv_lista_ItemPrev, v::performClick);
                return;
            }
        }
    }

    static void voltarALista() {
        // Moving the pager to the first tab reloads the sale list.
        recarregar(Frag_cab_vendas_aba1.rv_lista_Prev, () -> ac_vendas.mViewPager.setCurrentItem(0));
    }

    /** Types in the field and leaves it. */
    private static void sair(EditText campo, String texto) {
        campo.requestFocus();
        campo.setText(texto);
        // Moving focus to the discount field makes the edited field lose focus, which is when the
        // tests below see the other fields recalculated.
        Frag_cab_vendas_aba2.eddesc.requestFocus();
    }

    private static String salvar(String qtde, String preco, String desc) {
        Frag_cab_vendas_aba2.ed_qtde.setText(qtde);
        Frag_cab_vendas_aba2.edpreco.setText(preco);
        Frag_cab_vendas_aba2.eddesc.setText(desc);
        // The total is cleared so that each save depends only on quantity, price and discount.
        Frag_cab_vendas_aba2.ed_total.setText("");
        return Tela.mensagemApos(ac_vendas.but_salvar_item::performClick);
    }

    private static double total(int nump) {
        // Reads the total saved on the sale, which saving or deleting an item must update.
        return Double.valueOf(Dados.valor("SELECT TOTAL FROM PREVENDA WHERE NUMEROPREVENDA=?", "" + nump));
    }

    @Test
    public void produtoPesquisadoEscolhidoCalculadoEGravadoNaVenda() {
        entrar();
        abrirVenda(1);
        // Typing in the search view opens the product search for the sale; tapping its first row
        // fills the item and closes the search.
        Frag_cab_vendas_aba2.searchView.setQuery("caf", false);
        Activity pesquisa = Tela.abrir(Tela.proxima());
        Tela.linha(ac_help_produto_venda.rv_pesq_prod, 0).performClick();
        assertTrue(pesquisa.isFinishing());
        assertEquals("5.50", Frag_cab_vendas_aba2.edpreco.getText().toString());
        assertEquals("CAFE", Frag_cab_vendas_aba2.tv_nome_prod_item.getText().toString());
        assertTrue(ac_vendas.but_salvar_item.isEnabled());

        // Quantity 2 gives 2 x 5.50 = 11.00; a total of 10 gives a price of 10 / 2 = 5.00; a price
        // of 4 gives 2 x 4 = 8.00.
        sair(Frag_cab_vendas_aba2.ed_qtde, "2");
        assertEquals("11.00", Frag_cab_vendas_aba2.ed_total.getText().toString());
        sair(Frag_cab_vendas_aba2.ed_total, "10");
        assertEquals("5.00", Frag_cab_vendas_aba2.edpreco.getText().toString());
        sair(Frag_cab_vendas_aba2.edpreco, "4");
        assertEquals("8.00", Frag_cab_vendas_aba2.ed_total.getText().toString());

        RecyclerView itens = Frag_cab_vendas_aba2.rv_lista_ItemPrev;
        recarregar(itens, ac_vendas.but_salvar_item::performClick);
        assertEquals("CAFE", Tela.campo(Tela.linha(itens, 0), R.id.tv_nome_prod_item));
        // The sale's total becomes the saved item's 8.00.
        assertEquals(8.0, total(1), 0.001);
        voltarALista();
        assertEquals(NumberFormat.getCurrencyInstance().format(8), Tela.campo(Tela.linha(Frag_cab_vendas_aba1.rv_lista_Prev, 0), R.id.tv_total_prev));
    }

    @Test
    public void itemTocadoMudaSemNovaLinhaEToqueLongoExclui() {
        venda(2, "A", true);
        entrar();
        abrirVenda(2);
        RecyclerView itens = Frag_cab_vendas_aba2.rv_lista_ItemPrev;
        // Tapping an item loads it for editing; saving then replaces that item instead of adding a
        // row.
        Tela.linha(itens, 0).performClick();
        assertEquals("2", Frag_cab_vendas_aba2.ed_qtde.getText().toString());
        assertEquals("5.50", Frag_cab_vendas_aba2.edpreco.getText().toString());
        assertTrue(ac_vendas.but_salvar_item.isEnabled());
        Frag_cab_vendas_aba2.ed_qtde.setText("3");
        recarregar(itens, ac_vendas.but_salvar_item::performClick);
        assertEquals(1, itens.getAdapter().getItemCount());
        assertEquals("3", Tela.campo(Tela.linha(itens, 0), R.id.tv_qtde));
        // 3 x 5.50 = 16.50 is saved as the sale's total.
        assertEquals(16.5, total(2), 0.001);

        Tela.linha(itens, 0).performLongClick();
        assertEquals("DESEJA EXCLUIR ESTE ITEM?", Tela.mensagem());
        // Confirming the question deletes the item and brings the sale's total back to 0.
        recarregar(itens, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)::performClick);
        assertEquals(0, itens.getAdapter().getItemCount());
        assertEquals(0.0, total(2), 0.001);
    }

    @Test
    public void vendaCanceladaOuFechadaNaoGravaNemExcluiItem() {
        // A cancelled and a closed sale, each with one item.
        venda(2, "C", true);
        venda(3, "F", true);
        entrar();
        for (int nump = 2; nump <= 3; nump++) {
            String situacao = nump == 2 ? "CANCELADA." : "FECHADA.";
            abrirVenda(nump);
            View item = Tela.linha(Frag_cab_vendas_aba2.rv_lista_ItemPrev, 0);
            item.performClick();
            assertEquals("NÃO SERÁ PERMITIDO GRAVAR ITEM.\nPOIS A VENDA JÁ ESTÁ " + situacao,
                    Tela.mensagemApos(ac_vendas.but_salvar_item::performClick));
            item.performLongClick();
            AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("NÃO SERÁ PERMITIDO EXCLUIR ITEM.\nPOIS A VENDA JÁ ESTÁ " + situacao,
                    Tela.mensagemApos(pergunta.getButton(DialogInterface.BUTTON_POSITIVE)::performClick));
            // Neither refusal removed the item.
            assertEquals("1", Dados.valor("SELECT COUNT(*) FROM ITEMPREVENDA WHERE NUMEROPREVENDA=?", "" + nump));
            voltarALista();
        }
    }

    @Test
    public void gravarItemRecusaQuantidadePrecoTotalEstoqueERemessa() {
        // The open remittance 5 has 4 of product 7 with 1 sold, so 3 can still be sold; stock is
        // 10.
        Dados.conf("HAB_ESTOQUE_POSITIVO", "S");
        Dados.conf("HAB_REMESSA", "S");
        Dados.executar("INSERT INTO REMESSA (NUREMESSA,IDEMPRESA,IDUSR,STATUS) VALUES (5,1,1,'T')");
        Dados.executar("INSERT INTO ITEMREMESSA (NUREMESSA,IDEMPRESA,IDPRODUTO,IDUSR,QTDEREMESSA,PRECO,QTDEVENDIDA) VALUES (5,1,7,1,4,5.5,1)");
        entrar();
        abrirVenda(1);
        Frag_cab_vendas_aba2.searchView.setQuery("caf", false);
        Tela.abrir(Tela.proxima());
        Tela.linha(ac_help_produto_venda.rv_pesq_prod, 0).performClick();

        // Refusals in order: zero quantity; zero price; 1 x 1 - 1 = 0 as total; the "1,5" discount
        // is refused the same way; 11 is more than the 10 in stock; 4 is more than the 3 left in
        // the remittance.
        assertEquals("QUANTIDADE MENOR OU IGUAL A ZERO!", salvar("0", "5.50", "0"));
        assertEquals("PREÇO MENOR OU IGUAL A ZERO!", salvar("1", "0", "0"));
        assertEquals("NÃO SERÁ PERMITIDO GRAVAR ITEM COM TOTAL MENOR OU IGUAL A ZERO.", salvar("1", "1", "1"));
        assertEquals("NÃO SERÁ PERMITIDO GRAVAR ITEM COM TOTAL MENOR OU IGUAL A ZERO.", salvar("1", "1", "1,5"));
        assertEquals("NÃO SERÁ PERMITIDO GRAVAR ITEM.\nESTOQUE INSUFICIENTE.", salvar("11", "5.50", "0"));
        assertEquals("QUANTIDADE VENDIDA MAIOR QUE A QUANTIDADE REMESSA.\n", salvar("4", "5.50", "0"));
        // None of the attempts saved an item.
        assertEquals("0", Dados.valor("SELECT COUNT(*) FROM ITEMPREVENDA"));
    }

    @Test
    public void fecharRecusaVendaSemItensExportadaCanceladaFechadaOuNaoEscolhidaSenaoAbreObs() {
        venda(2, "C", true);
        venda(3, "F", true);
        venda(4, "E", true);
        venda(5, "A", true);
        ac_vendas vendas = entrar();
        View fechar = vendas.findViewById(R.id.fab_menu_fechando_prev);
        // With no sale chosen, the tap starts no screen.
        fechar.performClick();
        assertNull(Tela.proxima());
        // A cancelled sale's items are cancelled too, so it is refused as a sale without items.
        String semItens = "NÃO FOI POSSÍVEL FECHAR, POIS NÃO HÁ ITENS NESTA VENDA";
        // Sales 1 to 3 are refused: 1 has no items, 2's only item is cancelled, and 3 is closed.
        String[] recusas = {semItens, semItens, "NÃO É POSSÍVEL FECHAR VENDA FECHADA."};
        for (int nump = 1; nump <= 3; nump++) {
            abrirVenda(nump);
            assertEquals(recusas[nump - 1], Tela.mensagemApos(fechar::performClick));
            assertNull(Tela.proxima());
            voltarALista();
        }
        abrirVenda(5);
        fechar.performClick();
        // Open sale 5, which has an item, is the one that opens the closing screen.
        assertEquals(ac_obs.class.getName(), Tela.proxima().getComponent().getClassName());
        voltarALista();

        // Exported sale 4 appears in the list only after this button reloads it.
        recarregar(Frag_cab_vendas_aba1.rv_lista_Prev, vendas.findViewById(R.id.fab_menu_visu_prev_exp)::performClick);
        abrirVenda(4);
        assertEquals("NÃO É POSSÍVEL FECHAR VENDA EXPORTADA.", Tela.mensagemApos(fechar::performClick));
        assertNull(Tela.proxima());
    }
}
