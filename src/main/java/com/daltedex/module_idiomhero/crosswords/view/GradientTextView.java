/*
 * Extends AppCompatTextView to draw text with an optional linear gradient, outline and shadow,
 * each switched on by XML attributes read in initAttrs. The outline is a second TextView built
 * from the same attributes and painted in stroke style. It is kept in step through
 * setLayoutParams, onMeasure, onLayout and a text check in onDraw, and is drawn beneath the main
 * text. A single gradient shader is rebuilt whenever a colour changes, and for horizontal
 * gradients also when the width changes. setmTimerTask cycles colour pairs every 350 ms until
 * clearTimer; scaleAnimation switches to one solid colour with a repeating scale, and resetColor
 * undoes it.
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
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.utils.AnimationUtil;
import com.daltedex.module_idiomhero.utils.TypefaceManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义简单文本渐变框
 */
public class GradientTextView extends AppCompatTextView {

    private Context mContext;
    // 描边宽度
    private float strokeWidth;
    // 描边的颜色
    private int strokeColor;
    // 渐变开始色值
    private int startColor;
    // 渐变结束色值
    private int endColor;
    // 是否显示描边 默认不显示
    private boolean isStroke;
    // 是否显示渐变效果 默认不显示
    private boolean isGradient;
    // 是否存在阴影
    private boolean isShadow;
    // 阴影X轴
    private int shadowX;
    // 阴影Y轴
    private int shadowY;
    // 阴影半径
    private int shadowRadius;
    // 阴影色值
    private int shadowColor;
    // 是否垂直渐变
    private boolean isVertical;
    // 是否设置特有字体
    private boolean useTypeface;

    /**
     * Built from startColor and endColor; vertical gradients run from y = 0 to the text size,
     * horizontal ones from x = 0 to the view width, and the colours clamp beyond those ends.
     */
    private LinearGradient mLinearGradient;
    private TextView backGroundText = null;

    private Timer mCountTimer;
    private TimerTask mTimerTask;

    private int index = 0;

    private String startColorList[] = new String[]{
            "#ffc951",  "#afc951", "#2fc951", "#3fc951",
    };

    private String endColorList[] = new String[]{
            "#6fc951",  "#7fc951", "#8fc951", "#9fc951",
    };
    /**
     * A no-argument Handler is bound to the constructing thread's looper, so ticks sent from the
     * Timer thread change colours on the UI thread.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            index++;
            // Each tick advances index and takes the pair at index mod 4; index 5 uses slot 1.
            // Both setters rebuild the gradient and invalidate.
            setEndColor(Color.parseColor(startColorList[index%endColorList.length]));
            setStartColor(Color.parseColor(endColorList[index%endColorList.length]));
        }
    };



    public GradientTextView(Context context) {
        // Instances made this way skip initAttrs, so every flag stays false and mLinearGradient
        // stays null.
        super(context,null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle applies the theme's default text appearance as a plain TextView
        // would.
        this(context, attrs,android.R.attr.textViewStyle);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttrs(context,attrs);
    }

    private void initAttrs(final Context context, AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet,R.styleable.GradientTextView);

        // These defaults are opaque ARGB ints, so an unset colour still draws.
        startColor = array.getColor(R.styleable.GradientTextView_startColor,0xFFFFFFF8);
        endColor = array.getColor(R.styleable.GradientTextView_endColor,0xFFFFD007);

        strokeColor = array.getColor(R.styleable.GradientTextView_strokeColor,0xFF2A1505);
        strokeWidth = array.getDimension(R.styleable.GradientTextView_strokeWidth,0);

        isStroke = array.getBoolean(R.styleable.GradientTextView_isStroke,false);//默认不描边
        isGradient = array.getBoolean(R.styleable.GradientTextView_isGradient,false);//默认不进行渐变


        // The flags default to a vertical gradient with no stroke, gradient, typeface or shadow.
        isVertical = array.getBoolean(R.styleable.GradientTextView_isVertical,true);//默认以垂直方式渐变
        useTypeface = array.getBoolean(R.styleable.GradientTextView_useTypeface,false);//默认不使用特有字体

        isShadow = array.getBoolean(R.styleable.GradientTextView_isShadow,false);//默认没有阴影

        shadowX = array.getInt(R.styleable.GradientTextView_shadowX,1);
        shadowY = array.getInt(R.styleable.GradientTextView_shadowY,1);
        shadowRadius = array.getInt(R.styleable.GradientTextView_shadowRadius,1);
        // Shadow offsets and radius are read as whole numbers with a default of 1, and the shadow
        // colour defaults to 0.
        shadowColor = array.getColor(R.styleable.GradientTextView_shadowColor,0);


        if(isStroke) {
            // Built from the same AttributeSet, the outline view picks up the same XML text
            // attributes, so its glyphs line up with this view's.
            backGroundText = new TextView(context,attributeSet);
            initBorder();
        }

        if(isGradient) {
            if(isVertical){
                mLinearGradient = new LinearGradient(0,0,0,getPaint().getTextSize(),startColor,endColor, Shader.TileMode.CLAMP);
            }else{
                // Before layout getWidth() is 0, so onSizeChanged rebuilds this horizontal
                // gradient once the real width is known.
                mLinearGradient = new LinearGradient(0,0,getWidth(),0,startColor,endColor, Shader.TileMode.CLAMP);
            }
        }


        if (useTypeface){
            // A missing or failing game typeface leaves the default typeface in place.
            try {
                Typeface typeface = TypefaceManager.getInstance().getGameTypeface();
                if (typeface != null){
                    this.setTypeface(typeface);
                }
            }catch (Exception e){}
        }

        array.recycle();

    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        if(isGradient) {
            if(isVertical){
                mLinearGradient = new LinearGradient(0,0,0,getPaint().getTextSize(),this.startColor,endColor, Shader.TileMode.CLAMP);
            }else{
                mLinearGradient = new LinearGradient(0,0,getWidth(),0,this.startColor,endColor, Shader.TileMode.CLAMP);
            }
        }

        invalidate();

    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        if(isGradient) {
            if(isVertical){
                mLinearGradient = new LinearGradient(0,0,0,getPaint().getTextSize(),startColor,this.endColor, Shader.TileMode.CLAMP);
            }else{
                mLinearGradient = new LinearGradient(0,0,getWidth(),0,startColor,this.endColor, Shader.TileMode.CLAMP);
            }
        }

        invalidate();

    }

    public void setIsShadow(boolean isShadow) {
        this.isShadow = isShadow;
        invalidate();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if(isStroke){
            // backGroundText exists only when isStroke is set, so this check guards every use of
            // it.
            backGroundText.setLayoutParams(params);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Vertical gradients depend only on text size, so only horizontal ones need rebuilding
        // when the width changes.
        if(isGradient && !isVertical){
            mLinearGradient = new LinearGradient(0,0,w,0,startColor,endColor, Shader.TileMode.CLAMP);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(isStroke){
            backGroundText.measure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(isStroke){
            // The outline view gets the same bounds, so drawing it on this canvas puts its text
            // where this view draws its own.
            backGroundText.layout(left,top,right,bottom);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        //如果存在阴影，先绘制带阴影的文字，再绘制渐变文字
        if(isShadow) {
            // The first pass draws plain-coloured text with the shadow. The second clears the
            // shadow and draws the gradient on top, so the gradient text itself casts no shadow;
            // the super.onDraw below then runs once more with the gradient set.
            getPaint().setShadowLayer(shadowRadius,shadowX,shadowY,shadowColor);
            getPaint().setShader(null);
            super.onDraw(canvas);
            getPaint().clearShadowLayer();
            getPaint().setShader(mLinearGradient);
            super.onDraw(canvas);

        }else{

            if(isStroke) {
                if(backGroundText!=null) {
                    final CharSequence charSequence = backGroundText.getText();

                    // The outline copies this view's text whenever they differ, and postInvalidate
                    // asks for another frame so the new outline is drawn.
                    if(charSequence == null || !charSequence.equals(getText())) {
                        backGroundText.setText(getText());
                        postInvalidate();
                    }
                }

               // Drawn before super.onDraw, the stroked outline sits under the filled text.
               backGroundText.draw(canvas);
            }

            if(isGradient){
                getPaint().setShader(mLinearGradient);
            }


        }
        super.onDraw(canvas);
    }

    public void initBorder(){

        // The outline uses stroke style at strokeWidth with strokeColor as its text colour, and
        // copies this view's gravity and typeface so its glyphs match.
        TextPaint paint = backGroundText.getPaint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        backGroundText.setTextColor(strokeColor);
        backGroundText.setGravity(getGravity());
        if (useTypeface){
            Typeface typeface = TypefaceManager.getInstance().getGameTypeface();
            if (typeface != null){
                backGroundText.setTypeface(typeface);
            }
        }

    }

    public void setmTimerTask(){
        mCountTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mTimerHandler.sendEmptyMessage(0);
            }
        };
        // The first tick comes after 350 ms and then every 350 ms. Each call makes a new Timer, so
        // clearTimer should run before starting again.
        mCountTimer.schedule(mTimerTask, 350, 350);
    }

    public void clearTimer(){
        if (mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mCountTimer != null){
            mCountTimer.cancel();
            // Cancelling and purging drop the timer's tasks, and removing queued messages with
            // what = 0 stops any tick already sent from changing colours afterwards.
            mCountTimer.purge();
            mCountTimer = null;
        }
        if (mTimerHandler != null){
            mTimerHandler.removeMessages(0);
        }
    }

    public void scaleAnimation(){
        // Both ends use the same colour, so the text is drawn in one solid colour while the
        // animation runs.
        mLinearGradient = new LinearGradient(0,0,0,getPaint().getTextSize(),0xFFFF0000,0xFFFF0000, Shader.TileMode.CLAMP);
        ScaleAnimation scaleAnimation = AnimationUtil.initScaleAnim();
        scaleAnimation.setDuration(200);
        // A repeat count of -1 makes the scale repeat indefinitely until clearAnimation.
        scaleAnimation.setRepeatCount(-1);
        scaleAnimation.setRepeatMode(-1);
        this.startAnimation(scaleAnimation);

        invalidate();
    }

    public void resetColor(){
        // Calling the setters with the stored colours rebuilds the gradient from them, replacing
        // the solid shader from scaleAnimation.
        setStartColor(startColor);
        setEndColor(endColor);
        this.clearAnimation();
    }

}
