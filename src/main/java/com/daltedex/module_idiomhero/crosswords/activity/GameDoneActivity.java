/*
 * Shows the result screen after a level. It reads the level number and a PassLimit from the
 * intent, then draws the stars, task goals and pass or fail artwork. For a passed level it uploads
 * the level and may grant coins. Database work runs on a shared executor and returns to the UI
 * through a main-thread Handler, while hp results arrive in ApiService callbacks and flow through
 * initUserHp into setupTicketData. That method drives the countdown, the extra-ticket dialog and
 * the red packet dialog. Three click listeners in the same package read and write its
 * package-private fields.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.base.tplog.TLog;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.listener.IAdListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_idiomhero.commercial.ads.view.AdContainer;
import com.daltedex.module_idiomhero.commercial.ads.view.AdCustomMaterialView;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.coin.CoinManager;
import com.daltedex.module_idiomhero.crosswords.coin.NetCoinStatus;
import com.daltedex.module_idiomhero.crosswords.data.PassLimit;
import com.daltedex.module_idiomhero.crosswords.db.AppDatabase;
import com.daltedex.module_idiomhero.crosswords.db.LevelStarDao;
import com.daltedex.module_idiomhero.crosswords.db.LevelStartEntity;
import com.daltedex.module_idiomhero.crosswords.db.PrizeLogDao;
import com.daltedex.module_idiomhero.crosswords.db.PrizeLogEntity;
import com.daltedex.module_idiomhero.crosswords.dialog.GetExtraTicketDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.GetExtraTicketDoubleDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.LoadingDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.LotteryRedPacketDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.NetErrorDialog;
import com.daltedex.module_idiomhero.crosswords.livedata.LiveEventBus;
import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLevelUploadInfo;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.crosswords.pet.PetManager;
import com.daltedex.module_idiomhero.crosswords.title.TitleManager;
import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;
import com.daltedex.module_idiomhero.crosswords.view.GradientTextView;
import com.daltedex.module_idiomhero.crosswords.view.task.TaskView;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.AnimationUtil;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.DensityUtil;
import com.daltedex.module_idiomhero.utils.ExecutorServiceManager;
import com.daltedex.module_idiomhero.utils.GlideRoundTransform;
import com.daltedex.module_idiomhero.utils.IntentUtils;
import com.daltedex.module_idiomhero.utils.MagicPieceHelper;
import com.daltedex.module_idiomhero.utils.TicketTimeCountManager;
import com.daltedex.permission.utils.ScreenSizeUtil;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.List;
import java.util.Random;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GameDoneActivity extends FullScreenBaseAppCompatActivity {

    public static final String TAG = "GameDoneActivity";
    /**
     * Intent keys: DONE_LEVEL carries the finished level number, IDIOM_LIST a string list, and
     * EXTRA_PASS_LIMIT the parcelable PassLimit that decides pass state, goals and stars.
     */
    public static final String DONE_LEVEL = "done_level";
    public static final String IDIOM_LIST = "idiom_list";
    public static final String EXTRA_PASS_LIMIT = "extra_pass_limit";
    private ConstraintLayout mIdiomBgCl;
    private ImageView mSuccessIv;
    private FrameLayout mLightLottie;
    private ImageView mIdiomFinishFont;
    private ImageView mLeftStar;
    private ImageView mMiddleStar;
    private ImageView mRightStar;
    private LinearLayout mRewardContainer;
    private LinearLayout mNormalRewardContainer;
    private ImageView mBack;
    private TextView mCoinTv;
    private TextView mNormalCoinTv;
    /**
     * Level just played; it defaults to 1 when the intent lacks it and stays 0 when there is no
     * intent at all.
     */
    private int mDoneLevel;
    private List<String> mIdiomList;
    /**
     * Package-private so NextClickListener can lock and unlock it around the hp request and
     * useUserHp can anchor the ticket animation to it.
     */
    ImageView mNextLevel;
    /**
     * Pulse animations kept so the click listeners and setupTicketData can cancel them; each stays
     * null when its pulse was never started.
     */
    ScaleAnimation mNextScaleAnim;
    ScaleAnimation mBackScaleAnim;
    ScaleAnimation mGainScaleAnim;
    private PassLimit mPassLimit;
    private TaskView mTaskView;
    /**
     * Goal texts for PassLimit indices 0, 1 and 2, shown in the task view beside the matching
     * isPassLow, isPassMiddle and isPassHigh flags.
     */
    private String mPassLow;
    private String mPassMiddle;
    private String mPassHigh;
    private int mPassStarCount;
    private LevelStartEntity mLevelStarEntry;
    private AppDatabase mAppDataBase;
    private LevelStarDao mLevelStarDao;
    /**
     * Null until the first successful hp query; NextClickListener treats null as a network failure
     * and offers a reconnect.
     */
    UserHpModel currentUserHp;
    private ViewGroup mTicketContainer;
    private ImageView mGainTicketIv;
    private GradientTextView mCountDownTv;
    private GradientTextView mTicketTv;
    private ImageView mTicketIv;
    private LoadingDialog loadingDialog;
    private TicketTimeCountManager ticketTimer;
    /**
     * Written by every hp callback: true after a success, false after an error.
     */
    private boolean isNetWorkingOK = false;
    /**
     * Holds the level upload subscription so onDestroy can cancel it.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();
    private AdCustomMaterialView adCustomMaterialView;
    private AdContainer mAdContainer;
    /**
     * Ad currently on screen; it is destroyed when a newer one is fetched, so only one is held.
     */
    private IEmbeddedMaterial mMaterial;
    private EmbededAdPresenter embededAdPresenter;
    /**
     * False unless a PassLimit arrived and reports the level passed; initView sets it, so onCreate
     * reads it only after initView.
     */
    private boolean isPass;
    /**
     * Written on the executor thread by the prize log lookup in initView.
     */
    private boolean hasGetReward;
    private PrizeLogDao prizeLogDao;
    private PrizeLogEntity prizeLogEntity;
    private Handler mHandler;
    private boolean isPassLow;
    private boolean isPassMiddle;
    private boolean isPassHigh;
    /**
     * True from onCreate until the extra-ticket dialog has been offered or the player taps next or
     * home, so hp refreshes after that cannot bring the dialog back.
     */
    boolean couldShowExtraTicket;
    /**
     * Set when the red packet dialog is shown, so each activity instance shows it at most once.
     */
    private boolean isShowRedPacket = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_done);
        // initView must run before initSteamAd, which needs mAdContainer, and before the isPass
        // checks below, since initView derives isPass from the PassLimit.
        Intent intent = getIntent();
        if (intent != null) {
            mDoneLevel = intent.getIntExtra(DONE_LEVEL, 1);
            mIdiomList = intent.getStringArrayListExtra(IDIOM_LIST);
            mPassLimit = intent.getParcelableExtra(EXTRA_PASS_LIMIT);
            initView();
            mAdContainer = findViewById(R.id.ad_view_container);
            initSteamAd();
        }
        initBenefit();
        SoundManager.getSoundManager().playChallengeSuccess();
        // Records pass state; with no intent this is always false.
        StatRecorder.record(StatConstants.MATRIX_PATH, "key_show_done", isPass);
        couldShowExtraTicket = true;
        // Fetches hp without a loading dialog; the result lands in initUserHp, which may then open
        // the extra-ticket dialog permitted just above.
        getUserHP(false);
        // Only passed levels are uploaded to the server.
        if (isPass) {
            uploadLevel();
        }
    }

    /**
     * Hides the extra-play block in every case.
     */
    private void initBenefit() {
        LinearLayout llContainer = findViewById(R.id.ll_game_play_more);
        llContainer.setVisibility(View.GONE);
    }

    /**
     * Binds views, derives pass state and stars, starts the database work for stars and rewards,
     * picks pass or fail artwork and wires the three click listeners.
     */
    private void initView() {
        mIdiomBgCl = findViewById(R.id.idiom_cl);
        mTaskView = findViewById(R.id.task_view);
        mTicketContainer = findViewById(R.id.ticket_container);
        mGainTicketIv = findViewById(R.id.ticket_gain);
        mSuccessIv = findViewById(R.id.idiom_finish);
        mLightLottie = findViewById(R.id.lottie_light);
        mIdiomFinishFont = findViewById(R.id.idiom_finish_font);
        mLeftStar = findViewById(R.id.start_light_1);
        mMiddleStar = findViewById(R.id.start_light_2);
        mRightStar = findViewById(R.id.start_light_3);
        mNextLevel = findViewById(R.id.next);
        mRewardContainer = findViewById(R.id.rewardcon);
        mNormalRewardContainer = findViewById(R.id.normalreward);
        mCoinTv = findViewById(R.id.icon_text);
        mNormalCoinTv = findViewById(R.id.normal_icon_text);
        // Created on the main thread, so showReward always runs there and may touch views. It exists
        // before the reward check below can post to it from the background.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 1 is handled; the reward lookup below posts it.
                if (msg.what == 1) {
                    showReward(isPass, mDoneLevel);
                }
            }
        };
        // Without a PassLimit, pass state stays false, goal strings stay null and the star count
        // stays 0, so all stars show grey and no star or reward row is touched.
        if (mPassLimit != null) {
            isPass = mPassLimit.isPassed();
            mPassLow = mPassLimit.getLimitString(0);
            mPassMiddle = mPassLimit.getLimitString(1);
            mPassHigh = mPassLimit.getLimitString(2);
            isPassLow = mPassLimit.isLimitFinish(0);
            isPassMiddle = mPassLimit.isLimitFinish(1);
            isPassHigh = mPassLimit.isLimitFinish(2);
            mPassStarCount = mPassLimit.getStarCount();
            mAppDataBase = AppDatabase.getInstance();
            mLevelStarDao = mAppDataBase.levelStarDao();
            // A fresh entity for this screen carries the level and star count for the insert
            // below.
            mLevelStarEntry = new LevelStartEntity();
            mLevelStarEntry.setLevel_Index(mDoneLevel);
            mLevelStarEntry.setStar_count(mPassStarCount);
            prizeLogDao = mAppDataBase.prizeLogDao();
            prizeLogEntity = new PrizeLogEntity();
            //是否领取过奖励
            ExecutorServiceManager.getIns().getExecutorService().submit(new Runnable() {
                @Override
                public void run() {
                    // This local shadows the prizeLogEntity field. A row for the level means the
                    // reward was already logged; otherwise showReward is posted to the main thread
                    // after 300 ms.
                    PrizeLogEntity prizeLogEntity = prizeLogDao.findByIndex(mDoneLevel);
                    if (prizeLogEntity != null) {
                        hasGetReward = true;
                    } else {
                        hasGetReward = false;
                        Message ms = new Message();
                        ms.what = 1;
                        mHandler.sendEmptyMessageDelayed(1, 300);
                    }
                }
            });
            ExecutorServiceManager.getIns().getExecutorService().submit(new Runnable() {
                @Override
                public void run() {
                    // Saves the star row, then broadcasts the level on msg_save_start_count so
                    // listeners can reload stars.
                    mLevelStarDao.insert(mLevelStarEntry);
                    LiveEventBus.get().with("msg_save_start_count", Integer.class).post(mDoneLevel);
                }
            });
        }
        mTaskView.updateTask(isPassLow, isPassMiddle, isPassHigh, mPassLow, mPassMiddle, mPassHigh);
        showPassStar(mPassStarCount);
        // Passed levels get next-level art, the rotating light and a MagicPieceHelper count;
        // failed levels get restart art and the light is hidden.
        if (isPass) {
            mNextLevel.setImageResource(R.drawable.idiom_next_level);
            mIdiomBgCl.setBackgroundResource(R.drawable.idiom_tongguan_bg);
            mSuccessIv.setImageResource(R.drawable.idiom_caidai);
            mIdiomFinishFont.setImageResource(R.drawable.idiom_finish_font);
            initLottieLightAnimation();
            MagicPieceHelper.getInst().produceCount();
        } else {
            mNextLevel.setImageResource(R.drawable.idiom_restart_level);
            mIdiomBgCl.setBackgroundResource(R.drawable.idiom_tianzi_bg);
            mSuccessIv.setImageResource(R.drawable.idiom_caidai_grey);
            mIdiomFinishFont.setImageResource(R.drawable.idiom_tongguan_failed);
            mLightLottie.setVisibility(View.GONE);
        }
        mCountDownTv = findViewById(R.id.ticket_time);
        mTicketTv = findViewById(R.id.ticket_count);
        mTicketIv = findViewById(R.id.ticket_iv_move);
        // The next button pulses only until a tap on next with hp loaded clears KEY_FIRST_DONE.
        if (PrefUtil.getKeyBoolean("KEY_FIRST_DONE", true)) {
            mNextScaleAnim = AnimationUtil.initScaleAnim();
            if (mNextScaleAnim != null && mNextLevel != null) {
                mNextLevel.startAnimation(mNextScaleAnim);
            }
        }
        AnimationUtil.startSuccessScale(mSuccessIv);
        mNextLevel.setOnClickListener(new NextClickListener(this));
        mBack = findViewById(R.id.btn_home);
        // The home button pulses only when the remote switch allows it and this level is a title
        // upgrade or pet unlock level.
        boolean upgradeLevel = TitleManager.getInstance().isUpgradeLevel(mDoneLevel);
        boolean petUnlockLevel = PetManager.getInstance().isPetUnlockLevel(mDoneLevel);
        if (IdiomHeroEntry.canShow("idiomsword_buttonbreathe") && (upgradeLevel || petUnlockLevel)) {
            mBackScaleAnim = AnimationUtil.initScaleAnim();
            if (mBack != null && mBackScaleAnim != null) {
                mBack.startAnimation(mBackScaleAnim);
            }
        }
        mBack.setOnClickListener(new HomeClickListener(this));
        mTicketContainer.setOnClickListener(new TicketClickListener(this));
    }

    /**
     * Sends the finished level to the server; the outcome is only logged and never changes the
     * screen.
     */
    private void uploadLevel() {
        int maxLevel = mDoneLevel;

        Subscription subscription = ApiService.getInstance().postZeroLevelUpload(maxLevel, new ApiService.ObserverCallBack<BaseResponse<ZeroLevelUploadInfo>>() {
            @Override
            public void onNext(BaseResponse<ZeroLevelUploadInfo> zeroLevelUploadInfoBaseResponse) {
                if (zeroLevelUploadInfoBaseResponse != null && zeroLevelUploadInfoBaseResponse.result != null) {
                    if (zeroLevelUploadInfoBaseResponse.result.isOk) {
                        TLog.i(TAG, "upload success " + zeroLevelUploadInfoBaseResponse.result);
                    }
                }
                TLog.i(TAG, "uploadLevel");
            }

            @Override
            public void onError(Throwable e) {
                TLog.i(TAG, "uploadLevel fail");
            }
        });
        // Kept so onDestroy can cancel a request still running when the screen closes.
        mSubscription.add(subscription);
    }

    /**
     * Hides the ad slot when ads are off. Otherwise it creates the view and presenter once, sets
     * the template width to the screen width minus dp2px(150), and requests an ad.
     */
    private void initSteamAd() {
        if (!IdiomHeroEntry.shouldShowAd()) {
            mAdContainer.setVisibility(View.GONE);
            return;
        }
        if (adCustomMaterialView == null) {
            adCustomMaterialView = new AdCustomMaterialView(R.layout.ad_bbase_holder_game_done);
        }
        if (embededAdPresenter == null) {
            embededAdPresenter = new EmbededAdPresenter(AdConstants.AD_ACTIVITY_DONE_TU);
            int width = ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.dp2px(150);
            bbase.carrack().setTemplateSize(AdConstants.AD_ACTIVITY_DONE_TU, width);
        }
        requestStreamAd();
    }

    /**
     * Fills mAdContainer when an embedded ad arrives and hides it when the fetch fails; clicks and
     * disable events are ignored.
     */
    private void requestStreamAd() {
        embededAdPresenter.showEmbededAd(mAdContainer, adCustomMaterialView, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial material) {
                // Release the previous material first so only the newest one is held.
                if (mMaterial != null) {
                    mMaterial.destroy();
                    mMaterial = null;
                }
                // A material that is not embedded, or a missing context, leaves the slot
                // unchanged.
                if (material instanceof IEmbeddedMaterial && getContext() != null) {
                    mAdContainer.setVisibility(View.VISIBLE);
                    mMaterial = (IEmbeddedMaterial) material;
                    ImageView imageView = mAdContainer.findViewById(R.id.ad_image);
                    // Media type 0 loads the banner URL into the image with rounded corners of
                    // radius 4; any other type hides the image and shows the banner frame instead.
                    if (mMaterial.getMediaType() == 0) {
                        if (imageView != null) {
                            Glide.with(getContext()).load(mMaterial.getBannerUrl())
                                    .transform(new GlideRoundTransform(getContext(), 4))
                                    .priority(Priority.HIGH)
                                    .into(imageView);
                        }
                    } else {
                        if (imageView != null) {
                            imageView.setVisibility(View.GONE);
                        }
                        FrameLayout banner = mAdContainer.findViewById(R.id.banner);
                        if (banner != null) {
                            banner.setVisibility(View.VISIBLE);
                        }
                    }
                    // Loads the flashing ad marker image without transformation.
                    ImageView adLottie = mAdContainer.findViewById(R.id.ad_lottie);
                    if (adLottie != null) {
                        Glide.with(getContext()).load(R.drawable.guanggaoshanshuo)
                                .dontTransform()
                                .into(adLottie);
                    }
                }
            }

            @Override
            public void onFetchAdFailed() {
                mAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDisable() {

            }
        });
    }


    /**
     * Runs on the main thread through mHandler, and only when no prize log row exists for the
     * level. Both pass branches show the normal reward row. Upgrade levels also write a prize log
     * row, so a later finish of the same level skips the reward; other levels never write one. A
     * failed level hides the reward row and grants nothing.
     */
    private void showReward(boolean pass, int level) {
        boolean upgradeLevel = TitleManager.getInstance().isUpgradeLevel(level);
        if (pass) {
            if (upgradeLevel) {
                mNormalRewardContainer.setVisibility(View.VISIBLE);
                mRewardContainer.setVisibility(View.GONE);
                prizeLogEntity.setLevel_Index(level);
                ExecutorServiceManager.getIns().getExecutorService().submit(new Runnable() {
                    @Override
                    public void run() {
                        prizeLogDao.insert(prizeLogEntity);
                    }
                });

            } else {
                mNormalRewardContainer.setVisibility(View.VISIBLE);
                mRewardContainer.setVisibility(View.GONE);
            }
            // The same random count is shown in both rows and sent to the coin server.
            int coinCount = getCoinCount();
            mCoinTv.setText(coinCount + "");
            mNormalCoinTv.setText(coinCount + "");
            addCoin(coinCount);
        } else {
            mRewardContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Draws 0 to 99: 90 and up gives 15 (10%), 80 to 89 gives 10 (10%), 55 to 79 gives 9 (25%), 30
     * to 54 gives 7 (25%), and below 30 keeps 5 (30%). A draw of 62, for example, gives 9.
     */
    private int getCoinCount() {
        Random random = new Random();
        int count = 5;
        int i = random.nextInt(100);
        if (i >= 90) {
            count = 15;
        } else if (i >= 80) {
            count = 10;
        } else if (i >= 55) {
            count = 9;
        } else if (i >= 30) {
            count = 7;
        }
        return count;
    }

    /**
     * Lights stars from the left, one per count; for example, 2 lights the left and middle stars.
     * A count outside 0 to 3 leaves the layout's images as they are.
     */
    private void showPassStar(int mPassStarCount) {
        switch (mPassStarCount) {
            case 0:
                mLeftStar.setImageResource(R.drawable.idiom_tongguan_star_grey);
                mMiddleStar.setImageResource(R.drawable.idiom_tongguan_star_grey);
                mRightStar.setImageResource(R.drawable.idiom_tongguan_star_grey);
                break;
            case 1:
                mLeftStar.setImageResource(R.drawable.idiom_tongguan_star_light);
                mMiddleStar.setImageResource(R.drawable.idiom_tongguan_star_grey);
                mRightStar.setImageResource(R.drawable.idiom_tongguan_star_grey);
                break;
            case 2:
                mLeftStar.setImageResource(R.drawable.idiom_tongguan_star_light);
                mMiddleStar.setImageResource(R.drawable.idiom_tongguan_star_light);
                mRightStar.setImageResource(R.drawable.idiom_tongguan_star_grey);
                break;
            case 3:
                mLeftStar.setImageResource(R.drawable.idiom_tongguan_star_light);
                mMiddleStar.setImageResource(R.drawable.idiom_tongguan_star_light);
                mRightStar.setImageResource(R.drawable.idiom_tongguan_star_light);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the page music each time the screen comes back to the front.
        SoundManager.getSoundManager().playDonePageBgm();
    }

    /**
     * apply the user hp loaded from net, or offer a reconnect when it is missing
     */
    public void initUserHp(UserHpModel data) {
        // A null result plays the error sound and, if the activity is alive, offers a reconnect
        // that queries again with a loading dialog; cancel does nothing.
        if (data == null) {
            SoundManager.getSoundManager().playNetworkError();
            if (!ContextUtil.activityIsAlive(this)) {
                return;
            }
            NetErrorDialog errorDialog = new NetErrorDialog(this);
            errorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                @Override
                public void onReconnect() {
                    getUserHP(true);
                }

                @Override
                public void onCancel() {

                }
            });
            errorDialog.show();
            return;
        }
        // Results that arrive after the activity has gone are dropped before any view is touched.
        if (!ContextUtil.activityIsAlive(this)) {
            return;
        }
        this.currentUserHp = data;
        setupTicketData();
    }

    /**
     * Redraws the ticket area from currentUserHp, which initUserHp sets just before calling this.
     */
    private void setupTicketData() {
        mTicketTv.setText(String.valueOf(currentUserHp.cur_hp));
        // At zero or below, the gain icon pulses to invite adding hp; otherwise any running pulse
        // is stopped.
        if (currentUserHp.cur_hp <= 0) {
            mGainScaleAnim = AnimationUtil.initScaleAnim();
            if (mGainScaleAnim != null) {
                mGainTicketIv.startAnimation(mGainScaleAnim);
            }
        } else {
            if (mGainScaleAnim != null) {
                mGainScaleAnim.cancel();
            }
        }
        // Below the default (for example 3 of 5), the shared timer counts to the next ticket and
        // its finish queries hp again, which returns here. At or above the default the timer stops
        // and fixed text replaces the countdown.
        if (currentUserHp.cur_hp < currentUserHp.default_hp) {
            mCountDownTv.setVisibility(View.VISIBLE);
            ticketTimer = TicketTimeCountManager.getInstance();
            ticketTimer.setUserHpModelInfo(currentUserHp);
            ticketTimer.setOnTicketCallBack(new TicketTimeCountManager.TicketTimerCallBack() {
                @Override
                public void onTick(String timeText) {
                    mCountDownTv.setText(timeText);
                }

                @Override
                public void onFinish() {
                    //get latest user_hp
                    getUserHP(false);
                }
            });
            ticketTimer.startCountTime();//start count time
        } else {
            ticketTimer = TicketTimeCountManager.getInstance();
            ticketTimer.stopCurrentTimer();
            mCountDownTv.setText("已满");
        }
        // Only while still allowed: one ticket or none opens the extra-ticket dialog, which then
        // clears the flag.
        if (couldShowExtraTicket) {
            if (currentUserHp.cur_hp <= 1) {
                showExtraTicketDialog();
            }
        }

        // Checked on every refresh; showRedPacketDialog itself ensures a single display.
        showRedPacketDialog();
    }

    @Override
    public void onBackPressed() {
        // Finishes through super, then opens the home screen.
        super.onBackPressed();
        IntentUtils.goToHome(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ticketTimer != null) {
            ticketTimer = null;
        }
        if (embededAdPresenter != null) {
            // Releases the ad presenter.
            embededAdPresenter.onDestroy();
        }
        if (mSubscription != null) {
            // Clearing cancels a pending level upload before the field is nulled.
            mSubscription.clear();
            mSubscription = null;
        }
        // The timer is shared, so its callback and model are dropped to stop it updating this
        // activity's views after destroy.
        TicketTimeCountManager.getInstance().stopCurrentTimer();
        TicketTimeCountManager.getInstance().setOnTicketCallBack(null);
        TicketTimeCountManager.getInstance().setUserHpModelInfo(null);
    }

    /**
     * get user hp msg from net
     */
    final void getUserHP(final boolean showLoading) {
        // The dialog is kept in loadingDialog so the callback can dismiss it; both callbacks end
        // in initUserHp, with null on error.
        if (showLoading) {
            loadingDialog = new LoadingDialog();
            loadingDialog.show(this);
        }
        ApiService.getInstance()
                .queryUserHp(new SimpleCallBack<UserHpModel>() {
                    @Override
                    public void onError(CooHttpException e) {
                        if (showLoading) {
                            loadingDialog.dismiss();
                        }
                        isNetWorkingOK = false;
                        initUserHp(null);
                    }

                    @Override
                    public void onSuccess(UserHpModel data) {
                        if (showLoading) {
                            loadingDialog.dismiss();
                        }
                        isNetWorkingOK = true;
                        initUserHp(data);
                    }
                });
    }

    /**
     * use user hp. Net operation.
     */
    final void useUserHp(final boolean showLoading) {
        // Spends one ticket on the server and then starts play. NextClickListener locked
        // mNextLevel before calling this, so every outcome below re-enables it.
        if (showLoading) {
            loadingDialog = new LoadingDialog();
            loadingDialog.show(this);
        }
        ApiService.getInstance()
                .useUserHp(new SimpleCallBack<UserHpModel>() {

                    @Override
                    public void onError(CooHttpException e) {
                        if (showLoading) {
                            loadingDialog.dismiss();
                        }
                        isNetWorkingOK = false;
                        mNextLevel.setEnabled(true);
                        if (!isNetWorkingOK) {
                            SoundManager.getSoundManager().playNetworkError();
                            if (!ContextUtil.activityIsAlive(GameDoneActivity.this)) {
                                return;
                            }
                            // The retry repeats the request with a loading dialog.
                            NetErrorDialog errorDialog = new NetErrorDialog(GameDoneActivity.this);
                            errorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                                @Override
                                public void onReconnect() {
                                    useUserHp(true);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            errorDialog.show();
                            mNextLevel.setEnabled(true);
                        }
                    }

                    @Override
                    public void onSuccess(UserHpModel data) {
                        if (showLoading) {
                            loadingDialog.dismiss();
                        }
                        isNetWorkingOK = true;
                        // A null body or is_ok false means no ticket was spent; the button is
                        // unlocked so the player can tap again.
                        if (data == null) {
                            mNextLevel.setEnabled(true);
                            Toast.makeText(GameDoneActivity.this, "操作失败，请重试~", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (!data.is_ok) {
                            Toast.makeText(GameDoneActivity.this, "操作失败，请重试~", Toast.LENGTH_LONG).show();
                            mNextLevel.setEnabled(true);
                            return;
                        }
                        // Refreshes the display, then flies the ticket icon to 120 dp right of and
                        // 2 dp below the next button's position.
                        initUserHp(data);
                        float ticketX = mNextLevel.getX() + DensityUtil.dp2px(120.0F);
                        float ticketY = mNextLevel.getY() + DensityUtil.dp2px(2.0F);
                        AnimationUtil.startTranslate(mTicketIv, ticketX, ticketY);
                        // After 1200 ms, time for the flight to play, a passed level opens the
                        // next one (level 12 opens 13) and a failed level replays the same number.
                        mNextLevel.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isPass) {
                                    IntentUtils.goToPlay(GameDoneActivity.this, (mDoneLevel + 1), mNextLevel);
                                } else {
                                    IntentUtils.goToPlay(GameDoneActivity.this, (mDoneLevel), mNextLevel);
                                }
                                mNextLevel.setEnabled(true);
                            }
                        }, 1200);
                        // Tells other screens that a ticket was spent.
                        LiveEventBus.get().with("msg_consume_hp", Boolean.class).post(true);
                    }
                });
    }

    /**
     * add user hp. Net operation.
     */
    final void addUserHp(final boolean showLoading) {
        if (showLoading) {
            loadingDialog = new LoadingDialog();
            loadingDialog.show(this);
        }
        ApiService.getInstance()
                .addUserHp(new SimpleCallBack<UserHpModel>() {
                    @Override
                    public void onError(CooHttpException e) {
                        if (showLoading) {
                            loadingDialog.dismiss();
                        }
                        isNetWorkingOK = false;
                        Toast.makeText(GameDoneActivity.this, "获取体力失败,请重试", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(UserHpModel data) {
                        if (showLoading) {
                            loadingDialog.dismiss();
                        }
                        isNetWorkingOK = true;
                        if (data == null) {
                            Toast.makeText(GameDoneActivity.this, "操作失败，请重试~", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (!data.is_ok) {
                            if (data.cur_hp >= 98) {
                                Toast.makeText(GameDoneActivity.this, "体力值已达到上限~", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(GameDoneActivity.this, "操作失败，请重试~", Toast.LENGTH_LONG).show();
                            }
                        }
                        initUserHp(data);
                    }
                });
    }

    /**
     * Same flow as the overload above but asks for addHp tickets; the extra-ticket dialogs pass 4.
     */
    private void addUserHp(int addHp, boolean showLoading) {
        if (showLoading) {
            loadingDialog = new LoadingDialog();
            loadingDialog.show(this);
        }
        ApiService.getInstance().addUserHp(addHp, new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                if (showLoading) {
                    loadingDialog.dismiss();
                }
                isNetWorkingOK = false;
                Toast.makeText(GameDoneActivity.this, "获取体力失败,请重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(UserHpModel data) {
                if (showLoading) {
                    loadingDialog.dismiss();
                }
                isNetWorkingOK = true;
                if (data == null) {
                    Toast.makeText(GameDoneActivity.this, "操作失败，请重试~", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!data.is_ok) {
                    if (data.cur_hp >= 98) {
                        Toast.makeText(GameDoneActivity.this, "体力值已达到上限~", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(GameDoneActivity.this, "操作失败，请重试~", Toast.LENGTH_LONG).show();
                    }
                }
                initUserHp(data);
            }
        });
    }

    /**
     * Offers 4 tickets for a video. After it closes, it adds 4 and offers a second dialog worth
     * another 4. The flag is cleared even when the activity is finishing and the first dialog is
     * not shown.
     */
    private void showExtraTicketDialog() {
        GetExtraTicketDialog dialog = new GetExtraTicketDialog(this, 4);
        dialog.setCallback(new GetExtraTicketDialog.AdCloseCallback() {
            @Override
            public void onVideoClosed() {
                // The video may close after the activity is gone; in that case nothing is added.
                if (!ContextUtil.activityIsAlive(GameDoneActivity.this)) {
                    return;
                }
                addUserHp(4, false);
                GetExtraTicketDoubleDialog dialog = new GetExtraTicketDoubleDialog(GameDoneActivity.this, 4);
                dialog.setCallback(new GetExtraTicketDoubleDialog.AdCloseCallback() {
                    @Override
                    public void onVideoClosed() {
                        if (!ContextUtil.activityIsAlive(GameDoneActivity.this)) {
                            return;
                        }
                        addUserHp(4, false);
                    }

                    @Override
                    public void onError() {

                    }
                });
                dialog.show();
            }

            @Override
            public void onError() {

            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
        couldShowExtraTicket = false;
    }

    /**
     * Spins the light image about its centre from 0 to 359 degrees every 5 s, at constant speed
     * and without end (repeat count -1).
     */
    private void initLottieLightAnimation() {
        ImageView lightImage = mLightLottie.findViewById(R.id.lottie_light_image1);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        lightImage.startAnimation(rotateAnimation);
    }

    /**
     * Runs the coin request on the io scheduler and delivers on the main thread so the toast can
     * show. An error, or any status other than NET_SUCCESS, shows a network message and the coins
     * are not requested again.
     */
    private void addCoin(int count) {
        CoinManager.getInst().addCoin(count).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<NetCoinStatus>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessage(GameDoneActivity.this, "网络错误，无法获取元宝奖励");
                    }

                    @Override
                    public void onNext(NetCoinStatus netCoinStatus) {
                        if (netCoinStatus != NetCoinStatus.NET_SUCCESS) {
                            // 申请失败
                            ToastUtil.showMessage(GameDoneActivity.this, "网络错误，无法获取元宝奖励");
                        }
                    }
                });
    }

    private void showRedPacketDialog() {
        // Shown at most once per instance, only for a passed level when the benefit switch allows
        // it and the activity is alive; the flag is set before showing.
        if (isShowRedPacket) {
            return;
        }
        if (!ContextUtil.activityIsAlive(this)) {
            return;
        }
        if (isPass && IdiomHeroEntry.canShowBenefit()) {
            isShowRedPacket = true;
            LotteryRedPacketDialog dialog = LotteryRedPacketDialog.newInstance(mDoneLevel);
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Returns this activity for Glide calls and the checks in the ad callback.
     */
    private Context getContext() {
        return this;
    }
}
