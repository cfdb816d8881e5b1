/*
 * Holds only the Context it is given; it declares no methods.
 */
package com.br.bradaro.classes;

import android.content.Context;

public class Threads_Operacoes {

    private Context context;

    public Threads_Operacoes(Context context) {
        this.context = context;
    }
}
