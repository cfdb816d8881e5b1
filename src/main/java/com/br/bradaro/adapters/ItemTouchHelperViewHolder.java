/*
 * Declares the callbacks a row's view holder gets when it is selected for a drag or swipe and when
 * it is released.
 */
package com.br.bradaro.adapters;

public interface ItemTouchHelperViewHolder {


    void onItemSelected();

    void onItemClear();
}
