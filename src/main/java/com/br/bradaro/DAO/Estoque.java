/*
 * Keeps the local stock table: it reads a product's quantity, inserts rows, subtracts sold
 * quantities and replaces the whole table from the web service. ImportarEstoque fetches a JSON
 * list through a SOAP call on a worker thread. It clears the table when the first item arrives and
 * inserts each item via GravarEstoque, showing progress and then a result message on the UI
 * thread. BaixarEstoqueNumPrev walks the items of a finished presale and calls BaixarEstoque for
 * each one while keeping the database open. Each method opens and closes the database through DB,
 * except BaixarEstoque when told not to.
 */
package com.br.bradaro.DAO;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.br.bradaro.DTO.Tb_Estoque;
import com.br.bradaro.R;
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

public class Estoque {

    private Context context;
    DB DbMov;
    Funcoes funcoes;

    ProgressDialog pd;

    /**
     * Shared by PuxarQtde and BaixarEstoqueNumPrev; the latter runs on its own thread and
     * reassigns it.
     */
    Cursor cursor;

    public Estoque(Context context){
        this.context = context;
        funcoes = new Funcoes(context);
        DbMov = new DB(context);
    }

    /**
     * Removes every stock row. ImportarEstoque calls it before inserting the first item it
     * received.
     */
    public void Deletar_Todo_Estoque(){
        try{
            DbMov.abreoucriabanco();
            String sql = "DELETE FROM " + Variaveis.tab_estoque;
            DbMov.db.execSQL(sql);
        } catch (Exception e){
            funcoes.MostrarMensagem("Erro ao deletar registro",1);
        }
        DbMov.fechabanco();
    }


    /**
     * Returns the stock of the first matching row. It returns 0 both when the product has no row
     * and when the query throws.
     */
    public double PuxarQtde(String Idproduto){
        double qtdeestoque=0;

        try{
            DbMov.abreoucriabanco();

            String sql = "select e.QTDEESTOQUE from " + Variaveis.tab_estoque+ " e  where  e.IDPRODUTO = ?";

            cursor = DbMov.db.rawQuery(sql,new String[]{String.valueOf(Idproduto)});
            int QtdeCursor = cursor.getCount();

            cursor.moveToFirst();
            // moveToFirst on an empty cursor leaves no current row, so the count check guards the
            // read.
            if (QtdeCursor > 0) {
                qtdeestoque=  cursor.getDouble(cursor.getColumnIndex("QTDEESTOQUE"));
            }
            cursor.close();
        } catch (Exception e){
        }

        DbMov.fechabanco();
        return qtdeestoque;
    }

    /**
     * Inserts a new row without checking for an existing one, so ImportarEstoque clears the table
     * before it inserts. Opens and closes the database on each call.
     */
    public void GravarEstoque(String IDPRODUTO,String IDEMPRESA,String QTDEESTOQUE,String ESTOQUEMINIMO){
        try{
            DbMov.abreoucriabanco();
            ContentValues dados_tabela;
            dados_tabela = new ContentValues();
            dados_tabela.put("IDPRODUTO", IDPRODUTO);
            dados_tabela.put("IDEMPRESA", IDEMPRESA);
            dados_tabela.put("QTDEESTOQUE", QTDEESTOQUE);
            dados_tabela.put("ESTOQUEMINIMO", ESTOQUEMINIMO);
            DbMov.db.insert(Variaveis.tab_estoque, null, dados_tabela);
        } catch (Exception e){
            funcoes.MostrarMensagem("Erro ao gravar registro",1);
        }
        DbMov.fechabanco();
    }


    /**
     * Subtracts qtde from the stock of one product. Pass abrirfecharbanco as false only when the
     * caller has already opened the database and will close it, as BaixarEstoqueNumPrev does;
     * otherwise this method opens and closes it.
     */
    public void BaixarEstoque(String IDPRODUTO, String qtde, boolean abrirfecharbanco){

        try{

            // Accepts a comma as the decimal separator: "2,5" becomes "2.5" and parses to 2.5. A
            // value that still fails to parse throws, which shows the error message and leaves the
            // stock unchanged.
            qtde = qtde.replaceAll(",", ".");

            double qtde2 = Double.valueOf(qtde);

            if (abrirfecharbanco){
                DbMov.abreoucriabanco();
            }

            // The parsed number is placed in the SQL as quoted text, for example
            // QTDEESTOQUE-'2.5', and SQLite converts it to a number in the subtraction. No rows
            // change when the product has none, and the result can go below zero.
            String sql = "update "+ Variaveis.tab_estoque+" SET QTDEESTOQUE= QTDEESTOQUE-"+"'"+qtde2+ "'"
                    + " where  IDPRODUTO= ?";

            DbMov.db.execSQL(sql, new Object[]{IDPRODUTO});

        } catch (Exception e){
            funcoes.MostrarMensagem("Erro ao gravar registro",1);
        }

        if (abrirfecharbanco){
            DbMov.fechabanco();
        }
    }


    /**
     * Returns at once; the download, the table replacement and the final message happen on a
     * worker thread. The horizontal bar starts with a maximum of 0 and gets its real maximum once
     * the item count is known.
     */
    public void ImportarEstoque(final String email_empresa, final String senha){


        pd = new ProgressDialog(context);
        pd.setCancelable(true);
        pd.setIndeterminate(false);
        pd.setIcon(R.drawable.icone_bradaro_modificado);
        pd.setMax(0);
        pd.setProgress(0);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle("BradaRo");
        pd.setMessage("Aguarde...\n\nImportando Estoque.");
        pd.show();

        new Thread() {

            // Both are fields of the thread object so that the UI-thread runnable below can read
            // them after the work ends.
            ArrayList<Tb_Estoque> obj_lista = null;
            boolean erro = false;

            public void run() {

                try{

                    final String NAMESPACE = "http://tempuri.org/";
                    final String metodo = "PuxarEstoque";
                    final String caminho = NAMESPACE + metodo;
                    String URL = Variaveis.URL;

                    SoapObject request = new SoapObject(NAMESPACE, metodo);
                    request.addProperty("email_empresa", email_empresa);
                    request.addProperty("senha", senha);
                    // Passes to the service the hab_estoque_positivo setting loaded by LerConf.
                    request.addProperty("hab_estoque_positivo", Variaveis.hab_estoque_positivo);
                    request.addProperty("SenhaAcesso", Variaveis.SenhaAcessoWebService);

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);

                    HttpTransportSE transporte = new HttpTransportSE(URL);
                    transporte.call(caminho, envelope);

                    // Recebe o retorno do WS
                    Object resultado = envelope.getResponse();

                    obj_lista = new ArrayList<>();

                    // The response is expected to be a JSON array in text form; anything else
                    // throws and sets erro.
                    JSONArray jsonArray = new JSONArray(resultado.toString());

                    String Co_empresa;
                    String Co_produto;
                    String Qtde_estoque;
                    String Qtde_minimo;

                    pd.setMax(jsonArray.length());

                    // The table is cleared only when the first item is reached, so an empty array
                    // keeps the current stock and leads to the no-stock message.
                    for (int i = 0, tamanho = jsonArray.length(); i < tamanho; i++) {

                        if (i == 0) {
                            Deletar_Todo_Estoque();
                        }

                        // Each element is read as a string and parsed again. For example,
                        // {"Co_empresa":"1","Co_produto":"10","Qtde_estoque":"5","Qtde_minimo":"2"}
                        // is stored as IDPRODUTO 10, IDEMPRESA 1, QTDEESTOQUE 5, ESTOQUEMINIMO 2.
                        JSONObject objext = new JSONObject(jsonArray.getString(i));
                        Co_empresa = objext.getString("Co_empresa");
                        Co_produto = objext.getString("Co_produto");
                        Qtde_estoque = objext.getString("Qtde_estoque");
                        Qtde_minimo = objext.getString("Qtde_minimo");

                        Tb_Estoque est = new Tb_Estoque();
                        est.setCo_empresa(Co_empresa);
                        est.setIdproduto(Co_produto);
                        est.setQtde_estoque(Qtde_estoque);
                        est.setQtde_minimo(Qtde_minimo);
                        obj_lista.add(est);

                        // Reads back the item just added, at index i, since the list grows by one
                        // on each pass. GravarEstoque opens and closes the database for each item.
                        GravarEstoque(obj_lista.get(i).getIdproduto(), obj_lista.get(i).getCo_empresa(), obj_lista.get(i).getQtde_estoque(), obj_lista.get(i).getQtde_minimo());
                        // Progress is the zero-based index, so on the last item the bar shows the
                        // length minus one before it is dismissed.
                        pd.setProgress(i);
                    }
                    pd.dismiss();
                } catch (Exception e){
                    erro = true;
                    pd.dismiss();
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed call or item shows the error, also when the items before it
                        // were already saved.
                        if (erro){
                            funcoes.MostrarMensagem("ERRO NA IMPORTAÇÃO DE ESTOQUE.",1);
                        }else if (obj_lista != null && obj_lista.size() != 0){
                            funcoes.MostrarMensagem("IMPORTAÇÃO REALIZADA COM SUCESSO.",1);
                        }else{
                            funcoes.MostrarMensagem("NÃO HOUVE ESTOQUE NESTA IMPORTAÇÃO.",1);
                        }
                    }
                });

            }
        }.start();
    }

    /**
     * Subtracts from stock every item of presale NumPrev, but only when that presale has status
     * 'F'; other statuses match no rows and change nothing. Returns at once; the work runs on a
     * worker thread and shows no message when it ends.
     */
    public void BaixarEstoqueNumPrev(final String NumPrev){

        new Thread() {
            public void run() {

                try {

                    DbMov.abreoucriabanco();

                    // Joins the presale header with its items and orders them by item sequence;
                    // only IDPRODUTO and QTDE are used below.
                    String sql = "select p.DOCTOCLIENTE,p.IDUSR,p.TOTAL TOTALPREV,p.IDCDPG,p.OBS,p.VALDINHEIRO, p.VALCHEQUE,p.VALVALE,p.VALBOLETO,p.DATAPREVENDA,p.HORA,p.NU_VALE, " +
                            "p.LISTA_MOD_PAG, i.SEQ,i.NUMEROPREVENDA,i.IDEMPRESA,i.IDPRODUTO,i.QTDE,i.PUNIT,i.TOTAL,i.DESCONTOITEM,i.CANCELADO from "
                            +Variaveis.tab_prevenda+" p join " +Variaveis.tab_itemprevenda+" i on (p.NUMEROPREVENDA=i.NUMEROPREVENDA) " +
                            " where p.status='F' and i.NUMEROPREVENDA=?"+
                            " order by i.seq";

                    cursor = DbMov.db.rawQuery(sql,new String[]{String.valueOf(NumPrev)});
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()){
                        cursor.getPosition();

                        String IDPRODUTO = cursor.getString(cursor.getColumnIndex("IDPRODUTO"));
                        // Read as text so that BaixarEstoque can apply its comma-to-dot
                        // conversion.
                        String QTDE = cursor.getString(cursor.getColumnIndex("QTDE"));

                        BaixarEstoque(IDPRODUTO,QTDE,false);// false pq o banco já está aberto

                        cursor.moveToNext();
                    }
                    cursor.close();
                    DbMov.fechabanco();
                } catch (Exception e) {
                    // pd exists only once ImportarEstoque has run on this object.
                    if (pd != null) {
                        pd.dismiss();
                    }
                    // Closes the database also when the loop fails partway; items already handled
                    // stay subtracted.
                    DbMov.fechabanco();
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }
        }.start();
    }
}
