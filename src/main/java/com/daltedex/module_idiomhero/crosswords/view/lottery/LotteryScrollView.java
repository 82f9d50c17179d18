/*
 * A ScrollView that passes its new vertical scroll offset to one listener each time the scroll
 * position changes, so a page can react to how far it has scrolled.
 */
package com.daltedex.module_idiomhero.crosswords.view.lottery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical position on every scroll change.
 */
public class LotteryScrollView extends ScrollView {
    private OnScrollListener mOnScrollListener;

    public LotteryScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling works as usual and nothing is reported.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
