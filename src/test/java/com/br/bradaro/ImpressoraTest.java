/*
 * Tests how sales connects to the Bluetooth printer: through the saved address when sales opens,
 * and through the address picked in DeviceListActivity. Sales is built with a Robolectric
 * controller that entrarEmVendas keeps in a list, so a test can destroy one instance before
 * opening the next, and sairDasVendas tears down those still left. The main screen is logged into
 * once per test and reused for every entry into sales. The result is read from the printer status
 * title on the sales screen.
 */
package com.br.bradaro;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the Bluetooth printer, connected on entering sales and from the device list. */
@RunWith(RobolectricTestRunner.class)
public class ImpressoraTest {

    /**
     * Controllers of sales instances still alive; a test removes one when it destroys it, and the
     * rest are destroyed after the test.
     */
    private final List<ActivityController<ac_vendas>> vendas = new ArrayList<>();
    private BluetoothAdapter bluetooth;
    private Activity princ;

    @Before
    public void preparar() {
        Dados.preparar();
        Dados.contaComVendedor();
        Dados.conf("HAB_IMPRESSORA", "S");
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
    }

    @After
    public void sairDasVendas() {
        // Leaving sales stops the printer driver, whose connection is static.
        for (ActivityController<ac_vendas> c : vendas) c.pause().stop().destroy();
    }

    /**
     * Builds sales with setup() from the intent the click started, instead of Tela.abrir, so its
     * lifecycle can be driven later; idling the main looper runs the work sales posts, such as
     * connecting.
     */
    private ac_vendas entrarEmVendas() {
        if (princ == null) princ = Tela.entrar("1111");
        princ.findViewById(R.id.fab_menu_vendas).performClick();
        ActivityController<ac_vendas> c = Robolectric.buildActivity(ac_vendas.class, Tela.proxima()).setup();
        vendas.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /**
     * The printer status line on the sales screen.
     */
    private static String situacao(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_tit_imp_blu)).getText().toString();
    }

    @Test
    public void conectaPeloEnderecoSalvoEPeloDispositivoEscolhido() {
        Dados.conf("END_MAC_IMP_BLUETOOTH_KNUP", "00:11:22:33:44:55");
        Set<BluetoothDevice> pareados = new LinkedHashSet<>();
        for (String end : new String[]{"AA:BB:CC:DD:EE:01", "AA:BB:CC:DD:EE:02"}) {
            BluetoothDevice d = bluetooth.getRemoteDevice(end);
            // The address is 17 characters long, so substring(16) is its last digit and the
            // devices are named "KNUP 1" and "KNUP 2".
            shadowOf(d).setName("KNUP " + end.substring(16));
            pareados.add(d);
        }
        shadowOf(bluetooth).setBondedDevices(pareados);

        ac_vendas v = entrarEmVendas();
        // On entering sales the saved address is connected, and since that device has no name the
        // title shows the address.
        assertEquals("Conectado à: 00:11:22:33:44:55", situacao(v));

        assertTrue(shadowOf(v).clickMenuItem(R.id.secure_connect_scan));
        Intent pedido = Tela.proxima();
        Activity lista = Tela.abrir(pedido);
        assertEquals(DeviceListActivity.class, lista.getClass());
        // The list shows each paired device's name with its address on the line below.
        assertTrue(Tela.texto(lista).contains("  KNUP 2\nAA:BB:CC:DD:EE:02\n"));
        ListView lv = lista.findViewById(R.id.paired_devices);
        // Position 1 is the second paired device, KNUP 2; choosing it returns its address with
        // RESULT_OK and closes the list.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertTrue(lista.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lista).getResultCode());

        // The list's result is delivered to sales by hand, and the title then shows the chosen
        // device's name.
        shadowOf(v).receiveResult(pedido, Activity.RESULT_OK, shadowOf(lista).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Conectado à: KNUP 2", situacao(v));
    }

    @Test
    public void vendasReabertasOuSemImpressoraHabilitadaConectamNaTelaAberta() {
        Dados.conf("END_MAC_IMP_BLUETOOTH_KNUP", "00:11:22:33:44:55");
        entrarEmVendas();
        // The first sales screen is destroyed; entering again must connect to the saved address
        // again.
        vendas.remove(0).pause().stop().destroy();
        assertEquals("Conectado à: 00:11:22:33:44:55", situacao(entrarEmVendas()));

        // Settings saved with the printer off: the device list, always in the menu, still connects.
        vendas.remove(0).pause().stop().destroy();
        // With the printer setting off, the device list is still offered, and an address returned
        // from it is connected; that device has no name here, so its address is shown.
        Variaveis.hab_impressora_bluetooth = "N";
        ac_vendas v = entrarEmVendas();
        assertTrue(shadowOf(v).clickMenuItem(R.id.secure_connect_scan));
        shadowOf(v).receiveResult(Tela.proxima(), Activity.RESULT_OK,
                new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, "AA:BB:CC:DD:EE:02"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Conectado à: AA:BB:CC:DD:EE:02", situacao(v));
    }

    @Test
    public void semEnderecoNaoConectaEBluetoothRecusadoFechaVendas() {
        Dados.conf("END_MAC_IMP_BLUETOOTH_KNUP", "");
        ac_vendas v = entrarEmVendas();
        // An empty saved address leaves the printer unconnected.
        assertEquals("Não Há Impressora Conectada", situacao(v));

        shadowOf(bluetooth).setEnabled(false);
        // With Bluetooth off, entering sales asks to turn it on; the login is reused, so the
        // intent after the one for sales is that request.
        v = entrarEmVendas();
        Intent pedido = Tela.proxima();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, pedido.getAction());
        shadowOf(v).receiveResult(pedido, Activity.RESULT_CANCELED, null);
        // Refusing the request closes sales.
        assertTrue(v.isFinishing());
    }
}
