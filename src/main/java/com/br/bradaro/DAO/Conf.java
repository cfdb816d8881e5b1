/*
 * Loads app settings and checks the link to the web service. ChecarServidor sends a SOAP request
 * on a worker thread and then reports on the UI thread whether the call returned without an
 * exception. LerConf and LerConfDB read the key/value rows of the local config table into static
 * fields of Variaveis; LerConf first starts a Firebase Remote Config fetch. Both open the database
 * through DB and close it at the end. Both also set Variaveis.URL, which ChecarServidor reads as
 * the service address, so one of them has to run before it. The Context must be an Activity, since
 * all three methods cast it.
 */
package com.br.bradaro.DAO;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.br.bradaro.DTO.Tb_Cond_Pag;
import com.br.bradaro.R;
import com.br.bradaro.Variaveis;
import com.br.bradaro.ac_conf;
import com.br.bradaro.classes.DB;
import com.br.bradaro.funcoes.Funcoes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Conf {

    private Context context;
    DB DbMov;
    Funcoes funcoes;
    /**
     * Set to true only after the SOAP call in ChecarServidor returns without an exception. It is
     * written on the worker thread and read afterwards in the UI-thread runnable.
     */
    private boolean ret_ck_servidor;
    /**
     * Spinner shown while ChecarServidor waits. It is dismissed in the UI-thread runnable whatever
     * the outcome.
     */
    ProgressDialog pd;

    private ArrayList<Tb_Cond_Pag> tab_ret = null;

    /**
     * Shared by LerConf and LerConfDB; each call replaces it with a new query over the config
     * table.
     */
    Cursor cursor;

    //FIREBASE
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Only creates the helper and the DB wrapper; the database itself is opened inside each
     * method.
     */
    public Conf(Context context){
        this.context = context;
        funcoes = new Funcoes(context);
        DbMov = new DB(context);
    }

    /**
     * Uses the PuxarCondPag operation only as a reachability probe. The response is fetched but
     * not inspected, so any reply counts as success and any exception (no network, bad URL, SOAP
     * fault) counts as failure. Returns at once; the result reaches the user as a message from the
     * UI thread.
     */
    public void ChecarServidor(final String email_empresa, final String senha){

        // Reset before each check so that a previous success does not carry over.
        ret_ck_servidor = false;

        pd = new ProgressDialog(context);
        pd.setCancelable(true);
        pd.setIndeterminate(false);
        pd.setIcon(R.drawable.icone_bradaro_modificado);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle("BradaRo");
        pd.setMessage("Aguarde...\n\nChecando Servidor.");
        pd.show();

        // The network call runs off the UI thread, since Android does not allow network access on
        // the main thread.
        new Thread() {
            public void run() {
                try{

                    final String NAMESPACE = "http://tempuri.org/";
                    final String metodo = "PuxarCondPag";
                    final String caminho = NAMESPACE + metodo;
                    // Read when the thread runs, so it is the address last set by LerConf or
                    // LerConfDB.
                    String URL = Variaveis.URL;

                    SoapObject request = new SoapObject(NAMESPACE, metodo);

                    request.addProperty("email_empresa", email_empresa);
                    request.addProperty("senha", senha);
                    request.addProperty("SenhaAcesso", Variaveis.SenhaAcessoWebService);

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    // Encodes the request in the style expected by .NET ASMX services, under the
                    // tempuri namespace.
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);

                    HttpTransportSE transporte = new HttpTransportSE(URL);
                    transporte.call(caminho, envelope);


                    // Recebe o retorno do WS
                    envelope.getResponse();
                    // Reached only when both the call and getResponse completed without throwing.
                    ret_ck_servidor = true;
                } catch (Exception e){
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        pd.dismiss();

                        if (ret_ck_servidor){
                            funcoes.MostrarMensagem("COMUNICAÇÃO COM O SERVIDOR REALIZADA COM SUCESSO. ",1);

                        }else{
                            funcoes.MostrarMensagem("NÃO HOUVE COMUNICAÇÃO COM O SERVIDOR!\n\nVERIFIQUE SE O DISPOSITIVO POSSUI INTERNET.",1);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Always returns an empty string; its effect is on the static fields of Variaveis. When the
     * config table has no rows, it opens ac_conf and finishes the current Activity.
     */
    public String LerConf (){
        try{

            // FIREBASE
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);
            // An expiration of 0 seconds makes every call ask the server instead of using cached
            // values. The listener activates the fetched values only when the fetch succeeds.
            mFirebaseRemoteConfig.fetch(0)
                    .addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                mFirebaseRemoteConfig.activateFetched();
                            }
                        }
                    });

            // The cloud URL is copied only on API level 23 and above. getString returns the values
            // active at this moment; the fetch started above completes later, and its activation
            // serves later reads.
            if (Build.VERSION.SDK_INT > 22 ){
                Variaveis.url_webservice_nuvem = mFirebaseRemoteConfig.getString("url_webservice");
            }

            // Opens or creates the local database. The matching fechabanco after the try runs even
            // if something inside it throws.
            DbMov.abreoucriabanco();

            cursor = DbMov.db.rawQuery("select * from " + Variaveis.tab_conf,null);

            // An empty table means setup was never done, so the config screen is started and this
            // Activity finishes. The loop below then finds no rows.
            if (cursor.getCount()==0){
                context.startActivity(new Intent(context, ac_conf.class));
                ((Activity)context).finish();
            }

            //Preenchendo os campos
            cursor.moveToFirst();
            String URL = "";

            // Each row is a CAMPOCONF key with its VALOR. Unknown keys are skipped, and if a key
            // appears twice the last row wins. A row with a null CAMPOCONF throws on equals and
            // ends the read there.
            while ( !cursor.isAfterLast() ) {

                // IPSERVIDOR goes into the local URL first and is copied to Variaveis.URL at the
                // end of each pass.
                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("IPSERVIDOR")){
                    URL = cursor.getString( cursor.getColumnIndex("VALOR"));
                }

                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("EMAIL_CONTA")){
                    Variaveis.email_conta = cursor.getString( cursor.getColumnIndex("VALOR"));
                    Log.d("PlusOneDummyView","Leu email_empresa "+Variaveis.email_conta);
                }

                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("SENHA_CONTA")){
                    Variaveis.senha_conta = cursor.getString( cursor.getColumnIndex("VALOR"));
                }

                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("DESCONTO_PERC_PADRAO")){
                    Variaveis.desconto_perc_padrao = cursor.getString( cursor.getColumnIndex("VALOR"));
                }

                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("TIPO_PRECO_PRODUTO")){
                    Variaveis.TipoPreco = cursor.getString( cursor.getColumnIndex("VALOR"));
                }

                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("HAB_IMPRESSORA")){
                    Variaveis.hab_impressora_bluetooth = cursor.getString( cursor.getColumnIndex("VALOR"));
                }

                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("MODELO_IMP_BLUETOOTH")){
                    Variaveis.modelo_imp_bluetooth = cursor.getString( cursor.getColumnIndex("VALOR"));
                }

                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("END_MAC_IMP_BLUETOOTH_KNUP")){
                    Variaveis.end_mac_imp_blu_Knup = cursor.getString( cursor.getColumnIndex("VALOR"));
                }

                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("END_MAC_IMP_BLUETOOTH")){
                    Variaveis.end_mac_imp_blu_Elgin = cursor.getString( cursor.getColumnIndex("VALOR"));
                }

                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("HAB_ESTOQUE_POSITIVO")){
                    Variaveis.hab_estoque_positivo = cursor.getString( cursor.getColumnIndex("VALOR"));
                }

                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("HAB_REMESSA")){
                    Variaveis.hab_remessa = cursor.getString( cursor.getColumnIndex("VALOR"));
                }

                // Set on every pass, so after the loop it holds the last IPSERVIDOR value read, or
                // an empty string when no such row exists. For example, rows EMAIL_CONTA then
                // IPSERVIDOR give "" after the first pass and the server value after the second.
                Variaveis.URL = URL;

                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e){}
        DbMov.fechabanco();

        return "";
    }

    /**
     * Reads the same table as LerConf but skips the Firebase step and fills only six keys: server
     * address, account e-mail and password, default discount, price type and printer flag. The
     * printer model, MAC addresses, positive-stock and remessa settings keep whatever values they
     * already had.
     */
    public String LerConfDB (){
        try{
            DbMov.abreoucriabanco();

            cursor = DbMov.db.rawQuery("select * from " + Variaveis.tab_conf,null);

            // Same setup redirect as in LerConf.
            if (cursor.getCount()==0){
                context.startActivity(new Intent(context, ac_conf.class));
                ((Activity)context).finish();
            }

            //Preenchendo os campos
            cursor.moveToFirst();
            String URL = "";

            while ( !cursor.isAfterLast() ) {

                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("IPSERVIDOR")){
                    URL = cursor.getString( cursor.getColumnIndex("VALOR"));
                }

                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("EMAIL_CONTA")){
                    Variaveis.email_conta = cursor.getString( cursor.getColumnIndex("VALOR"));
                    Log.d("PlusOneDummyView","Leu email_empresa "+Variaveis.email_conta);
                }

                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("SENHA_CONTA")){
                    Variaveis.senha_conta = cursor.getString( cursor.getColumnIndex("VALOR"));
                }

                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("DESCONTO_PERC_PADRAO")){
                    Variaveis.desconto_perc_padrao = cursor.getString( cursor.getColumnIndex("VALOR"));
                }

                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("TIPO_PRECO_PRODUTO")){
                    Variaveis.TipoPreco = cursor.getString( cursor.getColumnIndex("VALOR"));
                }

                if(cursor.getString( cursor.getColumnIndex("CAMPOCONF")).equals("HAB_IMPRESSORA")){
                    Variaveis.hab_impressora_bluetooth = cursor.getString( cursor.getColumnIndex("VALOR"));
                }

                // As in LerConf, it ends up holding the last IPSERVIDOR value, or an empty string
                // when there is none.
                Variaveis.URL = URL;

                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e){}
        DbMov.fechabanco();

        // Always empty; the results are in Variaveis.
        return "";
    }
}
