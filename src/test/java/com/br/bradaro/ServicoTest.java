/*
 * Checks the background service Serv_VF that login starts. iniciarServico opens ac_login and takes
 * the next started service intent. It runs Serv_VF with that intent and waits for its threads,
 * after which the tests read PRODUTO, LICENCA_MF and ULTDATA_IMP_PROD. preparar seeds the seller
 * and starts a local server, and parar stops it after each test.
 */
package com.br.bradaro;

import android.content.Intent;

import com.br.bradaro.service.Serv_VF;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the background service started at login, against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServicoTest {

    private servidor.ServidorVForce ws;

    @Before
    public void preparar() throws Exception {
        Dados.preparar();
        Dados.contaComVendedor();
        ws = Dados.servidor("loja@exemplo.com", "senha123");
    }

    @After
    public void parar() {
        ws.parar();
    }

    /**
     * Every product gets company 1 and shelf price 1. Only the update date and description vary,
     * and the tests compare those against the server's data.
     */
    private static void produto(int id, String descricao, String data) {
        Dados.executar("INSERT INTO PRODUTO (IDPRODUTO,IDEMPRESA,DESCRICAOPRODUTO,PRECOGONDOLA,DT_ATUALIZACAO_REG) VALUES (?,?,?,?,?)",
                id, 1, descricao, 1, data);
    }

    private static String descricao(int id) {
        return Dados.valor("SELECT DESCRICAOPRODUTO FROM PRODUTO WHERE IDPRODUTO=?", String.valueOf(id));
    }

    /** Opens the login screen, runs the service it starts and waits for its first round. */
    private static void iniciarServico() {
        Robolectric.buildActivity(ac_login.class).setup();
        Intent servico = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Serv_VF.class.getName(), servico.getComponent().getClassName());
        // Robolectric does not run the started service by itself, so the test builds it and
        // delivers the captured intent with flags 0 and start id 1.
        Robolectric.buildService(Serv_VF.class, servico).create().startCommand(0, 1);
        Tela.esperarThreads();
    }

    @Test
    public void servicoTrazProdutosAlteradosEMantemLicenca() {
        produto(2, "FEIJAO ANTIGO", "2020-01-01 00:00:00");
        produto(1, "ARROZ LOCAL", "2010-01-01 00:00:00");
        iniciarServico();
        // Product 2, with an older local date, is replaced by the server's version and product 3
        // is added. Product 1 keeps its local text and product 5 is not stored, which leaves 3
        // rows.
        assertEquals("FEIJAO CARIOCA 1KG", descricao(2));
        assertEquals("8.9", Dados.valor("SELECT PRECOGONDOLA FROM PRODUTO WHERE IDPRODUTO=2"));
        assertEquals("CAFE TORRADO 500G", descricao(3));
        assertEquals("ARROZ LOCAL", descricao(1));
        assertNull(descricao(5));
        assertEquals("3", Dados.valor("SELECT COUNT(*) FROM PRODUTO"));
        // After the round the licence table holds a single row with status A.
        assertEquals("A", Dados.valor("SELECT GROUP_CONCAT(STATUS) FROM LICENCA_MF"));
    }

    @Test
    public void servicoPedeSoOsAlteradosDepoisDaUltimaImportacaoENaoVolta() {
        // With a stored last-import date, only changes after it are fetched. Product 2 keeps its
        // old text and no new product is added.
        Dados.executar("INSERT INTO ULTDATA_IMP_PROD (ULT_DATA_ATU) VALUES (?)", "2024-03-01 00:00:00");
        produto(2, "FEIJAO ANTIGO", "2020-01-01 00:00:00");
        produto(3, "CAFE MAIS NOVO", "2025-01-01 00:00:00");
        iniciarServico();
        assertEquals("FEIJAO ANTIGO", descricao(2));
        assertEquals("CAFE MAIS NOVO", descricao(3));
        assertEquals("2", Dados.valor("SELECT COUNT(*) FROM PRODUTO"));
        // the finished round's date replaces the old one, so the next round starts from it
        assertEquals("1", Dados.valor("SELECT COUNT(*) FROM ULTDATA_IMP_PROD"));
        assertEquals("1", Dados.valor("SELECT COUNT(*) FROM ULTDATA_IMP_PROD WHERE ULT_DATA_ATU > '2024-03-01 00:00:00'"));
    }
}
