/*
 * Runs a lottery-wheel screen where draw chances are an integer in preferences under
 * KEY_HAVEEXCHANGE_COUNT. Task claims, check-in rewards, watched reward videos and the static
 * addExchangeCount raise it, and each draw the server confirms lowers it. A press on the wheel's
 * start button lands in onPanelStateStart, which opens the normal/VIP choice dialog, plays a
 * reward video, or scrolls to the task list. getLotteryProbability then fetches the prize, spins
 * the wheel and stops it on the slot from prizePositionMap, and onPanelStateStop grants and shows
 * the prize. Task buttons compare the finished level from preferences and a star total, summed on
 * a worker thread, against fixed thresholds. A timer refreshes an embedded icon ad while the page
 * is visible, and onDestroy releases requests, ads, the timer and the event-bus subscription.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.android.http.DaltedexHttp;
import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.RiskControlUtil;
import com.daltedex.module_idiomhero.commercial.ads.listener.IAdListener;
import com.daltedex.module_idiomhero.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_idiomhero.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_idiomhero.commercial.ads.view.AdContainer;
import com.daltedex.module_idiomhero.commercial.ads.view.AdCustomMaterialView;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.common.MessageEvent;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.activity.adapter.LevelListAdapter;
import com.daltedex.module_idiomhero.crosswords.coin.CoinManager;
import com.daltedex.module_idiomhero.crosswords.coin.NetCoinStatus;
import com.daltedex.module_idiomhero.crosswords.db.AppDatabase;
import com.daltedex.module_idiomhero.crosswords.db.LevelStarDao;
import com.daltedex.module_idiomhero.crosswords.db.LevelStartEntity;
import com.daltedex.module_idiomhero.crosswords.dialog.CalendarReminderDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.LotteryGiveIPhoneDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.LotteryPrizeDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.LotteryTipDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.LotteryVipDialog;
import com.daltedex.module_idiomhero.crosswords.handler.GameTimeHandler;
import com.daltedex.module_idiomhero.crosswords.model.AddCompeteCountResult;
import com.daltedex.module_idiomhero.crosswords.model.PrizeInfo;
import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.utils.CheckInUtil;
import com.daltedex.module_idiomhero.crosswords.utils.LotteryNotifyUtil;
import com.daltedex.module_idiomhero.crosswords.view.lottery.CheckinView;
import com.daltedex.module_idiomhero.crosswords.view.lottery.LotteryPanelStateListener;
import com.daltedex.module_idiomhero.crosswords.view.lottery.LotteryScrollView;
import com.daltedex.module_idiomhero.crosswords.view.lottery.LuckyMonkeyPanelView;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.DateUtil;
import com.daltedex.module_idiomhero.utils.DensityUtil;
import com.daltedex.module_idiomhero.utils.ExecutorServiceManager;
import com.daltedex.module_idiomhero.utils.IntentUtils;
import com.daltedex.module_idiomhero.utils.StatusBarUtil;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LotteryActivity extends BaseAppCompatActivity implements CalendarReminderDialog.OnAddReminder {
    /**
     * Read from a string resource through the application context when the class is first loaded;
     * the rule icon opens it in WebViewActivity.
     */
    static final String URL_GUIZE = BaseUtil.getAppContext().getString(R.string.lottery_rule_link);
    /**
     * Fragment total needed to exchange the first phone prize. getLotteryPrize enables
     * btnExchangePhone only once currentPrizeCount reaches it, and it is the denominator of the
     * "(x/10)" label.
     */
    private final int EXCHANGE_PRIZE_SUIPIAN_COUNT = 10;
    /**
     * Chance count needed to exchange the second phone prize. getLotteryPrize compares
     * currentIPhone11Chance against it to enable btnExchangeIPhone11.
     */
    private final int EXCHANGE_IPHONE11_NUM = 1;

    LuckyMonkeyPanelView luckPan;
    private Button btnExchangePhone;
    private Button btnExchangeIPhone11;
    private TextView txtSuiPian;
    private TextView txtIPhone11Num;

    private Button btnWatchVideoExTicket;
    private Button btnCheckInExTicket;
    private Button btnTaskLevel5;
    private Button btnTaskStar30;
    private Button btnTaskLevel29;
    private Button btnTaskStar45;
    private Button btnTaskLevel39;
    private Button btnTaskStar99;
    private ImageView mScrollGuide;

    private TextView mVideoSubTitle;
    private TextView txtExchanged;
    private TextView txtIPhone11Exchanged;
    LinearLayout mMoreLinearLayout;

    /**
     * In-memory mirror of the stored chance count. Every change here is followed by
     * PrefUtil.setKey and luckPan.updateActionButton, so the stored value, this field and the
     * wheel button stay equal. Keep those three steps together when adding a new way to earn
     * chances. Reads default to 1, so a first visit starts with one chance.
     */
    int haveExchangeCount = 0; //用于抽奖机会的基数值
    public static final String KEY_HAVEEXCHANGE_COUNT = "have_exchange_count";//用于抽奖机会的基数值在SharedPreference中的键
    /**
     * Updated by queryUserHP and by a successful consumeHP.
     */
    int currentUserHp;
    /**
     * Highest finished level from "KEY_FINISHED_LEVEL". It is reloaded in onCreate, in onNewIntent
     * and in onResume after a trip to play, and starCountReady compares it against the level
     * thresholds.
     */
    int mCurrentLevel;
    /**
     * Set in onResume. onPause adds the elapsed milliseconds to GameTimeHandler, so each visible
     * period is counted once.
     */
    private long mGameStartTime;
    UserHpModel mHpModel;

    /**
     * Keys are prize codes from the server and values are wheel slot indexes. Both the delayed
     * stop in getLotteryProbability and the prize switch in onPanelStateStop rely on the same code
     * being used.
     */
    private HashMap<Integer, Integer> prizePositionMap;//奖励值与转盘对应位置的map
    /**
     * Set just before the wheel spins and read later by the delayed stop and by onPanelStateStop.
     * While it is null, the stop callback only re-enables the start button and shows no prize.
     */
    private PrizeInfo currentPrizeResult;//用于抽奖结果的实体，包括奖励值与是否为幸运奖

    private RewardAdPresenter vipAdPresenter;
    private RewardAdPresenter exchangeAdPresenter;

    /**
     * Daily cap on watched reward videos. The watched count is stored under today's date plus
     * KEY_WATCHVIDEO_COUNT. While the count is below this cap and no chances remain, the wheel
     * button offers the video route instead of a plain zero.
     */
    public static final int WATCH_VIDEO_COUNT = 10000;//看视频领取抽奖机会上限
    /**
     * Fragment total as a float, because prizes add 0.1, 0.2 or 0.5. getLotteryPrize overwrites it
     * with the server value, and onPanelStateStop raises it locally until the next refresh.
     */
    private float currentPrizeCount = 0;
    private int currentIPhone11Chance = 0;
    private ArrayList<Button> exchangeBtn;
    LotteryScrollView mScrollView;
    private ImageView mLotteryMoreIv;

    private Disposable mPrizeDisposable;
    private Disposable mProbabilityDisposable;
    private Disposable mDisposableGetTime;
    /**
     * The server's con flag from the latest prize or probability response. When true, the video
     * route is closed for the day: the start button scrolls to the task list instead of playing a
     * video, and the watch-video button is disabled.
     */
    private boolean responseCon;

    /**
     * Formats fragment totals to one decimal place; for example 3 becomes "3.0" and 9.5 + 0.5
     * becomes "10.0".
     */
    DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Substitute prize code. A server prize of 60, or 600 for a user without hi_lucky, is handled
     * as this code. It maps to wheel slot 4 and grants 60 coins.
     */
    private final int REPLACE_IPHONE_BY_DIAMOND = 8;

    /**
     * Claim-flag keys. The check-in and watch-video keys are prefixed with DateUtil.today() at
     * use, so they start fresh each day. The level and star keys have no prefix, so a claimed task
     * stays claimed.
     */
    private final String KEY_CHECKIN = "cj_checkin";
    private final String KEY_LEVEL5 = "cj_level5";
    private final String KEY_LEVEL29 = "cj_level29";
    private final String KEY_LEVEL39 = "cj_level39";
    private final String KEY_STAR30 = "cj_star30";
    private final String KEY_STAR45 = "cj_star45";
    private final String KEY_STAR99 = "cj_star99";
    private final String KEY_WATCHVIDEO = "cj_watchvideo";
    private final String KEY_WATCHVIDEO_COUNT = "cj_watchvideo_count";
    /**
     * Set once initSteamAd schedules the icon-ad timer; after that, every onResume also requests
     * an icon ad straight away.
     */
    private boolean readyToFetchIconAd = false;
    /**
     * Current embedded ad material. It is destroyed before a new one replaces it and again in
     * onDestroy, so only one is held at a time.
     */
    private IEmbeddedMaterial mMaterial;

    /**
     * Button captions also act as state. Click handlers compare a button's text with these
     * constants to choose between claiming and going to play, so any change to the captions must
     * match starCountReady.
     */
    private final String TITLE_LINGQU = "领取";
    private final String TITLE_HAS_LINGQU = "已领取";
    private final String TITLE_GOTO_COMPLETE = "去完成";

    private LevelStarDao mLevelStarDao;
    private int mStarCount;
    private AppDatabase mAppDataBase;
    private LevelStartEntity mLevelStarEntry;

    /**
     * Set whenever this page launches play. onResume then reloads the finished level and star
     * total once and clears the flag.
     */
    private boolean mGotoPlay = false;

    /**
     * Task thresholds. initEzTaskInfo resets them, and initTaskUI and starCountReady read them to
     * build titles and "n/total" progress texts.
     */
    private int originChallengeCount5 = 5;
    private int originChallengeCount29 = 29;
    private int originChallengeCount39 = 39;
    private int originStarCount30 = 30;
    private int originStarCount45 = 45;
    private int originStarCount99 = 99;

    /**
     * Date prefix that setupData uses to mark today's check-in key.
     */
    private String strToday;

    private RelativeLayout rlRenwuCheckin;

    private TextView mOriginChallenge5;
    private TextView mOriginChallenge29;
    private TextView mOriginChallenge39;
    private TextView mOriginStar30;
    private TextView mOriginStar45;
    private TextView mOriginStar99;

    /**
     * True between onResume and onPause. IconAdTask only requests an ad while this is true.
     */
    private boolean isVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // White status bar to match the page background.
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#ffffff"));
        setContentView(R.layout.activity_lottery);
        // The finished level must be loaded before setupData, whose star refresh reaches
        // starCountReady and reads it.
        mCurrentLevel = PrefUtil.getKeyInt("KEY_FINISHED_LEVEL", 0);

        StatRecorder.record(StatConstants.MATRIX_PATH, "lottery_activity_show", 1);
        // Opens from a notification are recorded separately when the launching intent carries the
        // "FROM_NOTIFICATION" marker.
        if (getIntent() != null) {
            if ("FROM_NOTIFICATION".equals(getIntent().getStringExtra("type_from"))) {
                StatRecorder.recordEvent("path_checkin", StatConstants.CHECKIN_KEYS.KEY_NOTIFICATION_CLK);
            }
        }

        // Order matters: setupViews binds luckPan, the task buttons and the title views that
        // setupData and initEzTaskInfo use right after.
        setupViews();
        setupData();
        initEzTaskInfo();
        initRewardAD();

        // Must be bound before initSteamAd, which hides this container when ads are off.
        mAdContainer = findViewById(R.id.ad_view_container);
        initSteamAd();
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both requests are asynchronous; their callbacks fill the prize labels, exchange buttons
        // and health fields later.
        getLotteryPrize();
        queryUserHP();
        // The more-levels icon and scroll guide only navigate once this flag is set.
        PrefUtil.setKey("has_enter_lottery_page", true);
        //免得一直红点
        PrefUtil.setKey("key_lottery_img_dot", System.currentTimeMillis());
    }

    /**
     * Builds the two reward-video presenters. Only onAdClose does anything: closing the exchange
     * video grants a chance through updateAfterVideo, and closing the VIP video starts a lucky
     * draw. All other callbacks are left empty.
     */
    private void initRewardAD() {
        //看视频领取抽奖机会的广告
        exchangeAdPresenter = new RewardAdPresenter(this, AdConstants.AD_LOTTERY_EXCHANGE_TU, new IRewardPopListener() {
            @Override
            public void onAdClose() {
                // The chance is granted when the ad closes; onReward does nothing.
                updateAfterVideo();
            }

            @Override
            public void onReward() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onFetchAdSuccess(IMaterial maters) {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onFetchAdFailed() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDisable() {

            }
        });

        //vip抽奖的广告
        vipAdPresenter = new RewardAdPresenter(this, AdConstants.AD_LOTTERY_VIP_TU, new IRewardPopListener() {
            @Override
            public void onAdClose() {
                // Argument 1 asks the server for a lucky draw. getLotteryProbability returns at
                // once if no chance is left.
                getLotteryProbability(1);
            }

            @Override
            public void onReward() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onFetchAdSuccess(IMaterial maters) {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onFetchAdFailed() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDisable() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        // Only true after initSteamAd scheduled the timer, so pages without ads never request one
        // here.
        if (readyToFetchIconAd) {
            requestStreamAd();
        }
        // Returning from play may have raised the finished level or earned stars, so the task
        // buttons are recomputed once.
        if (mGotoPlay) {
            mCurrentLevel = PrefUtil.getKeyInt("KEY_FINISHED_LEVEL", 0);
            getStarCount();
            mGotoPlay = false;
        }
        // Restarts timing for this visible period; it pairs with the addition in onPause.
        mGameStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        // Adds the time since the last onResume to the shared game time.
        GameTimeHandler.getInstance().addMoreGameTime(System.currentTimeMillis() - mGameStartTime);
    }

    private AdContainer mAdContainer;
    private AdCustomMaterialView adCustomMaterialView;
    private EmbededAdPresenter embededAdPresenter;

    /**
     * Sets up the icon ad. When ads are off it hides the container and schedules nothing.
     * Otherwise it lazily creates the view and presenter, then schedules adTask to run at once and
     * every 300000 ms (1000 × 5 × 60, five minutes). A TimerTask can be scheduled only once, so
     * this must stay a one-time call from onCreate.
     */
    private void initSteamAd() {
        if (!IdiomHeroEntry.shouldShowAd()) {
            mAdContainer.setVisibility(View.GONE);
            return;
        }
        if (adCustomMaterialView == null) {
            adCustomMaterialView = new AdCustomMaterialView(R.layout.ad_bbase_holder_benefit_naga_icon);
        }
        if (embededAdPresenter == null) {
            embededAdPresenter = new EmbededAdPresenter(AdConstants.AD_LOTTERY_NAGA_ICON_TU);
        }
        if (adTimer != null) {
            readyToFetchIconAd = true;
            adTimer.schedule(adTask, 0, 1000 * 5 * 60);
        }
    }

    /**
     * Requests one embedded icon ad into mAdContainer. It returns without a request when risk
     * control closes icon ads or when initSteamAd never created the presenter, which happens when
     * ads are off.
     */
    private void requestStreamAd() {
        if (RiskControlUtil.closeNagaIcon()) {
            return;
        }
        if (embededAdPresenter == null) {
            return;
        }
        embededAdPresenter.showEmbededAd(mAdContainer, adCustomMaterialView, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial material) {
                // The ad may arrive after the activity has finished; its views are then left
                // untouched.
                if (!ContextUtil.activityIsAlive(LotteryActivity.this)) {
                    return;
                }
                // Releases the previous material before holding a new one, so repeated timer runs
                // do not accumulate materials.
                if (mMaterial != null) {
                    mMaterial.destroy();
                    mMaterial = null;
                }
                // Only embedded materials are kept and make the container visible; other types
                // leave its visibility as it was.
                if (material instanceof IEmbeddedMaterial) {
                    mAdContainer.setVisibility(View.VISIBLE);
                    mMaterial = (IEmbeddedMaterial) material;
                }

            }

            @Override
            public void onFetchAdFailed() {
                // A failed fetch hides the container, so no empty ad frame stays on screen.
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
     * Called when an existing instance is brought back with a new intent. It reloads the finished
     * level, reruns setupData (chance button, task listeners, prize map, star total, check-in
     * mark) and scrolls back to the top.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mCurrentLevel = PrefUtil.getKeyInt("KEY_FINISHED_LEVEL", 0);
        setupData();
        if (mScrollView != null) {
            mScrollView.scrollTo(0, 0);
        }
    }

    /**
     * Delivered on the main thread. "refresh_lotterypage" refetches prize totals. "refresh_count"
     * reloads the chance count from preferences, which picks up values written elsewhere, for
     * example by addExchangeCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if ("refresh_lotterypage".equals(event.event)) {
            getLotteryPrize();
        } else if ("refresh_count".equals(event.event)) {
            haveExchangeCount = PrefUtil.getKeyInt(KEY_HAVEEXCHANGE_COUNT, 1);
            luckPan.updateActionButton(haveExchangeCount);
        }
    }

    /**
     * Sums stars off the main thread, then hands off to starCountReady, which moves back to the UI
     * thread. It looks up each level index from 0 up to and including the list size and adds
     * star_count where an entry exists; absent indexes add nothing. For example, entries at
     * indexes 0, 1 and 2 with 3, 2 and 3 stars make the loop run i = 0 to 3 and give 8.
     */
    private void getStarCount() {
        ExecutorServiceManager.getIns().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                mAppDataBase = AppDatabase.getInstance();
                mLevelStarDao = mAppDataBase.levelStarDao();
                List<LevelStartEntity> entityList = mLevelStarDao.queryAll();
                int starCount = 0;
                if (entityList != null) {
                    for (int i = 0; i <= entityList.size(); i++) {
                        LevelStartEntity levelStartEntry = mLevelStarDao.findByLevelIndex(i);
                        if (levelStartEntry != null) {
                            starCount = starCount + levelStartEntry.getStar_count();
                        }
                    }
                }
                // Written on the worker thread and read in the UI runnable posted right after.
                mStarCount = starCount;
                starCountReady();
            }
        });
    }

    /**
     * Shows the calendar reminder dialog at most once per local day. It returns early when the
     * lottery is off or when LotteryNotifyUtil.checkCalendarPermission returns true. Otherwise it
     * shows the dialog and sets the day-keyed flag, so later calls that day return without showing
     * it.
     */
    private void checkShowCalendarReminderDialog() {
        if (!IdiomHeroEntry.canShowLottery()){
            return;
        }
        if (LotteryNotifyUtil.checkCalendarPermission(this)) {
            TLog.d(TAG, "checkShowCalendarReminderDialog() called, had CalendarPermission," +
                    "return");
            return;
        }
        // The flag key ends with today's local date, so a new day starts unset.
        final boolean showReminderDialog = PrefUtil.getKeyBoolean("lottery_sign_day_frefix" + CheckInUtil.getTodayDateLocal(), false);
        if (!showReminderDialog) {
            CalendarReminderDialog calendarReminderDialog = new CalendarReminderDialog(LotteryActivity.this);
            calendarReminderDialog.setOnAddReminder(new CalendarReminderDialog.OnAddReminder() {
                @Override
                public void onAddReminder() {
                    applyPermissionForCalendar();
                }
            });
            calendarReminderDialog.show();
            PrefUtil.setKey("lottery_sign_day_frefix" + CheckInUtil.getTodayDateLocal(), true);
            TLog.d(TAG, "checkShowCalendarReminderDialog() show CalendarReminderDialog");
        }
    }

    /**
     * Rebuilds all six task buttons on the UI thread. First a button shows "go complete" when its
     * count is 0, an "n/total" progress below its threshold, or "claim" at or above it. Then any
     * task whose claim flag is set is overwritten with "claimed" and disabled. For example, level
     * 30 with 50 stars gives claim, claim, "30/39" for the level tasks and claim, claim, "50/99"
     * for the star tasks.
     */
    private void starCountReady() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCurrentLevel == 0) {
                    btnTaskLevel5.setText(TITLE_GOTO_COMPLETE);
                    btnTaskLevel29.setText(TITLE_GOTO_COMPLETE);
                    btnTaskLevel39.setText(TITLE_GOTO_COMPLETE);
                } else if (mCurrentLevel > 0 && mCurrentLevel < originChallengeCount5) {
                    btnTaskLevel5.setText(mCurrentLevel + "/" + originChallengeCount5);
                    btnTaskLevel29.setText(mCurrentLevel + "/" + originChallengeCount29);
                    btnTaskLevel39.setText(mCurrentLevel + "/" + originChallengeCount39);
                } else if (mCurrentLevel >= originChallengeCount5 && mCurrentLevel < originChallengeCount29) {
                    btnTaskLevel5.setText(TITLE_LINGQU);
                    btnTaskLevel29.setText(mCurrentLevel + "/" + originChallengeCount29);
                    btnTaskLevel39.setText(mCurrentLevel + "/" + originChallengeCount39);
                } else if (mCurrentLevel >= originChallengeCount29 && mCurrentLevel < originChallengeCount39) {
                    btnTaskLevel5.setText(TITLE_LINGQU);
                    btnTaskLevel29.setText(TITLE_LINGQU);
                    btnTaskLevel39.setText(mCurrentLevel + "/" + originChallengeCount39);
                } else {
                    btnTaskLevel5.setText(TITLE_LINGQU);
                    btnTaskLevel29.setText(TITLE_LINGQU);
                    btnTaskLevel39.setText(TITLE_LINGQU);
                }
                // Same tiering for stars, using mStarCount from getStarCount.
                if (mStarCount == 0) {
                    btnTaskStar30.setText(TITLE_GOTO_COMPLETE);
                    btnTaskStar45.setText(TITLE_GOTO_COMPLETE);
                    btnTaskStar99.setText(TITLE_GOTO_COMPLETE);
                } else if (mStarCount > 0 && mStarCount < originStarCount30) {
                    btnTaskStar30.setText(mStarCount + "/" + originStarCount30);
                    btnTaskStar45.setText(mStarCount + "/" + originStarCount45);
                    btnTaskStar99.setText(mStarCount + "/" + originStarCount99);
                } else if (mStarCount >= originStarCount30 && mStarCount < originStarCount45) {
                    btnTaskStar30.setText(TITLE_LINGQU);
                    btnTaskStar45.setText(mStarCount + "/" + originStarCount45);
                    btnTaskStar99.setText(mStarCount + "/" + originStarCount99);
                } else if (mStarCount >= originStarCount45 && mStarCount < originStarCount99) {
                    btnTaskStar30.setText(TITLE_LINGQU);
                    btnTaskStar45.setText(TITLE_LINGQU);
                    btnTaskStar99.setText(mStarCount + "/" + originStarCount99);
                } else {
                    btnTaskStar30.setText(TITLE_LINGQU);
                    btnTaskStar45.setText(TITLE_LINGQU);
                    btnTaskStar99.setText(TITLE_LINGQU);
                }

                // Claim flags are read after the tiering, so a claimed task always ends as
                // "claimed" and disabled whatever its progress.
                boolean cjLevel5 = PrefUtil.getKeyBoolean(KEY_LEVEL5, false);
                boolean cjStar30 = PrefUtil.getKeyBoolean(KEY_STAR30, false);
                boolean cjLevel29 = PrefUtil.getKeyBoolean(KEY_LEVEL29, false);
                boolean cjStar45 = PrefUtil.getKeyBoolean(KEY_STAR45, false);
                boolean cjLevel39 = PrefUtil.getKeyBoolean(KEY_LEVEL39, false);
                boolean cjStar99 = PrefUtil.getKeyBoolean(KEY_STAR99, false);

                if (cjLevel5) {
                    btnTaskLevel5.setText(TITLE_HAS_LINGQU);
                    btnTaskLevel5.setEnabled(false);
                }
                if (cjLevel29) {
                    btnTaskLevel29.setText(TITLE_HAS_LINGQU);
                    btnTaskLevel29.setEnabled(false);
                }
                if (cjLevel39) {
                    btnTaskLevel39.setText(TITLE_HAS_LINGQU);
                    btnTaskLevel39.setEnabled(false);
                }
                if (cjStar30) {
                    btnTaskStar30.setText(TITLE_HAS_LINGQU);
                    btnTaskStar30.setEnabled(false);
                }
                if (cjStar45) {
                    btnTaskStar45.setText(TITLE_HAS_LINGQU);
                    btnTaskStar45.setEnabled(false);
                }
                if (cjStar99) {
                    btnTaskStar99.setText(TITLE_HAS_LINGQU);
                    btnTaskStar99.setEnabled(false);
                }

            }
        });
    }

    /**
     * Loads today's date and the stored chance count, sets the wheel button, attaches the shared
     * task-button listener, builds the prize-to-slot map and starts a star recount. When chances
     * are 0 and today's video count is under the cap, it passes -1 with responseCon so the wheel
     * offers the video route.
     */
    private void setupData() {
        strToday = DateUtil.today();
        haveExchangeCount = PrefUtil.getKeyInt(KEY_HAVEEXCHANGE_COUNT, 1);
        TLog.i(LotteryActivity.class, "responseCon = [%s]", responseCon);
        if (PrefUtil.getKeyInt(DateUtil.today() + KEY_WATCHVIDEO_COUNT, 0) < WATCH_VIDEO_COUNT && haveExchangeCount == 0) {
            luckPan.updateActionButton(-1, responseCon);
        } else {
            luckPan.updateActionButton(haveExchangeCount);
        }
        // The list fixes which buttons get the listener below; the check-in button is not in it.
        exchangeBtn = new ArrayList<>();

        exchangeBtn.add(btnTaskLevel5);
        exchangeBtn.add(btnTaskStar30);
        exchangeBtn.add(btnTaskLevel29);
        exchangeBtn.add(btnTaskStar45);
        exchangeBtn.add(btnTaskLevel39);
        exchangeBtn.add(btnTaskStar99);

        View.OnClickListener btnListener = new View.OnClickListener() {
            // One listener for all task buttons; the branch is chosen by view id. In a task
            // branch, if the caption is "claim", the chance count goes up by one, is saved and
            // shown, the task's flag is set, and refreshItem updates the row. Otherwise, when the
            // threshold is not yet reached and the caption is not the check-marked label, play
            // starts and mGotoPlay is set.
            @Override
            public void onClick(View view) {
                // Today's check-in flag is read for every click but only used by the check-in
                // branch.
                Boolean b = PrefUtil.getKeyBoolean((DateUtil.today() + KEY_CHECKIN), false);
                if (view.getId() == R.id.btn_checkin_exchange) {
                    if (b) {
                        TLog.i(LotteryActivity.class, "查看签到");
                    } else {
                        CheckInUtil.gotoCheck(LotteryActivity.this);
                    }
                } else if (view.getId() == R.id.btn_paint1_exchange) {

                    CharSequence text = btnTaskLevel5.getText();
                    boolean complete = TextUtils.equals(text, TITLE_LINGQU);
                    TLog.i(TAG, "btnPaint1Exchange text=" + text);
                    TLog.i(TAG, "btnPaint1Exchange complete=" + complete);
                    //关卡的领取可直接领取且是直接通过关数奖励而不是进度
                    if (complete) {
                        haveExchangeCount++;
                        PrefUtil.setKey(KEY_HAVEEXCHANGE_COUNT, haveExchangeCount);
                        luckPan.updateActionButton(haveExchangeCount);
                        PrefUtil.setKey(KEY_LEVEL5, true);
                        refreshItem(view);
                        StatRecorder.record(StatConstants.MATRIX_PATH, "cj_level5_lingqu", 1);
                    } else if (complete == afterCompleteLevel(mCurrentLevel, 5) && !(text.length() == ("第1关✓").length())) {
                        IntentUtils.goToPlay(LotteryActivity.this,0, view);
                        StatRecorder.record(StatConstants.MATRIX_PATH, "cj_level5_goto", 1);
                        mGotoPlay = true;
                    } else {
                        // Only this level-5 branch has a third case: it scrolls to the
                        // more-exchange section.
                        if (view.getId() == R.id.btn_paint1_exchange) {
                            mScrollView.scrollTo(0, mMoreLinearLayout.getTop());
                        }
                    }
                } else if (view.getId() == R.id.btn_paint4_exchange) {

                    CharSequence text = btnTaskLevel29.getText();
                    boolean complete = TextUtils.equals(text, TITLE_LINGQU);
                    //关卡的领取可直接领取且是直接通过关数奖励而不是进度
                    if (complete) {
                        haveExchangeCount++;
                        PrefUtil.setKey(KEY_HAVEEXCHANGE_COUNT, haveExchangeCount);
                        luckPan.updateActionButton(haveExchangeCount);

                        //用户领取后将现在已领取的奖励标识为已领取
                        PrefUtil.setKey(KEY_LEVEL29, true);
                        refreshItem(view);
                        StatRecorder.record(StatConstants.MATRIX_PATH, "cj_level29_lingqu", 1);
                    } else if (complete == afterCompleteLevel(mCurrentLevel, 29) && !TextUtils.equals(text, "第29关✓")) {
                        IntentUtils.goToPlay(LotteryActivity.this,0, view);
                        StatRecorder.record(StatConstants.MATRIX_PATH, "cj_level29_goto", 1);
                        mGotoPlay = true;
                    }
                } else if (view.getId() == R.id.btn_paint10_exchange) {

                    CharSequence text = btnTaskLevel39.getText();

                    boolean complete = TextUtils.equals(text, TITLE_LINGQU);
                    //关卡的领取可直接领取且是直接通过关数奖励而不是进度
                    if (complete) {
                        haveExchangeCount++;
                        PrefUtil.setKey(KEY_HAVEEXCHANGE_COUNT, haveExchangeCount);
                        luckPan.updateActionButton(haveExchangeCount);

                        //用户领取后将现在已领取的奖励标识为已领取
                        PrefUtil.setKey(KEY_LEVEL39, true);
                        refreshItem(view);
                        StatRecorder.record(StatConstants.MATRIX_PATH, "cj_level39_lingqu", 1);
                    } else if (complete == afterCompleteLevel(mCurrentLevel, 39) && !TextUtils.equals(text, "第39关✓")) {
                        IntentUtils.goToPlay(LotteryActivity.this,0, view);
                        StatRecorder.record(StatConstants.MATRIX_PATH, "cj_level39_goto", 1);
                        mGotoPlay = true;
                    }
                } else if (view.getId() == R.id.btn_paint2_exchange) {

                    CharSequence text = btnTaskStar30.getText();

                    boolean complete = TextUtils.equals(text, TITLE_LINGQU);

                    //关卡的领取可直接领取且是直接通过关数奖励而不是进度
                    if (complete) {
                        haveExchangeCount++;
                        PrefUtil.setKey(KEY_HAVEEXCHANGE_COUNT, haveExchangeCount);
                        luckPan.updateActionButton(haveExchangeCount);

                        //用户领取后将现在已领取的奖励标识为已领取
                        PrefUtil.setKey(KEY_STAR30, true);
                        refreshItem(view);
                        StatRecorder.record(StatConstants.MATRIX_PATH, "cj_star30_lingqu", 1);

                    } else if (complete == afterCompleteStar(mStarCount, 30) && !(text.length() == ("30颗小星星✓").length())) {
                        IntentUtils.goToPlay(LotteryActivity.this,0, view);
                        StatRecorder.record(StatConstants.MATRIX_PATH, "cj_star30_goto", 1);
                        mGotoPlay = true;
                    }
                } else if (view.getId() == R.id.btn_paint7_exchange) {

                    CharSequence text = btnTaskStar45.getText();

                    boolean complete = TextUtils.equals(text, TITLE_LINGQU);

                    //关卡的领取可直接领取且是直接通过关数奖励而不是进度
                    if (complete) {
                        haveExchangeCount++;
                        PrefUtil.setKey(KEY_HAVEEXCHANGE_COUNT, haveExchangeCount);
                        luckPan.updateActionButton(haveExchangeCount);

                        //用户领取后将现在已领取的奖励标识为已领取
                        PrefUtil.setKey(KEY_STAR45, true);
                        refreshItem(view);
                        StatRecorder.record(StatConstants.MATRIX_PATH, "cj_star45_lingqu", 1);
                    } else if (complete == afterCompleteStar(mStarCount, 45) && !(text.length() == ("45颗小星星✓").length())) {
                        IntentUtils.goToPlay(LotteryActivity.this,0, view);
                        StatRecorder.record(StatConstants.MATRIX_PATH, "cj_star45_goto", 1);
                        mGotoPlay = true;
                    }
                } else if (view.getId() == R.id.btn_8_exchange) {

                    CharSequence text = btnTaskStar99.getText();

                    boolean complete = TextUtils.equals(text, TITLE_LINGQU);
                    //关卡的领取可直接领取且是直接通过关数奖励而不是进度
                    if (complete) {
                        haveExchangeCount++;
                        PrefUtil.setKey(KEY_HAVEEXCHANGE_COUNT, haveExchangeCount);
                        luckPan.updateActionButton(haveExchangeCount);

                        //用户领取后将现在已领取的奖励标识为已领取
                        PrefUtil.setKey(KEY_STAR99, true);
                        refreshItem(view);
                        StatRecorder.record(StatConstants.MATRIX_PATH, "cj_star99_lingqu", 1);
                    } else if (complete == afterCompleteStar(mStarCount, 99) && !(text.length() == ("99颗小星星✓").length())) {
                        IntentUtils.goToPlay(LotteryActivity.this,0, view);
                        StatRecorder.record(StatConstants.MATRIX_PATH, "cj_star99_goto", 1);
                        mGotoPlay = true;
                    }
                }


            }
        };
        // Each of the six task buttons shares the single listener above.
        for (int i = 0; i < exchangeBtn.size(); i++) {
            exchangeBtn.get(i).setOnClickListener(btnListener);
        }

        // Maps server prize codes to wheel slots 0 to 7, each slot used by exactly one code. Code
        // 60 is not a key; callers turn it into REPLACE_IPHONE_BY_DIAMOND first.
        prizePositionMap = new HashMap<>();
        prizePositionMap.put(10, 0);
        prizePositionMap.put(20, 1);
        prizePositionMap.put(30, 2);
        prizePositionMap.put(40, 7);
        prizePositionMap.put(50, 3);
        prizePositionMap.put(600, 5);
        prizePositionMap.put(70, 6);
        prizePositionMap.put(REPLACE_IPHONE_BY_DIAMOND, 4);

        // Star total is recomputed each time data is set up; the result reaches the buttons
        // through starCountReady.
        getStarCount();
        // Opening the page marks today's check-in key as done.
        PrefUtil.setKey(strToday + KEY_CHECKIN, true);
        resetWatchVideoButtonStatus();
    }

    /**
     * Sets the watch-video button from today's watched count: below WATCH_VIDEO_COUNT it reads "go
     * complete" and records a stat; at or above the cap it reads "claimed" and is disabled.
     * updateAfterVideo calls it 100 ms after each grant.
     */
    private void resetWatchVideoButtonStatus() {
        int currentWatchCount = PrefUtil.getKeyInt(DateUtil.today() + KEY_WATCHVIDEO_COUNT, 0);
        PrefUtil.getKeyBoolean(DateUtil.today() + KEY_WATCHVIDEO + currentWatchCount, false);
        if (currentWatchCount < WATCH_VIDEO_COUNT) {
            btnWatchVideoExTicket.setText(TITLE_GOTO_COMPLETE);
            StatRecorder.record(StatConstants.MATRIX_PATH, "KEY_CLICK_WATCH_VIDEO_GO", 1);
        } else {
            btnWatchVideoExTicket.setText(TITLE_HAS_LINGQU);
            btnWatchVideoExTicket.setEnabled(false);
        }
    }

    /**
     * True once current reaches total; for example 29 of 30 gives false and 30 of 30 gives true.
     */
    private boolean afterCompleteStar(int current, int total) {
        return current >= total;
    }

    /**
     * Same result as afterCompleteStar: current 5 against total 5 gives 0 >= 0, true.
     */
    private boolean afterCompleteLevel(int current, int total) {
        if (current - total >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Switches the clicked task's row to its completed look by searching the button's parent for
     * btn_completed, btn_ticket_need and tv_completed. Each task row in the layout must hold these
     * three views next to its button.
     */
    private void refreshItem(View view) {
        View viewParent = (View) view.getParent();
        Button btnRenwuCompleted = viewParent.findViewById(R.id.btn_completed);
        btnRenwuCompleted.setVisibility(View.VISIBLE);
        Button btnRenwu = viewParent.findViewById(R.id.btn_ticket_need);
        btnRenwu.setVisibility(View.GONE);
        TextView tvRenwuCompleted = viewParent.findViewById(R.id.tv_completed);
        tvRenwuCompleted.setText("可兑换1次");
        // Shows the claimed state at once, so the same task cannot be claimed twice.
        starCountReady();
    }

    /**
     * Resets the six thresholds to 5, 29, 39, 30, 45 and 99 and redraws titles and buttons through
     * initTaskUI. It runs in onCreate and after each prize or probability response.
     */
    private void initEzTaskInfo() {
        TLog.i(LotteryActivity.class, "initEzTaskInfo responseCon = [%s]", responseCon);
        originChallengeCount5 = 5;
        originChallengeCount29 = 29;
        originChallengeCount39 = 39;
        originStarCount30 = 30;
        originStarCount45 = 45;
        originStarCount99 = 99;
        initTaskUI();

    }

    /**
     * Asks the server to add a competition count and opens CompeteActivity only when the result's
     * res is above 0; a request error shows a network toast.
     */
    private void addWulinCompeteCount() {
        ApiService.getInstance().addCompeteCount(new SimpleCallBack<AddCompeteCountResult>() {
            @Override
            public void onError(CooHttpException e) {
                ToastUtil.showMessage(BaseUtil.getAppContext(), "网络异常");
                TLog.printStackTrace(e);
            }

            @Override
            public void onSuccess(AddCompeteCountResult addCompeteCountResult) {
                if (addCompeteCountResult.res > 0) {
                    CompeteActivity.start(LotteryActivity.this);
                }
            }
        });
    }

    /**
     * Binds views and listeners. It must run before setupData and initEzTaskInfo, which use the
     * fields set here.
     */
    private void setupViews() {
        mScrollView = findViewById(R.id.scroll);

        mLotteryMoreIv = findViewById(R.id.lottery_more);
        // The more-levels icon and the scroll guide open LevelListActivity with "from_lottery" and
        // then call finish(). Both check the has_enter_lottery_page flag first.
        mLotteryMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatRecorder.record(StatConstants.MATRIX_PATH, "lottery_activity_more_level_click", 1);
                boolean b = PrefUtil.getKeyBoolean("has_enter_lottery_page", false);
                if (b) {
                    Intent intent = new Intent(LotteryActivity.this, LevelListActivity.class);
                    intent.putExtra("from_lottery", true);
                    startActivity(intent);
                    // finish() is the override at the end of the class, so IntentUtils.goToHome
                    // also runs here.
                    finish();
                }
            }
        });
        mScrollGuide = findViewById(R.id.scroll_guide);
        mScrollGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatRecorder.record(StatConstants.MATRIX_PATH, "lottery_activity_scroll_guide_click", 1);
                boolean b = PrefUtil.getKeyBoolean("has_enter_lottery_page", false);
                if (b) {
                    Intent intent = new Intent(LotteryActivity.this, LevelListActivity.class);
                    intent.putExtra("from_lottery", true);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // The guide image shows only while the scroll view is at the very top.
        mScrollView.setOnScrollListener(new LotteryScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                if (mScrollGuide != null) {
                    if (scrollY <= 0) {
                        mScrollGuide.setVisibility(View.VISIBLE);
                    } else {
                        mScrollGuide.setVisibility(View.GONE);
                    }
                }
            }
        });
        luckPan = findViewById(R.id.luckpan);
        // Wheel start button. With chances left it opens the normal/VIP dialog. With none, below
        // the daily video cap, it scrolls to 30 dp above the task section when con is set,
        // otherwise it plays the exchange video. At the cap it shows a zero-chances tip whose
        // action scrolls to the tasks.
        luckPan.setPanelStateListener(new LotteryPanelStateListener() {
            @Override
            public void onPanelStateStart(View view) {
                int limit = PrefUtil.getKeyInt(DateUtil.today() + KEY_WATCHVIDEO_COUNT, 0);
                StatRecorder.record(StatConstants.MATRIX_PATH, "lottery_activity_draw", 1);
                if (haveExchangeCount > 0) {
                    showLotteryVipDialog(view);
                } else {
                    if (limit < WATCH_VIDEO_COUNT) {
                        TLog.i(LotteryActivity.class, "onPanelStateStart responseCon = [%s]", responseCon);
                        if (responseCon) {
                            mScrollView.scrollTo(0, mMoreLinearLayout.getTop() - DensityUtil.dp2px(30));
                        } else {
                            showVideoAd(view);
                            StatRecorder.record(StatConstants.MATRIX_PATH, "lottery_luckpan_show_video", 1);
                        }
                    } else {
                        LotteryTipDialog lotteryTipDialog = new LotteryTipDialog(LotteryActivity.this, "剩余0次抽奖机会", "赚抽奖机会");
                        // 添加回调
                        lotteryTipDialog.setCallBack(new LotteryTipDialog.callback() {
                            @Override
                            public void onAction() {
                                // The scroll is posted to the scroll view's queue rather than run
                                // inside the dialog callback.
                                mScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mScrollView.scrollTo(0, mMoreLinearLayout.getTop());
                                    }
                                });
                            }

                            @Override
                            public void onClose() {

                            }
                        });
                        lotteryTipDialog.show();
                    }
                }
            }

            // Wheel stopped. It returns if the activity is gone, then re-enables the start button,
            // and shows a prize only if a draw result exists.
            @Override
            public void onPanelStateStop() {
                if (!ContextUtil.activityIsAlive(LotteryActivity.this)) {
                    return;
                }
                luckPan.changeStartBtnStatus(true);
                if (currentPrizeResult == null) {
                    return;
                }
                // The first stop ever clears the flag; isFirst only changes the message for code
                // 40.
                final boolean isFirst = PrefUtil.getKeyBoolean("lucky_pan_first", true);
                if (isFirst) {
                    PrefUtil.setKey("lucky_pan_first", false);
                }
                int prize = currentPrizeResult.prize;
                // 非幸运用户抽到600或抽到60时，都按8号奖励发放60元宝
                switch (((!currentPrizeResult.hi_lucky && prize == 600) || prize == 60) ? 8 : prize) {
                    case 10:
                        // Fragment cases change the local total and label only; the next
                        // getLotteryPrize replaces them with the server total, and only that
                        // method enables the exchange button. Example: 9.5 plus code 30's 0.5
                        // shows "（10.0/10）".
                        currentPrizeCount++;
                        String s1 = df.format(currentPrizeCount);
                        txtSuiPian.setText("（" + s1 + "/" + EXCHANGE_PRIZE_SUIPIAN_COUNT +
                                "）");
                        String message1 = "恭喜抽到1个华为mate30PRO5G手机碎片！当前累积获得" + s1 + "个，集满10个即可兑换手机！";
                        new LotteryPrizeDialog(LotteryActivity.this, R.drawable.idiom_xscj_mate30_piece, message1).show();
                        StatRecorder.record(StatConstants.MATRIX_PATH, "current_prize_count", currentPrizeCount);
                        break;
                    case 20:
                        currentPrizeCount += 2;
                        String s2 = df.format(currentPrizeCount);
                        txtSuiPian.setText("（" + s2 + "/" + EXCHANGE_PRIZE_SUIPIAN_COUNT + "）");
                        String message2 = "恭喜抽到2个华为mate30PRO5G手机碎片！当前累积获得" + s2 + "个，集满10个即可兑换手机！";
                        new LotteryPrizeDialog(LotteryActivity.this, R.drawable.idiom_xscj_mate30_piece, message2).show();
                        StatRecorder.record(StatConstants.MATRIX_PATH, "current_prize_count", currentPrizeCount);
                        break;
                    case 30:
                        currentPrizeCount += 0.5;
                        String s3 = df.format(currentPrizeCount);
                        txtSuiPian.setText("（" + s3 + "/" + EXCHANGE_PRIZE_SUIPIAN_COUNT + "）");
                        String message3 = "恭喜抽到0.5个华为mate30PRO5G手机碎片！当前累积获得" + s3 + "个，集满10个即可兑换手机！";
                        new LotteryPrizeDialog(LotteryActivity.this, R.drawable.idiom_xscj_mate30_piece, message3).show();
                        StatRecorder.record(StatConstants.MATRIX_PATH, "current_prize_count", currentPrizeCount);
                        break;
                    case 40:
                        currentPrizeCount += 0.2;
                        String s4 = df.format(currentPrizeCount);
                        txtSuiPian.setText("（" + s4 + "/" + EXCHANGE_PRIZE_SUIPIAN_COUNT + "）");
                        String message4 = "恭喜抽到0.2个华为mate30PRO5G手机碎片！当前累积获得" + s4 + "个，集满10个即可兑换手机！";
                        if (isFirst) {
                            message4 = "恭喜获得第10个手机碎片，继续抽取剩余碎片！当前累积获得" + s4 +
                                    "个，集满10个即可以兑换手机！";
                        }
                        new LotteryPrizeDialog(LotteryActivity.this, R.drawable.idiom_xscj_mate30_piece, message4).show();
                        StatRecorder.record(StatConstants.MATRIX_PATH, "current_prize_count", currentPrizeCount);
                        break;
                    case 50:
                        currentPrizeCount += 0.1;
                        String s5 = df.format(currentPrizeCount);
                        txtSuiPian.setText("（" + s5 + "/" + EXCHANGE_PRIZE_SUIPIAN_COUNT + "）");
                        String message5 = "恭喜抽到0.1个华为mate30PRO5G手机碎片！当前累积获得" + s5 + "个，集满10个即可兑换手机！";
                        new LotteryPrizeDialog(LotteryActivity.this, R.drawable.idiom_xscj_mate30_piece, message5).show();
                        StatRecorder.record(StatConstants.MATRIX_PATH, "current_prize_count", currentPrizeCount);
                        break;
                    case 600:
                        // Raises the local chance for the second phone prize and shows its dialog;
                        // the exchange button waits for the next server refresh.
                        currentIPhone11Chance++;
                        txtIPhone11Num.setText("（" + currentIPhone11Chance + "/" + EXCHANGE_IPHONE11_NUM + "）");
                        LotteryGiveIPhoneDialog.newInstance().show(getSupportFragmentManager(), "lottery");
                        break;
                    case 70: {
                        // Grants 20 coins through CoinManager on the io scheduler with the result
                        // on the main thread; the prize dialog shows only on NET_SUCCESS, any
                        // other status or error gives a retry toast.
                        int coin = 20;
                        CoinManager.getInst().addCoin(coin)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Subscriber<NetCoinStatus>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtil.showMessage(LotteryActivity.this, "网络错误，请重试");
                                    }

                                    @Override
                                    public void onNext(NetCoinStatus netCoinStatus) {
                                        if (netCoinStatus == NetCoinStatus.NET_SUCCESS) {
                                            String message;
                                            message = String.format(
                                                    "恭喜！抽到%s个元宝～ 快去答题闯关吧～更多精彩装备等你解锁哦！",
                                                    coin);
                                            new LotteryPrizeDialog(LotteryActivity.this,
                                                    R.drawable.idiom_xscj_coin,
                                                    message).show();
                                        } else {
                                            ToastUtil.showMessage(LotteryActivity.this, "网络错误，请重试");
                                        }
                                    }
                                });
                        break;
                    }
                    // Substitute prize: grants 60 coins by the same flow as case 70.
                    case REPLACE_IPHONE_BY_DIAMOND: {
                        int coin = 60;
                        CoinManager.getInst().addCoin(coin)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Subscriber<NetCoinStatus>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtil.showMessage(LotteryActivity.this, "网络错误，请重试");
                                    }

                                    @Override
                                    public void onNext(NetCoinStatus netCoinStatus) {
                                        if (netCoinStatus == NetCoinStatus.NET_SUCCESS) {
                                            String message;
                                            message = String.format(
                                                    "恭喜！抽到%s个元宝～ 快去答题闯关吧～更多精彩装备等你解锁哦！",
                                                    coin);
                                            new LotteryPrizeDialog(LotteryActivity.this,
                                                    R.drawable.idiom_xscj_coin,
                                                    message).show();
                                        } else {
                                            ToastUtil.showMessage(LotteryActivity.this, "网络错误，请重试");
                                        }
                                    }
                                });
                        break;
                    }
                }

            }
        });
        // The underlined "exchanged n times" labels open the same exchange flow as the exchange
        // buttons.
        txtExchanged = findViewById(R.id.btnexchanged);
        txtExchanged.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtExchanged.getPaint().setAntiAlias(true);
        txtExchanged.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickExchangeBtn("mate30");
            }
        });
        txtIPhone11Exchanged = findViewById(R.id.btnexchanged_iphone11);
        txtIPhone11Exchanged.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtIPhone11Exchanged.getPaint().setAntiAlias(true);
        txtIPhone11Exchanged.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickExchangeBtn("iphone11");
            }
        });

        rlRenwuCheckin = findViewById(R.id.rl_renwu_checkin);
        // The check-in task row is always hidden; check-in rewards come through CheckinView
        // instead.
        rlRenwuCheckin.setVisibility(View.GONE);
        btnCheckInExTicket = findViewById(R.id.btn_checkin_exchange);
        btnTaskLevel5 = findViewById(R.id.btn_paint1_exchange);
        btnTaskStar30 = findViewById(R.id.btn_paint2_exchange);
        btnTaskLevel29 = findViewById(R.id.btn_paint4_exchange);
        btnTaskStar45 = findViewById(R.id.btn_paint7_exchange);
        btnTaskLevel39 = findViewById(R.id.btn_paint10_exchange);
        btnTaskStar99 = findViewById(R.id.btn_8_exchange);
        btnWatchVideoExTicket = findViewById(R.id.btn_watchvideo_exchange);
        btnExchangePhone = (Button) findViewById(R.id.btnexchange);
        btnExchangeIPhone11 = (Button) findViewById(R.id.btnexchange_ihone11);
        txtSuiPian = (TextView) findViewById(R.id.cj_suipian);
        txtIPhone11Num = (TextView) findViewById(R.id.tv_iphone11_suipian);
        mMoreLinearLayout = (LinearLayout) findViewById(R.id.moreexchange);
        // Back returns to MainActivity with the FROM_LOTTERY marker; the overridden finish() then
        // also calls goToHome.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LotteryActivity.this, MainActivity.class);
                intent.putExtra(IdiomHeroEntry.FROM_LOTTERY, IdiomHeroEntry.FROM_LOTTERY);
                startActivity(intent);
                finish();
            }
        });

        ImageView imgGuize = findViewById(R.id.lottery_guize);
        imgGuize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LotteryActivity.this,
                        WebViewActivity.class);
                intent.putExtra(Constants.LoadApkParams.KEY_URL, URL_GUIZE);
                startActivity(intent);
                StatRecorder.record(StatConstants.MATRIX_PATH,
                        "guize", 1);
            }
        });

        btnExchangePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickExchangeBtn("mate30");
            }
        });
        btnExchangeIPhone11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickExchangeBtn("iphone11");
            }
        });
        // Only "go complete" plays the exchange video. Any caption other than "claim" or "go
        // complete" sends the user to play; resetWatchVideoButtonStatus only sets "go complete" or
        // a disabled "claimed", so that route is not reached through it.
        btnWatchVideoExTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = btnWatchVideoExTicket.getText();
                boolean lingqu = TextUtils.equals(text, TITLE_LINGQU);
                boolean complete = TextUtils.equals(text, TITLE_GOTO_COMPLETE);
                if (complete) {
                    StatRecorder.record(StatConstants.MATRIX_PATH, "KEY_CLICK_WATCH_VIDEO_LINGQU_COMPLETE", 1);
                    showVideoAd(v);
                } else {
                    if (!lingqu) {
                        IntentUtils.goToPlay(LotteryActivity.this,0, v);
                        StatRecorder.record(StatConstants.MATRIX_PATH, "cj_watchvideo_goto", 1);
                        mGotoPlay = true;
                    }
                }
            }
        });
        mVideoSubTitle = findViewById(R.id.hd_renwu_watchvideo_subtitle);
        // Span offsets count characters of this exact string, including the line breaks; editing
        // the text needs new offsets.
        SpannableString videoStr = new SpannableString("(每天全网随机限量\n发放，机会有限，\n先到先得)\n每看一次抽奖机会+1");
        videoStr.setSpan(new StyleSpan(Typeface.BOLD), 7, 9, Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        videoStr.setSpan(new StyleSpan(Typeface.BOLD), 19, 23, Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        mVideoSubTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mVideoSubTitle.setText(videoStr);

        mOriginChallenge5 = findViewById(R.id.hd_renwu_paint1_title);
        mOriginChallenge29 = findViewById(R.id.hd_renwu_paint4_title);
        mOriginChallenge39 = findViewById(R.id.hd_renwu_paint10_title);
        mOriginStar30 = findViewById(R.id.hd_renwu_paint2_title);
        mOriginStar45 = findViewById(R.id.hd_renwu_paint7_title);
        mOriginStar99 = findViewById(R.id.hd_renwu_8_title);
        ((CheckinView) findViewById(R.id.checkin_view)).setVisibility(View.VISIBLE);
        ((CheckinView) findViewById(R.id.checkin_view)).setIOnCheckInSuccess(new CheckInUtil.IOnCheckInSuccess() {
            @Override
            public void addReward(int count) {
                haveExchangeCount += count;
                PrefUtil.setKey(KEY_HAVEEXCHANGE_COUNT, haveExchangeCount);
                luckPan.updateActionButton(haveExchangeCount);
            }

            @Override
            public void onSuccess() {
                if (LotteryNotifyUtil.checkCalendarPermission(LotteryActivity.this)) {
                    applyPermissionForCalendar();
                }
            }
        });
    }

    /**
     * Exchanges a prize after checking the claim deadline. Any earlier request is cancelled first,
     * and request errors are ignored. s is "iphone11" or "mate30"; it selects which win time is
     * read and is passed on as the "type" extra.
     */
    final void clickExchangeBtn(String s) {
        DaltedexHttp.cancelSubscription(mDisposableGetTime);
        mDisposableGetTime = ApiService.getInstance().getLotteryPrizeLimit(1, new SimpleCallBack<PrizeInfo>() {
            @Override
            public void onError(CooHttpException e) {

            }

            @Override
            public void onSuccess(PrizeInfo prizeInfo) {
                if (!ContextUtil.activityIsAlive(LotteryActivity.this)) {
                    return;
                }
                TLog.i(LotteryActivity.class, "getLotteryPrize info  = [%s]", prizeInfo);
                // A missing response or win_time shows a retry toast instead of opening the
                // exchange page.
                if (prizeInfo != null && prizeInfo.win_time != null) {
                    long winTime = 0;
                    if ("iphone11".equals(s)) {
                        winTime = prizeInfo.win_time.iphone11;
                    } else if ("mate30".equals(s)) {
                        winTime = prizeInfo.win_time.prize;
                    }
                    // win_time is in seconds, and the window is 3 days (1000 × 60 × 60 × 24 × 3 =
                    // 259,200,000 ms, which fits in int). Example: winTime 1,000,000 s gives a
                    // deadline of 1,000,000,000 + 259,200,000 = 1,259,200,000 ms.
                    if (System.currentTimeMillis() > winTime * 1000 + 1000 * 60 * 60 * 24 * 3) {
                        ToastUtil.showMessage(LotteryActivity.this, "由于您在中奖后3日内没有进行兑奖操作，已经自动弃奖");
                    } else {
                        Intent intent = new Intent(LotteryActivity.this, LotteryExchangeActivity.class);
                        if ("iphone11".equals(s)) {
                            intent.putExtra("type","iphone11");
                        }else if("mate30".equals(s)){
                            intent.putExtra("type","mate30");
                        }
                        startActivity(intent);
                    }

                } else {
                    ToastUtil.showMessage(LotteryActivity.this, "网络错误，请重试~");
                }
            }
        });
    }

    /**
     * CalendarReminderDialog.OnAddReminder callback; it takes the same permission path as the
     * dialog listener.
     */
    @Override
    public void onAddReminder() {
        applyPermissionForCalendar();
    }

    //添加提醒事件，需要检查权限
    private String[] mPermissions = new String[]{
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR
    };


    /**
     * Ensures calendar access before adding the reminder. From API 23 on, if any calendar
     * permission is missing, both permissions are requested with code 100 and
     * onRequestPermissionsResult finishes the work. If all are granted, or the API is below 23
     * where they are granted at install, the event is added straight away.
     */
    private void applyPermissionForCalendar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();
            for (int i = 0; i < mPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(LotteryActivity.this, mPermissions[i])
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(mPermissions[i]);
                }
            }
            if (permissionsList.size() > 0) {  //有权限没有通过，需要申请
                // The full permission array is requested, not just the missing ones.
                ActivityCompat.requestPermissions(this, mPermissions, 100);
            } else {
                //说明权限都已经通过，可以直接设置日历提醒了
                LotteryNotifyUtil.addCalendarEventOrNotify(LotteryActivity.this);
            }
        } else {
            LotteryNotifyUtil.addCalendarEventOrNotify(LotteryActivity.this);
        }
    }

    /**
     * Adds the calendar event only when every permission asked with code 100 was granted; one
     * denial returns, and an empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 100) {
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }
                    StatRecorder.recordEvent("path_checkin", StatConstants.CHECKIN_KEYS.KEY_GET_CALENDAR_PERMISSION);
                    LotteryNotifyUtil.addCalendarEventOrNotify(LotteryActivity.this);
                }
            }

        }
    }

    /**
     * Writes the six task titles from the current thresholds, then refreshes the buttons with
     * starCountReady.
     */
    private void initTaskUI() {
        TLog.i(LotteryActivity.class, "initTaskUI responseCon = 【%s】", responseCon);

        mOriginChallenge5.setText(String.format("闯过%s关", originChallengeCount5));
        mOriginChallenge29.setText(String.format("闯过%s关", originChallengeCount29));
        mOriginChallenge39.setText(String.format("闯过%s关", originChallengeCount39));
        mOriginStar30.setText(String.format("获得%s颗小星星", originStarCount30));
        mOriginStar45.setText(String.format("获得%s颗小星星", originStarCount45));
        mOriginStar99.setText(String.format("获得%s颗小星星", originStarCount99));
        starCountReady();
    }

    /**
     * Performs one draw. It returns at once when no chance is left, so a VIP video closed with
     * zero chances draws nothing, and it cancels any pending draw request. On success it lowers
     * the chance count, saves the result, spins the wheel and stops it after 3000 ms. A failed
     * request keeps the chance and shows a toast.
     */
    private void getLotteryProbability(int luckyon) {
        if (haveExchangeCount <= 0) {
            return;
        }
        DaltedexHttp.cancelSubscription(mProbabilityDisposable);
        mProbabilityDisposable = ApiService.getInstance().getLotteryProbability(luckyon, new SimpleCallBack<PrizeInfo>() {
            @Override
            public void onError(CooHttpException e) {
                Toast.makeText(LotteryActivity.this, "网络异常，请稍候重试~", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(PrizeInfo prizeInfo) {
                if (!ContextUtil.activityIsAlive(LotteryActivity.this)) {
                    return;
                }
                TLog.i(LotteryActivity.class, "prizeInfo = [%s]", prizeInfo);
                if (prizeInfo == null) {
                    return;
                }
                // con set by the server disables the watch-video button for the rest of the visit.
                if (prizeInfo.con) {
                    btnWatchVideoExTicket.setEnabled(false);
                }
                // The chance is only spent after the server answers, and is clamped at 0.
                haveExchangeCount--;
                if (haveExchangeCount < 0) {
                    haveExchangeCount = 0;
                }
                PrefUtil.setKey(KEY_HAVEEXCHANGE_COUNT, haveExchangeCount);
                // Same button rule as setupData, but using this response's con flag.
                if (PrefUtil.getKeyInt(DateUtil.today() + KEY_WATCHVIDEO_COUNT, 0) < WATCH_VIDEO_COUNT && haveExchangeCount == 0) {
                    luckPan.updateActionButton(-1, prizeInfo.con);
                } else {
                    luckPan.updateActionButton(haveExchangeCount);
                }
                // Must be set before startGame, because the stop callback reads it.
                currentPrizeResult = prizeInfo;
                luckPan.startGame();
                // The wheel spins for 3000 ms before it is told where to stop; the runnable exits
                // if the activity is gone or the result was cleared.
                luckPan.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ContextUtil.activityIsAlive(LotteryActivity.this)) {
                            if (currentPrizeResult == null) {
                                return;
                            }
                            if (prizePositionMap.get(currentPrizeResult.prize) != null) {
                                luckPan.tryToStop(prizePositionMap.get(currentPrizeResult.prize));
                            }
                            // Uses the same substitution as onPanelStateStop, so the slot matches
                            // the prize granted; prize 60 stops on slot 4.
                            int prize = currentPrizeResult.prize;
                            luckPan.tryToStop(prizePositionMap.get((!currentPrizeResult.hi_lucky && prize == 600) || prize == 60 ? REPLACE_IPHONE_BY_DIAMOND : prize));
                        }
                    }
                }, 3000);
                // The new con value updates the task section and, when set, the video subtitle.
                responseCon = prizeInfo.con;
                initEzTaskInfo();
                if (responseCon) {
                    mVideoSubTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mVideoSubTitle.setText("(今日机会已用完)\n每看一次抽奖机会+1");
                }

            }
        });

    }

    /**
     * Refreshes prize totals from the server, cancelling any earlier request. It sets both
     * counters and labels, enables each exchange button only at its threshold (9.9 fragments stays
     * disabled, 10.0 enables), and shows "exchanged n times" labels only when the count is above
     * 0. An error disables btnExchangePhone.
     */
    private void getLotteryPrize() {
        DaltedexHttp.cancelSubscription(mPrizeDisposable);
        mPrizeDisposable = ApiService.getInstance().getLotteryPrize(new SimpleCallBack<PrizeInfo>() {
            @Override
            public void onError(CooHttpException e) {
                btnExchangePhone.setEnabled(false);
            }

            @Override
            public void onSuccess(PrizeInfo prizeInfo) {
                if (!ContextUtil.activityIsAlive(LotteryActivity.this)) {
                    return;
                }
                TLog.i(LotteryActivity.class, "getLotteryPrize info  = [%s]", prizeInfo);
                if (prizeInfo == null) {
                    return;
                }
                // Replaces any locally added fragments with the server total.
                currentPrizeCount = prizeInfo.prize_count;
                currentIPhone11Chance = prizeInfo.win_chance_iphone11;
                String t = df.format(prizeInfo.prize_count);
                txtSuiPian.setText("（" + t + "/" + EXCHANGE_PRIZE_SUIPIAN_COUNT + "）");
                txtIPhone11Num.setText("（" + currentIPhone11Chance + "/" + EXCHANGE_IPHONE11_NUM +"）");
                if (currentPrizeCount >= EXCHANGE_PRIZE_SUIPIAN_COUNT) {
                    btnExchangePhone.setEnabled(true);
                } else {
                    btnExchangePhone.setEnabled(false);
                }

                if (currentIPhone11Chance >= EXCHANGE_IPHONE11_NUM) {
                    btnExchangeIPhone11.setEnabled(true);
                } else {
                    btnExchangeIPhone11.setEnabled(false);
                }

                if (prizeInfo.win_count > 0) {
                    txtExchanged.setVisibility(View.VISIBLE);
                    txtExchanged.setText("已兑换" + prizeInfo.win_count + "次");
                } else {
                    txtExchanged.setVisibility(View.GONE);
                }

                if (prizeInfo.win_count_iphone11 > 0) {
                    txtIPhone11Exchanged.setVisibility(View.VISIBLE);
                    txtIPhone11Exchanged.setText("已兑换" + prizeInfo.win_count_iphone11 + "次");
                } else {
                    txtIPhone11Exchanged.setVisibility(View.GONE);
                }

                // Stores con and redraws tasks; when set, the watch-video button is disabled and
                // the subtitle says today's chances are used up.
                responseCon = prizeInfo.con;
                initEzTaskInfo();
                if (responseCon) {
                    btnWatchVideoExTicket.setEnabled(false);
                    mVideoSubTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mVideoSubTitle.setText("(今日机会已用完)\n每看一次抽奖机会+1");
                }

                // With zero chances, under the video cap and con set, the wheel button is switched
                // to the video-route state as well.
                if (PrefUtil.getKeyInt(DateUtil.today() + KEY_WATCHVIDEO_COUNT, 0) < WATCH_VIDEO_COUNT && haveExchangeCount == 0 && responseCon) {
                    luckPan.updateActionButton(-1, responseCon);
                }
            }
        });
    }

    /**
     * Adds chances from outside the activity by writing preferences only. A running page's
     * haveExchangeCount changes when a "refresh_count" event arrives or setupData runs again. With
     * no stored value the default 1 is used, so adding 2 stores 3.
     */
    public static void addExchangeCount(int count) {
        int haveDrawCount = PrefUtil.getKeyInt(KEY_HAVEEXCHANGE_COUNT, 1);
        haveDrawCount += count;
        PrefUtil.setKey(KEY_HAVEEXCHANGE_COUNT, haveDrawCount);
    }

    /**
     * Releases everything the page started: both reward presenters, the three cancellable
     * requests, the embedded presenter and material, the icon-ad timer and the event-bus
     * subscription.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exchangeAdPresenter != null) {
            exchangeAdPresenter.onDestroy();
        }
        DaltedexHttp.cancelSubscription(mPrizeDisposable);
        DaltedexHttp.cancelSubscription(mProbabilityDisposable);
        DaltedexHttp.cancelSubscription(mDisposableGetTime);
        if (vipAdPresenter != null) {
            vipAdPresenter.onDestroy();
        }
        if (embededAdPresenter != null) {
            embededAdPresenter.onDestroy();
        }
        if (mMaterial != null) {
            mMaterial.destroy();
            mMaterial = null;
        }
        // Stops future IconAdTask runs; adTimer is created with the instance, so it exists even
        // when ads were off.
        adTimer.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * With ads on, it plays the exchange video and the chance arrives in that presenter's
     * onAdClose. With ads off, the chance is granted at once.
     */
    final void showVideoAd(final View view) {
        if (IdiomHeroEntry.shouldShowAd()) {
            if (exchangeAdPresenter != null) {
                exchangeAdPresenter.startRewardAD();
            }
        } else {
            updateAfterVideo();
        }
    }

    /**
     * Grants one chance for a watched video. It raises today's watched count, sets the flag keyed
     * by that count, raises and saves the chance count, and updates the wheel. Example: count 2
     * becomes 3 and today's cj_watchvideo3 key is set true. The button is reset 100 ms later.
     */
    private void updateAfterVideo() {
        int currentCount = PrefUtil.getKeyInt(DateUtil.today() + KEY_WATCHVIDEO_COUNT, 0);
        currentCount++;
        PrefUtil.setKey(DateUtil.today() + KEY_WATCHVIDEO_COUNT, currentCount);
        haveExchangeCount++;
        PrefUtil.setKey(KEY_HAVEEXCHANGE_COUNT, haveExchangeCount);
        luckPan.updateActionButton(haveExchangeCount);
        PrefUtil.setKey(DateUtil.today() + KEY_WATCHVIDEO + currentCount, true);
        Toast.makeText(LotteryActivity.this, "收获1次抽手机机会", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetWatchVideoButtonStatus();
            }
        }, 100);

    }

    /**
     * Offers the two draw types: normal calls getLotteryProbability(0) at once, VIP plays the VIP
     * video first and draws with argument 1 when it closes.
     */
    private void showLotteryVipDialog(final View view) {
        if (ContextUtil.activityIsAlive(this)) {
            LotteryVipDialog vipDialog = new LotteryVipDialog(this);
            vipDialog.show();
            StatRecorder.record(StatConstants.MATRIX_PATH, "lottery_dialog_show", 1);
            vipDialog.setOnLotteryClickListener(new LotteryVipDialog.OnLotteryClickListener() {
                @Override
                public void onLotteryNormal() {
                    getLotteryProbability(0);
                }

                @Override
                public void onLotteryVip() {
                    showVipVideoAd(view);
                }
            });
        }
    }

    /**
     * With ads off, the VIP draw starts without a video.
     */
    private void showVipVideoAd(final View view) {
        if (IdiomHeroEntry.shouldShowAd()) {
            if (vipAdPresenter != null) {
                vipAdPresenter.startRewardAD();
            }
        } else {
            getLotteryProbability(1);

        }
    }

    /**
     * Asks the server to add health and only reports failures. When is_ok is false, cur_hp of 98
     * or more shows the limit toast and anything lower shows a retry toast.
     */
    final void addUserHp(int hp) {
        ApiService.getInstance().addUserHp(hp, new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                Toast.makeText(LotteryActivity.this, "获取体力失败,请重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(UserHpModel userHpModel) {
                if (userHpModel == null) {
                    Toast.makeText(LotteryActivity.this, "操作失败，请重试~", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!userHpModel.is_ok) {
                    if (userHpModel.cur_hp >= 98) {
                        Toast.makeText(LotteryActivity.this, "体力值已达到上限~", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LotteryActivity.this, "操作失败，请重试~", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Stores the current health and model from the server; a null response or a finished activity
     * leaves them unchanged.
     */
    private void queryUserHP() {
        ApiService.getInstance().queryUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                e.printStackTrace();
                ToastUtil.showMessage(LotteryActivity.this, "网络异常~");
            }

            @Override
            public void onSuccess(UserHpModel userHpModel) {
                TLog.i(LevelListActivity.class, "queryUserHp userHpModel = [%s]", userHpModel);
                if (userHpModel == null) {
                    return;
                }
                if (!ContextUtil.activityIsAlive(LotteryActivity.this)) {
                    return;
                }
                currentUserHp = userHpModel.cur_hp;
                mHpModel = userHpModel;
            }
        });
    }

    /**
     * Spends health on the server; on is_ok it stores the new health, starts play for level index
     * with clickView, and sets mGotoPlay so onResume refreshes the tasks.
     */
    final void consumeHP(final int index, final View clickView) {
        ApiService.getInstance().useUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                e.printStackTrace();
                if (!ContextUtil.activityIsAlive(LotteryActivity.this)) {
                    return;
                }
                ToastUtil.showMessage(LotteryActivity.this, "操作失败，请重试");
            }

            @Override
            public void onSuccess(UserHpModel userHpModel) {
                TLog.i(LevelListAdapter.class, "consume hp = [%s]", userHpModel);
                if (!ContextUtil.activityIsAlive(LotteryActivity.this)) {
                    return;
                }
                if (userHpModel == null) {
                    return;
                }
                if (userHpModel.is_ok) {
                    currentUserHp = userHpModel.cur_hp;
                    IntentUtils.goToPlay(LotteryActivity.this, index, clickView);
                    mGotoPlay = true;
                }

            }
        });
    }

    /**
     * Created with the instance and scheduled once in initSteamAd. Timer runs tasks on its own
     * thread, which is why IconAdTask posts its work to iconHandler.
     */
    private Timer adTimer = new Timer();
    private IconAdTask adTask = new IconAdTask();

    /**
     * Periodic icon-ad refresh. Each run posts to the main thread and requests an ad only if the
     * activity is alive, the embedded presenter exists and the page is visible.
     */
    private class IconAdTask extends TimerTask {

        @Override
        public void run() {
            iconHandler.post(new Runnable() {
                public void run() {
                    TLog.i("IconAdTag","IconAdTask lottery run!!!");
                    if (!ContextUtil.activityIsAlive(LotteryActivity.this)) {
                        return;
                    }
                    if (embededAdPresenter != null && isVisible) {
                        requestStreamAd();
                    }

                }
            });
        }

    }

    /**
     * Created when the activity is constructed, which happens on the main thread, so posted
     * runnables reach the UI thread.
     */
    private Handler iconHandler = new Handler();

    /**
     * Every finish from this page also calls IntentUtils.goToHome(this, true, false) first,
     * including back and level-list navigation.
     */
    @Override
    public void finish() {
        IntentUtils.goToHome(this, true, false);
        super.finish();
    }
}
