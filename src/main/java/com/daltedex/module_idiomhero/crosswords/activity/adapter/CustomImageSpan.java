/*
 * Replaces a run of text with a bitmap and draws that text centred over it in its own colour and
 * size. getSize reserves the bitmap's width, and draw paints the bitmap and then the text,
 * borrowing the shared Paint and restoring it afterwards.
 */
package com.daltedex.module_idiomhero.crosswords.activity.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;

public class CustomImageSpan extends ReplacementSpan {

    private Bitmap bitmap;
    private int textColor;
    private int textSize;

    public CustomImageSpan(Bitmap bitmap, int textColor, int textSize) {
        this.textColor = textColor;
        this.textSize = textSize;
        this.bitmap = bitmap;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The reserved width is the bitmap width whatever the text length. fm is left untouched,
        // so the line height comes from the surrounding text.
        return bitmap.getWidth();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The Paint is shared with the rest of the line, so its colour and text size are saved
        // here and restored at the end.
        int paintColor = paint.getColor();
        float paintTextSize = paint.getTextSize();

        float bitmapLeft = x;
        // Raises the bitmap 3 dp above the line top.
        float topOff = top - DimentionUtil.dp2px(3.0F);
        RectF dstRey = new RectF(bitmapLeft, topOff, bitmapLeft + bitmap.getWidth(), topOff + bitmap.getHeight());
        canvas.drawBitmap(bitmap, null, dstRey, null);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // The baseline is half the bitmap height below the line top, for example 30 below it for a
        // 60 px bitmap, so each line's text stays on its own bitmap.
        float baseLineY = top + bitmap.getHeight() / 2f;
        float textWidth = paint.measureText(text, start, end);
        // Centres the text horizontally over the bitmap: with a 60 px bitmap and 24 px of text,
        // the text starts at x + 18.
        canvas.drawText(text, start, end, x + (dstRey.right - dstRey.left - textWidth) / 2, baseLineY, paint);
        paint.setColor(paintColor);
        paint.setTextSize(paintTextSize);
    }
}
