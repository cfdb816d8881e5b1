/*
 * Runs the login screen against a local server. It covers branches and licence fetched on opening,
 * per-device shipment validation and the menu import of sellers. It also covers the menu export of
 * closed and cancelled sales and licence validation from settings. Each test starts from fresh
 * data with a seller and a server account, and parar stops the server afterwards.
 */
package com.br.bradaro;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 (login), 3 (login menu: sellers import, sales export) and 4 (licence validation) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServidorLoginTest {

    private servidor.ServidorVForce servidor;

    @Before
    public void preparar() throws Exception {
        Dados.preparar();
        Dados.contaComVendedor();
        servidor = Dados.servidor("loja@exemplo.com", "senha123");
    }

    @After
    public void parar() {
        servidor.parar();
    }

    private static ac_login abrirLogin() {
        return Robolectric.buildActivity(ac_login.class).setup().get();
    }

    @Test
    public void loginPuxaFiliaisELicencaRecusadaEscondeEntrar() {
        // An old branch row that the import is expected to replace.
        Dados.executar("INSERT INTO CLI_FILIAL (CO_USUARIO,NO_USUARIO) VALUES (9,'ANTIGA')");
        Dados.executar("DELETE FROM LICENCA_MF");
        ac_login login = abrirLogin();

        // The branch import finishes after opening, so the test waits for the expected list before
        // checking a branch's details.
        Tela.esperarAte(() -> "LOJA EXEMPLO FILIAL,LOJA EXEMPLO MATRIZ".equals(
                Dados.valor("SELECT group_concat(NO_USUARIO) FROM (SELECT NO_USUARIO FROM CLI_FILIAL ORDER BY 1)")));
        assertEquals("CAMPINAS 100 1932320000 19991110000",
                Dados.valor("SELECT NO_CIDADE||' '||NU_NUMERO||' '||NU_TEL||' '||NU_CEL FROM CLI_FILIAL WHERE CO_USUARIO=1"));
        // With the licence refused, the enter button becomes INVISIBLE, and the licence table
        // stays empty, as the count of 0 shows.
        Tela.esperarAte(() -> login.findViewById(R.id.but_entrar).getVisibility() == View.INVISIBLE);
        assertEquals("A LICENÇA DO APLICATIVO ESTA INATIVA.\nENTRE EM CONTATO COM O FABRICANTE.", Tela.mensagem());
        assertEquals("0", Dados.valor("SELECT COUNT(*) FROM LICENCA_MF"));
    }

    @Test
    public void comRemessaLoginValidaRemessaEOutroAparelhoERecusado() {
        Dados.conf("HAB_REMESSA", "S");
        assertEquals(ac_princ.class, Tela.entrar("1111").getClass());

        // Same seller, new serial: the shipment was already validated on the first device, so this
        // login is refused and nothing opens.
        ShadowBuild.setSerial("OUTRO-APARELHO");
        ac_login outro = abrirLogin();
        assertEquals("ESTE VENDEDOR JÁ VALIDOU A REMESSA EM OUTRO DISPOSITIVO.", Tela.mensagemApos(() -> Tela.digitarSenha(outro, "1111")));
        assertNull(Tela.proxima());
    }

    @Test
    public void menuImportaVendedoresEntaoVendedorEntra() {
        // A wrong account password makes the import come back empty. The message says there are no
        // users and the existing seller is kept.
        Dados.conf("SENHA_CONTA", "errada");
        ac_login login = abrirLogin();
        assertEquals("NÃO HÁ USUÁRIOS NESTA EMPRESA.", Tela.mensagemApos(() -> shadowOf(login).clickMenuItem(R.id.item_imp_usu)));
        assertEquals("JOAO", Dados.valor("SELECT group_concat(NOMEUSUARIO) FROM USUARIO"));

        Dados.conf("SENHA_CONTA", "senha123");
        ac_login outro = abrirLogin();
        assertEquals("IMPORTAÇÃO REALIZADA COM SUCESSO.", Tela.mensagemApos(() -> shadowOf(outro).clickMenuItem(R.id.item_imp_usu)));
        // After a successful import the user list is replaced, and a seller from it can log in
        // with password 2222.
        assertEquals("JOAO VENDEDOR,ANA VENDEDORA", Dados.valor("SELECT group_concat(NOMEUSUARIO) FROM (SELECT NOMEUSUARIO FROM USUARIO ORDER BY IDUSR)"));
        Tela.digitarSenha(outro, "2222");
        Activity princ = Tela.abrir(Tela.proxima());
        assertEquals("Vendedor: ANA VENDEDORA", ((android.support.v7.widget.Toolbar) princ.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void menuExportaVendasFechadasECanceladasUmaAUma() {
        Dados.executar("INSERT INTO CLIENTE (DOCTOCLIENTE,NOMECLIENTE) VALUES ('12345678909','MERCEARIA SAO JOSE')");
        // Sale n gets status F, C or A and n items. The received sales can then be matched by item
        // count.
        String[] status = {"F", "C", "A"};
        for (int n = 1; n <= 3; n++) {
            Dados.executar("INSERT INTO PREVENDA (NUMEROPREVENDA,IDEMPRESA,IDUSR,DOCTOCLIENTE,STATUS,TOTAL,DATAPREVENDA,IDCDPG) VALUES (?,1,1,'12345678909',?,?,'2024-06-10',1)",
                    n, status[n - 1], 25.9 * n);
            for (int i = 1; i <= n; i++) {
                Dados.executar("INSERT INTO ITEMPREVENDA (IDEMPRESA,NUMEROPREVENDA,IDPRODUTO,QTDE,PUNIT,TOTAL) VALUES (1,?,1,1,25.9,25.9)", n);
            }
        }
        ac_login login = abrirLogin();

        assertEquals("TOTAL DE 0002 VENDA(S) EXPORTADA(S).", Tela.mensagemApos(() -> shadowOf(login).clickMenuItem(R.id.item_exp_prevendas)));
        // ORDER BY 1 DESC lists sale 3 first. The open sale keeps A while the closed and cancelled
        // ones become E.
        assertEquals("E,E,A", Dados.valor("SELECT group_concat(STATUS) FROM (SELECT STATUS FROM PREVENDA ORDER BY 1 DESC)"));
        List<Map<String, Object>> vendas = servidor.vendas();
        assertEquals(2, vendas.size());
        for (int n = 0; n < 2; n++) {
            // This export from the login menu uses method GravarPreVenda2 and field numprev_local.
            assertEquals("GravarPreVenda2", vendas.get(n).get("metodo"));
            assertEquals(String.valueOf(n + 1), vendas.get(n).get("numprev_local"));
            assertEquals(n + 1, ((List<?>) vendas.get(n).get("itens")).size());
        }

        assertEquals("NÃO HOUVE EXPORTAÇÃO DE VENDA.\n", Tela.mensagemApos(() -> shadowOf(login).clickMenuItem(R.id.item_exp_prevendas)));
        // The second export sends nothing more to the server.
        assertEquals(2, servidor.vendas().size());
    }

    @Test
    public void validarLicencaMostraRecusa() {
        ac_login login = abrirLogin();
        shadowOf(login).clickMenuItem(R.id.menu_conf);
        Activity conf = Tela.abrir(Tela.proxima());

        // The refusal is shown, yet the local licence row keeps status A.
        assertEquals("NÃO EXISTE LICENÇA PARA ESTA CONTA DE USUÁRIO.",
                Tela.mensagemApos(() -> conf.findViewById(R.id.fab_menu_val_licenca).performClick()));
        assertEquals("A", Dados.valor("SELECT group_concat(STATUS) FROM LICENCA_MF"));
    }
}
