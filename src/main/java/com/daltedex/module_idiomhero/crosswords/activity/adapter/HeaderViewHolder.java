/*
 * Binds the header row of the zero-lottery list: a countdown line built from the model's remaining
 * seconds, click handling for the history and rule icons, and a flipper that cycles through
 * broadcast lines. The holder is also a timer callback. Once it is registered, each onTick takes
 * one second off leftTime and rebuilds the whole countdown text through setCountDownTime. bind
 * supplies leftTime and decodes the bitmap that every span is built with, so it has to run before
 * the countdown is drawn. Before the first bind leftTime is 0, so ticks do nothing.
 */
package com.daltedex.module_idiomhero.crosswords.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.IdiomConstants;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.crosswords.activity.ZeroPrizeListActivity;
import com.daltedex.module_idiomhero.crosswords.model.ZeroHeadModel;
import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;
import com.daltedex.module_idiomhero.utils.DateUtil;
import com.daltedex.module_idiomhero.utils.ZeroTimeCountDownTimer;

public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ZeroTimeCountDownTimer.TimerCallBack{
    private Context mContext;
    private ImageView ivHistory;
    private TextView  tvDownTime;
    private ImageView ivRule;
    private ViewFlipper vFlipper;
    private View       ivBroadcastVoice;
    private View       vBroadcastBg;
    private LayoutInflater mInflater;

    /**
     * Seconds still to count down. It is set from the model on each bind and lowered by one per
     * tick; zero or less means the event has ended.
     */
    private long leftTime = 0;
    /**
     * The day, hour, minute and second spans are created once and reused on every rebuild. A
     * per-tick rebuild therefore only allocates spans for array entries past the third.
     */
    private CustomImageSpan mSpanDay;
    private CustomImageSpan mSpanHour;
    private CustomImageSpan mSpanMinute;
    private CustomImageSpan mSpanSecond;

    /**
     * Decoded lazily on the first bind and shared by every span this holder creates.
     */
    private Bitmap                      mBitmap;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        ivHistory = itemView.findViewById(R.id.iv_win_history);
        tvDownTime = itemView.findViewById(R.id.tv_down_time);
        ivRule = itemView.findViewById(R.id.iv_rule);
        vFlipper = itemView.findViewById(R.id.v_flipper);
        vBroadcastBg = itemView.findViewById(R.id.v_broadcast_bg);
        ivBroadcastVoice = itemView.findViewById(R.id.iv_broadcast_voice);
        mInflater = LayoutInflater.from(mContext);

    }

    public void bind(ZeroHeadModel headModel, int position) {
        // Rebinding resets the local countdown to the model's value and discards any ticks counted
        // since the last bind.
        leftTime = headModel.getLeftSeconds();

        ivHistory.setOnClickListener(this);
        ivRule.setOnClickListener(this);

        if(mBitmap == null){
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_text_time_bg);
        }
        // With no time left, a fixed notice replaces the countdown. onTick never overwrites it,
        // because it only acts while leftTime is positive.
        if (leftTime > 0){
            setCountDownTime();
        }else {
            tvDownTime.setText("活动已结束，请参加下一期活动");
        }

        // A null or empty list hides the flipper, the voice icon and its background together, and
        // the early return skips the rest.
        if(headModel.getBroadcastList() == null || headModel.getBroadcastList().size() < 1){
            vFlipper.setVisibility(View.GONE);
            ivBroadcastVoice.setVisibility(View.GONE);
            vBroadcastBg.setVisibility(View.GONE);
            return;
        }else {
            // Holders are recycled and rebound, so the old broadcast views are cleared first.
            // Without this, each bind would append another full set.
            vFlipper.removeAllViews();
            for (int i = 0; i<headModel.getBroadcastList().size(); i++){
                View view = mInflater.inflate(R.layout.item_broadcast_winner, vFlipper, false);
                TextView tvWinner = view.findViewById(R.id.tv_winner);
                tvWinner.setText(headModel.getBroadcastList().get(i));
                tvWinner.setAlpha(0.9f);
                vFlipper.addView(view);
            }
            ivBroadcastVoice.setVisibility(View.VISIBLE);
            vBroadcastBg.setVisibility(View.VISIBLE);
            vFlipper.setVisibility(View.VISIBLE);
            vFlipper.startFlipping();
        }
    }

    /***
     * 设置倒计时显示
     */
    private void setCountDownTime() {
        String [] remainingTime = DateUtil.getRemainingTime(leftTime);
        //拼接天
        long day = DateUtil.getDay(leftTime);
        String dayStr;
        // Days are padded to two digits: 3 becomes "03", 12 stays "12" and 100 stays "100".
        if(day < 10){
            dayStr = "0"+day;
        }else {
            dayStr = String.valueOf(day);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("距活动结束");
        builder.append(dayStr);

        if(mSpanDay == null) {
            mSpanDay = new CustomImageSpan(mBitmap, Color.parseColor("#FFFFFF"), DimentionUtil.dp2px(12));
        }
        // The span covers only the day digits just appended. With the five-character prefix plus
        // "03", the builder is seven long and the span runs from 5 to 7. The exclusive flags keep
        // the following unit character out of it.
        builder.setSpan(mSpanDay, builder.length() - dayStr.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("天");

        // Entries 0, 1 and 2 of the remaining-time array get the hour, minute and second spans.
        // Entries are joined by colons with none after the last, so {"05","07","09"} yields
        // "05:07:09" after the day unit.
        for (int i = 0; i< remainingTime.length; i ++){
            builder.append(remainingTime[i]);
            if(i == 0){
                if(mSpanHour == null) {
                    mSpanHour = new CustomImageSpan(mBitmap, Color.parseColor("#FFFFFF"), DimentionUtil.dp2px(12));
                }
                builder.setSpan(mSpanHour, builder.length() - remainingTime[i].length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(i == 1){
                if(mSpanMinute == null) {
                    mSpanMinute = new CustomImageSpan(mBitmap, Color.parseColor("#FFFFFF"), DimentionUtil.dp2px(12));
                }
                builder.setSpan(mSpanMinute, builder.length() - remainingTime[i].length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(i == 2){
                if(mSpanSecond==null){
                    mSpanSecond =
                            new CustomImageSpan(mBitmap, Color.parseColor("#FFFFFF"), DimentionUtil.dp2px(12));
                }
                builder.setSpan(mSpanSecond, builder.length() - remainingTime[i].length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else {
                // Any entry past index 2 gets a fresh span on every rebuild.
                builder.setSpan(new CustomImageSpan(mBitmap, Color.parseColor("#FFFFFF"), DimentionUtil.dp2px(12)), builder.length() - remainingTime[i].length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if(i != remainingTime.length -1){
                builder.append(":");
            }
        }
        tvDownTime.setText(builder);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the two icons wired in bind. Each click records a
        // stat event before navigating.
        if(v == ivHistory){
            StatRecorder.recordEvent("path_zero_lottery", "zero_click_win_history");
            ZeroPrizeListActivity.start(v.getContext());
        }else if(v == ivRule){
            StatRecorder.recordEvent("path_zero_lottery", "zero_click_rule");
            IdiomHeroEntry.launchWebActivity(IdiomConstants.ZERO_LOTTERY_RULE_URL);
        }

    }

    /**
     * The timer's string argument is ignored; the holder keeps its own count. Once the count
     * reaches 0, the last rebuilt text stays on screen.
     */
    @Override
    public void onTick(String d) {

        if (leftTime > 0) {
            leftTime = leftTime -1;
            setCountDownTime();
        }

    }


    /**
     * Timer completion leaves the header unchanged.
     */
    @Override
    public void onFinish() {
    }
}
