package com.daltedex.ads.naga.core.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A download button whose background fills from the left with the download's progress. */
public class ProgressButton extends TextView {
    public final Paint fillPaint = new Paint();
    public final Paint trackPaint = new Paint();
    public int progress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0xFF2E7D32);
        trackPaint.setColor(0xFFC8E6C9);
        setGravity(Gravity.CENTER);
    }

    /** Progress in percent, clamped to 0-100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        setText(this.progress + "%");
        invalidate();
    }

    /** Shows the fill without changing the text (a paused download keeps its label). */
    public void setVisualProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void completeProgress() {
        setVisualProgress(100);
    }

    public void resetProgress() {
        setVisualProgress(0);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fillPaint);
        super.onDraw(canvas);
    }
}
