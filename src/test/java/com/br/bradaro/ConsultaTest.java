/*
 * Exercises the product lookup opened from the main screen and the client lookup screen in
 * Robolectric, against rows written straight into the app's database through Dados. Each test
 * starts from preparar, which resets app state, saves the account and seller, and adds three
 * products; only product 7 gets a stock row. The product tests log in, tap the help button and
 * open the activity that click started, while the client test opens its screen by intent. Searches
 * go through Tela.pesquisar, and results are checked by row count and by the screen's rendered
 * text.
 */
package com.br.bradaro;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.NumberFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6 (product lookup from ac_princ) and job 7 (client lookup ac_help_cliente). */
@RunWith(RobolectricTestRunner.class)
public class ConsultaTest {

    @Before
    public void preparar() {
        Dados.preparar();
        Dados.contaComVendedor();
        // Prices are stored as text, with a decimal comma for product 7; the first test expects
        // "12,5" to be shown as the currency value of 12.5.
        produto(7, "CAFE PILAO", "12,5", "13,9");
        produto(8, "CAFE MELITTA", "9.9", "10.9");
        produto(9, "ARROZ", "5", "6");
        // Only product 7 gets a stock row (25), so product 8 is shown with "Estoque: 000".
        Dados.executar("INSERT INTO ESTOQUE (IDPRODUTO,IDEMPRESA,QTDEESTOQUE) VALUES (7,1,25)");
    }

    private static void produto(int id, String descricao, String gondola, String prazo) {
        Dados.executar("INSERT INTO PRODUTO (IDPRODUTO,IDEMPRESA,DESCRICAOPRODUTO,PRECOGONDOLA,PRECOAPRAZO) VALUES (?,1,?,?,?)",
                id, descricao, gondola, prazo);
    }

    /**
     * Logs in with 1111, the password Dados.contaComVendedor gives the seller, taps the
     * product-help button and opens the activity that click started.
     */
    private static Activity consultaDeProdutos() {
        Activity princ = Tela.entrar("1111");
        princ.findViewById(R.id.fab_menu_help_prod).performClick();
        return Tela.abrir(Tela.proxima());
    }

    /**
     * Uses the JVM default locale's currency format, so the expected prices follow the locale the
     * tests run in.
     */
    private static String moeda(double v) {
        return NumberFormat.getCurrencyInstance().format(v);
    }

    /**
     * Gives 0 while the list has no adapter yet, as before any search has filled it.
     */
    private static int linhas(Activity a, int id) {
        RecyclerView.Adapter adp = ((RecyclerView) a.findViewById(id)).getAdapter();
        return adp == null ? 0 : adp.getItemCount();
    }

    @Test
    public void produtoDigitadoListaCodigoPrecoEEstoque() {
        Activity consulta = consultaDeProdutos();
        assertEquals(ac_help_produto.class, consulta.getClass());

        // The leading space in " caf" still matches both CAFE products and not ARROZ, so the list
        // holds two rows.
        Tela.pesquisar(consulta, R.id.menu_pesq_help_prod, " caf");
        assertEquals(2, linhas(consulta, R.id.rv_pesq_prod));
        String tela = Tela.texto(consulta);
        // Each product block is checked with contains, so the test fixes no order between the two;
        // codes appear zero-padded to four digits, 8 as 0008.
        assertTrue(tela, tela.contains("  Código: 0008\n  CAFE MELITTA\n  Preço: \n  Preço à Vista: " + moeda(9.9)
                + "\n  Qtde: \n  Estoque: 000\n"));
        assertTrue(tela, tela.contains("  Código: 0007\n  CAFE PILAO\n  Preço: \n  Preço à Vista: " + moeda(12.5)
                + "\n  Qtde: \n  Estoque: 25\n"));

        // A search that matches no product is answered with this message.
        Tela.pesquisar(consulta, R.id.menu_pesq_help_prod, "feijao");
        assertEquals("NÃO HOUVE PRODUTOS NESTA PESQUISA.", Tela.mensagem());
    }

    @Test
    public void produtoComTipoPrecoAPrazoMostraPrecoAPrazo() {
        // Changes the saved price type from GONDOLA, set by contaComVendedor, to PRAZO before the
        // screen opens, so the credit price "13,9" is shown as 13.9.
        Dados.executar("UPDATE CONF SET VALOR='PRAZO' WHERE CAMPOCONF='TIPO_PRECO_PRODUTO'");
        Activity consulta = consultaDeProdutos();

        Tela.pesquisar(consulta, R.id.menu_pesq_help_prod, "pilao");
        assertTrue(Tela.texto(consulta).contains("  Preço à Prazo: " + moeda(13.9) + "\n"));
    }

    @Test
    public void comRemessaSoProdutosDaRemessaAbertaDoVendedorComPrecoESaldo() {
        Dados.conf("HAB_REMESSA", "S");
        // Of the three remittances only 5 is both open ('T') and the logged-in seller's (IDUSR 1);
        // 4 is closed ('F') and 6 belongs to seller 2.
        Dados.executar("INSERT INTO REMESSA (NUREMESSA,IDEMPRESA,IDUSR,STATUS) VALUES (5,1,1,'T'),(4,1,1,'F'),(6,1,2,'T')");
        Dados.executar("INSERT INTO ITEMREMESSA (NUREMESSA,IDEMPRESA,IDPRODUTO,QTDEREMESSA,QTDEVENDIDA,PRECO) VALUES "
                + "(5,1,8,10,3,11),(4,1,9,10,0,4),(6,1,7,10,0,4)");
        Activity consulta = consultaDeProdutos();

        // "a" matches all three descriptions, yet only product 8, the single item of remittance 5,
        // is listed.
        Tela.pesquisar(consulta, R.id.menu_pesq_help_prod, "a");
        assertEquals(1, linhas(consulta, R.id.rv_pesq_prod));
        String tela = Tela.texto(consulta);
        // The price comes from the remittance item (11), not the product's 9.9, and the balance is
        // QTDEREMESSA minus QTDEVENDIDA, 10 - 3 = 7.
        assertTrue(tela, tela.contains("  CAFE MELITTA\n  Preço: \n  Preço à Vista: " + moeda(11) + "\n  Qtde: \n  Remessa: 7.000\n"));
    }

    @Test
    public void clienteSubmetidoListaOsClientesEncontrados() {
        // Nothing in the app opens ac_help_cliente: it is opened directly.
        Dados.executar("INSERT INTO CLIENTE (DOCTOCLIENTE,NOMECLIENTE) VALUES ('111','MARIA SILVA'),('222','MARIO SOUZA'),('333','JOSE')");
        Activity consulta = Tela.abrir(new Intent(RuntimeEnvironment.getApplication(), ac_help_cliente.class));

        Tela.pesquisar(consulta, R.id.menu_pesq_help_cli, "mari");
        // The client list is polled until it holds two rows instead of being read at once; "mari"
        // matches MARIA SILVA and MARIO SOUZA but not JOSE.
        Tela.esperarAte(() -> linhas(consulta, R.id.rv_pesq_cli) == 2);
        String tela = Tela.texto(consulta);
        assertTrue(tela, tela.contains("111") && tela.contains("MARIA SILVA") && tela.contains("MARIO SOUZA"));
        assertFalse(tela.contains("JOSE"));

        Tela.pesquisar(consulta, R.id.menu_pesq_help_cli, "pedro");
        // The no-match message is polled for in the same way.
        Tela.esperarAte(() -> Tela.mensagem().equals("NÃO HOUVE CLIENTES NESTA PESQUISA."));
    }
}
