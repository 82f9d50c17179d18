package com.daltedex.module_idiomhero.benefit.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.daltedex.module_idiomhero.crosswords.view.AlphaCircleTabView;

/**
 * The page dots under the benefit prize pager: the same dots as AlphaCircleTabView
 * (render(count), then selectTab(position)).
 */
public class CircleTabView extends AlphaCircleTabView {

    public CircleTabView(Context context) {
        super(context);
    }

    public CircleTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
