package com.br.bradaro.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.br.bradaro.fragments.Frag_cab_vendas_aba1;
import com.br.bradaro.fragments.Frag_cab_vendas_aba2;

/**
 * The two sale tabs: the sale header and list (page 0) and the items of the chosen sale (page 1).
 * Both fragments get ParamSt under the key "Paramst"; a null ParamSt makes page 0 list the
 * pre-sales.
 */
public class Tab_Adp_Vendas extends FragmentPagerAdapter {

    private Context context;
    private String ParamSt;
    private String[] titulos = {"VENDAS", "ITENS"};

    public Tab_Adp_Vendas(FragmentManager fm, Context c, String ParamSt) {
        super(fm);
        this.context = c;
        this.ParamSt = ParamSt;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag;
        if (position == 0) {
            frag = new Frag_cab_vendas_aba1();
        } else {
            frag = new Frag_cab_vendas_aba2();
        }
        Bundle args = new Bundle();
        args.putString("Paramst", ParamSt);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public int getCount() {
        return titulos.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titulos[position];
    }
}
