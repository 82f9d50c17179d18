/*
 * Drives an eight-cell lottery wheel laid out as a ring, plus a pulsing start button and a text
 * line for remaining chances. The button click checks the network and whether a game is running,
 * then reports to panelStateListener. startGame posts START_GAME messages to a Handler. Each
 * message moves the focus one cell along itemViewArr and posts the next message after a delay from
 * getInterruptTime. The delay shortens after the first lap. Once tryToStop has been called it
 * lengthens again, and the ring halts on stayIndex at default speed, calling onPanelStateStop.
 */
package com.daltedex.module_idiomhero.hundredlottery.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.utils.ToastUtil;
import com.daltedex.module_idiomhero.crosswords.view.lottery.BraetheInterpolator;
import com.daltedex.module_idiomhero.crosswords.view.lottery.LotteryPanelStateListener;
import com.daltedex.module_idiomhero.hundredlottery.bean.LotteryBean;
import com.daltedex.module_idiomhero.utils.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class HundredLotteryPanelView extends FrameLayout {
    private static final String TAG = "LuckyMonkeyPanelView";
    private static final int DEFAULT_SPEED = 150;//游戏运动默认速度
    private static final int MIN_SPEED = 50;//游戏运动最快速度
    public static final int START_MARQUEE = 1001;//开始跑马灯
    public static final int START_GAME = 1002;//开始抽奖游戏
    public static final int RECOVER_IMG = 1003;//recover选中效果

    /**
     * Cells in ring order; the grid numbering 1,2,3,6,9,8,7,4 walks the border of a 3x3 grid, so
     * stepping through the array indices moves around the edge.
     */
    private ItemView[] itemViewArr = new ItemView[8];
    private LotteryPanelItemView itemView1;//图片
    private LotteryPanelItemView itemView2;//图片
    private LotteryPanelItemView itemView3;//图片
    private LotteryPanelItemView itemView6;//图片
    private LotteryPanelItemView itemView9;//图片
    private LotteryPanelItemView itemView8;//图片
    private LotteryPanelItemView itemView7;//图片
    private LotteryPanelItemView itemView4;//图片

    private int currentIndex = 0;//marquee index
    /**
     * Counts getInterruptTime calls. Speed-up only begins once it reaches the array length, i.e.
     * after a full lap.
     */
    private int currentTotal = 0;//for acceleration
    /**
     * An index into itemViewArr. setAwardAllConfig binds award i to itemViewArr[i], so this equals
     * the award list position.
     */
    private int stayIndex = 0;//中断的位置
    private boolean isMarqueeRunning = false;//marquee flag
    boolean isGameRunning = false;//game flag
    private boolean isTryToStop = false;//随时可以中断
    private int currentSpeed = DEFAULT_SPEED;

    private View mBtnAction;
    private TextView mTextAwardCount;
    private AnimatorSet mAnimatorSet = new AnimatorSet();
    /**
     * Set on detach when the pulse set was started, so the next attach restarts it.
     */
    private boolean mResumeScaleOnAttach = false;

    /**
     * Static handler with a weak reference, so delayed messages do not keep a detached view alive;
     * once the view is collected, messages do nothing.
     */
    private MarqueeRunningHandler mHandler = new MarqueeRunningHandler(this);

    public HundredLotteryPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_hundred_lottery_panel, this);
        setupView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //启动handler
        startMarquee();
        if (mResumeScaleOnAttach) {
            mResumeScaleOnAttach = false;
            mAnimatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        //关闭handler
        stopMarquee();
        // Cancelling here stops an infinite animation from running off-window; the flag lets
        // onAttachedToWindow resume it.
        if (mAnimatorSet.isStarted()) {
            mResumeScaleOnAttach = true;
            mAnimatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void setupView() {
        itemView1 = (LotteryPanelItemView) findViewById(R.id.item1);
        itemView2 = (LotteryPanelItemView) findViewById(R.id.item2);
        itemView3 = (LotteryPanelItemView) findViewById(R.id.item3);
        itemView4 = (LotteryPanelItemView) findViewById(R.id.item4);
        itemView6 = (LotteryPanelItemView) findViewById(R.id.item6);
        itemView7 = (LotteryPanelItemView) findViewById(R.id.item7);
        itemView8 = (LotteryPanelItemView) findViewById(R.id.item8);
        itemView9 = (LotteryPanelItemView) findViewById(R.id.item9);
        mBtnAction = findViewById(R.id.btn_action);
        mTextAwardCount = (TextView) findViewById(R.id.txt_award_count);

        itemViewArr[0] = itemView1;
        itemViewArr[1] = itemView2;
        itemViewArr[2] = itemView3;
        itemViewArr[3] = itemView6;
        itemViewArr[4] = itemView9;
        itemViewArr[5] = itemView8;
        itemViewArr[6] = itemView7;
        itemViewArr[7] = itemView4;

        mBtnAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before the running check, so a tap mid-game with no
                // network still shows the toast.
                if (!NetworkUtil.isConnected(getContext())) {
                    ToastUtil.showToast(getContext(), "网络异常，请稍候重试～");
                    return;
                }
                // Ignores taps during a spin. The stat event and start callback fire only when a
                // listener is set.
                if (isGameRunning) return;
                if (panelStateListener != null) {
                    StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "lottery_action_go");
                    panelStateListener.onPanelStateStart(v);
                }
            }
        });

        runScaleAnimation();
    }


    private void runScaleAnimation() {
        // Each axis goes 1 → 1.05 → 0.9 over 800 ms, repeated forever, shaped by
        // BraetheInterpolator.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mBtnAction, "scaleX", new float[]{1, 1.05f, 0.9f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mBtnAction, "scaleY", new float[]{1, 1.05f, 0.9f});
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        mAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        mAnimatorSet.setDuration(800);
        mAnimatorSet.setInterpolator(new BraetheInterpolator());
        mAnimatorSet.start();
    }

    public void cancelAnimation() {
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }
    }


    /**
     * stop handler
     */
    private void stopMarquee() {
        // Clearing isGameRunning means the next START_GAME message removes the queued ones instead
        // of reposting. Clearing isMarqueeRunning likewise ends the START_MARQUEE loop.
        isMarqueeRunning = false;
        isGameRunning = false;
        isTryToStop = false;
    }

    /**
     * Binds up to eight awards in ring order. Missing entries leave cells unchanged, and entries
     * past eight are ignored.
     */
    public void setAwardAllConfig(List<LotteryBean> awards) {
        if (awards.size() > 0) bindItemView(itemView1, awards.get(0));
        if (awards.size() > 1) bindItemView(itemView2, awards.get(1));
        if (awards.size() > 2) bindItemView(itemView3, awards.get(2));
        if (awards.size() > 3) bindItemView(itemView6, awards.get(3));
        if (awards.size() > 4) bindItemView(itemView9, awards.get(4));
        if (awards.size() > 5) bindItemView(itemView8, awards.get(5));
        if (awards.size() > 6) bindItemView(itemView7, awards.get(6));
        if (awards.size() > 7) bindItemView(itemView4, awards.get(7));
    }

    private void bindItemView(LotteryPanelItemView itemView, LotteryBean bean) {
        itemView.bind(bean.mIconRes, bean.mDisplayName);
    }

    public void updateActionButton(int lotteryCount){
        updateActionButton(lotteryCount, false);
    }

    public void updateActionButton(int lotteryCount, boolean isUseCoinPlay) {

        mTextAwardCount.setVisibility(View.VISIBLE);
        // A count of -1 picks its text by isUseCoinPlay. Zero or negative shows the watch-video
        // text, and a positive count shows the remaining number.
        if (lotteryCount == -1) {
            if (isUseCoinPlay) {
                mTextAwardCount.setText("完成其他任务可抽奖");
            } else {
                mTextAwardCount.setText("看视频获得抽奖机会");
            }
        } else {
            if (lotteryCount <= 0) {
                mTextAwardCount.setText("看视频获得抽奖机会");
            } else {
                mTextAwardCount.setText("剩余" + lotteryCount + "次");
            }
        }

        findViewById(R.id.choujiangbtn).setVisibility(View.VISIBLE);

    }

    /**
     * Enabling restarts the pulse through runScaleAnimation; disabling only makes the button
     * unclickable and leaves any running pulse alone.
     */
    public void changeStartBtnStatus(boolean isAlpha) {
        mBtnAction.setClickable(isAlpha);
        if (isAlpha) {
            runScaleAnimation();
        }
    }

    /**
     * start handler
     */
    private void startMarquee() {
        isMarqueeRunning = true;
        // Starts a loop in which each START_MARQUEE reposts itself every 250 ms while
        // isMarqueeRunning is true.
        mHandler.sendEmptyMessageDelayed(START_MARQUEE, 250);
    }

    /**
     * get delay time
     *
     * @return delay time
     */
    private long getInterruptTime() {
        // Called once per step, so the delay changes by 10 ms per step.
        currentTotal++;
        // While stopping, the delay grows back to DEFAULT_SPEED. From 50 it takes ten steps: 60,
        // 70 … 150.
        if (isTryToStop) {
            currentSpeed += 10;
            if (currentSpeed > DEFAULT_SPEED) {
                currentSpeed = DEFAULT_SPEED;
            }
        } else {
            // Integer division means this is zero until currentTotal reaches 8. With currentTotal
            // starting at 0, calls 1–7 return 150, call 8 returns 140, and call 18 reaches 50.
            if (currentTotal / itemViewArr.length > 0) {
                currentSpeed -= 10;
            }
            if (currentSpeed < MIN_SPEED) {
                currentSpeed = MIN_SPEED;
            }
        }
        return currentSpeed;
    }

    /**
     * start game
     */
    public void startGame() {

        cancelAnimation();

        mHandler.sendEmptyMessage(RECOVER_IMG);
        isGameRunning = true;
        isTryToStop = false;
        // Each game starts stepping at 150 ms. currentTotal is not touched here.
        currentSpeed = DEFAULT_SPEED;
        // The first step's delay also goes through getInterruptTime, so it counts toward
        // currentTotal.
        mHandler.sendEmptyMessageDelayed(START_GAME, getInterruptTime());
    }

    /**
     * attempt to stay on position
     *
     * @param position index to stop on
     */
    public void tryToStop(int position) {
        // Only records the target. The wheel keeps spinning while the handler slows it down.
        stayIndex = position;
        Log.e(TAG, "====stayIndex===" + stayIndex);
        isTryToStop = true;
    }

    //app callback when game stopped
    LotteryPanelStateListener panelStateListener;

    public void setPanelStateListener(LotteryPanelStateListener panelStateListener) {
        this.panelStateListener = panelStateListener;
    }


    //handle messages
    private static class MarqueeRunningHandler extends Handler {
        private WeakReference<HundredLotteryPanelView> panelView;

        //初始化操作. 构造函数中的形参就是需要传递进来的UI对象
        public MarqueeRunningHandler(HundredLotteryPanelView luckyMonkeyPanelView) {
            this.panelView = new WeakReference<>(luckyMonkeyPanelView);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_MARQUEE: {
                    HundredLotteryPanelView view = panelView.get();
                    // Holds no work beyond rescheduling; it stops once the view is gone or the
                    // flag is cleared.
                    if (view != null && view.isMarqueeRunning) {
                        view.mHandler.sendEmptyMessageDelayed(START_MARQUEE, 250);
                    }
                    break;
                }
                case START_GAME: {
                    HundredLotteryPanelView view = panelView.get();
                    if (view != null) {
                        // Wraps around the ring. Example: from 7 the index becomes 8, resets to 0,
                        // then cell 7 loses focus and cell 0 gains it.
                        int index = view.currentIndex;
                        view.currentIndex++;
                        if (view.currentIndex >= view.itemViewArr.length) {
                            view.currentIndex = 0;
                        }
                        view.itemViewArr[index].setFocus(false);
                        view.itemViewArr[view.currentIndex].setFocus(true);
                        // Stops only after slowing fully back to DEFAULT_SPEED. Until then it may
                        // pass stayIndex several times. The speed checked is the one set on the
                        // previous step.
                        if (view.isTryToStop && view.currentSpeed == DEFAULT_SPEED && view.stayIndex == view.currentIndex){
                            view.isGameRunning = false;
                            if (view.panelStateListener != null) {
                                view.panelStateListener.onPanelStateStop();
                            }
                        }

                        // This also catches isGameRunning cleared by stopMarquee on detach. In
                        // that case the step above has still moved the focus once.
                        if (view.isGameRunning) {
                            view.mHandler.sendEmptyMessageDelayed(START_GAME, view.getInterruptTime());
                        } else {
                            view.mHandler.removeMessages(START_GAME);
                        }

                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
