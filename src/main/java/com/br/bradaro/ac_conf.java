/*
 * Settings screen that loads configuration rows into form fields and static Variaveis fields, and
 * writes the form back on save. onCreate binds the views, registers this activity as the click
 * handler for the three FABs and the printer search button, then calls LerConf to fill the form.
 * SalvarConf first compares the typed email and password with the stored ones and clears imported
 * tables when either differs. It then writes each key through VerificarCONF followed by
 * GravarConfDB or AtualizarConfDB, and ends by calling LerConf again. Each database helper opens
 * and closes the database itself, and all of them reuse the shared cursor field.
 */
package com.br.bradaro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.br.bradaro.DAO.Licenca;
import com.br.bradaro.classes.DB;
import com.br.bradaro.classes.Threads_Operacoes;
import com.br.bradaro.funcoes.Funcoes;
import com.github.clans.fab.FloatingActionButton;

public class ac_conf extends AppCompatActivity implements View.OnClickListener {

    /**
     * "S"/"N" flags for the three switches, filled by SalvarConf from the switches and by LerConf
     * from stored rows.
     */
    private String hab_impressora;
    private String hab_estoque_positivo;
    private String hab_remessa;

    private Switch sw_hab_impressora;
    private Switch sw_hab_estoque_positivo;
    private Switch sw_hab_remessa;

    EditText ed_ip_servidor;
    /**
     * Holds the default discount percentage field; it is static, unlike the other inputs.
     */
    public static EditText edit_desc_conf;
    EditText ed_email_conta;
    EditText ed_senha_conta;
    RadioGroup rgOp;
    private EditText ed_mac_imp_blu_Elgin;
    private EditText ed_mac_imp_blu_Knup;
    private RadioGroup rgModelo_imp_blu;

    EditText edurl;

    Funcoes funcoes;
    DB DbMov;
    /**
     * Shared by LerConf, AtualizarConfDB, VerificarCONF and PuxarValorCONF; each one reassigns it
     * and closes it before returning normally.
     */
    Cursor cursor;
    Threads_Operacoes top;
    private Licenca licenca;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_conf);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        funcoes = new Funcoes(this);
        DbMov = new DB(this);
        top = new Threads_Operacoes(this);
        licenca = new Licenca(this);

        ed_ip_servidor = (EditText) findViewById(R.id.ed_ip_servidor);
        edit_desc_conf = (EditText) findViewById(R.id.ed_desc_conf);
        ed_email_conta = (EditText) findViewById(R.id.ed_email_conta);
        ed_senha_conta = (EditText) findViewById(R.id.ed_senha_conta);
        rgOp = (RadioGroup) findViewById(R.id.rgOpPreco);
        sw_hab_impressora = (Switch) findViewById(R.id.sw_hab_impressora);
        ed_mac_imp_blu_Elgin = (EditText) findViewById(R.id.ed_mac_imp_blu_Elgin);
        ed_mac_imp_blu_Knup = (EditText) findViewById(R.id.ed_mac_imp_blu_Knup);
        sw_hab_estoque_positivo = (Switch) findViewById(R.id.sw_hab_estoque_positivo);
        sw_hab_remessa = (Switch) findViewById(R.id.sw_hab_remessa);
        rgModelo_imp_blu = (RadioGroup) findViewById(R.id.rgModelo_imp_blu);

        Button but_buscar_imp_bema_wifi = (Button) findViewById(R.id.but_buscar_imp_bema_wifi);
        but_buscar_imp_bema_wifi.setOnClickListener(this);


        FloatingActionButton fab_menu_sair = (FloatingActionButton) findViewById(R.id.fab_menu_sair);
        fab_menu_sair.setOnClickListener(this);

        FloatingActionButton fab_menu_salvar_conf = (FloatingActionButton) findViewById(R.id.fab_menu_salvar_conf);
        fab_menu_salvar_conf.setOnClickListener(this);

        FloatingActionButton fab_menu_val_licenca = (FloatingActionButton) findViewById(R.id.fab_menu_val_licenca);
        fab_menu_val_licenca.setOnClickListener(this);

        // Fills the form and the Variaveis fields from the stored configuration as soon as the
        // views exist, since LerConf writes into these views.
        LerConf();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves settings by opening the login screen and finishing this one, so Back will not
            // return here.
            case R.id.fab_menu_sair:        //FAB MENU SAIR
                startActivity(new Intent(ac_conf.this, ac_login.class));
                finish();
                break;
            case R.id.fab_menu_salvar_conf:        //FAB MENU SALVAR CONFIGURAÇÃO
                SalvarConf();
                break;
            case R.id.fab_menu_val_licenca:        //FAB MENU VALIDAR LICENÇA
                // Validates with the email and password as currently typed, not the saved values,
                // together with the device id from Variaveis.
                licenca.ValidarLicenca(ed_email_conta.getText().toString(), ed_senha_conta.getText().toString(), Variaveis.DeviceID);
                break;
            default:
                break;
            // The model is read from Variaveis.modelo_imp_bluetooth, which only changes when
            // settings are loaded or saved. Switching the model radio without saving therefore has
            // no effect on this check. The device list opens only for "elgin" or "knup"; any other
            // model value does nothing.
            case R.id.but_buscar_imp_bema_wifi: //BOTAO BUSCAR IMPRESSORA

                if (Variaveis.modelo_imp_bluetooth.equals("elgin")) {
                    Intent intent = new Intent(ac_conf.this, DeviceListActivity.class);
                    startActivityForResult(intent, Variaveis.REQUEST_CONNECT_DEVICE);
                } else {
                    if (Variaveis.modelo_imp_bluetooth.equals("knup")) {
                        Intent intent = new Intent(ac_conf.this, DeviceListActivity.class);
                        startActivityForResult(intent, Variaveis.REQUEST_CONNECT_DEVICE);
                    }
                }


                break;


        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Variaveis.REQUEST_CONNECT_DEVICE) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen device address comes back in the
                // DeviceListActivity.EXTRA_DEVICE_ADDRESS extra. It lands in the MAC field of the
                // current model but is only persisted when the user saves.
                String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

                // Only the "elgin" and "knup" models put the address into a field; "bematech_wifi"
                // leaves both fields as they are.
                if (Variaveis.modelo_imp_bluetooth.equals("elgin")) {
                    ed_mac_imp_blu_Elgin.setText(address);
                } else if (Variaveis.modelo_imp_bluetooth.equals("knup")) {
                    ed_mac_imp_blu_Knup.setText(address);
                } else if (Variaveis.modelo_imp_bluetooth.equals("bematech_wifi")) {

                }
            }


        }
    }

    public void SalvarConf() {
        try {
            String IPSERVIDOR = ed_ip_servidor.getText().toString();
            String DESCONTO_PERC_PADRAO = edit_desc_conf.getText().toString();
            String EMAIL_CONTA = ed_email_conta.getText().toString();
            String SENHA_CONTA = ed_senha_conta.getText().toString();

            //VERIFICA SE ESTÁ MUDANDO O EMAIL DA CONTA OU A SENHA
            String EMAILCONTA_SALVO = PuxarValorCONF("CONFIGURACAO", "EMAIL_CONTA");
            String SENHACONTA_SALVO = PuxarValorCONF("CONFIGURACAO", "SENHA_CONTA");

            // Uses else if, so the tables are cleared and the message shown only once even when
            // both email and password changed.
            if (EMAIL_CONTA.equals(EMAILCONTA_SALVO) == false) {
                funcoes.MostrarMensagem("OCORREU UMA ALTERAÇÃO NO EMAIL DA CONTA.\nFOI NECESSÁRIO A EXCLUSÃO DOS DADOS NO DISPOSITIVO.\nREALIZE AS IMPORTAÇÕES NOVAMENTE.", 1);
                DbMov.Deletar_Todas_Tabelas_Imp();
            } else if (SENHA_CONTA.equals(SENHACONTA_SALVO) == false) {
                funcoes.MostrarMensagem("OCORREU UMA ALTERAÇÃO NA SENHA DA CONTA.\nFOI NECESSÁRIO A EXCLUSÃO DOS DADOS NO DISPOSITIVO.\nREALIZE AS IMPORTAÇÕES NOVAMENTE.", 1);
                DbMov.Deletar_Todas_Tabelas_Imp();
            }
            // Stays "" when none of the three price radios is checked, and "" is then stored as
            // TIPO_PRECO_PRODUTO.
            String OPPRECO = "";

            if (rgOp.getCheckedRadioButtonId() == R.id.rgitem1) {
                OPPRECO = "GONDOLA";

            }
            if (rgOp.getCheckedRadioButtonId() == R.id.rgitem2) {
                OPPRECO = "PRAZO";

            }
            if (rgOp.getCheckedRadioButtonId() == R.id.rgitem3) {
                OPPRECO = "REVENDA";

            }

            // The MAC addresses are copied into Variaveis before saving because the writes below
            // take them from there, not from the fields.
            Variaveis.end_mac_imp_blu_Elgin = ed_mac_imp_blu_Elgin.getText().toString();
            Variaveis.end_mac_imp_blu_Knup = ed_mac_imp_blu_Knup.getText().toString();

            if (sw_hab_impressora.isChecked()) {
                hab_impressora = "S";
            } else {
                hab_impressora = "N";
            }
            // If neither model radio is checked, Variaveis.modelo_imp_bluetooth keeps its previous
            // value, and that value is what gets saved.
            if (rgModelo_imp_blu.getCheckedRadioButtonId() == R.id.rgit_mod_elgin) {
                Variaveis.modelo_imp_bluetooth = "elgin";
            }
            if (rgModelo_imp_blu.getCheckedRadioButtonId() == R.id.rgit_mod_knup) {
                Variaveis.modelo_imp_bluetooth = "knup";
            }

            if (sw_hab_estoque_positivo.isChecked()) {
                hab_estoque_positivo = "S";
            } else {
                hab_estoque_positivo = "N";

            }

            if (sw_hab_remessa.isChecked()) {
                hab_remessa = "S";

            } else {
                hab_remessa = "N";
            }

            //Mandamos gravar o IP do servidor da conexão
            if (VerificarCONF("CONFIGURACAO", "IPSERVIDOR") == false) {
                GravarConfDB("CONFIGURACAO", "IPSERVIDOR", IPSERVIDOR, false);
            } else {
                AtualizarConfDB("CONFIGURACAO", "IPSERVIDOR", IPSERVIDOR, false);
            }

            if (VerificarCONF("CONFIGURACAO", "EMAIL_CONTA") == false) {
                GravarConfDB("CONFIGURACAO", "EMAIL_CONTA", EMAIL_CONTA, false);
            } else {
                AtualizarConfDB("CONFIGURACAO", "EMAIL_CONTA", EMAIL_CONTA, false);
            }

            if (VerificarCONF("CONFIGURACAO", "SENHA_CONTA") == false) {
                GravarConfDB("CONFIGURACAO", "SENHA_CONTA", SENHA_CONTA, false);
            } else {
                AtualizarConfDB("CONFIGURACAO", "SENHA_CONTA", SENHA_CONTA, false);
            }

            if (VerificarCONF("CONFIGURACAO", "DESCONTO_PERC_PADRAO") == false) {
                GravarConfDB("CONFIGURACAO", "DESCONTO_PERC_PADRAO", DESCONTO_PERC_PADRAO, false);
            } else {
                AtualizarConfDB("CONFIGURACAO", "DESCONTO_PERC_PADRAO", DESCONTO_PERC_PADRAO, false);
            }

            if (VerificarCONF("CONFIGURACAO", "TIPO_PRECO_PRODUTO") == false) {
                GravarConfDB("CONFIGURACAO", "TIPO_PRECO_PRODUTO", OPPRECO, false);
            } else {
                AtualizarConfDB("CONFIGURACAO", "TIPO_PRECO_PRODUTO", OPPRECO, false);
            }


            if (VerificarCONF("CONFIGURACAO", "HAB_IMPRESSORA") == false) {
                GravarConfDB("CONFIGURACAO", "HAB_IMPRESSORA", hab_impressora, false);
            } else {
                AtualizarConfDB("CONFIGURACAO", "HAB_IMPRESSORA", hab_impressora, false);
            }

            if (VerificarCONF("CONFIGURACAO", "MODELO_IMP_BLUETOOTH") == false) {
                GravarConfDB("CONFIGURACAO", "MODELO_IMP_BLUETOOTH", Variaveis.modelo_imp_bluetooth, false);
            } else {
                AtualizarConfDB("CONFIGURACAO", "MODELO_IMP_BLUETOOTH", Variaveis.modelo_imp_bluetooth, false);

            }

            // The Elgin address is stored under END_MAC_IMP_BLUETOOTH with no suffix, while Knup
            // uses END_MAC_IMP_BLUETOOTH_KNUP. LerConf maps both keys back the same way.
            if (VerificarCONF("CONFIGURACAO", "END_MAC_IMP_BLUETOOTH") == false) {
                GravarConfDB("CONFIGURACAO", "END_MAC_IMP_BLUETOOTH", Variaveis.end_mac_imp_blu_Elgin, false);
            } else {
                AtualizarConfDB("CONFIGURACAO", "END_MAC_IMP_BLUETOOTH", Variaveis.end_mac_imp_blu_Elgin, false);

            }

            if (VerificarCONF("CONFIGURACAO", "END_MAC_IMP_BLUETOOTH_KNUP") == false) {
                GravarConfDB("CONFIGURACAO", "END_MAC_IMP_BLUETOOTH_KNUP", Variaveis.end_mac_imp_blu_Knup, false);
            } else {
                AtualizarConfDB("CONFIGURACAO", "END_MAC_IMP_BLUETOOTH_KNUP", Variaveis.end_mac_imp_blu_Knup, false);

            }

            if (VerificarCONF("CONFIGURACAO", "HAB_ESTOQUE_POSITIVO") == false) {
                GravarConfDB("CONFIGURACAO", "HAB_ESTOQUE_POSITIVO", hab_estoque_positivo, false);
            } else {
                AtualizarConfDB("CONFIGURACAO", "HAB_ESTOQUE_POSITIVO", hab_estoque_positivo, false);
            }

            if (VerificarCONF("CONFIGURACAO", "HAB_REMESSA") == false) {
                GravarConfDB("CONFIGURACAO", "HAB_REMESSA", hab_remessa, false);
            } else {
                AtualizarConfDB("CONFIGURACAO", "HAB_REMESSA", hab_remessa, false);
            }

            // Shown whenever the loop reaches here. GravarConfDB and AtualizarConfDB swallow their
            // own exceptions, so a failed single write does not stop this message.
            funcoes.MostrarMensagem("CONFIGURAÇÃO REALIZADA COM SUCESSO", 1);
            // Re-reading sets Variaveis.URL, TipoPreco, desconto_perc_padrao and the hab_* fields,
            // which the save above does not touch.
            LerConf();

        } catch (Exception e) {
        }
    }

    public String LerConf() {
        try {

            DbMov.abreoucriabanco();
            // Reads the entire configuration table and dispatches each row by its CAMPOCONF name;
            // rows with other names are ignored.
            cursor = DbMov.db.rawQuery("select * from " + Variaveis.tab_conf, null);
            int cont = cursor.getCount();
            // On an empty table moveToFirst fails and isAfterLast is true, so the loop body never
            // runs and no field or Variaveis value is changed.
            cursor.moveToFirst();
            String IPSERV = "";
            String EMAIL_CONTA = "";
            String SENHA_CONTA = "";
            while (cursor.isAfterLast() == false) {

                if (cursor.getString(cursor.getColumnIndex("CAMPOCONF")).equals("IPSERVIDOR")) {
                    IPSERV = cursor.getString(cursor.getColumnIndex("VALOR"));
                    ed_ip_servidor.setText(IPSERV);
                }
                if (cursor.getString(cursor.getColumnIndex("CAMPOCONF")).equals("EMAIL_CONTA")) {
                    EMAIL_CONTA = cursor.getString(cursor.getColumnIndex("VALOR"));
                    ed_email_conta.setText(EMAIL_CONTA);
                }
                if (cursor.getString(cursor.getColumnIndex("CAMPOCONF")).equals("SENHA_CONTA")) {
                    SENHA_CONTA = cursor.getString(cursor.getColumnIndex("VALOR"));
                    ed_senha_conta.setText(SENHA_CONTA);
                }
                if (cursor.getString(cursor.getColumnIndex("CAMPOCONF")).equals("DESCONTO_PERC_PADRAO")) {
                    String DESCONTO_PERC_PADRAO = "";
                    DESCONTO_PERC_PADRAO = cursor.getString(cursor.getColumnIndex("VALOR"));
                    edit_desc_conf.setText(DESCONTO_PERC_PADRAO);
                    //Colocar a String em uma variavel para poder ser utilizada
                    //em outras Activitys sem precisar fazer uma consulta no DB
                    Variaveis.desconto_perc_padrao = DESCONTO_PERC_PADRAO;
                }
                if (cursor.getString(cursor.getColumnIndex("CAMPOCONF")).equals("TIPO_PRECO_PRODUTO")) {
                    String VALOR = cursor.getString(cursor.getColumnIndex("VALOR"));
                    Variaveis.TipoPreco = VALOR;
                    // A stored value other than these three leaves the price radio group as it
                    // was, but Variaveis.TipoPreco still receives it.
                    if (VALOR.equals("GONDOLA"))
                        rgOp.check(R.id.rgitem1);
                    if (VALOR.equals("PRAZO"))
                        rgOp.check(R.id.rgitem2);
                    if (VALOR.equals("REVENDA"))
                        rgOp.check(R.id.rgitem3);
                }
                if (cursor.getString(cursor.getColumnIndex("CAMPOCONF")).equals("HAB_IMPRESSORA")) {
                    hab_impressora = cursor.getString(cursor.getColumnIndex("VALOR"));
                    // Any value other than "S", including "N" or "", turns the switch off.
                    if (hab_impressora.equals("S")) {
                        sw_hab_impressora.setChecked(true);
                    } else {
                        sw_hab_impressora.setChecked(false);
                    }
                    Variaveis.hab_impressora_bluetooth = hab_impressora;
                }
                if (cursor.getString(cursor.getColumnIndex("CAMPOCONF")).equals("MODELO_IMP_BLUETOOTH")) {
                    Variaveis.modelo_imp_bluetooth = cursor.getString(cursor.getColumnIndex("VALOR"));
                    if (Variaveis.modelo_imp_bluetooth.equals("elgin")) {
                        rgModelo_imp_blu.check(R.id.rgit_mod_elgin);
                    }
                    if (Variaveis.modelo_imp_bluetooth.equals("knup")) {
                        rgModelo_imp_blu.check(R.id.rgit_mod_knup);
                    }
                }
                if (cursor.getString(cursor.getColumnIndex("CAMPOCONF")).equals("END_MAC_IMP_BLUETOOTH_KNUP")) {
                    Variaveis.end_mac_imp_blu_Knup = cursor.getString(cursor.getColumnIndex("VALOR"));
                    ed_mac_imp_blu_Knup.setText(Variaveis.end_mac_imp_blu_Knup);
                }
                if (cursor.getString(cursor.getColumnIndex("CAMPOCONF")).equals("END_MAC_IMP_BLUETOOTH")) {
                    Variaveis.end_mac_imp_blu_Elgin = cursor.getString(cursor.getColumnIndex("VALOR"));
                    ed_mac_imp_blu_Elgin.setText(Variaveis.end_mac_imp_blu_Elgin);
                }
                if (cursor.getString(cursor.getColumnIndex("CAMPOCONF")).equals("HAB_REMESSA")) {
                    hab_remessa = cursor.getString(cursor.getColumnIndex("VALOR"));
                    if (hab_remessa.equals("S")) {
                        sw_hab_remessa.setChecked(true);
                    } else {
                        sw_hab_remessa.setChecked(false);
                    }
                    Variaveis.hab_remessa = hab_remessa;
                }
                if (cursor.getString(cursor.getColumnIndex("CAMPOCONF")).equals("HAB_ESTOQUE_POSITIVO")) {
                    hab_estoque_positivo = cursor.getString(cursor.getColumnIndex("VALOR"));
                    if (hab_estoque_positivo.equals("S")) {
                        sw_hab_estoque_positivo.setChecked(true);
                    } else {
                        sw_hab_estoque_positivo.setChecked(false);
                    }
                    Variaveis.hab_estoque_positivo = hab_estoque_positivo;
                }


                // Assigned once per row, so the final value is the IPSERVIDOR value wherever that
                // row sits. If the table has no such row, it ends as "".
                Variaveis.URL = IPSERV;
                cursor.moveToNext();
            }
            cursor.close();
            DbMov.fechabanco();

            return "";

        } catch (Exception e) {
            DbMov.fechabanco();
            return "";
        }
    }

    public String GravarConfDB(String CABECALHO, String CAMPO, String VALOR, Boolean MENSAGEM) {
        try {
            DbMov.abreoucriabanco();
            // The column list comes from Variaveis.Insert_Campos_Conf, and the three values are
            // bound in order as CABECALHO, CAMPO, VALOR.
            String strsql = "INSERT INTO " + Variaveis.tab_conf + Variaveis.Insert_Campos_Conf + " VALUES (?,?,?)";
            DbMov.db.execSQL(strsql, new Object[]{CABECALHO, CAMPO, VALOR});
            DbMov.fechabanco();
            // Every call from SalvarConf passes false, so the save shows only its single summary
            // message.
            if (MENSAGEM) {
                funcoes.MostrarMensagem("Operação Realizada Com Sucesso", 2);
            }

            return "";
        } catch (Exception e) {
            return "";
        }
    }

    public String AtualizarConfDB(String CABECALHO, String CAMPO, String VALOR, Boolean MENSAGEM) {
        try {

            DbMov.abreoucriabanco();
            cursor = DbMov.db.rawQuery("select * from " + Variaveis.tab_conf, null);
            int cont = cursor.getCount();

            cursor.moveToFirst();

            // Matches on CABECALHO and CAMPOCONF and rewrites both with the same values, so in
            // effect only VALOR changes. When no row matches, nothing is written.
            DbMov.db.execSQL("update " + Variaveis.tab_conf + " set CABECALHO=?,CAMPOCONF=?,VALOR=? where CABECALHO=? and CAMPOCONF=?",
                    new Object[]{CABECALHO, CAMPO, VALOR, CABECALHO, CAMPO});
            cursor.close();
            DbMov.fechabanco();
            if (MENSAGEM) {
                funcoes.MostrarMensagem("Operação Realizada Com Sucesso", 2);
            }

            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns true when at least one row has both the given header and field name.
     */
    public boolean VerificarCONF(String CABECALHO, String CAMPO) {
        try {
            boolean Achou = false;
            DbMov.abreoucriabanco();

            // The single string "CABECALHO,CAMPOCONF,VALOR" acts as the whole column list in the
            // generated select.
            cursor = DbMov.db.query(Variaveis.tab_conf, new String[]{"CABECALHO,CAMPOCONF,VALOR"},
                    "CABECALHO=? AND CAMPOCONF=?", new String[]{CABECALHO, CAMPO}, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                String CabecalhoCursor = cursor.getString(cursor.getColumnIndex("CABECALHO"));
                String CampoCursor = cursor.getString(cursor.getColumnIndex("CAMPOCONF"));
                Achou = true;
            }
            cursor.close();
            DbMov.fechabanco();
            return Achou;
        } catch (Exception e) {
            // An error reports the key as absent, which sends SalvarConf down the insert path.
            DbMov.fechabanco();
            return false;
        }
    }

    /**
     * Returns VALOR of the first row matching header and field, or "" when none matches or the
     * query fails.
     */
    public String PuxarValorCONF(String CABECALHO, String CAMPO) {
        String valor = "";
        try {
            DbMov.abreoucriabanco();

            cursor = DbMov.db.query(Variaveis.tab_conf, new String[]{"CABECALHO,CAMPOCONF,VALOR"},
                    "CABECALHO=? AND CAMPOCONF=?", new String[]{CABECALHO, CAMPO}, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();


                valor = cursor.getString(cursor.getColumnIndex("VALOR"));

            }
            cursor.close();
            DbMov.fechabanco();
            return valor;
        } catch (Exception e) {
            DbMov.fechabanco();
            return "";
        }
    }


}
