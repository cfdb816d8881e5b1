/*
 * Keeps a local portador table (code, name, type) in step with a SOAP service and fills the
 * portador spinner of ac_obs. ImportarPortador downloads the list on a worker thread, clears the
 * table before the first record, inserts each record through GravarPortador and updates a progress
 * bar. MostrarPortadorSpinner reads the table on a worker thread into the static l_portador list
 * and a list of names, then binds an adapter on the UI thread. Puxar_NomePortador looks up a name
 * by code. Each database method opens and closes the connection itself.
 */
package com.br.bradaro.DAO;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;

import com.br.bradaro.DTO.Tb_Portador;
import com.br.bradaro.R;
import com.br.bradaro.Variaveis;
import com.br.bradaro.ac_obs;
import com.br.bradaro.classes.DB;
import com.br.bradaro.funcoes.Funcoes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Portador {

    /**
     * Filled in the same loop and order as the spinner names, so spinner position i matches
     * l_portador.get(i).
     */
    public static ArrayList<Tb_Portador> l_portador;
    public static ArrayAdapter<String> arrayAdapter;
    /**
     * Stays null until the first read; the UI callback uses it to decide whether to show the "no
     * portador" message.
     */
    private ArrayList<Tb_Portador> tab_ret = null;

    // definirr Variaveis
    private Context context;
    ProgressDialog pd;
    DB DbMov;
    Cursor cursor;
    private List<String>            listaPortador = new ArrayList<String>();
    Funcoes f;

    public Portador(Context context) {
        this.context = context;
        f = new Funcoes(context);
        DbMov = new DB(context);
    }

    public void Deletar_Todos_Portadores() {
        try {
            DbMov.abreoucriabanco();

            String query = "DELETE FROM " + Variaveis.tab_portador;
            DbMov.db.execSQL(query);

        } catch (Exception e) {
            f.MostrarMensagem("Erro ao deletar registro",1);
        }
        DbMov.fechabanco();
    }

    /**
     * Opens and closes the database for each row, so importing n records opens it n times.
     */
    public void GravarPortador(String co_portador, String nome, String tipo)
    {
        try {
            DbMov.abreoucriabanco();

            ContentValues a = new ContentValues();
            a.put("CO_PORTADOR", co_portador);
            a.put("NO_PORTADOR", nome);
            a.put("TIPO", tipo);

            DbMov.db.insert(Variaveis.tab_portador, null, a);
        }catch (Exception e){
            f.MostrarMensagem("Erro ao gravar registro",1);
        }
        DbMov.fechabanco();
    }


    /**
     * The lists are rebuilt on each call so rows from an earlier load do not pile up. When the
     * table has no rows, moveToFirst leaves the cursor after the last row, the loop never runs,
     * and the empty message is shown.
     */
    public void MostrarPortadorSpinner() {


        new Thread() {
            public void run() {
                try {
                    DbMov.abreoucriabanco();
                    String query = "select * from " + Variaveis.tab_portador ;
                    cursor = DbMov.db.rawQuery(query, null);
                    int nroCampos = cursor.getCount();
                    cursor.moveToFirst();
                    tab_ret = new ArrayList<Tb_Portador>();
                    l_portador = new ArrayList<Tb_Portador>();

                    listaPortador = new ArrayList<String>();

                    while (cursor.isAfterLast() == false) {
                        Tb_Portador a = new Tb_Portador();
                        a.setCo_portador(cursor.getString(cursor.getColumnIndex("CO_PORTADOR")));
                        a.setNo_portador(cursor.getString(cursor.getColumnIndex("NO_PORTADOR")));
                        a.setTipo(cursor.getString(cursor.getColumnIndex("TIPO")));

                        listaPortador.add(a.getNo_portador());
                        tab_ret.add(a);
                        l_portador.add(a);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }catch (Exception e){

                }
                DbMov.fechabanco();

                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        // The null check covers a failure before tab_ret was first assigned.
                        if (tab_ret == null || tab_ret.size() == 0) {
                            f.MostrarMensagem("NÃO HÁ PORTADOR NO MOMENTO.", 1);
                        } else {
                            arrayAdapter = new ArrayAdapter<String>(context,R.layout.support_simple_spinner_dropdown_item,listaPortador);
                            arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            ac_obs.sp_portador.setAdapter(arrayAdapter);
                        }
                    }
                });
            }
        }.start();
    }

    public void ImportarPortador(final String email_empresa, final String senha)  {

        pd = new ProgressDialog(context);
        pd.setCancelable(true);
        pd.setIndeterminate(false);
        pd.setIcon(R.drawable.icone_bradaro_modificado);
        // The maximum stays 0 until the record count is known.
        pd.setMax(0);
        pd.setProgress(0);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle("BradaRo");
        pd.setMessage("Aguarde...\n\nImportando Portador.");
        pd.show();


        new Thread() {
            ArrayList<Tb_Portador> obj_lista = null;
            boolean erro = false;

            public void run() {

                try {

                    SoapObject request = new SoapObject("http://tempuri.org/", "PuxarPortador");

                    request.addProperty("email_empresa", email_empresa);
                    request.addProperty("senha", senha);
                    request.addProperty("SenhaAcesso", Variaveis.SenhaAcessoWebService);

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);

                    // Uses Variaveis.URL, not the URL the licence calls use.
                    HttpTransportSE transporte = new HttpTransportSE(Variaveis.URL);
                    transporte.call("http://tempuri.org/PuxarPortador", envelope);
                    Object Resultado = envelope.getResponse();

                    obj_lista = new ArrayList<Tb_Portador>();

                    JSONArray jArray = new JSONArray(Resultado.toString());

                    pd.setMax(jArray.length());

                    for (int i = 0; i < jArray.length(); i++) {
                        // Deletion happens only when at least one record arrived, so an empty
                        // reply keeps the existing portadores.
                        if(i == 0){
                            Deletar_Todos_Portadores();
                        }

                        JSONObject json_data = new JSONObject(jArray.getString(i));

                        String Co_portador = json_data.getString("Co_portador");
                        String No_portador = json_data.getString("No_portador");
                        String Tipo = json_data.getString("Tipo");

                        Tb_Portador obj = new Tb_Portador();

                        obj.setCo_portador(Co_portador);
                        obj.setNo_portador(No_portador);
                        obj.setTipo(Tipo);

                        obj_lista.add(obj);


                        // Each pass adds exactly one item, so index i is the object just built.
                        GravarPortador(obj_lista.get(i).getCo_portador(), obj_lista.get(i).getNo_portador(), obj_lista.get(i).getTipo());

                        // Goes up to length - 1 before the dialog is dismissed.
                        pd.setProgress(i);
                    }
                    pd.dismiss();
                } catch (Exception e) {
                    // Set on any failure, including bad JSON. Rows written before the failure
                    // stay, since the old ones are already deleted.
                    erro = true;
                    pd.dismiss();
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();

                        // An error is checked first, then an empty import; success is reported
                        // otherwise.
                        if (erro) {
                            f.MostrarMensagem("ERRO NA IMPORTAÇÃO DE PORTADOR.", 1);
                        } else if (obj_lista == null || obj_lista.size() == 0) {
                            f.MostrarMensagem("NÃO HOUVE PORTADOR NESTA IMPORTAÇÃO.", 1);
                        } else {
                            f.MostrarMensagem("IMPORTAÇÃO REALIZADA COM SUCESSO.", 1);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Looks up the name for the trimmed code and returns it trimmed. It returns "" when no row
     * matches or on any error, including a null code.
     */
    public String Puxar_NomePortador(String codigo) {
        String rcodigo = "";
        try {


            DbMov.abreoucriabanco();
            cursor = DbMov.db.query(Variaveis.tab_portador, new String[]{"NO_PORTADOR"}, "CO_PORTADOR = ?", new String[]{codigo.trim()}, null, null, null);
            int nroCampos = cursor.getCount();
            cursor.moveToFirst();

            if (nroCampos > 0) {
                rcodigo = cursor.getString(cursor.getColumnIndex("NO_PORTADOR"));
            }
            cursor.close();
        } catch (Exception e) {

        }
        DbMov.fechabanco();
        return rcodigo.trim();
    }
}
