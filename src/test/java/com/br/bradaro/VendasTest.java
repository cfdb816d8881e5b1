/*
 * Robolectric tests of the sales screen ac_vendas: its list of pre-sales, the search and exported
 * filters, new sales made by picking a client, and the cancel, repeat and print buttons of a row.
 * preparar seeds two users, two clients and two products. Each test inserts its own sales and
 * items with venda and item, logs in through Tela.entrar and opens sales from the main screen. The
 * fragments keep their lists in static fields, so helpers read them directly. recarregar waits for
 * a new adapter object as the sign that a background reload finished. Printing is checked through
 * the log of the printer driver.
 */
package com.br.bradaro;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.br.bradaro.fragments.Frag_cab_vendas_aba1;
import com.br.bradaro.fragments.Frag_cab_vendas_aba2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.NumberFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 and 9: the sales list tab and what a sale row does. */
@RunWith(RobolectricTestRunner.class)
public class VendasTest {

    ActivityController<ac_vendas> tela;

    @Before
    public void preparar() {
        Dados.preparar();
        Dados.contaComVendedor();
        // User 2 has IDEMPRESA 0 and password 2222. One test logs in as this user to reach the
        // refusal to save a sale for company zero. User 2 also owns sale 5 in the list test.
        Dados.executar("INSERT INTO USUARIO (IDUSR,IDEMPRESA,NOMEUSUARIO,LOGIN,SENHA,ATIVO) VALUES (2,0,'PEDRO','pedro','2222','S')");
        Dados.executar("INSERT INTO CLIENTE (DOCTOCLIENTE,NOMECLIENTE) VALUES ('123','MARIA'),('456','JOSE')");
        Dados.executar("INSERT INTO PRODUTO (IDPRODUTO,IDEMPRESA,DESCRICAOPRODUTO) VALUES (10,1,'CAFE'),(11,1,'ACUCAR')");
    }

    /** Logs in with the password and enters sales from ac_princ, as the user does. */
    private void entrar(String senha) {
        Tela.entrar(senha).findViewById(R.id.fab_menu_vendas).performClick();
        // Tela.entrar returns the main screen, and its sales button starts the intent that
        // abrirVendas builds.
        abrirVendas(Tela.proxima());
    }

    private void abrirVendas(android.content.Intent intent) {
        // The activity is built from the started intent so it gets the same extras as after a real
        // tap. The controller is kept in tela so tests can reach the activity and drive its
        // lifecycle.
        tela = Robolectric.buildActivity(ac_vendas.class, intent).setup();
        // The adapter is set only when the first load ends, so a null adapter means the list is
        // not ready yet.
        Tela.esperarAte(() -> Frag_cab_vendas_aba1.rv_lista_Prev.getAdapter() != null);
    }

    /** Runs the action and waits for the sales list to be loaded again. */
    private void recarregar(Runnable acao) {
        // A reload installs a new adapter object, so the wait below compares references. If the
        // action never replaces the adapter, esperarAte fails after 10 s.
        RecyclerView.Adapter antes = Frag_cab_vendas_aba1.rv_lista_Prev.getAdapter();
        acao.run();
        Tela.esperarAte(() -> Frag_cab_vendas_aba1.rv_lista_Prev.getAdapter() != antes);
    }

    /** Number, client and total of each listed sale, one per line. */
    private static String lista() {
        StringBuilder sb = new StringBuilder();
        RecyclerView rv = Frag_cab_vendas_aba1.rv_lista_Prev;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Each line has the form number, client and total, in list order, so one string
            // equality checks both the contents and the order.
            View v = Tela.linha(rv, i);
            sb.append(Tela.campo(v, R.id.tv_num_prevenda)).append(' ').append(Tela.campo(v, R.id.tv_nome_cli))
                    .append(' ').append(Tela.campo(v, R.id.tv_total_prev)).append('\n');
        }
        return sb.toString();
    }

    private static String real(double v) {
        // Totals use the default locale's currency format, so expected values match the row text
        // without hard-coding a symbol.
        return NumberFormat.getCurrencyInstance().format(v);
    }

    /** Shows the row's buttons with its switch and taps button i (1 Cancelar, 2 Repetir, 3 Imprimir). */
    private static void botao(int linha, int i) {
        // The row's first child is its surface, and children 1 to 3 are the buttons. Checking the
        // switch should show them, and the assertion confirms that button i is visible before it
        // is tapped.
        ViewGroup v = (ViewGroup) Tela.linha(Frag_cab_vendas_aba1.rv_lista_Prev, linha);
        ((Switch) v.findViewById(R.id.sw_op_menu)).setChecked(true);
        assertEquals(View.VISIBLE, v.getChildAt(i).getVisibility());
        v.getChildAt(i).performClick();
    }

    private static void responder(int botao) {
        // The button argument is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, and it is
        // pressed on the newest dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
    }

    private void novaVendaCom(String busca) {
        tela.get().findViewById(R.id.but_nova_venda).performClick();
        Activity clientes = Tela.abrir(Tela.proxima());
        // The query is submitted, and the first matching client row is tapped. The picker must
        // then finish, handing the client back to the sales screen's first tab.
        Tela.pesquisar(clientes, R.id.menu_pesq_help_cli, busca);
        RecyclerView lista = ((ac_help_cliente_venda) clientes).rv_pesq_cli;
        Tela.esperarAte(() -> lista.getAdapter() != null);
        Tela.linha(lista, 0).performClick();
        assertTrue(clientes.isFinishing());
    }

    private static void venda(int nump, int idusr, String docto, String status, double total) {
        // IDEMPRESA is always 1 here. The other values bind to the placeholders in column order.
        Dados.executar("INSERT INTO PREVENDA (NUMEROPREVENDA,IDEMPRESA,IDUSR,DOCTOCLIENTE,STATUS,TOTAL) VALUES (?,1,?,?,?,?)",
                nump, idusr, docto, status, total);
    }

    private static void item(int nump, int idproduto, double qtde, double punit) {
        // TOTAL is stored as qtde × punit with no discount; for example, 2 × 5 gives 10.
        Dados.executar("INSERT INTO ITEMPREVENDA (IDEMPRESA,NUMEROPREVENDA,IDPRODUTO,QTDE,PUNIT,DESCONTOITEM,TOTAL) VALUES (1,?,?,?,?,0,?)",
                nump, idproduto, qtde, punit, qtde * punit);
    }

    @Test
    public void listaFiltraExportadasENovaVendaEntraNaLista() {
        venda(1, 1, "123", "A", 10);
        venda(2, 1, "456", "F", 20);
        venda(3, 1, "123", "C", 5);
        venda(4, 1, "456", "E", 7);
        venda(5, 2, "123", "A", 9);
        entrar("1111");
        // Sale 4 (status E, exported) and sale 5 (user 2) are left out. Sales 3 (C), 2 (F) and 1
        // (A) are listed, highest number first.
        assertEquals("3 MARIA " + real(5) + "\n2 JOSE " + real(20) + "\n1 MARIA " + real(10) + "\n", lista());

        SearchView busca = (SearchView) ((Toolbar) tela.get().findViewById(R.id.tb_main)).getMenu()
                .findItem(R.id.menu_Sv).getActionView();
        // The query is set without submitting; the reload comes from the text change alone. "jos"
        // matches only the client of sale 2.
        recarregar(() -> busca.setQuery("jos", false));
        assertEquals("2 JOSE " + real(20) + "\n", lista());
        recarregar(() -> tela.get().findViewById(R.id.fab_menu_visu_prev_exp).performClick());
        // After the exported-view button, only sale 4, the one with status E, is listed.
        assertEquals("4 JOSE " + real(7) + "\n", lista());

        novaVendaCom("mar");
        assertEquals("MARIA", Frag_cab_vendas_aba1.tv_cliente_venda.getText().toString());
        // The new sale gets number 6, one past the seeded 5, even though sale 5 belongs to another
        // user. The reloaded list again shows every non-exported sale of user 1.
        recarregar(() -> tela.get().findViewById(R.id.butgravar_venda).performClick());
        assertEquals("6 MARIA " + real(0) + "\n3 MARIA " + real(5) + "\n2 JOSE " + real(20) + "\n1 MARIA " + real(10) + "\n", lista());
        // The saved row carries company 1, user 1, the chosen client, status A and NUREMESSA 0.
        assertEquals("1 1 123 A 0", Dados.valor("SELECT IDEMPRESA||' '||IDUSR||' '||DOCTOCLIENTE||' '||STATUS||' '||NUREMESSA FROM PREVENDA WHERE NUMEROPREVENDA=6"));
        assertTrue(tela.get().findViewById(R.id.but_nova_venda).isEnabled());
        assertFalse(tela.get().findViewById(R.id.butgravar_venda).isEnabled());
    }

    @Test
    public void novaVendaCanceladaOuDeEmpresaZeroNaoGrava() {
        // User 2 belongs to company 0. Cancelling the insert clears the client and resets the
        // buttons, and saving is refused without writing any PREVENDA row.
        entrar("2222");
        novaVendaCom("jo");
        assertEquals("JOSE", Frag_cab_vendas_aba1.tv_cliente_venda.getText().toString());
        tela.get().findViewById(R.id.fab_menu_canc_insert).performClick();
        assertEquals("", Frag_cab_vendas_aba1.tv_cliente_venda.getText().toString());
        assertTrue(tela.get().findViewById(R.id.but_nova_venda).isEnabled());
        assertFalse(tela.get().findViewById(R.id.butgravar_venda).isEnabled());

        novaVendaCom("jo");
        tela.get().findViewById(R.id.butgravar_venda).performClick();
        assertTrue(Tela.mensagem().startsWith("NÃO SERÁ PERMITIDO GRAVAR VENDA.\nPOIS O IDEMPRESA ESTA IGUAL A ZERO!"));
        assertEquals("0", Dados.valor("SELECT COUNT(*) FROM PREVENDA"));
        assertTrue(tela.get().findViewById(R.id.but_nova_venda).isEnabled());
    }

    @Test
    public void comRemessaHabilitadaNaoGravaSemRemessaAbertaNemRepete() {
        venda(1, 1, "123", "A", 10);
        item(1, 10, 2, 5);
        entrar("1111");
        // Set straight into the static field after login, so saving sees remittance enabled. With
        // no open remittance row, both saving a new sale and Repetir (button 2) are refused, and
        // only the seeded sale remains.
        Variaveis.hab_remessa = "S";
        novaVendaCom("mar");
        tela.get().findViewById(R.id.butgravar_venda).performClick();
        assertEquals("NÃO SERÁ PERMITIDO GRAVAR VENDA.\nPOIS NÃO HÁ REMESSA EM ABERTO. VERIFIQUE!", Tela.mensagem());
        botao(0, 2);
        assertEquals("NÃO É POSSÍVEL REPETIR VENDA.\nPOIS A CONFIGURAÇÃO REMESSA ESTÁ HABILITADA.", Tela.mensagem());
        assertEquals("1", Dados.valor("SELECT COUNT(*) FROM PREVENDA"));
    }

    @Test
    public void toqueAbreItensERepetirCopiaAVenda() {
        venda(1, 1, "123", "A", 13);
        item(1, 10, 2, 5);
        item(1, 11, 1, 3);
        entrar("1111");
        // Tapping the row surface moves the pager to tab 1 and loads that sale's items in
        // insertion order.
        Tela.linha(Frag_cab_vendas_aba1.rv_lista_Prev, 0).performClick();
        Tela.esperarAte(() -> Frag_cab_vendas_aba2.rv_lista_ItemPrev.getAdapter() != null);
        assertEquals(1, ac_vendas.mViewPager.getCurrentItem());
        assertEquals("CAFE", Tela.campo(Tela.linha(Frag_cab_vendas_aba2.rv_lista_ItemPrev, 0), R.id.tv_nome_prod_item));
        assertEquals("ACUCAR", Tela.campo(Tela.linha(Frag_cab_vendas_aba2.rv_lista_ItemPrev, 1), R.id.tv_nome_prod_item));
        assertEquals(2, Frag_cab_vendas_aba2.rv_lista_ItemPrev.getAdapter().getItemCount());

        // Moving back to tab 0 reloads the sales list, so the test waits for it before tapping a
        // row.
        recarregar(() -> ac_vendas.mViewPager.setCurrentItem(0));
        botao(0, 2);
        assertEquals("DESEJA REPETIR ESTA VENDA?", Tela.mensagem());
        recarregar(() -> responder(DialogInterface.BUTTON_POSITIVE));
        // Repetir copies sale 1 into sale 2 with the same total, 13 = 2×5 + 1×3, status A, and
        // every item uncancelled (N).
        assertEquals("2 MARIA " + real(13) + "\n1 MARIA " + real(13) + "\n", lista());
        assertEquals("A 10:2:5:N 11:1:3:N", Dados.valor("SELECT p.STATUS||' '||group_concat(i.IDPRODUTO||':'||i.QTDE||':'||i.PUNIT||':'||i.CANCELADO,' ')"
                + " FROM PREVENDA p JOIN ITEMPREVENDA i ON i.NUMEROPREVENDA=p.NUMEROPREVENDA WHERE p.NUMEROPREVENDA=2 ORDER BY i.SEQ"));
    }

    @Test
    public void cancelarComItensMarcaCSemItensExcluiEToqueLongoPergunta() {
        venda(1, 1, "123", "A", 10);
        item(1, 10, 2, 5);
        // Sale 2 has no items. It is listed first as row 0, so row 1 is sale 1.
        venda(2, 1, "456", "A", 0);
        entrar("1111");

        // A long press on sale 1 asks to delete it. The negative answer still reloads the list and
        // leaves its status at A.
        Tela.linha(Frag_cab_vendas_aba1.rv_lista_Prev, 1).performLongClick();
        assertEquals("DESEJA EXCLUIR ESTA VENDA?", Tela.mensagem());
        recarregar(() -> responder(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("A", Dados.valor("SELECT STATUS FROM PREVENDA WHERE NUMEROPREVENDA=1"));

        botao(1, 1);
        assertEquals("DESEJA CANCELAR ESTA VENDA?", Tela.mensagem());
        recarregar(() -> responder(DialogInterface.BUTTON_POSITIVE));
        // Cancelling a sale with items sets status C, writes an OBS naming user 1, and marks each
        // item CANCELADO S.
        assertEquals("C VENDA CANCELADA PELO USUARIO: 1 S", Dados.valor("SELECT p.STATUS||' '||p.OBS||' '||group_concat(i.CANCELADO)"
                + " FROM PREVENDA p JOIN ITEMPREVENDA i ON i.NUMEROPREVENDA=p.NUMEROPREVENDA WHERE p.NUMEROPREVENDA=1"));

        botao(0, 1);
        recarregar(() -> responder(DialogInterface.BUTTON_POSITIVE));
        // Cancelling itemless sale 2 deletes it instead, leaving only sale 1.
        assertEquals("NÃO É POSSÍVEL CANCELAR VENDA SEM ITENS.\nESTA VENDA FOI EXCLUÍDA AUTOMATICAMENTE.", Tela.mensagem());
        assertEquals("1 MARIA " + real(10) + "\n", lista());
        assertEquals("1", Dados.valor("SELECT COUNT(*) FROM PREVENDA"));
    }

    @Test
    public void imprimirMandaReciboAImpressoraConectadaESemElaAvisa() {
        venda(1, 1, "123", "A", 13);
        item(1, 10, 2, 5);
        item(1, 11, 1, 3);
        // The printer config and the shadow adapter are enabled before login, so opening sales
        // connects the driver, and the screen title shows the connected device.
        Dados.conf("HAB_IMPRESSORA", "S");
        Dados.conf("END_MAC_IMP_BLUETOOTH_KNUP", "DC:0D:30:09:78:4A");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        entrar("1111");
        assertTrue(Tela.campo(tela.get().getWindow().getDecorView(), R.id.tv_tit_imp_blu).startsWith("Conectado à: "));
        int antes = ShadowLog.getLogsForTag("BluetoothPrintDriver").size();
        botao(0, 3);
        // The driver logs each write under its tag. The first new entry (index antes) is skipped,
        // and the next one holds the whole receipt, with amounts such as 2 x 5.00 = 10.00 and
        // total 13.00.
        String impresso = ShadowLog.getLogsForTag("BluetoothPrintDriver").get(antes + 1).msg;
        assertTrue(impresso, impresso.startsWith("EMPRESA: 1\r\nPRE-VENDA: 1\r\n"));
        assertTrue(impresso, impresso.contains("CLIENTE: 123 MARIA\r\n"));
        assertTrue(impresso, impresso.contains("10 CAFE\r\n2 x 5.00 = 10.00\r\n11 ACUCAR\r\n1 x 3.00 = 3.00\r\n"));
        assertTrue(impresso, impresso.contains("TOTAL: 13.00\r\n"));

        // Leaving sales stops the printer; back in sales with Bluetooth off, nothing connects.
        tela.pause().stop().destroy();
        // Destroying the activity stops the driver, which clears its static connected flag.
        // Reopening with the same intent while Bluetooth is off leaves it unconnected, so Imprimir
        // only warns and logs nothing.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        int impressos = ShadowLog.getLogsForTag("BluetoothPrintDriver").size();
        abrirVendas(tela.getIntent());
        botao(0, 3);
        assertEquals("É NECESSÁRIO CONECTAR A IMPRESSORA.", Tela.mensagem());
        assertEquals(impressos, ShadowLog.getLogsForTag("BluetoothPrintDriver").size());
    }
}
