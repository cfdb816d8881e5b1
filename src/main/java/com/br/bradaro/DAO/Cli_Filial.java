/*
 * Replaces the local table of client branches with the list a SOAP web service returns.
 * PuxarCliFilial runs the request on a new thread and parses the reply as a JSON array. It clears
 * the table at the first element, then stores each element through GravarCliFilial.
 * Deletar_Todos_Reg and GravarCliFilial each open and close the database themselves, so every
 * stored record costs one open and one close.
 */
package com.br.bradaro.DAO;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.br.bradaro.DTO.Tb_Cli_Filial;
import com.br.bradaro.Variaveis;
import com.br.bradaro.classes.DB;
import com.br.bradaro.funcoes.Funcoes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Cli_Filial {
    ProgressDialog pd;
    private Context context;
    Funcoes f;
    DB DbMov;
    Cursor cursor;

    public Cli_Filial(Context passedInContext) {
        context = passedInContext;
        f = new Funcoes(context);
        DbMov = new DB(context);
    }

    /**
     * Removes every row of the branch table. A failure shows an error message, and the database is
     * closed afterwards in both cases.
     */
    public void Deletar_Todos_Reg() {
        try {
            DbMov.abreoucriabanco();
            String Sql = "DELETE FROM " + Variaveis.tab_cli_filial;
            DbMov.db.execSQL(Sql);
        } catch (Exception ex) {
            f.MostrarMensagem("Erro ao deletar registro", 1);
        }
        DbMov.fechabanco();
    }

    /**
     * Opens the database, inserts one row from the thirteen values and closes it again.
     * SQLiteDatabase.insert reports a rejected row by returning -1 instead of throwing, so the
     * catch mainly covers a failure to open the database.
     */
    public void GravarCliFilial(int CO_USUARIO, String NU_CNPJ_CPF, String NO_USUARIO, String DS_EMAIL,
                                String NO_LOGRADOURO, int NU_NUMERO, String NO_BAIRRO, String NO_CIDADE, String SG_UF,
                                String NU_CEP, String NU_CEL, String NU_TEL, String NO_CONTATO) {
        try {
            DbMov.abreoucriabanco();
            ContentValues dados_cli_filial = new ContentValues();
            dados_cli_filial.put("CO_USUARIO", CO_USUARIO);
            dados_cli_filial.put("NU_CNPJ_CPF", NU_CNPJ_CPF);
            dados_cli_filial.put("NO_USUARIO", NO_USUARIO);
            dados_cli_filial.put("DS_EMAIL", DS_EMAIL);
            dados_cli_filial.put("NO_LOGRADOURO", NO_LOGRADOURO);
            dados_cli_filial.put("NU_NUMERO", NU_NUMERO);
            dados_cli_filial.put("NO_BAIRRO", NO_BAIRRO);
            dados_cli_filial.put("NO_CIDADE", NO_CIDADE);
            dados_cli_filial.put("SG_UF", SG_UF);
            dados_cli_filial.put("NU_CEP", NU_CEP);
            dados_cli_filial.put("NU_CEL", NU_CEL);
            dados_cli_filial.put("NU_TEL", NU_TEL);
            dados_cli_filial.put("NO_CONTATO", NO_CONTATO);

            DbMov.db.insert(Variaveis.tab_cli_filial, null, dados_cli_filial);
        } catch (Exception ex) {
            f.MostrarMensagem("Erro ao gravar item_lista_item_prevenda...", 1);
        }
        DbMov.fechabanco();
    }

    /**
     * Sends the company email and password, together with Variaveis.SenhaAcessoWebService, to the
     * PuxarUsuario operation at Variaveis.URL. It returns at once; all the work happens on the
     * started thread, including the database writes.
     */
    public void PuxarCliFilial(String email_empresa, String senha) {
        new Thread() {
            ArrayList<Tb_Cli_Filial> obj_lista = null;

            public void run() {
                try {
                    SoapObject Solicitacao = new SoapObject("http://tempuri.org/", "PuxarUsuario");
                    Solicitacao.addProperty("email_empresa", email_empresa);
                    Solicitacao.addProperty("senha", senha);
                    Solicitacao.addProperty("SenhaAcesso", Variaveis.SenhaAcessoWebService);

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.setOutputSoapObject(Solicitacao);
                    // With dotNet set, ksoap2 encodes the request the way a .NET SOAP service
                    // expects, including namespaced parameters.
                    envelope.dotNet = true;
                    HttpTransportSE trasporte = new HttpTransportSE(Variaveis.URL);
                    trasporte.call("http://tempuri.org/PuxarUsuario", envelope);

                    Object retorno = envelope.getResponse();
                    // A reply of 30 characters or fewer counts as holding no records. The thread
                    // returns here, so the table keeps its old rows and the UI-thread step at the
                    // end never runs.
                    if (retorno.toString().length() <= 30)
                        return;
                    this.obj_lista = new ArrayList<Tb_Cli_Filial>();
                    JSONArray jArray = new JSONArray(retorno.toString());
                    for (int i = 0; i < jArray.length(); i++) {
                        // The table is cleared only once a first element exists, so an empty array
                        // leaves the existing rows untouched. If a later element fails, only the
                        // rows stored before it remain.
                        if (i == 0)
                            Deletar_Todos_Reg();
                        JSONObject json_data = new JSONObject(jArray.getString(i));
                        Tb_Cli_Filial clif = new Tb_Cli_Filial();
                        // getInt and getString throw on a missing or mistyped key. That ends the
                        // loop through the catch below, with the earlier elements already saved.
                        clif.setCO_USUARIO(json_data.getInt("Co_Usuario"));
                        clif.setNU_CNPJ_CPF(json_data.getString("Nu_Cnpj_Cpf"));
                        clif.setNO_USUARIO(json_data.getString("No_Usuario"));
                        clif.setDS_EMAIL(json_data.getString("Ds_Email"));
                        clif.setNO_LOGRADOURO(json_data.getString("No_Logradouro"));
                        clif.setNU_NUMERO(json_data.getInt("Nu_Numero"));
                        clif.setNO_BAIRRO(json_data.getString("No_Bairro"));
                        clif.setNO_CIDADE(json_data.getString("No_Cidade"));
                        clif.setSG_UF(json_data.getString("Sg_Uf"));
                        clif.setNU_CEP(json_data.getString("Nu_Cep"));
                        clif.setNU_CEL(json_data.getString("Nu_Cel"));
                        clif.setNU_TEL(json_data.getString("Nu_Tel"));
                        clif.setNO_CONTATO(json_data.getString("No_Contato"));

                        obj_lista.add(clif);

                        // Each pass adds exactly one element before this call, so obj_lista.get(i)
                        // is always the clif built just above.
                        GravarCliFilial(obj_lista.get(i).getCO_USUARIO(), obj_lista.get(i).getNU_CNPJ_CPF(),
                                obj_lista.get(i).getNO_USUARIO(), obj_lista.get(i).getDS_EMAIL(),
                                obj_lista.get(i).getNO_LOGRADOURO(), obj_lista.get(i).getNU_NUMERO(),
                                obj_lista.get(i).getNO_BAIRRO(), obj_lista.get(i).getNO_CIDADE(),
                                obj_lista.get(i).getSG_UF(), obj_lista.get(i).getNU_CEP(),
                                obj_lista.get(i).getNU_CEL(), obj_lista.get(i).getNU_TEL(),
                                obj_lista.get(i).getNO_CONTATO());
                    }
                } catch (Exception ex) {
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        if (obj_lista != null) {
                            obj_lista.size();
                        }
                    }
                });
            }
        }.start();
    }

}
