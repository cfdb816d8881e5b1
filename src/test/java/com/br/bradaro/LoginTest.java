/*
 * Exercises the login screen under Robolectric, one scenario per test. Each test resets the
 * database and seeds a seller account, then opens ac_login through abrirLogin. It drives the
 * screen with Tela helpers that type a password, read the latest message and open the next started
 * activity. The assertions check which activity follows, the message shown, whether login finishes
 * and which rows change. The menu test reuses one login instance across several clicks, so the
 * order of those clicks matters.
 */
package com.br.bradaro;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2 (login) and job 3 (login menu: privacy policy, settings, about, exit). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs before every test, so each scenario starts from the same prepared rows. The ULT_ACESSO
     * and LICENCA_MF checks depend on this.
     */
    @Before
    public void preparar() {
        Dados.preparar();
    }

    private static ac_login abrirLogin() {
        // setup() takes the activity through create, start and resume, so anything login does on
        // opening has already happened when it is returned.
        return Robolectric.buildActivity(ac_login.class).setup().get();
    }

    @Test
    public void senhaDoVendedorAbrePrincipalComSeuNome() {
        Dados.contaComVendedor();
        ac_login login = abrirLogin();
        // Opening login alone must record an access date, as the non-null value shows.
        assertTrue(Dados.valor("SELECT DATA FROM ULT_ACESSO") != null);

        Tela.digitarSenha(login, "1111");
        // Opening the next started intent proves that a correct password launched the home screen.
        Activity princ = Tela.abrir(Tela.proxima());
        assertEquals(ac_princ.class, princ.getClass());
        assertEquals("Vendedor: JOAO", ((Toolbar) princ.findViewById(R.id.toolbar)).getTitle());
        // A successful entry finishes login, so it does not stay behind the home screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void senhaVaziaEErradaSaoRecusadas() {
        Dados.contaComVendedor();
        ac_login login = abrirLogin();

        // A password made only of spaces gets the empty-password message, not the wrong-password
        // one.
        Tela.digitarSenha(login, "  ");
        assertEquals("Por Favor Digite uma Senha !", Tela.mensagem());
        Tela.digitarSenha(login, "9999");
        assertEquals("Senha Incorreta! Tente Novamente.", Tela.mensagem());
        // The user with ATIVO 'N' has a matching password yet gets the same refusal as an unknown
        // password.
        Dados.executar("INSERT INTO USUARIO (IDUSR,IDEMPRESA,NOMEUSUARIO,LOGIN,SENHA,ATIVO) VALUES (2,1,'EX','ex','3333','N')");
        Tela.digitarSenha(login, "3333");
        assertEquals("Senha Incorreta! Tente Novamente.", Tela.mensagem());
        // After a refusal the password field is cleared, no activity is started and login stays
        // open.
        assertEquals("", ((EditText) login.findViewById(R.id.ed_senha)).getText().toString());
        assertNull(Tela.proxima());
        assertFalse(login.isFinishing());
    }

    @Test
    public void semPermissaoDeArmazenamentoSenhaDoVendedorEntra() {
        Dados.contaComVendedor();
        // Storage permission is denied and checou_importacao_exportacao_banco is cleared before
        // login. The empty message then shows that entry is not blocked by the storage check.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Variaveis.checou_importacao_exportacao_banco = false;

        Tela.digitarSenha(abrirLogin(), "1111");
        assertEquals("", Tela.mensagem());
        assertEquals(ac_princ.class, Tela.abrir(Tela.proxima()).getClass());
    }

    @Test
    public void relogioAtrasDoUltimoAcessoRecusaEntrada() {
        Dados.contaComVendedor();
        // A last access dated far in the future makes the device clock look earlier than it.
        Dados.executar("INSERT INTO ULT_ACESSO (DATA,DESCRICAO) VALUES (?,?)", "2999-01-01 00:00:00", "");
        ac_login login = abrirLogin();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("DATA DO DISPOSITIVO ESTA MENOR QUE A DATA DO ÚLTIMO ACESSO."));
        assertTrue(login.isFinishing());
        // The refused entry leaves the stored date as it was instead of writing the current clock
        // over it.
        assertEquals("2999-01-01 00:00:00", Dados.valor("SELECT DATA FROM ULT_ACESSO"));
    }

    @Test
    public void semLicencaBotaoDeEntrarSomeEAvisa() {
        Dados.contaComVendedor();
        Dados.executar("DELETE FROM LICENCA_MF");
        ac_login login = abrirLogin();

        View entrar = login.findViewById(R.id.but_entrar);
        // The licence result arrives after opening, so the test waits for the button to be hidden
        // before reading the message.
        Tela.esperarAte(() -> entrar.getVisibility() != View.VISIBLE);
        assertEquals("A LICENÇA DO APLICATIVO ESTA INATIVA.\nENTRE EM CONTATO COM O FABRICANTE.", Tela.mensagem());
    }

    @Test
    public void menuDoLoginAbrePoliticaConfiguracoesSobreESai() {
        Dados.contaComVendedor();
        ac_login login = abrirLogin();

        assertTrue(shadowOf(login).clickMenuItem(R.id.menu_politica_priv));
        Activity politica = Tela.abrir(Tela.proxima());
        assertEquals("https://politica-privacidade.example/",
                shadowOf((WebView) politica.findViewById(R.id.wv_content)).getLastLoadedUrl());

        // The privacy and about screens open on top of login without finishing it.
        assertTrue(shadowOf(login).clickMenuItem(R.id.menu_sobre));
        Activity sobre = Tela.abrir(Tela.proxima());
        assertEquals("com.br.bradaro", ((TextView) sobre.findViewById(R.id.tvPackageName)).getText().toString());
        assertFalse(login.isFinishing());

        // Settings finishes login, which is why the exit item needs a fresh instance built below.
        assertTrue(shadowOf(login).clickMenuItem(R.id.menu_conf));
        assertEquals(ac_conf.class, Tela.abrir(Tela.proxima()).getClass());
        assertTrue(login.isFinishing());

        ac_login outro = abrirLogin();
        assertTrue(shadowOf(outro).clickMenuItem(R.id.menu_sair));
        assertTrue(outro.isFinishing());
        // Exit finishes login without starting any activity.
        assertNull(Tela.proxima());
    }
}
