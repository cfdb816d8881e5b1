/*
 * Keeps a local SQLite copy of the product catalogue, fills it from a SOAP web service whose
 * response is a JSON array of products, and builds display rows for product searches. There are
 * two import paths: ImportarProdutos empties the table and inserts every row on the main DB handle
 * while a progress dialog is shown, and ImportarProdutosSegPlano asks only for products changed
 * since the last stored import date and inserts or updates them through the separate db_seg_plano
 * handle. The two paths coordinate through the static flags Variaveis.importando_prod_princ and
 * Variaveis.v_thread_rodando_seg_palno, so that a full import stops a running background import
 * and a background import is not started while either is active.
 */
package com.br.bradaro.DAO;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.br.bradaro.DTO.Tb_Produto;
import com.br.bradaro.R;
import com.br.bradaro.Variaveis;
import com.br.bradaro.classes.DB;
import com.br.bradaro.funcoes.Funcoes;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Produto {
	/**
	 * Helper used for messages, current date-time strings and number formatting.
	 */
	Funcoes f;
	/**
	 * Holds both database handles: db, opened by abreoucriabanco, and db_seg_plano, opened by
	 * abreoucriabancoSegPlano.
	 */
	DB DbMov;
	/**
	 * Shared cursor field; only PuxarUltData_Imp_Prod uses it, and the other methods declare their
	 * own local cursors.
	 */
	Cursor cursor;
	/**
	 * Progress dialog built and shown by ImportarProdutos and dismissed from its worker thread.
	 */
	ProgressDialog pd;
	private Context context;
	
	public Produto(Context context){
		this.context = context;
		f=new Funcoes(context);
		DbMov = new DB(context);
	}
	public void Deletar_Todos_Produtos(){
		String sql;
		try{
			DbMov.abreoucriabanco();
			
			 sql="DELETE FROM "+Variaveis.tab_produto;
			 DbMov.db.execSQL(sql);
		}catch(Exception e){
			// The database is still closed below after this message, so a failed delete never
			// leaves the main handle open.
			f.MostrarMensagem("Erro ao deletar registro",1);
		}
		DbMov.fechabanco();		
	}
	
	/**
	 * Returns null if opening or querying fails before the list is created; a failure partway
	 * through the rows returns the rows already built.
	 */
	public ArrayList<Tb_Produto> Pesquisar_Produtos(String query){
		
		NumberFormat format = NumberFormat.getCurrencyInstance();
		String sql;
		String[] args;
		ArrayList<Tb_Produto> obj_lista=null;
		try{
			DbMov.abreoucriabanco();
			
			// In remessa mode, only products with an item in a remessa that has status 'T' and
			// belongs to the current user are listed; otherwise the whole catalogue is searched.
			if(Variaveis.hab_remessa.equals("S")){
				sql="select p.*,e.QTDEESTOQUE,ir.QTDEREMESSA,ir.QTDEVENDIDA,ir.PRECO PRECO_REMESSA from "+Variaveis.tab_produto+" p " +
						" left join "+Variaveis.tab_estoque+" e on (p.IDPRODUTO=e.IDPRODUTO and p.IDEMPRESA=e.IDEMPRESA) " +
						" join "+Variaveis.tab_remessa+ " r on (r.NUREMESSA=ir.NUREMESSA and r.IDEMPRESA=ir.IDEMPRESA) "+
						" join "+Variaveis.tab_itemremessa+ " ir on (p.IDPRODUTO=ir.IDPRODUTO and p.IDEMPRESA=ir.IDEMPRESA) " +
			            " where " +
			            " r.STATUS='T' and r.IDUSR=? and  "+
						" DESCRICAOPRODUTO like ? " +
						" order by DESCRICAOPRODUTO";
				// The search text is trimmed, upper-cased and wrapped in wildcards, so " arroz "
				// becomes "%ARROZ%" and matches any description containing ARROZ.
				args = new String[]{String.valueOf(Variaveis.idusr), "%"+query.toUpperCase().trim()+"%"};
				
			}else{
				sql="select p.*,e.QTDEESTOQUE from "+Variaveis.tab_produto+" p " +
						" left join "+Variaveis.tab_estoque+" e on (p.IDPRODUTO=e.IDPRODUTO and p.IDEMPRESA=e.IDEMPRESA) " +
			            " where " +
						" DESCRICAOPRODUTO like ? " +
						" order by DESCRICAOPRODUTO";	
				args = new String[]{"%"+query.toUpperCase().trim()+"%"};
				
			}
			
					
			
			Cursor cursor= DbMov.db.rawQuery(sql,args);
			cursor.getCount(); 
			cursor.moveToFirst();
			obj_lista = new ArrayList<Tb_Produto>();
			
			while(!cursor.isAfterLast()) {
				final Tb_Produto obj = new Tb_Produto();
				
				String co_empresa = cursor.getString(cursor.getColumnIndex("IDEMPRESA"));
				String idproduto = cursor.getString(cursor.getColumnIndex("IDPRODUTO"));
				
		        // The id is passed through f.preencheCom with "0", 4 and 1 before it is labelled
		        // for display.
		        idproduto = f.preencheCom(idproduto,"0",4,1);
		        
				// Punit keeps the raw, unformatted column text for the configured price type. If
				// TipoPreco is neither value, Punit is not set here.
				if(Variaveis.TipoPreco.equals("GONDOLA")){
					obj.setPunit(cursor.getString(cursor.getColumnIndex("PRECOGONDOLA")));
				}
				if(Variaveis.TipoPreco.equals("PRAZO")){
					obj.setPunit(cursor.getString(cursor.getColumnIndex("PRECOAPRAZO")));
				}								

				// A comma decimal separator is turned into a dot so Double.parseDouble accepts it;
				// for example "12,5" becomes 12.5 and is then shown in the device locale's
				// currency format. An empty price stays empty.
				String precogondola = cursor.getString(cursor.getColumnIndex("PRECOGONDOLA")).replaceAll(",", ".");
				
				if (!precogondola.equals("")) {
					precogondola = format.format(Double.parseDouble(precogondola));
				}

				String precoaprazo = cursor.getString(cursor.getColumnIndex("PRECOAPRAZO")).replaceAll(",", ".");
				if (!precoaprazo.equals("")) {
					precoaprazo = format.format(Double.parseDouble(precoaprazo));
				}
								
				
				obj.setCo_empresa(co_empresa);
				obj.setIdproduto("C\u00f3digo: "+idproduto);
				obj.setDescricaoproduto(cursor.getString(cursor.getColumnIndex("DESCRICAOPRODUTO")));
				obj.setPrecogondola("Pre\u00e7o \u00e0 Vista: "+precogondola);
				obj.setPrecoaprazo("Pre\u00e7o \u00e0 Prazo: "+precoaprazo);
				
				//remessa
				if(Variaveis.hab_remessa.equals("S")){
									
					// The quantity still available from the remessa is sent minus sold; for
					// example 10 sent and 3 sold gives 7, formatted with 3 decimals.
					double qtde_remessa = cursor.getDouble(cursor.getColumnIndex("QTDEREMESSA")) - cursor.getDouble(cursor.getColumnIndex("QTDEVENDIDA"));
										
					obj.setQtde_remessa(f.formatarDec(qtde_remessa,3));
					
					cursor.getString(cursor.getColumnIndex("PRECO_REMESSA"));
	
					String precogondola_remessa = cursor.getString(cursor.getColumnIndex("PRECO_REMESSA")).replaceAll(",", ".");
					
					if (!precogondola_remessa.equals("")) {
						precogondola_remessa = format.format(Double.parseDouble(precogondola_remessa));
					}
	
					String precoaprazo_remessa = cursor.getString(cursor.getColumnIndex("PRECO_REMESSA")).replaceAll(",", ".");
					if (!precoaprazo_remessa.equals("")) {
						precoaprazo_remessa = format.format(Double.parseDouble(precoaprazo_remessa));
					}
					
					// In remessa mode the single remessa price replaces both labelled prices and
					// the raw Punit set above.
					obj.setPrecogondola("Pre\u00e7o \u00e0 Vista: "+precogondola_remessa);
					obj.setPrecoaprazo("Pre\u00e7o \u00e0 Prazo: "+precoaprazo_remessa);
					obj.setPunit(cursor.getString(cursor.getColumnIndex("PRECO_REMESSA")));
					
				}
				
				String qtde_estoque = cursor.getString(cursor.getColumnIndex("QTDEESTOQUE"));
				
				// A product with no matching stock row comes back from the left join with a null
				// quantity, which is shown as "000".
				if(qtde_estoque==null){
					qtde_estoque = "000";
				}
				
				obj.setQtde_estoque("Estoque: "+qtde_estoque);
				
				obj_lista.add(obj);
				cursor.moveToNext();
			
			}
			cursor.close();
			
		}catch(Exception e){
			String msg_erro=e.toString();
		}
		DbMov.fechabanco();
		return obj_lista;
	}	
	
	
	/**
	 * Opens and closes the main database for each call, so the full import pays one open and close
	 * per product. The row is stamped with the device's current date-time, which the background
	 * import later compares against.
	 */
	public void GravarProduto(String idproduto,String idempresa,String idunidmedida,String ean,String descricaoproduto,String precocusto,String precogondola,String precoaprazo,String qtdeestoque){
		
		ContentValues val = new ContentValues();		
		try{			
			DbMov.abreoucriabanco();
			
				val.put("IDPRODUTO",idproduto); 
				val.put("IDEMPRESA", idempresa);
				val.put("EAN", ean);
				val.put("DESCRICAOPRODUTO", descricaoproduto);
				val.put("PRECOAPRAZO", precoaprazo);
				val.put("PRECOGONDOLA", precogondola);
				val.put("DT_ATUALIZACAO_REG",f.PegandoDataHoraCorrente_Android());
				DbMov.db.insert(Variaveis.tab_produto, null, val); 
						
		}catch(Exception e){
			f.MostrarMensagem("Erro ao gravar registro",1);
		}
		DbMov.fechabanco();		
	}
	
	/**
	 * Opens and closes db_seg_plano itself, so it must be called before a caller opens that handle
	 * for its own work, as ImportarProdutosSegPlano does. Returns the built-in default when the
	 * table is empty or the read fails.
	 */
	public String PuxarUltData_Imp_Prod(){
		String sql, str_ult_data_atu = "2017-01-01 00:00:00";
		
		try{
			DbMov.abreoucriabancoSegPlano();
			
			sql="SELECT * FROM "+Variaveis.tab_ultdata_imp_prod;
			cursor = DbMov.db_seg_plano.rawQuery(sql,null);
			int t = cursor.getCount();
			cursor.moveToFirst();
											
			if(t>0){
				str_ult_data_atu = cursor.getString(cursor.getColumnIndex("ULT_DATA_ATU"));
			}
			cursor.close();
					
		}catch(Exception e){
			String msg_erro = e.toString();
		}
		DbMov.fechabancoSegPlano();
		
		return str_ult_data_atu;
	}
	
	/**
	 * Uses db_seg_plano without opening it, so it only works while a caller holds that handle
	 * open.
	 */
	public void Deletar_UltData_ImpProd(){
		String sql;
		try{
			sql = "DELETE FROM "+Variaveis.tab_ultdata_imp_prod;
			DbMov.db_seg_plano.execSQL(sql);			
			
		}catch(Exception e){
			String msg_erro =e.toString();
		}
	}
	
	/**
	 * Same precondition as the delete above: db_seg_plano must already be open.
	 */
	public void GravarUltData_Imp_Prod(String dt){
		ContentValues val = new ContentValues();
		
		try{
			val.put("ULT_DATA_ATU", dt);
			DbMov.db_seg_plano.insert(Variaveis.tab_ultdata_imp_prod, null, val);
		}catch(Exception e){
			String msg_erro=e.toString();
		}
	}
	
	/**
	 * Returns true when the product should be written. This happens when it is not stored yet, or
	 * when its stored DT_ATUALIZACAO_REG sorts before the cloud date. SQLite compares the two as
	 * text, which follows time order for the "yyyy-MM-dd HH:mm:ss" form used here. Returns false
	 * on any error. Needs db_seg_plano open.
	 */
	public boolean PeqProdDtAtualizacaoReg(String cod_produto, String dt_atualizacao_nuvem){
		String sql;
		boolean resul = false;
		
		try{
			
			cod_produto.equals("43522");
					
			sql = "SELECT DESCRICAOPRODUTO,DT_ATUALIZACAO_REG FROM PRODUTO WHERE IDPRODUTO=?";
			Cursor cursor = DbMov.db_seg_plano.rawQuery(sql,new String[]{cod_produto.trim()});
			int tot = cursor.getCount();
			cursor.moveToFirst();
			
			if(tot!=0){
				String ult_data_atu = cursor.getString(cursor.getColumnIndex("DT_ATUALIZACAO_REG"));
				
				String des = cursor.getString(cursor.getColumnIndex("DESCRICAOPRODUTO"));
				cursor.close();
						
				// Only the row count matters: one row means the local copy is older than the cloud
				// copy.
				sql = "SELECT IDPRODUTO FROM PRODUTO WHERE IDPRODUTO=? and "+" DT_ATUALIZACAO_REG < (?)";
				cursor = DbMov.db_seg_plano.rawQuery(sql,new String[]{cod_produto.trim(), dt_atualizacao_nuvem});
				tot = cursor.getCount();
				cursor.moveToFirst();
				
				if(tot>0){
					resul = true;
				}
			}else{
				resul = true;
			}
			cursor.close();
			
		}catch(Exception e){
			String msg_erro =e.toString();
		}
		
		return resul;
	}
	
	/**
	 * Looks up the product by IDPRODUTO alone, then inserts it if it is absent or updates that
	 * id's row if it exists. Needs db_seg_plano open; errors are swallowed.
	 */
	public void GravarProdutoSegPlano(String idproduto,String idempresa,String idunidmedida,String ean,String descricaoproduto,String precocusto,String precogondola,String precoaprazo,String qtdeestoque){
		
		String sql="";
		
		ContentValues val = new ContentValues();		
		try{			
			sql="SELECT IDPRODUTO FROM PRODUTO WHERE IDPRODUTO=?";
			Cursor cursor = DbMov.db_seg_plano.rawQuery(sql,new String[]{idproduto.trim()});
			int tot_reg = cursor.getCount();
			cursor.moveToFirst();
			cursor.close();
			
			if(tot_reg == 0){				
				val.put("IDPRODUTO", idproduto);
				val.put("IDEMPRESA", idempresa);
				val.put("EAN", ean);
				val.put("DESCRICAOPRODUTO", descricaoproduto);
				val.put("PRECOAPRAZO", precoaprazo);
				val.put("PRECOGONDOLA", precogondola);
				val.put("DT_ATUALIZACAO_REG",f.PegandoDataHoraCorrente_Android());
				
				DbMov.db_seg_plano.insert(Variaveis.tab_produto, null, val);

			}else{
				val.put("IDPRODUTO", idproduto);
				val.put("IDEMPRESA", idempresa);
				val.put("EAN", ean);
				val.put("DESCRICAOPRODUTO", descricaoproduto);
				val.put("PRECOAPRAZO", precoaprazo);
				val.put("PRECOGONDOLA", precogondola);
				val.put("DT_ATUALIZACAO_REG",f.PegandoDataHoraCorrente_Android());
				
				DbMov.db_seg_plano.update(Variaveis.tab_produto, val, "IDPRODUTO=?",new String[]{idproduto});
			}
		}catch(Exception e){
			String msg_erro=e.toString();
		}
	}
	
		
	public void ImportarProdutosSegPlano(final String email_empresa,final String senha){
		
		// Does nothing if a background import is already running or a full import is active.
		if(Variaveis.v_thread_rodando_seg_palno==false && Variaveis.importando_prod_princ==false){
			Thread thread = new Thread(){
				
				ArrayList<Tb_Produto> obj_lista = null;
				
				int i,tot_reg;	
				
				public void run () {
	
					try {		
						String ult_data = PuxarUltData_Imp_Prod();
						
						SoapObject request = new SoapObject("http://tempuri.org/","PuxarProdutosAtualizados");				
						
						request.addProperty("email_empresa",email_empresa);
						request.addProperty("senha",senha);	
						request.addProperty("ult_data",ult_data);
						request.addProperty("SenhaAcesso",Variaveis.SenhaAcessoWebService);
																	
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);			
						envelope.dotNet = true;			
						envelope.setOutputSoapObject(request);					
						HttpTransportSE httpTransport = new HttpTransportSE(Variaveis.URL);
						httpTransport.call("http://tempuri.org/PuxarProdutosAtualizados", envelope);
						
						Log.d("PlusOneDummyView","email_empresa "+email_empresa);
						
						
						Object resultado = envelope.getResponse();
						
						// The service returns "anyType{}" when there are no changed products.
						// Returning here skips the flag reset and close at the end, but neither
						// the flag nor the database has been touched yet at this point.
						if(resultado.toString().equals("anyType{}")){
							Log.d("PlusOneDummyView","anyType{} ");
							return;
						}
						obj_lista = new ArrayList<Tb_Produto>();
						JSONArray json = new JSONArray(resultado.toString());
						DbMov.abreoucriabancoSegPlano();
						
						tot_reg = json.length();
						
						for(i=0; i < tot_reg; i++){
							// Set on each pass so other code sees the background import as running
							// while rows are being written.
							Variaveis.v_thread_rodando_seg_palno = true;
							JSONObject jsonObj = new JSONObject(json.getString(i));
							
							String co_empresa = jsonObj.getString("Co_empresa");
							String co_produto = jsonObj.getString("Co_produto");
							String ean = jsonObj.getString("Ean");
							String no_produto = jsonObj.getString("No_produto");
							String preco = jsonObj.getString("Preco");
							String preco_prazo = jsonObj.getString("Preco_prazo");
							String st_ativo = jsonObj.getString("St_ativo");
							String url_foto = jsonObj.getString("Url_foto");
							String dt_atualizacao_reg = jsonObj.getString("Dt_atualizacao_nuvem");
							
							Tb_Produto obj = new Tb_Produto();
							
							obj.setCo_empresa(co_empresa);
							obj.setIdproduto(co_produto);
							obj.setEan(ean);
							obj.setDescricaoproduto(no_produto);
							obj.setPrecogondola(preco);
							obj.setPrecoaprazo(preco_prazo);
							obj.setSt_ativo(st_ativo);
							obj.setUrl_foto(url_foto);
							
							obj_lista.add(obj);
							//Grava Produto
							
							if(PeqProdDtAtualizacaoReg(co_produto,dt_atualizacao_reg)){
								// obj_lista.get(i) is the object just added, because the list
								// grows by exactly one entry per pass starting at index 0.
								GravarProdutoSegPlano(obj_lista.get(i).getIdproduto(),obj_lista.get(i).getCo_empresa(),obj_lista.get(i).getIdunidmedida(),obj_lista.get(i).getEan(),obj_lista.get(i).getDescricaoproduto(),obj_lista.get(i).getCusto(),obj_lista.get(i).getPrecogondola(),obj_lista.get(i).getPrecoaprazo(),"0");
							}
							
							// Pauses 70 ms between products. Then it stops as soon as a full
							// import has started, so the two imports do not write at the same
							// time.
							Thread.sleep(70);	
							if(Variaveis.importando_prod_princ){
								break;
							}
						}
						
						// The last-import date is rewritten only when the loop reached tot_reg, while
						// the database is still open. A loop cut short by the break never gets there.
						if(i==tot_reg){
							Deletar_UltData_ImpProd();
							GravarUltData_Imp_Prod(f.PegandoDataHoraCorrente_Android());
						}
						Log.d("PlusOneDummyView","saiu do while");														
						
					}catch(Exception e){
						String msg_erro = e.toString();
						// After any failure the flag is cleared, and the handle is closed below.
						// The last-import date is left as it was, so the next run asks for the
						// same changes again.
						Variaveis.v_thread_rodando_seg_palno=false;
					}
					
					Variaveis.v_thread_rodando_seg_palno=false;
					DbMov.fechabancoSegPlano();
					Log.d("PlusOneDummyView","DbMov.fechabancoSegPlano();");
				}
			};
			thread.start();
		}
	}
	
	public void ImportarProdutos(final String email_empresa,final String senha){
		// Must be called on the UI thread with an Activity as context, because the dialog is shown
		// here and the result is later posted through runOnUiThread.
		pd = new ProgressDialog(context);
		pd.setCancelable(true);
		pd.setIndeterminate(false);
		pd.setIcon(R.drawable.icone_bradaro_modificado);
		pd.setMax(0);
		pd.setProgress(0);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setTitle("BradaRo");
		pd.setMessage("Aguarde...\n\nImportando Produtos.");
		pd.show();
		
		Thread thread = new Thread(){
			
			ArrayList<Tb_Produto> obj_lista = null;
			boolean erro = false;
			@Override
			public void run () {
				try {
										
					SoapObject request = new SoapObject("http://tempuri.org/","PuxarProdutos");				
					
					request.addProperty("email_empresa",email_empresa);
					request.addProperty("senha",senha);
					request.addProperty("hab_estoque_positivo",Variaveis.hab_estoque_positivo);
					request.addProperty("SenhaAcesso",Variaveis.SenhaAcessoWebService);
																
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);			
					envelope.dotNet = true;			
					envelope.setOutputSoapObject(request);					
					HttpTransportSE httpTransport = new HttpTransportSE(Variaveis.URL);
					httpTransport.call("http://tempuri.org/PuxarProdutos", envelope);
					
					Object resultado = envelope.getResponse();
					
					obj_lista = new ArrayList<Tb_Produto>();
					JSONArray json = new JSONArray(resultado.toString());
					// The bar's maximum becomes the number of products, and progress is set to the
					// index, so it ends at one less than the maximum before the dialog closes.
					pd.setMax(json.length());
																	
					for(int i=0; i < json.length(); i++){
						
						// The table is emptied only when the first product arrives. An empty
						// response therefore keeps the existing catalogue, and a failure after
						// this point leaves a partly filled table.
						if(i==0){
							Deletar_Todos_Produtos();
						}
						// Raising this flag makes a running background import break out of its
						// loop at its next check.
						Variaveis.importando_prod_princ = true;
						JSONObject jsonObj = new JSONObject(json.getString(i));
						
						String co_empresa = jsonObj.getString("Co_empresa");
						String co_produto = jsonObj.getString("Co_produto");
						String ean = jsonObj.getString("Ean");
						String no_produto = jsonObj.getString("No_produto");
						String preco = jsonObj.getString("Preco");
						String preco_prazo = jsonObj.getString("Preco_prazo");
						String st_ativo = jsonObj.getString("St_ativo");
						String url_foto = jsonObj.getString("Url_foto");
						
						Tb_Produto obj = new Tb_Produto();
						
						obj.setCo_empresa(co_empresa);
						obj.setIdproduto(co_produto);
						obj.setEan(ean);
						obj.setDescricaoproduto(no_produto);
						obj.setPrecogondola(preco);
						obj.setPrecoaprazo(preco_prazo);
						obj.setSt_ativo(st_ativo);
						obj.setUrl_foto(url_foto);
						
						obj_lista.add(obj);
						//Grava Produto
						GravarProduto(obj_lista.get(i).getIdproduto(),obj_lista.get(i).getCo_empresa(),obj_lista.get(i).getIdunidmedida(),obj_lista.get(i).getEan(),obj_lista.get(i).getDescricaoproduto(),obj_lista.get(i).getCusto(),obj_lista.get(i).getPrecogondola(),obj_lista.get(i).getPrecoaprazo(),"0");
						pd.setProgress(i);
					}
					pd.dismiss();	
													
				}catch(Exception e){
					erro = true;
					pd.dismiss();
				}
				
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						// The flag is cleared on the UI thread after every run, on success or on
						// failure.
						Variaveis.importando_prod_princ = false;
						// A failed request or row shows the error, also when the rows before it
						// were already saved.
						if(erro){
							f.MostrarMensagem("ERRO NA IMPORTA\u00c7\u00c3O DE PRODUTOS.",1);
						}else if(obj_lista == null || obj_lista.size()==0){
							f.MostrarMensagem("N\u00c3O HOUVE PRODUTOS NESTA IMPORTA\u00c7\u00c3O.",1);
						}else{
							f.MostrarMensagem("IMPORTA\u00c7\u00c3O REALIZADA COM SUCESSO.",1);
						}
					}	
				});
			}
		};
		thread.start();
		
	}
	

	
}
