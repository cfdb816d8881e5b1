/*
 * Client picker for the sale header. Rows are shown as in adp_lista_help_cliente, and tapping a
 * row returns the choice through static state. The row's document and name are trimmed and stored
 * in Variaveis.DoctoCliente and Variaveis.NomeCliente. The hosting activity is finished, and the
 * name is written into Frag_cab_vendas_aba1's static client TextView.
 */
package com.br.bradaro.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.br.bradaro.DTO.Tb_Cliente;
import com.br.bradaro.R;
import com.br.bradaro.Variaveis;
import com.br.bradaro.fragments.Frag_cab_vendas_aba1;

import java.util.ArrayList;

public class adp_lista_help_cliente_venda extends RecyclerView.Adapter<adp_lista_help_cliente_venda.MyViewHolder> {

    private ArrayList<Tb_Cliente> lista = null;
    private Context context;
    private LayoutInflater mLayoutInflater;

    /**
     * context must be an Activity, because onClick casts it in order to finish it.
     */
    public adp_lista_help_cliente_venda(Context context, ArrayList<Tb_Cliente> lista) {
        this.lista = lista;
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_docto_cli, tv_nome_cli;

        public MyViewHolder(View view) {
            super(view);

            tv_docto_cli = (TextView) view.findViewById(R.id.tv_docto_cli);
            tv_nome_cli = (TextView) view.findViewById(R.id.tv_valor);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition(); // gets item position
            // trim() strips the padding around the stored document and name; a null value here
            // throws NullPointerException before anything is saved.
            Variaveis.DoctoCliente = lista.get(position).getDoctocliente().trim();
            Variaveis.NomeCliente = lista.get(position).getNomecliente().trim();
            ((Activity) context).finish();
            // finish() only asks for the activity to close, so this line still runs and updates
            // the sale fragment's field with the chosen name.
            Frag_cab_vendas_aba1.tv_cliente_venda.setText(Variaveis.NomeCliente);

        }

    }

    @Override
    public adp_lista_help_cliente_venda.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.i("LOG", "onCreateViewHolder()");

        // Reuses the item_lista_help_cliente row layout, so rows look the same as in
        // adp_lista_help_cliente.
        View view = mLayoutInflater.inflate(R.layout.item_lista_help_cliente, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Log.i("LOG", "onBindViewHolder()");

        holder.tv_docto_cli.setText(lista.get(position).getDoctocliente());
        holder.tv_nome_cli.setText(lista.get(position).getNomecliente());

    }

    @Override
    public int getItemCount() {

        return lista.size();
    }


    /**
     * The item always goes to the end of lista; position is used only for notifyItemInserted.
     */
    public void addListItem(Tb_Cliente dto, int position) {
        lista.add(dto);
        notifyItemInserted(position);
    }

    /**
     * position must be in 0..size-1; later items move down one index.
     */
    public void removeListItem(int position) {
        lista.remove(position);
        notifyItemRemoved(position);
    }
}
