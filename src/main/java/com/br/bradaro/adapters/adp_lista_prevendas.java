/*
 * Lists pre-sale headers in swipeable rows and sends each gesture to a sale action. Binding fills
 * the number, date, client, total, note, remittance id and user, shows the remittance column only
 * when Variaveis.hab_remessa is "S", and colors the row by status. A tap stores the sale number in
 * Variaveis.numeroprevenda, moves ac_vendas to its second page and loads the items. The swipe
 * buttons cancel, repeat or print the sale through PreVenda and ItemPreVenda, and a long press
 * also asks to cancel it. A switch in each row opens or closes the swipe actions.
 */
package com.br.bradaro.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alexandrius.accordionswipelayout.library.SwipeLayout;
import com.br.bradaro.DAO.ItemPreVenda;
import com.br.bradaro.DAO.PreVenda;
import com.br.bradaro.DTO.Tb_Pre_Venda;
import com.br.bradaro.R;
import com.br.bradaro.Variaveis;
import com.br.bradaro.ac_vendas;
import com.br.bradaro.funcoes.Funcoes;

import java.util.ArrayList;

public class adp_lista_prevendas extends RecyclerView.Adapter<adp_lista_prevendas.MyViewHolder> {
    private ArrayList<Tb_Pre_Venda> lista;
    private Context context;
    Funcoes f;
    ItemPreVenda ip;
    PreVenda p;
    /**
     * Holds the most recently inflated row view. Each onCreateViewHolder call overwrites it, so it
     * names no particular row.
     */
    View v;

    private LayoutInflater mLayoutInflater;

    public adp_lista_prevendas(Context context, ArrayList<Tb_Pre_Venda> lista) {
        this.lista =lista;
        this.context = context;
        f =  new Funcoes(context);
        ip = new ItemPreVenda(context);
        p = new PreVenda(context);

        mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
     v = mLayoutInflater.inflate(R.layout.swp_item_cab_venda, parent, false);

        return new MyViewHolder(v);
    }


   @SuppressLint("ResourceType")
   @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_num_prevenda.setText(lista.get(position).getNumeroprevenda());
        holder.tv_data.setText(lista.get(position).getDataprevenda());
        holder.tv_nome_cli.setText(lista.get(position).getNomecliente());
        holder.tv_total_prev.setText(lista.get(position).getTotal());
        holder.tv_obs.setText(lista.get(position).getObs());
        holder.tv_remessa.setText(lista.get(position).getIdremessa());
          holder.tv_idusu.setText(lista.get(position).getIdusr()+" - "+lista.get(position).getNomeusuario());
        // Marks the holder as not recyclable, so its view is not reused for another position. The
        // layout weight and swipe state set below stay with this row.
        holder.setIsRecyclable(false);

        // When the remittance column is shown, the total column gets weight 1; when it is hidden,
        // the weight is 0.5.
        if(Variaveis.hab_remessa.equals("S")){
            holder.lin_remessa.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) holder.tv_total_prev.getLayoutParams()).weight = 1;
        }else{
            holder.lin_remessa.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) holder.tv_total_prev.getLayoutParams()).weight = 0.5f;
        }

        // Status "F" gets colorPreVendaFechada, "C" gets colorAmarelo, "E" gets violeta, and any
        // other value gets white. The row is then put in swipe state 2 without animation, the same
        // state the switch uses when unchecked.
        if(lista.get(position).getStatus().equals("F")){
            holder.linear_princ.setBackgroundColor(context.getResources().getColor(R.color.colorPreVendaFechada));
        }else if(lista.get(position).getStatus().equals("C")){
            holder.linear_princ.setBackgroundColor(context.getResources().getColor(R.color.colorAmarelo));
        }else if(lista.get(position).getStatus().equals("E")){
            holder.linear_princ.setBackgroundColor(context.getResources().getColor(R.color.violeta));
        }else{
            holder.linear_princ.setBackgroundColor(context.getResources().getColor(R.color.color_branco));
        }

       ((SwipeLayout)holder.itemView).setItemState(2, false);

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, SwipeLayout.OnSwipeItemClickListener {
        public LinearLayout linear_princ, lin_remessa;
        public TextView tv_num_prevenda, tv_idusu, tv_nome_cli, tv_total_prev, tv_obs, tv_remessa;
        private TextView tv_data;
        public Switch sw_op_menu;

        public MyViewHolder(final View itemView) {
            super(itemView);

            linear_princ =  (LinearLayout)itemView.findViewById(R.id.linear_princ);
            lin_remessa =  (LinearLayout)itemView.findViewById(R.id.lin_remessa);
            tv_num_prevenda =  (TextView)itemView.findViewById(R.id.tv_num_prevenda);
            tv_idusu = (TextView) itemView.findViewById(R.id.tv_idusu);
            tv_data =  (TextView) itemView.findViewById(R.id.tv_data);
            tv_nome_cli =  (TextView)itemView.findViewById(R.id.tv_nome_cli);
            tv_total_prev =  (TextView)itemView.findViewById(R.id.tv_total_prev);
            tv_obs =  (TextView)itemView.findViewById(R.id.tv_obs);
            tv_remessa =  (TextView)itemView.findViewById(R.id.tv_remessa);
            sw_op_menu =  (Switch) itemView.findViewById(R.id.sw_op_menu);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            ((SwipeLayout)itemView).setOnSwipeItemClickListener(this);


            // Checking the switch moves the swipe layout to state 1 and unchecking moves it to
            // state 2, both animated. Binding resets the swipe state to 2 but leaves the switch
            // itself untouched.
            sw_op_menu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        ((SwipeLayout)itemView).setItemState(1, true);
                    }else{
                        ((SwipeLayout)itemView).setItemState(2, true);
                    }
                }
            });


        }

        @Override
       public void onSwipeItemClick(boolean isClickOnSurface, int position) {
           // The callback's position argument is the index of the swipe button pressed, so the
           // list index is read from the adapter position instead.
           final int posicao = getAdapterPosition();

            // A click on the surface does nothing here. Only the swipe buttons act: 0 cancels, 1
            // repeats, 2 prints.
            if(!isClickOnSurface)
            {
                if(position == 0) {

                    if(lista == null && lista.size() <= 0) {
                        f.MostrarMensagem("NÃO HÁ VENDA PARA SER CANCELADA", 1);
                    }else{
                        p.ConfirmaCancPrevenda("DESEJA CANCELAR ESTA VENDA?", lista.get(posicao).getNumeroprevenda());
                    }


                }else if (position == 1){

                    // Repeating is refused while remittance is enabled, before any dialog is
                    // shown.
                    if (Variaveis.hab_remessa.equals("S")){
                        f.MostrarMensagem("NÃO É POSSÍVEL REPETIR VENDA.\nPOIS A CONFIGURAÇÃO REMESSA ESTÁ HABILITADA.", 1);
                        return;
                    }

                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setMessage("DESEJA REPETIR ESTA VENDA?");
                    alert.setTitle("V-Force");
                    alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only when "Sim" is pressed. posicao is final so this listener
                            // can read it after the swipe callback has returned.
                            p.RepetirPrevenda(lista.get(posicao).getNumeroprevenda(), true);
                        }
                    });
                    alert.show();

                }else if (position == 2){
                   // Printing starts at once, with no confirmation.
                   ip.ImprimirVenda(lista.get(posicao).getNumeroprevenda(), true);
               }

            }

        }


       @Override
        public void onClick(View view) {
            int posicao = getAdapterPosition();

            // When hab_estoque_positivo is "S", a sale with status "F" cannot be opened for
            // editing. Any other status, or the setting off, lets the tap through.
            if( Variaveis.hab_estoque_positivo.equals("S") && lista.get(posicao).getStatus().equals("F")){
                f.MostrarMensagem("NÃO SERÁ POSSÍVEL ALTERAR ESTA VENDA FECHADA.\nPOIS JÁ HOUVE MOVIMENTAÇÃO NO ESTOQUE.", 1);
                return;
            }

            // The number is stored before the page switch and the load, because
            // MostrarItensPreVenda takes it and the item adapter's long press later reads the same
            // field.
            Variaveis.numeroprevenda = lista.get(posicao).getNumeroprevenda();
            ac_vendas.mViewPager.setCurrentItem(1);
            ip.MostrarItensPreVenda(Variaveis.numeroprevenda, false);
        }


        @Override
        public boolean onLongClick(View view) {
            int posicao = getAdapterPosition();

            if(lista == null && lista.size() <= 0) {
                f.MostrarMensagem("NÃO HÁ VENDA PARA SER EXCLUÍDA", 1);
            }else{
                // Uses the same PreVenda cancellation call as swipe button 0, only with delete
                // wording. Returning true keeps the tap from also opening the sale.
                p.ConfirmaCancPrevenda("DESEJA EXCLUIR ESTA VENDA?", lista.get(posicao).getNumeroprevenda());
            }
            return true;
        }
    }

}
