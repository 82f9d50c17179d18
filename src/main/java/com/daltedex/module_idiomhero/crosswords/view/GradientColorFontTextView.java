package com.daltedex.module_idiomhero.crosswords.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Game text in a gradient colour, outlined unless isFontStroke is false (styleable
 * GradientColorFontTextView).
 */
public class GradientColorFontTextView extends StrokeGradientColorFontTextView {

    public GradientColorFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientColorFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
