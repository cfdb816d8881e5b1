package com.br.bradaro.interfaces;

/**
 * Calls from the sale fragments and adapters back to ac_vendas.
 */
public interface Inter_vendas {

    void hab_des_but_salvar_item(Boolean h);

    void clique_na_itemlista(int id, boolean valor);
}
