/*
 * Stand-in for the accordion-swipe-layout library's SwipeLayout, written for this project because
 * no Maven registry serves it. A horizontal row: the first child is the row surface, the other
 * children are the row's buttons. setItemState shows (1) or hides (2) the buttons, without
 * animation; a tap on button i calls onSwipeItemClick(false, i). The surface keeps its own clicks.
 */
package com.alexandrius.accordionswipelayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeLayout extends LinearLayout {

    public interface OnSwipeItemClickListener {
        void onSwipeItemClick(boolean isClickOnSurface, int index);
    }

    public SwipeLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /** 1 shows the buttons, 2 hides them. The change is immediate, whatever animate says. */
    public void setItemState(int state, boolean animate) {
        for (int i = 1; i < getChildCount(); i++) {
            if (state == 1) {
                getChildAt(i).setVisibility(VISIBLE);
            } else if (state == 2) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    /** Sets the click listener of each button present now. */
    public void setOnSwipeItemClickListener(final OnSwipeItemClickListener listener) {
        for (int i = 1; i < getChildCount(); i++) {
            final int indice = i - 1;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSwipeItemClick(false, indice);
                }
            });
        }
    }
}
