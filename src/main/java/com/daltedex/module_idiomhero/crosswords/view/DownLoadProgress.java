/*
 * Draws a horizontal download progress bar with a dark rounded track and a gradient fill sized by
 * progress / max. It also draws a rounded percentage, a cloud bitmap riding the fill's edge, and a
 * hint line that changes with progress. Every onDraw first recomputes all rectangles from the
 * current size, padding and progress in calculateDimens, then paints the layers with one shared
 * Paint. Callers change the bar only through setProgress and setMax, which trigger a redraw. The
 * cloud bitmap is decoded in the constructor, recycled on detach and rebuilt on re-attach.
 */
package com.daltedex.module_idiomhero.crosswords.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.module_idiomhero.R;

import java.text.DecimalFormat;

public class DownLoadProgress extends View {
    /**
     * Progress runs from 0 up to mMax; setProgress clamps into that range, and the fill, slider
     * and percentage are all computed as progress / mMax.
     */
    private float mMax = 100;
    private float mProgress = 0;
    /**
     * Top-left corner of the slider bitmap, recomputed in calculateDimens so that the bitmap's
     * centre sits on the fill's right edge.
     */
    private float mSliderLeft, mSliderTop;
    private float mSliderWidth, mSliderHeight;
    private float mBarHeight, mRadius;
    private int mTextColor, mReachedBarColor, mUnreachedBarColor;
    private int endColor, startColor;
    private String mHint;
    private Paint mPaint;
    private RectF mUnreachedRectF = new RectF(0, 0, 0, 0);
    private RectF mReachedRectF = new RectF(0, 0, 0, 0);
    private LinearGradient mLinearGradient;
    private Bitmap mBitmap, mSlider;

    public DownLoadProgress(Context context) {
        this(context, null);
    }

    public DownLoadProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.idiom_load_cloud);
        // The cloud is scaled once to 26 x 16 dp; at density 2, dp2px gives 52.5 and 32.5, which
        // the casts turn into 52 x 32 pixels.
        mSlider = Bitmap.createScaledBitmap(mBitmap, (int) dp2px(26), (int) dp2px(16), true);
        init();
    }

    private void init() {
        mSliderWidth = dp2px(26);
        mSliderHeight = dp2px(16);
        mBarHeight = dp2px(12);
        mRadius = dp2px(8);
        mTextColor = Color.parseColor("#0d0d0d");
        mReachedBarColor = 0xFFFFFF00;
        mUnreachedBarColor = Color.parseColor("#000000");
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        endColor = Color.parseColor("#ffbb00");
        startColor = Color.parseColor("#fbedb4");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry is rebuilt on every draw, so no size-change hook is needed; the layers go
        // track, fill, percentage, slider, hint, each painted over the previous one.
        calculateDimens();
        drawUnReachedRectF(canvas);
        drawReachedRectF(canvas);
        drawProgress(canvas);
        drawSlider(canvas);
        drawHint(canvas);
    }

    private void drawHint(Canvas canvas) {
        // The shared paint may still carry the fill gradient from drawReachedRectF, and clearing
        // the shader keeps the text a plain colour.
        mPaint.setShader(null);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(dp2px(12));
        // The thresholds compare raw progress, not the percentage, so they match percent only when
        // max is 100: progress 20 shows the first hint, 20.5 the second and 60.5 the third.
        if (mProgress <= 20) {
            mHint = "正在检查配置...";
        } else if (mProgress > 20 && mProgress <= 60) {
            mHint = "正在下载更新素材...";
        } else {
            mHint = "正在解压缩，本过程不消耗流量";
        }
        // The baseline sits two bar heights below the vertical centre, under the bar, and starts
        // at the fill's left edge.
        canvas.drawText(mHint, mReachedRectF.left, getHeight() / 2 + mBarHeight * 2, mPaint);
    }

    private void drawUnReachedRectF(Canvas canvas) {
        mPaint.setShader(null);
        mPaint.setColor(mUnreachedBarColor);
        canvas.drawRoundRect(mUnreachedRectF, mRadius, mRadius, mPaint);
    }

    private void drawReachedRectF(Canvas canvas) {
        // The gradient spans x from 0 to the fill's right edge, so the fill always shows the whole
        // start-to-end ramp however far it reaches; the shader overrides the paint colour, so no
        // colour is set here.
        mLinearGradient = new LinearGradient(0, 0, mReachedRectF.right, 0, startColor, endColor, Shader.TileMode.CLAMP);
        mPaint.setShader(mLinearGradient);
        canvas.drawRoundRect(mReachedRectF, mRadius, mRadius, mPaint);
    }

    private void drawSlider(Canvas canvas) {
        mPaint.setShader(null);
        mPaint.setColor(Color.WHITE);
        canvas.drawBitmap(mSlider, mSliderLeft, mSliderTop, mPaint);
    }

    private void drawProgress(Canvas canvas) {
        mPaint.setShader(null);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(dp2px(20));
        // DecimalFormat("#") drops the fraction, rounding half-even, so progress 37.6 of 100
        // prints "38%"; the text sits 36 dp in from the track's right end, on the hint's baseline.
        canvas.drawText(new DecimalFormat("#").format(getProgress() * 100 / getMax()) + "%",
                mUnreachedRectF.right - dp2px(36), getHeight() / 2 + mBarHeight * 2, mPaint);
    }

    private void calculateDimens() {
        //已领到的进度条
        mReachedRectF.left = getPaddingLeft() + dp2px(2);
        // The fill is inset 2 dp from the track on the left, top and bottom, which leaves a dark
        // border around it; its right edge is not inset.
        mReachedRectF.top = (getHeight() - mBarHeight) / 2 + dp2px(2);
        // Example: width 500, padding 10 on each side, max 100 and progress 40 give 480 / 100 * 40
        // + 10 = 202.
        mReachedRectF.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 1.0f) * getProgress() + getPaddingLeft();
        mReachedRectF.bottom = (getHeight() + mBarHeight) / 2 - dp2px(2);

        //未满的进度条
        mUnreachedRectF.left = getPaddingLeft();
        mUnreachedRectF.top = (getHeight() - mBarHeight) / 2;
        mUnreachedRectF.right = getWidth() - getPaddingRight();
        mUnreachedRectF.bottom = (getHeight() + mBarHeight) / 2;

        // This is the fill's right edge minus half the slider width, so at 202 with a 52-pixel
        // slider the bitmap starts at x = 176.
        mSliderLeft = (getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 1.0f) * getProgress() + getPaddingLeft() - mSliderWidth / 2;
        mSliderTop = (getHeight() - mSliderHeight) / 2;
    }

    public float getMax() {
        return mMax;
    }

    public float getProgress() {
        return mProgress;
    }

    public int getReachedBarColor() {
        return mReachedBarColor;
    }

    public int getUnreachedBarColor() {
        return mUnreachedBarColor;
    }

    public void setMax(int max) {
        this.mMax = max;
        invalidate();
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped: -5 becomes 0, and 150 with max 100 becomes 100.
        progress = checkProgress(progress);
        mProgress = progress;
        invalidate();
    }

    public void setReachedBarColor(int mReachedBarColor) {
        this.mReachedBarColor = mReachedBarColor;
    }

    public void setUnReachedBarColor(int mUnreachedBarColor) {
        this.mUnreachedBarColor = mUnreachedBarColor;
    }

    private float checkProgress(float progress) {
        if (progress < 0) {
            return 0;
        }
        return progress > mMax ? mMax : progress;
    }

    private float dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // The added 0.5 makes the (int) casts used by callers round to the nearest pixel; callers
        // that keep the float get the value plus half a pixel.
        return (dp * scale + 0.5f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching recycles both bitmaps, so a view that is attached again decodes and rescales
        // the cloud before it is drawn.
        if (mSlider == null || mSlider.isRecycled()) {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.idiom_load_cloud);
            mSlider = Bitmap.createScaledBitmap(mBitmap, (int) dp2px(26), (int) dp2px(16), true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the pixel memory on detach, and nulling the fields lets
        // onAttachedToWindow see that they must be rebuilt.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mSlider != null && !mSlider.isRecycled()) {
            mSlider.recycle();
            mSlider = null;
        }
    }
}
