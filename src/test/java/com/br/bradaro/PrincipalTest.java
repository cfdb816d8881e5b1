/*
 * Drives the home screen ac_princ after logging in with password "1111", covering imports, the
 * sales export and the server check. Each floating button starts one action, and the test reads
 * the message it shows and the table it fills. preparar seeds one old row in each imported table,
 * so a test can tell whether an import replaced that row or kept it. Each test starts a local
 * server whose account password decides the answers: "senha123" returns data, "errada" gives empty
 * answers. parar stops the server after each test.
 */
package com.br.bradaro;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Job 5 (home screen ac_princ): imports, sales export as JSON and the server check against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    /**
     * Every test assigns this field, and parar calls parar() on it. A new test that starts no
     * server would therefore fail in teardown.
     */
    private servidor.ServidorVForce servidor;

    /**
     * BOTOES and TABELAS are parallel arrays. Index i pairs an import button with the query that
     * summarises the table that button fills.
     */
    private static final int[] BOTOES = {R.id.fab_menu_imp_cliente, R.id.fab_menu_imp_usuario, R.id.fab_menu_imp_prod,
            R.id.fab_menu_imp_estoque, R.id.fab_menu_imp_cond_pag, R.id.fab_menu_imp_portador};
    /**
     * Each query joins the rows in a fixed order with group_concat, giving one comparable string
     * per table. For example, the seeded product with prices 1 and 2 gives "99=1/2".
     */
    private static final String[] TABELAS = {
            "SELECT group_concat(x) FROM (SELECT NOMECLIENTE x FROM CLIENTE ORDER BY 1)",
            "SELECT group_concat(x) FROM (SELECT NOMEUSUARIO x FROM USUARIO ORDER BY IDUSR)",
            "SELECT group_concat(x) FROM (SELECT IDPRODUTO||'='||PRECOGONDOLA||'/'||PRECOAPRAZO x FROM PRODUTO ORDER BY IDPRODUTO)",
            "SELECT group_concat(x) FROM (SELECT IDPRODUTO||'='||QTDEESTOQUE x FROM ESTOQUE ORDER BY IDPRODUTO)",
            "SELECT group_concat(x) FROM (SELECT DESCRICAO||'/'||CO_PORTADOR x FROM CONDPGTO ORDER BY IDCDPG)",
            "SELECT group_concat(x) FROM (SELECT NO_PORTADOR||'/'||TIPO x FROM PORTADOR ORDER BY CO_PORTADOR)"};

    @Before
    public void preparar() {
        Dados.preparar();
        Dados.contaComVendedor();
        Dados.executar("INSERT INTO CLIENTE (DOCTOCLIENTE,NOMECLIENTE) VALUES ('1','VELHO')");
        Dados.executar("INSERT INTO PRODUTO (IDPRODUTO,IDEMPRESA,PRECOGONDOLA,PRECOAPRAZO) VALUES (99,1,1,2)");
        Dados.executar("INSERT INTO ESTOQUE (IDPRODUTO,IDEMPRESA,QTDEESTOQUE) VALUES (99,1,7)");
        Dados.executar("INSERT INTO CONDPGTO (IDCDPG,DESCRICAO,CO_PORTADOR) VALUES (99,'VELHA',9)");
        Dados.executar("INSERT INTO PORTADOR (CO_PORTADOR,NO_PORTADOR,TIPO) VALUES (99,'VELHO','DN')");
    }

    @After
    public void parar() {
        servidor.parar();
    }

    private static String clicar(Activity princ, int botao) {
        // Returns the message that appears as a result of the click.
        return Tela.mensagemApos(() -> princ.findViewById(botao).performClick());
    }

    @Test
    public void cadaImportacaoPreencheSuaTabela() throws Exception {
        servidor = Dados.servidor("loja@exemplo.com", "senha123");
        Activity princ = Tela.entrar("1111");
        String[] esperado = {"BAR DO ZE,MERCEARIA SAO JOSE,PADARIA BOM PAO", "JOAO VENDEDOR,ANA VENDEDORA",
                "1=25.9/27.5,2=8.9/9.5,3=15.9/16.9,4=4.99/5.49", "1=50,2=30,3=0,5=10",
                "A VISTA/1,30 DIAS/2,30/60 DIAS/3", "DINHEIRO/DN,BOLETO BANCARIO/BO,CHEQUE/CH"};
        for (int i = 0; i < BOTOES.length; i++) {
            assertEquals("IMPORTAÇÃO REALIZADA COM SUCESSO.", clicar(princ, BOTOES[i]));
            // None of the seeded old rows (VELHO, 99, VELHA) appear after a success, so a
            // successful import replaces a table's contents rather than adding to them.
            assertEquals(esperado[i], Dados.valor(TABELAS[i]));
        }
        // Every imported client has the same city.
        assertEquals("CAMPINAS", Dados.valor("SELECT group_concat(DISTINCT CIDADE) FROM CLIENTE"));
    }

    /** Taps each import: it shows its message and the table keeps the row the test put there. */
    private static void cadaImportacaoAvisaEMantemTabela(Activity princ, String[] mensagem) {
        // The second entry is the seller seeded by contaComVendedor; the others are the rows
        // preparar inserted.
        String[] mantido = {"VELHO", "JOAO", "99=1/2", "99=7", "VELHA/9", "VELHO/DN"};
        for (int i = 0; i < BOTOES.length; i++) {
            assertEquals(mensagem[i], clicar(princ, BOTOES[i]));
            assertEquals(mantido[i], Dados.valor(TABELAS[i]));
        }
    }

    @Test
    public void servidorForaDoArAvisaErroEMantemTabela() throws Exception {
        servidor = Dados.servidor("loja@exemplo.com", "senha123");
        Activity princ = Tela.entrar("1111");
        // The server stops after login succeeds, so every import that follows fails to connect and
        // keeps its table.
        servidor.parar();
        String[] mensagem = {"ERRO NA IMPORTAÇÃO DE CLIENTES.", "ERRO NA IMPORTAÇÃO DE USUÁRIOS.",
                "ERRO NA IMPORTAÇÃO DE PRODUTOS.", "ERRO NA IMPORTAÇÃO DE ESTOQUE.",
                "ERRO NA IMPORTAÇÃO DE CONDIÇÃO DE PAGAMENTO.", "ERRO NA IMPORTAÇÃO DE PORTADOR."};
        cadaImportacaoAvisaEMantemTabela(princ, mensagem);
    }

    @Test
    public void respostaVaziaMantemCadaTabelaEAvisa() throws Exception {
        // With the wrong account password the server answers with no data. Each import then
        // reports an empty result and keeps the old rows.
        servidor = Dados.servidor("loja@exemplo.com", "errada");
        Activity princ = Tela.entrar("1111");
        String[] mensagem = {"NÃO HOUVE CLIENTES NESTA IMPORTAÇÃO.", "NÃO HÁ USUÁRIOS NESTA EMPRESA.",
                "NÃO HOUVE PRODUTOS NESTA IMPORTAÇÃO.", "NÃO HOUVE ESTOQUE NESTA IMPORTAÇÃO.",
                "NÃO HOUVE CONDIÇÃO DE PAGAMENTO NESTA IMPORTAÇÃO.", "NÃO HOUVE PORTADOR NESTA IMPORTAÇÃO."};
        cadaImportacaoAvisaEMantemTabela(princ, mensagem);
    }

    @Test
    public void exportarJsonMarcaVendasAceitasComoE() throws Exception {
        servidor = Dados.servidor("loja@exemplo.com", "senha123");
        // sales 1 (F) and 2 (C) of JOAO are sent, 3 (open) and 4 (another seller's) are not
        Object[][] vendas = {{1, "F"}, {1, "C"}, {1, "A"}, {2, "F"}};
        for (int n = 1; n <= 4; n++) {
            Dados.executar("INSERT INTO PREVENDA (NUMEROPREVENDA,IDEMPRESA,IDUSR,DOCTOCLIENTE,STATUS,TOTAL) VALUES (?,1,?,'1',?,?)",
                    n, vendas[n - 1][0], vendas[n - 1][1], 8.9 * n);
            for (int i = 1; i <= n; i++) {
                Dados.executar("INSERT INTO ITEMPREVENDA (IDEMPRESA,NUMEROPREVENDA,IDPRODUTO,QTDE,PUNIT,TOTAL) VALUES (1,?,2,1,8.9,8.9)", n);
            }
        }
        Activity princ = Tela.entrar("1111");

        assertEquals("TOTAL DE 0002 VENDA(S) EXPORTADA(S).", clicar(princ, R.id.fab_menu_exp_prev));
        // Only the two sent sales change to E. The open sale and the other seller's sale keep A
        // and F.
        assertEquals("E,E,A,F", Dados.valor("SELECT group_concat(STATUS) FROM (SELECT STATUS FROM PREVENDA ORDER BY NUMEROPREVENDA)"));
        List<Map<String, Object>> recebidas = servidor.vendas();
        assertEquals(2, recebidas.size());
        for (int n = 0; n < 2; n++) {
            assertEquals("ExportarPrevendasJson", recebidas.get(n).get("metodo"));
            // The sales reach the server in number order, with NUMEROPREVENDA as a string.
            assertEquals(String.valueOf(n + 1), recebidas.get(n).get("NUMEROPREVENDA"));
            assertEquals(n + 1, ((List<?>) recebidas.get(n).get("itens")).size());
        }
        // A second export finds nothing to send, because the sent sales now have status E.
        assertEquals("NÃO HOUVE EXPORTAÇÃO DE VENDA.\n", clicar(princ, R.id.fab_menu_exp_prev));
    }

    @Test
    public void checarServidorDizSeRespondeu() throws Exception {
        servidor = Dados.servidor("loja@exemplo.com", "senha123");
        Activity princ = Tela.entrar("1111");

        // The trailing space and the newlines are part of the exact messages compared.
        assertEquals("COMUNICAÇÃO COM O SERVIDOR REALIZADA COM SUCESSO. ", clicar(princ, R.id.fab_menu_check_servidor));
        servidor.parar();
        assertEquals("NÃO HOUVE COMUNICAÇÃO COM O SERVIDOR!\n\nVERIFIQUE SE O DISPOSITIVO POSSUI INTERNET.",
                clicar(princ, R.id.fab_menu_check_servidor));
    }
}
