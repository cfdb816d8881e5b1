/*
 * Drives the settings screen under Robolectric. Each test opens it from the login menu, fills in
 * fields, presses save and then checks both the screen and the database through the Dados helpers.
 * The tests cover three things: every field surviving a close and reopen, the imported tables
 * being wiped when the account email or password changes, and the printer search filling the MAC
 * field of whichever printer model was saved.
 */
package com.br.bradaro;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the settings screen (ac_conf) reached from the login menu. */
@RunWith(RobolectricTestRunner.class)
public class ConfTest {

    @Before
    public void preparar() {
        Dados.preparar();
        Dados.contaComVendedor();
    }

    /**
     * Opens the login screen, picks the settings menu item and opens the activity that click
     * started.
     */
    private static ac_conf abrirConf() {
        ac_login login = Robolectric.buildActivity(ac_login.class).setup().get();
        shadowOf(login).clickMenuItem(R.id.menu_conf);
        return (ac_conf) Tela.abrir(Tela.proxima());
    }

    private static String texto(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void digitar(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    private static void salvar(Activity conf) {
        conf.findViewById(R.id.fab_menu_salvar_conf).performClick();
    }

    /**
     * Scans every dialog shown so far and matches by message prefix. Every shown dialog must be an
     * AlertDialog, or the cast throws.
     */
    private static boolean mostrou(String inicio) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()).startsWith(inicio)) return true;
        }
        return false;
    }

    @Test
    public void cadaCampoSalvoApareceAoReabrirESairVaiAoLogin() {
        ac_conf conf = abrirConf();
        // The account email is already on screen before any typing, so the form is loaded from
        // stored settings.
        assertEquals("loja@exemplo.com", texto(conf, R.id.ed_email_conta));
        digitar(conf, R.id.ed_ip_servidor, "http://10.0.0.5/WS.asmx");
        digitar(conf, R.id.ed_desc_conf, "7");
        ((RadioGroup) conf.findViewById(R.id.rgOpPreco)).check(R.id.rgitem3);
        ((Switch) conf.findViewById(R.id.sw_hab_estoque_positivo)).setChecked(true);
        ((Switch) conf.findViewById(R.id.sw_hab_remessa)).setChecked(true);
        ((Switch) conf.findViewById(R.id.sw_hab_impressora)).setChecked(true);
        ((RadioGroup) conf.findViewById(R.id.rgModelo_imp_blu)).check(R.id.rgit_mod_elgin);
        digitar(conf, R.id.ed_mac_imp_blu_Elgin, "AA:BB:CC:00:00:01");
        digitar(conf, R.id.ed_mac_imp_blu_Knup, "AA:BB:CC:00:00:02");
        salvar(conf);
        // The success message must be the latest one shown.
        assertEquals("CONFIGURAÇÃO REALIZADA COM SUCESSO", Tela.mensagem());
        // Saving must not add a second user row; USUARIO still holds one row.
        assertEquals("1", Dados.valor("SELECT COUNT(*) FROM USUARIO"));

        // Leaving the screen finishes it and opens the login screen, from which settings is
        // reopened as a new instance.
        conf.findViewById(R.id.fab_menu_sair).performClick();
        assertTrue(conf.isFinishing());
        ac_login login = (ac_login) Tela.abrir(Tela.proxima());
        shadowOf(login).clickMenuItem(R.id.menu_conf);
        Activity de_novo = Tela.abrir(Tela.proxima());

        // Each value is read from the new instance, so it must have come from storage rather than
        // from the first screen.
        assertEquals("http://10.0.0.5/WS.asmx", texto(de_novo, R.id.ed_ip_servidor));
        assertEquals("loja@exemplo.com", texto(de_novo, R.id.ed_email_conta));
        assertEquals("senha123", texto(de_novo, R.id.ed_senha_conta));
        assertEquals("7", texto(de_novo, R.id.ed_desc_conf));
        assertEquals(R.id.rgitem3, ((RadioGroup) de_novo.findViewById(R.id.rgOpPreco)).getCheckedRadioButtonId());
        assertTrue(((Switch) de_novo.findViewById(R.id.sw_hab_estoque_positivo)).isChecked());
        assertTrue(((Switch) de_novo.findViewById(R.id.sw_hab_remessa)).isChecked());
        assertTrue(((Switch) de_novo.findViewById(R.id.sw_hab_impressora)).isChecked());
        assertEquals(R.id.rgit_mod_elgin, ((RadioGroup) de_novo.findViewById(R.id.rgModelo_imp_blu)).getCheckedRadioButtonId());
        assertEquals("AA:BB:CC:00:00:01", texto(de_novo, R.id.ed_mac_imp_blu_Elgin));
        assertEquals("AA:BB:CC:00:00:02", texto(de_novo, R.id.ed_mac_imp_blu_Knup));
    }

    /**
     * Inserts one row into each of six tables, so linhasImportadas reads "6" until a wipe.
     */
    private static void importados() {
        Dados.executar("INSERT INTO USUARIO (IDUSR,NOMEUSUARIO,SENHA) VALUES (?,?,?)", 2, "ANA", "2222");
        Dados.executar("INSERT INTO CLIENTE (DOCTOCLIENTE,NOMECLIENTE) VALUES (?,?)", "123", "MARIA");
        Dados.executar("INSERT INTO PRODUTO (IDPRODUTO,IDEMPRESA) VALUES (?,?)", 10, 1);
        Dados.executar("INSERT INTO CONDPGTO (IDCDPG,DESCRICAO) VALUES (?,?)", 1, "A VISTA");
        Dados.executar("INSERT INTO PORTADOR (CO_PORTADOR,NO_PORTADOR) VALUES (?,?)", 1, "DINHEIRO");
        Dados.executar("INSERT INTO FILIAL (IDEMPRESA,NOMEFANTASIA) VALUES (?,?)", 1, "LOJA");
    }

    /**
     * Adds up the row counts of the six tables in a single value; "0" means all of them are empty.
     */
    private static String linhasImportadas() {
        return Dados.valor("SELECT (SELECT COUNT(*) FROM USUARIO)+(SELECT COUNT(*) FROM CLIENTE)+(SELECT COUNT(*) FROM PRODUTO)"
                + "+(SELECT COUNT(*) FROM CONDPGTO)+(SELECT COUNT(*) FROM PORTADOR)+(SELECT COUNT(*) FROM FILIAL)");
    }

    @Test
    public void outroEmailOuSenhaDaContaApagaOsImportados() {
        importados();
        ac_conf conf = abrirConf();
        digitar(conf, R.id.ed_email_conta, "outra@exemplo.com");
        salvar(conf);
        // Changing the email alone must trigger the wipe.
        assertTrue(mostrou("OCORREU UMA ALTERAÇÃO NO EMAIL DA CONTA."));
        assertEquals("0", linhasImportadas());
        // The new email is still saved, in CONF under EMAIL_CONTA.
        assertEquals("outra@exemplo.com", Dados.valor("SELECT VALOR FROM CONF WHERE CAMPOCONF='EMAIL_CONTA'"));

        // Imports again and changes only the password on the same open screen, so each change is
        // checked on its own.
        importados();
        digitar(conf, R.id.ed_senha_conta, "nova456");
        salvar(conf);
        assertTrue(mostrou("OCORREU UMA ALTERAÇÃO NA SENHA DA CONTA."));
        assertEquals("0", linhasImportadas());
    }

    /**
     * Fakes a single bonded device named IMPRESSORA at the given address, presses search, opens
     * the picker from the for-result request, taps its first row and delivers the picker's code
     * and intent back to the settings screen.
     */
    private static void buscarImpressora(ac_conf conf, String endereco) {
        BluetoothDevice impressora = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(endereco);
        shadowOf(impressora).setName("IMPRESSORA");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(impressora));

        conf.findViewById(R.id.but_buscar_imp_bema_wifi).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(conf).getNextStartedActivityForResult();
        Activity lista = Tela.abrir(pedido.intent);
        ListView lv = (ListView) lista.findViewById(R.id.paired_devices);
        // Lets pending main-thread work run before the first row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
        // The tap must close the picker, as DeviceListActivity does after setting its result.
        assertTrue(lista.isFinishing());
        shadowOf(conf).receiveResult(pedido.intent, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
    }

    @Test
    public void buscaDeImpressoraPoeEnderecoNoCampoDoModeloSalvo() {
        ac_conf conf = abrirConf();
        ((RadioGroup) conf.findViewById(R.id.rgModelo_imp_blu)).check(R.id.rgit_mod_elgin);
        // Saved before searching, so the chosen model decides which MAC field receives the
        // address.
        salvar(conf);
        buscarImpressora(conf, "00:11:22:33:44:55");
        assertEquals("00:11:22:33:44:55", texto(conf, R.id.ed_mac_imp_blu_Elgin));
        // The other model's field stays empty.
        assertEquals("", texto(conf, R.id.ed_mac_imp_blu_Knup));

        ((RadioGroup) conf.findViewById(R.id.rgModelo_imp_blu)).check(R.id.rgit_mod_knup);
        salvar(conf);
        buscarImpressora(conf, "66:77:88:99:AA:BB");
        assertEquals("66:77:88:99:AA:BB", texto(conf, R.id.ed_mac_imp_blu_Knup));
        // Switching models and searching again leaves the Elgin address as it was.
        assertEquals("00:11:22:33:44:55", texto(conf, R.id.ed_mac_imp_blu_Elgin));
    }
}
