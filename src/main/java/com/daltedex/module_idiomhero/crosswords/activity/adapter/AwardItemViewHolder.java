/*
 * Binds one prize row of a RecyclerView and forwards its clicks. bind stores the model, position
 * and listener, fills the shared title, phase, price and image, then picks a layout by the
 * viewType given to the constructor: 2 for the progress view, 6 for the expired view, anything
 * else for the drawn view. In the progress layout a model with status 2 starts a countdown whose
 * remaining time is held in leftTime. onTick, the ZeroTimeCountDownTimer callback, lowers that
 * value and redraws the text through cached CustomImageSpan objects. Clicks pass through the
 * tracking aspect before performOnClick reaches the listener.
 */
package com.daltedex.module_idiomhero.crosswords.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.model.ZeroGoodsModel;
import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;
import com.daltedex.module_idiomhero.utils.DateUtil;
import com.daltedex.module_idiomhero.utils.ZeroTimeCountDownTimer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AwardItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ZeroTimeCountDownTimer.TimerCallBack {

    private Context mContext;

    private TextView tvDownTime;
    private ImageView ivAwardBg;
    private TextView tvAwardDesc;
    private TextView tvAward;
    private TextView tvAwardPhase;
    private TextView tvAwardValue;
    private TextView tvAwardLuck;
    private TextView tvJoin;
    private TextView tvLast;
    private ProgressBar progressAward;
    private TextView tvHasJoin;

    private TextView tvRush;

    private TextView tvExpiredTime;
    private TextView tvOpenWin;
    private TextView tvOpenTime;
    private ImageView ivOpenStatus;
    private View vCover;


    private ZeroGoodsModel mZeroGoodsModel;
    private ZeroLotteryAdapter.ItemClickListener mItemClickListener;
    private int position;
    /**
     * Copied from the model in bind; onTick reads it so that only status 2 rows count down.
     */
    private int status;
    /**
     * Remaining time passed to DateUtil.getRemainingTime; onTick lowers it by one per tick and
     * stops once it reaches zero.
     */
    private long leftTime;
    private int viewType;
    private ImageView ivDownTimeBg;

    private ImageView ivGet;
    /**
     * Background drawn behind each countdown number. It is decoded on the first status 2 bind and
     * dropped when the row is bound outside that status.
     */
    private Bitmap mBitmap;

    /**
     * The hour, minute and second spans are built lazily in setCountDownTime and reused on every
     * tick, so the first three pieces need no new span per tick. Each span keeps the bitmap it was
     * built with, which is why they are nulled together with mBitmap.
     */
    private CustomImageSpan mSpanHour;

    private CustomImageSpan mSpanMinute;

    private CustomImageSpan mSpanSecond;

    /**
     * Registers the holder itself as the row's click listener and looks up every child view once.
     * aViewType is kept because bind uses it, not the model, to choose the layout.
     */
    public AwardItemViewHolder(View itemView, int aViewType) {
        super(itemView);
        viewType = aViewType;
        mContext = itemView.getContext();
        itemView.setOnClickListener(this);
        ivDownTimeBg = itemView.findViewById(R.id.iv_down_time_bg);
        tvDownTime = itemView.findViewById(R.id.tv_down_time);
        ivAwardBg = itemView.findViewById(R.id.iv_award_bg);
        tvAwardDesc = itemView.findViewById(R.id.tv_award_desc);
        tvAward = itemView.findViewById(R.id.tv_award);
        tvAwardPhase = itemView.findViewById(R.id.tv_award_phase);
        tvAwardValue = itemView.findViewById(R.id.tv_award_value);
        tvAwardLuck = itemView.findViewById(R.id.tv_award_luck);
        tvJoin = itemView.findViewById(R.id.tv_join);
        tvLast = itemView.findViewById(R.id.tv_last);
        progressAward = itemView.findViewById(R.id.progress_award);
        tvHasJoin = itemView.findViewById(R.id.tv_has_join);
        ivGet = itemView.findViewById(R.id.iv_get);
        tvRush = itemView.findViewById(R.id.tv_rush);
        tvExpiredTime = itemView.findViewById(R.id.tv_expired_time);
        tvOpenWin = itemView.findViewById(R.id.tv_open_win);
        tvOpenTime = itemView.findViewById(R.id.tv_open_time);
        ivOpenStatus = itemView.findViewById(R.id.iv_open_status);
        vCover = itemView.findViewById(R.id.v_cover);
    }

    /**
     * Must run before any tick or click, since onTick and performOnClick read the model, position,
     * status and listener stored here.
     */
    public void bind(ZeroGoodsModel zeroGoodsModel, int aPosition, ZeroLotteryAdapter.ItemClickListener itemClickListener) {
        mZeroGoodsModel = zeroGoodsModel;
        position = aPosition;
        mItemClickListener = itemClickListener;
        tvAward.setText(zeroGoodsModel.title);
        tvAwardPhase.setText(String.format("第%s期", zeroGoodsModel.phase));
        tvAwardValue.setText(String.format("价值:￥%s", zeroGoodsModel.price));
        Glide.with(mContext).load(zeroGoodsModel.imgUrl).placeholder(R.drawable.zl_prize_default_ic).error(R.drawable.zl_prize_default_ic).dontAnimate().into(ivAwardBg);

        // Refreshed on every bind so that a recycled holder stops ticking once its new model is
        // not in status 2.
        status = zeroGoodsModel.getStatus();
        if (viewType == 2) {
            setProgressView(zeroGoodsModel);
        } else if (viewType == 6) {
            setExpiredView(zeroGoodsModel);
        } else {
            setOpenAwardView(zeroGoodsModel);
        }

    }

    /**
     * Fills the participation counts and the progress bar, then shows either the countdown (status
     * 2) or the plain description.
     */
    private void setProgressView(ZeroGoodsModel zeroGoodsModel) {
        tvAwardLuck.setText(String.format("总需%s份幸运码", zeroGoodsModel.totalCodeNum));
        SpannableStringBuilder formatCount = new SpannableStringBuilder("已参与");
        formatCount.append(String.valueOf(zeroGoodsModel.issuedCodeNum));
        // Colours only the number just appended: the span runs from the length minus the digit
        // count to the end, so 12 issued codes colour the last 2 characters. Flag 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the unit appended next stays uncoloured.
        formatCount.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6103")), formatCount.length() - String.valueOf(zeroGoodsModel.issuedCodeNum).length(), formatCount.length(), 33);
        formatCount.append("份");
        tvJoin.setText(formatCount);
        // The same builder is emptied and reused for the remaining-codes line.
        formatCount.clear();
        formatCount.append("剩");
        formatCount.append(String.valueOf(zeroGoodsModel.leftCodeNum));
        formatCount.setSpan(new ForegroundColorSpan(Color.parseColor("#279BFF")), formatCount.length() - String.valueOf(zeroGoodsModel.leftCodeNum).length(), formatCount.length(), 33);
        formatCount.append("份幸运码");
        tvLast.setText(formatCount);

        // Multiplying by 100L makes the product a long, so a large issued count cannot overflow an
        // int before the division. For example, 37 of 120 issued gives 3700 / 120 = 30.
        progressAward.setProgress((int) (zeroGoodsModel.issuedCodeNum * 100L / zeroGoodsModel.totalCodeNum));
        if (zeroGoodsModel.myCodeNum > 0) {
            tvHasJoin.setVisibility(View.VISIBLE);
            tvHasJoin.setBackgroundResource(R.drawable.ic_zero_frame_light);
            tvHasJoin.setTextColor(Color.parseColor("#FF6103"));
            tvHasJoin.setText(String.format("已有%s个幸运码", zeroGoodsModel.myCodeNum));
        } else {
            tvHasJoin.setVisibility(View.GONE);
        }

        if (zeroGoodsModel.getStatus() == 2) {
            ivGet.setAlpha(0.35f);
            tvRush.setAlpha(0.35f);
            ivDownTimeBg.setVisibility(View.VISIBLE);
            tvDownTime.setVisibility(View.VISIBLE);
            tvAwardDesc.setVisibility(View.GONE);
            // Decoded once per holder; later binds and ticks reuse it.
            if (mBitmap == null) {
                mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_text_time_bg_1);
            }
            // Reset from the model on each bind, so the ticks count down from the model's latest
            // value.
            leftTime = zeroGoodsModel.getLeftDrawTime();
            // Draws the first frame at once instead of waiting for the first tick.
            setCountDownTime();
        } else {
            ivGet.setAlpha(1F);
            tvRush.setAlpha(1F);
            ivDownTimeBg.setVisibility(View.GONE);
            tvDownTime.setVisibility(View.GONE);
            tvAwardDesc.setVisibility(View.VISIBLE);
            // Clearing the bitmap and all three spans forces them to be rebuilt if this recycled
            // holder later shows a countdown again.
            mBitmap = null;
            mSpanHour = null;
            mSpanMinute = null;
            mSpanSecond = null;
        }
    }

    /**
     * Shows the counts and the progress bar but not the remaining-codes line or the buy controls,
     * and lays vCover over the row. For status 4 it also adds the expiry time and the expired
     * badge.
     */
    private void setExpiredView(ZeroGoodsModel zeroGoodsModel) {
        tvAwardLuck.setText(String.format("总需%s份幸运码", zeroGoodsModel.totalCodeNum));
        SpannableStringBuilder formatCount = new SpannableStringBuilder("已参与");
        formatCount.append(String.valueOf(zeroGoodsModel.issuedCodeNum));
        formatCount.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6103")), formatCount.length() - String.valueOf(zeroGoodsModel.issuedCodeNum).length(), formatCount.length(), 33);
        formatCount.append("份");
        tvJoin.setText(formatCount);
        progressAward.setProgress((int) (zeroGoodsModel.issuedCodeNum * 100L / zeroGoodsModel.totalCodeNum));
        if (zeroGoodsModel.getStatus() == 4) {
            tvExpiredTime.setVisibility(View.VISIBLE);
            ivOpenStatus.setVisibility(View.VISIBLE);
            tvExpiredTime.setText(String.format("过期时间: %s", zeroGoodsModel.expiredTime));
            ivOpenStatus.setImageResource(R.drawable.ic_zero_expired_award);
        }
        tvAwardDesc.setVisibility(View.GONE);
        tvLast.setVisibility(View.GONE);
        tvHasJoin.setVisibility(View.GONE);
        ivGet.setVisibility(View.GONE);
        tvRush.setVisibility(View.GONE);
        vCover.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the whole countdown text from leftTime on each call. Pieces 0, 1 and 2 from
     * DateUtil.getRemainingTime get the cached spans followed by a unit character, while any
     * further piece gets a new span and no unit. For example, {"01", "05", "09"} gives the prefix,
     * then 01 时, 05 分 and 09 秒, with each number drawn over mBitmap.
     */
    private void setCountDownTime() {
        String[] timeArray = DateUtil.getRemainingTime(leftTime);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("距开奖还剩：");
        for (int i = 0; i < timeArray.length; i++) {
            spannableStringBuilder.append(timeArray[i]);
            if (i == 0) {
                if (mSpanHour == null) {
                    mSpanHour = new CustomImageSpan(mBitmap, Color.parseColor("#FF2524"), DimentionUtil.dp2px(12));
                }

                // The span covers only the digits just appended, so the unit character that
                // follows renders as normal text.
                spannableStringBuilder.setSpan(mSpanHour, spannableStringBuilder.length() - timeArray[i].length(), spannableStringBuilder.length(), 33);
                spannableStringBuilder.append("时");
            } else if (i == 1) {
                if (mSpanMinute == null) {
                    mSpanMinute = new CustomImageSpan(mBitmap, Color.parseColor("#FF2524"), DimentionUtil.dp2px(12));
                }
                spannableStringBuilder.setSpan(mSpanMinute, spannableStringBuilder.length() - timeArray[i].length(), spannableStringBuilder.length(), 33);
                spannableStringBuilder.append("分");
            } else if (i == 2) {
                if (mSpanSecond == null) {
                    mSpanSecond = new CustomImageSpan(mBitmap, Color.parseColor("#FF2524"), DimentionUtil.dp2px(12));
                }
                spannableStringBuilder.setSpan(mSpanSecond, spannableStringBuilder.length() - timeArray[i].length(), spannableStringBuilder.length(), 33);
                spannableStringBuilder.append("秒");
            } else {
                spannableStringBuilder.setSpan(new CustomImageSpan(mBitmap, Color.parseColor("#FF2524"), DimentionUtil.dp2px(12)), spannableStringBuilder.length() - timeArray[i].length(), spannableStringBuilder.length(), 33);
            }

        }
        tvDownTime.setText(spannableStringBuilder);
    }

    /**
     * Hides every progress-stage view. For status 3 only, it shows the winning code, the draw
     * time, and a win or lose badge chosen by isWin.
     */
    private void setOpenAwardView(ZeroGoodsModel zeroGoodsModel) {
        tvAwardLuck.setVisibility(View.GONE);
        tvAwardDesc.setVisibility(View.GONE);
        tvJoin.setVisibility(View.GONE);
        tvLast.setVisibility(View.GONE);
        tvHasJoin.setVisibility(View.GONE);
        progressAward.setVisibility(View.GONE);
        ivGet.setVisibility(View.GONE);
        tvRush.setVisibility(View.GONE);
        if (zeroGoodsModel.getStatus() == 3) {
            tvOpenWin.setVisibility(View.VISIBLE);
            tvOpenTime.setVisibility(View.VISIBLE);
            ivOpenStatus.setVisibility(View.VISIBLE);
            tvOpenWin.setText(String.format("中奖码: %s", zeroGoodsModel.luckCode));
            tvOpenTime.setText(String.format("揭晓时间: %s", zeroGoodsModel.drawTime));
            ivOpenStatus.setImageResource(zeroGoodsModel.isWin() ? R.drawable.ic_zero_lottery_win : R.drawable.ic_zero_lottery_failed);
        }
    }


    /**
     * The time string from the timer is ignored: the row counts its own leftTime down by one and
     * redraws. It does nothing outside status 2 or once leftTime reaches zero.
     */
    @Override
    public void onTick(String time) {
        if (status != 2) {
            return;
        }
        if (leftTime > 0) {
            leftTime--;
            setCountDownTime();
        }
    }

    /**
     * Left empty, so the countdown text keeps the last value it rendered.
     */
    @Override
    public void onFinish() {

    }


    /**
     * Static description of the onClick execution join point. preClinit sets it when the class
     * loads, and onClick uses it to build the join point for each click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    /**
     * Uses the AspectJ runtime Factory to describe onClick by source file, class and signature.
     */
    private static void preClinit() {
        Factory tripObject = new Factory("AwardItemViewHolder.java", AwardItemViewHolder.class);
        onClickJoinPoint = tripObject.makeSJP("method-execution", tripObject.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.activity.adapter.AwardItemViewHolder", "android.view.View", "v", "", "void"), 303);
    }

    /**
     * Static so the closure can call it with the holder as an argument. It passes the clicked
     * view, the bound model and the stored position, and drops the click when no listener was
     * bound.
     */
    static final void performOnClick(AwardItemViewHolder aw, View v, JoinPoint joinPoint) {
        if (aw.mItemClickListener != null) {
            aw.mItemClickListener.onItemClick(v, aw.mZeroGoodsModel, aw.position);
        }
    }

    // The click is handed to the tracking aspect, which then runs performOnClick
    @Override
    public void onClick(View v) {
        // The state array order of holder, then view, then join point must match the casts in
        // AwardItemViewHolder$AjcClosure1.run.
        AutoTrackTracer.aspectOf().aroundOnClick(new AwardItemViewHolder$AjcClosure1(new Object[]{this, v, Factory.makeJP(onClickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
    }


    static {
        // Runs when the class loads, so onClickJoinPoint is set before any onClick can run.
        preClinit();
    }

}
