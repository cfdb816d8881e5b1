/*
 * Shows a client lookup screen with a toolbar, an up button, a vertical RecyclerView of clients
 * and a SearchView in the menu that opens already expanded. Each change of the query text calls
 * Pesquisar_help_cliente. That method asks the Cliente DAO for matching rows and either installs a
 * new adp_lista_help_cliente_venda or clears the list and shows a message through Funcoes.
 * Submitting the query only logs it, because the list already follows the text as it is typed.
 */
package com.br.bradaro;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.br.bradaro.DAO.Cliente;
import com.br.bradaro.DTO.Tb_Cliente;
import com.br.bradaro.adapters.adp_lista_help_cliente_venda;
import com.br.bradaro.funcoes.Funcoes;

import java.util.ArrayList;

public class ac_help_cliente_venda extends AppCompatActivity {

    /**
     * Message helper bound to this activity. It is created in onCreate and used after each empty
     * search, so searches depend on onCreate having run first.
     */
    Funcoes f;
    public RecyclerView rv_pesq_cli;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_help_cliente);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        f = new Funcoes(ac_help_cliente_venda.this);

        rv_pesq_cli = (RecyclerView)findViewById(R.id.rv_pesq_cli);
        // Declares that swapping or changing the adapter does not change the list's own size. Each
        // search replaces the whole adapter.
        rv_pesq_cli.setHasFixedSize(true);

        LinearLayoutManager llm1 = new LinearLayoutManager(this);
        llm1.setOrientation(LinearLayoutManager.VERTICAL);
        rv_pesq_cli.setLayoutManager(llm1);


    }


    /**
     * Replaces the list adapter when the search returns rows; a null or empty result empties the
     * list and shows a message.
     */
    public void Pesquisar_help_cliente(final String param) {

        // The thread does no work of its own: its run method posts a Runnable with runOnUiThread.
        // As a result, both the DAO query and the adapter swap execute on the UI thread, once per
        // text change.
        Thread thread = new Thread(){

            ArrayList<Tb_Cliente> obj_lista = null;

            String idusr = "";
            String idempresa = "";
            String nomeusuario = "";
            String senha = "";
            String ativo = "";
            String login = "";

            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        Cliente dao_cli = new Cliente(ac_help_cliente_venda.this);

                        // The check below treats a null result and an empty list alike as no
                        // match.
                        obj_lista = dao_cli.Pesquisar_Clientes(param);

                        if(obj_lista != null && obj_lista.size() != 0)
                        {
                            final adp_lista_help_cliente_venda adpLista = new adp_lista_help_cliente_venda(ac_help_cliente_venda.this,obj_lista);

                            rv_pesq_cli.setAdapter(adpLista);
                        }

                        else
                        {
                            // Clearing the adapter removes the rows of the previous query before
                            // the message is shown.
                            rv_pesq_cli.setAdapter(null);
                            f.MostrarMensagem("NÃO HOUVE CLIENTES NESTA PESQUISA.",1);
                        }


                    }
                });

            }

        };

        thread.start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_f_help_cliente, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = null;

        MenuItem searchItem = menu.findItem(R.id.menu_pesq_help_cli);

        // Picks how to obtain the action view according to the API level; HONEYCOMB is API 11.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

            searchView = (SearchView) searchItem.getActionView();
        } else {

            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        }

        // Expanding the item at menu creation shows an open search field instead of an icon.
        searchItem.expandActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint("Pesquisar Cliente");
        searchView.setIconifiedByDefault(false);

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {

                // Searches on every keystroke, including when the text is cleared to an empty
                // string, which is passed to the DAO unchanged.
                Pesquisar_help_cliente(newText);

                return true;
            }

            public boolean onQueryTextSubmit(String query) {

                // Submit only prints the query; the results already match the current text.
                System.out.println("on query submit: "+query);

                return true;
            }
        };

        searchView.setOnQueryTextListener(queryTextListener);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_pesq_help_cli) {

            // The search item is reported as handled here, since the SearchView takes its own
            // input.
            return true;
        }

        // The toolbar up arrow, enabled in onCreate, closes this screen.
        if (id == android.R.id.home) {

            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
