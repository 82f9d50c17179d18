/*
 * Builds one sign-in day cell in code as a vertical stack: a reward label with a fixed height, a
 * square mark image and a day label, in that order. bind fills all three for one day. The mark's
 * selected state follows whether that day is signed, and both labels share one colour for today
 * and another for other days.
 */
package com.daltedex.module_idiomhero.zerolottery.task;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;
import com.daltedex.permission.utils.DimentionUtil;

/**
 * One day of the zero-lottery sign-in week: the codes it grants on top, a mark (filled once
 * signed) in the middle on the progress line, and the day below; today is highlighted.
 */
public class SignItemView extends LinearLayout {
    private final TextView mRewardTv;
    private final ImageView mMarkIv;
    private final TextView mDayTv;

    public SignItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mRewardTv = new TextView(context);
        mRewardTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mRewardTv.setGravity(Gravity.CENTER);
        addView(mRewardTv, new LayoutParams(LayoutParams.WRAP_CONTENT, DimentionUtil.getDimen(R.dimen.zld_task_sign_item_top_tv_height)));
        mMarkIv = new ImageView(context);
        mMarkIv.setImageResource(R.drawable.zld_sign_item_mark);
        int img = DimentionUtil.getDimen(R.dimen.zld_task_sign_item_img_height);
        // The mark's width and height use the same dimension, which keeps it square.
        addView(mMarkIv, new LayoutParams(img, img));
        mDayTv = new TextView(context);
        mDayTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mDayTv.setGravity(Gravity.CENTER);
        addView(mDayTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bind(int day, int reward, boolean hasSign, boolean isToday) {
        // Shows the reward count with a plus sign and the code suffix: a reward of 1 gives "+1码".
        mRewardTv.setText(String.format("+%s码", reward));
        // Today's cell shows a fixed label in place of its number; any other day 3 shows "第3天".
        mDayTv.setText(isToday ? "今天" : String.format("第%s天", day));
        // The signed state is carried by the image's selected flag, so the drawable decides how a
        // signed day looks.
        mMarkIv.setSelected(hasSign);
        int color = isToday ? Color.parseColor("#FFFF4F00") : Color.parseColor("#FF8A6D4E");
        mRewardTv.setTextColor(color);
        mDayTv.setTextColor(color);
    }
}
