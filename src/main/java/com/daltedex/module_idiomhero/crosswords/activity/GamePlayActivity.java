/*
 * Runs one crossword idiom level. The activity reads the level number from its intent, builds the
 * views, and hands the board and answer grid to a GamePlayManager. The manager reports combo
 * changes and guide dismissal back through a GamePlayListener. Timer ticks reach the screen
 * through mTimerHandler; the timer is paused in onPause and while the guide dialog is open, and is
 * started from onResume when no target dialog is showing, or when one is dismissed. Hint props are
 * counted through GamePropsCountHelper, refilled by a reward ad or a direct grant, and spent by
 * HintPropClickListener, while skin changes arrive over EventBus and a LiveEventBus
 * "msg_finish_level" signal clears the board.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_idiomhero.common.CustomClickListener;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.GamePlayListener;
import com.daltedex.module_idiomhero.crosswords.GamePlayManager;
import com.daltedex.module_idiomhero.crosswords.dialog.TargetDialog;
import com.daltedex.module_idiomhero.crosswords.fragment.SkinStatusManager;
import com.daltedex.module_idiomhero.crosswords.layout.WordMapGridLayout;
import com.daltedex.module_idiomhero.crosswords.livedata.ChangeSkinEvent;
import com.daltedex.module_idiomhero.crosswords.livedata.LiveEventBus;
import com.daltedex.module_idiomhero.crosswords.title.TitleManager;
import com.daltedex.module_idiomhero.crosswords.utils.BenefitHelper;
import com.daltedex.module_idiomhero.crosswords.view.GradientTextView;
import com.daltedex.module_idiomhero.crosswords.view.StrokeGradientColorFontTextView;
import com.daltedex.module_idiomhero.crosswords.view.TimeProgressbar;
import com.daltedex.module_idiomhero.manager.GamePropsCountHelper;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.AnimationUtil;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.DateUtil;
import com.daltedex.module_idiomhero.utils.IntentUtils;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GamePlayActivity extends FullScreenBaseAppCompatActivity {

    /**
     * Intent extra holding the level number; initView falls back to 1 when it is absent.
     */
    public static final String EXTRA_LEVEL = "EXTRA_LEVEL";

    private final static String TAG = "GamePlay";

    /**
     * Message what
     */
    private static final int MESSAGE_TIMER = 1;
    /**
     * Current level, read again from the intent on every initView: the skin unlocks above 5, the
     * combo countdown shows above 10, and only level 1 can show the guide message.
     */
    private int mLevel;
    /**
     * Result of GamePlayManager.initData; when false the board, answer grid and listener are never
     * wired, though sounds, stats and the target dialog still run.
     */
    private boolean initSuccess;


    private ImageView mBackBtn;
    private ImageView mGuideBtn;

    private WordMapGridLayout mGameLand;
    private GridView mAnswerGrid;

    private StrokeGradientColorFontTextView mTimerTextView;
    /**
     * Package-private, like mGameManager and rewardAdPresenter, so HintPropClickListener in this
     * package can reach it.
     */
    RelativeLayout mHintProp;
    private ImageView mHintIconIv;
    private GradientTextView mHintCount;
    private ConstraintLayout mCombCl;
    private ImageView mCombIdiomIv;
    private ImageView mCombCountIv;
    private TimeProgressbar mProgressBar;

    private TextView mGuideMessage;
    GamePlayManager mGameManager;
    RewardAdPresenter rewardAdPresenter;
    private ValueAnimator mProgressBarAnimator;
    /**
     * Latest target dialog shown; onResume checks it so the timer is not started while one is
     * still on screen.
     */
    private Dialog mTargetDialog;

    private FrameLayout mTianZiBlock;
    private RelativeLayout mXuanZiBlock;
    private ImageView mTipsIcon;
    private ImageView mSkinIv;
    private LottieAnimationView mUnlockSkin;
    private LottieAnimationView mSkinIconLottie;


    /**
     * Six combo title images; updateCombo picks one per band of combo counts, from index 0 for
     * counts 1–2 up to index 5 for counts 13–16.
     */
    private int[] mComboIdiom = new int[]{
            R.drawable.idiom_combo_lj,
            R.drawable.idiom_combo_ygzq,
            R.drawable.idiom_combo_srpz,
            R.drawable.idiom_combo_mylz,
            R.drawable.idiom_combo_xyls,
            R.drawable.idiom_combo_hcll,
    };

    /**
     * Sixteen combo number images, indexed by count minus one, so only counts 1 to 16 have an
     * image.
     */
    private int[] mComboCount = new int[]{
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

    /**
     * Main-looper handler passed to GamePlayManager.startGameTimer; the MESSAGE_TIMER messages it
     * receives update the timer text.
     */
    private Handler mTimerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TLog.e("joewu", "onCreate");
        super.onCreate(savedInstanceState);
        // initView has to run first: it sets mLevel from the intent and finds the board and answer
        // views that initData, initGameLand and initAnswerGrid use below.
        initView();

        // 计时器
        mTimerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_TIMER:
                        // obj must hold a Long; the cast unboxes it before DateUtil formats it for
                        // the timer text.
                        long gameTimer = (long) msg.obj;
                        // A tick that arrives after the activity is gone is dropped instead of
                        // touching the view.
                        if (ContextUtil.activityIsAlive(GamePlayActivity.this) && mTimerTextView != null) {
                            // 更新计时显示
                            mTimerTextView.setText(DateUtil.getTimerTextForGame(gameTimer));
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // 创建Manager
        mGameManager = new GamePlayManager(this);
        // 初始化Manager数据
        initSuccess = mGameManager.initData(mLevel);
        // gamePlayListener is non-null here although it is declared below onCreate, because field
        // initializers run during construction, before any lifecycle method.
        if (initSuccess) {
            // 初始化游戏区域
            mGameManager.initGameLand(mGameLand);
            // 初始化答案区域
            mGameManager.initAnswerGrid(mAnswerGrid);
            // 监听游戏进行状态
            mGameManager.setGamePlayListener(gamePlayListener);
        }
        SoundManager.getSoundManager().playEnterGame();
        StatRecorder.record(StatConstants.MATRIX_PATH, "key_show_game_page", 1);
        // Bound to this activity's lifecycle; a true value removes every view from the board and
        // hides the timer, while false or null does nothing.
        LiveEventBus.get().with("msg_finish_level", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    if (mGameLand != null) {
                        mGameLand.removeAllViews();
                    }
                    mTimerTextView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // greenrobot EventBus throws on a second register of the same subscriber, so the check
        // keeps repeated registration from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(GamePlayActivity.this);
        }

        // Reward ad for an extra hint: of all the callbacks only onAdClose acts, granting one prop
        // of id 1 (with 101 as the second argument) and refreshing the shown count.
        rewardAdPresenter = new RewardAdPresenter(this, AdConstants.AD_ADD_PROP_REWARD_TU, new IRewardPopListener() {
            @Override
            public void onAdDisable() {

            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onFetchAdSuccess(IMaterial material) {

            }

            @Override
            public void onFetchAdFailed() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onAdClose() {
                GamePropsCountHelper.getInstance().sendAwardProp(1, 101);
                renderHintProp();
            }

            @Override
            public void onReward() {

            }
        });
        // mGameManager is always set by now, so the dialog depends only on the promotion map; when
        // that map is null no dialog is made, mTargetDialog stays null and onResume starts the
        // timer directly.
        if (mGameManager != null && TitleManager.getInstance().getPromotionLevelArr() != null) {
            HashMap<Integer, Boolean> promoteLevels = TitleManager.getInstance().getPromotionLevelArr();
            // Arguments are the manager's pass limit, true, whether mLevel is a key of the
            // promotion map, and the level; the guide button passes false and false instead.
            mTargetDialog = new TargetDialog(GamePlayActivity.this, mGameManager.getPassLimit(), true,
                    promoteLevels.containsKey(mLevel), mLevel);
            if (ContextUtil.activityIsAlive(this) && mTargetDialog != null) {
                mTargetDialog.show();
                // Dialog.show has already marked the dialog as showing, so the following onResume
                // skips the timer and this listener is what starts the first run.
                mTargetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mTimerHandler != null && mGameManager != null) {
                            mGameManager.startGameTimer(mTimerHandler);
                        }
                    }
                });
            }
        }
        BenefitHelper.setBackFromLevel(true);
    }

    /**
     * Called on the main thread for every posted ChangeSkinEvent; the event's content is ignored
     * and the skin status is read again with argument 2, the same call initView makes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeSkinEvent event) {
        int status = SkinStatusManager.getInstance().getStatus(2);
        updateSkin(status);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate or onNewIntent the target dialog is usually showing,
        // so the start is left to its dismiss listener; later resumes, or no dialog at all, start
        // the timer here.
        if (mTargetDialog == null || !mTargetDialog.isShowing()) {
            if (mTimerHandler != null && mGameManager != null) {
                mGameManager.startGameTimer(mTimerHandler);
            }
        }
        SoundManager.getSoundManager().playDonePageBgm();
    }

    /**
     * 游戏进行状态监听
     */
    private GamePlayListener gamePlayListener = new GamePlayListener() {
        @Override
        public void onComboUpdate(int count) {
            // Forwarded straight to updateCombo, where a count of 0 hides the combo panel.
            updateCombo(count);
        }

        @Override
        public void hideGuide() {
            // Only the message is hidden here; the hint button's visibility is left as
            // showOrHideGuide set it.
            if (mGuideMessage != null) {
                mGuideMessage.setVisibility(View.GONE);
            }
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        // 停止计时器
        if (mTimerHandler != null && mGameManager != null) {
            // Pausing the manager and dropping queued MESSAGE_TIMER ticks keeps the timer text
            // from moving while the activity is in the background.
            mGameManager.pauseTimer();
            mTimerHandler.removeMessages(MESSAGE_TIMER);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initView, which reads the level from getIntent(); without it
        // the previous level would be rebuilt.
        setIntent(intent);
        // Rebuilds the whole content view and a fresh manager for the new level; the handler, the
        // EventBus and LiveEventBus subscriptions and the reward presenter made in onCreate are
        // reused, not recreated.
        initView();
        mGameManager = new GamePlayManager(this);
        initSuccess = mGameManager.initData(mLevel);
        if (initSuccess) {
            // 初始化游戏区域
            mGameManager.initGameLand(mGameLand);
            // 初始化答案区域
            mGameManager.initAnswerGrid(mAnswerGrid);

            mGameManager.setGamePlayListener(gamePlayListener);
        }

        SoundManager.getSoundManager().playEnterGame();
        StatRecorder.record(StatConstants.MATRIX_PATH, "key_show_game_page", 1);
        // Same target dialog flow as onCreate: onResume runs after onNewIntent, sees the new
        // dialog showing, and leaves the timer start to its dismissal.
        if (mGameManager != null && TitleManager.getInstance().getPromotionLevelArr() != null) {
            HashMap<Integer, Boolean> promoteLevels = TitleManager.getInstance().getPromotionLevelArr();
            mTargetDialog = new TargetDialog(GamePlayActivity.this, mGameManager.getPassLimit(), true,
                    promoteLevels.containsKey(mLevel), mLevel);
            if (ContextUtil.activityIsAlive(this) && mTargetDialog != null) {
                mTargetDialog.show();
                mTargetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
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
        // Reaching any level above 5 sets the persistent skin-unlock flag; nothing in this class
        // clears it again.
        if (mLevel > 5) {
            PrefUtil.setKey("key_skin_unlock", true);
        }
        // setContentView replaces the whole layout, so every findViewById below must follow it,
        // and a second call from onNewIntent yields new view objects.
        setContentView(R.layout.activity_game_play);
        initBenefit();
        mGameLand = findViewById(R.id.game_land);
        mAnswerGrid = findViewById(R.id.answer_grid);
        mBackBtn = findViewById(R.id.back_btn);
        mGuideBtn = findViewById(R.id.guide_button);
        mTimerTextView = findViewById(R.id.level_name);
        mHintProp = findViewById(R.id.hint_prop);
        mHintIconIv = findViewById(R.id.tips_icon_iv);
        mHintCount = findViewById(R.id.hint_count);

        // The timer text starts at the formatted value for 0 before any tick arrives.
        mTimerTextView.setText(DateUtil.getTimerTextForGame(0L));
        mTimerTextView.setFontTextColor(getResources().getColor(R.color.idiom_level_name_start), getResources().getColor(R.color.idiom_level_name_end));
        mTimerTextView.setBorderColor(R.color.idiom_level_name_border);
        mTimerTextView.setVisibility(View.VISIBLE);


        // The back button goes through finish(), which this class overrides to go home first.
        mBackBtn.setOnClickListener(new GamePlayBackClickListener(this));

        mGuideMessage = findViewById(R.id.guide_message);
        SpannableString spannableString = null;
        // The guide wording depends on IdiomHeroEntry.useNew100EasyLevel().
        if (IdiomHeroEntry.useNew100EasyLevel()) {
            spannableString = new SpannableString("点击\"消\"字，补充成语");
        } else {
            spannableString = new SpannableString("点击\"到\"字，补充成语");
        }
        // The span [3, 4) covers one character: indices 0 and 1 are the two leading characters, 2
        // is the opening quotation mark and 3 the quoted character, so only that character is
        // tinted.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#507DAF")), 3, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mGuideMessage.setText(spannableString);

        // The guide button pauses the timer and drops queued ticks while a target dialog built
        // with false, false is open, then restarts the timer when it is dismissed.
        mGuideBtn.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                SoundManager.getSoundManager().playClickEnter();

                if (mGameManager != null) {
                    mGameManager.pauseTimer();
                    if (mTimerHandler != null) {
                        mTimerHandler.removeMessages(MESSAGE_TIMER);
                    }
                    mTargetDialog = new TargetDialog(GamePlayActivity.this, mGameManager.getPassLimit(), false, false, mLevel);
                    if (ContextUtil.activityIsAlive(GamePlayActivity.this) && mTargetDialog != null) {
                        mTargetDialog.show();
                        mTargetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (mTimerHandler != null && mGameManager != null) {
                                    mGameManager.startGameTimer(mTimerHandler);
                                }
                            }
                        });
                    }
                }
            }
        });

        // Needs mGuideMessage and mHintProp to have been found above.
        showOrHideGuide();

        // Shows the current hint count before the button gets its click listener.
        renderHintProp();
        mHintProp.setOnClickListener(new HintPropClickListener(GamePlayActivity.this));

        mCombCl = findViewById(R.id.combo_container);
        mCombIdiomIv = findViewById(R.id.combo_idiom);
        mCombCountIv = findViewById(R.id.combo_count);
        mProgressBar = findViewById(R.id.combo_progress);

        // The combo panel starts hidden until updateCombo receives a nonzero count.
        mCombCl.setVisibility(View.GONE);
        mCombCountIv.setVisibility(View.GONE);


        mTianZiBlock = findViewById(R.id.tianzi_block);
        mXuanZiBlock = findViewById(R.id.xuanzi_block);
        mTipsIcon = findViewById(R.id.tips_icon);
        mSkinIv = findViewById(R.id.skin_icon);
        mUnlockSkin = findViewById(R.id.skin_lock);
        mSkinIconLottie = findViewById(R.id.skin_icon_lottie);
        mGuideBtn.setVisibility(View.GONE);
        mSkinIv.setVisibility(View.GONE);
        mSkinIconLottie.setVisibility(View.GONE);
        mUnlockSkin.setVisibility(View.GONE);
        mTipsIcon.setImageResource(R.drawable.idiom_tips_2);
        mHintIconIv.setVisibility(View.VISIBLE);
        // Starts the endless wobble loop on the hint icon; it stops only once the activity is no
        // longer alive.
        startHintAnimation();
        int status = SkinStatusManager.getInstance().getStatus(2);
        // The skin is applied last because updateSkin touches the blocks, the tips icon and the
        // skin icon found just above.
        updateSkin(status);
    }

    private void initBenefit() {
        // Hides the extra row in the layout; nothing else in this class shows it again.
        LinearLayout llGamePlayMore = (LinearLayout) findViewById(R.id.ll_game_play_more);
        llGamePlayMore.setVisibility(View.GONE);
    }

    /**
     * 更新当前Combo信息
     *
     * @param count 当前连击数，0 表示隐藏
     */
    private void updateCombo(int count) {
        // Listeners are removed before cancel because cancelling a ValueAnimator also fires
        // onAnimationEnd, which would call clearCombo and wipe the combo that is replacing this
        // one.
        if (mProgressBarAnimator != null) {
            mProgressBarAnimator.removeAllUpdateListeners();
            mProgressBarAnimator.removeAllListeners();
            mProgressBarAnimator.cancel();
        }

        // A count of 0 hides the panel; counts below 0 or above 16 still show it but match no case
        // below, so the images stay as they were.
        if (count == 0) {
            mCombCl.setVisibility(View.GONE);
            mCombCountIv.setVisibility(View.GONE);
        } else {
            mCombCl.setVisibility(View.VISIBLE);
            mCombCountIv.setVisibility(View.VISIBLE);
            // Progress restarts at 0 for each new combo.
            mProgressBar.setProgress(0);

            AnimationUtil.startScaleForCombo(mCombCountIv);
            // Only above level 10 does the combo time out: the bar fills from 0 to 100 over 5000
            // ms and a natural end calls clearCombo on the manager; at level 10 or below the bar
            // is hidden and no timeout runs here.
            if (mLevel > 10) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBarAnimator = ValueAnimator.ofInt(0, 100);
                mProgressBarAnimator.setDuration(5000);
                mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        if (mProgressBar != null) {
                            mProgressBar.setProgress(value);
                        }
                    }
                });
                mProgressBarAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs only when the animation finishes on its own, since updateCombo
                        // strips the listeners before cancelling.
                        if (mGameManager != null) {
                            mGameManager.clearCombo();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                mProgressBarAnimator.start();
            } else {
                mProgressBar.setVisibility(View.GONE);
            }

            // The title image advances by band and the number image is count minus one; for
            // example, count 6 gives title index 2 and number index 5, and count 13 gives title
            // index 5 and number index 12.
            switch (count) {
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
            }
        }
    }


    /**
     * 判断是否显示指南信息
     * 若是指南信息，则隐藏道具按钮
     * 若不是指南信息，则显示道具按钮
     */
    private void showOrHideGuide() {
        // Only level 1 can show the guide; its pref defaults to true, so the message shows until
        // something stores false.
        if (mLevel == 1) {
            boolean isshow = PrefUtil.getKeyBoolean("KEY_SHOW_GUIDE_MSG", true);
            if (isshow) {
                mGuideMessage.setVisibility(View.VISIBLE);
                mHintProp.setVisibility(View.GONE);
            } else {
                mGuideMessage.setVisibility(View.GONE);
                mHintProp.setVisibility(View.VISIBLE);
            }
        } else {
            mGuideMessage.setVisibility(View.GONE);
            mHintProp.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 更新提示道具状态和数量
     */
    final void renderHintProp() {
        // Prop id 1 is the hint, the same id HintPropClickListener spends.
        int storage = GamePropsCountHelper.getInstance().getPropStorage(1);
        if (mHintCount != null) {
            // Zero or negative storage shows "+"; otherwise the count is capped for display, so 7
            // shows "7" and 150 shows "99".
            if (storage <= 0) {
                mHintCount.setText("+");
            } else {
                mHintCount.setText(String.valueOf(Math.min(storage, 99)));
            }
        }
    }

    /**
     * Status 1 selects the skin-01 drawables and any other value falls back to the default set;
     * both branches set the same tips icon.
     */
    private void updateSkin(int status) {
        if (status == 1) {
            getWindow().setBackgroundDrawableResource(R.drawable.idiom_dati_bg_skin_01);
            mTianZiBlock.setBackgroundResource(R.drawable.idiom_skin_tianzi_bg);
            mXuanZiBlock.setBackgroundResource(R.drawable.idiom_skin_xuanzi_bg);
            mTipsIcon.setImageResource(R.drawable.idiom_tips_2);
            mGuideBtn.setImageResource(R.drawable.idiom_dati_rules_skin_01);
            mBackBtn.setImageResource(R.drawable.idiom_back_home_skin_01);
            mSkinIv.setImageResource(R.drawable.idiom_dati_skin_skin_01);
        } else {
            getWindow().setBackgroundDrawableResource(R.drawable.idiom_hero_bg_dark);
            mTianZiBlock.setBackgroundResource(R.drawable.idiom_tianzi_bg);
            mXuanZiBlock.setBackgroundResource(R.drawable.idiom_xuanzi_bg);
            mTipsIcon.setImageResource(R.drawable.idiom_tips_2);
            mGuideBtn.setImageResource(R.drawable.idiom_guanqia_rules);
            mBackBtn.setImageResource(R.drawable.idiom_back_home);
            mSkinIv.setImageResource(R.drawable.idiom_skin_play);
        }
    }

    /**
     * Rotates the hint icon from 6° to −11° around its bottom centre (pivot 0.5, 1.0 of its own
     * size).
     */
    private void startHintAnimation() {
        float fromDegrees = 6;
        float toDegree = -11;
        float px = 0.5f;
        float py = 1f;
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegree, Animation.RELATIVE_TO_SELF,
                px, Animation.RELATIVE_TO_SELF, py);
        // A repeat count of 5 with REVERSE gives six 100 ms swings, 600 ms back and forth, before
        // onAnimationEnd.
        rotateAnimation.setRepeatCount(5);
        rotateAnimation.setDuration(100);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setAnimationListener(new com.daltedex.dialer.base.ui.AnimationUtil.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mHintIconIv.clearAnimation();

                // After a 2000 ms pause the wobble restarts, so one cycle takes 2.6 s and repeats
                // until the activity is not alive.
                mHintIconIv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ContextUtil.activityIsAlive(GamePlayActivity.this)) {
                            startHintAnimation();
                        }
                    }
                }, 2000);
            }
        });
        mHintIconIv.startAnimation(rotateAnimation);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in onCreate.
        if (rewardAdPresenter != null) {
            rewardAdPresenter.onDestroy();
        }

        if (mGameManager != null) {
            mGameManager = null;
        }
        // Pairs with the guarded register in onCreate so the destroyed activity receives no more
        // ChangeSkinEvent posts.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(GamePlayActivity.this);
        }
    }

    @Override
    public void finish() {
        // Every finish, from the back button or elsewhere, first navigates home through
        // IntentUtils.goToHome before closing.
        IntentUtils.goToHome(this, true, false);
        super.finish();
    }
}
