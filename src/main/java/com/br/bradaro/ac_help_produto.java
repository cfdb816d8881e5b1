/*
 * Shows a product lookup screen that opens with a search term passed in the launching Intent's
 * "ParamSt" extra. onCreate builds the list and reads that extra. onCreateOptionsMenu puts the
 * term into the expanded SearchView, runs the first search, and then attaches a listener that
 * searches again on every text change. Pesquisar_help_produtos queries the Produto DAO and shows
 * the rows through adp_lista_help_produto, or clears the list and shows a message.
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

import com.br.bradaro.DAO.Produto;
import com.br.bradaro.DTO.Tb_Produto;
import com.br.bradaro.adapters.adp_lista_help_produto;
import com.br.bradaro.funcoes.Funcoes;

import java.util.ArrayList;

public class ac_help_produto extends AppCompatActivity {

    Funcoes f;
    /**
     * Initial search term from the "ParamSt" extra. It stays null when the Intent has no extras,
     * and the first search then returns without querying.
     */
    String ParamSt;
    /**
     * Static field, so it holds the RecyclerView from the most recent onCreate of this class and
     * is shared by every instance.
     */
    public static RecyclerView rv_pesq_prod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_help_produto);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        f = new Funcoes(this);

        rv_pesq_prod = (RecyclerView)findViewById(R.id.rv_pesq_prod);
        rv_pesq_prod.setHasFixedSize(true);

        LinearLayoutManager llm1 = new LinearLayoutManager(this);
        llm1.setOrientation(LinearLayoutManager.VERTICAL);
        rv_pesq_prod.setLayoutManager(llm1);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // Read here but used only once the menu exists, in onCreateOptionsMenu.
            ParamSt = extras.getString("ParamSt");
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_f_help_produto, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = null;

        MenuItem searchItem = menu.findItem(R.id.menu_pesq_help_prod);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

            searchView = (SearchView) searchItem.getActionView();
        } else {

            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        }

        // The item is expanded before the query is set, so the term lands in a visible, open
        // field.
        searchItem.expandActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint("Pesquisar Produto");
        searchView.setIconifiedByDefault(false);


        // The text is set before the listener is attached, so it does not fire onQueryTextChange;
        // the explicit call below runs that first search.
        searchView.setQuery(ParamSt,false);
        searchView.requestFocus();

        // First search with the passed term, so the list is already filled when the screen opens.
        Pesquisar_help_produtos(ParamSt);


        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {

                // Searches again on each keystroke; clearing the field passes an empty string, not
                // null.
                Pesquisar_help_produtos(newText);

                return true;
            }

            public boolean onQueryTextSubmit(String query) {

                // Submit is marked handled without another search.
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

        if (id == android.R.id.home) {

            finish();

            return true;
        }

        // Every other item, including the search item, is reported as handled and never reaches
        // the superclass.
        return true;
    }


    /**
     * Runs on the calling thread. Null input is ignored, and an empty result empties the list and
     * shows a message; an error shows its message.
     */
    public void Pesquisar_help_produtos(String param)
    {

        // Guards the initial call, where ParamSt may be null.
        if (param == null) { return; }

        try
        {

            ArrayList<Tb_Produto> obj_lista = null;

            Produto dao_produto = new Produto(ac_help_produto.this);

            obj_lista = dao_produto.Pesquisar_Produtos(param);


            if(obj_lista != null && obj_lista.size() != 0)
            {
                final adp_lista_help_produto adpLista = new adp_lista_help_produto(ac_help_produto.this,obj_lista);

                rv_pesq_prod.setAdapter(adpLista);
            }

            else
            {
                rv_pesq_prod.setAdapter(null);
                f.MostrarMensagem("NÃO HOUVE PRODUTOS NESTA PESQUISA.",1);
            }

        }catch (Exception e)
        {
            // The exception text follows a line break in the message shown to the user.
            f.MostrarMensagem("Erro na pesquisa.\n" + e.toString(), 1);
        }

    }


}
