/*
 * Stores, totals, deletes, cancels, lists and prints the items of one pre-sale, each method
 * opening the shared DB helper, running its SQL and closing it again. GravarItemPrevenda is the
 * full write path: it reads the old quantity, calls InserirItemPrevenda, then
 * PreVenda.AtualizaTotal, Remessa.AltQtdeVendida when shipments are on, and finally
 * MostrarItensPreVenda to refresh the list. The cursor and DbMov fields are shared by every
 * method, and each query overwrites cursor. No method throws on a database failure: the deletes
 * show a message, and the others return false, 0 or nothing.
 */
package com.br.bradaro.DAO;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.br.bradaro.DTO.Tb_Imp_Venda;
import com.br.bradaro.DTO.Tb_Item_Prevenda;
import com.br.bradaro.R;
import com.br.bradaro.Variaveis;
import com.br.bradaro.adapters.adp_lista_itens_prevenda;
import com.br.bradaro.classes.DB;
import com.br.bradaro.fragments.Frag_cab_vendas_aba2;
import com.br.bradaro.funcoes.Funcoes;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Reads and writes the items of a sale in Variaveis.tab_itemprevenda, lists them in
 * Frag_cab_vendas_aba2 and prints the sale. The Context passed in must be an Activity, because the
 * background methods cast it to post results to the UI thread.
 */
public class ItemPreVenda {
    /**
     * Each instance builds its own Funcoes and DB from the same context, so separate instances
     * never share a connection object.
     */
    public ItemPreVenda (Context c){
        context=c;
        f=new Funcoes(c);
        DbMov=new DB(c);
    }

    /**
     * Holds the result of whichever query ran last; every reading method reassigns it.
     */
    Cursor cursor;
    /**
     * Opened with abreoucriabanco before db is used and closed with fechabanco afterwards, in
     * every method here.
     */
    DB DbMov;
    /**
     * Created only when MostrarItensPreVenda is asked to show progress; otherwise it stays unset.
     */
    ProgressDialog pd;
    private Context context;
    /**
     * Supplies the number formatting (formatar, formatarDec) and the error messages used below.
     */
    Funcoes f;
    /**
     * The list last built by MostrarItensPreVenda. It stays null until it has run.
     */
    private ArrayList<Tb_Item_Prevenda> tab_ret = null;

    /**
     * Counts cancelled items too. Returns false when the query fails.
     */
    public boolean ExisteItens(String nump){
        boolean existe=false;
        try{
            DbMov.abreoucriabanco();
            // Only the row count matters; SEQ is selected just to give the query a column.
            cursor=DbMov.db.rawQuery("select SEQ from "+Variaveis.tab_itemprevenda+" where NUMEROPREVENDA=?", new String[]{nump});
            if (cursor.getCount()>0){
                existe=true;
            }
            DbMov.fechabanco();
        }catch (Exception e){}
        return existe;
    }

    public void Deletar_ItensPreVenda(String nump){
        try{
            DbMov.abreoucriabanco();
            // Removes every row of the sale, cancelled or not, and leaves nothing behind, unlike
            // Cancelar_ItensPreVenda.
            String sql="DELETE FROM "+Variaveis.tab_itemprevenda+"  WHERE NUMEROPREVENDA =?";
            DbMov.db.execSQL(sql,new Object[]{nump});
        }catch (Exception e){
            f.MostrarMensagem("Erro ao deletar registro",1);
        }
        // Runs after both success and failure, so the database is closed either way.
        DbMov.fechabanco();
    }

    /**
     * Items are kept and only marked 'S', as DB.CancelaItem does.
     */
    public void Cancelar_ItensPreVenda(String nump){
        try{
            DbMov.abreoucriabanco();
            DbMov.db.execSQL("update "+Variaveis.tab_itemprevenda+" set CANCELADO='S' where NUMEROPREVENDA=?", new Object[]{nump});
        }catch (Exception e){
            e.toString();
        }
        // Closes the database whether or not the update failed.
        DbMov.fechabanco();
    }

    public void Deletar_ItemPreVendaPorSeq(String seq){
        try{
            DbMov.abreoucriabanco();
            // SEQ picks out a single row, so only that item is removed, whatever sale it belongs
            // to.
            String sql="DELETE FROM "+Variaveis.tab_itemprevenda+"  WHERE SEQ =?";
            DbMov.db.execSQL(sql,new Object[]{seq});
        }catch (Exception e){
            f.MostrarMensagem("Erro ao deletar registro",1);
        }
        DbMov.fechabanco();
    }

    /**
     * Sums only items with CANCELADO='N'. Returns 0 when there are none or the query fails.
     */
    public double PegandoTotalVenda(String nump){
        double total_venda=0;
        try{
            DbMov.abreoucriabanco();
            cursor=DbMov.db.rawQuery("select SUM(TOTAL) AS TOTAL from "+Variaveis.tab_itemprevenda+" where NUMEROPREVENDA=? AND CANCELADO='N'", new String[]{nump});
            // An aggregate with no GROUP BY yields exactly one row even when no item matches, so
            // this count is 1 in that case too.
            int ttos=cursor.getCount();
            cursor.moveToFirst();
            if (ttos>0){
                total_venda=cursor.getDouble(cursor.getColumnIndex("TOTAL"));
                // The raw sum passes through f.formatar before it is returned.
                total_venda=f.formatar(total_venda);
            }
            DbMov.fechabanco();
        }catch (Exception e){}
        return total_venda;
    }

    /**
     * Amounts may come with a comma as decimal separator and are stored with a dot. The total is
     * qtde x punit - descontoitem. With atualiza true the sale's row for idproduto is changed
     * instead of a new row being added. When abre_fecha_banco is false, the database must already
     * be open.
     */
    public void InserirItemPrevenda(String idempresa,String nump,String idproduto,String qtde,String punit,String cancelado,String descontoitem,boolean abre_fecha_banco,boolean atualiza){
        try{
            // replaceAll takes a regex, but a comma has no special meaning in one, so every comma
            // becomes a dot: "2,5" turns into "2.5".
            qtde=qtde.replaceAll(",",".");
            punit=punit.replaceAll(",",".");
            descontoitem=descontoitem.replaceAll(",",".");
            // Example: qtde "2,5", punit "4" and descontoitem "1" give 2.5 x 4 - 1 = 9.0 before
            // f.formatar. A blank or non-numeric amount makes Double.valueOf throw, which lands in
            // the catch before anything is written.
            double total=f.formatar(Double.valueOf(qtde)*Double.valueOf(punit)-Double.valueOf(descontoitem));

            if (abre_fecha_banco){
                DbMov.abreoucriabanco();
            }
            // QTDE, PUNIT and DESCONTOITEM are stored as the normalised strings, and TOTAL as the
            // computed double.
            ContentValues cv = new ContentValues();
            cv.put("QTDE",qtde);
            cv.put("PUNIT",punit);
            cv.put("DESCONTOITEM",descontoitem);
            cv.put("TOTAL",total);
            if (atualiza){
                // Changes every row of this sale that has this product; if there is no such row,
                // nothing is written.
                DbMov.db.update(Variaveis.tab_itemprevenda,cv,"NUMEROPREVENDA=? AND IDPRODUTO=?",new String[]{nump,idproduto});
            }else{
                // Only a new row gets the identifying columns, CANCELADO and the current user from
                // Variaveis.idusr; SEQ is not set here.
                cv.put("IDEMPRESA",idempresa);
                cv.put("NUMEROPREVENDA",nump);
                cv.put("IDPRODUTO",idproduto);
                cv.put("CANCELADO",cancelado);
                cv.put("IDUSR",Variaveis.idusr);
                DbMov.db.insert(Variaveis.tab_itemprevenda,null,cv);
            }
        }catch (Exception e){
            e.toString();
        }
        // Closes only a connection this call opened, so a caller that passed false keeps its own
        // connection open.
        if (abre_fecha_banco){
            DbMov.fechabanco();
        }
    }

    /**
     * Saves the item, recomputes the sale total, adds qtde to the shipment's sold quantity when
     * shipments are on (a changed item adds only the difference from its old quantity), and
     * reloads the item list.
     */
    public void GravarItemPrevenda(String idempresa,String nump,String idproduto,String qtde,String punit,String cancelado,String descontoitem,boolean abre_fecha_banco,boolean atualiza){
        // Stays 0 for a new item, so the whole qtde is added to the shipment.
        double anterior=0;
        if (atualiza){
            try{
                DbMov.abreoucriabanco();
                // Read before InserirItemPrevenda overwrites QTDE. If the product appears in more
                // than one row, only the first row's quantity is used.
                cursor=DbMov.db.rawQuery("select QTDE from "+Variaveis.tab_itemprevenda+" where NUMEROPREVENDA=? AND IDPRODUTO=?", new String[]{nump,idproduto});
                if (cursor.moveToFirst()){
                    anterior=cursor.getDouble(0);
                }
                DbMov.fechabanco();
            }catch (Exception e){}
        }
        InserirItemPrevenda(idempresa,nump,idproduto,qtde,punit,cancelado,descontoitem,abre_fecha_banco,atualiza);
        PreVenda p=new PreVenda(context);
        // Comes after the write, so the sale's total is updated from the item just saved.
        p.AtualizaTotal(nump);
        if (Variaveis.hab_remessa.equals("S")){
            Remessa rem=new Remessa(context);
            // Example: an old quantity of 3 and a new "5,0" send "2.0". A lowered quantity sends a
            // negative difference.
            rem.AltQtdeVendida(String.valueOf(Variaveis.idusr),String.valueOf(Double.valueOf(qtde.replaceAll(",","."))-anterior),idproduto);
        }
        // Refreshes the list without a progress dialog.
        MostrarItensPreVenda(nump,false);
    }

    /**
     * Loads every item of the sale, cancelled ones included, with the sale's status on each, and
     * hands them to the item list adapter.
     */
    public void MostrarItensPreVenda(final String nump,final boolean mostrar_prog){
        // The dialog is built and shown before the thread starts. setMax(0) holds until the row
        // count is known.
        if (mostrar_prog){
            pd = new ProgressDialog(context);
            pd.setCancelable(true);
            pd.setIndeterminate(false);
            pd.setIcon(R.drawable.icone_bradaro_modificado);
            pd.setMax(0);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setTitle("BradaRo");
            pd.setMessage("Aguarde...\n\nCarregando Itens");
            pd.show();
        }
        // The query and the list building run on this thread; only the adapter hand-off is posted
        // back through runOnUiThread.
        Thread bg = new Thread(){

            @Override
            public void run (){
                try {
                    DbMov.abreoucriabanco();
                    // The inner join drops items whose sale row is missing. The left join keeps
                    // items with an unknown product, with a null description.
                    String isql="select i.SEQ,i.IDEMPRESA,i.NUMEROPREVENDA,i.IDPRODUTO,i.IDUSR,i.QTDE,i.PUNIT,i.DESCONTOITEM,i.TOTAL,pr.DESCRICAOPRODUTO,p.STATUS " +
                            " from "+Variaveis.tab_itemprevenda+" i " +
                            " join "+Variaveis.tab_prevenda+" p on (p.NUMEROPREVENDA=i.NUMEROPREVENDA) " +
                            " left join "+Variaveis.tab_produto+" pr on (pr.IDPRODUTO=i.IDPRODUTO) " +
                            " where i.NUMEROPREVENDA=? order by i.SEQ";
                    cursor=DbMov.db.rawQuery(isql,new String[]{nump});
                    int ttos=cursor.getCount();
                    if (mostrar_prog){
                        // The bar's range is the number of item rows, which is known only once the
                        // query has run.
                        pd.setMax(ttos);
                    }

                    cursor.moveToFirst();
                    // A new list is built on every call. If the query fails before this line,
                    // tab_ret keeps its previous value, or stays null on the first run.
                    tab_ret = new ArrayList<Tb_Item_Prevenda>();
                    while (!cursor.isAfterLast()){
                        int position=cursor.getPosition();
                        Tb_Item_Prevenda m = new Tb_Item_Prevenda();
                        double punit=cursor.getDouble(cursor.getColumnIndex("PUNIT"));
                        double total=cursor.getDouble(cursor.getColumnIndex("TOTAL"));

                        m.setSeq(cursor.getString(cursor.getColumnIndex("SEQ")));
                        m.setIdempresa(cursor.getString(cursor.getColumnIndex("IDEMPRESA")));
                        m.setNumeroprevenda(cursor.getString(cursor.getColumnIndex("NUMEROPREVENDA")));
                        m.setIdproduto(cursor.getString(cursor.getColumnIndex("IDPRODUTO")));
                        m.setIdusr(cursor.getString(cursor.getColumnIndex("IDUSR")));
                        m.setDescricaoproduto(cursor.getString(cursor.getColumnIndex("DESCRICAOPRODUTO")));
                        m.setQtde(cursor.getString(cursor.getColumnIndex("QTDE")));
                        m.setDescontoitem(cursor.getString(cursor.getColumnIndex("DESCONTOITEM")));
                        m.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));

                        // Each amount is kept twice: as currency text in the device's default
                        // locale for display, and as f.formatarDec text without the symbol.
                        m.setPunit(NumberFormat.getCurrencyInstance().format(punit));
                        m.setTotal(NumberFormat.getCurrencyInstance().format(total));
                        m.setPunit_sem_cifrao(f.formatarDec(punit));
                        m.setTotal_item(f.formatarDec(total));

                        tab_ret.add(m);
                        if (mostrar_prog){
                            // getPosition is zero-based, so with 5 rows the bar ends at 4.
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

                        // Built on the UI thread from tab_ret as it stands once the background
                        // work has ended.
                        adp_lista_itens_prevenda adapter = new adp_lista_itens_prevenda(context,tab_ret);

                        // rv_lista_ItemPrev is a static view of the items fragment, so that
                        // fragment must have been created before this runs.
                        Frag_cab_vendas_aba2.rv_lista_ItemPrev.setAdapter(adapter);
                    }

                });
            }
        };
        bg.start();
    }

    /**
     * Prints the sale on the Bluetooth printer: header, one line per item, total, payment term
     * and note. With no printer connected nothing is printed, and the message shows only when
     * mostrar_msg is true.
     */
    public void ImprimirVenda(String nump,boolean mostrar_msg){
        // Checked before any query, so with no printer the database is never opened.
        if(BluetoothPrintDriver.IsNoConnection()){
            if (mostrar_msg){
                f.MostrarMensagem("É NECESSÁRIO CONECTAR A IMPRESSORA.",1);
            }
            return;
        }

        // Holds one entry per item, and each entry repeats the sale's header columns.
        ArrayList<Tb_Imp_Venda> lista = new ArrayList<Tb_Imp_Venda>();
        try {
            DbMov.abreoucriabanco();
            // coalesce turns a missing total, note, client name, payment term or product
            // description into 0 or an empty string. The inner join means a sale with no items
            // returns no rows.
            String isql="select p.NUMEROPREVENDA,p.IDEMPRESA,p.IDUSR,p.DATAPREVENDA,p.HORA,coalesce(p.TOTAL,0) TOTALPREV,p.STATUS,p.DOCTOCLIENTE,coalesce(p.OBS,'') OBS," +
                    " coalesce(c.NOMECLIENTE,'') NOMECLIENTE,coalesce(cp.DESCRICAO,'') NO_COND_PAG,coalesce(pr.DESCRICAOPRODUTO,'') DESCRICAOPRODUTO," +
                    " i.SEQ,i.IDPRODUTO,i.QTDE,i.PUNIT,i.DESCONTOITEM,i.TOTAL,i.CANCELADO " +
                    " from "+Variaveis.tab_prevenda+" p " +
                    " join "+Variaveis.tab_itemprevenda+" i on (p.NUMEROPREVENDA=i.NUMEROPREVENDA) " +
                    " left join "+Variaveis.tab_cliente+" c on (c.DOCTOCLIENTE=p.DOCTOCLIENTE) " +
                    " left join "+Variaveis.tab_condpag+" cp on (cp.IDCDPG=p.IDCDPG) " +
                    " left join "+Variaveis.tab_produto+" pr on (pr.IDPRODUTO=i.IDPRODUTO) " +
                    " where p.NUMEROPREVENDA=? order by i.SEQ";
            cursor=DbMov.db.rawQuery(isql,new String[]{nump});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                Tb_Imp_Venda m = new Tb_Imp_Venda();
                m.setNumeroprevenda(cursor.getString(cursor.getColumnIndex("NUMEROPREVENDA")));
                m.setIdempresa(cursor.getString(cursor.getColumnIndex("IDEMPRESA")));
                m.setIdusr(cursor.getString(cursor.getColumnIndex("IDUSR")));
                m.setDataprevenda(cursor.getString(cursor.getColumnIndex("DATAPREVENDA")));
                m.setHora(cursor.getString(cursor.getColumnIndex("HORA")));
                m.setTotal(f.formatarDec(cursor.getDouble(cursor.getColumnIndex("TOTALPREV"))));
                m.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
                m.setDoctocliente(cursor.getString(cursor.getColumnIndex("DOCTOCLIENTE")));
                m.setObs(cursor.getString(cursor.getColumnIndex("OBS")));
                m.setNomecliente(cursor.getString(cursor.getColumnIndex("NOMECLIENTE")));
                m.setNo_cond_pag(cursor.getString(cursor.getColumnIndex("NO_COND_PAG")));
                m.setSeq(cursor.getString(cursor.getColumnIndex("SEQ")));
                m.setIdproduto(cursor.getString(cursor.getColumnIndex("IDPRODUTO")));
                m.setDescricaoproduto(cursor.getString(cursor.getColumnIndex("DESCRICAOPRODUTO")));
                m.setQtde(cursor.getString(cursor.getColumnIndex("QTDE")));
                m.setPunit(f.formatarDec(cursor.getDouble(cursor.getColumnIndex("PUNIT"))));
                m.setDescontoitem(f.formatarDec(cursor.getDouble(cursor.getColumnIndex("DESCONTOITEM"))));
                m.setTotal_item(f.formatarDec(cursor.getDouble(cursor.getColumnIndex("TOTAL"))));
                m.setCancelado(cursor.getString(cursor.getColumnIndex("CANCELADO")));
                lista.add(m);
                cursor.moveToNext();
            }
            DbMov.fechabanco();
        }catch (Exception e){
            e.toString();
            // The close inside the try is skipped when a step there throws, so it is repeated
            // here.
            DbMov.fechabanco();
        }
        // A sale with no items, or a failed query, prints nothing and shows no message.
        if (lista.size()==0){
            return;
        }

        // Every row carries the same header columns, so the first row serves as the header.
        Tb_Imp_Venda cab=lista.get(0);
        String texto="EMPRESA: "+cab.getIdempresa()+"\r\n"+
                "PRE-VENDA: "+cab.getNumeroprevenda()+"\r\n"+
                "DATA: "+cab.getDataprevenda()+" "+cab.getHora()+"\r\n"+
                "CLIENTE: "+cab.getDoctocliente()+" "+cab.getNomecliente()+"\r\n"+
                "VENDEDOR: "+cab.getIdusr()+" "+Variaveis.NomeUsuario+"\r\n"+
                "--------------------------------\r\n";
        // Cancelled items are printed too, with a CANCELADO mark after their total.
        for (int i=0;i<lista.size();i++){
            Tb_Imp_Venda it=lista.get(i);
            texto=texto+it.getIdproduto()+" "+it.getDescricaoproduto()+"\r\n";
            texto=texto+it.getQtde()+" x "+it.getPunit();
            // The discount comes from f.formatarDec and is parsed back here. A line reads quantity
            // x unit price, then " - discount" only when the discount is above zero, then " = item
            // total".
            if (Double.valueOf(it.getDescontoitem())>0){
                texto=texto+" - "+it.getDescontoitem();
            }
            texto=texto+" = "+it.getTotal_item();
            if (it.getCancelado().equals("S")){
                texto=texto+" CANCELADO";
            }
            texto=texto+"\r\n";
        }
        // The footer uses the sale total from the header, not a sum of the printed lines.
        texto=texto+"--------------------------------\r\n"+
                "TOTAL: "+cab.getTotal()+"\r\n"+
                "COND. PGTO: "+cab.getNo_cond_pag()+"\r\n"+
                "OBS: "+cab.getObs();

        // Begin is called first. The whole text then goes out in one BT_Write, followed by a lone
        // carriage return and two LF calls.
        BluetoothPrintDriver.Begin();
        BluetoothPrintDriver.BT_Write(texto);
        BluetoothPrintDriver.BT_Write("\r");
        BluetoothPrintDriver.LF();
        BluetoothPrintDriver.LF();
    }
}
