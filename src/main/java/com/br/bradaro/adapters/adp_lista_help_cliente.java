/*
 * Shows a client list in a RecyclerView, each row with the client's document and name from
 * item_lista_help_cliente. A click only reads the row position. addListItem and removeListItem
 * change the backing list and then notify the adapter of that single row, so RecyclerView can
 * animate it without rebinding everything.
 */
package com.br.bradaro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.br.bradaro.DTO.Tb_Cliente;
import com.br.bradaro.R;

import java.util.ArrayList;

public class adp_lista_help_cliente extends RecyclerView.Adapter<adp_lista_help_cliente.MyViewHolder> {

    private ArrayList<Tb_Cliente> lista = null;
    private Context context;
    private LayoutInflater mLayoutInflater;

    public adp_lista_help_cliente(Context context, ArrayList<Tb_Cliente> lista) {
        this.lista = lista;
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_docto_cli, tv_nome_cli;

        public MyViewHolder(View view) {
            super(view);

            tv_docto_cli = (TextView) view.findViewById(R.id.tv_docto_cli);
            // The client name is shown in the view with id tv_valor.
            tv_nome_cli = (TextView) view.findViewById(R.id.tv_valor);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition(); // gets item position

        }

    }

    @Override
    public adp_lista_help_cliente.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // onCreateViewHolder logs once per holder created, while onBindViewHolder logs each time a
        // row is bound or rebound on scrolling; together they show how often holders are recycled.
        Log.i("LOG", "onCreateViewHolder()");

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
     * dto is always appended at the end of lista, and position goes only to notifyItemInserted.
     * The display matches when position is the list's size before the add, e.g. 3 for a list that
     * held 3 items.
     */
    public void addListItem(Tb_Cliente dto, int position) {
        lista.add(dto);
        notifyItemInserted(position);
    }

    /**
     * ArrayList.remove shifts later items down by one, and notifyItemRemoved lets RecyclerView
     * renumber them. position must lie in 0..size-1, or remove throws IndexOutOfBoundsException.
     */
    public void removeListItem(int position) {
        lista.remove(position);
        notifyItemRemoved(position);
    }
}
