/*
 * Declares the callbacks for swiping an item away and dragging it, both addressed by adapter
 * position.
 */
package com.br.bradaro.adapters;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);
}
