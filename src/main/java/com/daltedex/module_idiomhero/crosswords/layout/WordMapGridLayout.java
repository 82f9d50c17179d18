package com.daltedex.module_idiomhero.crosswords.layout;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;

/**
 * The square word map of a crossword level: as tall as it is wide.
 */
public class WordMapGridLayout extends GridLayout {

    public WordMapGridLayout(Context context) {
        super(context);
    }

    public WordMapGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec), MeasureSpec.EXACTLY));
    }
}
