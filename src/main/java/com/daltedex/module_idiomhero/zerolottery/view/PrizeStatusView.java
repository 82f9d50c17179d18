/*
 * Swaps its content among three inflated layouts according to a prize record's status: a
 * day/hour/minute/second countdown, an eight-character lucky code with a button that opens the
 * calculation screen, or an ended view. bind cancels any running countdown, clears the children
 * and picks a renderer, and each renderer resets this view's margins in its ConstraintLayout
 * parent. The countdown is an Rx interval delivered on the main thread that decrements
 * mCountDownInSec, redraws four fields and calls the listener once the count runs out; detaching
 * from the window cancels it.
 */
package com.daltedex.module_idiomhero.zerolottery.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.zerolottery.ZeroLotteryCalculateActivity;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryPrizeInfo;
import com.daltedex.permission.utils.DimentionUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PrizeStatusView extends RelativeLayout
{

    private TextView dayTv;
    private TextView hourTv;
    private TextView minuteTv;
    private TextView secondTv;

    /**
     * Kept so the calculate button reads the prize id and title of the most recently bound record
     * at click time.
     */
    ZeroLotteryPrizeInfo mPrizeInfo;
    /**
     * Seconds still to count down; decremented once per tick and only used while the waiting
     * layout is shown.
     */
    private int mCountDownInSec;
    private OnCountDownFinishedListener mListener;
    /**
     * Current countdown subscription, or null when none is running; released through
     * clearSubscription.
     */
    private Subscription mSubscription;

    public PrizeStatusView(Context context)
    {
        super(context);
    }

    public PrizeStatusView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PrizeStatusView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stops the interval once the view leaves the window, so ticks stop updating views that are
     * off screen.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        clearSubscription();
    }

    public void bind(ZeroLotteryPrizeInfo prizeInfo, OnCountDownFinishedListener listener)
    {
        // Cancels the old countdown before removeAllViews so a pending tick cannot keep writing to
        // TextViews from the layout being discarded.
        clearSubscription();
        removeAllViews();
        mPrizeInfo = prizeInfo;
        // Status 2 shows the countdown; 3, 5 and 6 share the lucky-code result; 4 shows the ended
        // layout. Any other value leaves the view with no children.
        switch (prizeInfo.status)
        {
            case 2:
                renderWaitingView(prizeInfo.leftTimeInSec, listener);
                break;
            case 3:
            case 5:
            case 6:
                renderResultView(prizeInfo.luckyCode);
                break;
            case 4:
                renderOverView();
                break;
            default:
                break;
        }
    }


    private void renderWaitingView(int leftTimeInSec, OnCountDownFinishedListener listener)
    {
        mListener = listener;

        // Requires this view to already sit in a ConstraintLayout, or the cast fails. Each
        // renderer overwrites both margins, so switching status never keeps the previous layout's
        // spacing.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) getLayoutParams();
        lp.topMargin = DimentionUtil.getDimen(R.dimen.dimen_54);
        lp.bottomMargin = DimentionUtil.getDimen(R.dimen.dimen_56);
        setLayoutParams(lp);

        LayoutInflater.from(getContext()).inflate(R.layout.zld_prize_status_waiting_view, this);
        dayTv = findViewById(R.id.day);
        hourTv = findViewById(R.id.hour);
        minuteTv = findViewById(R.id.minute);
        secondTv = findViewById(R.id.second);

        bindCountdown(leftTimeInSec);
    }

    private void renderOverView()
    {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) getLayoutParams();
        lp.topMargin = DimentionUtil.getDimen(R.dimen.dimen_62);
        lp.bottomMargin = DimentionUtil.getDimen(R.dimen.dimen_65);
        setLayoutParams(lp);

        LayoutInflater.from(getContext()).inflate(R.layout.zld_prize_status_over_view, this);
    }

    private void renderResultView(String luckyCode)
    {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) getLayoutParams();
        lp.topMargin = DimentionUtil.getDimen(R.dimen.dimen_27);
        lp.bottomMargin = DimentionUtil.getDimen(R.dimen.dimen_33);
        setLayoutParams(lp);

        LayoutInflater.from(getContext()).inflate(R.layout.zld_prize_status_result_view, this);

        View codeContainer = findViewById(R.id.prize_result_lucky_code_container);

        // the lucky code is shown one character per cell and must have exactly 8 characters
        if (TextUtils.isEmpty(luckyCode) || luckyCode.length() != 8)
        {
            // Shows the raw value in a centered toast and returns early, leaving the eight cells
            // unset and the calculate button without a click handler.
            ToastUtil.showMessageInCenter(getContext(), String.format("获取中奖码失败: %s", luckyCode));
            return;
        }

        ((TextView) codeContainer.findViewById(R.id.prize_result_lucky_code_1)).setText(luckyCode.substring(0, 1));
        ((TextView) codeContainer.findViewById(R.id.prize_result_lucky_code_2)).setText(luckyCode.substring(1, 2));
        ((TextView) codeContainer.findViewById(R.id.prize_result_lucky_code_3)).setText(luckyCode.substring(2, 3));
        ((TextView) codeContainer.findViewById(R.id.prize_result_lucky_code_4)).setText(luckyCode.substring(3, 4));
        ((TextView) codeContainer.findViewById(R.id.prize_result_lucky_code_5)).setText(luckyCode.substring(4, 5));
        ((TextView) codeContainer.findViewById(R.id.prize_result_lucky_code_6)).setText(luckyCode.substring(5, 6));
        ((TextView) codeContainer.findViewById(R.id.prize_result_lucky_code_7)).setText(luckyCode.substring(6, 7));
        ((TextView) codeContainer.findViewById(R.id.prize_result_lucky_code_8)).setText(luckyCode.substring(7, 8));

        findViewById(R.id.calculate_rule_btn).setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // Reads mPrizeInfo when clicked rather than capturing it, so a later bind changes
                // which prize opens.
                ZeroLotteryCalculateActivity.start(getContext(), mPrizeInfo.prizeId, mPrizeInfo.title);
                StatRecorder.recordEvent("path_zero_lottery", "calculate_info_button_click");
            }
        });
    }

    /**
     * Unsubscribes only if still active and then drops the reference, so bind, bindCountdown and
     * onDetachedFromWindow may all call it repeatedly.
     */
    public void clearSubscription()
    {
        if (mSubscription != null)
        {
            if (!mSubscription.isUnsubscribed()) mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    /**
     * The starting count goes into a field because the subscriber mutates it across ticks.
     */
    private void bindCountdown(int leftTimeInSec)
    {
        clearSubscription();
        mCountDownInSec = leftTimeInSec;

        // Initial delay 0 makes the first tick immediate, so the fields fill without waiting a
        // second; observeOn moves onNext to the Android main thread, where TextViews and the
        // listener may be touched.
        mSubscription = Observable.interval(0, 1, TimeUnit.SECONDS, BackgroundExecutor.intervalFg())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>()
                {
                    @Override public void onCompleted()
                    {
                    }

                    @Override public void onError(Throwable e)
                    {
                    }

                    @Override public void onNext(Long aLong)
                    {
                        // The finish check runs before decrementing: a start of 2 shows 01 then 00
                        // seconds, and the third tick calls the listener and stops. A start of 0
                        // or less finishes on the first tick without drawing.
                        if (mCountDownInSec <= 0)
                        {
                            if (mListener != null) mListener.onFinished();
                            clearSubscription();
                            return;
                        }
                        mCountDownInSec--;

                        int leftTime = mCountDownInSec;

                        // Peels off each unit in turn; for 90060 seconds this gives 1 day, 1 hour,
                        // 1 minute and 0 seconds, shown as 01, 01, 01, 00.
                        int day = leftTime / 86400;
                        leftTime -= day * 86400;
                        // Values under 10 get a leading zero; larger values, including days of 100
                        // or more, print in full.
                        String dayFmt = String.format("%s%s", (day < 10 ? "0" : ""), day);

                        int hour = leftTime / 3600;
                        String hourFmt = String.format("%s%s", (hour < 10 ? "0" : ""), hour);
                        leftTime -= hour * 3600;

                        int minute = leftTime / 60;
                        String minuteFmt = String.format("%s%s", (minute < 10 ? "0" : ""), minute);
                        leftTime -= minute * 60;

                        int second = leftTime;
                        String secondFmt = String.format("%s%s", (second < 10 ? "0" : ""), second);

                        dayTv.setText(dayFmt);
                        hourTv.setText(hourFmt);
                        minuteTv.setText(minuteFmt);
                        secondTv.setText(secondFmt);
                    }
                });
    }

    /**
     * Called on the main thread once per countdown, when it runs out.
     */
    public interface OnCountDownFinishedListener
    {
        void onFinished();
    }
}
