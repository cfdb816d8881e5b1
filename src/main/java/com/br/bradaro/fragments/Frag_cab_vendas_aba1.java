/*
 * Runs the sales tab: it shows the chosen client, toggles the "new sale" and "save sale" buttons
 * between two modes, filters the pre-sale list from the search box, and sends every button and
 * menu click to the PreVenda, Remessa and Funcoes helpers. The view must be created before the
 * buttons can be toggled. The click and search handlers also rely on preVenda, which is only built
 * in onCreateView. The name label and the list live in public static fields, so other classes can
 * reach them, and each new view replaces them.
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
import android.widget.TextView;

import com.br.bradaro.DAO.PreVenda;
import com.br.bradaro.DAO.Remessa;
import com.br.bradaro.R;
import com.br.bradaro.Variaveis;
import com.br.bradaro.ac_conf;
import com.br.bradaro.ac_help_cliente_venda;
import com.br.bradaro.funcoes.Funcoes;
import com.github.clans.fab.FloatingActionButton;

public class Frag_cab_vendas_aba1 extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    Button but_nova_venda, butgravar_venda;
    /**
     * Static, so it points at whichever view was inflated last and stays set after this fragment's
     * view is gone.
     */
    public static TextView tv_cliente_venda;
    PreVenda preVenda;
    public static RecyclerView rv_lista_Prev;
    Funcoes funcoes;
    SearchView searchView;
    Remessa remessa;

    public Frag_cab_vendas_aba1() {
        // Required empty public constructor
    }

    /**
     * Sets the new-sale button from ab1 and the save button from ab2, and colours each one to
     * match. An enabled button gets the accent colour and a disabled one gets the dim colour.
     * Calling this before onCreateView has set the buttons throws a NullPointerException.
     */
    public void hab_des_botoes(Boolean ab1,Boolean ab2)
    {
        but_nova_venda.setEnabled(ab1);
        if(ab1)
        {
            but_nova_venda.setBackgroundColor(getResources().getColor(R.color.accent_material_light));
        }else{
            but_nova_venda.setBackgroundColor(getResources().getColor(R.color.dim_foreground_material_dark));
        }


        butgravar_venda.setEnabled(ab2);

        if(ab2)
        {
            butgravar_venda.setBackgroundColor(getResources().getColor(R.color.accent_material_light));
        }else{
            butgravar_venda.setBackgroundColor(getResources().getColor(R.color.dim_foreground_material_dark));
        }



    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Funcoes and Remessa are built here, once per fragment, while PreVenda is rebuilt each
        // time the view is created.
        funcoes = new Funcoes(getActivity());
        remessa = new Remessa(getActivity());
        // Without this the fragment's onCreateOptionsMenu is never called, so the search box would
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_cab_vendas_aba1, container, false);

        preVenda = new PreVenda(getActivity());
        but_nova_venda = (Button)view.findViewById(R.id.but_nova_venda);
        but_nova_venda.setOnClickListener(this);
        butgravar_venda = (Button) view.findViewById(R.id.butgravar_venda);
        butgravar_venda.setOnClickListener(this);
        tv_cliente_venda = (TextView) view.findViewById(R.id.tv_cliente_venda);
        rv_lista_Prev = (RecyclerView)view.findViewById(R.id.rv_lista_Prev);
        rv_lista_Prev.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_lista_Prev.setLayoutManager(lm);

        // The "Paramst" argument picks the starting mode. A client name shows the name and allows
        // only saving. No name loads the list and allows only starting a new sale. With no
        // arguments bundle at all, neither branch runs: the buttons keep their layout defaults and
        // the list is not loaded.
        if (getArguments() != null) {

            String cliente = getArguments().getString("Paramst");
            if(cliente != null)
            {
                tv_cliente_venda.setText(cliente);
                hab_des_botoes(false, true);
            }else{
                preVenda.MostrarPrevendas(false);
                hab_des_botoes(true, false);
            }

        }


        FloatingActionButton fab_menu_sair = (FloatingActionButton) view.findViewById(R.id.fab_menu_sair);
        fab_menu_sair.setOnClickListener(this);
        FloatingActionButton fab_menu_exp_prev = (FloatingActionButton) view.findViewById(R.id.fab_menu_exp_prev);
        fab_menu_exp_prev.setOnClickListener(this);
        FloatingActionButton fab_menu_canc_insert = (FloatingActionButton) view.findViewById(R.id.fab_menu_canc_insert);
        fab_menu_canc_insert.setOnClickListener(this);
        FloatingActionButton fab_menu_conf = (FloatingActionButton) view.findViewById(R.id.fab_menu_conf);
        fab_menu_conf.setOnClickListener(this);
        FloatingActionButton fab_menu_visu_prev_exp = (FloatingActionButton) view.findViewById(R.id.fab_menu_visu_prev_exp);
        fab_menu_visu_prev_exp.setOnClickListener(this);

        FloatingActionButton fab_menu_fechar_remessa = (FloatingActionButton) view.findViewById(R.id.fab_menu_fechar_remessa);
        fab_menu_fechar_remessa.setOnClickListener(this);

        return view;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_frag_vendas, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.menu_Sv);

        // From API 11 the action view is read straight from the item; older devices go through
        // MenuItemCompat.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            searchView = (SearchView)searchItem.getActionView();

        }
        else{
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        }


        // Ties the search box to the searchable configuration of the host activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint("Digite o Cliente");
        searchView.setIconifiedByDefault(false);




        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener(){

            @Override
            public boolean onQueryTextSubmit(String s) {

                int length = s.length();
                // Returning true marks the submit as handled, so the SearchView does not run its
                // own submit action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Blank input shows the whole list again.
                if(s.trim().length() >= 1)
                    preVenda.MostrarPrevendas(false, "NOMECLIENTE", s);
                else
                    preVenda.MostrarPrevendas(false);
                return true;
            }
        };

        searchView.setOnQueryTextListener(queryTextListener);

        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.but_nova_venda:
                // startActivity does not block, so the buttons switch to save mode right away,
                // before the client screen even appears.
                Intent intent_inserir = new Intent(getActivity(), ac_help_cliente_venda.class);
                startActivity(intent_inserir);
                hab_des_botoes(false, true);
                break;

            case R.id.butgravar_venda:

                // idempresa is parsed as an integer here and again for the save call, so a
                // non-numeric value throws NumberFormatException. A value of zero stops the save
                // with a message and puts the buttons back into new-sale mode.
                if(Integer.valueOf(Variaveis.idempresa) == 0)
                {
                    funcoes.MostrarMensagem("NÃO SERÁ PERMITIDO GRAVAR VENDA.\n" +
                            "POIS O IDEMPRESA ESTA IGUAL A ZERO!\n" +
                            "FAVOR SAIR DO SISTEMA E LOGAR NOVAMENTE.",1);

                    hab_des_botoes(true, false);
                    // This break, like the one below, leaves the whole switch and skips the save.
                    break;

                }else{


                    // Only the exact string "S" turns on the remessa check; any other value,
                    // including "s", saves with remessa "0".
                    if(Variaveis.hab_remessa.equals("S"))
                    {
                        // An empty result counts as no open remessa, and the save is refused. Any
                        // other result is passed on as the remessa of the pre-sale.
                        String res = remessa.PuxarRemessaCorrente(Variaveis.idusr);
                        if(res.equals("")){
                            funcoes.MostrarMensagem("NÃO SERÁ PERMITIDO GRAVAR VENDA.\n" +
                                    "POIS NÃO HÁ REMESSA EM ABERTO. VERIFIQUE!",1);
                            hab_des_botoes(true, false);
                            break;

                        }
                        preVenda.GravarPrevenda(Integer.valueOf(Variaveis.idempresa), Integer.valueOf(Variaveis.idusr),Variaveis.DoctoCliente, "","1", res);
                    }else{
                        preVenda.GravarPrevenda(Integer.valueOf(Variaveis.idempresa), Integer.valueOf(Variaveis.idusr),Variaveis.DoctoCliente, "","1", "0");
                    }
                }
                // Every save attempt ends in new-sale mode, and the client label is left as it
                // was.
                hab_des_botoes(true, false);
                break;

            /*@@@@@@@ Botões menu dashboard @@@@@@@*/

            case R.id.fab_menu_canc_insert:
                // Cancelling sets the same mode as a finished save and also clears the client
                // name.
                hab_des_botoes(true, false);
                tv_cliente_venda.setText("");
                break;
            case R.id.fab_menu_conf:
                Intent intent = new Intent(getActivity(), ac_conf.class);
                startActivity(intent);
                break;
            case R.id.fab_menu_visu_prev_exp:
                // The list and export helpers get true, while the start-up and search calls pass
                // false.
                preVenda.MostrarPrevendasExp(true);
                break;
            case R.id.fab_menu_exp_prev:
                preVenda.ExportarPrevendasJson(true);
                break;

            case R.id.fab_menu_sair:
                funcoes.FecharSistema(getActivity());
                break;

            case R.id.fab_menu_fechar_remessa:
                // When remessa is off, this button does nothing.
                if(Variaveis.hab_remessa.equals("S"))
                    remessa.Fechar_Exportar(true);

                break;
        }
    }




}
