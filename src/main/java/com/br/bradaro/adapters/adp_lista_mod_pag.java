/*
 * Shows the payment entries of a sale (bearer, value, due date, document number) and keeps two
 * static fields of ac_obs in step with the list. total_check holds the sum of every entry's
 * numeric value, and v_mod_pag_json holds the list as a JSON array. Both are rebuilt only in the
 * constructor. So each removal, by checkbox or long press, takes the entry out of the shared list
 * and installs a fresh adapter on ac_obs.rv_mod_pagto. The list object is edited in place, so the
 * caller that passed it sees the removals too.
 */
package com.br.bradaro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.br.bradaro.DAO.ItemPreVenda;
import com.br.bradaro.DTO.Tb_Mod_Pag;
import com.br.bradaro.R;
import com.br.bradaro.ac_obs;
import com.br.bradaro.funcoes.Funcoes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adp_lista_mod_pag extends RecyclerView.Adapter<adp_lista_mod_pag.MyViewHolder> {
    private ArrayList<Tb_Mod_Pag> lista;
    private Context context;
    Funcoes f;
    ItemPreVenda ip;

    private LayoutInflater mLayoutInflater;

    public adp_lista_mod_pag(Context context, ArrayList<Tb_Mod_Pag> lista) {
        this.lista =lista;
        // Summed here from the whole list, so rows bound again or not yet bound do not change it.
        ac_obs.total_check = 0.00;
        this.context = context;
        f =  new Funcoes(context);
        for (Tb_Mod_Pag m : lista) {
            // Each partial sum goes through f.formatar before the next addition. For entries of
            // 10.50 and 4.25 the total moves 0.00, 10.50, 14.75. An empty list leaves it at 0.00.
            ac_obs.total_check = f.formatar(ac_obs.total_check + m.getValor_f());
        }
        ip = new ItemPreVenda(context);

        // The JSON snapshot is taken once per adapter. A removal reaches it by building a new
        // adapter, as the checkbox and long press paths do.
        ac_obs.v_mod_pag_json = SerializarJson(lista);

        mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mLayoutInflater.inflate(R.layout.item_lista_mod_pag, parent,  false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        holder.tv_portador.setText(lista.get(position).getNo_portador());
        holder.tv_valor.setText(lista.get(position).getValor());
        holder.tv_data_venc.setText(lista.get(position).getData_venc());
        holder.tv_nu_doc.setText(lista.get(position).getNu_doc());

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView tv_portador, tv_valor, tv_data_venc, tv_nu_doc;
        public CheckBox cb_del_item;

        public MyViewHolder(View mView) {
            super(mView);
            tv_portador = (TextView) mView.findViewById(R.id.tv_portador);
            tv_valor = (TextView) mView.findViewById(R.id.tv_valor);
            tv_data_venc = (TextView) mView.findViewById(R.id.tv_data_venc);
            tv_nu_doc = (TextView) mView.findViewById(R.id.tv_nu_doc);
            cb_del_item = (CheckBox) mView.findViewById(R.id.cb_del_item);

            mView.setOnClickListener(this);
            mView.setOnLongClickListener(this);
            cb_del_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int posicao = getAdapterPosition();
            // Only the checkbox acts here. A tap on the row body arrives with the row's own id and
            // does nothing.
            if(view.getId() == R.id.cb_del_item) {
                lista.remove(posicao);
                // The new adapter also recomputes ac_obs.total_check from the shortened list.
                adp_lista_mod_pag adapter = new adp_lista_mod_pag(context, lista);
                ac_obs.rv_mod_pagto.setAdapter(adapter);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int posicao = getAdapterPosition();
            // Removes the entry as the checkbox does. The new adapter detaches this row, so the
            // press is consumed: left unconsumed, the row would next show a context menu with no
            // parent.
            lista.remove(posicao);
            ac_obs.rv_mod_pagto.setAdapter(new adp_lista_mod_pag(context, lista));
            return true;
        }
    }

    /**
     * Writes the five fields of each entry as one JSON object, in list order; an empty list gives
     * "[]". A JSONException from a put is ignored, and the object is still added with whatever
     * keys were already set.
     */
    public String SerializarJson(ArrayList<Tb_Mod_Pag> lista){
        JSONArray array = new JSONArray();

        for(int i = 0; i < lista.size(); i++){
            JSONObject obj = new JSONObject();

            try{
                obj.put("idportador", lista.get(i).getIdportador());
                obj.put("no_portador", lista.get(i).getNo_portador());
                obj.put("valor", lista.get(i).getValor());
                obj.put("data_venc", lista.get(i).getData_venc());
                obj.put("nu_doc", lista.get(i).getNu_doc());

            }catch (JSONException ex){}

            array.put(obj);
        }

        return array.toString();
    }
}
