/*
 * Panel cell showing an award icon and label, whose background switches between a selected and a
 * normal drawable through setFocus and bind.
 */
package com.daltedex.module_idiomhero.hundredlottery.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;

/**
 * Item of the hundred-yuan lottery panel.
 */

public class LotteryPanelItemView extends FrameLayout implements ItemView{

    private ImageView mImgAward;
    private TextView mTxtAward;

    /**
     * Both shorter constructors chain to the three-argument one, so inflation and view lookup
     * happen in one place.
     */
    public LotteryPanelItemView(Context context) {
        this(context, null);
    }

    public LotteryPanelItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryPanelItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_hundred_lottery_panel_item, this);
        mImgAward = findViewById(R.id.img_award);
        mTxtAward = findViewById(R.id.txt_award);
    }



    /**
     * Focus only swaps the background; icon and text stay unchanged.
     */
    @Override
    public void setFocus(boolean focus) {
        if (focus) {
            this.setBackgroundResource(R.drawable.bg_lucky_view_selected);
        } else {
            this.setBackgroundResource(R.drawable.hundred_lottery_item_normal_bg);
        }
    }
    /**
     * An imgRes of -1 hides the icon and shows text only; any other value is loaded as a drawable
     * resource. Both paths reset the background to normal, dropping any focus highlight.
     */
    public void bind(final int imgRes, final String text) {
        if(imgRes == -1 ){
            mImgAward.setVisibility(GONE);
            mTxtAward.setText(text);
            this.setBackgroundResource(R.drawable.hundred_lottery_item_normal_bg);
        }else{
            mImgAward.setVisibility(VISIBLE);
            mImgAward.setImageDrawable(getResources().getDrawable(imgRes));
            mTxtAward.setText(text);
            this.setBackgroundResource(R.drawable.hundred_lottery_item_normal_bg);
        }
    }

}
