/*
 * Draws outlined game-font text by stacking two text views. A second TextView, built from the same
 * attributes, is given a stroke paint and drawn first, and this view then draws its filled text on
 * top. The fill is either a solid color or a vertical LinearGradient set as the paint shader. The
 * outline view is kept in step by forwarding layout params, measure and layout calls to it, and
 * its text is copied from this view in onDraw before it is drawn.
 */
package com.daltedex.module_idiomhero.crosswords.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.utils.TypefaceManager;

public class StrokeGradientColorFontTextView extends AppCompatTextView {

    private Context mContext;
    /**
     * Never added to the view tree; it is measured, laid out and drawn only through this view's
     * overrides.
     */
    private TextView borderText = null;
    boolean isStroke = true;

    public StrokeGradientColorFontTextView(Context context) {
        this(context, null);
    }

    public StrokeGradientColorFontTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeGradientColorFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderText = new TextView(context, attrs, defStyleAttr);
        mContext = context;
        initTextView(attrs);

        initBorder();
    }


    private void initTextView(AttributeSet attrs) {

        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.GradientColorFontTextView);
        int mStartColor = a.getColor(R.styleable.GradientColorFontTextView_start_color, Color.parseColor("#9b5728"));
        int mEndColor = a.getColor(R.styleable.GradientColorFontTextView_end_color, Color.parseColor("#421808"));
        int mColor = a.getColor(R.styleable.GradientColorFontTextView_t_color, Color.WHITE);
        // When this is false the outline view keeps a fill paint, so plain text in the border
        // color is drawn behind the main text.
        isStroke = a.getBoolean(R.styleable.GradientColorFontTextView_isFontStroke, true);
        Typeface tf = TypefaceManager.getInstance().getGameTypeface();
        if (tf != null) {
            this.setTypeface(tf);
        }

        //未设置 t_color 时使用渐变色
        if (mColor != -1) {
            // The default for t_color is Color.WHITE, whose int value is -1. So only a non-white
            // t_color reaches this branch, and white, whether set or not, falls through to the
            // gradient.
            setTextColor(mColor);
            invalidate();
        } else {
            // The gradient spans from y 0 to the text size in pixels. For 40 px text the colors
            // run from start to end over the first 40 px and clamp to the end color below that.
            LinearGradient lg = new LinearGradient(0, 0, 0, getPaint().getTextSize(), mStartColor, mEndColor, Shader.TileMode.CLAMP);//线性渐变
            getPaint().setShader(lg);
            invalidate();
        }
        a.recycle();
    }

    private void initBorder() {
        TextPaint textPaint = borderText.getPaint();
        if (isStroke) {
            // The width is in pixels. A stroke is centred on the glyph edge, so about 6 px of it
            // shows outside the letters.
            textPaint.setStrokeWidth(12);            // 描边宽度 isStroke = true
            textPaint.setStyle(Paint.Style.STROKE);// 描边种类
        }
        borderText.setTextColor(getResources().getColor(R.color.black_trans_80));// 描边颜色
        borderText.setGravity(getGravity());
        Typeface tf = TypefaceManager.getInstance().getGameTypeface();
        if (tf != null) {
            borderText.setTypeface(tf);
        }
    }

    public void setFontTextColor(int color) {
        // The gradient shader is cleared first; otherwise it would keep painting over the solid
        // color.
        getPaint().setShader(null);
        setTextColor(color);
        invalidate();
    }

    public void setFontTextColor(final int start, final int end) {
        // Posted so that getMeasuredHeight has been set by the time the gradient is built.
        post(new Runnable() {
            @Override
            public void run() {
                float mStop = 0.7f;
                // The gradient runs from 70% of the height to the bottom and clamps above that. At
                // a height of 100 px, rows 0 to 70 get the start color and rows 70 to 100 blend to
                // the end color.
                LinearGradient lg = new LinearGradient(0, mStop * getMeasuredHeight(), 0, getMeasuredHeight(), start, end,
                        Shader.TileMode.CLAMP);//线性渐变
                getPaint().setShader(lg);
                invalidate();
            }
        });
    }

    public void setBorderColor(@ColorRes int colorRes) {
        borderText.setTextColor(getResources().getColor(colorRes));// 描边颜色
    }

    public void setBorderWidth(float w) {
        borderText.getPaint().setStrokeWidth(w);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Using the same specs gives the outline text the same size and line breaks as the filled
        // text.
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the resulting width and height affect what is drawn, because borderText.draw paints
        // at the origin of the canvas it is given.
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (borderText != null) {
            CharSequence cs = borderText.getText();
            // The text is copied only when it differs, since calling setText on the outline view
            // can make it request a new layout.
            if (cs == null || !cs.equals(getText())) {
                borderText.setText(getText());
            }
        }
        // Drawn before super.onDraw so the filled text sits on top of the stroke.
        borderText.draw(canvas);

        super.onDraw(canvas);
    }
}
