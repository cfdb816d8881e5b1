/*
 * Fetches a company's users from a SOAP web service and replaces the local user table with them.
 * ImportarUsuario shows a progress dialog and calls PuxarVendedor on a worker thread. It parses
 * the returned JSON array and calls GravarUsuario once per element, first emptying the table
 * through Deletar_Todos_Usuarios. Each table method opens the database through DbMov and closes it
 * when done, so every row write is its own open/close cycle. The outcome is shown afterwards on
 * the UI thread.
 */
package com.br.bradaro.DAO;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.br.bradaro.DTO.Tb_Usuario;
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

public class Usuario {
	Funcoes f;
	/**
	 * Shared by every method here; each one calls abreoucriabanco first and fechabanco after its
	 * try/catch, so the close also runs after a failure.
	 */
	DB DbMov;
	/**
	 * ImportarUsuario casts this to Activity to post its final message, so there it must be an
	 * Activity or the worker thread throws ClassCastException.
	 */
	private Context context;
	ProgressDialog pd;
	Cursor cursor;
	
	public Usuario(Context c) {
		context=c;		
		f= new Funcoes(context);
		DbMov=new DB(context);
	}
    
    /**
     * Removes every row of Variaveis.tab_usuario; a failure is caught, so the caller cannot tell
     * whether the table was emptied.
     */
    public void Deletar_Todos_Usuarios(){    	
		try 
		{
			DbMov.abreoucriabanco();
			String sql="DELETE FROM " + Variaveis.tab_usuario;
			DbMov.db.execSQL(sql);
		} catch (Exception e)
		{
			f.MostrarMensagem("Erro ao deletar registro", 1);
		}		
		DbMov.fechabanco();
	}
    
  
	public void GravarUsuario(String IDUSR,String IDEMPRESA,String NOMEUSUARIO,String LOGIN,String SENHA,String ATIVO) 
	{		
		
		try 
		{
			DbMov.abreoucriabanco();
			ContentValues cv =  new ContentValues();
			
			cv.put("IDUSR",IDUSR);
			cv.put("IDEMPRESA",IDEMPRESA);
			cv.put("NOMEUSUARIO",NOMEUSUARIO);
			cv.put("LOGIN",LOGIN);
			cv.put("SENHA",SENHA);
			// Only this column is normalized: " s " becomes "S". A null ATIVO throws here and
			// lands in the catch, so no row is written.
			cv.put("ATIVO",ATIVO.toUpperCase().trim());
			
			DbMov.db.insert(Variaveis.tab_usuario, null, cv);		
			
		} catch (Exception e) 
		{
			f.MostrarMensagem("Erro ao gravar item_lista_item_prevenda...",1);
		}
		
		DbMov.fechabanco();		
	}
	public void ImportarUsuario(final String email_empresa,final String senha){
		
		// Each call builds a new dialog; its max starts at 0 and is set to the record count once
		// the response is parsed.
		pd = new ProgressDialog(context);
		pd.setCancelable(true);
		pd.setIndeterminate(false);
		pd.setIcon(R.drawable.icone_bradaro_modificado);
		pd.setMax(0);
		pd.setProgress(0);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);			
		pd.setTitle("BradaRo");
		pd.setMessage("Aguarde...\n\nImportando Usuário.");				
		pd.show();
		new Thread()
		{
			
			// Stays null unless the response passes the length check; the final message uses this
			// to tell "no users" from success.
			ArrayList<Tb_Usuario> obj_lista= null;
			boolean erro= false;
						
			
			@Override
			public void run()		
			{		
				try {		
					
					SoapObject Objeto = new SoapObject("http://tempuri.org/", "PuxarVendedor");
					
					Objeto.addProperty("email_empresa", email_empresa);
					Objeto.addProperty("senha", senha);
					Objeto.addProperty("SenhaAcesso", Variaveis.SenhaAcessoWebService);							

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;	
					envelope.setOutputSoapObject(Objeto);

					HttpTransportSE AHttp = new HttpTransportSE(Variaveis.URL);
					AHttp.call("http://tempuri.org/PuxarVendedor", envelope);		
					
					Object Conteudo = envelope.getResponse();
					
					// A response of 30 characters or fewer counts as no data: the dialog closes,
					// nothing is deleted and obj_lista stays null.
					if(Conteudo.toString().length() > 30){
						
						obj_lista= new ArrayList<Tb_Usuario>();
						
						JSONArray jArray  = new JSONArray(Conteudo.toString());
						
						pd.setMax(jArray.length());							
								
						for(int i=0;i<jArray.length();i++)
						{
		 					// The table is cleared only once a first record exists, so a short
		 					// response keeps the old users. If a later record fails, the deleted
		 					// rows are not restored.
		 					if(i==0)
		 					{		 	
		 						Deletar_Todos_Usuarios();
		 					}
		 					
							JSONObject jsonObject = new JSONObject(jArray.getString(i));	
							
							String idvendedor= jsonObject.getString("Idvendedor");
							String idempresa= jsonObject.getString("Idempresa");							
							String nome= jsonObject.getString("Nome");
							String login= jsonObject.getString("Login");
							// This local senha shadows the method parameter, which was already
							// sent in the request.
							String senha= jsonObject.getString("Senha");
							String ativo= jsonObject.getString("Ativo");
							
						
							Tb_Usuario obj_usr= new Tb_Usuario();									
							obj_usr.setIdusr(idvendedor);
							obj_usr.setIdempresa(idempresa);
							obj_usr.setNomeusuario(nome);
							obj_usr.setLogin(login);
							obj_usr.setSenha(senha);
							obj_usr.setAtivo(ativo);														
							obj_lista.add(obj_usr);
							
							 // Index i points to the element just added because the list starts
							 // empty for each response.
							 GravarUsuario(obj_lista.get(i).getIdusr(),
									 	   obj_lista.get(i).getIdempresa(),
										   obj_lista.get(i).getNomeusuario(),	
										   obj_lista.get(i).getLogin(),
										   obj_lista.get(i).getSenha(),
										   obj_lista.get(i).getAtivo());		

							pd.setProgress(i);
						}				
					
							pd.dismiss();
					 }
					else{
						pd.dismiss();
					}
						
				} catch (Exception e) {
					 // Network, SOAP and JSON failures all end here, including a missing key; erro
					 // overrides the list state in the final message.
					 erro= true;
					 pd.dismiss();
				}
				
				((Activity) context).runOnUiThread(new Runnable() {
					
					public void run() {
						
						if(erro){
							f.MostrarMensagem("ERRO NA IMPORTAÇÃO DE USUÁRIOS.", 1);
						}
						else if(obj_lista==null || obj_lista.size()==0){
							f.MostrarMensagem("NÃO HÁ USUÁRIOS NESTA EMPRESA.", 1);
						}
						else{
							f.MostrarMensagem("IMPORTAÇÃO REALIZADA COM SUCESSO.", 1);
						}
						
					}
				});
			
			}		
		}.start();	
		
	}	  	

}
