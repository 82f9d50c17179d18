/*
 * Draws outlined text by pairing this text view with a second TextView built from the same
 * attributes, whose paint is switched to stroke mode in an outline colour. The helper copies this
 * view's text during measuring, is measured and laid out with the same specs and bounds, and is
 * drawn onto this view's canvas before the normal text, so the fill sits on top of the outline.
 */
package com.daltedex.module_idiomhero.crosswords.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;

public class StrokeTextView extends AppCompatTextView {
    /**
     * Never added to a parent; it is only measured, laid out and drawn by hand from this view's
     * own callbacks.
     */
    private TextView borderText = null;
    private int    strokeColor; //描边颜色

    public StrokeTextView (Context context, AttributeSet attrs){
        super(context, attrs);
        borderText = new TextView(context, attrs);
        init(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init(context, attrs);
    }

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            strokeColor = typedArray.getColor(R.styleable.StrokeTextView_stroke_color,
                    getResources().getColor(R.color.idiom_word_leveup_tips_border));
            typedArray.recycle();
        }

        TextPaint tp = borderText.getPaint();
        // Stroke width of 10 pixels; the stroke is centred on each glyph edge, so half of it shows
        // outside the fill as the border.
        tp.setStrokeWidth(10);
        tp.setStyle(Paint.Style.STROKE);
        // A colour of 0, which is also what strokeColor still holds when attrs is null, falls back
        // to the default border colour resource.
        borderText.setTextColor(strokeColor == 0 ? getResources().getColor(R.color.idiom_word_leveup_tips_border) : strokeColor);
        borderText.setGravity(getGravity());
    }

    public void setBorderColor (@ColorRes int color) {
        borderText.setTextColor(getResources().getColor(color));
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }


    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = borderText.getText();
        // Text set through the normal setText never reaches the helper, so it is resynced here;
        // the redraw is posted because this runs inside measurement.
        if (tt == null || !tt.equals(getText())) {
            borderText.setText(getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Gives the helper the same size as this view, so its copied gravity places the outline
        // text where the fill text is.
        borderText.layout(left, top, right, bottom);
    }

    public void setTextContent(CharSequence text) {
        super.setText(text);
        borderText.setText(text);
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        // Outline first, then the normal text over it, so the fill covers the inner half of the
        // stroke.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }
}
