/*
 * Runs one timed idiom-guessing screen. It builds the views and creates a GuessIdiomManager that
 * reports through mGuessIdiomCallBack. It shows a start dialog, and a target dialog when promotion
 * data exists; the start dialog's onStart or the target dialog's dismissal starts the game timer.
 * mTimerHandler receives what=1 messages whose long it treats as elapsed milliseconds and shows
 * allTime minus elapsed seconds; at zero it either ends the game or offers one revive. The +15s,
 * change and hint buttons debounce taps, check the network and data load, then spend a stored prop
 * where one exists or pause the timer and grant the reward after a video, or at once when ads are
 * off.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.presenter.AdPresenterAdapter;
import com.daltedex.module_idiomhero.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_idiomhero.common.CustomClickListener;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.DialogManager;
import com.daltedex.module_idiomhero.crosswords.GamePlayListener;
import com.daltedex.module_idiomhero.crosswords.GuessIdiomListener;
import com.daltedex.module_idiomhero.crosswords.GuessIdiomManager;
import com.daltedex.module_idiomhero.crosswords.dialog.GuessIdiomDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.NetErrorDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.TimeUpDialog.IGameContinueListener;
import com.daltedex.module_idiomhero.crosswords.dialog.TimeUpDialog.IGameOverListener;
import com.daltedex.module_idiomhero.crosswords.dialog.TimeUpDialog.TimeupDialogFragment;
import com.daltedex.module_idiomhero.crosswords.livedata.LiveEventBus;
import com.daltedex.module_idiomhero.crosswords.title.TitleManager;
import com.daltedex.module_idiomhero.crosswords.utils.BenefitHelper;
import com.daltedex.module_idiomhero.crosswords.view.GradientTextView;
import com.daltedex.module_idiomhero.crosswords.view.TimeProgressbar;
import com.daltedex.module_idiomhero.manager.GuessIdiomPropsCountHelper;
import com.daltedex.module_idiomhero.manager.RepalceIdiomCountHelper;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.AnimationUtil;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.IntentUtils;
import com.daltedex.module_idiomhero.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class GuessIdiomActivity extends FullScreenBaseAppCompatActivity {
    /**
     * Read in initView into mLevel; when the extra is absent the level defaults to 1.
     */
    public static final String EXTRA_LEVEL = "EXTRA_LEVEL";
    /**
     * Package-private so GuessBackClickListener can read the level. It is replaced in onNewIntent
     * and set to null in onDestroy, which is why most uses check for null.
     */
    GuessIdiomManager mGameManager;
    private final static String TAG = "GuessIdiom";
    private int mLevel;
    private String mServerDate;
    private GuessIdiomDialog mStartDialog;
    private Dialog mTargetDialog;
    private TimeupDialogFragment mTimeupDialogFragment;
    private boolean initSuccess;
    private int remainTime;

    private GridLayout mGameLand;
    private GridView mAnswerGrid;
    private ImageView mBackBtn;
    private RelativeLayout mGuideBtn;
    private GradientTextView mHintCount;
    private GradientTextView gradientTextView;
    private TextView mGuideMessage;
    private RelativeLayout mHintProp;
    private GradientTextView mTimerTextView;
    private ImageView add15STime;
    private TextView tvRemindDialog;
    private TextView tvStrokeGradient;
    private ImageView imgIdiomPic;
    private TextView tvChangeIdiomDialog;
    private Handler mTimerHandler;
    /**
     * Set when the player accepts the revive dialog. From then on the next time-out goes straight
     * to gameFinish instead of offering the dialog again.
     */
    private boolean hasResurrecte = false;
    private TimeProgressbar mProgressBar;
    private ConstraintLayout mCombCl;
    private ImageView mCombCountIv;
    private ImageView mCombIdiomIv;
    private LottieAnimationView mLightLottie;

    private ValueAnimator mProgressBarAnimator;
    /**
     * Fallback from getCountDownTime, and the starting value of allTime until initView resets it.
     */
    public static final int TotalTime = 20;
    /**
     * Seconds the handler counts down from: it shows allTime minus elapsed whole seconds, so
     * raising it (as the +15s reward does) raises the time shown.
     */
    private int allTime = TotalTime;


    private int[] colorList = new int[]{R.color.red_50, R.color.blue_40, R.color.green_50, R.color.black};
    private int index = 0;
    /**
     * Six banner images chosen by combo range in updateCombo: index 0 for 1–2, 1 for 3–4, 2 for
     * 5–7, 3 for 8–10, 4 for 11–12 and 5 for 13–16.
     */
    private int[] mComboIdiom = {
            R.drawable.idiom_combo_lj,
            R.drawable.idiom_combo_ygzq,
            R.drawable.idiom_combo_srpz,
            R.drawable.idiom_combo_mylz,
            R.drawable.idiom_combo_xyls,
            R.drawable.idiom_combo_hcll,
    };

    /**
     * Indexed by comboCount minus 1 for combos 1 to 16. A combo above 16 matches no case in
     * updateCombo, so both images keep their previous pictures.
     */
    private int[] mComboCount = {
            R.drawable.idiom_combo_1,
            R.drawable.idiom_combo_2,
            R.drawable.idiom_combo_3,
            R.drawable.idiom_combo_4,
            R.drawable.idiom_combo_5,
            R.drawable.idiom_combo_6,
            R.drawable.idiom_combo_7,
            R.drawable.idiom_combo_8,
            R.drawable.idiom_combo_9,
            R.drawable.idiom_combo_10,
            R.drawable.idiom_combo_11,
            R.drawable.idiom_combo_12,
            R.drawable.idiom_combo_13,
            R.drawable.idiom_combo_14,
            R.drawable.idiom_combo_15,
            R.drawable.idiom_combo_16,
    };

    // 1 到 8 关，倒计时的时间（秒）
    private int[] mCountDownTime = {30, 25, 20, 20, 15, 15, 15, 15};


    /**
     * Uses the level directly as the index and clamps at the last entry: level 0 gives 30, level 7
     * gives 15, and any higher level also gives 15. A negative level throws inside the try and
     * falls back to TotalTime, 20.
     */
    private int getCountDownTime(int level) {
        try {
            if (mCountDownTime != null && mCountDownTime.length > 0) {
                if (level >= mCountDownTime.length) {
                    return mCountDownTime[mCountDownTime.length - 1];
                } else {
                    return mCountDownTime[level];
                }
            }
        } catch (Exception e) {

        }
        return TotalTime;
    }

    /**
     * Set true in onResume and read by the runnable that BannerAdTask posts.
     */
    boolean isVisble = true;

    /**
     * Callbacks from GuessIdiomManager. onSuccess binds the loaded level to the board, the answer
     * grid and the picture, and registers guessIdiomListener. onFail offers a retry dialog.
     * resetTime and getAllTime let the manager write and read the round length kept in allTime.
     */
    private GuessIdiomManager.GuessIdiomCallBack mGuessIdiomCallBack = new GuessIdiomManager.GuessIdiomCallBack() {
        @Override
        public void onSuccess() {
            mGameManager.initGameLand(mGameLand);
            mGameManager.initAnswerGrid(mAnswerGrid);
            mGameManager.setGuessIdiomListener(guessIdiomListener);
            mGameManager.initLevel(tvStrokeGradient, imgIdiomPic);
        }

        @Override
        public void onFail() {
            NetErrorDialog errorDialog = new NetErrorDialog(GuessIdiomActivity.this);
            errorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                @Override
                public void onCancel() {
                    if (errorDialog.isShowing()) {
                        errorDialog.dismiss();
                    }
                }

                @Override
                public void onReconnect() {
                    if (mGameManager != null) {
                        // Asks the current manager to load its data again.
                        mGameManager.getData();
                    }
                }
            });
            errorDialog.show();
        }

        @Override
        public void resetTime(int level) {
            // Adds one second to the table value; for example, resetTime(2) sets allTime to 20 + 1
            // = 21.
            allTime = getCountDownTime(level) + 1;
        }

        @Override
        public int getAllTime() {
            return allTime;
        }
    };

    private GamePlayListener gamePlayListener = new GamePlayListener() {
        @Override
        public void hideGuide() {
            if (mGuideMessage != null) {
                mGuideMessage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onComboUpdate(int comboCount) {
            updateCombo(comboCount);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: it reads the level and date from the intent, creates every view and
        // shows the start dialog before the handler and manager exist.
        initView();

        // Bound to the main looper, so tick handling below touches the views on the UI thread.
        mTimerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    long time = (long) msg.obj;
                    // Ignores ticks that arrive after the activity is gone.
                    if (!ContextUtil.activityIsAlive(GuessIdiomActivity.this) || mTimerTextView == null) {
                        return;
                    }
                    // Example: allTime 21 and time 3500 gives 21 - 3 = 18; the integer division
                    // drops the partial second.
                    int mRemainTime = (int) (allTime - time / 1000);
                    if (mRemainTime >= 0) {
                        mTimerTextView.setText(mRemainTime + "秒");
                    }
                    if (mRemainTime <= 0) {
                        // Stops the manager timer and removes queued ticks before deciding, so no
                        // pending tick runs this time-out branch again.
                        pauseTimer();

                        if (mGameManager != null) {
                            // The game ends at level 8 or above, or once a revive has been used.
                            // Otherwise a revive dialog is shown, unless one is already on screen.
                            if (mGameManager.getmLevel() >= 8 || hasResurrecte) {
                                gameFinish();
                            } else {
                                // 如果没有完成1-8关，并且没有去过复活弹出页面
                                if (mTimeupDialogFragment == null || mTimeupDialogFragment.getDialog() == null || !mTimeupDialogFragment.getDialog().isShowing()) {
                                    mTimeupDialogFragment = TimeupDialogFragment.newInstance(mGameManager, new IGameOverListener() {
                                        @Override
                                        public void onGameOver() {
                                            GuessIdiomActivity.this.gameFinish();
                                        }
                                    }, new IGameContinueListener() {
                                        @Override
                                        public void onGameContinue(int rank) {
                                            // Set before play resumes, so the next time-out ends
                                            // the game.
                                            hasResurrecte = true;
                                            if (mGameManager != null) {
                                                // A new idiom is loaded first, and then the
                                                // countdown restarts through startTimer.
                                                mGameManager.changeIdiom();
                                                startTimer();
                                            }
                                        }
                                    });
                                    mTimeupDialogFragment.show(getSupportFragmentManager(), "TimeupDialogFragment");
                                    // The stat is recorded only when a new revive dialog is shown,
                                    // not when one is already visible.
                                    StatRecorder.record(StatConstants.MATRIX_PATH, "show_alive_dialog", mGameManager.getmLevel());
                                }
                            }
                        }
                    }
                }
                super.handleMessage(msg);
            }
        };

        mGameManager = new GuessIdiomManager(this);
        mGameManager.initData(mGuessIdiomCallBack);
        SoundManager.getSoundManager().playEnterGame();

        // Observes msg_finish_level, bound to this activity's lifecycle. A true value clears the
        // board, hides the timer text, stops the +15s shake, resets the timer colour and closes
        // the screen; false or null does nothing.
        LiveEventBus.get()
                .with("msg_finish_level", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean aBoolean) {
                        Log.i("LiveEventBus", "aBoolean:" + aBoolean);
                        if (aBoolean != null && aBoolean) {
                            if (mGameLand != null) {
                                mGameLand.removeAllViews();
                            }

                            mTimerTextView.setVisibility(View.GONE);

                            if (add15STime != null) {
                                add15STime.clearAnimation();
                                isAdd15STimeAnimation = false;
                            }
                            if (mTimerTextView != null) {
                                mTimerTextView.resetColor();
                            }
                            finish();
                        }
                    }
                });

        // Creates the three reward presenters here, before onCreate returns, because the prop
        // click paths call startRewardAD on them without checking for null.
        initAddTimeAd();
        initGuessChangeAd();
        initGuessHintAd();

        // The target dialog is shown only when promotion data is loaded. It is told whether this
        // level is a key of that map, and dismissing it starts the game timer.
        if (mGameManager != null
                && TitleManager.getInstance().getPromotionLevelArr() != null) {
            HashMap<Integer, Boolean> promotionLevelArr = TitleManager.getInstance().getPromotionLevelArr();
            mTargetDialog = DialogManager.showTargetDialog(
                    GuessIdiomActivity.this,
                    mGameManager.getPassLimit(),
                    true,
                    promotionLevelArr.containsKey(mLevel),
                    mLevel
            );
            if (mTargetDialog != null) {
                mTargetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (mTimerHandler != null && mGameManager != null) {
                            mGameManager.startGameTimer(mTimerHandler);
                        }
                    }
                });
            }
        }

        BenefitHelper.setBackFromGuess(true);
    }

    /**
     * Stops the manager timer and the queued ticks, opens the done screen with the level reached,
     * and then finishes. It does nothing if mTimerHandler is null.
     */
    private void gameFinish() {
        if (mTimerHandler != null) {
            mGameManager.pauseTimer();
            mTimerHandler.removeMessages(1);

            IntentUtils.gotoGuessDoneActivity(this, mGameManager.getmLevel());
            finish();
        }
    }


    // 更换成语看完广告回调
    private void processGuessChangeVideoClose() {
        // 看完广告正常执行更换成语操作
        if (mGameManager != null) {
            SoundManager.getSoundManager().playClickEnter();
            mGameManager.changeIdiom();
        }
        // Resumes the timer that changeClick paused; startTimer leaves it stopped while the start
        // dialog is still showing.
        startTimer();
    }

    // 成语提示观看广告回调
    private void processVideoClose() {
        // 观看完视频正常填充文字
        startTimer();
        // Gives the hint reward as one filled answer, after resuming the timer that remindClick
        // paused.
        if (mGameManager != null) {
            SoundManager.getSoundManager().playClickEnter();
            mGameManager.fillAnswer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen visible again for BannerAdTask each time it comes to the front.
        isVisble = true;
        SoundManager.getSoundManager().playDonePageBgm();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Background music stops whenever the screen leaves the foreground.
        SoundManager.getSoundManager().stopBgm();
    }

    /**
     * Starts the timer only when the start dialog is absent or no longer showing, so resuming
     * after a prop or a revive cannot begin the countdown behind that dialog; while it is up, the
     * dialog's onStart starts the timer instead.
     */
    private void startTimer() {
        if (mStartDialog == null || !mStartDialog.isShowing()) {
            if (mTimerHandler != null && mGameManager != null) {
                mGameManager.startGameTimer(mTimerHandler);
            }
        }
    }

    /**
     * Besides stopping the manager timer, removes the queued what=1 messages so that no stale tick
     * updates the text or triggers a time-out after the pause.
     */
    private void pauseTimer() {
        if (mTimerHandler != null && mGameManager != null) {
            mGameManager.pauseTimer();
            mTimerHandler.removeMessages(1);
        }
    }

    /**
     * Reuses this activity for a new game. initView rebuilds the views from the new intent, the
     * old manager is paused and recycled before a new one loads data, and the target dialog flow
     * from onCreate runs again. The LiveEventBus observer and the reward presenters from onCreate
     * are kept.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come before initView, which reads the level and date through getIntent().
        setIntent(intent);

        initView();
        if (mGameManager != null) {
            // The old manager's timer is stopped and its queued ticks are dropped before it is
            // recycled, so its ticks cannot reach the new game's views.
            pauseTimer();
            mGameManager.recycle();
        }
        mGameManager = new GuessIdiomManager(this);
        mGameManager.initData(mGuessIdiomCallBack);
        SoundManager.getSoundManager().playEnterGame();
        if (mGameManager != null
                && TitleManager.getInstance().getPromotionLevelArr() != null) {
            HashMap<Integer, Boolean> promotionLevelArr = TitleManager.getInstance().getPromotionLevelArr();
            mTargetDialog = DialogManager.showTargetDialog(
                    GuessIdiomActivity.this,
                    mGameManager.getPassLimit(),
                    true,
                    promotionLevelArr.containsKey(mLevel),
                    mLevel
            );
            if (mTargetDialog != null) {
                mTargetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (mTimerHandler != null && mGameManager != null) {
                            mGameManager.startGameTimer(mTimerHandler);
                        }
                    }
                });
            }
        }
    }

    private void initView() {
        mLevel = getIntent().getIntExtra(EXTRA_LEVEL, 1);
        mServerDate = getIntent().getStringExtra("GUESS_TODAY_DATE");
        // Starts at the level-0 value of 30 seconds; the manager later changes it through
        // resetTime.
        allTime = getCountDownTime(0);

        setContentView(R.layout.activity_guess_idiom);
        mGameLand = findViewById(R.id.game_land);
        mAnswerGrid = findViewById(R.id.answer_grid);
        mBackBtn = findViewById(R.id.back_btn);
        mGuideBtn = findViewById(R.id.guide_button);
        mTimerTextView = findViewById(R.id.level_name);
        mHintProp = findViewById(R.id.hint_prop);
        mHintCount = findViewById(R.id.hint_count);
        gradientTextView = findViewById(R.id.replace_item_count);
        mTimerTextView.setText(allTime + "秒");
        mTimerTextView.setVisibility(View.VISIBLE);
        // A new listener is made on each call, and it reads the level from the activity at tap
        // time.
        mBackBtn.setOnClickListener(new GuessBackClickListener(this));
        mGuideMessage = findViewById(R.id.guide_message);
        tvRemindDialog = findViewById(R.id.tv_remind_dialog);
        tvChangeIdiomDialog = findViewById(R.id.tv_change_idiom_dialog);
        SpannableString ss = new SpannableString("点击\"到\"字，补充成语");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#507DAF"));
        // The span covers index 3 only, which is the character between the quotes.
        ss.setSpan(span, 3, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mGuideMessage.setText(ss);
        // The guide button and the change-idiom tip text share changeListner, so both lead to
        // changeClick.
        mGuideBtn.setOnClickListener(changeListner);
        tvChangeIdiomDialog.setOnClickListener(changeListner);
        showOrHideGuide();
        renderHintProp();
        renderReplaceItemHintProp();

        // The hint prop and the remind tip both go through remindListener to remindClick.
        mHintProp.setOnClickListener(remindListener);
        tvRemindDialog.setOnClickListener(remindListener);

        mCombCl = findViewById(R.id.combo_container);
        mCombIdiomIv = findViewById(R.id.combo_idiom);
        mCombCountIv = findViewById(R.id.combo_count);

        add15STime = findViewById(R.id.add_15s_time);
        // Starts the +15s shake from the start; isAdd15STimeAnimation is set once the posted
        // runnable runs.
        shakeErrorAnim();
        add15STime.setOnClickListener(new Add15ClickListener(this));

        imgIdiomPic = findViewById(R.id.img_idiom_pic);
        tvStrokeGradient = findViewById(R.id.tv_stroke_gradient);

        mProgressBar = findViewById(R.id.combo_progress);

        // The combo badge starts hidden and updateCombo shows it.
        mCombCl.setVisibility(View.GONE);
        mCombCountIv.setVisibility(View.GONE);

        mLightLottie = findViewById(R.id.combo_light);
        mLightLottie.setImageAssetsFolder("lottie/combo/images");
        mLightLottie.setAnimation("lottie/combo/idiom_combo_lj.json");
        mLightLottie.loop(false);

        // Shown before any play. Its onStart begins the timer, and startTimer will not start the
        // timer while it is showing.
        showGuessIdiomDialog();

        showBannerAd();
    }

    /**
     * Tap on +15s. When no ad is shown, the 15 seconds are added directly; otherwise the timer is
     * paused and the reward video adds them when it closes.
     */
    final void add15Click() {
        SoundManager.getSoundManager().playClickEnter();
        if (mGameManager != null) {
            mGameManager.setDurationNoPlay(true);
        }
        // Disables the button for 800 ms to ignore repeated taps. The re-enable is skipped if the
        // activity is no longer alive.
        add15STime.setEnabled(false);
        add15STime.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ContextUtil.activityIsAlive(GuessIdiomActivity.this)) {
                    return;
                }
                add15STime.setEnabled(true);
            }
        }, 800);

        // When offline, shows a retry dialog. Its reconnect runs the whole click again, debounce
        // included.
        if (!NetworkUtil.isConnected(this)) {
            NetErrorDialog errorDialog = new NetErrorDialog(this);
            errorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                @Override
                public void onCancel() {
                    if (errorDialog.isShowing()) {
                        errorDialog.dismiss();
                    }
                }

                @Override
                public void onReconnect() {
                    add15Click();
                }
            });
            errorDialog.show();
            return;
        }

        // Taps do nothing until the level data has loaded.
        if (!mGameManager.isInitSuccess()) {
            return;
        }

        Toast.makeText(this, "看完一小段视频，即可领取奖励哦", Toast.LENGTH_LONG).show();
        // Pauses the countdown; processAddTimeVideoClose restarts it either right away, when ads
        // are off, or when the video closes.
        pauseTimer();
        // 不展示广告时直接加 15 秒
        if (!IdiomHeroEntry.shouldShowAd()) {
            processAddTimeVideoClose();
        } else {
            mAddTimeAdPresenter.startRewardAD();
        }
        // Sends level + 1 as a string; for example, manager level 0 is sent as "1".
        StatRecorder.record(StatConstants.MATRIX_PATH_GUESS, "click_15s_time_button", mGameManager.getmLevel() + 1 + "");
    }

    /**
     * Receives the manager's idle alerts and moves the view work onto the UI thread with
     * runOnUiThread. whatTimes 1 shows the hint tip and any other value shows the change-idiom
     * tip; each tip hides again after 5000 ms.
     */
    private GuessIdiomListener guessIdiomListener = new GuessIdiomListener() {
        @Override
        public void longTimeNoTime(int whatTimes) {
            Log.i(TAG, (whatTimes == 1 ? "第一次没有动静" : "第二次没有动静"));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (whatTimes == 1) {
                        SoundManager.getSoundManager().playClickEnter();
                        tvRemindDialog.setVisibility(View.VISIBLE);
                        tvRemindDialog.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvRemindDialog.setVisibility(View.GONE);
                            }
                        }, 5000);
                    } else {
                        SoundManager.getSoundManager().playClickEnter();
                        tvChangeIdiomDialog.setVisibility(View.VISIBLE);
                        tvChangeIdiomDialog.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvChangeIdiomDialog.setVisibility(View.GONE);
                            }
                        }, 5000);
                    }
                }
            });
        }
    };


    /**
     * Scheduled on a Timer thread; run posts its body to bannerAdHandler. The posted body returns
     * when the activity is not alive or isVisble is false.
     */
    private class BannerAdTask extends TimerTask {
        @Override
        public void run() {
            bannerAdHandler.post(new Runnable() {
                @Override
                public void run() {
                    TLog.i(TAG, "BannerAdTask lottery run!!!");
                    if (!ContextUtil.activityIsAlive(GuessIdiomActivity.this) || !isVisble) {
                        return;
                    }
                }
            });
        }
    }

    /**
     * Cancelled and set to null in onDestroy.
     */
    private Timer bannerAdTimer = null;
    private BannerAdTask bannerAdTask = null;
    private Handler bannerAdHandler = null;
    private RelativeLayout bannerADContainer;

    private void showBannerAd() {
        bannerADContainer = (RelativeLayout) findViewById(R.id.bottomBannerAd);
        ImageView adImage = (ImageView) bannerADContainer.findViewById(R.id.ad_image);
        FrameLayout adVideo = (FrameLayout) bannerADContainer.findViewById(R.id.ad_video);
        TextView adTitle = (TextView) bannerADContainer.findViewById(R.id.ad_title);
        TextView adText = (TextView) bannerADContainer.findViewById(R.id.ad_text);
        TextView adLabel = (TextView) bannerADContainer.findViewById(R.id.ad_label);
    }


    /**
     * True while the +15s shake is running. It guards both shakeErrorAnim overloads against
     * starting the shake twice, and it is cleared wherever the animation is cleared.
     */
    private boolean isAdd15STimeAnimation = false;

    /**
     * One presenter for each reward: +15s, change idiom and hint. Each onAdClose grants its reward
     * through the same method as the no-ad path, and all three are destroyed in onDestroy.
     */
    private RewardAdPresenter mAddTimeAdPresenter;
    private RewardAdPresenter mGuessChangeAdPresenter;
    private RewardAdPresenter mGuessHintAdPresenter;

    private void initAddTimeAd() {
        mAddTimeAdPresenter = new RewardAdPresenter(this, AdConstants.AD_GUESS_IDIOM_REWARD_TU, new AdPresenterAdapter() {
            @Override
            public void onAdClose() {
                processAddTimeVideoClose();
            }
        });
    }

    /**
     * Raises the value the handler subtracts elapsed seconds from: with 13 s elapsed, 21 - 13 = 8
     * becomes 36 - 13 = 23. It then resumes the timer that add15Click paused.
     */
    private void processAddTimeVideoClose() {
        allTime += 15;
        startTimer();
    }

    /**
     * Any running progress animator loses its listeners and is cancelled first, so a new combo
     * restarts the bar instead of running two animators at once. Zero hides the badge. Three or
     * more also plays the light animation. Levels above 10 show a bar that fills from 0 to 100
     * over 5000 ms.
     */
    private void updateCombo(int comboCount) {
        if (mProgressBarAnimator != null) {
            mProgressBarAnimator.removeAllUpdateListeners();
            mProgressBarAnimator.removeAllListeners();
            mProgressBarAnimator.cancel();
        }
        if (comboCount == 0) {
            mCombCl.setVisibility(View.GONE);
            mCombCountIv.setVisibility(View.GONE);
        } else {
            if (comboCount >= 3) {
                mLightLottie.setVisibility(View.VISIBLE);
                mLightLottie.playAnimation();
            } else {
                mLightLottie.setVisibility(View.GONE);
            }

            mCombCl.setVisibility(View.VISIBLE);
            mCombCountIv.setVisibility(View.VISIBLE);

            mProgressBar.setProgress(0);
            AnimationUtil.startScaleForCombo(mCombCountIv);
            // Example: mLevel 12 shows the timed bar, while mLevel 10 hides it.
            if (mLevel > 10) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBarAnimator = ValueAnimator.ofInt(0, 100);
                mProgressBarAnimator.setDuration(5000);
                mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int i = (int) valueAnimator.getAnimatedValue();
                        if (mProgressBar != null) {
                            mProgressBar.setProgress(i);
                        }
                    }
                });
                mProgressBarAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                mProgressBarAnimator.start();
            } else {
                mProgressBar.setVisibility(View.GONE);
            }

            // Example: comboCount 9 shows banner mComboIdiom[3] and count image mComboCount[8].
            switch (comboCount) {
                case 1:
                    mCombIdiomIv.setImageResource(mComboIdiom[0]);
                    mCombCountIv.setImageResource(mComboCount[0]);
                    break;
                case 2:
                    mCombIdiomIv.setImageResource(mComboIdiom[0]);
                    mCombCountIv.setImageResource(mComboCount[1]);
                    break;
                case 3:
                    mCombIdiomIv.setImageResource(mComboIdiom[1]);
                    mCombCountIv.setImageResource(mComboCount[2]);
                    break;
                case 4:
                    mCombIdiomIv.setImageResource(mComboIdiom[1]);
                    mCombCountIv.setImageResource(mComboCount[3]);
                    break;
                case 5:
                    mCombIdiomIv.setImageResource(mComboIdiom[2]);
                    mCombCountIv.setImageResource(mComboCount[4]);
                    break;
                case 6:
                    mCombIdiomIv.setImageResource(mComboIdiom[2]);
                    mCombCountIv.setImageResource(mComboCount[5]);
                    break;
                case 7:
                    mCombIdiomIv.setImageResource(mComboIdiom[2]);
                    mCombCountIv.setImageResource(mComboCount[6]);
                    break;
                case 8:
                    mCombIdiomIv.setImageResource(mComboIdiom[3]);
                    mCombCountIv.setImageResource(mComboCount[7]);
                    break;
                case 9:
                    mCombIdiomIv.setImageResource(mComboIdiom[3]);
                    mCombCountIv.setImageResource(mComboCount[8]);
                    break;
                case 10:
                    mCombIdiomIv.setImageResource(mComboIdiom[3]);
                    mCombCountIv.setImageResource(mComboCount[9]);
                    break;
                case 11:
                    mCombIdiomIv.setImageResource(mComboIdiom[4]);
                    mCombCountIv.setImageResource(mComboCount[10]);
                    break;
                case 12:
                    mCombIdiomIv.setImageResource(mComboIdiom[4]);
                    mCombCountIv.setImageResource(mComboCount[11]);
                    break;
                case 13:
                    mCombIdiomIv.setImageResource(mComboIdiom[5]);
                    mCombCountIv.setImageResource(mComboCount[12]);
                    break;
                case 14:
                    mCombIdiomIv.setImageResource(mComboIdiom[5]);
                    mCombCountIv.setImageResource(mComboCount[13]);
                    break;
                case 15:
                    mCombIdiomIv.setImageResource(mComboIdiom[5]);
                    mCombCountIv.setImageResource(mComboCount[14]);
                    break;
                case 16:
                    mCombIdiomIv.setImageResource(mComboIdiom[5]);
                    mCombCountIv.setImageResource(mComboCount[15]);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every branch hides the guide text and shows the hint prop, so neither the level nor the
     * preference read changes the result.
     */
    private void showOrHideGuide() {
        // 所有引导文案隐藏，显示提示按钮
        if (mLevel == 1) {
            if (PrefUtil.getKeyBoolean("KEY_SHOW_GUIDE_MSG", true)) {
                mGuideMessage.setVisibility(View.GONE);
                mHintProp.setVisibility(View.VISIBLE);
            } else {
                mGuideMessage.setVisibility(View.GONE);
                mHintProp.setVisibility(View.VISIBLE);
            }
        } else {
            mGuideMessage.setVisibility(View.GONE);
            mHintProp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One RemindListener instance shared by the hint prop and the remind tip.
     */
    View.OnClickListener remindListener = new RemindListener(this);

    private View.OnClickListener changeListner = new CustomClickListener() {
        @Override
        protected void onSingleClick(View v) {
            changeClick();
        }
    };

    /**
     * Shows "+" when getPropStorage(3) is zero or less, otherwise the count capped at 99 (120
     * shows "99"). It runs again after each stored hint is spent.
     */
    private void renderHintProp() {
        int mHintStorageCount = GuessIdiomPropsCountHelper.getInstance().getPropStorage(3);
        if (mHintCount != null) {
            if (mHintStorageCount <= 0) {
                mHintCount.setText("+");
            } else {
                mHintCount.setText(String.valueOf(Math.min(mHintStorageCount, 99)));
            }
        }
    }

    /**
     * Shows "+" when getPropStorage(2) is zero or less, otherwise the count capped at 99. It runs
     * again after each stored change is spent.
     */
    private void renderReplaceItemHintProp() {
        int replaceItemHintStorageCount = RepalceIdiomCountHelper.getInstance().getPropStorage(2);
        int replaceItem = replaceItemHintStorageCount;
        if (gradientTextView != null) {
            if (replaceItem <= 0) {
                gradientTextView.setText("+");
            } else {
                gradientTextView.setText(String.valueOf(Math.min(replaceItem, 99)));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the +15s shake and restores the timer colour, so the animation and flag are left
        // in a matching state.
        if (add15STime != null) {
            add15STime.clearAnimation();
            isAdd15STimeAnimation = false;
        }
        if (mTimerTextView != null) {
            mTimerTextView.resetColor();
        }

        if (bannerAdTimer != null) {
            bannerAdTimer.cancel();
            bannerAdTimer = null;
        }

        if (bannerAdTask != null) {
            bannerAdTask.cancel();
            bannerAdTask = null;
        }

        // The manager is paused and recycled, then set to null so that any later callback's null
        // checks skip it.
        if (mGameManager != null) {
            mGameManager.pauseTimer();
            mGameManager.recycle();
            mGameManager = null;
        }
        if (mLightLottie != null) {
            mLightLottie.cancelAnimation();
        }
        // Goes through a fresh array of the three presenters and skips any that is null.
        for (RewardAdPresenter presenter : new RewardAdPresenter[]{mAddTimeAdPresenter, mGuessChangeAdPresenter, mGuessHintAdPresenter}) {
            if (presenter != null) {
                presenter.onDestroy();
            }
        }
    }

    /**
     * Skipped when the activity is not alive; otherwise the dialog's onStart starts the game
     * timer.
     */
    private void showGuessIdiomDialog() {
        if (ContextUtil.activityIsAlive(this)) {
            mStartDialog = new GuessIdiomDialog(this, mServerDate);
            mStartDialog.show();

            mStartDialog.setOnClickListener(new GuessIdiomDialog.OnClickListener() {
                @Override
                public void onStart() {
                    if (mTimerHandler != null && mGameManager != null) {
                        mGameManager.startGameTimer(mTimerHandler);
                    }
                }
            });
        }
    }

    /**
     * Records the stat before the default back handling, then opens home, the same as the
     * on-screen back button.
     */
    @Override
    public void onBackPressed() {
        StatRecorder.record(StatConstants.MATRIX_PATH, "click_back_btn", mGameManager.getmLevel());
        super.onBackPressed();
        IntentUtils.goToHome(this, true, false);
    }


    /**
     * Below 16 seconds, starts the shake once, guarded by the flag, and also plays the timer's
     * scale effect. At 16 or above, a running shake is stopped and the timer colour reset.
     * Example: rest 10 with no shake starts it, and rest 20 while shaking clears it.
     */
    public void shakeErrorAnim(int rest) {
        if (rest < 16) {
            if (isAdd15STimeAnimation) {
                return;
            }
            isAdd15STimeAnimation = true;
        } else if (rest >= 16) {
            if (isAdd15STimeAnimation) {
                add15STime.clearAnimation();
                mTimerTextView.resetColor();
                isAdd15STimeAnimation = false;
            }
        }

        if (isAdd15STimeAnimation) {
            // Moves from 0 to 8 px and back in each 200 ms cycle (CycleInterpolator 1.0), and
            // repeats until clearAnimation.
            TranslateAnimation animation = new TranslateAnimation(0, 8, 0, 0);
            animation.setInterpolator(new CycleInterpolator(1.0f));
            animation.setDuration(200);
            animation.setRepeatCount(-1);
            animation.setRepeatMode(ValueAnimator.INFINITE);
            add15STime.startAnimation(animation);
            mTimerTextView.scaleAnimation();
        }


    }

    /**
     * Starts the same shake without the timer effect, posted to the button's queue. The flag is
     * set only when the posted runnable runs, so the early return applies only after that point.
     */
    public void shakeErrorAnim() {
        if (isAdd15STimeAnimation) {
            return;
        }
        add15STime.post(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation animation = new TranslateAnimation(0, 8, 0, 0);
                animation.setInterpolator(new CycleInterpolator(1.0f));
                animation.setDuration(200);
                animation.setRepeatCount(-1);
                animation.setRepeatMode(ValueAnimator.INFINITE);
                add15STime.startAnimation(animation);
                isAdd15STimeAnimation = true;
            }
        });
    }

    /**
     * Handles the change-idiom button. It debounces the guide button for 800 ms, hides the change
     * tip, shows a retry dialog when offline and ignores taps until data has loaded. It then
     * spends a stored change; with none stored, it pauses the timer and grants the change after a
     * reward video, or at once when ads are off.
     */
    private void changeClick() {
        if (mGameManager != null) {
            mGameManager.setDurationNoPlay(true);
        }
        // Hides the change-idiom tip that longTimeNoTime may have shown.
        tvChangeIdiomDialog.setVisibility(View.GONE);
        SoundManager.getSoundManager().playClickEnter();
        mGuideBtn.setEnabled(false);
        mGuideBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ContextUtil.activityIsAlive(GuessIdiomActivity.this)) {
                    return;
                }
                mGuideBtn.setEnabled(true);
            }
        }, 800);

        if (!NetworkUtil.isConnected(this)) {
            NetErrorDialog errorDialog = new NetErrorDialog(this);
            errorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                @Override
                public void onCancel() {
                    if (errorDialog.isShowing()) {
                        errorDialog.dismiss();
                    }
                }

                @Override
                public void onReconnect() {
                    changeClick();
                }
            });
            errorDialog.show();
            return;
        }

        if (!mGameManager.isInitSuccess()) {
            return;
        }
        // Recorded before choosing between a stored prop and a video, so both paths log the tap.
        StatRecorder.record(StatConstants.MATRIX_PATH_GUESS, "click_change_idiom_button", mGameManager.getmLevel() + 1 + "");

        // A stored change is spent without pausing the timer, and the counter is redrawn after the
        // count drops.
        if (RepalceIdiomCountHelper.getInstance().getPropStorage(2) > 0) {
            if (mGameManager != null) {
                mGameManager.changeIdiom();
                RepalceIdiomCountHelper.getInstance().useOneProp(2);
                renderReplaceItemHintProp();
            }
        } else {

            Toast.makeText(this, "看完一小段视频，即可领取奖励哦", Toast.LENGTH_LONG).show();
            pauseTimer();
            if (!IdiomHeroEntry.shouldShowAd()) {
                processGuessChangeVideoClose();
            } else {
                mGuessChangeAdPresenter.startRewardAD();
            }
        }
    }

    /**
     * Hint counterpart of changeClick, using the same debounce, offline retry and load check on
     * mHintProp. It fills one answer from a stored hint, or pauses the timer and hands the hint to
     * processVideoClose after a reward video, or at once when ads are off.
     */
    final void remindClick() {
        if (mGameManager != null) {
            mGameManager.setDurationNoPlay(true);
        }
        tvRemindDialog.setVisibility(View.GONE);
        mHintProp.setEnabled(false);
        SoundManager.getSoundManager().playClickEnter();
        mHintProp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ContextUtil.activityIsAlive(GuessIdiomActivity.this)) {
                    return;
                }
                mHintProp.setEnabled(true);
            }
        }, 800);

        if (!NetworkUtil.isConnected(this)) {
            NetErrorDialog errorDialog = new NetErrorDialog(this);
            errorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                @Override
                public void onCancel() {
                    if (errorDialog.isShowing()) {
                        errorDialog.dismiss();
                    }
                }

                @Override
                public void onReconnect() {
                    remindClick();
                }
            });
            errorDialog.show();
            return;
        }

        if (!mGameManager.isInitSuccess()) {
            return;
        }
        StatRecorder.record(StatConstants.MATRIX_PATH_GUESS, "click_remind_button", mGameManager.getmLevel() + 1 + "");

        // Spends one stored hint and redraws the counter; the timer keeps running on this path.
        if (GuessIdiomPropsCountHelper.getInstance().getPropStorage(3) > 0) {
            if (mGameManager != null) {
                mGameManager.fillAnswer();
                GuessIdiomPropsCountHelper.getInstance().useOneProp(3);
                renderHintProp();
            }
        } else {

            Toast.makeText(this, "看完一小段视频，即可领取奖励哦", Toast.LENGTH_LONG).show();

            pauseTimer();
            if (!IdiomHeroEntry.shouldShowAd()) {
                processVideoClose();
            } else {
                mGuessHintAdPresenter.startRewardAD();
            }
        }
    }

    // Each prop's reward video: closing it runs the same step as the no-ad path.
    private void initGuessChangeAd() {
        mGuessChangeAdPresenter = new RewardAdPresenter(this, AdConstants.AD_GUESS_IDIOM_REWARD_TU, new AdPresenterAdapter() {
            @Override
            public void onAdClose() {
                processGuessChangeVideoClose();
            }
        });
    }

    private void initGuessHintAd() {
        mGuessHintAdPresenter = new RewardAdPresenter(this, AdConstants.AD_GUESS_IDIOM_REWARD_TU, new AdPresenterAdapter() {
            @Override
            public void onAdClose() {
                processVideoClose();
            }
        });
    }

}
