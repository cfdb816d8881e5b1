/*
 * Manages the local payment-condition table: it imports the table from a SOAP web service, lists
 * it into a RecyclerView, and also offers a client search by name. ImportarCondPag shows a
 * progress dialog and fetches the conditions on a worker thread. It clears the table at the first
 * record and inserts each record through GravarConPag. MostrarCondPag reads the table on a worker
 * thread into the shared tab_ret field. Then, on the UI thread, it either shows a message or hands
 * the list to an adapter for ac_obs.rv_CondPag.
 */
package com.br.bradaro.DAO;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;

import com.br.bradaro.DTO.Tb_Cliente;
import com.br.bradaro.DTO.Tb_Cond_Pag;
import com.br.bradaro.R;
import com.br.bradaro.Variaveis;
import com.br.bradaro.ac_obs;
import com.br.bradaro.adapters.adp_lista_condpag;
import com.br.bradaro.classes.DB;
import com.br.bradaro.funcoes.Funcoes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CondPag {
    ProgressDialog pd;
    private Context context;
    Funcoes f;
    DB DbMov;
    Cursor cursor;
    /**
     * MostrarCondPag's worker thread writes this field and its UI-thread step reads it. If a later
     * read fails before reassigning it, the field keeps the list from the earlier call.
     */
    private ArrayList<Tb_Cond_Pag> tab_ret = null;


    public CondPag(Context passedInContext) {
        context = passedInContext;
        f = new Funcoes(context);
        DbMov = new DB(context);
    }

    /**
     * Deletes every payment-condition row, opening and closing the database itself; a failure
     * shows a message.
     */
    public void Deletar_Todos_CondPag() {
        try {
            DbMov.abreoucriabanco();
            String Sql = "DELETE FROM " + Variaveis.tab_condpag;
            DbMov.db.execSQL(Sql);
        } catch (Exception ex) {
            f.MostrarMensagem("Erro ao deletar registro", 1);
        }
        DbMov.fechabanco();
    }

    /**
     * Inserts one row with bound parameters, so quotes inside a description need no escaping.
     * Unlike insert, execSQL throws on a rejected row. The catch then shows the error, and the
     * import loop carries on with the next record.
     */
    public void GravarConPag(String idcdpg, String descricao, String parcelas, String co_portador) {
        try {
            DbMov.abreoucriabanco();
            String strSql2 = "INSERT INTO " + Variaveis.tab_condpag +
                    " (IDCDPG,DESCRICAO,PARCELAS,CO_PORTADOR)" +
                    " VALUES " +
                    "(?,?,?,?)";
            DbMov.db.execSQL(strSql2, new Object[]{idcdpg, descricao, parcelas, co_portador});

        } catch (Exception ex) {
            f.MostrarMensagem("Erro ao gravar registro", 1);
        }
        DbMov.fechabanco();
    }
    /**
     * The context must be an Activity, because the outcome is posted through runOnUiThread and the
     * list goes to a view on screen.
     */
    public void MostrarCondPag() {
        new Thread() {
            public void run() {
                try {
                    DbMov.abreoucriabanco();
                    String strSql = "select * from " + Variaveis.tab_condpag;
                    cursor = DbMov.db.rawQuery(strSql, null);
                    cursor.getCount();
                    cursor.moveToFirst();


                    tab_ret = new ArrayList<Tb_Cond_Pag>();

                    // An empty table makes isAfterLast true at once, so tab_ret ends up as an
                    // empty list.
                    while (cursor.isAfterLast() == false) {
                        Tb_Cond_Pag ponObj = new Tb_Cond_Pag();
                        ponObj.setIdcdpg(cursor.getString(cursor.getColumnIndex("IDCDPG")));
                        ponObj.setDescricao(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
                        ponObj.setParcelas(cursor.getString(cursor.getColumnIndex("PARCELAS")));
                        ponObj.setCo_portador(cursor.getString(cursor.getColumnIndex("CO_PORTADOR")));

                        tab_ret.add(ponObj);
                        cursor.moveToNext();
                    }
                    cursor.close();

                } catch (Exception ex) {
                }
                DbMov.fechabanco();

                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        // Null means the very first read failed, and an empty list means the table
                        // has no rows; both cases show the same message.
                        if (tab_ret == null || tab_ret.size() == 0) {
                            f.MostrarMensagem("NÃO HÁ CONDIÇÃO DE PAGAMENTO NO MOMENTO.", 1);
                        } else {
                            adp_lista_condpag adp = new adp_lista_condpag(context,tab_ret);
                            // rv_CondPag is a static field of ac_obs, so that screen's
                            // RecyclerView must already be set when this runs on the UI thread.
                            ac_obs.rv_CondPag.setAdapter(adp);
                        }
                    }
                });
            }
        }.start();

    }
    public void ImportarCondPag(String email_empresa, String senha) {
        pd = new ProgressDialog(context);
        // Cancelling only closes the dialog; the worker thread keeps importing and writing rows.
        pd.setCancelable(true);
        pd.setIndeterminate(false);
        pd.setIcon(R.drawable.icone_bradaro_modificado);
        pd.setMax(0);
        pd.setProgress(0);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle("BradaRo");
        pd.setMessage("Aguarde...\n\nImportando Condição de Pagamento.");
        pd.show();
        new Thread() {
            ArrayList<Tb_Cond_Pag> obj_lista = null;
            boolean erro = false;

            public void run() {
                try {

                    SoapObject Solicitacao = new SoapObject("http://tempuri.org/", "PuxarCondPag");
                    Solicitacao.addProperty("email_empresa", email_empresa);
                    Solicitacao.addProperty("senha", senha);
                    Solicitacao.addProperty("SenhaAcesso", Variaveis.SenhaAcessoWebService);
                    //Habilita e Seta a versão do SOAP
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    //seta a requisicao de Solicitacao
                    envelope.setOutputSoapObject(Solicitacao);
                    envelope.dotNet = true;

                    HttpTransportSE trasporte = new HttpTransportSE(Variaveis.URL);
                    trasporte.call("http://tempuri.org/PuxarCondPag", envelope);

                    //Resposta da Solicitacao
                    Object retorno = envelope.getResponse();

                    this.obj_lista = new ArrayList<Tb_Cond_Pag>();
                    // A reply that is not a JSON array throws here, before any deletion. The old
                    // conditions stay, and the error message is shown.
                    JSONArray jArray = new JSONArray(retorno.toString());
                    pd.setMax(jArray.length());
                    for (int i = 0; i < jArray.length(); i++) {
                        // Clearing waits for the first element, so an empty array keeps the
                        // existing conditions and ends with the no-conditions message.
                        if (i == 0)
                            Deletar_Todos_CondPag();
                        JSONObject json_data = new JSONObject(jArray.getString(i));

                        // A missing key throws to the outer catch and sets erro. Rows stored for
                        // the earlier elements remain in the table.
                        String Str_Idcdpg     = json_data.getString("Idcdpg");
                        String Str_Descricao  = json_data.getString("Descricao");
                        String Str_Parcelas   = json_data.getString("Parcelas");
                        String Str_Co_portador= json_data.getString("Co_portador");

                        Tb_Cond_Pag condpag = new Tb_Cond_Pag();
                        condpag.setIdcdpg(Str_Idcdpg);
                        condpag.setDescricao(Str_Descricao);
                        condpag.setParcelas(Str_Parcelas);
                        condpag.setCo_portador(Str_Co_portador);
                        obj_lista.add(condpag);
                        // Each pass adds exactly one element first, so obj_lista.get(i) is the
                        // condpag built just above.
                        GravarConPag(obj_lista.get(i).getIdcdpg(), obj_lista.get(i).getDescricao(),
                                     obj_lista.get(i).getParcelas(), obj_lista.get(i).getCo_portador());
                        // Progress uses the zero-based index, so 5 records leave the bar at 4 of 5
                        // before the dialog closes.
                        pd.setProgress(i);
                    }
                    pd.dismiss();
                } catch (Exception ex) {
                    erro = true;
                    pd.dismiss();
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        // dismiss has no effect on a dialog the worker already closed, so the
                        // dialog ends up closed on every path.
                        pd.dismiss();
                        if (erro) {
                            f.MostrarMensagem("ERRO NA IMPORTAÇÃO DE CONDIÇÃO DE PAGAMENTO.", 1);
                        } else if (obj_lista == null || obj_lista.size() == 0) {
                            f.MostrarMensagem("NÃO HOUVE CONDIÇÃO DE PAGAMENTO NESTA IMPORTAÇÃO.", 1);
                        } else {
                            f.MostrarMensagem("IMPORTAÇÃO REALIZADA COM SUCESSO.", 1);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Searches the client table, not the payment-condition table, for names containing the
     * trimmed, upper-cased text; "jo" becomes "%JO%". It returns an empty list when nothing
     * matches and null when an exception happens first, such as a null Str_Nome.
     */
    public ArrayList<Tb_Cliente> Pesquisar_Clientes(String Str_Nome) {
        ArrayList<Tb_Cliente> Tab_Retorno = null;
        try {
            DbMov.abreoucriabanco();
            cursor = DbMov.db.query(Variaveis.tab_cliente, new String[]{"DOCTOCLIENTE","NOMECLIENTE"}, "NOMECLIENTE like ?", new String[]{"%" + Str_Nome.toUpperCase().trim() + "%"}, null, null, null);
            cursor.getCount();
            cursor.moveToFirst();
            Tab_Retorno = new ArrayList<Tb_Cliente>();

            while (cursor.isAfterLast() == false) {
                Tb_Cliente poncli = new Tb_Cliente();
                cursor.getString(cursor.getColumnIndex("DOCTOCLIENTE"));
                poncli.setDoctocliente(cursor.getString(cursor.getColumnIndex("DOCTOCLIENTE")));
                poncli.setNomecliente(cursor.getString(cursor.getColumnIndex("NOMECLIENTE")));
                Tab_Retorno.add(poncli);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
        }
        DbMov.fechabanco();
        return Tab_Retorno;
    }

}
