/*
 * Robolectric tests that the app's screens open the way a user reaches them. The splash screen
 * hands over to login after a delay. One long walk goes from the login menu, through a password
 * login, the main screen's floating buttons, sales, a new sale and closing a pre-sale, to
 * settings. Each step clicks a view or menu item; Tela.proxima then takes the started intent and
 * Tela.abrir builds that activity. Dados.preparar runs before each test, and the walk also writes
 * rows into the database and into the app's static fields directly.
 */
package com.br.bradaro;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts, and each screen opens as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class TelasTest {

    @Before
    public void preparar() {
        Dados.preparar();
    }

    @Test
    public void splashAbreLoginDepoisDeTresSegundos() throws Exception {
        Activity splash = Robolectric.buildActivity(ac_splash.class).setup().get();
        // Right after setup no screen has been started yet, because the handover waits for the
        // delay.
        assertEquals(null, Tela.proxima());
        // A real 3.3 s sleep gives the three-second delay some margin before proxima idles the
        // looper and looks for the started intent.
        Thread.sleep(3300);
        assertEquals(ac_login.class.getName(), Tela.proxima().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cadaTelaAbreComoUsuarioChega() {
        Dados.contaComVendedor();
        ac_login login = Robolectric.buildActivity(ac_login.class).setup().get();
        // With an account seeded, building the login screen starts nothing until the user acts.
        assertEquals(null, Tela.proxima());

        // The menu clicks go to the login activity object, which stays usable. Opened screens are
        // never closed here.
        assertTrue(shadowOf(login).clickMenuItem(R.id.menu_sobre));
        Activity sobre = Tela.abrir(Tela.proxima());
        assertTrue(((TextView) sobre.findViewById(R.id.tvPackageName)).getText().toString().contains("com.br.bradaro"));
        assertTrue(shadowOf(login).clickMenuItem(R.id.menu_politica_priv));
        Tela.abrir(Tela.proxima());

        ((EditText) login.findViewById(R.id.ed_senha)).setText("1111");
        login.findViewById(R.id.but_entrar).performClick();
        // With the account from contaComVendedor, this password logs in, and the main screen's
        // toolbar shows the seller.
        Activity princ = Tela.abrir(Tela.proxima());
        assertEquals("Vendedor: JOAO", ((Toolbar) princ.findViewById(R.id.toolbar)).getTitle());

        princ.findViewById(R.id.fab_menu_help_prod).performClick();
        Tela.abrir(Tela.proxima());
        princ.findViewById(R.id.fab_menu_vendas).performClick();
        ac_vendas vendas = (ac_vendas) Tela.abrir(Tela.proxima());
        vendas.findViewById(R.id.but_nova_venda).performClick();
        assertEquals(ac_help_cliente_venda.class, Tela.abrir(Tela.proxima()).getClass());

        // Closing a pre-sale needs a current sale with an item. A client and a pre-sale are
        // inserted, Variaveis.numeroprevenda points at sale 1, the pager moves to the items tab,
        // and then the item row is added.
        Dados.executar("INSERT INTO CLIENTE (DOCTOCLIENTE,NOMECLIENTE) VALUES ('123','MARIA')");
        Dados.executar("INSERT INTO PREVENDA (IDEMPRESA,IDUSR,DOCTOCLIENTE) VALUES (1,1,'123')");
        Variaveis.numeroprevenda = "1";
        ac_vendas.mViewPager.setCurrentItem(1);
        Dados.executar("INSERT INTO ITEMPREVENDA (IDEMPRESA,NUMEROPREVENDA,IDPRODUTO,QTDE,PUNIT,TOTAL) VALUES (1,1,1,1,2,2)");
        vendas.findViewById(R.id.fab_menu_fechando_prev).performClick();
        assertEquals(ac_obs.class, Tela.abrir(Tela.proxima()).getClass());

        // Settings is reached again through the login activity's menu, even though sales screens
        // are open.
        assertTrue(shadowOf(login).clickMenuItem(R.id.menu_conf));
        ac_conf conf = (ac_conf) Tela.abrir(Tela.proxima());
        conf.findViewById(R.id.but_buscar_imp_bema_wifi).performClick();
        assertEquals(DeviceListActivity.class, Tela.abrir(Tela.proxima()).getClass());
        // ac_help_cliente has no user path in this walk, so it is opened by an explicit intent.
        // The test only requires that it builds without throwing.
        Tela.abrir(new Intent(RuntimeEnvironment.getApplication(), ac_help_cliente.class));
    }
}
