/*
 * Keeps local rows of the Variaveis.tab_remessa and Variaveis.tab_itemremessa tables in step with
 * a SOAP web service at Variaveis.URL. ImportarRemessa downloads headers, stores each through
 * GravarRemessa, and then chains ImportarItemRemessa, which stores items through
 * GravarItemRemessa. While selling, PermitirGravarItemVenda_Remessa and AltQtdeVendida check and
 * raise QTDEVENDIDA against QTDEREMESSA for the user's remessa with status 'T'.
 * ExportarItensRemessa and Fechar_Exportar send local data back, and Fechar_Exportar then marks
 * local rows through MudarStatus and PreVenda. Every database method brackets its work between
 * DbMov.abreoucriabanco and DbMov.fechabanco, and the network methods run on new threads and post
 * results back through the context, which must be an Activity.
 */
package com.br.bradaro.DAO;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.br.bradaro.DTO.Tb_ItemRemessa;
import com.br.bradaro.DTO.Tb_Remessa;
import com.br.bradaro.R;
import com.br.bradaro.Variaveis;
import com.br.bradaro.ac_princ;
import com.br.bradaro.classes.DB;
import com.br.bradaro.funcoes.Funcoes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Each instance owns one DbMov and one ProgressDialog slot, and its worker threads use the same
 * objects as the synchronous methods.
 */
public class Remessa {
	DB DbMov ;
	Funcoes f ;
	private Context context;
	/**
	 * Shared by ExportarItensRemessa and Fechar_Exportar, so a second export started on the same
	 * instance replaces the dialog the first thread later updates and dismisses.
	 */
	ProgressDialog pd;
	/**
	 * Field cursor used by PuxarRemessaCorrente, AltQtdeVendida and the Fechar_Exportar thread;
	 * the other methods declare their own local Cursor.
	 */
	Cursor cursor;
	
    /**
     * Builds the helpers from the given context; ValidarRemessaIdusrDeviceid and the import and
     * export methods cast this context to Activity, so it must be one when they are called.
     */
    public Remessa(Context context) {   
    	this.context = context ;
    	f = new Funcoes(context);    	
    	DbMov = new DB(context);
    }
    
    /**
     * Removes every row from tab_remessa only; tab_itemremessa rows are left in place. On failure
     * a message is shown, and fechabanco still runs after the catch.
     */
    public void Deletar_Todos()  {               
        try {
        	DbMov.abreoucriabanco();
    		String strSql = "DELETE FROM " + Variaveis.tab_remessa;
			DbMov.db.execSQL(strSql);
        } catch (Exception e){
            f.MostrarMensagem("Erro ao deletar registro", 1) ;
        }
        DbMov.fechabanco();
    }    

    public void MudarStatus(String p_nuremessa,String p_status) {
        try {          
        	DbMov.abreoucriabanco();
			// The new status is upper-cased first, so passing "f" stores "F"; if no row has that
			// NUREMESSA the update changes nothing and raises no error.
			String sql1="update "+Variaveis.tab_remessa +" set STATUS=? where NUREMESSA=?";
			DbMov.db.execSQL(sql1, new Object[]{p_status.toUpperCase(), p_nuremessa});
        } catch (Exception e){
            f.MostrarMensagem("Erro ao mudar status da remessa.\n"+e.toString(), 1) ;
        }
        DbMov.fechabanco();
    }  
    
    /**
     * Returns a JSON array text with one object per item of the given remessa. For a remessa with
     * two items it yields two objects that repeat IDEMPRESA and NUREMESSA with each IDPRODUTO and
     * QTDEVENDIDA; QTDEREMESSA is selected but not copied. The inner join means a remessa with no
     * items, an unknown number or any error all give "[]".
     */
    public String PuxarRemessaCorrenteJson(String p_remessa,boolean abre_fecha_banco) {
		JSONObject obj = null;
		JSONArray jAry = new JSONArray();
		try {
    		String sql ;
    		
    		// Pass false when the caller already holds the database open; Fechar_Exportar does
    		// this while its own cursor is still being read.
    		if (abre_fecha_banco)
    			DbMov.abreoucriabanco();
    		
    		sql = "select r.*,i.IDPRODUTO,i.QTDEREMESSA,i.QTDEVENDIDA from " + Variaveis.tab_remessa + " r " +
			    		"  join  "+Variaveis.tab_itemremessa+" i on(r.NUREMESSA=i.NUREMESSA)" +
    					" " +
    					" where  r.NUREMESSA =?"; 

    		Cursor cursor = DbMov.db.rawQuery(sql, new String[]{p_remessa});    		
    		int nump_pesq = cursor.getCount();
    		 cursor.moveToFirst() ;
    		 while (cursor.isAfterLast() == false) {
    			 obj = new JSONObject(); 
    			 String idempresa = cursor.getString(cursor.getColumnIndex("IDEMPRESA"));    			 
    			 String nuremessa = cursor.getString(cursor.getColumnIndex("NUREMESSA"));
    			 String idproduto = cursor.getString(cursor.getColumnIndex("IDPRODUTO"));
    			 String qtdevendida = cursor.getString(cursor.getColumnIndex("QTDEVENDIDA"));
    			 
    			 obj.put("IDEMPRESA", idempresa);
    			 obj.put("NUREMESSA", nuremessa);
    			 obj.put("IDPRODUTO", idproduto);
    			 obj.put("QTDEVENDIDA", qtdevendida);
    			 
    			 jAry.put(obj);   			 
	    		 cursor.moveToNext();
	    		
	    		 
    		} 
    		cursor.close();
    		
        } catch (Exception e){
            String x = e.toString();
        }
		
        // Closes only when this method opened, so a caller passing false keeps its connection and
        // cursor usable afterwards.
        if (abre_fecha_banco)
        			DbMov.fechabanco();
	
	return jAry.toString() ;
   }    
    
    /**
     * Finds the NUREMESSA of the user's remessa with status 'T'. Because of the inner join each
     * item is a row, so the value comes from the first row; a 'T' remessa without items, no match
     * or an error all return "".
     */
    public String PuxarRemessaCorrente(int idusr) {
		String dev = ""; 
        	
		try {
    		String sql ;
    		
    		DbMov.abreoucriabanco();
			
    		// idusr is an int placed inside quotes, so the comparison is against its decimal text,
    		// e.g. 12 becomes '12'.
    		sql = "select r.*,i.QTDEREMESSA,i.QTDEVENDIDA from " + Variaveis.tab_remessa + " r " +
			    		"  join  "+Variaveis.tab_itemremessa+" i on(r.NUREMESSA=i.NUREMESSA)" +
    					" " +
    					" where  r.IDUSR ='" + idusr + "' AND r.STATUS= 'T'"; 

    		cursor = DbMov.db.rawQuery(sql, null);    		
    		int nump_pesq = cursor.getCount();
    		
    		 cursor.moveToFirst() ;
    		 if (nump_pesq > 0) {
    			 dev  = cursor.getString(cursor.getColumnIndex("NUREMESSA"));
    		} 
    		cursor.close();
    		
        } catch (Exception e){
            String x = e.toString();
        }

        DbMov.fechabanco();
	
	return dev ; 
    } 
    
    /**
     * Decides whether qtde more units of a product may be sold from the user's 'T' remessa.
     * Example: QTDEREMESSA 10 and QTDEVENDIDA 7 allow qtde 3 (total 10, 10 >= 10) but refuse qtde
     * 4 (total 11). Nothing is written here; AltQtdeVendida does the update.
     */
    public boolean PermitirGravarItemVenda_Remessa(String idusr,String p_idproduto,double qtde) {
		boolean dev = false ;
        	String nuremessa ;
        	
		try {
    		String sql ;
    		
    		DbMov.abreoucriabanco();
    		sql = "select i.NUREMESSA,i.QTDEREMESSA,i.QTDEVENDIDA from " + Variaveis.tab_remessa + " r " +
			    		"  join  "+Variaveis.tab_itemremessa+" i on(r.NUREMESSA=i.NUREMESSA)" +
    					" " +
    					" where  r.IDUSR =? AND i.IDPRODUTO=? AND r.STATUS= 'T'"; 
			
    		Cursor cursor = DbMov.db.rawQuery(sql, new String[]{idusr, p_idproduto});
    		int nump_pesq = cursor.getCount();
    		
    		 cursor.moveToFirst() ;
    		 // With no matching row, or when the query throws, dev stays false, so a product
    		 // absent from the remessa can never be sold through this check.
    		 if (nump_pesq > 0) {
    			 nuremessa = cursor.getString(cursor.getColumnIndex("NUREMESSA"));
    			
    			 // Only the first matching row is read; if the user had several 'T' remessas
    			 // holding the product, the others are not considered.
    			 Double qtderemessa =  cursor.getDouble(cursor.getColumnIndex("QTDEREMESSA"));
    			 Double qtdetotal = qtde + cursor.getDouble(cursor.getColumnIndex("QTDEVENDIDA")) ;
    			 
    			 if (qtderemessa >= qtdetotal)
    				 dev = true ;    			 
    		} 
    		cursor.close();
    		
        } catch (Exception e){
            String x = e.toString();
        }

        DbMov.fechabanco();
   
	return dev ;
    }   
    /**
     * Adds p_qtdeatual to QTDEVENDIDA using the same limit as PermitirGravarItemVenda_Remessa.
     * When the total would exceed QTDEREMESSA the row is left unchanged and no message is shown; a
     * non-numeric p_qtdeatual makes parseDouble throw, which is caught and reported.
     */
    public void AltQtdeVendida(String iduser, String p_qtdeatual, String p_idproduto){
    	String nuremessa ;
        
    	try {
        	String sql ;
			
			DbMov.abreoucriabanco();
			
			sql = "select r.*,i.QTDEREMESSA,i.QTDEVENDIDA from " + Variaveis.tab_remessa + " r " +
				    		"  join  "+Variaveis.tab_itemremessa+" i on(r.NUREMESSA=i.NUREMESSA)" +
	    					" " +
	    					" where  r.IDUSR =? AND i.IDPRODUTO=? AND r.STATUS= 'T'"; 
			cursor = DbMov.db.rawQuery(sql, new String[]{iduser, p_idproduto});    		
			int nump_pesq = cursor.getCount();

	        cursor.moveToFirst() ;
			
			if (nump_pesq > 0) {
				nuremessa = cursor.getString(cursor.getColumnIndex("NUREMESSA"));
					 
				Double qtderemessa =  cursor.getDouble(cursor.getColumnIndex("QTDEREMESSA"));
    			Double qtde = Double.parseDouble(p_qtdeatual) ;
				Double qtdevendida = cursor.getDouble(cursor.getColumnIndex("QTDEVENDIDA")) ;
				Double qtdetotal = qtdevendida + qtde ;

				if (qtderemessa >= qtdetotal) {//tem qtde de estoque suficiente
					String sql1 ="update " + Variaveis.tab_itemremessa
							+ " SET QTDEVENDIDA=?"  
							+" where NUREMESSA=? AND IDPRODUTO=?" ;
					// The total is written as Double text, so 7 plus 3 is stored as "10.0"; the
					// update targets the NUREMESSA read from the first matching row together with
					// the product.
					DbMov.db.execSQL(sql1, new Object[]{String.valueOf(qtdetotal), nuremessa, p_idproduto});
				}

			}
			cursor.close();

		} catch (Exception e){
            f.MostrarMensagem("Erro ao gravar item_lista_item_prevenda...", 1) ;
        }
        
        DbMov.fechabanco();
    }    
    /**
     * Inserts a remessa header only when no row with that NUREMESSA exists. A duplicate number
     * leaves the stored row unchanged, so re-importing never refreshes IDEMPRESA, IDUSR,
     * VALORVIAGEM, IDROTA or STATUS.
     */
    public void GravarRemessa(String p_nuremessa,String p_idempresa,String p_idusr,String p_valorviagem,String p_idrota,String p_status){
        
        try {
        	String sql ;
			
			DbMov.abreoucriabanco();
			
			sql = "SELECT * FROM " + Variaveis.tab_remessa + " WHERE NUREMESSA=?"; 
			Cursor cursor = DbMov.db.rawQuery(sql, new String[]{p_nuremessa});
			int nump_pesq = cursor.getCount();
									
	        cursor.moveToFirst();
	        
	        // The existing row's value is read and discarded; this branch exists only to skip the
	        // insert.
	        if (nump_pesq > 0){
	        	cursor.getString(cursor.getColumnIndex("NUREMESSA"));
	    	} else {
	    		ContentValues initialValues = new ContentValues();    		
	    		initialValues.put("NUREMESSA", p_nuremessa);
	            initialValues.put("IDEMPRESA", p_idempresa);
	            initialValues.put("IDUSR", p_idusr);
	            initialValues.put("VALORVIAGEM", p_valorviagem);
	            initialValues.put("IDROTA", p_idrota);
	            initialValues.put("STATUS", p_status);
	            
	            DbMov.db.insert(Variaveis.tab_remessa, null, initialValues);
	    	}
	        cursor.close();
            
        } catch (Exception e){
            f.MostrarMensagem("Erro ao gravar item_lista_item_prevenda...", 1) ;
        }
        
        DbMov.fechabanco();
    }

  /**
   * Same insert-if-absent rule as GravarRemessa, keyed on the pair NUREMESSA and IDPRODUTO, so an
   * item already stored keeps its old QTDEREMESSA, QTDEVENDIDA and PRECO even if the server now
   * sends different values.
   */
  public void GravarItemRemessa(String p_nuremessa,String p_idempresa,String p_idproduto,String p_qtderemessa,String p_qtdevendida,String p_preco)
  {
      try {
      	String sql ;
			
			DbMov.abreoucriabanco();
			sql = "SELECT * FROM " + Variaveis.tab_itemremessa + " where NUREMESSA=? AND IDPRODUTO=?"; 
			Cursor cursor = DbMov.db.rawQuery(sql, new String[]{p_nuremessa, p_idproduto});
			int nump_pesq = cursor.getCount();
			
	        cursor.moveToFirst();
	        
	        if (nump_pesq > 0){
	        	cursor.getString(cursor.getColumnIndex("NUREMESSA"));
	    	} else {
	    		ContentValues initialValues = new ContentValues();    		
	    		initialValues.put("NUREMESSA", p_nuremessa);
	            initialValues.put("IDEMPRESA", p_idempresa);
	            initialValues.put("IDPRODUTO", p_idproduto);
	            initialValues.put("QTDEREMESSA", p_qtderemessa);
	            initialValues.put("QTDEVENDIDA",p_qtdevendida);
	            initialValues.put("PRECO",p_preco);
	            
	            DbMov.db.insert(Variaveis.tab_itemremessa, null, initialValues);	            
					
	    	}
	        cursor.close();
         
      } catch (Exception e){
          f.MostrarMensagem("Erro ao gravar item_lista_item_prevenda...", 1) ;
      }
      
      DbMov.fechabanco();
  }
   /**
    * Asks the service whether this user and Variaveis.DeviceID may use the remessa, on a worker
    * thread, and reacts on the UI thread. Credentials come from the arguments while user id,
    * device id and access password come from Variaveis.
    */
   public void ValidarRemessaIdusrDeviceid(final String email_empresa,final String senha){		
		
		
		new Thread(){
			String retweb = "";
			
			public void run(){
				
				try{			        
					
					final String METHOD_NAME = "ValidarRemessaIdusrDeviceid";
				      final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
				      SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
				      request.addProperty("email_empresa", email_empresa);
		              request.addProperty("senha", senha);				      
				      request.addProperty("idvendedor", Variaveis.idusr);
				      request.addProperty("deviceid", Variaveis.DeviceID);
				      request.addProperty("SenhaAcesso", Variaveis.SenhaAcessoWebService);
		              
		              SoapSerializationEnvelope envelope =
		                  new SoapSerializationEnvelope(SoapEnvelope.VER11);
		              envelope.dotNet = true;
		              envelope.setOutputSoapObject(request);
		              HttpTransportSE androidHttpTransport = new HttpTransportSE(Variaveis.URL);

		              //this is the actual part that will call the webservice
		              androidHttpTransport.call(SOAP_ACTION, envelope);

		              // retweb keeps its initial "" when the call or getResponse throws, and that
		              // value is then handled by the final else branch below.
		              retweb = envelope.getResponse().toString();
					
				}catch (Exception e){
					String x = e.toString() ;
				}
																
				((Activity)context).runOnUiThread(new Runnable(){      	            	
                    public void run(){
                    		// Only the exact reply "REMESSA UTILIZADA" blocks entry with a
                    		// message; "LOGIN AUTORIZADO" and any other reply, including the empty
                    		// one left by a failed call, open ac_princ.
                    		if (retweb.equals("LOGIN AUTORIZADO")) {
                    			Intent it = new Intent(context,ac_princ.class) ;
                    			context.startActivity(it);

                    		} else if (retweb.equals("REMESSA UTILIZADA")) {
                    			f.MostrarMensagem("ESTE VENDEDOR JÁ VALIDOU A REMESSA EM OUTRO DISPOSITIVO.", 1) ;
                    		}
                    		else {
                    			Intent it = new Intent(context,ac_princ.class) ;
                    			context.startActivity(it);
                    		}

                    }
                });
			}
		}.start();		
    }

    /**
     * Downloads remessa headers for Variaveis.idusr and this device, storing each one as it is
     * parsed. The response text must be a JSON array whose elements are themselves JSON object
     * strings with the keys Nuremessa, Idempresa, Idrota, Idusr and Status.
     */
    public void ImportarRemessa(final String email_empresa,final String senha){

        new Thread(){
            ArrayList<Tb_Remessa> obj_lista = null ;

            public void run(){

                try{

                    final String METHOD_NAME = "PuxarRemessa";
                    final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

                    SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
                    request.addProperty("email_empresa", email_empresa);
                    request.addProperty("senha", senha);
                    request.addProperty("idvendedor", Variaveis.idusr);
                    request.addProperty("deviceid", Variaveis.DeviceID);
                    request.addProperty("SenhaAcesso", Variaveis.SenhaAcessoWebService);

                    SoapSerializationEnvelope envelope =
                            new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(Variaveis.URL);

                    //this is the actual part that will call the webservice
                    androidHttpTransport.call(SOAP_ACTION, envelope);

                    Object response = envelope.getResponse();
                    // The list is created only after the call succeeds, so a network failure
                    // leaves it null and the item import below is not started.
                    obj_lista = new ArrayList<Tb_Remessa>() ;

                    JSONArray jArray = new JSONArray(response.toString());
                    for (int i = 0; i < jArray.length(); i++) {
                        // A missing key makes getString throw and ends the loop; headers already
                        // passed to GravarRemessa stay stored and the list keeps them, so items
                        // are still imported when at least one was parsed.
                        JSONObject jsonObject = new JSONObject(jArray.getString(i));

                        String nuremessa = jsonObject.getString("Nuremessa");
                        String idempresa = jsonObject.getString("Idempresa");
                        String idrota = jsonObject.getString("Idrota");
                        String idusr = jsonObject.getString("Idusr");
                        String status = jsonObject.getString("Status");

                        Tb_Remessa auxRemessa = new Tb_Remessa();
                        auxRemessa.setNUREMESSA(nuremessa);
                        auxRemessa.setIDEMPRESA(idempresa);
                        auxRemessa.setIDROTA(idrota);
                        auxRemessa.setIDUSR(idusr);
                        auxRemessa.setSTATUS(status);
                        // VALORVIAGEM is never set on auxRemessa, so GravarRemessa receives
                        // whatever Tb_Remessa returns for it by default.
                        obj_lista.add(auxRemessa);

                        //GRAVA REMESSAS NO BANCO
                        GravarRemessa(obj_lista.get(i).getNUREMESSA(),obj_lista.get(i).getIDEMPRESA(),obj_lista.get(i).getIDUSR(),obj_lista.get(i).getVALORVIAGEM(),obj_lista.get(i).getIDROTA(),obj_lista.get(i).getSTATUS());
                    }

                }catch (Exception e){
                    String x = e.toString() ;
                }

                ((Activity)context).runOnUiThread(new Runnable(){
                    public void run(){

                        // Items are fetched only after headers were stored, and with
                        // Variaveis.email_conta and Variaveis.senha_conta instead of the arguments
                        // this method received.
                        if(obj_lista != null && obj_lista.size() != 0){
                            ImportarItemRemessa(Variaveis.email_conta,Variaveis.senha_conta);//PUXA ITENS REMESSA
                        }
                    }
                });
            }
        }.start();

    }
    /**
     * Downloads items for Variaveis.idusr and stores each through GravarItemRemessa. The request
     * omits deviceid, and the server's Co_produto key is stored as IDPRODUTO; a missing key stops
     * the loop with earlier items kept.
     */
    public void ImportarItemRemessa(final String email_empresa,final String senha){

        new Thread(){
            ArrayList<Tb_ItemRemessa> obj_lista = null ;

            public void run(){

                try{

                    final String METHOD_NAME = "PuxarItemRemessa";
                    final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

                    SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
                    request.addProperty("email_empresa", email_empresa);
                    request.addProperty("senha", senha);
                    request.addProperty("idvendedor", Variaveis.idusr);
                    request.addProperty("SenhaAcesso", Variaveis.SenhaAcessoWebService);

                    SoapSerializationEnvelope envelope =
                            new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(Variaveis.URL);

                    androidHttpTransport.call(SOAP_ACTION, envelope);

                    Object response = envelope.getResponse();
                    obj_lista = new ArrayList<Tb_ItemRemessa>() ;

                    JSONArray jArray = new JSONArray(response.toString());
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = new JSONObject(jArray.getString(i));

                        String nuremessa = jsonObject.getString("Nuremessa");
                        String idempresa = jsonObject.getString("Idempresa");
                        String idproduto = jsonObject.getString("Co_produto");
                        String qtderemessa = jsonObject.getString("Qtderemessa");
                        String qtdevendida = jsonObject.getString("Qtdevendida");
                        String preco = jsonObject.getString("Preco");

                        Tb_ItemRemessa auxItemRemessa = new Tb_ItemRemessa();
                        auxItemRemessa.setNUREMESSA(nuremessa);
                        auxItemRemessa.setIDEMPRESA(idempresa);
                        auxItemRemessa.setIDPRODUTO(idproduto);
                        auxItemRemessa.setQTDEREMESSA(qtderemessa);
                        auxItemRemessa.setQTDEVENDIDA(qtdevendida);
                        auxItemRemessa.setPRECO(preco);
                        obj_lista.add(auxItemRemessa);
                        //GRAVA REMESSAS NO BANCO

                        GravarItemRemessa(obj_lista.get(i).getNUREMESSA(), obj_lista.get(i).getIDEMPRESA(),obj_lista.get(i).getIDPRODUTO(),obj_lista.get(i).getQTDEREMESSA(),obj_lista.get(i).getQTDEVENDIDA(),obj_lista.get(i).getPRECO());
                    }

                }catch (Exception e){
                    String x = e.toString() ;
                }

                ((Activity)context).runOnUiThread(new Runnable(){
                    public void run(){
                        // The posted UI task has an empty body, so nothing signals the user when
                        // the import finishes or fails.
                        if (obj_lista != null){

                        }
                    }
                });
            }
        }.start();

    }
       
    /**
     * Sends QTDEVENDIDA of every item in the user's 'T' remessa to the service in a single call.
     * The progress dialog exists only when mostrar_prog is true, and every later use of pd is
     * guarded by the same flag.
     */
    public void ExportarItensRemessa(final Boolean mostrar_prog,final String email_empresa,final String senha)
	{
		if (mostrar_prog) {
			pd = new ProgressDialog(context);
			pd.setCancelable(true);
			pd.setIndeterminate(false);
			pd.setIcon(R.drawable.importacao_ico);
	    	pd.setMax(0);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);	               	          
	    	pd.setTitle("MultiFunção");
	    	pd.setMessage("Aguarde...\n\nExportando Saídas") ;	    	
	    	pd.show();		
		}
		
		new Thread(){
            int total_num_pesq = 0;
            int total_nums_exp = 0;
            Cursor cursor ;
            JSONArray jAry;

			public void run(){
				try {			        
					String sql ;
					DbMov.abreoucriabanco();
					
					// The user id is concatenated into the SQL text, so the Variaveis.idusr value
					// is compared as a quoted string.
					sql = "select i.IDEMPRESA,i.NUREMESSA,i.QTDEVENDIDA,i.IDPRODUTO from "+Variaveis.tab_remessa+
							" r   join  "+Variaveis.tab_itemremessa+" i on(r.NUREMESSA=i.NUREMESSA) " +
                            " where  r.IDUSR ='" + Variaveis.idusr + "' AND r.STATUS= 'T'";

					cursor = DbMov.db.rawQuery(sql, null);    		
					total_num_pesq  = cursor.getCount();
					if (mostrar_prog) {
						pd.setMax(total_num_pesq);
					}
					cursor.moveToFirst() ;	       	        
					total_nums_exp = 0;
			        jAry = new JSONArray();
			        
					 while (cursor.isAfterLast() == false) {
						 String idempresa = cursor.getString(cursor.getColumnIndex("IDEMPRESA"));
						 String nuremessa = cursor.getString(cursor.getColumnIndex("NUREMESSA"));
						 String qtdevendida = cursor.getString(cursor.getColumnIndex("QTDEVENDIDA"));
						 String idproduto = cursor.getString(cursor.getColumnIndex("IDPRODUTO"));
						 
						 //O GRANDE MOMENTO DAS CRIAÇÕES DE JSONOBJECT  (objeto) '
						 JSONObject obj = new JSONObject();
						 // The CO_USUARIO key carries the item's IDEMPRESA value.
						 obj.put("CO_USUARIO", idempresa);
						 obj.put("NUREMESSA", nuremessa);
						 obj.put("IDPRODUTO", idproduto);
						 obj.put("QTDEVENDIDA", qtdevendida);
						 
						 jAry.put(obj);						 
						 cursor.moveToNext();    			 
					 }
					 // The database is closed right after the rows are read, before the network
					 // call.
					 DbMov.fechabanco();
					 
					 final String dados_json =jAry.toString() ;
					 				 
				     final String METHOD_NAME = "AlterarQTDEVENDIDA_Remessa";
				     final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
				                 
				     SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
				     request.addProperty("email_empresa", email_empresa);
		             request.addProperty("senha", senha); 
					 request.addProperty("dados_json", dados_json);
				     request.addProperty("SenhaAcesso", Variaveis.SenhaAcessoWebService);
				     
				     SoapSerializationEnvelope envelope =
				          new SoapSerializationEnvelope(SoapEnvelope.VER11);
				     envelope.dotNet = true;
				     envelope.setOutputSoapObject(request);
	               
				     HttpTransportSE androidHttpTransport = new HttpTransportSE(Variaveis.URL);

				     //this is the actual part that will call the webservice
				     androidHttpTransport.call(SOAP_ACTION, envelope);
				     
				     String rev = envelope.getResponse().toString();
				     // A reply that is not an integer makes valueOf throw; the catch only
				     // dismisses the dialog, so the failure is not reported.
				     int ret_web = Integer.valueOf(rev) ;
	                                                              
	                if (ret_web > 0) {
	                	total_nums_exp = total_nums_exp + 1;
	                }
	                
	                // After the loop the cursor sits after the last row, whose position equals the
	                // row count, so with 5 rows the bar is set to 5 of 5.
	                int pers_proc_exp = cursor.getPosition();
	                cursor.close();
				    if (mostrar_prog) {
				    	pd.setProgress(pers_proc_exp) ;
				    }
				    
				    if (mostrar_prog) {
				    	pd.dismiss();
				    }
				} catch (Exception e) {
					if (mostrar_prog) {
						pd.dismiss();					
					}
				}
				((Activity) context).runOnUiThread(new Runnable(){      	            	
                    public void run(){                    
                    }
                });
            }
		}.start();
        
    }

    /**
     * Closes the user's remessa on the server. When finished or cancelled pre-sales exist it sends
     * their items with the method Fechar_Exportar; otherwise it asks AlteraStatusRemessa to set
     * the current remessa to "R". A positive reply then marks local rows. The dialog is always
     * shown here, unlike ExportarItensRemessa.
     */
    public void Fechar_Exportar(final Boolean mostrar_lista)
	{
		pd = new ProgressDialog(context);
		pd.setCancelable(true);
		pd.setIndeterminate(false);
		pd.setIcon(R.drawable.icone_bradaro_modificado);
    	pd.setMax(0);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);	               	          
    	pd.setTitle("BradaRo");
    	pd.setMessage("Aguarde...\n\nRealizando Fechamento da Remessa") ;	    	
    	pd.show();		

		new Thread(){
            String v_ret = "" ;
            int ret_web = 0;
            JSONArray jAry = new JSONArray();
            SoapObject request ;
            boolean tem_vendas_a_exportar = false ;

			public void run(){
				try {			        
					String sql ;
					DbMov.abreoucriabanco();
					
                    // Selects pre-sale items with status 'F' or 'C' for Variaveis.idusr in SEQ
                    // order; each item is one row, with its pre-sale's header fields repeated
                    // beside it.
                    sql = "select p.IDEMPRESA,p.NUREMESSA, p.DOCTOCLIENTE," +
                            "p.STATUS,p.IDUSR,p.TOTAL TOTALPREV,p.IDCDPG,p.OBS,p.VALDINHEIRO, p.VALCHEQUE,p.VALVALE," +
                            "p.VALBOLETO,p.DATAPREVENDA,p.HORA,p.NU_VALE, p.LISTA_MOD_PAG, " +
                            "i.SEQ,i.NUMEROPREVENDA,i.IDPRODUTO,i.QTDE,i.PUNIT,i.TOTAL,i.DESCONTOITEM,i.CANCELADO " +
                            " from " + Variaveis.tab_prevenda + " p join " + Variaveis.tab_itemprevenda + " i on (p.NUMEROPREVENDA=i.NUMEROPREVENDA)" +
                            "  where p.STATUS in ('F','C') AND p.IDUSR='" + Variaveis.idusr + "' order by i.seq";

					cursor = DbMov.db.rawQuery(sql, null);    		
					int nump_pesq = cursor.getCount();
					pd.setMax(nump_pesq);
					cursor.moveToFirst();
					
					// tem_vendas_a_exportar is set only here, and it alone decides which web
					// method is called further down.
					if (nump_pesq > 0) {
						tem_vendas_a_exportar = true ;
						String idempresa,numpreven,nuremessa, idusr, doctocliente, totalprev, idcdpg,obs,status,co_app,valdinheiro,valcheque;
						String valvale,valboleto,datapreven,hora,versao_app,nu_vale,lista_mod_pag,idproduto,qtde,punit,total,descontoitem,cancelado ; 
						
						while (cursor.isAfterLast() == false) {
							int ref_int = cursor.getPosition();
				    		idempresa = cursor.getString(cursor.getColumnIndex("IDEMPRESA"));
				    		numpreven = cursor.getString(cursor.getColumnIndex("NUMEROPREVENDA"));
				    		nuremessa = cursor.getString(cursor.getColumnIndex("NUREMESSA"));
				    		idusr = cursor.getString(cursor.getColumnIndex("IDUSR"));
				    		doctocliente = cursor.getString(cursor.getColumnIndex("DOCTOCLIENTE"));
				    		totalprev = cursor.getString(cursor.getColumnIndex("TOTALPREV"));				    		
				    		idcdpg = cursor.getString(cursor.getColumnIndex("IDCDPG"));
				    		obs = cursor.getString(cursor.getColumnIndex("OBS"));
				    		status = cursor.getString(cursor.getColumnIndex("STATUS"));

				    		co_app = String.valueOf(Variaveis.CO_APP);
				    		valdinheiro = cursor.getString(cursor.getColumnIndex("VALDINHEIRO"));
				    		valcheque = cursor.getString(cursor.getColumnIndex("VALCHEQUE"));
				    		valvale = cursor.getString(cursor.getColumnIndex("VALVALE"));
				    		valboleto = cursor.getString(cursor.getColumnIndex("VALBOLETO"));
				    		datapreven = cursor.getString(cursor.getColumnIndex("DATAPREVENDA"));
				    		hora = cursor.getString(cursor.getColumnIndex("HORA"));
				    		versao_app = Variaveis.versao_app ;
				    		nu_vale = cursor.getString(cursor.getColumnIndex("NU_VALE")); 
				    		lista_mod_pag = cursor.getString(cursor.getColumnIndex("LISTA_MOD_PAG")) ;
				    		// A null LISTA_MOD_PAG is sent as an empty string; the other fields go
				    		// into the JSON as read, including nulls.
				    		if (lista_mod_pag == null) {
				    			lista_mod_pag = "" ;
				    		}
				    		
				    		idproduto = cursor.getString(cursor.getColumnIndex("IDPRODUTO"));
				    		qtde = cursor.getString(cursor.getColumnIndex("QTDE"));				    		
				    		punit = cursor.getString(cursor.getColumnIndex("PUNIT"));
				    		total = cursor.getString(cursor.getColumnIndex("TOTAL"));
				    		descontoitem = cursor.getString(cursor.getColumnIndex("DESCONTOITEM"));
				    		cancelado = cursor.getString(cursor.getColumnIndex("CANCELADO")); 
				    		// Pre-sales without a remessa number are sent as "0", and that same
				    		// "0" is what PuxarRemessaCorrenteJson receives when the first row
				    		// lacks one.
				    		if (nuremessa == null || nuremessa.equals("")) {
				    			nuremessa = "0" ;
				    		}
				    		
				    		//O GRANDE MOMENTO DAS CRIAÇÕES DE JSONOBJECT  (objeto) '
					    	JSONObject obj = new JSONObject();
					    	obj.put("IDEMPRESA", idempresa);
					    	obj.put("NUMEROPREVENDA", numpreven);
				    		obj.put("NUREMESSA", nuremessa);
				    		obj.put("IDUSR",idusr);
				    		obj.put("DOCTOCLIENTE", doctocliente);
				    		obj.put("TOTALPREV", totalprev);
				    		obj.put("IDCDPG", idcdpg);
				    		obj.put("OBS", obs);
				    		obj.put("STATUS", status);
				    		obj.put("CO_APP",co_app);
				    		obj.put("VALDINHEIRO", valdinheiro);
				    		obj.put("VALCHEQUE", valcheque);
				    		obj.put("VALVALE", valvale);
				    		obj.put("VALBOLETO", valboleto);
				    		obj.put("DATAPREVENDA", datapreven);
				    		obj.put("HORA", hora);
				    		obj.put("VERSAO_APP", versao_app);
				    		obj.put("NU_VALE", nu_vale);
				    		obj.put("LISTA_MOD_PAG", lista_mod_pag);
				    		
				    		obj.put("IDPRODUTO", idproduto);
				    		obj.put("QTDE", qtde);
				    		obj.put("PUNIT", punit);
				    		obj.put("TOTAL", total);
				    		obj.put("DESCONTOITEM", descontoitem);
				    		obj.put("CANCELADO", cancelado);
				    		
				    		// Only the first object carries REMESSA_JSON, built from the first
				    		// row's remessa; false keeps PuxarRemessaCorrenteJson from closing the
				    		// database while this cursor is still open.
				    		if(ref_int == 0){
				    			obj.put("REMESSA_JSON", PuxarRemessaCorrenteJson(nuremessa,false));
				    		}

				    		jAry.put(obj);			    		
				    		pd.setProgress(ref_int);			    		
				    		cursor.moveToNext();
				    	        
				    	}
						
					}
					cursor.close();
					
					final String dados_json =jAry.toString() ;
					
					// Both branches fill the shared request field, so the SenhaAcesso line below
					// is added for either web method.
					if (tem_vendas_a_exportar) {				
					      final String METHOD_NAME = "Fechar_Exportar";
					      request = new SoapObject("http://tempuri.org/", METHOD_NAME);
					      request.addProperty("email_empresa", Variaveis.email_conta);
			              request.addProperty("senha", Variaveis.senha_conta); 
			      		  request.addProperty("dados_json", dados_json);
					} else {
						
						// PuxarRemessaCorrente opens and closes the database on its own; an empty
						// result is sent as remessa "0".
						String remessa_corr = PuxarRemessaCorrente(Variaveis.idusr);
						
						if (remessa_corr.equals("")) {
							remessa_corr = "0" ;
						}
						final String METHOD_NAME = "AlteraStatusRemessa";
					    request = new SoapObject("http://tempuri.org/", METHOD_NAME);
					    request.addProperty("email_empresa", Variaveis.email_conta);
			            request.addProperty("senha", Variaveis.senha_conta); 
			            request.addProperty("nu_remessa", remessa_corr);
				    	request.addProperty("status", "R");	
					}
			      
			      
			      request.addProperty("SenhaAcesso", Variaveis.SenhaAcessoWebService);
			      
			      SoapSerializationEnvelope envelope =
			          new SoapSerializationEnvelope(SoapEnvelope.VER11);
			      envelope.dotNet = true;
			      envelope.setOutputSoapObject(request);

			      // This call uses a 60000 millisecond timeout, while the other calls here use the
			      // transport's default.
			      HttpTransportSE androidHttpTransport = new HttpTransportSE(Variaveis.URL, 60000);
			      //this is the actual part that will call the webservice
			      
			      if (tem_vendas_a_exportar) {
				      final String SOAP_ACTION = "http://tempuri.org/" + "Fechar_Exportar" ;				      

				      androidHttpTransport.call(SOAP_ACTION, envelope);

			      } else {
				      final String SOAP_ACTION = "http://tempuri.org/" + "AlteraStatusRemessa" ;
				      androidHttpTransport.call(SOAP_ACTION, envelope);
			      }
			      
			      
			      String rev = envelope.getResponse().toString();
			      
			      // A non-numeric reply throws before ret_web changes, so it stays 0 and the UI
			      // shows the no-closing message.
			      ret_web = Integer.parseInt(rev);
			     
	             
	             DbMov.fechabanco();
	             
	             pd.dismiss() ;
	             
	             
				} catch (Exception e) {
					String x = e.toString() ;
					
					pd.dismiss() ;
					DbMov.fechabanco();
				}
				//**** EXIBIR MENSAGENS -----------------/
				((Activity)context).runOnUiThread(new Runnable(){      	            	
                    public void run(){                    	
                    	
                    	// ret_web 0 covers both a server reply of 0 and any failure caught above;
                    	// a negative reply shows no message at all.
                    	if (ret_web == 0) {
                    		f.MostrarMensagem("NÃO HOUVE FECHAMENTO DE REMESSA.\n" + v_ret, 1);
                    	} else if (ret_web > 0) {

                            // The positive number returned by the server is used as the NUREMESSA
                            // whose local status becomes "F".
                            MudarStatus(String.valueOf(ret_web),"F");

                            PreVenda auxPv = new PreVenda(context);
                            // jAry has one object per item, so a pre-sale with three items gets
                            // MudarStatusVenda "E" three times; after the AlteraStatusRemessa
                            // branch jAry is empty and no pre-sale changes.
                            for(int i=0;i < jAry.length();i++) {
                                try {
                                    JSONObject jsonObject = new JSONObject(jAry.getString(i));
                                    String numeroprevenda = jsonObject.getString("NUMEROPREVENDA");
                                    auxPv.MudarStatusVenda(numeroprevenda,"E");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                    		f.MostrarMensagem("FECHAMENTO DA REMESSA REALIZADO COM SUCESSO.",1);                    		
                    	}
                    	// The pre-sale list is shown whenever mostrar_lista is true, after both
                    	// success and failure.
                    	if (mostrar_lista) {
                    		PreVenda pv = new PreVenda(context);
                    		pv.MostrarPrevendas(false);
                    	}
                        
                    }
                });
            }
		}.start();
    }
    
}
