/*
 * Item-entry screen of a pre-sale. It reads and writes shared static state: its own static view
 * fields, `ac_vendas.but_salvar_item`, `ac_vendas.v_atualiza_item` and the `Variaveis` globals
 * such as `numeroprevenda` and `idproduto`. Typing in the options-menu search view opens
 * `ac_help_produto_venda` with the text. Leaving the quantity, price or total field recomputes the
 * other two. The save button validates stock, remessa and sale status, then stores the item
 * through `ItemPreVenda` and resets the form. The floating menu either opens `ac_obs` to close the
 * sale or exits. `searchView` is assigned in `onCreateOptionsMenu` and later used by the save
 * branch of `onClick`.
 */
package com.br.bradaro.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.br.bradaro.DAO.Estoque;
import com.br.bradaro.DAO.ItemPreVenda;
import com.br.bradaro.DAO.PreVenda;
import com.br.bradaro.DAO.Remessa;
import com.br.bradaro.R;
import com.br.bradaro.Variaveis;
import com.br.bradaro.ac_help_produto_venda;
import com.br.bradaro.ac_obs;
import com.br.bradaro.ac_vendas;
import com.br.bradaro.funcoes.Funcoes;
import com.br.bradaro.interfaces.Inter_vendas;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * One instance serves as the click listener for the save button and both floating buttons, and as
 * the focus listener for the price, quantity and total fields; the view id decides the branch.
 */
public class Frag_cab_vendas_aba2 extends Fragment implements View.OnClickListener,View.OnFocusChangeListener{

    /**
     * Keys for the arguments `Bundle` read in `onCreate`.
     */
    private static final String ARG_PARAM1 = "Paramst";
    private static final String ARG_PARAM2 = "position";

    /**
     * Static fields, so every `onCreateView` of any instance overwrites them and other classes can
     * reach them without an instance.
     */
    public static EditText eddesc,edpreco,ed_total,ed_qtde;
    public static TextView tv_nome_prod_item;
    private String mParam1;
    private int mParam2;
    MenuItem item;
    public static SearchView searchView;
    Funcoes funcoes;
    PreVenda preVenda;
    Estoque estoque;
    ItemPreVenda itemPreVenda;
    Remessa remessa;

    /**
     * Only a vertical `LinearLayoutManager` is attached here; no adapter is set in this class.
     */
    public static RecyclerView rv_lista_ItemPrev;

    private FloatingActionMenu fabmenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, `mParam1` stays null and `mParam2` stays 0.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getInt(ARG_PARAM2);
        }

        // Must exist before any focus change or click, since `PreencheTotal` and every validation
        // message go through `funcoes`.
        funcoes = new Funcoes(getActivity());

        // Without this, `onCreateOptionsMenu` never runs, `searchView` stays unassigned and the
        // save branch fails at `searchView.requestFocus()`.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frag_cab_vendas_aba2, container, false);

        // Stored on `ac_vendas` so the host activity can enable and disable it through
        // `hab_des_but_salvar_item`.
        ac_vendas.but_salvar_item = (Button) rootView.findViewById(R.id.but_salvar_item);
        ac_vendas.but_salvar_item.setOnClickListener(this);
        eddesc = (EditText) rootView.findViewById(R.id.ed_desc);
        edpreco = (EditText) rootView.findViewById(R.id.ed_preco);
        ed_qtde = (EditText) rootView.findViewById(R.id.ed_qtde);
        ed_total = (EditText) rootView.findViewById(R.id.ed_total);
        ed_total.setOnFocusChangeListener(this);
        ed_qtde.setOnFocusChangeListener(this);
        edpreco.setOnFocusChangeListener(this);

        tv_nome_prod_item = (TextView) rootView.findViewById(R.id.tv_nome_prod_item);

        // These DAO helpers are rebuilt each time the view is created, all bound to the host
        // activity.
        preVenda = new PreVenda(getActivity());
        estoque = new Estoque(getActivity());
        itemPreVenda = new ItemPreVenda(getActivity());
        remessa = new Remessa(getActivity());

        rv_lista_ItemPrev = (RecyclerView) rootView.findViewById(R.id.rv_lista_ItemPrev);
        rv_lista_ItemPrev.setHasFixedSize(true);
        LinearLayoutManager rvItemPrevendaLinearLayoutManager =  new LinearLayoutManager(getActivity());
        rvItemPrevendaLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_lista_ItemPrev.setLayoutManager(rvItemPrevendaLinearLayoutManager);


        fabmenu = (FloatingActionMenu) rootView.findViewById(R.id.fabmenu);
        FloatingActionButton fab_menu_sair = (FloatingActionButton) rootView.findViewById(R.id.fab_menu_sair);
        fab_menu_sair.setOnClickListener(this);
        FloatingActionButton fab_menu_fechando_prev = (FloatingActionButton) rootView.findViewById(R.id.fab_menu_fechando_prev);
        fab_menu_fechando_prev.setOnClickListener(this);


        ((Inter_vendas) getActivity()).hab_des_but_salvar_item(false);

        return rootView;
    }

    /**
     * Recalculation happens only when a field loses focus, not while the user types.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.ed_preco:
                    PreencheTotal();
                    break;
                case R.id.ed_total:
                    calulaPrecoUnit();
                    break;
                // Quantity first rebuilds the unit price from the total, then the total from that
                // price. Example: quantity 4 and total 10 give a price of 2.50, then a total of 4
                // × 2.50.
                case R.id.ed_qtde:
                    calulaPrecoUnit();
                    PreencheTotal();
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Derives the unit price as total ÷ quantity. Commas become dots and an empty field counts as
     * 0. If text is still not a number after the swap, `Double.valueOf` throws.
     */
    public void calulaPrecoUnit()
    {
        Double d_qtde,d_total;

        NumberFormat nf2 = NumberFormat.getCurrencyInstance();
        // `DecimalFormat` uses the default locale's separator, so the written price may contain a
        // comma, which the comma-to-dot replace turns back into a dot on the next read.
        DecimalFormat df = new DecimalFormat("0.00");

        // tratando ponto e virgula.

        String st_qtde = ed_qtde.getText().toString().replaceAll(",",".");
        if (st_qtde.equals("")){
            st_qtde = "0";
        }

        d_qtde = Double.valueOf(st_qtde);

        String st_total = ed_total.getText().toString().replaceAll(",", ".");
        if (st_total.equals("")){
            st_total = "0";
        }
        d_total = Double.valueOf(st_total);


        // If either value is zero or negative, the price field is left as it was, which also
        // avoids dividing by zero. Example: total 10 and quantity 3 give 3.333…, written as two
        // decimals.
        if ( d_total > 0  &&  d_qtde > 0)
        {
            Double v_rstot = d_total / d_qtde;
            String vtot = df.format(v_rstot);
            edpreco.setText(df.format(v_rstot));
        }
    }

    /**
     * Mirror of `calulaPrecoUnit`: total = price × quantity, with the same comma handling and
     * empty-as-zero rule. Formatting goes through `funcoes.formatarDec`.
     */
    public void PreencheTotal()
    {
        Double d_qtde,d_preco;

        NumberFormat nf2 = NumberFormat.getCurrencyInstance();
        DecimalFormat df = new DecimalFormat("0.00");

        // tratando ponto e virgula.

        String st_qtde = ed_qtde.getText().toString().replaceAll(",",".");
        if (st_qtde.equals("")){
            st_qtde = "0";
        }

        d_qtde = Double.valueOf(st_qtde);

        String st_preco = edpreco.getText().toString().replaceAll(",",".");
        if (st_preco.equals("")){
            st_preco = "0";
        }
        d_preco = Double.valueOf(st_preco);


        // Example: price 2.5 and quantity 3 write 7.5 to the total field through `formatarDec`; a
        // zero on either side leaves the total untouched.
        if ( d_preco > 0  &&  d_qtde > 0)
        {
            Double v_rstot = d_preco * d_qtde;
            ed_total.setText(funcoes.formatarDec(v_rstot));
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_frag_vendas, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);


        item = menu.findItem(R.id.menu_Sv);

        // Both branches cast to the support `SearchView`, so the menu item's action view must be
        // that class.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            searchView = (SearchView) item.getActionView();
        } else {
            searchView = (SearchView) MenuItemCompat.getActionView(item);
        }

        // Expands the action view at once so the search field shows open instead of as an icon.
        item.expandActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint("Pesquisar Produtos");
        searchView.setIconifiedByDefault(false);
        searchView.requestFocus();

        // Returning true from both callbacks lets the item expand and collapse normally.
        MenuItemCompat.setOnActionExpandListener(item,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        return true; // Return true to collapse action view
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true; // Return true to expand action view
                    }
                });


        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting does nothing; every search is driven by text changes.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Fires on each text change. An empty query, including the one set by
                // `setQuery("")` below, does nothing.
                if (s.length() > 0) {

                    // Marks any following save as a new item rather than an update of the one
                    // being edited.
                    ac_vendas.v_atualiza_item = false;
                    // If the sale status is "E" (the message calls it exported), the query is
                    // cleared instead of opening the search.
                    if (preVenda.PegandoStatusVenda(Variaveis.numeroprevenda).equals("E")) {
                        funcoes.MostrarMensagem("NÃO É POSSÍVEL ALTERAR VENDA EXPORTADA",1);
                        searchView.setQuery("", false);
                    } else {
                        // abre a pesquisa de produtos com o texto digitado
                        Intent y = new Intent(getActivity(), ac_help_produto_venda.class);
                        Bundle params = new Bundle();
                        // The typed text goes under the key "ParamSt"; note its capitalisation
                        // differs from `ARG_PARAM1`.
                        params.putString("ParamSt", s);
                        y.putExtras(params);
                        getActivity().startActivity(y);

                    }
                }

                return true;
            }
        };

        searchView.setOnQueryTextListener(textChangeListener);

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This menu item is consumed with no action in this fragment.
        if (item.getItemId() == R.id.menu_pesq_help_cli){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.but_salvar_item:
                // Recalculates total and price before reading them. With quantity and price
                // filled, the total is rebuilt, then the price is rebuilt from it.
                PreencheTotal();
                calulaPrecoUnit();

                String esc_preco = edpreco.getText().toString().replaceAll(",",".");
                String esc_qtde  = ed_qtde.getText().toString().replaceAll(",", ".");
                // An empty quantity counts as 1 here, while both calculators treat it as 0.
                if (esc_qtde.equals("")){esc_qtde = "1";}

                if (Double.valueOf(esc_qtde)<=0){
                    funcoes.MostrarMensagem("QUANTIDADE MENOR OU IGUAL A ZERO!",1);
                    return;
                }
                // validacao do preco
                if (esc_preco.equals("")){esc_preco = "0";}
                if (Double.valueOf(esc_preco) <=0){
                    funcoes.MostrarMensagem("PREÇO MENOR OU IGUAL A ZERO!",1);
                    return;
                }

                // verificar valor total o desconto se tiver
                String esc_desc_rs = eddesc.getText().toString().replaceAll(",",".");
                if (esc_desc_rs.equals("")){esc_desc_rs = "0";}

                // The discount field is subtracted as an amount from quantity × price. Example: 2
                // × 5.00 − 10 = 0, which is rejected.
                if (funcoes.formatar(Double.valueOf(esc_qtde) * Double.valueOf(esc_preco) - Double.valueOf(esc_desc_rs)) <= 0){
                    funcoes.MostrarMensagem("NÃO SERÁ PERMITIDO GRAVAR ITEM COM TOTAL MENOR OU IGUAL A ZERO.",1);
                    return;
                }
                // The stock check applies only when `Variaveis.hab_estoque_positivo` is "S". It
                // compares the stored quantity of `Variaveis.idproduto` with the typed quantity.
                if (Variaveis.hab_estoque_positivo.equals("S") && estoque.PuxarQtde(Variaveis.idproduto) < Double.valueOf(esc_qtde)) {
                    funcoes.MostrarMensagem("NÃO SERÁ PERMITIDO GRAVAR ITEM.\nESTOQUE INSUFICIENTE.",1);
                    return;
                }
                // Each validation returns early with a message, so nothing is saved unless every
                // check passes. The sale status is fetched again for each status test.
                if (Variaveis.hab_remessa.equals("S"))
                {
                    if (!remessa.PermitirGravarItemVenda_Remessa(String.valueOf(Variaveis.idusr), Variaveis.idproduto, Double.valueOf(esc_qtde))){
                        funcoes.MostrarMensagem("QUANTIDADE VENDIDA MAIOR QUE A QUANTIDADE REMESSA.\n",1);
                        return;
                    }
                }

                // se status venda for "C"
                if (preVenda.PegandoStatusVenda(Variaveis.numeroprevenda).equals("C"))
                {
                    funcoes.MostrarMensagem("NÃO SERÁ PERMITIDO GRAVAR ITEM.\nPOIS A VENDA JÁ ESTÁ CANCELADA.",1);
                    return;
                }

                // se status venda for "F"
                 if (preVenda.PegandoStatusVenda(Variaveis.numeroprevenda).equals("F"))
                {
                     funcoes.MostrarMensagem("NÃO SERÁ PERMITIDO GRAVAR ITEM.\nPOIS A VENDA JÁ ESTÁ FECHADA.",1);
                    return;
                }

                // Saves with the current `ac_vendas.v_atualiza_item` flag, which is then reset so
                // the next save starts as a new item.
                itemPreVenda.GravarItemPrevenda(Variaveis.idempresa,Variaveis.numeroprevenda,Variaveis.idproduto,esc_qtde,esc_preco,"N",esc_desc_rs,true,ac_vendas.v_atualiza_item);

                //reset var
                ac_vendas.v_atualiza_item = false;

                //  seta informacaoes abaixo nulas

                tv_nome_prod_item.setText("");
                // The form is cleared, except the discount field, which is refilled with
                // `Variaveis.desconto_perc_padrao`.
                ed_qtde.setText("");
                edpreco.setText("");
                ed_total.setText("");
                eddesc.setText(Variaveis.desconto_perc_padrao);

                ((Inter_vendas) getActivity()).hab_des_but_salvar_item(false);

                // Returns focus to the search field for the next product; this needs `searchView`
                // from `onCreateOptionsMenu`.
                searchView.requestFocus();

                break;
            case R.id.fab_menu_fechando_prev:
                // The floating menu closes with animation before any check, even when closing the
                // sale is refused.
                fabmenu.close(true);
                Double  v_totcub =0.0;
                v_totcub       = itemPreVenda.PegandoTotalVenda(Variaveis.numeroprevenda);
                // A total of exactly 0.0 is taken to mean the sale has no items.
                if (v_totcub == 0.0){
                    funcoes.MostrarMensagem("NÃO FOI POSSÍVEL FECHAR, POIS NÃO HÁ ITENS NESTA VENDA",1);
                    return;
                }

                // Status checks run in the order E, C, F, before the empty or "0" sale-number
                // check.
                if (preVenda.PegandoStatusVenda(Variaveis.numeroprevenda).equals("E"))
                {
                    funcoes.MostrarMensagem("NÃO É POSSÍVEL FECHAR VENDA EXPORTADA.",1);
                    return;
                }

                if (preVenda.PegandoStatusVenda(Variaveis.numeroprevenda).equals("C"))
                {
                    funcoes.MostrarMensagem("NÃO É POSSÍVEL FECHAR VENDA CANCELADA.",1);
                    return;
                }

                if (preVenda.PegandoStatusVenda(Variaveis.numeroprevenda).equals("F"))
                {
                    funcoes.MostrarMensagem("NÃO É POSSÍVEL FECHAR VENDA FECHADA.",1);
                    return;
                }
                if (Variaveis.numeroprevenda.equals("") || Variaveis.numeroprevenda.equals("0")) {
                    funcoes.MostrarMensagem("PARA FECHAR, PELO AO MENOS DÊ UM CLIQUE NA VENDA",1);
                    return;
                }

                // Closing continues in `ac_obs`; this fragment does not change the sale status
                // itself.
                startActivity(new Intent(getActivity(), ac_obs.class));

                break;
            case R.id.fab_menu_sair:
                // The last case has no `break`; exiting is handed to `funcoes.FecharSistema`.
                funcoes.FecharSistema(getActivity());
        }
    }
}
