/*
 * Paints the whole view in the normal colour, then a highlighted rectangle from the left edge
 * across mNum/mSize of the width; bind clamps and stores the values and invalidates, so onDraw
 * repaints.
 */
package com.daltedex.module_idiomhero.benefit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.module_idiomhero.R;

/**
 * The line under a row of sign-in days: size segments, the first num of them highlighted (none
 * for num below 1, all for num above size).
 */
public class SignProgressBar extends View {
    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 1, and bind keeps it at least 1, so the division in onDraw never divides by zero.
     */
    private int mSize = 1;
    private int mNum;

    public SignProgressBar(Context context) {
        this(context, null);
    }

    public SignProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mNormalPaint.setColor(context.getResources().getColor(R.color.benefit_signin_mid_line_normal_color));
        mHighlightPaint.setColor(context.getResources().getColor(R.color.benefit_sign_mid_progress_highlight_color));
    }

    public void bind(int size, int num) {
        mSize = Math.max(1, size);
        mNum = Math.max(0, Math.min(mSize, num));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The full track is drawn first so the highlight covers it.
        canvas.drawRect(0, 0, width, height, mNormalPaint);
        // Example: width 300, size 7, num 3 gives 900/7 ≈ 128.6 px highlighted.
        canvas.drawRect(0, 0, width * mNum / (float) mSize, height, mHighlightPaint);
    }
}
