/*
 * Shows the payment conditions in a RecyclerView, one row per Tb_Cond_Pag with its id and
 * description. A long press is the only gesture with an effect. It passes the chosen condition's
 * id to PreVenda for the pre-sale numbered in Variaveis.numeroprevenda and shows a confirmation
 * message. It then enables the close button on ac_obs. When Portador.l_portador holds entries, it
 * also sets ac_obs's portador spinner and value field. Coordination with that screen goes entirely
 * through static fields of ac_obs, Portador and Variaveis.
 */
package com.br.bradaro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.br.bradaro.DAO.ItemPreVenda;
import com.br.bradaro.DAO.Portador;
import com.br.bradaro.DAO.PreVenda;
import com.br.bradaro.DTO.Tb_Cond_Pag;
import com.br.bradaro.R;
import com.br.bradaro.Variaveis;
import com.br.bradaro.ac_obs;
import com.br.bradaro.funcoes.Funcoes;

import java.util.ArrayList;

public class adp_lista_condpag extends RecyclerView.Adapter<adp_lista_condpag.MyViewHolder> {

    /**
     * Assigned from the constructor argument, so positions from getAdapterPosition index this same
     * list.
     */
    private ArrayList<Tb_Cond_Pag> lista = null;
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * The Funcoes, ItemPreVenda and Portador helpers are built once per adapter from the
     * constructor's context.
     */
    Funcoes f;
    ItemPreVenda ip;
    Portador po;

    public adp_lista_condpag(Context context, ArrayList<Tb_Cond_Pag> lista) {
        this.lista = lista;
        this.context = context;
        f = new Funcoes(context);
        ip = new ItemPreVenda(context);
        po = new Portador(context);
        mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView tv_Idcdpg, tv_descricao_pag;

        public MyViewHolder(View view) {
            super(view);

            tv_Idcdpg = (TextView) view.findViewById(R.id.tv_Idcdpg);
            // The description goes into the view with id tv_valor of item_lista_condpag.
            tv_descricao_pag = (TextView) view.findViewById(R.id.tv_valor);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition(); // gets item position

        }

        @Override
        public boolean onLongClick(View v) {

            final int position = getAdapterPosition(); // gets item position

            PreVenda preVenda = new PreVenda(context);
            // Sends the selected condition's id to PreVenda for the pre-sale whose number is held
            // in Variaveis.numeroprevenda.
            preVenda.AtualizaCondPagPrevenda(Variaveis.numeroprevenda, lista.get(position).getIdcdpg());
            f.MostrarMensagem("FOI SELECIONADA A CONDIÇÃO DE PAGAMENTO:\n\n" + lista.get(position).getDescricao(), 1);
            // After a condition is chosen, the close button on ac_obs is enabled and given the
            // colorFAB color.
            ac_obs.fab_menu_fechar_prev.setEnabled(true);
            ac_obs.fab_menu_fechar_prev.setColorNormal(context.getResources().getColor(R.color.colorFAB));

            //verifica se tem algum portador carregado
            if (Portador.l_portador != null && Portador.l_portador.size() > 0) {
                // Turns the condition's co_portador into a name, then finds that name's index in
                // Portador.arrayAdapter; ArrayAdapter.getPosition gives -1 when the name is not in
                // the adapter.
                String PegandoNomePortador = po.Puxar_NomePortador(lista.get(position).getCo_portador());
                int spinnerPosition = Portador.arrayAdapter.getPosition(PegandoNomePortador);
                ac_obs.sp_portador.setSelection(spinnerPosition);
                // Fills the value field with the formatted total of the same pre-sale.
                ac_obs.ed_valor.setText(f.formatarDec(preVenda.PegandoTotalVenda(Variaveis.numeroprevenda)));
            }

            // Returning false marks the long press as not consumed.
            return false;
        }

    }

    @Override
    public adp_lista_condpag.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_lista_condpag, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.tv_Idcdpg.setText(lista.get(position).getIdcdpg());
        holder.tv_descricao_pag.setText(lista.get(position).getDescricao());

    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of lista.
        return lista.size();
    }

}
