/*
 * Keeps pre-sales in a header table and an item table: it creates, copies, cancels, deletes and
 * totals them, lists them in the sales fragment's RecyclerView and exports them to a SOAP service.
 * Item rows go through ItemPreVenda, and each database step sits between DbMov.abreoucriabanco and
 * DbMov.fechabanco. Inserts, copies, exports and list loads run on a new Thread and post back with
 * runOnUiThread, so the Context must be an Activity and these methods return before the work ends.
 * Status letters move sales between lists: 'C' after CancelarPrevenda, 'E' after an accepted
 * export.
 */
package com.br.bradaro.DAO;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.br.bradaro.DTO.Tb_Pre_Venda;
import com.br.bradaro.R;
import com.br.bradaro.Variaveis;
import com.br.bradaro.ac_obs;
import com.br.bradaro.adapters.adp_lista_prevendas;
import com.br.bradaro.classes.DB;
import com.br.bradaro.fragments.Frag_cab_vendas_aba1;
import com.br.bradaro.funcoes.Funcoes;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PreVenda {
    /**
     * Builds the helpers every method relies on; the same Context is later cast to Activity for
     * runOnUiThread and handed to ItemPreVenda, Remessa and the list adapter.
     */
    public PreVenda (Context c){
        context=c;
        f=new Funcoes(c);
        DbMov=new DB(c);
    }

    /**
     * Shared by most queries and overwritten by each of them; cursor2 holds the per-sale item rows
     * inside ExportarPrevendas while cursor walks the sale headers.
     */
    Cursor cursor,cursor2;
    DB DbMov;
    /**
     * One dialog reference reused by the export and list methods; a later call replaces it, and
     * the pd calls of a thread started earlier then reach the newer dialog.
     */
    ProgressDialog pd;
    private Context context;
    Funcoes f;
    /**
     * Counters for ExportarPrevendas: total_nump_pesq is the number of sales found, total_nump_exp
     * the number the service accepted; the final message compares the two.
     */
    int total_nump_exp,total_nump_pesq;
    /**
     * Raw text of the last service reply; it is parsed as an integer to decide success, so a blank
     * or non-numeric reply counts as a failure.
     */
    String ret_exp_prev="";
    private ItemTouchHelper mItemTouchHelper;
    /**
     * List handed to the adapter; it is rebuilt by each listing method and by PuxarTb_Pre_Venda,
     * and stays null until one of them has run.
     */
    private ArrayList<Tb_Pre_Venda> tab_ret = null;

    /**
     * Asks for confirmation before cancelling sale nump. A sale that has items is cancelled with
     * an observation naming the current user id; a sale without items cannot be cancelled and is
     * deleted instead. Either answer reloads the list.
     */
    public void ConfirmaCancPrevenda(String mensagem,final String nump){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setMessage(mensagem);
        builder.setTitle("V-Force");
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Refreshes the list even though nothing was changed.
                MostrarPrevendas(false);

            }
        });
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                ItemPreVenda ip=new ItemPreVenda(context);
                // The item check decides between cancel and delete: with no items the sale is
                // removed by Deletar_PreVendaPorNump, as the message tells the user.
                if (ip.ExisteItens(nump)==true){
                    // The observation is the fixed phrase followed by Variaveis.idusr, e.g. user 7
                    // gives a text ending in 'USUARIO: 7'.
                    CancelarPrevenda(nump,"VENDA CANCELADA PELO USUARIO: "+Variaveis.idusr);

                }else{
                    f.MostrarMensagem("NÃO É POSSÍVEL CANCELAR VENDA SEM ITENS.\nESTA VENDA FOI EXCLUÍDA AUTOMATICAMENTE.",1);
                    Deletar_PreVendaPorNump(nump);
                }
                // Runs after the cancel or delete has returned, and both are synchronous, so the
                // reloaded list already shows the change.
                MostrarPrevendas(false);
            }
        });
        builder.show();

    }

    /**
     * Same dialog shape as ConfirmaCancPrevenda, but 'Sim' deletes the sale and its items outright
     * with no check for items.
     */
    public void ConfirmaExcluir(String mensagem,final String nump){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setMessage(mensagem);
        builder.setTitle("V-Force");
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                MostrarPrevendas(false);
            }
        });
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Deletar_PreVendaPorNump(nump);
                MostrarPrevendas(false);

            }
        });
        builder.show();

    }
    /**
     * Deletes the header row for nump, then its items through ItemPreVenda. fechabanco sits after
     * the try so it runs even when the delete throws, and the item delete runs in either case, so
     * a failed header delete can still remove the items.
     */
    public void Deletar_PreVendaPorNump(String nump){
        try{
            DbMov.abreoucriabanco();
            String sql="DELETE FROM "+Variaveis.tab_prevenda+"  WHERE NUMEROPREVENDA =?";
            // The bound argument keeps nump out of the SQL text; a number that matches no row is
            // not an error.
            DbMov.db.execSQL(sql,new Object[]{nump});
        }catch (Exception e){
            f.MostrarMensagem("Erro ao deletar registro",1);
        }
        DbMov.fechabanco();
        ItemPreVenda is = new ItemPreVenda(context);
        is.Deletar_ItensPreVenda(nump);
    }
    /**
     * Returns the STATUS letter of sale nump, or an empty string when the sale is missing or the
     * query throws.
     */
    public String PegandoStatusVenda(String nump){
        String status="";
        try{
            DbMov.abreoucriabanco();
            cursor=DbMov.db.rawQuery("select STATUS from "+Variaveis.tab_prevenda+" where NUMEROPREVENDA=?", new String[]{nump});
            int ttos=cursor.getCount();
            // moveToFirst comes before the count check; on an empty result it just returns false
            // and the branch below is skipped.
            cursor.moveToFirst();
            if (ttos>0){
                status=cursor.getString(cursor.getColumnIndex("STATUS"));

            }
            // Only reached on success; an exception skips this close.
            DbMov.fechabanco();
        }catch (Exception e){}
        return status;
    }
    /**
     * Like AtualizaTotal, this sums the items of the sale that are not cancelled. It returns 0 when
     * nothing is found or the query fails.
     */
    public double PegandoTotalVenda(String nump){
        double total_venda=0;
        try{
            DbMov.abreoucriabanco();
            cursor=DbMov.db.rawQuery("select SUM(TOTAL) AS TOTAL from "+Variaveis.tab_itemprevenda+" where NUMEROPREVENDA=? AND CANCELADO='N'", new String[]{nump});
            // SUM always yields one row, even when no item matches, so ttos is 1 here and the
            // value read may be NULL.
            int ttos=cursor.getCount();
            cursor.moveToFirst();
            if (ttos>0){
                total_venda=cursor.getDouble(cursor.getColumnIndex("TOTAL"));
                total_venda=f.formatar(total_venda);
            }
            DbMov.fechabanco();
        }catch (Exception e){}
        return total_venda;
    }
    /**
     * Writes an upper-cased status for sale nump inside its own open/close pair, e.g. status 'e'
     * is stored as 'E'. Errors are swallowed, so the caller gets no signal of failure.
     */
    public void MudarStatusVenda(String nump,String status){
        try{
            DbMov.abreoucriabanco();
            DbMov.db.execSQL("update "+Variaveis.tab_prevenda+" set status=? where NUMEROPREVENDA=?", new Object[]{status.toUpperCase(), nump});
        }catch (Exception e){

        }
        DbMov.fechabanco();


    }
    /**
     * Same update as MudarStatusVenda without abreoucriabanco or fechabanco; it expects the caller
     * to hold the database open, as the export loops do while their outer cursor is still being
     * read.
     */
    public void MudarStatusVenda2(String nump,String status){
        try{
            DbMov.db.execSQL("update "+Variaveis.tab_prevenda+" set status=? where NUMEROPREVENDA=?", new Object[]{status.toUpperCase(), nump});
        }catch (Exception e){
            e.toString();
        }



    }

    /**
     * Marks sale nump as 'C' with the given observation, then cancels its items through
     * ItemPreVenda. Returns true once update returns without throwing, even if no row matched
     * nump; the item cancel runs whatever the header result was.
     */
    public Boolean CancelarPrevenda(String nump,String obs){
        Boolean exec_ok=false;
        try{
            DbMov.abreoucriabanco();
            ContentValues cv = new ContentValues();
            cv.put("NUMEROPREVENDA",nump);
            cv.put("STATUS","C");
            cv.put("OBS",obs);
            // NUMEROPREVENDA is both a written value and the where key, so the number itself is
            // left unchanged.
            DbMov.db.update(Variaveis.tab_prevenda,cv,"NUMEROPREVENDA=?",new String[]{nump});
            exec_ok=true;
        }catch (Exception e){
            e.toString();
        }
        DbMov.fechabanco();
        ItemPreVenda ip=new ItemPreVenda(context);
        ip.Cancelar_ItensPreVenda(nump);
        return exec_ok;

    }
    /**
     * Saves the observation and payment fields of sale nump. Each amount has commas turned into
     * dots before storing, e.g. '12,50' becomes '12.50'; a null amount throws inside the try and
     * the method returns false. The shared ac_obs.v_mod_pag_json is cleared only after the update
     * call returned.
     */
    public Boolean AtualizaOBSPrevenda(String nump,String obs,String valDinheiro, String valCheque, String valVale, String valBoleto,String nuVale, String listaModPag){
        Boolean exec_ok=false;
        try{
            DbMov.abreoucriabanco();
            ContentValues cv = new ContentValues();
            cv.put("NUMEROPREVENDA",nump);
            cv.put("OBS",obs);
            cv.put("VALDINHEIRO",valDinheiro.replaceAll(",","."));
            cv.put("VALCHEQUE",valCheque.replaceAll(",","."));
            cv.put("VALVALE",valVale.replaceAll(",","."));
            cv.put("VALBOLETO",valBoleto.replaceAll(",","."));
            cv.put("NU_VALE",nuVale);
            cv.put("LISTA_MOD_PAG",listaModPag);
            DbMov.db.update(Variaveis.tab_prevenda,cv,"NUMEROPREVENDA=?",new String[]{nump});
            exec_ok=true;
            ac_obs.v_mod_pag_json="";
        }catch (Exception e){
            e.toString();
        }
        DbMov.fechabanco();
        return exec_ok;
    }
    /**
     * Sets the payment-condition id of sale nump; returns false only when execSQL throws.
     */
    public Boolean AtualizaCondPagPrevenda(String nump,String idcdpg){
        Boolean exec_ok=false;
        try{
            DbMov.abreoucriabanco();
            DbMov.db.execSQL("update "+Variaveis.tab_prevenda+" set IDCDPG=? where NUMEROPREVENDA=?", new Object[]{idcdpg, nump});
            exec_ok=true;
        }catch (Exception e){
            e.toString();
        }
        DbMov.fechabanco();
        return exec_ok;
    }
    /**
     * Inserts a new sale header on a background thread with the current date and time from
     * Funcoes, then reloads the list on the UI thread. NUMEROPREVENDA and STATUS are not written,
     * so they take whatever the table supplies, and the new number is not returned to the caller.
     */
    public void  GravarPrevenda(final int idemp,final int idusu, final String doctocli,final  String obs,final String idcdpg,final String NUREMESSA) {
        Thread bg = new Thread() {

            @Override
            public void run() {
                try {

                    String data = f.PegandoDataAtual();
                    String hora = f.PegandoHoraAtual();

                    DbMov.abreoucriabanco();
                    ContentValues cv = new ContentValues();
                    cv.put("IDUSR", idusu);
                    cv.put("IDEMPRESA", idemp);
                    cv.put("DATAPREVENDA", data);
                    cv.put("HORA", hora);
                    cv.put("DOCTOCLIENTE", doctocli);
                    cv.put("OBS", obs);
                    cv.put("IDCDPG", idcdpg);
                    cv.put("NUREMESSA", NUREMESSA);
                    DbMov.db.insert(Variaveis.tab_prevenda, null, cv);
                    DbMov.fechabanco();
                } catch (Exception e) {


                }
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Runs even when the insert failed, so the list reloads in every case.
                        MostrarPrevendas(false);
                    }
                });
            }
        };
        bg.start();
    }
    /**
     * Copies sale nump into a new sale on a background thread: a new header with today's date and
     * time, an empty OBS and the old client, user, company and payment condition, then every item
     * row in seq order. abre_fecha_banco lets a caller that already holds the database open skip
     * the open/close. When done, the UI thread recomputes the copy's total and reloads the list.
     */
    public void RepetirPrevenda(final String nump, final boolean abre_fecha_banco){
        Thread bg=new Thread(){
            ItemPreVenda ip=new ItemPreVenda(context);
            // Stays '-1' if no row comes back, which happens when nump does not exist or has no
            // items because of the inner join; AtualizaTotal then runs on '-1'.
            String NUMEROPREVENDA="-1";
            @Override
            public void run (){
                try {
                    String data = f.PegandoDataAtual();
                    String hora = f.PegandoHoraAtual();
                    if (abre_fecha_banco){
                        DbMov.abreoucriabanco();
                    }

                    // Payment amounts, NU_VALE and LISTA_MOD_PAG are selected but never read
                    // below, so the copy starts without them.
                    String isql="select p.DOCTOCLIENTE,p.IDUSR,p.TOTAL TOTALPREV,p.IDCDPG,p.OBS,p.VALDINHEIRO," +
                            " p.VALCHEQUE,p.VALVALE,p.VALBOLETO,p.DATAPREVENDA,p.HORA,p.NU_VALE, p.LISTA_MOD_PAG, i.SEQ,i.NUMEROPREVENDA,i.IDEMPRESA,i.IDPRODUTO," +
                            "i.QTDE,i.PUNIT,i.TOTAL,i.DESCONTOITEM,i.CANCELADO from "+ Variaveis.tab_prevenda+" p join "+Variaveis.tab_itemprevenda+" i on (p.NUMEROPREVENDA=i.NUMEROPREVENDA)  where p.NUMEROPREVENDA=? order by i.seq";
                    cursor=DbMov.db.rawQuery(isql,new String[]{nump});
                    int ttos=cursor.getCount();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()){
                        int position=cursor.getPosition();
                        String idusr=cursor.getString(cursor.getColumnIndex("IDUSR"));
                        String idempresa=cursor.getString(cursor.getColumnIndex("IDEMPRESA"));
                        String doctocli=cursor.getString(cursor.getColumnIndex("DOCTOCLIENTE"));
                        String idcdpg=cursor.getString(cursor.getColumnIndex("IDCDPG"));
                        String idproduto=cursor.getString(cursor.getColumnIndex("IDPRODUTO"));
                        String qtde=cursor.getString(cursor.getColumnIndex("QTDE"));
                        String punit=cursor.getString(cursor.getColumnIndex("PUNIT"));
                        String descontoitem=cursor.getString(cursor.getColumnIndex("DESCONTOITEM"));
                        String cancelado=cursor.getString(cursor.getColumnIndex("CANCELADO"));
                        // Na primeira linha cria o cabeçalho da nova venda e pega o número gerado
                        if (position==0){
                            ContentValues cv = new ContentValues();
                            cv.put("IDUSR", idusr);
                            cv.put("IDEMPRESA", idempresa);
                            cv.put("DATAPREVENDA", data);
                            cv.put("HORA", hora);
                            cv.put("DOCTOCLIENTE", doctocli);
                            cv.put("OBS", "");
                            cv.put("IDCDPG", idcdpg);
                            DbMov.db.insert(Variaveis.tab_prevenda, null, cv);
                            // The new sale's number is read back as the largest NUMEROPREVENDA
                            // right after the insert, so this assumes the inserted row holds the
                            // maximum and that no other insert lands in between.
                            String sql="select MAX(NUMEROPREVENDA) NUMEROPREVENDA from "+Variaveis.tab_prevenda+" p ";
                            Cursor c2=DbMov.db.rawQuery(sql,null);
                            int ttos2=c2.getCount();
                            c2.moveToFirst();
                            if (ttos2>0){
                                NUMEROPREVENDA=c2.getString(c2.getColumnIndex("NUMEROPREVENDA"));
                            }
                            c2.close();

                        }
                        // Every item, cancelled ones included, is copied with its cancelled flag,
                        // quantity, unit price and discount under the new number; the two trailing
                        // booleans go to ItemPreVenda.InserirItemPrevenda as they stand.
                        ip.InserirItemPrevenda(idempresa,NUMEROPREVENDA,idproduto,qtde,punit,cancelado,descontoitem,true,false);
                        cursor.moveToNext();
                    }
                    if (abre_fecha_banco){
                        DbMov.fechabanco();
                    }


                }catch (Exception e){


                }
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {


                        // The copy's total is recomputed from its non-cancelled items instead of
                        // being taken from the old header.
                        AtualizaTotal(NUMEROPREVENDA);
                        MostrarPrevendas(false);
                    }
                });
            }
        };
        bg.start();
    }

    /**
     * Recomputes a sale's TOTAL as the sum of its non-cancelled item totals and stores it on the
     * header. Example: items of 10.5 and 4.5 plus a cancelled 3.0 store 15.0. The return value is
     * always an empty string.
     */
    public String  AtualizaTotal(final String nump) {

        try {
            DbMov.abreoucriabanco();
            cursor=DbMov.db.rawQuery("select SUM(TOTAL) AS TOTAL from "+Variaveis.tab_itemprevenda+" where NUMEROPREVENDA=? AND CANCELADO='N'", new String[]{nump});
            int ttos=cursor.getCount();
            cursor.moveToFirst();
            String total_prev="";
            if (ttos>0){
                total_prev=cursor.getString(cursor.getColumnIndex("TOTAL"));

            }
            // getString returns null for the NULL that SUM gives when no item matches, so a sale
            // with no active items is stored with '0.00'.
            if (total_prev==null){
                total_prev="0.00";
            }
            DbMov.db.execSQL("update "+Variaveis.tab_prevenda+" set total=? where NUMEROPREVENDA=?", new Object[]{total_prev, nump});
        } catch (Exception e) {
            e.toString();
            DbMov.fechabanco();
        }
        DbMov.fechabanco();
        return "";
    }


    /**
     * Exports one sale with a single SOAP call to GravarPreVenda while a progress dialog shows.
     * Only a sale with status 'F' and at least one item is read; header values come from its rows
     * and the items are packed into v_param. On the UI thread a positive integer reply marks the
     * sale 'E' and reports success, anything else reports an export error.
     */
    public void ExportarPrevenda(final String nump){
        pd = new ProgressDialog(context);
        pd.setCancelable(true);
        pd.setIndeterminate(false);
        pd.setIcon(R.drawable.icone_bradaro_modificado);
        pd.setMax(0);
        pd.setProgress(0);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle("BradaRo");
        pd.setMessage("Aguarde...\n\nExportando Venda de Nº. " + nump);
        pd.show();
        Thread bg = new Thread() {
            @Override
            public void run() {

                try {

                    // Header fields are read again on every item row, so the last row's values are
                    // the ones sent; they come from the one header, so they match across rows.
                    String doctocliente = "", idempresa = "", idvendendor = "", subtotal = "", obs = "";
                    // Starts at 1 but is overwritten from IDCDPG on each row.
                    int idcondpag = 1;
                    ret_exp_prev="";
                    String v_param="";
                    DbMov.abreoucriabanco();
                    String isql="select p.DOCTOCLIENTE,p.IDUSR,p.TOTAL TOTALPREV,p.IDCDPG,p.OBS, i.SEQ,i.NUMEROPREVENDA,i.IDEMPRESA,i.IDPRODUTO," +
                            "i.QTDE,i.PUNIT,i.TOTAL,i.DESCONTOITEM,i.CANCELADO from "+ Variaveis.tab_prevenda+" p join "+Variaveis.tab_itemprevenda+" i on (p.NUMEROPREVENDA=i.NUMEROPREVENDA)  where p.status='F'" +
                            " and i.NUMEROPREVENDA=? order by i.seq";
                    cursor = DbMov.db.rawQuery(isql,new String[]{nump});
                    int ttos = cursor.getCount();
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast())
                    {

                        idempresa=cursor.getString(cursor.getColumnIndex("IDEMPRESA"));
                        idvendendor=cursor.getString(cursor.getColumnIndex("IDUSR"));
                        doctocliente=cursor.getString(cursor.getColumnIndex("DOCTOCLIENTE"));
                        subtotal=cursor.getString(cursor.getColumnIndex("TOTALPREV"));
                        idcondpag=cursor.getInt(cursor.getColumnIndex("IDCDPG"));
                        obs=cursor.getString(cursor.getColumnIndex("OBS"));

                        // Itens no formato empresa¶produto¶qtde¶punit¶µ, com vírgula decimal
                        v_param=v_param+cursor.getString(cursor.getColumnIndex("IDEMPRESA"));
                        v_param=v_param+"¶";
                        v_param=v_param+cursor.getString(cursor.getColumnIndex("IDPRODUTO"));
                        v_param=v_param+"¶";
                        // QTDE and PUNIT get a comma decimal: company 1, product 25, quantity 2.5
                        // and price 3.2 add '1¶25¶2,5¶3,2¶µ', and a second item is appended
                        // straight after the µ.
                        v_param=v_param+(cursor.getString(cursor.getColumnIndex("QTDE"))+"").replace(".",",");
                        v_param=v_param+"¶";
                        v_param=v_param+(cursor.getString(cursor.getColumnIndex("PUNIT"))+"").replace(".",",");
                        v_param=v_param+"¶";
                        v_param=v_param+"µ";

                        cursor.moveToNext();
                    }
                    // Closed before the network call, so the database is not held during the
                    // request.
                    DbMov.fechabanco();
                    SoapObject request = new SoapObject("http://tempuri.org/", "GravarPreVenda");
                    // When no row matched, idempresa is still '' and Integer.valueOf throws
                    // NumberFormatException; the catch then runs and ret_exp_prev stays '', so the
                    // UI step reports an export error.
                    request.addProperty("cod_emp", Integer.valueOf(idempresa));
                    request.addProperty("doctocli", doctocliente);
                    request.addProperty("idvendendor", Integer.valueOf(idvendendor));
                    // The stored total also goes out with a comma decimal, e.g. '15.5' becomes
                    // '15,5'.
                    request.addProperty("subtotal", subtotal.replace(".",","));
                    request.addProperty("idcondpag", Integer.valueOf(idcondpag));
                    request.addProperty("obs",obs);
                    request.addProperty("v_param",v_param);
                    request.addProperty("SenhaAcesso",Variaveis.SenhaAcessoWebService);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    // Uses the transport's default timeout, unlike the batch exports, which pass
                    // 60000 ms.
                    HttpTransportSE aht = new HttpTransportSE(Variaveis.URL);
                    aht.call("http://tempuri.org/GravarPreVenda", envelope);
                    Object result = envelope.getResponse();
                    ret_exp_prev=result.toString();


                } catch (Exception e) {
                    // Failures of the query, the number parsing or the call land here; the UI step
                    // below still runs afterwards.
                    f.MostrarMensagem(e.toString(), 1);
                    pd.dismiss();
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        int ret=0;
                        try {
                            // A reply that is not an integer, such as an error text, parses to 0
                            // and counts as a failure.
                            ret=Integer.valueOf(ret_exp_prev);
                        } catch (NumberFormatException e) {
                            ret=0;
                        }
                        if (ret>0){
                            // Runs on the UI thread with its own open/close, so 'E' is written
                            // only after the service accepted the sale.
                            MudarStatusVenda(nump, "E");
                            f.MostrarMensagem("VENDA EXPORTADA COM SUCESSO.", 1);

                        }else{
                            f.MostrarMensagem("ERRO NA EXPORTAÇÃO DA VENDA",1);
                        }

                    }});
            }
        };
        bg.start();
    }
    /**
     * Exports every sale with status 'F' or 'C' whose client and user rows exist, one
     * GravarPreVenda2 call per sale, marking each accepted sale 'E' and advancing the progress
     * bar. An exception at any sale stops the loop and leaves later sales unsent. The UI step then
     * reports none, all or some exported, starts the Remessa item export when
     * Variaveis.hab_remessa is 'S' and at least one sale went out, and reloads the list if
     * mostrar_lista is true.
     */
    public void ExportarPrevendas(final Boolean mostrar_lista){
        pd = new ProgressDialog(context);
        pd.setCancelable(true);
        pd.setIndeterminate(false);
        pd.setIcon(R.drawable.icone_bradaro_modificado);
        pd.setMax(0);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle("BradaRo");
        pd.setMessage("Aguarde...\n\nExportando Vendas");
        pd.show();
        Thread bg = new Thread() {
            // Holds the last non-positive reply so the 'nothing exported' message can show it.
            String v_ret="";
            @Override
            public void run() {
                try {

                    String numeroprevenda = "", doctocliente = "", idempresa = "", idvendendor = "", subtotal = "", obs = "";
                    int idcondpag = 1;
                    ret_exp_prev="";
                    String v_param;
                    JSONArray jsonArray = new JSONArray();

                    DbMov.abreoucriabanco();
                    // Unlike ExportarPrevendasJson this is not limited to the current user, and
                    // the inner joins drop sales whose DOCTOCLIENTE or IDUSR has no matching row.
                    String isql="select p.* from "+ Variaveis.tab_prevenda+" p  join "+Variaveis.tab_cliente+" c on (c.DOCTOCLIENTE=p.DOCTOCLIENTE)  join "+Variaveis.tab_usuario+" u on (u.IDUSR=p.IDUSR)  where p.STATUS in ('F','C') order by p.NUMEROPREVENDA";
                    cursor = DbMov.db.rawQuery(isql,null);
                    int ttos = cursor.getCount();
                    total_nump_pesq=ttos;
                    // Max is the sale count while progress is the 0-based row position, so the bar
                    // stops one short of max, e.g. 5 sales end at 4 of 5.
                    pd.setMax(ttos);
                    cursor.moveToFirst();
                    total_nump_exp=0;
                    String nump="",nuremessa="",dataprev=null,hora=null;
                    String valDinheiro="";
                    String valCheque="";
                    String valVale="";
                    String valBoleto="";
                    String nuVale="";
                    String listaModPag="";


                    while (!cursor.isAfterLast())
                    {
                        int position=cursor.getPosition();
                        nump=cursor.getString(cursor.getColumnIndex("NUMEROPREVENDA"));
                        nuremessa=cursor.getString(cursor.getColumnIndex("NUREMESSA"));
                        // A missing remittance number is sent as 0, since it is later parsed with
                        // Integer.valueOf.
                        if (nuremessa==null || nuremessa.equals("")){
                            nuremessa="0";
                        }
                        String isql2="select p.IDEMPRESA, p.DOCTOCLIENTE,p.IDUSR,p.STATUS,p.TOTAL TOTALPREV,p.IDCDPG,p.OBS,p.VALDINHEIRO," +
                                " p.VALCHEQUE,p.VALVALE,p.VALBOLETO,p.DATAPREVENDA,p.HORA,p.NU_VALE, p.LISTA_MOD_PAG, i.SEQ,i.NUMEROPREVENDA,i.IDPRODUTO,i.QTDE,i.PUNIT,i.TOTAL,i.DESCONTOITEM,i.CANCELADO from "+ Variaveis.tab_prevenda+" p join "+Variaveis.tab_itemprevenda+" i on (p.NUMEROPREVENDA=i.NUMEROPREVENDA)  where i.NUMEROPREVENDA=? order by i.seq";
                        // Runs on the same open database while the outer cursor is still being
                        // read; it returns every item of this sale, cancelled ones included.
                        cursor2 = DbMov.db.rawQuery(isql2,new String[]{nump});
                        cursor2.moveToFirst();
                        v_param="";

                        while (!cursor2.isAfterLast())
                        {

                            JSONObject prev = new JSONObject();

                            numeroprevenda=cursor2.getString(cursor2.getColumnIndex("NUMEROPREVENDA"));
                            idempresa=cursor2.getString(cursor2.getColumnIndex("IDEMPRESA"));
                            idvendendor=cursor2.getString(cursor2.getColumnIndex("IDUSR"));
                            doctocliente=cursor2.getString(cursor2.getColumnIndex("DOCTOCLIENTE"));
                            subtotal=cursor2.getString(cursor2.getColumnIndex("TOTALPREV"));
                            idcondpag=cursor2.getInt(cursor2.getColumnIndex("IDCDPG"));
                            obs=cursor2.getString(cursor2.getColumnIndex("OBS"));
                            String status=cursor2.getString(cursor2.getColumnIndex("STATUS"));
                            valDinheiro=cursor2.getString(cursor2.getColumnIndex("VALDINHEIRO"));
                            valCheque=cursor2.getString(cursor2.getColumnIndex("VALCHEQUE"));
                            valVale=cursor2.getString(cursor2.getColumnIndex("VALVALE"));
                            valBoleto=cursor2.getString(cursor2.getColumnIndex("VALBOLETO"));
                            nuVale=cursor2.getString(cursor2.getColumnIndex("NU_VALE"));
                            listaModPag=cursor2.getString(cursor2.getColumnIndex("LISTA_MOD_PAG"));
                            // Null LISTA_MOD_PAG and HORA get defaults so the request carries
                            // text; the other nullable columns are sent as read.
                            if (listaModPag==null){
                                listaModPag="";
                            }

                            dataprev=cursor2.getString(cursor2.getColumnIndex("DATAPREVENDA"));
                            hora=cursor2.getString(cursor2.getColumnIndex("HORA"));
                            if (hora==null){
                                hora="00:00:00";
                            }
                            // Items are packed exactly as in ExportarPrevenda, one '¶'-separated
                            // group ending in 'µ' per item.
                            v_param=v_param+cursor2.getString(cursor2.getColumnIndex("IDEMPRESA"));
                            v_param=v_param+"¶";
                            v_param=v_param+cursor2.getString(cursor2.getColumnIndex("IDPRODUTO"));
                            v_param=v_param+"¶";
                            v_param=v_param+(cursor2.getString(cursor2.getColumnIndex("QTDE"))+"").replace(".",",");
                            v_param=v_param+"¶";
                            v_param=v_param+(cursor2.getString(cursor2.getColumnIndex("PUNIT"))+"").replace(".",",");
                            v_param=v_param+"¶";
                            v_param=v_param+"µ";

                            prev.put("NUMEROPREVENDA", numeroprevenda);
                            prev.put("IDEMPRESA", idempresa);
                            jsonArray.put(prev);


                            cursor2.moveToNext();
                        }
                        cursor2.close();
                        jsonArray.toString();
                        SoapObject request = new SoapObject("http://tempuri.org/", "GravarPreVenda2");
                        request.addProperty("cod_emp", Integer.valueOf(idempresa));
                        request.addProperty("doctocli", doctocliente);
                        request.addProperty("idvendendor", Integer.valueOf(idvendendor));
                        request.addProperty("subtotal", subtotal.replace(".",","));
                        request.addProperty("idcondpag", Integer.valueOf(idcondpag));
                        request.addProperty("obs",obs);
                        request.addProperty("v_param",v_param);
                        request.addProperty("co_app",Integer.valueOf(Variaveis.CO_APP));
                        request.addProperty("val_dinheiro",valDinheiro);
                        request.addProperty("val_cheque",valCheque);
                        request.addProperty("val_vale",valVale);
                        request.addProperty("val_boleto",valBoleto);
                        request.addProperty("num_vale",nuVale);
                        request.addProperty("lista_mod_pag",listaModPag);
                        request.addProperty("numprev_local",Integer.valueOf(numeroprevenda));
                        request.addProperty("dataprev",dataprev);
                        request.addProperty("hora",hora);
                        request.addProperty("NUREMESSA",Integer.valueOf(nuremessa));
                        request.addProperty("versao_app",Variaveis.versao_app);
                        request.addProperty("SenhaAcesso",Variaveis.SenhaAcessoWebService);
                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        envelope.dotNet = true;
                        envelope.setOutputSoapObject(request);
                        // 60000 ms timeout for each call.
                        HttpTransportSE aht = new HttpTransportSE(Variaveis.URL,60000);
                        aht.call("http://tempuri.org/GravarPreVenda2", envelope);
                        Object result = envelope.getResponse();
                        ret_exp_prev=result.toString();
                        // A positive integer reply means accepted; a non-numeric reply throws
                        // NumberFormatException here, which ends the loop through the catch below.
                        if ((Integer.valueOf(ret_exp_prev)>0)){
                            // The variant without open/close is used because the outer cursor
                            // still needs the database open.
                            MudarStatusVenda2(nump, "E");
                            total_nump_exp++;

                        }else{
                            v_ret=result.toString();
                        }
                        pd.setProgress(position);
                        cursor.moveToNext();
                    }
                    DbMov.fechabanco();
                    pd.dismiss();

                } catch (Exception e) {
                    // On any failure the dialog is dismissed and the database closed; sales
                    // already marked 'E' keep that status.
                    pd.dismiss();
                    DbMov.fechabanco();
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Three outcomes: none accepted shows v_ret; all found sales accepted
                        // shows the count; some accepted shows the count with an error notice.
                        // Example: 5 found and 3 accepted gives the third message.
                        if (total_nump_exp==0){
                            f.MostrarMensagem("NÃO HOUVE EXPORTAÇÃO DE VENDA.\n"+v_ret,1);
                        }else
                        if (total_nump_pesq==total_nump_exp){
                            String str=String.valueOf(total_nump_exp);
                            str=f.preencheCom(str,"0",4,1);


                            f.MostrarMensagem("TOTAL DE "+str+" VENDA(S) EXPORTADA(S).",1);
                            // The Remessa export follows only in the branches where at least one
                            // sale was exported.
                            if (Variaveis.hab_remessa.equals("S")){
                                Remessa rem=new Remessa(context);
                                rem.ExportarItensRemessa(false, Variaveis.email_conta, Variaveis.senha_conta);
                            }
                        }else{
                            if (total_nump_exp>0){
                                String str=String.valueOf(total_nump_exp);
                                str=f.preencheCom(str,"0",4,1);

                                f.MostrarMensagem("TOTAL DE "+str+" VENDA(S) EXPORTADA(S).\n\nMAS HOUVE ERRO NA EXPORTAÇÃO.",1);
                                if (Variaveis.hab_remessa.equals("S")){
                                    Remessa rem=new Remessa(context);
                                    rem.ExportarItensRemessa(false, Variaveis.email_conta, Variaveis.senha_conta);
                                }
                            }
                        }
                        if (mostrar_lista){
                            MostrarPrevendas(false);
                        }
                    }});
            }
        };
        bg.start();
    }
    /**
     * Exports the current user's 'F' and 'C' sales, one ExportarPrevendasJson call per sale
     * carrying all its items as a JSON array. The reply lists the accepted sale numbers, each of
     * which is marked 'E' and counted. A reply that is not a JSON array is logged and the loop
     * moves on to the next sale, while any other exception ends the loop. The database is closed
     * on the UI thread once the thread is done.
     */
    public void ExportarPrevendasJson(final Boolean mostrar_lista){
        pd = new ProgressDialog(context);
        pd.setCancelable(true);
        pd.setIndeterminate(false);
        pd.setIcon(R.drawable.icone_bradaro_modificado);
        pd.setMax(0);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle("BradaRo");
        pd.setMessage("Aguarde...\n\nExportando Vendas");
        pd.show();
        Thread bg = new Thread() {
            String v_ret = "";
            String ret_web_json="";
            boolean tem_vendas_a_exportar=false;
            // Counts sales marked 'E' from the service replies; it alone decides the final
            // message.
            int total_nump_exp_json=0;
            SoapObject request;
            JSONArray jsonArray = null;
            @Override
            public void run() {

                try {

                    DbMov.abreoucriabanco();
                    // coalesce(x, null, 0) returns x when it is not NULL and 0 otherwise, so
                    // missing payment amounts go out as 0 and a missing NU_VALE as ''. There is no
                    // join with the client or user tables, so no sale is dropped for a missing
                    // lookup row.
                    String isql="select p.NUMEROPREVENDA, p.IDEMPRESA,p.NUREMESSA, p.DOCTOCLIENTE,p.STATUS,p.IDUSR,p.TOTAL TOTALPREV,p.IDCDPG,p.OBS,coalesce(p.VALDINHEIRO,null,0) VALDINHEIRO,coalesce(p.VALCHEQUE,null,0) VALCHEQUE,coalesce(p.VALVALE,null,0) VALVALE, coalesce(p.VALBOLETO,null,0) VALBOLETO,p.DATAPREVENDA,p.HORA,coalesce(p.NU_VALE,null,'') NU_VALE, p.LISTA_MOD_PAG from "+ Variaveis.tab_prevenda+" p  where p.STATUS in ('F','C') AND p.IDUSR=? order by p.NUMEROPREVENDA";
                    // A local Cursor, not the shared field, walks the sales here.
                    Cursor cursor = DbMov.db.rawQuery(isql,new String[]{String.valueOf(Variaveis.idusr)});
                    int ttos = cursor.getCount();
                    pd.setMax(ttos);
                    cursor.moveToFirst();


                    if (ttos > 0) {
                        while (!cursor.isAfterLast())
                        {


                            int position=cursor.getPosition();

                            String IDEMPRESA =  cursor.getString(cursor.getColumnIndex("IDEMPRESA"));
                            String NUMEROPREVENDA =  cursor.getString(cursor.getColumnIndex("NUMEROPREVENDA"));
                            String NUREMESSA =  cursor.getString(cursor.getColumnIndex("NUREMESSA"));
                            String IDUSR =  cursor.getString(cursor.getColumnIndex("IDUSR"));
                            String DOCTOCLIENTE =  cursor.getString(cursor.getColumnIndex("DOCTOCLIENTE"));
                            String TOTALPREV =  cursor.getString(cursor.getColumnIndex("TOTALPREV"));
                            String IDCDPG =  cursor.getString(cursor.getColumnIndex("IDCDPG"));
                            String OBS =  cursor.getString(cursor.getColumnIndex("OBS"));
                            String STATUS =  cursor.getString(cursor.getColumnIndex("STATUS"));
                            // CO_APP and VERSAO_APP come from Variaveis rather than the row, and
                            // every item object repeats them.
                            String CO_APP = String.valueOf(Variaveis.CO_APP);
                            String VALDINHEIRO =  cursor.getString(cursor.getColumnIndex("VALDINHEIRO"));
                            String VALCHEQUE =  cursor.getString(cursor.getColumnIndex("VALCHEQUE"));
                            String VALVALE =  cursor.getString(cursor.getColumnIndex("VALVALE"));
                            String VALBOLETO =  cursor.getString(cursor.getColumnIndex("VALBOLETO"));
                            String DATAPREVENDA =  cursor.getString(cursor.getColumnIndex("DATAPREVENDA"));
                            String HORA =  cursor.getString(cursor.getColumnIndex("HORA"));
                            String VERSAO_APP = Variaveis.versao_app;
                            String NU_VALE =  cursor.getString(cursor.getColumnIndex("NU_VALE"));
                            String LISTA_MOD_PAG =  cursor.getString(cursor.getColumnIndex("LISTA_MOD_PAG"));
                            if (LISTA_MOD_PAG==null){
                                LISTA_MOD_PAG="";
                            }

                            if (NUREMESSA==null || NUREMESSA.equals("")){
                                NUREMESSA="0";
                            }

                            String isql2="select p.IDEMPRESA,p.NUREMESSA, p.DOCTOCLIENTE,p.STATUS,p.IDUSR,p.TOTAL TOTALPREV,p.IDCDPG,p.OBS,coalesce(p.VALDINHEIRO,null,0) VALDINHEIRO,coalesce(p.VALCHEQUE,null,0) VALCHEQUE,coalesce(p.VALVALE,null,0) VALVALE, coalesce(p.VALBOLETO,null,0) VALBOLETO,p.DATAPREVENDA,p.HORA,coalesce(p.NU_VALE,null,'') NU_VALE, p.LISTA_MOD_PAG, i.SEQ,i.NUMEROPREVENDA,i.IDPRODUTO,i.QTDE,i.PUNIT,i.TOTAL,i.DESCONTOITEM,i.CANCELADO from "+ Variaveis.tab_prevenda+" p join "+Variaveis.tab_itemprevenda+" i on (p.NUMEROPREVENDA=i.NUMEROPREVENDA)  WHERE " +
                                    "p.NUMEROPREVENDA=? AND p.IDEMPRESA=?"+
                                    " AND p.IDUSR=?"+
                                    " order by i.seq";
                            // Items are filtered by sale number, company and user together,
                            // matching the header row just read.
                            Cursor cursor2 = DbMov.db.rawQuery(isql2,new String[]{NUMEROPREVENDA, IDEMPRESA, IDUSR});
                            int ttos2 = cursor2.getCount();
                            // A new array for each sale, so each request carries exactly one sale.
                            jsonArray=new JSONArray();
                            cursor2.moveToFirst();


                            while (!cursor2.isAfterLast())
                            {
                                String IDPRODUTO =  cursor2.getString(cursor2.getColumnIndex("IDPRODUTO"));
                                String QTDE =  cursor2.getString(cursor2.getColumnIndex("QTDE"));
                                String PUNIT =  cursor2.getString(cursor2.getColumnIndex("PUNIT"));
                                String TOTAL =  cursor2.getString(cursor2.getColumnIndex("TOTAL"));
                                String DESCONTOITEM =  cursor2.getString(cursor2.getColumnIndex("DESCONTOITEM"));
                                String CANCELADO =  cursor2.getString(cursor2.getColumnIndex("CANCELADO"));

                                // Each item becomes one flat object holding all header fields plus
                                // its own, e.g. a sale with 3 items sends 3 objects that differ
                                // only in IDPRODUTO, QTDE, PUNIT, TOTAL, DESCONTOITEM and
                                // CANCELADO.
                                JSONObject prev = new JSONObject();
                                prev.put("IDEMPRESA", IDEMPRESA);
                                prev.put("NUMEROPREVENDA", NUMEROPREVENDA);
                                prev.put("NUREMESSA", NUREMESSA);
                                prev.put("IDUSR", IDUSR);
                                prev.put("DOCTOCLIENTE", DOCTOCLIENTE);
                                prev.put("TOTALPREV", TOTALPREV);
                                prev.put("IDCDPG", IDCDPG);
                                prev.put("OBS", OBS);
                                prev.put("STATUS", STATUS);
                                prev.put("CO_APP", CO_APP);
                                prev.put("VALDINHEIRO", VALDINHEIRO);
                                prev.put("VALCHEQUE", VALCHEQUE);
                                prev.put("VALVALE", VALVALE);
                                prev.put("VALBOLETO", VALBOLETO);
                                prev.put("DATAPREVENDA", DATAPREVENDA);
                                prev.put("HORA", HORA);
                                prev.put("VERSAO_APP", VERSAO_APP);
                                prev.put("NU_VALE", NU_VALE);
                                prev.put("LISTA_MOD_PAG", LISTA_MOD_PAG);
                                prev.put("IDPRODUTO", IDPRODUTO);
                                prev.put("QTDE", QTDE);
                                prev.put("PUNIT", PUNIT);
                                prev.put("TOTAL", TOTAL);
                                prev.put("DESCONTOITEM", DESCONTOITEM);
                                prev.put("CANCELADO", CANCELADO);

                                jsonArray.put(prev);
                                cursor2.moveToNext();
                            }
                            cursor2.close();

                            String dadosJson = jsonArray.toString();

                            // Cria um objeto SOAP para chamar um WebService
                            request = new SoapObject("http://tempuri.org/", "ExportarPrevendasJson");

                            // The account email and password from Variaveis go with every call,
                            // next to the web-service access value.
                            request.addProperty("email_empresa",Variaveis.email_conta);
                            request.addProperty("senha",Variaveis.senha_conta);
                            // Adiciona parâmetros ao Objeto SOAP criado (dependendo do WebService deve-se validar o nome do atributo de entrada do WebService, respeitando letras maiúsculas e minúsculas)
                            request.addProperty("dados_json", dadosJson);
                            request.addProperty("SenhaAcesso",Variaveis.SenhaAcessoWebService);

                            // Adiciona um objeto SOAP para ser adicionado ao Envelope para indicar que é uma chamada ao WebService
                            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                            envelope.dotNet = true;
                            envelope.setOutputSoapObject(request);
                            HttpTransportSE aht = new HttpTransportSE(Variaveis.URL,60000);
                            aht.call("http://tempuri.org/ExportarPrevendasJson", envelope);
                            Object result = envelope.getResponse();
                            ret_web_json=result.toString();

                            // O retorno lista as vendas aceitas pelo servidor
                            try {
                                // The reply is expected as a JSON array whose elements, objects or
                                // strings holding one, each carry a 'Numeroprevenda' key; e.g. an
                                // element with Numeroprevenda 12 marks local sale 12 as 'E'.
                                JSONArray jsonArray2 =  new JSONArray(ret_web_json);
                                if (jsonArray2.length()>0){
                                    for (int i = 0; i < jsonArray2.length(); i++) {
                                        JSONObject jObj = new JSONObject(jsonArray2.getString(i));
                                        String idPrevenda=jObj.getString("Numeroprevenda");
                                        // Marks by number alone, without company or user, and uses
                                        // the no-open variant because the outer cursor still needs
                                        // the database open.
                                        MudarStatusVenda2(idPrevenda, "E");
                                        total_nump_exp_json++;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            pd.setProgress(position);
                            cursor.moveToNext();
                        }
                    }
                    // Not reached when an exception ends the loop early.
                    cursor.close();




                } catch (Exception e) {
                    e.toString();
                    pd.dismiss();
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        // Closing here covers both the normal and the exception path, since the
                        // background thread never closes the database in this method.
                        DbMov.fechabanco();

                        // The count is shown whenever at least one sale was accepted; unlike
                        // ExportarPrevendas there is no partial-failure message.
                        if (total_nump_exp_json==0){
                            f.MostrarMensagem("NÃO HOUVE EXPORTAÇÃO DE VENDA.\n"+v_ret,1);
                        }else
                        if (total_nump_exp_json>0){
                            String str=String.valueOf(total_nump_exp_json);
                            str=f.preencheCom(str,"0",4,1);
                            f.MostrarMensagem("TOTAL DE "+str+" VENDA(S) EXPORTADA(S).",1);
                            if (Variaveis.hab_remessa.equals("S")){
                                Remessa rem=new Remessa(context);
                                rem.ExportarItensRemessa(false,Variaveis.email_conta,Variaveis.senha_conta);
                            }
                        }
                        if (mostrar_lista){
                            MostrarPrevendas(false);
                        }
                    }});
            }
        };
        bg.start();
    }

    /**
     * Loads the current user's sales with status 'A', 'F' or 'C', newest number first, into
     * tab_ret on a background thread, then sets a new adp_lista_prevendas over it on
     * Frag_cab_vendas_aba1.rv_lista_Prev from the UI thread. mostrar_prog decides whether a
     * progress dialog is shown and advanced. Sales whose client or user row is missing are left
     * out by the inner joins.
     */
    public void MostrarPrevendas(final Boolean mostrar_prog){
        if (mostrar_prog){
            pd = new ProgressDialog(context);
            pd.setCancelable(true);
            pd.setIndeterminate(false);
            pd.setIcon(R.drawable.icone_bradaro_modificado);
            pd.setMax(0);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setTitle("BradaRo");
            pd.setMessage("Aguarde...\n\nCarregando Vendas");
            pd.show();
        }
        Thread bg = new Thread(){

            @Override
            public void run (){
                try {
                    DbMov.abreoucriabanco();
                    String isql="select p.IDEMPRESA, p.NUMEROPREVENDA,p.DOCTOCLIENTE,p.DATAPREVENDA,p.TOTAL,p.STATUS,c.NOMECLIENTE,p.NUREMESSA,p.IDUSR,p.OBS,u.NOMEUSUARIO " +
                            " from "+Variaveis.tab_prevenda+" p " +
                            " join "+Variaveis.tab_cliente+" c on (c.DOCTOCLIENTE=p.DOCTOCLIENTE) " +
                            " join "+Variaveis.tab_usuario+" u on (u.IDUSR=p.IDUSR) " +
                            " where STATUS in ('A','F','C') AND p.IDUSR=? order by NUMEROPREVENDA DESC";
                    cursor=DbMov.db.rawQuery(isql,new String[]{String.valueOf(Variaveis.idusr)});
                    int ttos=cursor.getCount();
                    if (mostrar_prog){
                        pd.setMax(ttos);
                    }

                    cursor.moveToFirst();
                    // A new list each run, assigned to the shared field the UI step reads; if the
                    // query throws before this line, the UI step shows whatever the field held
                    // before, or null.
                    tab_ret = new ArrayList<Tb_Pre_Venda>();
                    while (!cursor.isAfterLast()){
                        int position=cursor.getPosition();
                        Tb_Pre_Venda m = new Tb_Pre_Venda();
                        String nump=cursor.getString(cursor.getColumnIndex("NUMEROPREVENDA"));
                        String idempresa=cursor.getString(cursor.getColumnIndex("IDEMPRESA"));
                        String nuremessa=cursor.getString(cursor.getColumnIndex("NUREMESSA"));
                        String IDUSR=cursor.getString(cursor.getColumnIndex("IDUSR"));
                        String NOMEUSUARIO=cursor.getString(cursor.getColumnIndex("NOMEUSUARIO"));

                        m.setIdempresa(idempresa);
                        m.setIdremessa(nuremessa);
                        m.setIdusr(IDUSR);
                        m.setNomeusuario(NOMEUSUARIO);



                        m.setNumeroprevenda(nump);
                        String dt=cursor.getString(cursor.getColumnIndex("DATAPREVENDA"));
                        String doctocli=cursor.getString(cursor.getColumnIndex("DOCTOCLIENTE"));
                        String nomecli=cursor.getString(cursor.getColumnIndex("NOMECLIENTE"));
                        String status=cursor.getString(cursor.getColumnIndex("STATUS"));
                        String obs=cursor.getString(cursor.getColumnIndex("OBS"));
                        String total=cursor.getString(cursor.getColumnIndex("TOTAL"));
                        // A NULL total is shown as 0.
                        if (total==null){
                            total="0";

                        }
                        m.setDataprevenda(dt);
                        m.setDoctocliente(doctocli);
                        m.setNomecliente(nomecli);
                        m.setStatus(status);
                        m.setObs(obs);

                        // Formatted with the device's default locale currency, e.g. '15.5' becomes
                        // 'R$ 15,50' under a Brazilian Portuguese locale; a non-numeric TOTAL
                        // throws and ends the load through the catch.
                        m.setTotal(NumberFormat.getCurrencyInstance().format(Double.parseDouble(total)));

                        tab_ret.add(m);
                        if (mostrar_prog){
                            pd.setProgress(position);
                        }


                        cursor.moveToNext();
                    }
                    DbMov.fechabanco();

                    if (mostrar_prog){
                        pd.dismiss();
                    }


                }catch (Exception e){
                    if (mostrar_prog){
                        pd.dismiss();
                    }
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        adp_lista_prevendas adapter = new adp_lista_prevendas(context,tab_ret);

                        // rv_lista_Prev is a static field of the fragment, so the fragment's list
                        // must already exist when this runs.
                        Frag_cab_vendas_aba1.rv_lista_Prev.setAdapter(adapter);
                    }

                });
            }
        };
        bg.start();
    }
    /**
     * Same load as the one-argument MostrarPrevendas with one extra filter: the column named by
     * campo, upper-cased and written straight into the SQL, must contain p_campo. campo therefore
     * has to be a column name the joined query accepts.
     */
    public void MostrarPrevendas(final Boolean mostrar_prog,final String campo,final String p_campo){
        if (mostrar_prog){
            pd = new ProgressDialog(context);
            pd.setCancelable(true);
            pd.setIndeterminate(false);
            pd.setIcon(R.drawable.icone_bradaro_modificado);
            pd.setMax(0);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setTitle("BradaRo");
            pd.setMessage("Aguarde...\n\nCarregando Vendas");
            pd.show();
        }
        Thread bg = new Thread(){

            @Override
            public void run (){
                try {
                    DbMov.abreoucriabanco();
                    String isql="select p.IDEMPRESA, p.NUMEROPREVENDA,p.DOCTOCLIENTE,p.DATAPREVENDA,p.TOTAL,p.STATUS,c.NOMECLIENTE,p.NUREMESSA,p.IDUSR,p.OBS,u.NOMEUSUARIO " +
                            " from "+Variaveis.tab_prevenda+" p " +
                            " join "+Variaveis.tab_cliente+" c on (c.DOCTOCLIENTE=p.DOCTOCLIENTE) " +
                            " join "+Variaveis.tab_usuario+" u on (u.IDUSR=p.IDUSR) " +
                            " where STATUS in ('A','F','C') AND p.IDUSR=? AND "+campo.toUpperCase()+" like ? order by NUMEROPREVENDA DESC";
                    // The search text is trimmed, upper-cased and wrapped in wildcards, e.g.
                    // p_campo ' joao ' binds '%JOAO%'; SQLite LIKE ignores ASCII letter case by
                    // default, so a stored 'Joao' also matches.
                    cursor=DbMov.db.rawQuery(isql,new String[]{String.valueOf(Variaveis.idusr),"%"+p_campo.toUpperCase().trim()+"%"});
                    int ttos=cursor.getCount();
                    if (mostrar_prog){
                        pd.setMax(ttos);
                    }

                    cursor.moveToFirst();
                    tab_ret = new ArrayList<Tb_Pre_Venda>();
                    while (!cursor.isAfterLast()){
                        int position=cursor.getPosition();
                        Tb_Pre_Venda m = new Tb_Pre_Venda();
                        String nump=cursor.getString(cursor.getColumnIndex("NUMEROPREVENDA"));
                        String idempresa=cursor.getString(cursor.getColumnIndex("IDEMPRESA"));
                        String nuremessa=cursor.getString(cursor.getColumnIndex("NUREMESSA"));
                        String idusr=cursor.getString(cursor.getColumnIndex("IDUSR"));
                        String NOMEUSUARIO=cursor.getString(cursor.getColumnIndex("NOMEUSUARIO"));

                        m.setIdempresa(idempresa);
                        m.setIdremessa(nuremessa);
                        m.setIdusr(idusr);



                        m.setNomeusuario(NOMEUSUARIO);
                        m.setNumeroprevenda(nump);
                        String dt=cursor.getString(cursor.getColumnIndex("DATAPREVENDA"));
                        String doctocli=cursor.getString(cursor.getColumnIndex("DOCTOCLIENTE"));
                        String nomecli=cursor.getString(cursor.getColumnIndex("NOMECLIENTE"));
                        String status=cursor.getString(cursor.getColumnIndex("STATUS"));
                        String obs=cursor.getString(cursor.getColumnIndex("OBS"));
                        String total=cursor.getString(cursor.getColumnIndex("TOTAL"));
                        if (total==null){
                            total="0";

                        }
                        m.setDataprevenda(dt);
                        m.setDoctocliente(doctocli);
                        m.setNomecliente(nomecli);
                        m.setStatus(status);
                        m.setObs(obs);

                        m.setTotal(NumberFormat.getCurrencyInstance().format(Double.parseDouble(total)));

                        tab_ret.add(m);
                        if (mostrar_prog){
                            pd.setProgress(position);
                        }


                        cursor.moveToNext();
                    }
                    DbMov.fechabanco();

                    if (mostrar_prog){
                        pd.dismiss();
                    }


                }catch (Exception e){
                    if (mostrar_prog){
                        pd.dismiss();
                    }
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        adp_lista_prevendas adapter = new adp_lista_prevendas(context,tab_ret);

                        Frag_cab_vendas_aba1.rv_lista_Prev.setAdapter(adapter);
                    }

                });
            }
        };
        bg.start();
    }
    /**
     * Synchronous lookup of sale nump with its client and user names; it replaces the shared
     * tab_ret field with the result and returns it. NUREMESSA is not read here. If the query
     * throws, the method returns whatever tab_ret held before, possibly a list from an earlier
     * load or null.
     */
    public ArrayList<Tb_Pre_Venda> PuxarTb_Pre_Venda(final String nump){
        try {
            DbMov.abreoucriabanco();
            // The inner joins make a sale whose client or user row is missing come back as an
            // empty list.
            String isql="select p.IDEMPRESA, p.NUMEROPREVENDA,p.DOCTOCLIENTE,p.DATAPREVENDA,p.TOTAL,p.STATUS,c.NOMECLIENTE,p.IDUSR,p.OBS,u.NOMEUSUARIO " +
                    " from "+Variaveis.tab_prevenda+" p " +
                    " join "+Variaveis.tab_cliente+" c on (c.DOCTOCLIENTE=p.DOCTOCLIENTE) " +
                    " join "+Variaveis.tab_usuario+" u on (u.IDUSR=p.IDUSR) " +
                    " where p.NUMEROPREVENDA=? order by NUMEROPREVENDA DESC";
            cursor=DbMov.db.rawQuery(isql,new String[]{nump});
            int ttos=cursor.getCount();

            cursor.moveToFirst();
            tab_ret = new ArrayList<Tb_Pre_Venda>();
            while (!cursor.isAfterLast()){
                int position=cursor.getPosition();
                Tb_Pre_Venda m = new Tb_Pre_Venda();
                String numeroprevenda=cursor.getString(cursor.getColumnIndex("NUMEROPREVENDA"));
                String idempresa=cursor.getString(cursor.getColumnIndex("IDEMPRESA"));
                String idusr=cursor.getString(cursor.getColumnIndex("IDUSR"));
                String NOMEUSUARIO=cursor.getString(cursor.getColumnIndex("NOMEUSUARIO"));

                m.setIdempresa(idempresa);
                m.setIdusr(idusr);
                m.setNomeusuario(NOMEUSUARIO);
                m.setNumeroprevenda(numeroprevenda);
                String dt=cursor.getString(cursor.getColumnIndex("DATAPREVENDA"));
                String doctocli=cursor.getString(cursor.getColumnIndex("DOCTOCLIENTE"));
                String nomecli=cursor.getString(cursor.getColumnIndex("NOMECLIENTE"));
                String status=cursor.getString(cursor.getColumnIndex("STATUS"));
                String obs=cursor.getString(cursor.getColumnIndex("OBS"));
                String total=cursor.getString(cursor.getColumnIndex("TOTAL"));
                if (total==null){
                    total="0";

                }
                m.setDataprevenda(dt);
                m.setDoctocliente(doctocli);
                m.setNomecliente(nomecli);
                m.setStatus(status);
                m.setObs(obs);

                m.setTotal(NumberFormat.getCurrencyInstance().format(Double.parseDouble(total)));

                tab_ret.add(m);

                cursor.moveToNext();
            }
            DbMov.fechabanco();

        }catch (Exception e){
            e.toString();
        }
        return tab_ret;

    }
    /**
     * Same load and display as MostrarPrevendas but for status 'E' only, so the list shows the
     * current user's exported sales in the same RecyclerView.
     */
    public void MostrarPrevendasExp(final Boolean mostrar_prog){
        if (mostrar_prog){
            pd = new ProgressDialog(context);
            pd.setCancelable(true);
            pd.setIndeterminate(false);
            pd.setIcon(R.drawable.icone_bradaro_modificado);
            pd.setMax(0);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setTitle("BradaRo");
            pd.setMessage("Aguarde...\n\nCarregando Vendas");
            pd.show();
        }
        Thread bg = new Thread(){

            @Override
            public void run (){
                try {
                    DbMov.abreoucriabanco();
                    String isql="select p.IDEMPRESA, p.NUMEROPREVENDA,p.DOCTOCLIENTE,p.DATAPREVENDA,p.TOTAL,p.STATUS,c.NOMECLIENTE, p.NUREMESSA,p.IDUSR,p.OBS,u.NOMEUSUARIO " +
                            " from "+Variaveis.tab_prevenda+" p " +
                            " join "+Variaveis.tab_cliente+" c on (c.DOCTOCLIENTE=p.DOCTOCLIENTE) " +
                            " join "+Variaveis.tab_usuario+" u on (u.IDUSR=p.IDUSR) " +
                            " where STATUS in ('E') AND p.IDUSR=? order by NUMEROPREVENDA DESC";
                    cursor=DbMov.db.rawQuery(isql,new String[]{String.valueOf(Variaveis.idusr)});
                    int ttos=cursor.getCount();
                    if (mostrar_prog){
                        pd.setMax(ttos);
                    }

                    cursor.moveToFirst();
                    tab_ret = new ArrayList<Tb_Pre_Venda>();
                    while (!cursor.isAfterLast()){
                        int position=cursor.getPosition();
                        Tb_Pre_Venda m = new Tb_Pre_Venda();
                        String nump=cursor.getString(cursor.getColumnIndex("NUMEROPREVENDA"));
                        String idempresa=cursor.getString(cursor.getColumnIndex("IDEMPRESA"));
                        String nuremessa=cursor.getString(cursor.getColumnIndex("NUREMESSA"));
                        String IDUSR=cursor.getString(cursor.getColumnIndex("IDUSR"));
                        String NOMEUSUARIO=cursor.getString(cursor.getColumnIndex("NOMEUSUARIO"));

                        m.setIdempresa(idempresa);
                        m.setIdremessa(nuremessa);
                        m.setIdusr(IDUSR);
                        m.setNomeusuario(NOMEUSUARIO);

                        String dt=cursor.getString(cursor.getColumnIndex("DATAPREVENDA"));
                        m.setNumeroprevenda(nump);
                        String doctocli=cursor.getString(cursor.getColumnIndex("DOCTOCLIENTE"));
                        String nomecli=cursor.getString(cursor.getColumnIndex("NOMECLIENTE"));
                        String status=cursor.getString(cursor.getColumnIndex("STATUS"));
                        String obs=cursor.getString(cursor.getColumnIndex("OBS"));
                        String total=cursor.getString(cursor.getColumnIndex("TOTAL"));
                        if (total==null){
                            total="0";

                        }
                        m.setDataprevenda(dt);
                        m.setDoctocliente(doctocli);
                        m.setNomecliente(nomecli);
                        m.setStatus(status);
                        m.setObs(obs);

                        m.setTotal(NumberFormat.getCurrencyInstance().format(Double.parseDouble(total)));

                        tab_ret.add(m);
                        if (mostrar_prog){
                            pd.setProgress(position);
                        }


                        cursor.moveToNext();
                    }
                    DbMov.fechabanco();

                    if (mostrar_prog){
                        pd.dismiss();
                    }


                }catch (Exception e){
                    if (mostrar_prog){
                        pd.dismiss();
                    }
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adp_lista_prevendas adapter = new adp_lista_prevendas(context,tab_ret);
                        // Replaces the adapter of the list the other loaders also fill, so
                        // whichever loader finishes last decides what is shown.
                        Frag_cab_vendas_aba1.rv_lista_Prev.setAdapter(adapter);
                    }

                });
            }
        };
        bg.start();
    }


}
