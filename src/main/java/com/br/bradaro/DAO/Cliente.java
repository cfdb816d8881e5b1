/*
 * Keeps the local client table in step with a SOAP web service and searches it by name.
 * ImportarClientes shows a horizontal progress dialog, then fetches one seller's clients on a
 * worker thread. It clears the table at the first record and stores each record through
 * GravarCliente while advancing the dialog. When the thread finishes, it posts a result message to
 * the UI thread. Pesquisar_Clientes runs on the caller's thread and returns the matching document
 * and name pairs.
 */
package com.br.bradaro.DAO;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.br.bradaro.DTO.Tb_Cliente;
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

public class Cliente {
    ProgressDialog pd;
    private Context context;
    Funcoes f;
    DB DbMov;
    Cursor cursor;

    public Cliente(Context passedInContext) {
        context = passedInContext;
        f = new Funcoes(context);
        DbMov = new DB(context);
    }

    /**
     * Deletes every client row. The import worker calls it just before the first record is
     * written; a failure shows a message.
     */
    public void Deletar_Todos_Clientes() {
        try {
            DbMov.abreoucriabanco();
            String Sql = "DELETE FROM " + Variaveis.tab_cliente;
            DbMov.db.execSQL(Sql);
        } catch (Exception ex) {
            f.MostrarMensagem("Erro ao deletar registro", 1);
        }
        DbMov.fechabanco();
    }

    /**
     * Opens the database, inserts one row built from the values put below and closes it again. An
     * exception shows an error message, while a row the database rejects only makes insert return
     * -1, with no message.
     */
    public void GravarCliente(String DOCTOCLIENTE, String NOMECLIENTE, String ENDERECO, int NUMERO, String BAIRRO, String COMPLEMENTO, String CIDADE, String UF,
                              String TELEFONES, String COMISSAO_CLIENTE) {
        try {
            DbMov.abreoucriabanco();
            ContentValues dadosCliente = new ContentValues();
            dadosCliente.put("DOCTOCLIENTE", DOCTOCLIENTE);
            dadosCliente.put("NOMECLIENTE", NOMECLIENTE);
            dadosCliente.put("ENDERECO", ENDERECO);
            dadosCliente.put("NUMERO", NUMERO);
            dadosCliente.put("BAIRRO", BAIRRO);
            dadosCliente.put("COMPLEMENTO", COMPLEMENTO);
            dadosCliente.put("CIDADE", CIDADE);
            dadosCliente.put("TELEFONES", TELEFONES);

            DbMov.db.insert(Variaveis.tab_cliente, null, dadosCliente);
        } catch (Exception ex) {
            f.MostrarMensagem("Erro ao gravar registro", 1);
        }
        DbMov.fechabanco();
    }

    /**
     * The context must be an Activity: the dialog is built from it, and the result is posted
     * through runOnUiThread on it.
     */
    public void ImportarClientes(String email_empresa, String senha, int idvendedor) {
        pd = new ProgressDialog(context);
        // The user can cancel the dialog, but cancelling does not stop the worker thread, which
        // keeps importing and writing.
        pd.setCancelable(true);
        pd.setIndeterminate(false);
        pd.setIcon(R.drawable.icone_bradaro_modificado);
        // Max starts at 0 and is set to the record count once the reply has been parsed.
        pd.setMax(0);
        pd.setProgress(0);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle("BradaRo");
        pd.setMessage("Aguarde...\n\nImportando Clientes.");
        pd.show();
        new Thread() {
            ArrayList<Tb_Cliente> obj_lista = null;
            // Set only when the request, the parsing or a field read fails; the UI-thread step
            // reads it first to choose the message.
            boolean erro = false;
            public void run() {
                try {
                    SoapObject Solicitacao = new SoapObject("http://tempuri.org/", "PuxarClientes");
                    Solicitacao.addProperty("email_empresa", email_empresa);
                    Solicitacao.addProperty("senha", senha);
                    Solicitacao.addProperty("idvendedor", idvendedor);
                    Solicitacao.addProperty("SenhaAcesso", Variaveis.SenhaAcessoWebService);

                    //Habilita e Seta a versão do SOAP
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    //seta a requisicao de Solicitacao
                    envelope.setOutputSoapObject(Solicitacao);
                    envelope.dotNet = true;

                    HttpTransportSE trasporte = new HttpTransportSE(Variaveis.URL);
                    trasporte.call("http://tempuri.org/PuxarClientes", envelope);

                    //Resposta da Solicitacao
                    Object retorno = envelope.getResponse();

                    this.obj_lista = new ArrayList<Tb_Cliente>();
                    // A reply that is not a JSON array throws here, before anything is deleted.
                    // The old clients stay, and the error message is shown.
                    JSONArray jArray = new JSONArray(retorno.toString());
                    pd.setMax(jArray.length());
                    for (int i = 0; i < jArray.length(); i++) {
                        // Because deletion waits for the first element, an empty array keeps the
                        // existing clients and ends with the no-clients message.
                        if (i == 0)
                            Deletar_Todos_Clientes();
                        JSONObject json_data = new JSONObject(jArray.getString(i));
                         // A missing key throws to the outer catch, which sets erro. Rows stored
                         // for the elements before it stay in the table.
                         String DOCTOCLIENTE     = json_data.getString("Doctocliente");
                         String NOMECLIENTE      = json_data.getString("Nome");
                         String ENDERECO         = json_data.getString("Endereco");
                           int NUMERO            = json_data.getInt("Numero");
                         String BAIRRO           = json_data.getString("Bairro");
                         String CIDADE           = json_data.getString("Cidade");
                         String UF               = json_data.getString("Uf");
                         String TELEFONE         = json_data.getString("Telefone");
                        // An exception inside this inner block only breaks the loop and leaves
                        // erro false. The final message then depends on how many clients were
                        // listed before it.
                        try {
                            GravarCliente(DOCTOCLIENTE, NOMECLIENTE, ENDERECO, NUMERO, BAIRRO,
                                          "", CIDADE, UF,
                                          TELEFONE, "");

                            Tb_Cliente cli = new Tb_Cliente();
                            cli.setDoctocliente(DOCTOCLIENTE);
                            cli.setNomecliente(NOMECLIENTE);
                            cli.setEndereco(ENDERECO);
                            cli.setNumero(NUMERO);
                            cli.setBairro(BAIRRO);
                            cli.setCidade(CIDADE);
                            cli.setUf(UF);
                            cli.setTelefones(TELEFONE);
                            obj_lista.add(cli);
                            // Progress uses the zero-based index, so with 10 records the bar last
                            // shows 9 of 10 before the dialog closes.
                            pd.setProgress(i);
                        } catch (Exception e) {
                            break;
                        }
                    }
                    pd.dismiss();
                } catch (Exception ex) {
                    erro = true;
                    pd.dismiss();
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        // A failed call or record shows the error, also when the records before
                        // it were already saved.
                        if (erro) {
                            f.MostrarMensagem("ERRO NA IMPORTAÇÃO DE CLIENTES.", 1);
                        } else if (obj_lista == null || obj_lista.size() == 0) {
                            f.MostrarMensagem("NÃO HOUVE CLIENTES NESTA IMPORTAÇÃO.", 1);
                        } else {
                            f.MostrarMensagem("IMPORTAÇÃO REALIZADA COM SUCESSO.", 1);
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * Returns the DOCTOCLIENTE and NOMECLIENTE of clients whose name contains the search text; for
     * example, "  ana " becomes the pattern "%ANA%". The list is empty when nothing matches and
     * null when an exception happens first, such as a null Str_Nome.
     */
    public ArrayList<Tb_Cliente> Pesquisar_Clientes(String Str_Nome) {
        ArrayList<Tb_Cliente> Tab_Retorno = null;
        try {
            DbMov.abreoucriabanco();
            cursor = DbMov.db.query(Variaveis.tab_cliente, new String[]{"DOCTOCLIENTE","NOMECLIENTE"}, "NOMECLIENTE like ?", new String[]{"%" + Str_Nome.toUpperCase().trim() + "%"}, null, null, null);
            cursor.getCount();
            cursor.moveToFirst();
            Tab_Retorno = new ArrayList<Tb_Cliente>();

            // On an empty result the cursor reports isAfterLast immediately, so the loop body
            // never runs and an empty list is returned.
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
