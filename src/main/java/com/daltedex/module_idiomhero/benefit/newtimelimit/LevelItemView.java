/*
 * Draws one level cell of the reward grid: an image, a small dot below it and a level label at the
 * bottom. A reward tag or a double icon is added over the image as needed. render builds the fixed
 * children once and keeps the image and label in fields. bind updates those children on each use
 * and adds or removes the optional icons, which it finds again by their ids.
 */
package com.daltedex.module_idiomhero.benefit.newtimelimit;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;
import com.daltedex.permission.utils.DimentionUtil;

public class LevelItemView extends RelativeLayout {
    private TextView tv;
    private ImageView iv;
    /**
     * These pixel sizes are looked up once, when the class is first loaded, and shared by every
     * item view.
     */
    private static final int IMG_HEIGHT = DimentionUtil.getDimen(R.dimen.benefit_signin_item_img_height);
    private static final int SPACE_HEIGHT = DimentionUtil.getDimen(R.dimen.benefit_ntl_item_space_height);
    private static final int TXT_HEIGHT = DimentionUtil.getDimen(R.dimen.benefit_ntl_item_txt_height);
    private static final int ITEM_HEIGHT = DimentionUtil.getDimen(R.dimen.benefit_ntl_item_height);
    private static final int ItEM_WIDTH = DimentionUtil.getDimen(R.dimen.benefit_ntl_item_width);

    public LevelItemView(Context context) {
        super(context);
        render(context);
    }

    /**
     * Icons are added only for unfinished levels, and the reward tag takes precedence over the
     * double icon. A recycled view first drops the tag and icon of the level it showed before.
     */
    public void bind(boolean hasFinished, int level, boolean isDouble, boolean canReward) {
        // With an int level, level 5 gives the text 第5关.
        tv.setText(String.format("第%s关", level));
        // Finished levels put the image into its selected state. How that looks depends on the
        // background drawable.
        iv.setSelected(hasFinished);
        if (!hasFinished) {
            // findViewById returns null when the tag is absent, and removeView then finds no
            // matching child and changes nothing.
            removeView(findViewById(R.id.benefit_reward_tag_id));
            removeView(findViewById(R.id.benefit_double_tag_id));
            if (canReward) {
                addRewardIcon();
            } else if (isDouble) {
                addDoubleIcon();
            }
        } else {
            View view = findViewById(R.id.benefit_reward_tag_id);
            if (view != null) {
                removeView(view);
            }
            removeView(findViewById(R.id.benefit_double_tag_id));
        }
    }

    private void render(Context context) {

        // 设置ItemView
        RecyclerView.LayoutParams rootParams = new RecyclerView.LayoutParams(DimentionUtil.getDimen(R.dimen.dimen_42),
                ITEM_HEIGHT);
        setLayoutParams(rootParams);

        // 添加图片
        ImageView iv = new ImageView(context);
        // This id is the anchor for the dot's BELOW rule and for the double icon's ALIGN_RIGHT and
        // ALIGN_BOTTOM rules.
        iv.setId(R.id.benefit_signin_item_img);
        iv.setBackgroundResource(R.drawable.benefit_signin_item_img_bg);
        // The image is a square, IMG_HEIGHT on each side, centered horizontally at the top of the
        // cell.
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(IMG_HEIGHT, IMG_HEIGHT);
        ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(iv, ivParams);
        // The image and label are kept in fields so bind can update them without looking them up.
        this.iv = iv;

        // 添加圆点
        View dotView = new View(context);
        dotView.setBackgroundResource(R.drawable.benefit_ntl_dot_bg);
        int dimen = DimentionUtil.getDimen(R.dimen.dimen_4);
        RelativeLayout.LayoutParams dotViewParams = new RelativeLayout.LayoutParams(dimen, dimen);
        dotViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dotViewParams.addRule(RelativeLayout.BELOW, R.id.benefit_signin_item_img);
        // The dot sits below the image, offset by the dimen_6 margin.
        dotViewParams.topMargin = DimentionUtil.getDimen(R.dimen.dimen_6);
        addView(dotView, dotViewParams);

        // 添加关卡
        TextView tv = new TextView(context);
        tv.setTextColor(context.getResources().getColor(R.color.benefit_signin_item_day_text_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The label is pinned to the bottom edge of the cell, whatever the height of the image and
        // dot.
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(tv, tvParams);
        this.tv = tv;
    }

    public void addRewardIcon() {

        Context context = getContext();

        // 添加领取标签
        TextView tv = new TextView(context);
        // bind uses this id to find and remove the tag when the view is rebound for another level.
        tv.setId(R.id.benefit_reward_tag_id);
        tv.setText("领取");
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.benefit_signin_item_reward_text_bg);
        LayoutParams tvParams = new LayoutParams(DimentionUtil.getDimen(R.dimen.dimen_33),
                DimentionUtil.getDimen(R.dimen.dimen_14));
        // A top margin of half the image height makes the tag start at the image's vertical
        // midpoint, overlapping its lower half.
        tvParams.topMargin = IMG_HEIGHT / 2;
        tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(tv, tvParams);
    }

    public void addDoubleIcon() {

        Context context = getContext();

        // 添加双倍标志
        ImageView iv = new ImageView(context);
        // This id is what bind uses to find and remove the icon again.
        iv.setId(R.id.benefit_double_tag_id);
        iv.setImageResource(R.drawable.benefit_signin_item_double_ic);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The icon's right and bottom edges line up with the image, so it sits in the image's
        // lower-right corner.
        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.benefit_signin_item_img);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.benefit_signin_item_img);
        addView(iv, params);
    }
}
