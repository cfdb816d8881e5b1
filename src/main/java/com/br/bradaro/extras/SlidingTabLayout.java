/*
 * Builds one TextView per adapter page inside a horizontal LinearLayout and draws the selection
 * bar itself in dispatchDraw. An internal listener keeps the selected index in step with the pager
 * and forwards each event to the optional outside listener. The tabs are built only in
 * setViewPager, so the pager needs its adapter before that call, and a later change of adapter or
 * page count needs another setViewPager call. Because of setFillViewport and the tabs' equal
 * weights, the tabs stretch to fill the width when there is room; otherwise the strip scrolls
 * sideways.
 */
package com.br.bradaro.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one text tab per page, titled by the adapter's getPageTitle, with a
 * coloured bar under the selected tab. Tapping a tab selects its page. The listener given to
 * setOnPageChangeListener receives every page event of the pager; it may be set before or after
 * setViewPager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Its child at index i is the tab for page i; this ordering is what MarcarAba and dispatchDraw
     * rely on.
     */
    private LinearLayout abas;
    private ViewPager viewPager;
    /**
     * May stay null; every forward checks for that first.
     */
    private ViewPager.OnPageChangeListener listenerExterno;
    /**
     * Index of the tab drawn with the bar. An index that has no tab simply draws no bar.
     */
    private int abaSelecionada = 0;
    private Paint pintura = new Paint();
    private int alturaIndicador;

    /**
     * The only listener this view adds to the pager. onPageSelected marks the tab before
     * forwarding, so the outside listener already sees the new selection.
     */
    private ViewPager.OnPageChangeListener listenerInterno = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (listenerExterno != null) {
                listenerExterno.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            MarcarAba(position);
            if (listenerExterno != null) {
                listenerExterno.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listenerExterno != null) {
                listenerExterno.onPageScrollStateChanged(state);
            }
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // The tabs share the whole width when they fit in it.
        setFillViewport(true);
        // Bar height of 3dp in pixels: for example, 6 px at a display density of 2.
        alturaIndicador = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        pintura.setColor(Color.WHITE);
        abas = new LinearLayout(context);
        abas.setOrientation(LinearLayout.HORIZONTAL);
        addView(abas, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only the first colour is used, for the bar under the selected tab.
     */
    public void setSelectedIndicatorColors(int... colors) {
        if (colors != null && colors.length > 0) {
            pintura.setColor(colors[0]);
            invalidate();
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        listenerExterno = listener;
    }

    public void setViewPager(ViewPager vp) {
        // Detaches from the previous pager so it stops driving this strip.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(listenerInterno);
        }
        abas.removeAllViews();
        viewPager = vp;
        // Passing null leaves an empty strip with no pager attached.
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(listenerInterno);

        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // A null adapter gives no tabs at all.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView aba = new TextView(getContext());
            aba.setText(adapter.getPageTitle(i));
            aba.setTextColor(Color.WHITE);
            aba.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            aba.setTypeface(Typeface.DEFAULT_BOLD);
            aba.setGravity(Gravity.CENTER);
            aba.setPadding(padding, padding, padding, padding);
            final int pagina = i;
            aba.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the field at click time, which always holds the pager these tabs were
                    // built for, because setViewPager removes the old tabs first.
                    viewPager.setCurrentItem(pagina);
                }
            });
            // Width WRAP_CONTENT with weight 1 splits the spare width equally across the tabs.
            abas.addView(aba, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Marks the pager's current page, which need not be page 0.
        MarcarAba(viewPager.getCurrentItem());
    }

    private void MarcarAba(int position) {
        abaSelecionada = position;
        for (int i = 0; i < abas.getChildCount(); i++) {
            // Sets the selected state so state-based drawables on the tabs can react; the text
            // colour stays white either way.
            abas.getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View aba = abas.getChildAt(abaSelecionada);
        if (aba != null) {
            // Adding abas.getLeft converts the tab's position into this view's coordinates. The
            // bar spans the tab's width along the bottom alturaIndicador pixels.
            canvas.drawRect(abas.getLeft() + aba.getLeft(), getHeight() - alturaIndicador,
                            abas.getLeft() + aba.getRight(), getHeight(), pintura);
        }
    }
}
