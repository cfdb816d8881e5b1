/*
 * Opens and maintains the app's local SQLite database of licence, user, company, client, product,
 * stock, shipment and pre-sale data, and runs the pre-sale reads and updates. abreoucriabanco puts
 * a fresh handle into the public db field and creates any missing tables. Most query and update
 * methods open with it, work through db and the shared cursor field, then call fechabanco, so a
 * method that calls another of them has db replaced and closed partway through. Pre-sale items are
 * cancelled by flag, and the totals and item list count only rows with CANCELADO 'N'.
 * TMostrarItensPrevenda lists the current pre-sale's items on a worker thread with its own handle
 * and reports back through the Handler to updateUI.
 */
package com.br.bradaro.classes;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.br.bradaro.Variaveis;
import com.br.bradaro.funcoes.Funcoes;

import java.io.File;

import static com.br.bradaro.Variaveis.*;

public class DB {

    /**
     * db is replaced on every abreoucriabanco call and closed by fechabanco. db_seg_plano is a
     * second handle that abreoucriabancoSegPlano reuses while it stays open, and that only
     * fechabancoSegPlano closes.
     */
    public SQLiteDatabase db = null,db_seg_plano = null;
    Context ctx;
    /**
     * Every query method assigns its result to this one field, so a query started by one call
     * overwrites the cursor of any call still running.
     */
    Cursor cursor;
    Funcoes f;
    private Handler handler;
    /**
     * Static, so it is shared by every DB instance; CancelaItem sets it to "INCITEM".
     */
    public static String Operacao="";

    public DB(Context ctx){
       this.ctx = ctx;
        f = new Funcoes(ctx);
        // new Handler() binds to the Looper of the thread running this constructor, so a DB must
        // be built on a thread that has one (normally the UI thread), or construction throws.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                updateUI(msg);
            }
        };
    }
    /**
     * Opens the database into db after the one-time backup step and creates every table that does
     * not exist yet. When the method returns early for a missing permission, db keeps whatever
     * value it had before the call.
     */
    public void abreoucriabanco(){
        try {
            // The permission request, backup folder and import/export run once per process. The
            // flag is set only after permission is granted, so until then every call asks again
            // and skips the backup.
            backup:
            if(!checou_importacao_exportacao_banco) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ctx instanceof Activity) {
                            ActivityCompat.requestPermissions((Activity) ctx,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    112);
                        }
                        // Only the backup needs the permission: a database already there is in the
                        // app's own storage and opens below without it. A new one waits for the
                        // permission, so that a backup can be restored into it first.
                        if (!ctx.getDatabasePath(nome_banco).exists()) {
                            return;
                        }
                        break backup;
                    }
                }
                checou_importacao_exportacao_banco = true;
                // A single folder at the root of external storage; mkdir creates one level and its
                // result is not checked.
                File file = new File(Environment.getExternalStorageDirectory() + "/Buckup_Db");
                if (!file.exists()) {
                    file.mkdir();
                }


                // With no database file yet, a backup is imported so the app can start from
                // earlier data. Otherwise the current file is exported. Since this runs once per
                // process, the export copies the database as it was at the first open.
                if (!new File("/data/data/" + ctx.getPackageName() + "/databases/" + nome_banco).exists()) {
                    f.importDB();
                } else {
                    f.exportDB();
                }
            }


            // Each call opens a new handle and drops the reference to the old one without closing
            // it, so the callers' fechabanco is what closes the handle they opened.
            db = null;
                    db = ctx.openOrCreateDatabase(nome_banco, Context.MODE_PRIVATE, null);


            // IF NOT EXISTS makes rerunning these statements on every open harmless. It also means
            // an existing table never gains a column here; VerificaVersaoBanco adds those.
            String sql = "CREATE TABLE IF NOT EXISTS " + tab_licenca + "(VALIDADE DATE PRIMARY KEY," +
                    "DESCRICAO VARCHAR(100),STATUS VARCHAR(1) );";
            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS " + tab_ult_acesso + "(DATA DATE DEFAULT (datetime('now','localtime'))  PRIMARY KEY," +
                    "DESCRICAO VARCHAR(100),STATUS VARCHAR(1) );";
            db.execSQL(sql);

            //Tabela versao
            sql = "CREATE TABLE IF NOT EXISTS " + tabela_versaoDB + " (VERSAO INTEGER PRIMARY KEY ," +
                    "DESCRICAO VARCHAR(50) );";
            db.execSQL(sql);

            //Tabela configuracoes
            sql = "CREATE TABLE IF NOT EXISTS " + tab_conf + "(SEQ INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "CABECALHO VARCHAR(50),CAMPOCONF VARCHAR(50),VALOR VARCHAR(70) );";
            db.execSQL(sql);

            //Tabela Filial
            sql = "CREATE TABLE IF NOT EXISTS " + tab_filial + "(IDEMPRESA INTEGER PRIMARY KEY," +
                    "NOMEFANTASIA VARCHAR(100) );";
            db.execSQL(sql);

            //Tabela Cli Filial

            sql = "CREATE TABLE IF NOT EXISTS " + tab_cli_filial + "(CO_USUARIO INTEGER PRIMARY KEY," +
            "NU_CNPJ_CPF VARCHAR(15),NO_USUARIO VARCHAR(100),DS_EMAIL VARCHAR(70),DS_SENHA VARCHAR(50)," +
                    "NO_LOGRADOURO VARCHAR(80),NU_NUMERO INTEGER,NO_BAIRRO  VARCHAR(50),NO_CIDADE VARCHAR(70),SG_UF VARCHAR(2)," +
            "NU_CEP VARCHAR(15),NU_CEL VARCHAR(20),NU_TEL VARCHAR(20),NO_CONTATO VARCHAR(100) );";
            db.execSQL(sql);

            //Tabela Usuario
            sql = "CREATE TABLE IF NOT EXISTS " + tab_usuario + "(IDUSR INTEGER PRIMARY KEY,IDEMPRESA INTEGER," +
                    "NOMEUSUARIO VARCHAR(100),LOGIN VARCHAR(70),SENHA VARCHAR(20),ATIVO VARCHAR(1) );";
            db.execSQL(sql);

            //Tabela Pre Venda
            sql = "CREATE TABLE IF NOT EXISTS " + tab_prevenda + "(NUMEROPREVENDA INTEGER PRIMARY KEY AUTOINCREMENT,IDEMPRESA INTEGER," +
                    "IDUSR INTEGER,DATAPREVENDA DATE,TOTAL DECIMAL(15,2),STATUS VARCHAR(1) DEFAULT 'A',NUREMESSA INTEGER,HORA VARCHAR(8),DESCONTO DECIMAL(15,2),DOCTOCLIENTE VARCHAR(20)," +
                    "OBS VARCHAR(200),IDCDPG INTEGER,VALDINHEIRO DECIMAL(15,2),VALCHEQUE DECIMAL(15,2),VALVALE DECIMAL(15,2),VALBOLETO DECIMAL(15,2),NU_VALE VARCHAR(30),LISTA_MOD_PAG VARCHAR(1000) );";
            db.execSQL(sql);

            //Tabela Remessa
            sql = "CREATE TABLE IF NOT EXISTS " + tab_remessa + "(NUREMESSA INTEGER PRIMARY KEY ,IDEMPRESA INTEGER," +
                    "IDUSR INTEGER,DTEMISSAO DATE,VALORVIAGEM DECIMAL(15,2) DEFAULT 0,STATUS VARCHAR(5) DEFAULT 'T',HORA VARCHAR(8),IDROTA INTEGER );";
            db.execSQL(sql);

            //Tabela ItemRemessa
            sql = "CREATE TABLE IF NOT EXISTS " + tab_itemremessa + "(NUREMESSA INTEGER ,IDEMPRESA INTEGER," +
                    "IDPRODUTO INTEGER,IDUSR INTEGER,QTDEREMESSA DECIMAL(15,3),STATUS VARCHAR(1) DEFAULT 'A',PRECO DECIMAL(15,3),QTDEVENDIDA DECIMAL(15,3), " +
                    "PRIMARY KEY (NUREMESSA,IDEMPRESA,IDPRODUTO ) );";
            db.execSQL(sql);

            //Tabela ItemPreVenda

            sql = "CREATE TABLE IF NOT EXISTS " + tab_itemprevenda + "(SEQ INTEGER PRIMARY KEY AUTOINCREMENT,IDEMPRESA INTEGER," +
                    "NUMEROPREVENDA INTEGER,IDPRODUTO INTEGER,IDUSR INTEGER,QTDE DECIMAL(15,4),PUNIT DECIMAL(15,4),CANCELADO VARCHAR(1) DEFAULT 'N',DESCONTOITEM DECIMAL(15,2),TOTAL DECIMAL(15,4) );";
            db.execSQL(sql);

            //Tabela Produto
            sql = "CREATE TABLE IF NOT EXISTS " + tab_produto + "(IDPRODUTO INTEGER ,IDEMPRESA INTEGER , IDUNIDMEDIDA VARCHAR(5)," +
                    "EAN VARCHAR(20),DESCRICAOPRODUTO VARCHAR(100),CUSTO DECIMAL(15,4),PRECOGONDOLA DECIMAL(15,4),PROMOCAO VARCHAR(1)," +
                    "PRECOAPRAZO DECIMAL(15,4),PRECOREVENDA DECIMAL(15,4),PRECOPROMOCAO DECIMAL(15,4),DT_ATUALIZACAO_REG DATETIME DEFAULT (datetime('now','localtime')), PRIMARY KEY (IDPRODUTO,IDEMPRESA ) );";
            db.execSQL(sql);

            //tab_ultdata_imp_prod
            sql = "CREATE TABLE IF NOT EXISTS " + tab_ultdata_imp_prod + " (ULT_DATA_ATU DATETIME DEFAULT (datetime('now','localtime')) PRIMARY KEY," +
                    "DESCRICAO VARCHAR(50) );";
            db.execSQL(sql);

            //Tabela cliente
            sql = "CREATE TABLE IF NOT EXISTS " + tab_cliente + "(DOCTOCLIENTE VARCHAR(20) PRIMARY KEY," +
                    "NOMECLIENTE VARCHAR(70),ENDERECO VARCHAR(60),NUMERO INTEGER,BAIRRO VARCHAR(30)," +
                    "COMPLEMENTO VARCHAR(30),CIDADE VARCHAR(30),CEP VARCHAR(15),TELEFONES VARCHAR(30),EMAIL VARCHAR(50) );";
            db.execSQL(sql);

            //Tabela condpag
            sql = "CREATE TABLE IF NOT EXISTS " + tab_condpag + " ("+
                    "IDCDPG INTEGER PRIMARY KEY," +
                    "DESCRICAO VARCHAR(50),PARCELAS INTEGER," +
                    "CO_PORTADOR INTEGER );";
            db.execSQL(sql);


            //Tabela portador

           sql = "CREATE TABLE IF NOT EXISTS " + tab_portador + " ("
                    + "CO_PORTADOR INTEGER PRIMARY KEY,"
                    + "NO_PORTADOR VARCHAR(80),"
                    + "TIPO VARCHAR(10) );";
            db.execSQL(sql);

            //Tabela estoque
            sql = "CREATE TABLE IF NOT EXISTS " + tab_estoque + "(IDPRODUTO INTEGER ,IDEMPRESA INTEGER ," +
                    "QTDEESTOQUE DECIMAL(15,4),QTDEESTOQUE1 DECIMAL(15,4),QTDEMOV DECIMAL(15,4),ESTOQUEMINIMO DECIMAL(15,4)," +
                    " PRIMARY KEY (IDPRODUTO,IDEMPRESA ) );";
            db.execSQL(sql);

        }catch (Exception e){
            // Failures are only logged. If openOrCreateDatabase threw, db is still null from the
            // line above, and the caller's next db call throws into the caller's own catch block.
            Log.d("Script","Erro ao abrir ou criar o banco de dados...");
        }

    }
    /**
     * Opens the second handle without creating tables, so the schema must already exist from an
     * earlier abreoucriabanco.
     */
    public void abreoucriabancoSegPlano(){
        try {
            if(db_seg_plano ==null || !db_seg_plano.isOpen()){
                db_seg_plano=ctx.openOrCreateDatabase(nome_banco,Context.MODE_PRIVATE, null);
            }
        }catch (Exception e){
            Log.d("Script","abreoucriabancoSegPlano Erro ao abrir ou criar o banco de dados...");
        }

    }
    /**
     * A handle that was never opened is null here; the resulting exception is only logged.
     */
    public void fechabancoSegPlano(){
        try {
            db_seg_plano.close();
        }catch (Exception e){
            Log.d("Script","Erro ao fechar banco de dados...");
        }
    }
    public void fechabanco(){
        try {
            db.close();
        }catch (Exception e){
            Log.d("Script","Erro ao fechar banco de dados...");
        }
    }
    /**
     * Empties the six tables filled by the import (clients, products, users, payment terms,
     * bearers, companies) and keeps the tables themselves. The deletes run one by one with no
     * transaction, so a failure stops at that table, leaves the earlier ones empty, and shows an
     * error message.
     */
    public void Deletar_Todas_Tabelas_Imp(){
        try {

            abreoucriabanco();
            String sql = "DELETE FROM " + tab_cliente ;
            db.execSQL(sql);

            sql = "DELETE FROM " + tab_produto ;
            db.execSQL(sql);

            sql = "DELETE FROM " + tab_usuario;
            db.execSQL(sql);

            sql = "DELETE FROM " + tab_condpag ;
            db.execSQL(sql);

            sql = "DELETE FROM " + tab_portador;
            db.execSQL(sql);

            sql = "DELETE FROM " + tab_filial;
            db.execSQL(sql);
        }catch (Exception e){
            f.MostrarMensagem("Erro ao deletar registro",1);
        }
        fechabanco();
    }
    /**
     * Reads the stored schema version. A database with a row gets the upgrade, while an empty one
     * gets its first row. The returned b stays false on every path.
     */
    public Boolean VerificaVersaoBanco(int versao,String descr){
        Boolean b=false;
        try {
            abreoucriabanco();
            cursor = db.rawQuery("select VERSAO from "+tabela_versaoDB,null);

            int cont = cursor.getCount();
            // The last row is the one compared, which matters only if the table holds more than
            // one row.
            cursor.moveToLast();
            if(cont>0){
                // Bring older databases up to the current schema; failures (e.g. column already exists) are ignored
                if(cursor.getInt(cursor.getColumnIndex("VERSAO"))<versao){
                    // This update has no WHERE clause, so every version row is set to the new
                    // number before the columns are added.
                    String sql = "update "+tabela_versaoDB+" set VERSAO='"+versao+"'";
                   try{db.execSQL(sql);}catch (Exception ex){}

                    try{
                        sql = "ALTER TABLE " + tab_remessa + " ADD  STATUS VARCHAR(5)";
                        db.execSQL(sql);}catch (Exception ex){}


                    try{
                            sql = "ALTER TABLE " + tab_itemremessa + " ADD  PRECO DECIMAL(15,3)";
                    db.execSQL(sql);}catch (Exception ex){}

                    try{
                    sql = "ALTER TABLE " + tab_prevenda + " ADD  NUREMESSA INTEGER";
                    db.execSQL(sql);}catch (Exception ex){}


                }
            }else{
                // A new database is stored as version 1 whatever versao is passed. For example,
                // passing 2 first stores 1, and the next call with 2 runs the upgrade. The ALTERs
                // then fail because the CREATE statements already hold those columns, and the
                // failures are ignored.
                String sql="INSERT INTO "+tabela_versaoDB+Insert_Campos_TAB_VERSAODB+
                        "VALUES ('"+"1"+"','"+"Versão 1"+"')";
                db.execSQL(sql);
            }
            fechabanco();
        }catch (Exception e){

        }
        return b;
    }
    /**
     * Returns the client's name for a document number, or "" when nothing matches or on any error
     * (a null doctocli included).
     */
    public String PegandoNomeCliente(String doctocli){

        String nomecliente = "";
        try {
            abreoucriabanco();
            // The argument is upper-cased but the stored column is not, so only documents stored
            // in upper case can match.
            cursor = db.rawQuery("select NOMECLIENTE from "+tab_cliente+" where DOCTOCLIENTE =? order by NOMECLIENTE",new String[]{doctocli.toUpperCase()});

            int cont = cursor.getCount();
            cursor.moveToFirst();
            if(cont>0){

                nomecliente = cursor.getString(cursor.getColumnIndex("NOMECLIENTE"));

            }
            fechabanco();
        }catch (Exception e){

        }
        return nomecliente;
    }

    /**
     * The login matches on the password alone, as the screen asks for nothing else, among active
     * sellers (ATIVO 'S'). The first matching row fills the global user name, company and user
     * id. Returns false on no match or error.
     */
    public boolean logar(String senha) {
        boolean b=false;
        try {
            abreoucriabanco();
            cursor = db.query("USUARIO", new String[] { "IDEMPRESA","IDUSR","NOMEUSUARIO","SENHA","ATIVO" }, "SENHA=? AND ATIVO='S'",
                    new String[] { senha }, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                Variaveis.NomeUsuario = cursor.getString(cursor.getColumnIndex("NOMEUSUARIO"));
                Variaveis.idempresa = cursor.getString(cursor.getColumnIndex("IDEMPRESA"));
                Variaveis.idusr = cursor.getInt(cursor.getColumnIndex("IDUSR"));
                b = true;
            }
        }catch (Exception e){
        }
        // Outside the try, so the handle is closed on a failed query too; on no match the global
        // user fields keep their previous values.
        fechabanco();
        return b;
    }




    /**
     * Shows a progress dialog and then dismisses it from the UI thread. ctx must be an Activity
     * for the cast in run.
     */
    public void RefazerListaPrinc2(final String msg) {

        new Thread(){
            // This field initializer runs when the Thread object is built, on the caller's thread
            // before start(), so the caller must be the UI thread.
            ProgressDialog pd = ProgressDialog.show(ctx, "ICompras", "Aguarde... Atualizando Carrinho de Compras.");
            String codprod = "";
            String qtde = "";
            String nomeprod = "";
            String preco = "";
            String urlfoto = "";
            String seq = "";
            float v_sub_total = 0;
            float v_preco = 0;
            float v_qtde = 0;

            public void run(){
                ((Activity)ctx).runOnUiThread(new Runnable(){

                    @Override
                    public void run() {


                        pd.dismiss();

                    }

                });
            }
        }.start();

    }

    /**
     * Inserts a new pre-sale for the client with today's date and stores its number in
     * Variaveis.numeroprevenda.
     */
    public void GravarPrevenda(int idempresa,int idusr,String doctocli,String total,String obs){
       // Looked up before opening, because PegandoNomeCliente opens and closes db on its own.
       String nomeCliente=PegandoNomeCliente(doctocli);
        try {

            String dataatual = Funcoes.PegandoDataAtual();
            abreoucriabanco();

            String sql="INSERT INTO "+tab_prevenda+Insert_Campos_Prevenda+
                    "VALUES (?,?,?,?,?,?)";
            db.execSQL(sql, new Object[]{String.valueOf(idempresa),String.valueOf(idusr),dataatual,doctocli,total,obs});
            // The new number is taken as the highest pre-sale whose STATUS is 'A'.
            // PegandoUltimaPrevendaAB opens and closes db again, so the handle opened above is
            // replaced at this point.
            Variaveis.numeroprevenda=PegandoUltimaPrevendaAB();

            String[] b = new String[1];

            b[0]="PreVenda: ["+Variaveis.numeroprevenda+"]"+"\r\n"+
                    "Data: "+dataatual+"\r\n"+
                    nomeCliente+"\r\n"+
                    "Total: "+"0.00";

            fechabanco();
        }catch (Exception e){
            f.MostrarMensagem("Erro ao gravar registro",1);
        }

    }


    /**
     * Cancels one item by its SEQ, recalculates the current pre-sale total and reloads the item
     * list in the background. It returns "" in every case.
     */
    public String CancelaItem(String seq){
        String b="";
        try{
            abreoucriabanco();
            // The row is kept and only flagged, so AtualizaTotal and the item list skip it through
            // CANCELADO='N'.
            db.execSQL("update "+tab_itemprevenda+" set cancelado='S' where seq=?", new Object[]{seq});
        }catch (Exception e){}
        Operacao="INCITEM";
        // Recalculates the pre-sale held in Variaveis.numeroprevenda, not the one read from the
        // item's row, so the item must belong to that current pre-sale.
        AtualizaTotal(Variaveis.numeroprevenda);
        fechabanco();
        // Building the thread shows its progress dialog on the calling thread, so this method must
        // be called from the UI thread.
        new TMostrarItensPrevenda(handler).start();

        return b;
    }

    /**
     * Returns true when the update ran without an exception, including when no pre-sale had that
     * number.
     */
    public Boolean AtualizaOBSPrevenda(String numeroprevenda,String obs){
        Boolean b=false;
        try{
            abreoucriabanco();
            db.execSQL("update "+tab_prevenda+" set OBS=? where NUMEROPREVENDA=?", new Object[]{obs, numeroprevenda});
            b = true;
        }catch (Exception e){}
        fechabanco();

        return b;
    }

    /**
     * Sums the non-cancelled item totals of one pre-sale and writes the sum into its TOTAL column.
     */
    public String AtualizaTotal(String numeroprevenda){
        String b="";
        try{
            abreoucriabanco();
            // SUM always returns one row. For example, items of 10.00 and 5.50 with the second
            // cancelled give 10.0, and a pre-sale with no active items gives NULL.
            cursor = db.rawQuery("select SUM(TOTAL) AS TOTAL from "+tab_itemprevenda+" where NUMEROPREVENDA=? AND CANCELADO='N'",new String[]{numeroprevenda});

            int cont = cursor.getCount();
            cursor.moveToFirst();
            if(cont>0){
                b = cursor.getString(cursor.getColumnIndex("TOTAL"));
            }
            // The handle is closed after the read and reopened for the write, so abreoucriabanco
            // and its CREATE statements run twice per call.
            fechabanco();
            abreoucriabanco();
            // getString returns null for a NULL sum, so an empty pre-sale is stored as "0.00".
            if(b==null){
                b="0.00";
            }
            db.execSQL("update "+tab_prevenda+" set total=? where NUMEROPREVENDA=?", new Object[]{b, numeroprevenda});

        }catch (Exception e){}
        fechabanco();
        // The computed sum is only written to the row; the caller always receives "".
        return "";
    }

    /**
     * Returns the pre-sale's STATUS letter, or "" when the number is unknown or the query fails.
     */
    public String PegandoStatusPreVenda(String numeroprevenda){

        String status = "";
        try {
            abreoucriabanco();
            cursor = db.rawQuery("select STATUS from " + tab_prevenda + " where NUMEROPREVENDA=?",new String[]{numeroprevenda});

            int cont = cursor.getCount();
            cursor.moveToFirst();
            if(cont>0){

                status = cursor.getString(cursor.getColumnIndex("STATUS"));

            }
            fechabanco();
        }catch (Exception e){

        }
        return status;
    }

    /**
     * Like AtualizaTotal, the sum leaves cancelled items out.
     */
    public double PegandoTotalVenda(String numprevenda){
        double total=0;

        try{
            abreoucriabanco();
            cursor = db.rawQuery("select SUM(TOTAL) AS TOTAL from "+tab_itemprevenda+" where NUMEROPREVENDA=? AND CANCELADO='N'",new String[]{numprevenda});

            int cont = cursor.getCount();
            cursor.moveToFirst();
            if(cont>0){
                // Returns the sum as a double; 0 stays when the query fails.
                total = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
            }
            fechabanco();
        }catch (Exception e){}
        return total;
    }

    /**
     * The status is stored upper-cased; a null Status throws inside the try and nothing is
     * updated.
     */
    public void MudarStatusVenda(String NUMEROPREVENDA,String Status){
        try {
            abreoucriabanco();
            ContentValues cv = new ContentValues();

            // SQLite column names ignore case, so "status" updates the STATUS column.
            cv.put("status",Status.toUpperCase());

            String[] id = {NUMEROPREVENDA};
            db.update(Variaveis.tab_prevenda, cv, "NUMEROPREVENDA=?", id);
        }catch (Exception e){}
        fechabanco();
    }


    /**
     * Moves every pre-sale with STATUS 'F' to the given status, upper-cased (for example "e" is
     * stored as "E").
     */
    public void MudarStatusTodasVendas(String status){
        try {
            abreoucriabanco();

            // The inner join keeps only pre-sales whose DOCTOCLIENTE has a client row, so others
            // with status 'F' keep it. The unqualified STATUS resolves to the pre-sale's column,
            // since the client table has none.
            String sql = "select p.NUMEROPREVENDA, p.IDEMPRESA,p.IDUSR,p.DATAPREVENDA,p.TOTAL,c.DOCTOCLIENTE," +
                    "c.NOMECLIENTE from " + tab_prevenda + " p" +
                    " join " + tab_cliente + " c on (c.DOCTOCLIENTE=p.DOCTOCLIENTE) where STATUS ='F' order by NUMEROPREVENDA";

            cursor = db.rawQuery(sql,null);
            cursor.getCount();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String numprevenda = cursor.getString(cursor.getColumnIndex("NUMEROPREVENDA"));

                // Each row is updated by its own statement while the cursor walks the selected
                // rows; a failure ends the loop and leaves the remaining rows unchanged.
                db.execSQL("update "+tab_prevenda+" set status=? where NUMEROPREVENDA=?", new Object[]{status.toUpperCase(), numprevenda});

                cursor.moveToNext();
            }

        } catch (Exception e) {
        }
        fechabanco();
    }

/**
 * True when at least one open pre-sale (STATUS 'A') exists whose client is in the client table.
 */
public boolean VerificaPreVendaAberta(){
    boolean b=false;
    try {
        abreoucriabanco();
        String sql = "select p.NUMEROPREVENDA,p.DATAPREVENDA,p.TOTAL,c.NOMECLIENTE from " + tab_prevenda + " p" +
                " join " + tab_cliente + " c on (c.DOCTOCLIENTE=p.DOCTOCLIENTE) where STATUS ='A' order by NUMEROPREVENDA";
        cursor = db.rawQuery(sql,null);
        int cont = cursor.getCount();

        cursor.moveToLast();
        if(cont>0){
            b=true;
        }


        fechabanco();
    }catch (Exception e){

    }
    return b;
}

    /**
     * Rows are sorted ascending and the cursor moves to the last row, so the result is the highest
     * open pre-sale number. For example, open pre-sales 3 and 7 give "7". Unlike
     * VerificaPreVendaAberta there is no client join, so the two can disagree about whether an
     * open pre-sale exists.
     */
    public String PegandoUltimaPrevendaAB(){
       String numprevenda = "";
        try {
            abreoucriabanco();
            cursor = db.rawQuery("select NUMEROPREVENDA from " + tab_prevenda + " WHERE STATUS='A' ORDER BY NUMEROPREVENDA",null);

            int cont = cursor.getCount();
            cursor.moveToLast();
            if(cont>0){

                numprevenda = cursor.getString(cursor.getColumnIndex("NUMEROPREVENDA"));

            }
            fechabanco();
        }catch (Exception e){

        }
        return numprevenda;
    }

    /**
     * Returns PRECOGONDOLA as text, or "" when not found. Products are keyed by IDPRODUTO and
     * IDEMPRESA but only the trimmed id is matched, so when several companies share an id the
     * value comes from the last row SQLite returns.
     */
    public String PegandoPrecoProduto(String idprod){
        String preco="";

        try {
            abreoucriabanco();
            String sql = "select PRECOGONDOLA from "+tab_produto+" where IDPRODUTO = ? order by IDPRODUTO";
            cursor = db.rawQuery(sql,new String[]{idprod.trim()});

            int cont = cursor.getCount();
            cursor.moveToLast();
            if (cont > 0) {
                preco = cursor.getString(cursor.getColumnIndex("PRECOGONDOLA"));
            }
            fechabanco();
        }catch (Exception e){
        }
        return preco;

    }


    /**
     * Runs on the thread the Handler was created on. Only what 1 with non-empty text is acted on,
     * and it shows that text as a message.
     */
    private void updateUI(Message msg) {
        // msg.obj must not be null, or equals throws here.
        if(!msg.obj.equals("")){
            switch (msg.what){
                case 1:
                    f.MostrarMensagem(msg.obj.toString(),1);
                    break;
            }
        }


    }


    /**
     * Worker thread that reads the active items of Variaveis.numeroprevenda into display strings,
     * then dismisses its dialog and posts a message to the given Handler.
     */
    public class TMostrarItensPrevenda extends Thread {
        private Handler handler;

        /**
         * Shown when the thread object is constructed, on the constructing thread, and dismissed
         * at the end of run; an exception in run skips the dismiss.
         */
        ProgressDialog pd = ProgressDialog.show(ctx,"Aguarde...","Carregando Itens");
        double totalgeral =0;

        public TMostrarItensPrevenda (Handler handler){
            this.handler = handler;
        }


        public void run() {
            try{



                // The thread has its own handle and cursor, since the UI thread goes on using the
                // shared db and cursor fields while it runs.
                SQLiteDatabase db = ctx.openOrCreateDatabase(nome_banco, Context.MODE_PRIVATE, null);



                // The product join matches IDPRODUTO alone, so an item whose product id appears
                // under several companies yields one row per company.
                String sql = "select i.SEQ,i.NUMEROPREVENDA,pr.IDPRODUTO,pr.DESCRICAOPRODUTO,i.QTDE," +
                        "i.PUNIT,i.TOTAL,i.DESCONTOITEM from " + tab_prevenda + " p " +
                        "join " + tab_itemprevenda + " i on (p.NUMEROPREVENDA=i.NUMEROPREVENDA) " +
                        "join " + tab_produto + " pr on (pr.idproduto=i.idproduto)" +
                        " where  p.NUMEROPREVENDA =? AND i.CANCELADO='N' order by i.seq";


                Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(Variaveis.numeroprevenda)});
                // The array is sized from the row count before the loop, and i is advanced before
                // each store, so every row fills exactly one slot starting at 0.
                String[] b = new String[cursor.getCount()];
                cursor.moveToFirst();

                double desconto,punit,total,qtdeitem;
                String produto,idproduto,numpreveda,idseq;
                int i=-1;
                while (!cursor.isAfterLast()) {
                    idseq = cursor.getString(cursor.getColumnIndex("SEQ"));
                    numpreveda = cursor.getString(cursor.getColumnIndex("NUMEROPREVENDA"));
                    idproduto = cursor.getString(cursor.getColumnIndex("IDPRODUTO"));
                    produto = cursor.getString(cursor.getColumnIndex("DESCRICAOPRODUTO"));
                    qtdeitem = cursor.getDouble(cursor.getColumnIndex("QTDE"));
                    punit = cursor.getDouble(cursor.getColumnIndex("PUNIT"));
                    total = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
                    desconto = cursor.getDouble(cursor.getColumnIndex("DESCONTOITEM"));
                    String a = String.valueOf(qtdeitem);
                    String c = String.valueOf(punit);
                    String e = String.valueOf(total);
                    // This local f shadows the outer Funcoes field f inside the loop.
                    String f = String.valueOf(desconto);




                    i++;
                    // For example, QTDE 2, PUNIT 3.5, TOTAL 7 and no discount give "QTDE: 2.0
                    // PREÇO: 3.5  DESC: 0.0  TOTAL: 7.0", since String.valueOf on a double always
                    // prints a decimal part.
                    b[i] = "Produto: ["+idproduto+"]"+"\r\n"+ produto + "\r\n"+
                            "QTDE: "+a+"  PREÇO: "+c+ "  DESC: "+f + "  TOTAL: "+e + "\r\nSeq: [" + idseq+"]";
                    cursor.moveToNext();
                }



                // Only this thread's own handle is closed, so the shared db field is left as it
                // was.
                db.close();
                pd.dismiss();
                Message msg = new Message();
                // what 2 with empty text falls outside updateUI's only case, so this message shows
                // nothing.
                msg.what = 2;
                msg.obj = "";
                handler.sendMessage(msg);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }



}
