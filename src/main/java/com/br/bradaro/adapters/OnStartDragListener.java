package com.br.bradaro.adapters;

import android.support.v7.widget.RecyclerView;

/**
 * Implemented by whatever must begin a drag for a given row holder.
 */
public interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
