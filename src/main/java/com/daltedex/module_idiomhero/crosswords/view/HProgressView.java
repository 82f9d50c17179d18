/*
 * Draws a rounded bar whose filled share is done over total. bind sets the total and
 * updateProgress sets the count done, and each call redraws. The track spans the whole view, and
 * the fill is drawn over it from the left edge with the same corner radius, half the height, so
 * both ends stay round.
 */
package com.daltedex.module_idiomhero.crosswords.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.module_idiomhero.R;

/**
 * A horizontal bar of the compete round: the filled part is done / total.
 */
public class HProgressView extends View {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mTotal;
    private int mDone;

    public HProgressView(Context context) {
        this(context, null);
    }

    public HProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundPaint.setColor(getResources().getColor(R.color.compete_progress_background));
        mProgressPaint.setColor(getResources().getColor(R.color.compete_progress));
    }

    public void bind(int total) {
        mTotal = total;
        invalidate();
    }

    public void updateProgress(int done) {
        mDone = done;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mBackgroundPaint);
        // No fill is drawn while total is 0, which also keeps the division below from dividing by
        // zero, or while nothing is done.
        if (mTotal > 0 && mDone > 0) {
            // Done is capped at total, so the fill never passes the right edge; e.g. done 3 of
            // total 4 on a 200-pixel bar gives right = 150, and the float divisor keeps the
            // division from truncating.
            mRect.right = getWidth() * Math.min(mDone, mTotal) / (float) mTotal;
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
