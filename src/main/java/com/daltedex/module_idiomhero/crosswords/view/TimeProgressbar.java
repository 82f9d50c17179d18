/*
 * Draws a rounded track across the whole view and, over it, a fill from the left edge whose width
 * is the progress share of 100; both use a corner radius of half the height.
 */
package com.daltedex.module_idiomhero.crosswords.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar that fills from the left, 0 to 100.
 */
public class TimeProgressbar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public TimeProgressbar(Context context) {
        this(context, null);
    }

    public TimeProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.parseColor("#66421808"));
        mFillPaint.setColor(Color.parseColor("#FFB43C"));
    }

    public void setProgress(int progress) {
        // Progress is clamped to 0..100, so e.g. 130 draws as full and -5 as empty, and
        // getProgress returns the clamped value.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        // At progress 0 the fill has zero width; e.g. 40 on a 250-pixel bar gives right = 100.
        mRect.right = getWidth() * mProgress / 100f;
        canvas.drawRoundRect(mRect, radius, radius, mFillPaint);
    }
}
