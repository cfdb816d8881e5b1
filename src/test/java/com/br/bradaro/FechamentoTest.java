/*
 * Tests the sale-closing screen ac_obs: choosing a payment term, adding payment entries and
 * closing the sale. preparar builds one open sale whose single item comes to 11.00 (2 x 5.50), two
 * payment holders and two terms, enables the Bluetooth printer with a saved address, then enters
 * sales, opens sale 1 and taps close. Every test works on that ac_obs through its static views
 * (rv_CondPag, sp_portador, ed_valor, rv_mod_pagto, fab_menu_fechar_prev), so setup waits until
 * both lists have adapters. Refusals are read as the message a tap shows; a successful close is
 * checked through the database, the printer log and the stock count.
 */
package com.br.bradaro;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: closing a sale in ac_obs. */
@RunWith(RobolectricTestRunner.class)
public class FechamentoTest {

    /**
     * A due date 30 days ahead, so it always passes the not-in-the-past check; the 30L keeps the
     * product in long, since 30 * 86400000 = 2,592,000,000 is larger than the int maximum.
     */
    private static final String FUTURA = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 30L * 86400000));
    /**
     * The screen opened in preparar; each test acts on it.
     */
    private ac_obs obs;

    @Before
    public void preparar() {
        Dados.preparar();
        Dados.contaComVendedor();
        // Printer and positive-stock settings are saved so the closing test can check the printout
        // and the stock decrease.
        Dados.conf("HAB_IMPRESSORA", "S");
        Dados.conf("END_MAC_IMP_BLUETOOTH_KNUP", "00:11:22:33:44:55");
        Dados.conf("HAB_ESTOQUE_POSITIVO", "S");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ItensTest.cadastros();
        ItensTest.venda(1, "A", true);
        // There is only one sale, so this sets sale 1's note, which the screen must show when it
        // opens.
        Dados.executar("UPDATE PREVENDA SET OBS='ENTREGAR CEDO'");
        Dados.executar("INSERT INTO PORTADOR (CO_PORTADOR,NO_PORTADOR,TIPO) VALUES (1,'DINHEIRO','DN'),(2,'CHEQUE','CH')");
        // Term 1 (A VISTA) is tied to holder 1, DINHEIRO, and term 2 (30 DIAS) to holder 2,
        // CHEQUE; choosing a term selects its holder in the spinner.
        Dados.executar("INSERT INTO CONDPGTO (IDCDPG,DESCRICAO,PARCELAS,CO_PORTADOR) VALUES (1,'A VISTA',1,1),(2,'30 DIAS',1,2)");
        ac_vendas vendas = ItensTest.entrar();
        ItensTest.abrirVenda(1);
        vendas.findViewById(R.id.fab_menu_fechando_prev).performClick();
        obs = (ac_obs) Tela.abrir(Tela.proxima());
        // The lists are filled after the screen opens, so no test may touch them until both
        // adapters are set.
        Tela.esperarAte(() -> ac_obs.rv_CondPag.getAdapter() != null && ac_obs.sp_portador.getAdapter() != null);
    }

    @After
    public void desligar() {
        // The printer stand-in's connection is static: leave it stopped, as leaving sales does.
        Variaveis.mChatService.stop();
    }

    /** Long press on the payment term's row; gives the message it shows. */
    private String escolherCondicao(int linha) {
        // Row 0 is A VISTA and row 1 is 30 DIAS.
        return Tela.mensagemApos(Tela.linha(ac_obs.rv_CondPag, linha)::performLongClick);
    }

    /** Types value and due date (the field cleared first) and taps add. */
    private void adicionar(String valor, String vencimento) {
        EditText venc = obs.findViewById(R.id.ed_vencimento);
        ac_obs.ed_valor.setText(valor);
        venc.setText("");
        venc.setText(vencimento);
        obs.findViewById(R.id.but_add).performClick();
    }

    /**
     * Gives the refusal message shown after trying to add the entry.
     */
    private String recusa(String valor, String vencimento) {
        return Tela.mensagemApos(() -> adicionar(valor, vencimento));
    }

    @Test
    public void itemCanceladoFicaForaDoTotal() {
        // The cancelled item of 5.50 is written only after obs has opened, so a second screen
        // built from the same intent has to read it, and its total must still be 11, not 16.50.
        Dados.executar("INSERT INTO ITEMPREVENDA (IDEMPRESA,NUMEROPREVENDA,IDPRODUTO,IDUSR,QTDE,PUNIT,CANCELADO,DESCONTOITEM,TOTAL) VALUES (1,1,7,1,1,5.5,'S',0,5.5)");
        ac_obs outra = (ac_obs) Tela.abrir(obs.getIntent());
        assertEquals(NumberFormat.getCurrencyInstance().format(11), Tela.campo(outra.getWindow().getDecorView(), R.id.tv_total));
    }

    @Test
    public void fecharGravaObsPagamentoEStatusImprimeBaixaEstoqueEVoltaALista() {
        assertEquals(NumberFormat.getCurrencyInstance().format(11), Tela.campo(obs.getWindow().getDecorView(), R.id.tv_total));
        EditText nota = obs.findViewById(R.id.ed_obs);
        assertEquals("ENTREGAR CEDO", nota.getText().toString());
        // Closing stays disabled until a payment term is chosen.
        assertFalse(ac_obs.fab_menu_fechar_prev.isEnabled());

        assertEquals("FOI SELECIONADA A CONDIÇÃO DE PAGAMENTO:\n\nA VISTA", escolherCondicao(0));
        // The long press saves the chosen term on the sale at once, before the sale is closed.
        assertEquals("1", Dados.valor("SELECT IDCDPG FROM PREVENDA"));
        assertTrue(ac_obs.fab_menu_fechar_prev.isEnabled());
        assertEquals("DINHEIRO", ac_obs.sp_portador.getSelectedItem());
        // The value field is prefilled with what is still unpaid, here the whole 11.00.
        assertEquals("11.00", ac_obs.ed_valor.getText().toString());
        adicionar("11.00", FUTURA);
        assertEquals("11.00", Tela.campo(Tela.linha(ac_obs.rv_mod_pagto, 0), R.id.tv_valor));

        nota.setText("PAGO NA ENTREGA");
        ac_obs.fab_menu_fechar_prev.performClick();
        // Closing finishes the screen; the assertions below wait for that first.
        Tela.esperarAte(obs::isFinishing);
        // Closing saves status F together with the note as it was edited, not the one loaded.
        assertEquals("F|PAGO NA ENTREGA", Dados.valor("SELECT STATUS||'|'||OBS FROM PREVENDA"));
        assertTrue(Dados.valor("SELECT LISTA_MOD_PAG FROM PREVENDA").startsWith("[{\"idportador\":\"1\",\"no_portador\":\"DINHEIRO\",\"valor\":\"11.00\""));
        // The receipt is checked through what was logged under the BluetoothPrintDriver tag.
        assertTrue(ShadowLog.getLogsForTag("BluetoothPrintDriver").stream()
                .anyMatch(l -> l.msg.contains("PRE-VENDA: 1\r\n") && l.msg.contains("TOTAL: 11.00\r\n")));
        // Stock is polled until it reaches 10 - 2 = 8, the stock row minus the item's quantity.
        Tela.esperarAte(() -> Double.valueOf(Dados.valor("SELECT QTDEESTOQUE FROM ESTOQUE")) == 8);
        // After closing, sales is back on its first tab, the sale list.
        assertEquals(0, ac_vendas.mViewPager.getCurrentItem());
    }

    @Test
    public void adicionarPagamentoRecusaDataValorEExcessoEDinheiroDispensaVencimento() {
        // Choosing 30 DIAS selects CHEQUE, whose entries need a due date.
        escolherCondicao(1);
        assertEquals("CHEQUE", ac_obs.sp_portador.getSelectedItem());
        // Each refusal below keeps the entry out: an impossible date (31 February), a past date, a
        // missing due date, a missing value, and 12, more than the 11.00 total.
        assertEquals("DATA DE VENCIMENTO INVÁLIDA.", recusa("11", "31/02/2030"));
        assertEquals("DATA DE VENCIMENTO MENOR QUE A DATA ATUAL.", recusa("11", "01/01/2020"));
        assertEquals("É NECESSÁRIO DIGITAR O VENCIMENTO!", recusa("11", ""));
        assertEquals("É NECESSÁRIO DIGITAR O VALOR!", recusa("", FUTURA));
        assertEquals("VALOR TOTAL DA(S) MODALIDADE(S) DE PAGAMENTO EXCEDEU O TOTAL DA VENDA.", recusa("12", FUTURA));
        // No entry was added, so the entry list still has no adapter.
        assertNull(ac_obs.rv_mod_pagto.getAdapter());

        // With DINHEIRO the empty due date is accepted and filled with today; the value left to
        // pay drops to 11 - 5 = 6.00.
        ac_obs.sp_portador.setSelection(0);
        adicionar("5", "");
        View entrada = Tela.linha(ac_obs.rv_mod_pagto, 0);
        assertEquals("DINHEIRO", Tela.campo(entrada, R.id.tv_portador));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), Tela.campo(entrada, R.id.tv_data_venc));
        assertEquals("6.00", ac_obs.ed_valor.getText().toString());
    }

    @Test
    public void entradaRemovidaPelaCaixaESomaDiferenteDoTotalImpedeFechar() {
        escolherCondicao(1);
        // 5 + 6 = 11 would match the total; removing the second entry through its check box leaves
        // 5.
        adicionar("5", FUTURA);
        adicionar("6", FUTURA);
        Tela.linha(ac_obs.rv_mod_pagto, 1).findViewById(R.id.cb_del_item).performClick();
        assertEquals(1, ac_obs.rv_mod_pagto.getAdapter().getItemCount());
        // A sum that differs from the sale total is refused, and the screen stays open with the
        // sale still 'A'.
        assertEquals("VALOR TOTAL DA(S) MODALIDADE(S) DE PAGAMENTO DIFERENTE DO TOTAL DA VENDA",
                Tela.mensagemApos(ac_obs.fab_menu_fechar_prev::performClick));
        assertFalse(obs.isFinishing());
        assertEquals("A", Dados.valor("SELECT STATUS FROM PREVENDA"));
    }

    @Test
    public void saldoSugeridoEToqueLongoSeguemAsEntradasDaLista() {
        escolherCondicao(1);
        adicionar("5", FUTURA);
        adicionar("3", FUTURA);
        // After 5 and 3 the suggested balance is 11 - 5 - 3 = 3.00; adding it makes the entries
        // total 11.
        assertEquals("3.00", ac_obs.ed_valor.getText().toString());
        adicionar("3", FUTURA);
        // A long press on the third entry removes it, leaving 8, so the entries no longer match
        // the 11.00 total and closing is refused.
        Tela.linha(ac_obs.rv_mod_pagto, 2).performLongClick();
        Tela.linha(ac_obs.rv_mod_pagto, 0);
        assertEquals(2, ac_obs.rv_mod_pagto.getChildCount());
        assertEquals("VALOR TOTAL DA(S) MODALIDADE(S) DE PAGAMENTO DIFERENTE DO TOTAL DA VENDA",
                Tela.mensagemApos(ac_obs.fab_menu_fechar_prev::performClick));
    }
}
