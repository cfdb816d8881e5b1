/*
 * Shows the items of one pre-sale as rows and lets the user pick or delete them. Each row shows
 * the product code, description, quantity, unit price with any item discount, and subtotal. A tap
 * copies the item's ids into static fields of Variaveis, fills the editors of
 * Frag_cab_vendas_aba2, and reports the position to the hosting context, which must implement
 * Inter_vendas. A confirmed long press deletes the item from storage, recomputes the sale total,
 * reverses the remittance quantity when remittance is enabled, and reloads the list.
 */
package com.br.bradaro.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.br.bradaro.DAO.ItemPreVenda;
import com.br.bradaro.DAO.PreVenda;
import com.br.bradaro.DAO.Remessa;
import com.br.bradaro.DTO.Tb_Item_Prevenda;
import com.br.bradaro.R;
import com.br.bradaro.Variaveis;
import com.br.bradaro.fragments.Frag_cab_vendas_aba2;
import com.br.bradaro.funcoes.Funcoes;
import com.br.bradaro.interfaces.Inter_vendas;

import java.util.ArrayList;

/**
 * Keeps the caller's list by reference, with no copy, so the rows reflect that same list object.
 */
public class adp_lista_itens_prevenda extends RecyclerView.Adapter<adp_lista_itens_prevenda.MyViewHolder> {
    private ArrayList<Tb_Item_Prevenda> lista;
    private Context context;
    Funcoes f;
    ItemPreVenda ip;

    private LayoutInflater mLayoutInflater;

    public adp_lista_itens_prevenda(Context context, ArrayList<Tb_Item_Prevenda> lista) {
        this.lista =lista;
        f =  new Funcoes(context);
        this.context = context;
        ip = new ItemPreVenda(this.context);
        mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mLayoutInflater.inflate(R.layout.item_lista_item_prevenda, parent,  false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_idprod.setText("Código: "+lista.get(position).getIdproduto());
        holder.tv_nome_prod_item.setText(lista.get(position).getDescricaoproduto());
        holder.tv_qtde.setText(lista.get(position).getQtde());
        // The discount string is turned into a number through f.formatar with 2 as the second
        // argument. Only a result above zero appends " (-)" and f.formatarDec(desc) to the unit
        // price. So an item with discount 1.5 shows its price followed by " (-)" and the formatted
        // 1.5, while a zero discount shows the price alone.
        double desc = f.formatar(lista.get(position).getDescontoitem(),2);

       //  Tratamento para imprimir preço unitário e o item desconto sem precisar alterar o objeto da coluna desconto.

        if (desc > 0.00){
            holder.tv_punit.setText(lista.get(position).getPunit()+" (-)"+f.formatarDec(desc));
        }else{
            holder.tv_punit.setText(lista.get(position).getPunit());
        }

        holder.tv_subtotal.setText(lista.get(position).getTotal());

        // Only status "C" gets the colorPreVendaFechada background. Every other status resets the
        // row to transparent, so a reused row does not keep the color of an earlier item.
        if(lista.get(position).getStatus().equals("C")){
            holder.linear_princ.setBackgroundColor(context.getResources().getColor(R.color.colorPreVendaFechada));
        }else{
            holder.linear_princ.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public LinearLayout linear_princ;
        public TextView tv_idprod, tv_nome_prod_item, tv_qtde, tv_punit, tv_subtotal;

        public MyViewHolder(View mView) {
            super(mView);
            linear_princ = (LinearLayout) mView.findViewById(R.id.linear_princ);
            tv_idprod = (TextView) mView.findViewById(R.id.tv_idprod);
            tv_nome_prod_item = (TextView) mView.findViewById(R.id.tv_nome_prod_item);
            tv_qtde = (TextView) mView.findViewById(R.id.tv_qtde);
            tv_punit = (TextView) mView.findViewById(R.id.tv_punit);
            tv_subtotal = (TextView) mView.findViewById(R.id.tv_subtotal);

            mView.setOnClickListener(this);
            mView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int posicao = getAdapterPosition();

            // These statics are shared state. The long-press deletion reads
            // Variaveis.numeroprevenda for its status check, total and reload, so it acts on
            // whichever sale number was last stored there.
            Variaveis.numeroprevenda = lista.get(posicao).getNumeroprevenda();
            Variaveis.idempresa = lista.get(posicao).getIdempresa();
            Variaveis.idproduto = lista.get(posicao).getIdproduto();

            // Fills the second sales tab through its static edit fields. The quantity goes from a
            // form like "2,5" to "2.5" before display.
            Frag_cab_vendas_aba2.edpreco.setText(lista.get(posicao).getPunit_sem_cifrao());
            Frag_cab_vendas_aba2.ed_qtde.setText(lista.get(posicao).getQtde().replaceAll(",",".")); // Forcando o ponto em vez da virgula
            Frag_cab_vendas_aba2.ed_total.setText(lista.get(posicao).getTotal_item());
            Frag_cab_vendas_aba2.eddesc.setText(lista.get(posicao).getDescontoitem());

            ((Inter_vendas) context).clique_na_itemlista(posicao, true);
        }


        @Override
        public boolean onLongClick(View view) {
            // Declared final because the dialog listener reads it after this method has returned.
            final int posicao = getAdapterPosition();

            if(lista == null && lista.size() <= 0) {
                f.MostrarMensagem("NÃO HÁ ITENS PARA SER EXCLUÍDO NESTA VENDA", 1);
            }else{
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setMessage("DESEJA EXCLUIR ESTE ITEM?");
                alert.setTitle("V-Force:");
                alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The sale status is read from storage only when "Sim" is pressed. A sale
                        // with status "C" or "F" refuses the deletion, and nothing is changed.
                        PreVenda p = new PreVenda(context);
                        if(p.PegandoStatusVenda(Variaveis.numeroprevenda).equals("C")){
                            f.MostrarMensagem("NÃO SERÁ PERMITIDO EXCLUIR ITEM.\nPOIS A VENDA JÁ ESTÁ CANCELADA.", 1);
                            return;
                        }else if(p.PegandoStatusVenda(Variaveis.numeroprevenda).equals("F")){
                            f.MostrarMensagem("NÃO SERÁ PERMITIDO EXCLUIR ITEM.\nPOIS A VENDA JÁ ESTÁ FECHADA.", 1);
                            return;
                        }
                        // The item is deleted by its sequence number before the sale total is
                        // recomputed, so the new total no longer includes it.
                        ip.Deletar_ItemPreVendaPorSeq(lista.get(posicao).getSeq());

                        p.AtualizaTotal(Variaveis.numeroprevenda);

                        // With remittance enabled, the sold quantity is adjusted by the negated
                        // item quantity, so a quantity of "3" is sent as "-3". The in-memory list
                        // still holds the item, because only storage changed, so its quantity and
                        // product id can still be read.
                        if(Variaveis.hab_remessa.equals("S")){
                            Remessa rem = new Remessa(context);
                            rem.AltQtdeVendida(String.valueOf(Variaveis.idusr), "-"+lista.get(posicao).getQtde(), lista.get(posicao).getIdproduto());
                        }

                        // The displayed rows are replaced through ItemPreVenda; this adapter's
                        // list is not edited here.
                        ip.MostrarItensPreVenda(Variaveis.numeroprevenda, false);
                    }
                });
                alert.show();
            }
            // Returning true consumes the long press, so the tap handler does not also run.
            return true;
        }
    }
}
