/*
 * Shows a product list in a RecyclerView, each row with id, description, a price and a stock
 * figure. The price shown depends on Variaveis.TipoPreco. The stock figure depends on
 * Variaveis.hab_remessa. Tapping any row finishes the hosting activity without storing a
 * selection.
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

import java.util.ArrayList;

public class adp_lista_help_produto extends RecyclerView.Adapter<adp_lista_help_produto.MyViewHolder> {

    private ArrayList<Tb_Produto> lista = null;
    private Context context;
    private LayoutInflater mLayoutInflater;

    /**
     * context must be an Activity, because onClick casts it in order to finish it.
     */
    public adp_lista_help_produto(Context context, ArrayList<Tb_Produto> lista) {
        this.lista = lista;
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_idprod, tv_nome_prod, tv_preco, tv_estoque;

        public MyViewHolder(View view) {
            super(view);

            tv_idprod = (TextView) view.findViewById(R.id.tv_idprod);
            // The description is shown in the view with id tv_valor.
            tv_nome_prod = (TextView) view.findViewById(R.id.tv_valor);
            tv_preco = (TextView) view.findViewById(R.id.tv_preco);
            tv_estoque = (TextView) view.findViewById(R.id.tv_estoque);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition(); // gets item position
            ((Activity) context).finish();
        }

    }

    @Override
    public adp_lista_help_produto.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.item_lista_help_produto, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.tv_idprod.setText(lista.get(position).getIdproduto());
        holder.tv_nome_prod.setText(lista.get(position).getDescricaoproduto());
        // "GONDOLA" shows the gondola price and "PRAZO" the prazo price. Any other value leaves
        // tv_preco as it was, which for a recycled holder is the text from its previous row. A
        // null TipoPreco throws NullPointerException.
        if(Variaveis.TipoPreco.equals("GONDOLA")) {
            holder.tv_preco.setText(lista.get(position).getPrecogondola());
        }
        if(Variaveis.TipoPreco.equals("PRAZO")) {
            holder.tv_preco.setText(lista.get(position).getPrecoaprazo());
        }
        // With hab_remessa "S" the remessa quantity is shown with a prefix, e.g. "Remessa: 5". Any
        // other value shows the stock quantity alone, and null throws NullPointerException.
        if (Variaveis.hab_remessa.equals("S")) {
            holder.tv_estoque.setText("Remessa: "+lista.get(position).getQtde_remessa());
        }else {
            holder.tv_estoque.setText(lista.get(position).getQtde_estoque());
        }

    }

    @Override
    public int getItemCount() {

        // The row count follows the current size of lista.
        return lista.size();
    }
}
