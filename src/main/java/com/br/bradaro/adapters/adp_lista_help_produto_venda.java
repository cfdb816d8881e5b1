/*
 * Product picker for the sale item screen. Rows are bound exactly as in adp_lista_help_produto.
 * Tapping a row passes the product id through two Funcoes calls and stores it in
 * Variaveis.idproduto. It formats the unit price into Variaveis.punit and fills
 * Frag_cab_vendas_aba2's static price and name fields. It enables the save-item action through
 * Inter_vendas, moves focus to the quantity field and clears the search text, then finishes the
 * activity.
 */
package com.br.bradaro.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.br.bradaro.DTO.Tb_Produto;
import com.br.bradaro.R;
import com.br.bradaro.Variaveis;
import com.br.bradaro.fragments.Frag_cab_vendas_aba2;
import com.br.bradaro.funcoes.Funcoes;
import com.br.bradaro.interfaces.Inter_vendas;

import java.util.ArrayList;

public class adp_lista_help_produto_venda extends RecyclerView.Adapter<adp_lista_help_produto_venda.MyViewHolder> {
    /**
     * Holds the most recently inflated row view; each onCreateViewHolder call overwrites it.
     */
    View v;
    private ArrayList<Tb_Produto> lista = null;
    private Context context;
    private LayoutInflater mLayoutInflater;
    Funcoes f;

    /**
     * context must be an Activity, because onClick casts it in order to finish it.
     */
    public adp_lista_help_produto_venda(Context context, ArrayList<Tb_Produto> lista) {
        this.lista = lista;
        this.context = context;
        f = new Funcoes(context);
        mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_idprod, tv_nome_prod, tv_preco, tv_estoque;

        public MyViewHolder(View view) {
            super(view);

            tv_idprod = (TextView) view.findViewById(R.id.tv_idprod);
            tv_nome_prod = (TextView) view.findViewById(R.id.tv_valor);
            tv_preco = (TextView) view.findViewById(R.id.tv_preco);
            tv_estoque = (TextView) view.findViewById(R.id.tv_estoque);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition(); // gets item position
            // The id goes through f.SomenteNumeros and then f.removeZeros, in that order, and the
            // result replaces Variaveis.idproduto.
            Variaveis.idproduto = f.SomenteNumeros(lista.get(position).getIdproduto().trim());
            Variaveis.idproduto = f.removeZeros(Variaveis.idproduto);
            String pegapunit = lista.get(position).getPunit().trim();
            // The price filled in on a tap comes from getPunit, not from the gondola or prazo
            // price shown in the row. Double.parseDouble accepts "12.50" but throws
            // NumberFormatException on "12,50" or on an empty string.
            Variaveis.punit = f.formatarDec(Double.parseDouble(pegapunit));
            Frag_cab_vendas_aba2.edpreco.setText(Variaveis.punit);
            Frag_cab_vendas_aba2.tv_nome_prod_item.setText(lista.get(position).getDescricaoproduto());
            ((Inter_vendas) Variaveis.ctx_ac_vendas).hab_des_but_salvar_item(true);
            Frag_cab_vendas_aba2.ed_qtde.requestFocus();
            // Passing false clears the search text without submitting it as a query.
            Frag_cab_vendas_aba2.searchView.setQuery("", false);
            ((Activity) context).finish();

        }

    }

    @Override
    public adp_lista_help_produto_venda.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same row layout as adp_lista_help_produto.
        v = mLayoutInflater.inflate(R.layout.item_lista_help_produto, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.tv_idprod.setText(lista.get(position).getIdproduto());
        holder.tv_nome_prod.setText(lista.get(position).getDescricaoproduto());
        // Same price rule as the plain product list: "GONDOLA" or "PRAZO" select the price, and
        // any other value leaves tv_preco unchanged.
        if (Variaveis.TipoPreco.equals("GONDOLA")) {
            holder.tv_preco.setText(lista.get(position).getPrecogondola());
        }
        if (Variaveis.TipoPreco.equals("PRAZO")) {
            holder.tv_preco.setText(lista.get(position).getPrecoaprazo());
        }
        // "S" prefixes the remessa quantity with "Remessa: "; otherwise the stock quantity is
        // shown alone.
        if (Variaveis.hab_remessa.equals("S")) {
            holder.tv_estoque.setText("Remessa: " + lista.get(position).getQtde_remessa());
        } else {
            holder.tv_estoque.setText(lista.get(position).getQtde_estoque());
        }

    }

    @Override
    public int getItemCount() {

        // The row count follows the current size of lista.
        return lista.size();
    }
}
