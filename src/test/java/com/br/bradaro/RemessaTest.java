/*
 * Covers selling with shipments turned on (HAB_REMESSA = S), checked against a local server. It
 * tests login validating the shipment per device and the sales screen importing the shipment. It
 * also tests sold quantities moving as items are saved, edited and deleted, and the export and
 * shipment close. preparar seeds the seller, a client and the flag and starts the server in ws,
 * which parar stops. venda and remessaComVendido write rows directly so a test can begin mid-flow.
 * Results are read back from the database with Dados.valor and from the server through ws.vendas
 * and ws.remessa.
 */
package com.br.bradaro;

import android.content.DialogInterface;
import android.widget.EditText;

import com.br.bradaro.fragments.Frag_cab_vendas_aba1;
import com.br.bradaro.fragments.Frag_cab_vendas_aba2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Jobs 2 (shipment part), 12 and 8 (export, close the shipment) with shipments on, against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemessaTest {

    private servidor.ServidorVForce ws;

    @Before
    public void preparar() throws Exception {
        Dados.preparar();
        Dados.contaComVendedor();
        ws = Dados.servidor("loja@exemplo.com", "senha123");
        Dados.conf("HAB_REMESSA", "S");
        Dados.executar("INSERT INTO CLIENTE (DOCTOCLIENTE,NOMECLIENTE) VALUES ('12345678909','MERCEARIA SAO JOSE')");
    }

    @After
    public void parar() {
        ws.parar();
    }

    /** JOAO's sale number 1 on shipment 100, with one item when qtde > 0. */
    private static void venda(String status, int produto, int qtde) {
        // The sale is always number 1 on shipment 100. TOTAL is qtde*10, matching the unit price
        // 10 of its item, and qtde 0 gives a sale with no items.
        Dados.executar("INSERT INTO PREVENDA (IDEMPRESA,IDUSR,DOCTOCLIENTE,STATUS,NUREMESSA,TOTAL) VALUES (1,1,'12345678909',?,100,?)",
                status, qtde * 10);
        if (qtde > 0) {
            Dados.executar("INSERT INTO ITEMPREVENDA (IDEMPRESA,NUMEROPREVENDA,IDPRODUTO,IDUSR,QTDE,PUNIT,TOTAL) VALUES (1,1,?,1,?,10,?)",
                    produto, qtde, qtde * 10);
        }
    }

    /** Shipment 100 as its import and the items saved on it left it. */
    private static void remessaComVendido(int produto, int vendido) {
        // The shipment gets status T and 20 units of the product, with QTDEVENDIDA set to what the
        // matching sale already holds.
        Dados.executar("INSERT INTO REMESSA (NUREMESSA,IDEMPRESA,IDUSR,IDROTA,STATUS) VALUES (100,1,1,1,'T')");
        Dados.executar("INSERT INTO ITEMREMESSA (NUREMESSA,IDEMPRESA,IDPRODUTO,QTDEREMESSA,QTDEVENDIDA,PRECO) VALUES (100,1,?,20,?,10)",
                produto, vendido);
    }

    private static ac_vendas entrarEmVendas() {
        Tela.entrar("1111").findViewById(R.id.fab_menu_vendas).performClick();
        ac_vendas v = (ac_vendas) Tela.abrir(Tela.proxima());
        // Waits for the background work started on opening, so the shipment import has finished
        // before the test goes on.
        Tela.esperarThreads();
        return v;
    }

    /** Searches the product in the items tab, picks the first one found, types the quantity and saves. */
    private static void salvarItem(String produto, String qtde) {
        Frag_cab_vendas_aba2.searchView.setQuery(produto, false);
        // Setting the query opens the product help screen, and its first row is then chosen.
        Tela.abrir(Tela.proxima());
        Tela.linha(ac_help_produto_venda.rv_pesq_prod, 0).performClick();
        Frag_cab_vendas_aba2.ed_qtde.setText(qtde);
        ac_vendas.but_salvar_item.performClick();
        // Waits for the save's background work so that QTDEVENDIDA is updated before anything is
        // asserted.
        Tela.esperarThreads();
    }

    private static String vendido(int produto) {
        return Dados.valor("SELECT QTDEVENDIDA FROM ITEMREMESSA WHERE NUREMESSA=100 AND IDPRODUTO=?", String.valueOf(produto));
    }

    @Test
    public void loginValidaRemessaERecusaOutroAparelho() {
        // The first login validates the shipment for this serial. A different serial is then
        // refused, and the first serial still gets in afterwards.
        ShadowBuild.setSerial("APARELHO-2");
        assertEquals(ac_princ.class, Tela.entrar("1111").getClass());

        ShadowBuild.setSerial("APARELHO-1");
        ac_login login = Robolectric.buildActivity(ac_login.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_senha)).setText("1111");
        assertEquals("ESTE VENDEDOR JÁ VALIDOU A REMESSA EM OUTRO DISPOSITIVO.",
                Tela.mensagemApos(() -> login.findViewById(R.id.but_entrar).performClick()));
        assertNull(Tela.proxima());

        ShadowBuild.setSerial("APARELHO-2");
        assertEquals(ac_princ.class, Tela.entrar("1111").getClass());
    }

    @Test
    public void vendasImportamRemessaEItensMovemQuantidadeVendida() {
        Dados.executar("INSERT INTO PRODUTO (IDPRODUTO,IDEMPRESA,DESCRICAOPRODUTO,PRECOGONDOLA,PRECOAPRAZO) VALUES "
                + "(1,1,'ARROZ TIPO 1 5KG',25.9,27.5),(2,1,'FEIJAO CARIOCA 1KG',8.9,9.5)");
        venda("A", 0, 0);
        entrarEmVendas();
        // Opening sales imports shipment 100 with status T and the server's quantities, with every
        // sold count at 0.
        assertEquals("100 T", Dados.valor("SELECT GROUP_CONCAT(NUREMESSA||' '||STATUS) FROM REMESSA"));
        assertEquals("1:20:0,2:15:0,3:10:0",
                Dados.valor("SELECT GROUP_CONCAT(IDPRODUTO||':'||QTDEREMESSA||':'||QTDEVENDIDA) FROM ITEMREMESSA"));

        // Opens the open sale seeded above so that items can be added to it.
        Tela.linha(Frag_cab_vendas_aba1.rv_lista_Prev, 0).performClick();
        Tela.esperarThreads();
        salvarItem("ARROZ", "3");
        salvarItem("FEIJAO", "2");
        assertEquals("3", vendido(1));
        assertEquals("2", vendido(2));
        // The saved item has unit price 24.9, not the product's shelf price of 25.9.
        assertEquals("24.9", Dados.valor("SELECT PUNIT FROM ITEMPREVENDA WHERE IDPRODUTO=1"));

        salvarItem("ARROZ", "18");
        // 3 already sold plus 18 makes 21, more than the shipment's 20 for product 1. The save is
        // refused and the sold count stays 3.
        assertEquals("QUANTIDADE VENDIDA MAIOR QUE A QUANTIDADE REMESSA.\n", Tela.mensagem());
        assertEquals("3", vendido(1));

        // Editing the existing item to 5 sets the sold count to 5 instead of adding 5 to 3.
        Tela.linha(Frag_cab_vendas_aba2.rv_lista_ItemPrev, 0).performClick();
        Frag_cab_vendas_aba2.ed_qtde.setText("5");
        ac_vendas.but_salvar_item.performClick();
        Tela.esperarThreads();
        assertEquals("5", vendido(1));

        // A long click asks to delete the item. Confirming removes the item and gives its quantity
        // back, so product 2's sold count returns to 0.
        Tela.linha(Frag_cab_vendas_aba2.rv_lista_ItemPrev, 1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tela.esperarThreads();
        assertEquals("0", vendido(2));
        assertEquals("1", Dados.valor("SELECT COUNT(*) FROM ITEMPREVENDA"));
    }

    @Test
    public void exportarJsonLevaVendidoEFecharSemVendasAlteraStatus() {
        remessaComVendido(1, 3);
        venda("F", 1, 3);
        ac_vendas v = entrarEmVendas();
        assertEquals("TOTAL DE 0001 VENDA(S) EXPORTADA(S).",
                Tela.mensagemApos(() -> v.findViewById(R.id.fab_menu_exp_prev).performClick()));
        Tela.esperarThreads();
        assertEquals("E", Dados.valor("SELECT STATUS FROM PREVENDA"));
        assertEquals("ExportarPrevendasJson", ws.vendas().get(0).get("metodo"));
        // The shipment map sent to the server keys product ids to sold quantities as strings, next
        // to a "Status" entry.
        assertEquals("3", ws.remessa("100").get("1"));

        assertEquals("FECHAMENTO DA REMESSA REALIZADO COM SUCESSO.",
                Tela.mensagemApos(() -> v.findViewById(R.id.fab_menu_fechar_remessa).performClick()));
        // Closing with no pending sale marks the shipment R on the server and F locally. No extra
        // sale is sent, since the server's sale count stays 1.
        assertEquals("R", ws.remessa("100").get("Status"));
        assertEquals("F", Dados.valor("SELECT STATUS FROM REMESSA WHERE NUREMESSA=100"));
        assertEquals(1, ws.vendas().size());
    }

    @Test
    public void fecharRemessaComVendasUsaFecharExportarEDepoisNaoHaMais() {
        remessaComVendido(2, 5);
        venda("F", 2, 5);
        // A second item on the same sale, for product 1, which this shipment does not carry. Both
        // items reach the server.
        Dados.executar("INSERT INTO ITEMPREVENDA (IDEMPRESA,NUMEROPREVENDA,IDPRODUTO,IDUSR,QTDE,PUNIT,TOTAL) VALUES (1,1,1,1,2,10,20)");
        ac_vendas v = entrarEmVendas();
        assertEquals("FECHAMENTO DA REMESSA REALIZADO COM SUCESSO.",
                Tela.mensagemApos(() -> v.findViewById(R.id.fab_menu_fechar_remessa).performClick()));
        Tela.esperarThreads();
        Map<String, String> r = ws.remessa("100");
        assertEquals("R", r.get("Status"));
        assertEquals("5", r.get("2"));
        // When a closed sale is pending, closing sends it with method Fechar_Exportar as part of
        // the close.
        assertEquals("Fechar_Exportar", ws.vendas().get(0).get("metodo"));
        assertEquals(2, ((java.util.List<?>) ws.vendas().get(0).get("itens")).size());
        assertEquals("E", Dados.valor("SELECT STATUS FROM PREVENDA"));
        assertEquals("F", Dados.valor("SELECT STATUS FROM REMESSA WHERE NUREMESSA=100"));

        // After that, both a second close and an export find nothing to do.
        assertEquals("NÃO HOUVE FECHAMENTO DE REMESSA.\n",
                Tela.mensagemApos(() -> v.findViewById(R.id.fab_menu_fechar_remessa).performClick()));
        assertEquals("NÃO HOUVE EXPORTAÇÃO DE VENDA.\n",
                Tela.mensagemApos(() -> v.findViewById(R.id.fab_menu_exp_prev).performClick()));
    }
}
