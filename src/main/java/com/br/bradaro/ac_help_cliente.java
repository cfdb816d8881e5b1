/*
 * Client search screen: a search field in the action bar drives a vertical RecyclerView of
 * results. Only submitting a query searches; text changes are merely logged.
 * Pesquisar_help_cliente loads matches through Cliente.Pesquisar_Clientes on a new thread, then on
 * the UI thread either clears the list with a message or sets a fresh adapter. onCreate must have
 * run first, because the search writes into rv_pesq_cli, which onCreate binds.
 */
package com.br.bradaro;

import android.app.SearchManager;
import android.content.Context;
import android.os.Build;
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
import com.br.bradaro.adapters.adp_lista_help_cliente;
import com.br.bradaro.funcoes.Funcoes;

import java.util.ArrayList;

public class ac_help_cliente extends AppCompatActivity {

    /**
     * Bound in onCreate; each search replaces its adapter.
     */
    public RecyclerView rv_pesq_cli;
    Funcoes funcoes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_help_cliente);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        funcoes = new Funcoes(this);

        rv_pesq_cli = (RecyclerView) findViewById(R.id.rv_pesq_cli);
        // Tells the RecyclerView its size does not depend on the adapter contents.
        rv_pesq_cli.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);

        llm.setOrientation(LinearLayoutManager.VERTICAL);

        // Liga o gerenciador criado ao RecyclerView
        rv_pesq_cli.setLayoutManager(llm);

    }
    /**
     * The database search runs on the thread; the adapter update is posted back to the UI thread.
     */
    public void Pesquisar_help_cliente(final String param) {
    final Cliente cl = new Cliente(ac_help_cliente.this);
    // Each submit starts its own thread. If two searches overlap, whichever finishes last sets the
    // adapter that stays visible.
    final Thread thProd = new Thread() {
        public void run() {
            // Pesquisa os clientes no banco e preenche a lista
            final ArrayList<Tb_Cliente> obj_lista = cl.Pesquisar_Clientes(param);
            runOnUiThread(new Runnable() {
                public void run() {
                    String idusr = "";
                    String idempresa = "";
                    String nomeusuario = "";
                    String senha = "";
                    String ativo = "";
                    String login = "";

                    // When nothing is found, the list is emptied and a message says so.
                    if (obj_lista == null || obj_lista.size() == 0) {
                        // Clearing the adapter removes the results of an earlier search, so stale
                        // clients are not shown beside the message.
                        rv_pesq_cli.setAdapter(null);
                        funcoes.MostrarMensagem("NÃO HOUVE CLIENTES NESTA PESQUISA.", 1);
                    } else {
                        // A new adapter is built per search from the returned list.
                        adp_lista_help_cliente myadapter = new adp_lista_help_cliente(ac_help_cliente.this, obj_lista);
                        rv_pesq_cli.setAdapter(myadapter);
                    }
                }
            });
        }
    };

    thProd.start();
}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_f_help_cliente, menu);

        final SearchManager sm = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final MenuItem menuItem = menu.findItem(R.id.menu_pesq_help_cli);

        //search view
        final SearchView searchView;
        // On Honeycomb and later the SearchView is taken directly from the menu item; older
        // versions go through MenuItemCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            searchView = (SearchView) menuItem.getActionView();
        } else {
            searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        }

        // Expands the search item when the menu is created, so the field is open without a tap.
        menuItem.expandActionView();

        searchView.setSearchableInfo(sm.getSearchableInfo(getComponentName()));
        searchView.setQueryHint("Pesquisar Cliente");
        // Not iconified by default, so the full text field shows instead of just a search icon.
        searchView.setIconifiedByDefault(false);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks the change as handled; no search runs while typing.
                System.out.println("on text chnge text: " + newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("on query submit: " + query);

                // Each submitted query starts a new background search with the text exactly as
                // entered.
                Pesquisar_help_cliente(query);
                return true;
            }
        });

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_pesq_help_cli) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
