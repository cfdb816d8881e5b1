/*
 * Checks this device's licence against a SOAP web service and copies the answers into a local
 * licence table. ValidarLicenca asks the service for a result code on a worker thread. A code of
 * "1" leads it into PuxarDataValidade, which stores the first expiry date returned through
 * GravarDataValidade. The two background variants store status or expiry without a dialog, and
 * they skip all work while the shared flags in Variaveis show another background job or the main
 * product import running. ChecarStatusLicenca and ChecarLicenca read the stored values back
 * through the main database connection, while the writers use the secondary one. Results reach the
 * screen through runOnUiThread, so the context must be an Activity.
 */
package com.br.bradaro.DAO;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.br.bradaro.Variaveis;
import com.br.bradaro.ac_login;
import com.br.bradaro.classes.DB;
import com.br.bradaro.funcoes.Funcoes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Licenca {

    /**
     * Must be an Activity, because each worker thread casts it to post its result back to the UI
     * thread.
     */
    private Context context;
    /**
     * Shared by ValidarLicenca and PuxarDataValidade. The second method replaces the reference
     * after the first has dismissed its dialog in its UI callback.
     */
    private ProgressDialog pd;
    DB DbMov;
    Funcoes f;
    /**
     * Used only by ChecarStatusLicenca; the other queries keep their cursors local.
     */
    Cursor cursor;

    public Licenca(Context context) {
        this.context = context;
        f = new Funcoes(context);
        DbMov = new DB(context);
    }

    /**
     * Sends the credentials, device code and system code 2 to the service and maps the reply. "-1"
     * means no licence, "1" starts the expiry download, "2" is a failure and "3" means the licence
     * is already in force. Any other reply shows no message.
     */
    public void ValidarLicenca (final String email_empresa, final String senha, final String co_dispositivo) {

        pd = ProgressDialog.show(context, "BradaRo", "Aguarde... Validando Licença", false, true);
        // show() was called with cancelable true. This overrides it, so the user cannot dismiss
        // the dialog while the call runs.
        pd.setCancelable(false);

        new Thread() {
            // Starts as "0", which matches no branch. If the call throws, the dialog simply closes
            // with no message.
            String ret = "0";

            public void run() {
                try {

                    SoapObject request = new SoapObject("http://tempuri.org/", "ValidarLicenca");
                    request.addProperty("email_empresa", email_empresa);
                    request.addProperty("senha", senha);
                    request.addProperty("co_dispositivo", co_dispositivo);
                    request.addProperty("co_sistema", 2);
                    request.addProperty("SenhaAcesso", Variaveis.SenhaAcessoWebService);

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    // Makes ksoap2 encode the envelope the way a .NET web service expects. The
                    // namespace and the SOAP action must match the service's method name.
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);

                    HttpTransportSE transporte = new HttpTransportSE(Variaveis.url_webservice_nuvem);
                    transporte.call("http://tempuri.org/ValidarLicenca", envelope);
                    // The reply is compared as text against the known codes.
                    ret = envelope.getResponse().toString();

                } catch (Exception e) {
                    pd.dismiss();
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();

                        if (ret.equals("-1")) {
                            f.MostrarMensagem("NÃO EXISTE LICENÇA PARA ESTA CONTA DE USUÁRIO.",1);
                        } else if(ret.equals("1")){
                            // The licence was accepted, so the expiry date is fetched next under a
                            // new dialog of its own.
                            PuxarDataValidade(email_empresa, senha, co_dispositivo);
                        } else if(ret.equals("2")){
                            f.MostrarMensagem("NÃO FOI POSSÍVEL VALIDAR LICENÇA.",1);
                        } else if(ret.equals("3")){
                            f.MostrarMensagem("A LICENÇA PARA ESTE DISPOSITIVO ESTA EM VIGOR.",1);
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * Fetches the expiry as a JSON array and stores Data_validade from the first record. Success
     * is reported only when a record was read and handed to GravarDataValidade. That method
     * catches its own database errors, so the flag means a date was received.
     */
    public void PuxarDataValidade(final String email_empresa, final String senha,final String co_dispositivo) {

        pd = ProgressDialog.show(context, "BradaRo", "Aguarde... Gravando Licença no Dispositivo", false, true);
        pd.setCancelable(false);

        new Thread() {

            boolean gravou_dt_validade = false;
            public void run() {
                try {

                    SoapObject request = new SoapObject("http://tempuri.org/", "PuxarDataValidade");

                    request.addProperty("email_empresa", email_empresa);
                    request.addProperty("senha", senha);
                    request.addProperty("co_dispositivo", co_dispositivo);
                    request.addProperty("co_sistema", 2);
                    request.addProperty("SenhaAcesso", Variaveis.SenhaAcessoWebService);

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);

                    HttpTransportSE transporte = new HttpTransportSE(Variaveis.url_webservice_nuvem);
                    transporte.call("http://tempuri.org/PuxarDataValidade", envelope);
                    Object Resultado = (Object) envelope.getResponse();

                    // An empty array leaves gravou_dt_validade false, which shows the failure
                    // message. A reply that is not a JSON array throws and ends up the same way.
                    JSONArray jArray = new JSONArray(Resultado.toString());

                    // only the first record is used
                    if (jArray.length() > 0) {
                        JSONObject json_data = new JSONObject(jArray.getString(0));

                        String Data_validade = json_data.getString("Data_validade");

                        // Runs on the worker thread and uses the secondary database connection.
                        GravarDataValidade(Data_validade);

                        gravou_dt_validade = true;
                    }

                } catch (Exception e) {
                    pd.dismiss();
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();

                        if(gravou_dt_validade){
                            f.MostrarMensagem("LICENÇA VALIDADA COM SUCESSO.\nFECHE O APLICATIVO E ENTRE NOVAMENTE.",1);
                        } else {
                            f.MostrarMensagem("NÃO FOI POSSÍVEL VALIDAR LICENÇA.",1);
                        }

                    }
                });
            }
        }.start();
    }

    /**
     * Silent status refresh that stores the status and then checks it on the UI thread. If no
     * active status is stored, it hides the login button and warns the user. The check also runs
     * when the call failed, in which case it uses whatever status the table already held.
     */
    public void PuxarStatusLicencaSegPlano(final String email_empresa, final String senha,final String co_dispositivo) {


        // Skips the whole refresh while another background job or the main import has set its
        // flag.
        if(!Variaveis.v_thread_rodando_seg_palno && !Variaveis.importando_prod_princ) {
            new Thread() {

                boolean gravou_dt_validade = false;
                public void run() {
                    try {

                        SoapObject request = new SoapObject("http://tempuri.org/", "PuxarStatusLicenca");

                        request.addProperty("email_empresa", email_empresa);
                        request.addProperty("senha", senha);
                        request.addProperty("co_dispositivo", co_dispositivo);
                        request.addProperty("co_sistema", 2);
                        request.addProperty("SenhaAcesso", Variaveis.SenhaAcessoWebService);

                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        envelope.dotNet = true;
                        envelope.setOutputSoapObject(request);

                        HttpTransportSE transporte = new HttpTransportSE(Variaveis.url_webservice_nuvem);
                        transporte.call("http://tempuri.org/PuxarStatusLicenca", envelope);
                        Object Resultado = (Object) envelope.getResponse();

                        JSONArray jArray = new JSONArray(Resultado.toString());

                        if (jArray.length() > 0) {
                            // Set only once a non-empty reply arrives. It is cleared again when
                            // the thread ends, whether the work succeeded or not.
                            Variaveis.v_thread_rodando_seg_palno = true;

                            JSONObject json_data = new JSONObject(jArray.getString(0));

                            // The value is discarded, but getString throws if the key is missing,
                            // so a record without Data_validade stores no status.
                            json_data.getString("Data_validade");
                            String Status = json_data.getString("Status");

                            GravarStatus(Status);

                            gravou_dt_validade = true;
                        }

                    } catch (Exception e) {
                        Variaveis.v_thread_rodando_seg_palno = false;
                    }

                    Variaveis.v_thread_rodando_seg_palno = false;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            Variaveis.v_thread_rodando_seg_palno = false;
                            // Reads the main database. An empty table or one without 'A' gives
                            // false, which hides the login button.
                            if (!ChecarStatusLicenca()) {
                                // Static button of the login screen; it must already be set when
                                // this runs.
                                ac_login.butlogin.setVisibility(View.INVISIBLE);
                                f.MostrarMensagem("A LICENÇA DO APLICATIVO ESTA INATIVA.\nENTRE EM CONTATO COM O FABRICANTE.",1);
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Same download and store as PuxarDataValidade, guarded by the same flags, with no dialog and
     * no message.
     */
    public void PuxarDataValidadeSegPlano(final String email_empresa, final String senha,final String co_dispositivo) {

        if(!Variaveis.v_thread_rodando_seg_palno && !Variaveis.importando_prod_princ) {

            new Thread() {

                boolean gravou_dt_validade = false;
                public void run() {
                    try {

                        SoapObject request = new SoapObject("http://tempuri.org/", "PuxarDataValidade");

                        request.addProperty("email_empresa", email_empresa);
                        request.addProperty("senha", senha);
                        request.addProperty("co_dispositivo", co_dispositivo);
                        request.addProperty("co_sistema", 2);
                        request.addProperty("SenhaAcesso", Variaveis.SenhaAcessoWebService);

                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        envelope.dotNet = true;
                        envelope.setOutputSoapObject(request);

                        HttpTransportSE transporte = new HttpTransportSE(Variaveis.url_webservice_nuvem);
                        transporte.call("http://tempuri.org/PuxarDataValidade", envelope);
                        Object Resultado = (Object) envelope.getResponse();

                        JSONArray jArray = new JSONArray(Resultado.toString());

                        if (jArray.length() > 0) {
                            Variaveis.v_thread_rodando_seg_palno = true;

                            JSONObject json_data = new JSONObject(jArray.getString(0));

                            String Data_validade = json_data.getString("Data_validade");

                            GravarDataValidade(Data_validade);

                            gravou_dt_validade = true;
                        }

                    } catch (Exception e) {
                        Variaveis.v_thread_rodando_seg_palno = false;
                    }

                    Variaveis.v_thread_rodando_seg_palno = false;
                }
            }.start();
        }
    }

    /**
     * Empties the licence table and inserts one row holding only STATUS. Any VALIDADE row written
     * earlier is deleted, so ChecarLicenca finds nothing until an expiry is stored again.
     */
    public void GravarStatus(String Status) {

        try {
            DbMov.abreoucriabancoSegPlano();

            String query_zera_pedido = "DELETE FROM " + Variaveis.tab_licenca;
            DbMov.db_seg_plano.execSQL(query_zera_pedido);

            String query = "SELECT * FROM " + Variaveis.tab_licenca;
            Cursor cursor = DbMov.db_seg_plano.rawQuery(query, null);
            int nroCampos = cursor.getCount();
            cursor.moveToFirst();

            // The table has just been emptied, so the count is normally 0 and the insert runs.
            if (nroCampos == 0) {
                ContentValues a = new ContentValues();
                a.put("STATUS", Status);
                DbMov.db_seg_plano.insert(Variaveis.tab_licenca, null, a);
            }
        } catch (Exception e){
            String ex = e.toString();
        }
        // Sits outside the try, so the secondary connection is closed even when a step threw.
        DbMov.fechabancoSegPlano();
    }

    /**
     * Mirror of GravarStatus: leaves one row holding only VALIDADE and removes any STATUS row.
     */
    public void GravarDataValidade(String Data_validade) {

        try
        {
            DbMov.abreoucriabancoSegPlano();

            String query_zera_pedido = "DELETE FROM " + Variaveis.tab_licenca;
            DbMov.db_seg_plano.execSQL(query_zera_pedido);

            String query = "SELECT * FROM " + Variaveis.tab_licenca;
            Cursor cursor = DbMov.db_seg_plano.rawQuery(query, null);
            int nroCampos = cursor.getCount();
            cursor.moveToFirst();

            if (nroCampos == 0) {
                ContentValues a = new ContentValues();
                a.put("VALIDADE", Data_validade);
                DbMov.db_seg_plano.insert(Variaveis.tab_licenca, null, a);
            }
        } catch (Exception e){
            String ex = e.toString();
        }
        DbMov.fechabancoSegPlano();
    }

    /**
     * Returns true when any licence row has STATUS 'A'. It returns false for an empty table, and
     * also when an error leaves the default in place.
     */
    public boolean ChecarStatusLicenca () {
        String query;
        boolean componente =false;

        try
        {
            DbMov.abreoucriabanco();
            // SQLite accepts '==' as equality.
            query = "SELECT * FROM " + Variaveis.tab_licenca + " WHERE STATUS == 'A'";
            cursor = DbMov.db.rawQuery(query, null);
            int nroCampos = cursor.getCount();
            cursor.moveToFirst();

            if(nroCampos > 0){
                componente = true;
            } else {
                componente = false;
            }
        } catch (Exception e){
            String ex = e.toString();
        }
        DbMov.fechabanco();
        return componente ;
    }

    /**
     * Takes DATA from the first row of the last-access table and returns true when some licence
     * row has VALIDADE on or after it. SQLite compares the stored values directly, so both dates
     * need a format whose order follows time, such as year-month-day. With no last-access row the
     * result is false.
     */
    public boolean ChecarLicenca () {
        String query;
        boolean componente =false;

        try
        {
            DbMov.abreoucriabanco();
            query = "SELECT * FROM " + Variaveis.tab_ult_acesso;
            Cursor cursor = DbMov.db.rawQuery(query, null);
            int nroCampos = cursor.getCount();
            cursor.moveToFirst();

            if(nroCampos > 0){
                String data = cursor.getString(cursor.getColumnIndex("DATA"));



                query = "SELECT * FROM " + Variaveis.tab_licenca+ " WHERE VALIDADE >= (?)";
                // The date is bound as a parameter instead of being joined into the SQL.
                Cursor cursor2 = DbMov.db.rawQuery(query, new String[]{data});
                int nroCampos2 = cursor2.getCount();
                cursor2.moveToFirst();
                if(nroCampos2 > 0){
                    componente = true;
                } else {
                    componente = false;
                }
            } else {
                componente = false;
            }
        } catch (Exception e){
            String ex = e.toString();
        }
        DbMov.fechabanco();
        return componente ;
    }

}
