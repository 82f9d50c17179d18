/*
 * Runs the home map screen of the idiom game. It builds the entry icons (benefit center, treasure
 * box, pets, lottery, hundred, settings), refreshes an embedded icon ad on a timer, and starts a
 * level only after checking and spending stamina over the network. It also shows the new-user,
 * real-name and minor play-time dialogs on resume. Views are set up in onViewCreated, the prize
 * list is attached in onActivityCreated, and onFragmentVisible reloads level, pets, hint dot,
 * prize list and ad. Rx subscriptions share mCompositeSubscription, cleared in onDestroyView,
 * while isLoading and mloadingDialog are shared by the stamina calls.
 */
package com.daltedex.module_idiomhero.crosswords.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.daltedex.android.http.DaltedexHttp;
import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.BenefitCenterActivity;
import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeHistory;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeListWrapper;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.RiskControlUtil;
import com.daltedex.module_idiomhero.commercial.ads.listener.IAdListener;
import com.daltedex.module_idiomhero.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_idiomhero.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_idiomhero.commercial.ads.view.AdContainer;
import com.daltedex.module_idiomhero.commercial.ads.view.AdCustomMaterialView;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.common.PrizeListPresenter;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.activity.LotteryActivity;
import com.daltedex.module_idiomhero.crosswords.base.IdiomheroBaseFragment;
import com.daltedex.module_idiomhero.crosswords.dialog.AdLoadingDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.AddHpDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.BenefitEntranceDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.GetBenefitPrizeDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.LoadingDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.NetErrorDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.PetlllustrationDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.RealNameAuthDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.TestPhoneDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.VideoLoadingDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.YoungScreenTimeDialog;
import com.daltedex.module_idiomhero.crosswords.handler.GameTimeHandler;
import com.daltedex.module_idiomhero.crosswords.layout.SlideMenuLayout;
import com.daltedex.module_idiomhero.crosswords.livedata.LiveEventBus;
import com.daltedex.module_idiomhero.crosswords.livedata.PieceChangeEvent;
import com.daltedex.module_idiomhero.crosswords.model.PrizeInfo;
import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.crosswords.pet.PetManager;
import com.daltedex.module_idiomhero.crosswords.pet.datasource.PetBean;
import com.daltedex.module_idiomhero.crosswords.utils.FragmentUtil;
import com.daltedex.module_idiomhero.crosswords.utils.IdCardUtil;
import com.daltedex.module_idiomhero.crosswords.view.GameStageView;
import com.daltedex.module_idiomhero.crosswords.view.IPrizeListView;
import com.daltedex.module_idiomhero.crosswords.view.SettingMenuView;
import com.daltedex.module_idiomhero.hundredlottery.HundredLotteryActivity;
import com.daltedex.module_idiomhero.lottie.LottieAnimUtils;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.AnimationUtil;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.FastClickUtils;
import com.daltedex.module_idiomhero.utils.IntentUtils;
import com.daltedex.module_idiomhero.utils.NetworkUtil;
import com.daltedex.module_idiomhero.utils.StatusBarUtil;
import com.daltedex.module_idiomhero.version.ForceUpdateUtil;
import com.daltedex.permission.utils.callershow.RxBus;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Serves as listener for the treasure-box dialog and the stage view, and as the view for
 * PrizeListPresenter, which calls back into onGetPrizeList.
 */
public class HomeFragment2 extends IdiomheroBaseFragment
        implements BoxVideoDialog.OnBoxVideoClickListener, GameStageView.OnActionListener, IPrizeListView {

    private GameStageView mGameStageView;
    /**
     * True from onCreate until onResume has handled the first-run dialogs, so they appear at most
     * once per fragment creation.
     */
    private boolean mIsOnCreate;
    private AdCustomMaterialView adCustomMaterialView;
    private EmbededAdPresenter embededAdPresenter;

    private View mRootView;

    /**
     * Collects Rx subscriptions (upgrade check, history request, prize claim, piece events) so
     * onDestroyView can cancel them together with clear(), which leaves the container usable.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Guards beginGame against overlapping starts; set before the stamina query and reset only
     * when the query or the stamina spend finishes.
     */
    private boolean isLoading;
    /**
     * Highest finished level read from prefs in setupData; a new game opens level currentLevel +
     * 1.
     */
    private int currentLevel;

    private ImageView mCloudImg;
    private ImageView mBigBox;
    private LottieAnimationView mBigBoxVideoHint;
    private LottieAnimationView mHundredEntry;
    private AdContainer mAdContainer;
    /**
     * The embedded ad material now shown; it is destroyed before a newly fetched one replaces it,
     * so at most one is held.
     */
    private IEmbeddedMaterial mMaterial;
    private ImageView mAdIv;
    /**
     * Set once the ad timer has been scheduled; it stops a second schedule of the same task and
     * gates the extra ad request in onFragmentVisible.
     */
    private boolean readyToFetchIconAd = false;
    private View mAdWrapper;

    private LoadingDialog mloadingDialog;
    private SlideMenuLayout mSettingMenuLayout;
    private ImageView mSettingView;
    private PrizeListFragment mPrizeListFragment;
    private PrizeListPresenter mPrizeListPresenter;

    /**
     * Pref key holding the time of the last benefit-entry click; updateHint compares it with today
     * to decide the red dot.
     */
    public static final String KEY_BENEFIT_HINT = "key_benefit_hint";
    private ImageView mBenefitEntranceView;
    private ImageView mBenefitDot;
    private RewardAdPresenter rewardAdPresenter;
    private BoxVideoDialog mBoxVideoDialog;

    /**
     * Start of the current visible session, set in onResume and used in onPause to add played
     * time.
     */
    private long mGameStartTime;

    /**
     * Pet list last returned by getMyPetInfo; passed to the pet dialog and null until the first
     * successful load.
     */
    private List<PetBean> mPets;
    ImageView mPetsEntry;
    private LottieAnimationView mPetsLottie;
    /**
     * Handle for the lottery prize request, kept so a new request or onDestroy can cancel it.
     */
    private Disposable mPrizeDisposable;
    private ImageView mLotteryEntry;

    /**
     * 收到刷新消息时重新拉取奖品列表
     */
    private Observer<Boolean> refreshMyPrizeList = refresh -> {
        // The event value is a boxed Boolean and may be null, so only an explicit true triggers a
        // refresh.
        if (refresh != null && refresh) {
            refreshPrizeList();
        }
    };

    /**
     * Blocking dialog shown while a box-video prize is claimed; dismissed on both success and
     * error.
     */
    private AdLoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks a fresh creation so onResume may show the one-time entry dialogs.
        mIsOnCreate = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, as the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_home2, container, false);

        return mRootView;
    }

    /**
     * Needs mRootView, so it runs from onViewCreated after onCreateView has inflated the layout.
     */
    private void initView() {

        mAdContainer = mRootView.findViewById(R.id.ad_view_container);
        mGameStageView = mRootView.findViewById(R.id.game_stage_view);
        mGameStageView.setOnActionCallback(this);

        View mVStatusBar = mRootView.findViewById(R.id.v_status_bar);
        // The spacer view is sized to the status bar height so content starts below it.
        setViewLayoutParams(mVStatusBar, StatusBarUtil.getStatusBarHeight(getContext()));

        mBenefitEntranceView = mRootView.findViewById(R.id.benefit_entry);
        mBenefitDot = mRootView.findViewById(R.id.benefit_entry_dot);
        // Without benefit permission the entry and its dot are INVISIBLE rather than GONE, so they
        // keep their layout space.
        if (IdiomHeroEntry.canShowBenefit()) {
            StatRecorder.recordEvent("path_benefit_center", "key_benefit_icon_show");

            mBenefitEntranceView.setVisibility(View.VISIBLE);
        } else {
            mBenefitEntranceView.setVisibility(View.INVISIBLE);
            mBenefitDot.setVisibility(View.INVISIBLE);
        }

        // Hiding the dot and storing the click time makes updateHint see a timestamp from today,
        // so the dot stays hidden until the next day.
        mBenefitEntranceView.setOnClickListener(v -> {
            mBenefitDot.setVisibility(View.GONE);
            // 打上时间戳
            PrefUtil.setKey(KEY_BENEFIT_HINT, System.currentTimeMillis());

            SoundManager.getSoundManager().playClickEnter();
            // Only opens the benefit center when online; the click stat is still recorded either
            // way.
            if (NetworkUtil.isConnected(getContext())) {
                BenefitCenterActivity.start(getActivity());
                StatRecorder.recordEvent("path_benefit_map", "my_prize");
            } else {
                ToastUtil.showMessage(BaseUtil.getAppContext(), "当前无网络连接");
            }

            StatRecorder.recordEvent("path_benefit_center", "key_benefit_icon_click");
        });

        mCloudImg = mRootView.findViewById(R.id.iv_cloud);
        mBigBox = mRootView.findViewById(R.id.iv_cloud_box);
        if (IdiomHeroEntry.canShowBenefit()) {
            mBigBox.setVisibility(View.VISIBLE);
        } else {
            mBigBox.setVisibility(View.INVISIBLE);
        }
        // The box icon and the lottie hint over it both open the same box dialog; only the icon
        // records a click stat.
        mBigBox.setOnClickListener(v -> {
            showBigBoxDialog();
            StatRecorder.recordEvent(StatConstants.MATRIX_PATH, "key_click_treasure_box");
        });
        mBigBoxVideoHint = mRootView.findViewById(R.id.iv_cloud_box_lottie);
        mBigBoxVideoHint.setOnClickListener(v -> {
            showBigBoxDialog();
        });
        mSettingView = mRootView.findViewById(R.id.iv_setting);
        // The settings panel is created once per view and shown over the activity on demand.
        mSettingMenuLayout = SlideMenuLayout.create(getActivity());
        SettingMenuView menuView = new SettingMenuView(getContext());

        mSettingMenuLayout.setMenuView(getActivity(), menuView);
        mSettingView.setOnClickListener(v -> {
            // A tap while the menu is already open does nothing to the menu, but the stat is
            // recorded on every tap.
            if (!mSettingMenuLayout.isShow()) {
                SoundManager.getSoundManager().playClickEnter();
                mSettingMenuLayout.show();
            }
            StatRecorder.record("path_benefit_map", "benefit_set", "click");
        });

        mPetsEntry = mRootView.findViewById(R.id.pets_entry);
        mPetsEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is disabled for 800 ms to block double opening of the pet dialog, and
                // re-enabled only if the activity is still alive then.
                mPetsEntry.setEnabled(false);
                mPetsEntry.postDelayed(() -> {
                    if (ContextUtil.activityIsAlive(getActivity())) {
                        mPetsEntry.setEnabled(true);
                    }
                }, 800);
                mPetsEntryClick();
            }
        });

        mPetsLottie = (LottieAnimationView) mRootView.findViewById(R.id.pets_lottie);
        mPetsLottie.setVisibility(View.VISIBLE);
        // The lottie egg opens the same dialog but has no disable window.
        mPetsLottie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPetsEntryClick();
            }
        });
        // The image folder and animation file must be set before playAnimation, which loops until
        // onDestroyView cancels it.
        mPetsLottie.setImageAssetsFolder("lottie/pets_egg/images");
        mPetsLottie.setAnimation("lottie/pets_egg/data.json");
        mPetsLottie.loop(true);
        mPetsLottie.playAnimation();

        // Prepares the embedded ad and arms its refresh timer; ads disabled means the container is
        // hidden instead.
        initSteamAd();

        // The lottery entry stays as the layout has it until getLotteryPrize reports prizes.
        mLotteryEntry = mRootView.findViewById(R.id.lottery_entry);
        getLotteryPrize();
        updateHint();

        hundred();
    }

    /**
     * 百元map-icon
     */
    private void hundred() {

        // The animation starts whether or not the entry ends up visible; onDestroyView cancels it.
        mHundredEntry = mRootView.findViewById(R.id.hundred_entry);
        LottieAnimUtils.startLottieAnim(mHundredEntry, "lottie/home_hundred_icon_anim", true);
        // Shown only when both the hundred feature and ads are allowed, otherwise removed from
        // layout with GONE.
        boolean show = IdiomHeroEntry.canShowHundred() && IdiomHeroEntry.shouldShowAd();
        if (show) {
            mHundredEntry.setVisibility(View.VISIBLE);
        } else {
            mHundredEntry.setVisibility(View.GONE);
        }
        mHundredEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_and_iphone_into");
                HundredLotteryActivity.start(getContext());
            }
        });
    }

    /**
     * The view must already have layout params; the height is written back only when it differs,
     * so an equal height causes no new layout pass.
     */
    public static void setViewLayoutParams(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams.height != height) {
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shared by the pet icon and the pet lottie: plays the click sound, records the click and
     * opens the pet dialog.
     */
    final void mPetsEntryClick() {
        SoundManager.getSoundManager().playClickEnter();
        StatRecorder.record("path_idiomsword_yuanbao", "key_click_pets_entry", 1);
        showPetDialog();
    }

    private void initPets_v2() {

    }

    private void showPetDialog() {
        // The guard checks the pet list held by PetManager, while the dialog is given mPets, the
        // list last loaded by getMyPetInfo.
        if (null == PetManager.getInstance().getPets()) {
            Toast.makeText(getActivity(), "宠物数据解析错误！", Toast.LENGTH_LONG).show();
            return;
        }

        PetlllustrationDialog dialog = new PetlllustrationDialog(getContext(), mPets);
        dialog.show();
        // After the dialog reports a change, the new pet count is recorded and the pet list is
        // reloaded from the server.
        dialog.setPetIIIustration(new PetlllustrationDialog.IpetIIIustration() {

            @Override
            public void petCallbck(int num) {//更新宠物情况
                StatRecorder.record("path_idiomsword_yuanbao", "key_pet_amount", num);

                getMyPetInfo();
            }
        });
    }

    /**
     * On success the server list replaces mPets only while the activity is alive; on error mPets
     * keeps its previous value.
     */
    private void getMyPetInfo() {
        PetManager.getInstance().getMyPetsInfo(new SimpleCallBack<ArrayList<PetBean>>() {
            @Override
            public void onError(CooHttpException e) {
                initPets_v2();
            }

            @Override
            public void onSuccess(ArrayList<PetBean> pets) {
                if (!ContextUtil.activityIsAlive(getActivity())) {
                    return;
                }
                mPets = pets;
                initPets_v2();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A non-empty stored identity card means the user has passed real-name verification.
        String key = PrefUtil.getKeyString("global_identity_card", "");
        //  实名模式兼容，如果第一次启动是实名制页面，然后显示额外弹框
        if (mIsOnCreate && (!IdiomHeroEntry.canShowAuthDialog() || !TextUtils.isEmpty(key))) {
            mIsOnCreate = false;
            // The flag is written before the history request, so the new-user flow runs once even
            // if that request fails; later creations show the plain entrance dialog.
            if (!PrefUtil.getKeyBoolean("first_show_new_user", false) && IdiomHeroEntry.canShowBenefit()) {
                PrefUtil.setKey("first_show_new_user", true);
                newUserShow();
            } else if (IdiomHeroEntry.canShowBenefit()) {
                BenefitEntranceDialog.showBenefitEntranceDialog(getActivity(), 0);
            }
        }

        // Runs on every resume, so an unverified or restricted user sees the auth or play-time
        // dialog again each time the screen returns.
        showAuthDialog();
        // Restarts the session clock; onPause adds the elapsed time to the game-time total.
        mGameStartTime = System.currentTimeMillis();

        // The upgrade check waits one second and its subscription joins the composite, so leaving
        // the view before it completes cancels it.
        iconHandler.postDelayed(
            () -> mCompositeSubscription.add(ForceUpdateUtil.checkUpgrade(getContext()))
        , 1000);
    }

    /**
     * Asks for the user's prize history of type mix_phone: an empty or missing history leads to
     * the phone test dialog, an existing one straight to the benefit entrance dialog.
     */
    public void newUserShow() {
        mCompositeSubscription.add(ApiService.getInstance().
                getBenefitPrizeHistory("mix_phone", new ApiService.ObserverCallBack<BaseResponse<BenefitPrizeHistory>>() {
                    @Override
                    public void onNext(BaseResponse<BenefitPrizeHistory> benefitLotteryResultBaseResponse) {
                        if (!ContextUtil.activityIsAlive(getContext())) {
                            return;
                        }

                        // Only a response with resultCode 2000 and a non-null result is read;
                        // anything else shows the network toast and no dialog.
                        if (benefitLotteryResultBaseResponse != null && benefitLotteryResultBaseResponse.resultCode == 2000
                                && benefitLotteryResultBaseResponse.result != null
                                ) {
                            List<BenefitPrizeHistory.HistoryList> historyLists = benefitLotteryResultBaseResponse.result.history_list;
                            if (historyLists != null && historyLists.size() > 0) {
                                showFirstDialogShow(false);
                            } else {
                                showFirstDialogShow(true);
                            }
                        } else {
                            ToastUtil.showMessage(getContext(), "网络异常,请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.showMessage(BaseUtil.getAppContext(), "网络异常,请重试");

                    }
                }));
    }

    /**
     * Re-checks benefit permission; with phoneTest the entrance dialog opens only after the phone
     * dialog is dismissed, so the two never overlap.
     */
    private void showFirstDialogShow(boolean phoneTest) {
        if (IdiomHeroEntry.canShowBenefit()) {
            if (phoneTest) {
                TestPhoneDialog yanzhengma = new TestPhoneDialog();
                yanzhengma.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        BenefitEntranceDialog.showBenefitEntranceDialog(getActivity(), 0);
                    }
                });
                yanzhengma.show(getChildFragmentManager(), "");
            } else {
                BenefitEntranceDialog.showBenefitEntranceDialog(getActivity(), 0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SoundManager.getSoundManager().stopBgm();
        // Adds the time since the last onResume; for example a resume at 10,000 ms and pause at
        // 70,000 ms adds 60,000 ms.
        GameTimeHandler.getInstance().addMoreGameTime(System.currentTimeMillis() - mGameStartTime);
    }

    private void getLotteryPrize() {
        // Cancels any earlier lottery request so only one callback can act on the entry.
        DaltedexHttp.cancelSubscription(mPrizeDisposable);
        mPrizeDisposable = ApiService.getInstance().getLotteryPrize(new SimpleCallBack<PrizeInfo>() {
            @Override
            public void onSuccess(PrizeInfo prizeInfo) {
                if (!ContextUtil.activityIsAlive(getActivity())) {
                    return;
                }
                TLog.i(LotteryActivity.class, "getLotteryPrize info  = [%s]", prizeInfo);
                // The lottery entry is shown and set up only when at least one prize is available.
                // Otherwise it stays hidden, as the layout has it.
                if (prizeInfo != null && prizeInfo.prize_count > 0) {
                    initLotteryEntry();
                }
            }

            @Override
            public void onError(CooHttpException e) {

            }
        });
    }

    /**
     * Makes the entry visible, wires its click, and starts a shake three seconds later to draw
     * attention.
     */
    private void initLotteryEntry() {

        mLotteryEntry.setVisibility(View.VISIBLE);
        mLotteryEntry.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationUtil.excShakeLotteryIcon(mLotteryEntry, getActivity());
            }
        }, 3000);
        mLotteryEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatRecorder.record(StatConstants.MATRIX_PATH, "lottery_home_access_click", 1);
                IntentUtils.gotoLotteryActivity(getActivity());
            }
        });
    }

    /**
     * Passes this fragment as listener so the dialog's buttons call onBoxVideoGetClick or
     * onBoxVideoAbandonClick.
     */
    private void showBigBoxDialog() {

        SoundManager.getSoundManager().playClickEnter();
        BoxVideoDialog.show(getChildFragmentManager(), this);
    }

    /**
     * The default 0 is the epoch, never today, so a user who has not clicked the entry sees the
     * dot; a click earlier today hides it.
     */
    private void updateHint() {
        long lastHint = PrefUtil.getKeyLong(KEY_BENEFIT_HINT, 0);
        if (IdiomHeroEntry.canShowBenefit() && !DateUtils.isToday(lastHint)) {
            mBenefitDot.setVisibility(View.VISIBLE);
            // The shake runs three seconds after the dot appears; it is scheduled on each call
            // that shows the dot.
            mBenefitDot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationUtil.excShakeLotteryDot(mBenefitDot, getActivity());
                }
            }, 3000);
        } else {
            mBenefitDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are wired only after the layout exists; the prize-list fragment is attached later
        // in onActivityCreated.
        super.onViewCreated(view, savedInstanceState);

        initView();
        initListener();
    }

    /**
     * Each PieceChangeEvent refreshes the prize list on the main thread; the subscription lives in
     * the composite and ends in onDestroyView.
     */
    private void initListener() {

        Subscription subscription =
                RxBus.getIns()
                        .toObservable(PieceChangeEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<PieceChangeEvent>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(PieceChangeEvent pieceChangeEvent) {

                                refreshPrizeList();
                            }
                        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);


        // The prize list, its presenter and the refresh observer exist only with benefit
        // permission; otherwise mPrizeListPresenter stays null and refreshPrizeList does nothing.
        if (IdiomHeroEntry.canShowBenefit()) {
            mPrizeListFragment = new PrizeListFragment();
            FragmentUtil.replaceFragment(getChildFragmentManager(), R.id.prize_container, mPrizeListFragment);
            mPrizeListPresenter = new PrizeListPresenter(this);
            mPrizeListPresenter.fetchPrizeList();

            addObservers();
        }
    }

    private void addObservers() {

        // Observing with the fragment as owner ties delivery to the fragment lifecycle.
        LiveEventBus.get()
                .with("msg_stage_refresh_prize_list", Boolean.class)
                .observe(this, refreshMyPrizeList);
    }

    /**
     * Called from onDestroy to detach the same observer instance added in addObservers.
     */
    private void removeObservers() {

        LiveEventBus.get()
                .with("msg_stage_refresh_prize_list", Boolean.class)
                .removeObserver(refreshMyPrizeList);
    }

    @Override
    public void onGetPrizeList(BenefitPrizeListWrapper data) {

        // Ignores results when no prize-list fragment was created or the presenter delivered null.
        if (mPrizeListFragment == null || data == null) {
            return;
        }
        mPrizeListFragment.bindData(data.list);
    }

    @Override
    public void onGetPrizeListFailed(String msg) {
    }

    @Override
    public void onStageClick(int stage) {

        // The sound plays before the debounce check, so a rapid second tap still sounds but does
        // not start another game.
        SoundManager.getSoundManager().playClickEnter();
        if (FastClickUtils.getInstance().isFastDoubleClick()) {
            return;
        }

        beginGame();
    }

    private void initSteamAd() {

        // With ads disabled the container is hidden and no presenter or timer is set up.
        if (!IdiomHeroEntry.shouldShowAd()) {
            mAdContainer.setVisibility(View.GONE);
            return;
        }
        if (adCustomMaterialView == null) {
            adCustomMaterialView = new AdCustomMaterialView(R.layout.ad_bbase_holder_home_naga_icon);
        }
        if (embededAdPresenter == null) {
            embededAdPresenter = new EmbededAdPresenter(AdConstants.AD_MAIN_MAP_NAGA);
        }

        // A TimerTask can be scheduled only once, so the flag prevents a second schedule; after
        // onDestroy adTimer is null and nothing is scheduled. The task first runs at once, then
        // every 300,000 ms (five minutes).
        if (adTimer != null && !readyToFetchIconAd) {
            readyToFetchIconAd = true;
            adTimer.schedule(adTask, 0, 1000 * 60 * 5);
        }
    }

    private void requestStreamAd() {
        // Risk control can turn the icon ad off, in which case the container keeps its current
        // state.
        if (RiskControlUtil.closeNagaIcon()) {
            return;
        }

        embededAdPresenter.showEmbededAd(mAdContainer, adCustomMaterialView, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial material) {
                if (!ContextUtil.activityIsAlive(getActivity())) {
                    return;
                }
                // The old material is destroyed before the new one is kept; a fetch of a
                // non-embedded material therefore leaves none held and the container unchanged.
                if (mMaterial != null) {
                    mMaterial.destroy();
                    mMaterial = null;
                }
                if (material instanceof IEmbeddedMaterial && getContext() != null) {
                    mAdContainer.setVisibility(View.VISIBLE);
                    mMaterial = (IEmbeddedMaterial) material;

                    // The wrapper and icon views are looked up once and cached for later
                    // refreshes.
                    if (mAdWrapper == null) {
                        mAdWrapper = mAdContainer.findViewById(R.id.ad_wrapper);
                    }
                    if (mAdIv == null) {
                        mAdIv = mAdWrapper.findViewById(R.id.custom_naga_icon);
                    }
                    // The icon load is posted 50 ms later and reads mMaterial at that time; it
                    // stops if the fragment has lost its context.
                    mAdIv.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (getContext() == null) {
                                return;
                            }
                            String iconUrl = mMaterial.getIconUrl();
                            // Loads the icon at high priority, showing a transparent placeholder
                            // while loading and a default image on error.
                            Glide.with(getContext())
                                    .load(iconUrl)
                                    .priority(Priority.HIGH)
                                    .error(R.drawable.naga_icon_error_default)
                                    .placeholder(R.drawable.naga_icon_transparent_default)
                                    .into(mAdIv);

                            shakeIconOnSomeCondition(mAdWrapper);
                        }
                    }, 50);
                }
            }

            @Override
            public void onFetchAdFailed() {
                // A failed fetch hides the whole ad container.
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
     * Set while the shake animation runs so overlapping calls are ignored.
     */
    private boolean isIconShaking = false;

    /**
     * Bounces the view 30 px down and up from its current offset and back; repeat count 3 gives
     * four runs of 800 ms, about 3.2 s, after which the flag clears.
     */
    public void shakeIconOnSomeCondition(View iconShaker) {
        if (isIconShaking) {
            return;
        }
        isIconShaking = true;

        float y = iconShaker.getTranslationY();
        ObjectAnimator rotate = ObjectAnimator
                .ofFloat(iconShaker, "translationY", y, y + 30, y, y - 30, y);
        rotate.setRepeatCount(3);
        rotate.setDuration(800);
        rotate.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                isIconShaking = false;
            }
        });
        rotate.start();
    }

    /**
     * Drives the periodic icon ad refresh; cancelled and nulled in onDestroy.
     */
    private Timer adTimer = new Timer();
    private IconAdTask adTask = new IconAdTask();

    /**
     * Runs on the Timer's own thread, so it posts the ad request to iconHandler before touching
     * views.
     */
    private class IconAdTask extends TimerTask {

        @Override
        public void run() {
            iconHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Requests only while the activity is alive, the fragment is visible and the
                    // presenter exists.
                    if (ContextUtil.activityIsAlive(getActivity()) && isVisible && embededAdPresenter != null) {
                        requestStreamAd();
                    }
                }
            });
        }
    }

    /**
     * Bound to the looper of the thread that constructed the fragment; it also carries the delayed
     * upgrade check.
     */
    private Handler iconHandler = new Handler();
    /**
     * The auth and play-time dialogs are kept so a resume does not add a second copy while one is
     * still attached.
     */
    private RealNameAuthDialog authDialog = null;
    private YoungScreenTimeDialog screenTimeDialog = null;

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Cancelling the timer stops future ad refreshes; a Timer cannot be reused after cancel,
        // hence the null.
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
        if (adTask != null) {
            adTask.cancel();
            adTask = null;
        }
        if (embededAdPresenter != null) {
            embededAdPresenter.onDestroy();
        }
        // Stops a lottery callback still in flight and detaches the prize-list observer.
        DaltedexHttp.cancelSubscription(mPrizeDisposable);
        removeObservers();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Unregisters from EventBus only when registered, avoiding a call for an unregistered
        // subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stops the looping lottie animations started in initView so they do not run after the
        // view is gone.
        mPetsLottie.cancelAnimation();
        mBigBoxVideoHint.cancelAnimation();
        mHundredEntry.cancelAnimation();
        // Cancels pending Rx work while keeping the composite usable for a later view.
        mCompositeSubscription.clear();
        // The reward presenter is released with the view and rebuilt on the next box video
        // request.
        if (rewardAdPresenter != null) {
            rewardAdPresenter.onDestroy();
            rewardAdPresenter = null;
        }
    }

    @Override
    public void onBoxVideoGetClick(BoxVideoDialog dialog) {

        // Plays the reward video and swaps the lottie hint for the plain box icon.
        showBoxVideoAd(dialog);
        hideBoxVideoHint();
    }

    @Override
    public void onBoxVideoAbandonClick() {

        hideBoxVideoHint();
    }

    private void showBoxVideoAd(BoxVideoDialog boxVideoDialog) {

        // Kept so onAdClose can dismiss the dialog that started the video.
        mBoxVideoDialog = boxVideoDialog;
        if (rewardAdPresenter == null) {
            // The presenter and its listener are created once and reused; the prize is claimed in
            // onAdClose, not onReward.
            rewardAdPresenter = new RewardAdPresenter(getContext(), AdConstants.AD_BOX_VIDEO, new IRewardPopListener() {
                @Override
                public void onFetchAdSuccess(IMaterial material) {

                }

                @Override
                public void onFetchAdFailed() {
                    if (getContext() != null) {
                        ToastUtil.showMessage(getContext(), "暂无视频，稍后再来试试吧~");
                    }
                }

                @Override
                public void onReward() {

                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdClose() {

                    if (mBoxVideoDialog != null) {
                        // State-loss dismissal is used because the ad can close after the activity
                        // has saved its state.
                        mBoxVideoDialog.dismissAllowingStateLoss();
                    }
                    // Claims the box prize as soon as the video closes, then shows the result.
                    getBenefitPrize("view_v2_mix_phone");

                }

                @Override
                public void onAdDisable() {

                }

                @Override
                public void onVideoComplete() {

                }
            });
            rewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext()));
        }
        rewardAdPresenter.startRewardAD();
    }

    private void getBenefitPrize(String type) {
        // Skips the claim entirely when the activity is gone, so no loading dialog is created.
        if (!ContextUtil.activityIsAlive(getContext())){
            return;
        }
        loadingDialog = new AdLoadingDialog(getContext());
        loadingDialog.setDialogTouchUnCancelable();
        loadingDialog.show();
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", type);
        Subscription subscription = ApiService.getInstance().
                getBenefitLotteryReward(param, new ApiService.ObserverCallBack<BaseResponse<BenefitLotteryResult>>() {
                    @Override
                    public void onNext(BaseResponse<BenefitLotteryResult> benefitLotteryResultBaseResponse) {
                        // The loading dialog is dismissed before the context check so it closes
                        // even when the fragment has detached.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (getContext() == null) {
                            return;
                        }
                        if (benefitLotteryResultBaseResponse != null && benefitLotteryResultBaseResponse.resultCode == 2000
                                && benefitLotteryResultBaseResponse.result != null) {
                            // A reward shows the prize dialog and refreshes the list; no reward
                            // shows the server's reason only when it is non-empty.
                            if (benefitLotteryResultBaseResponse.result.hasReward()) {
                                new GetBenefitPrizeDialog(getContext(), benefitLotteryResultBaseResponse.result.list
                                ).show();
                                refreshPrizeList();
                            } else {
                                if (!TextUtils.isEmpty(benefitLotteryResultBaseResponse.result.reason)) {
                                    ToastUtil.showMessage(getContext(), benefitLotteryResultBaseResponse.result.reason);
                                }
                            }
                        } else {
                            ToastUtil.showMessage(getContext(), "网络异常，请稍候重试～");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (getContext() == null) {
                            return;
                        }
                        ToastUtil.showMessage(getContext(), "网络异常，请稍候重试～");

                    }
                });
        // Added to the composite so leaving the view cancels the claim callback.
        mCompositeSubscription.add(subscription);
    }
    /**
     * Does nothing until onActivityCreated has created the presenter, i.e. without benefit
     * permission.
     */
    private void refreshPrizeList() {
        if (mPrizeListPresenter != null) {
            mPrizeListPresenter.fetchPrizeList();
        }
    }

    /**
     * The hint animation is cancelled and hidden, leaving only the box icon visible.
     */
    private void hideBoxVideoHint() {

        mBigBoxVideoHint.cancelAnimation();
        mBigBox.setVisibility(View.VISIBLE);
        mBigBoxVideoHint.setVisibility(View.GONE);
    }

    /**
     * Queries stamina first: none left opens the add-stamina dialog, otherwise useUserHp spends
     * one and opens the level. isLoading stays true through the spend so taps in between are
     * ignored.
     */
    private void beginGame() {

        if (isLoading) {
            return;
        }
        isLoading = true;

        mloadingDialog = new LoadingDialog();
        mloadingDialog.show(getActivity());
        ApiService.getInstance().queryUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                // isLoading is reset before the alive check so a later start is possible even if
                // this activity is gone.
                isLoading = false;
                if (!ContextUtil.activityIsAlive(getActivity())) {
                    return;
                }
                mloadingDialog.dismiss();
                showNetError();
            }

            @Override
            public void onSuccess(UserHpModel mUserHpModel) {

                if (!ContextUtil.activityIsAlive(getActivity())) {
                    return;
                }
                mloadingDialog.dismiss();
                // For example cur_hp 0 opens the add-stamina dialog and releases the start guard,
                // while cur_hp 3 goes on to spend stamina.
                if (mUserHpModel.cur_hp <= 0) {
                    isLoading = false;
                    AddHpDialog mAddHpDialog = new AddHpDialog(getActivity(), mUserHpModel);
                    mAddHpDialog.setCallback(new AddHpDialog.AdCloseCallback() {
                        @Override
                        public void onVideoClosed() {
                            // Closing the video adds stamina but does not start the level; the
                            // user taps a stage again.
                            addUserHp(true);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                    mAddHpDialog.show("stamina");
                } else {
                    // isLoading stays true until useUserHp reports back.
                    useUserHp(true);
                }

            }
        });
    }

    /**
     * The reconnect button restarts the full flow from the stamina query.
     */
    private void showNetError() {
        if (!ContextUtil.activityIsAlive(getActivity())) {
            return;
        }
        SoundManager.getSoundManager().playNetworkError();
        NetErrorDialog netErrorDialog = new NetErrorDialog(getActivity());
        netErrorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {

            @Override
            public void onReconnect() {

                beginGame();
            }

            @Override
            public void onCancel() {

            }
        });
        netErrorDialog.show();
    }

    /**
     * With isDialog a fresh loading dialog is shown and stored in mloadingDialog, replacing the
     * one beginGame already dismissed.
     */
    private void useUserHp(boolean isDialog) {

        if (isDialog) {

            mloadingDialog = new LoadingDialog();
            mloadingDialog.show(getActivity());
        }

        ApiService.getInstance().useUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {

                // The start guard is released on failure; reconnect retries only the spend, not
                // the stamina query.
                isLoading = false;
                if (!ContextUtil.activityIsAlive(getActivity())) {
                    return;
                }
                if (isDialog) {
                    mloadingDialog.dismiss();
                }
                SoundManager.getSoundManager().playNetworkError();
                NetErrorDialog netErrorDialog = new NetErrorDialog(getActivity());
                netErrorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {

                    @Override
                    public void onReconnect() {
                        useUserHp(true);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                netErrorDialog.show();
            }

            @Override
            public void onSuccess(UserHpModel userHpModel) {

                isLoading = false;
                if (!ContextUtil.activityIsAlive(getActivity())) {
                    return;
                }
                if (isDialog) {
                    mloadingDialog.dismiss();
                }
                // A confirmed spend opens level currentLevel + 1, e.g. finished level 4 opens
                // level 5, and broadcasts msg_consume_hp for other screens.
                if (userHpModel != null && userHpModel.is_ok) {
                    // Posting with no delay runs the launch after the current callback on the
                    // view's queue, and it re-checks the activity first.
                    mGameStageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (ContextUtil.activityIsAlive(getActivity())) {
                                IntentUtils.goToPlay(getActivity(), currentLevel + 1, mGameStageView);
                            }

                        }
                    }, 0);
                    LiveEventBus.get().with("msg_consume_hp", Boolean.class).post(true);
                } else {
                    Toast.makeText(getActivity(), "操作失败，请重试~", Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * Adds stamina after a reward video; success shows nothing, only failures are reported.
     */
    private void addUserHp(boolean isDialog) {

        if (isDialog) {

            mloadingDialog = new LoadingDialog();
            mloadingDialog.show(getActivity());
        }

        ApiService.getInstance().addUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {

                if (!ContextUtil.activityIsAlive(getActivity())) {
                    return;
                }
                if (isDialog) {
                    mloadingDialog.dismiss();
                }
                Toast.makeText(getActivity(), "获取体力失败,请重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(UserHpModel userHpModel) {

                if (!ContextUtil.activityIsAlive(getActivity())) {
                    return;
                }
                if (isDialog) {
                    mloadingDialog.dismiss();
                }
                if (userHpModel == null) {
                    Toast.makeText(getActivity(), "操作失败，请重试~", Toast.LENGTH_LONG).show();
                    return;
                }
                // A refused add with cur_hp at 98 or more shows the limit toast, below that the
                // generic retry toast; for example 98 gives the limit text and 40 the retry text.
                if (!userHpModel.is_ok) {
                    if (userHpModel.cur_hp >= 98) {
                        Toast.makeText(getActivity(), "体力值已达到上限~", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "操作失败，请重试~", Toast.LENGTH_LONG).show();
                    }
                }
            }

        });
    }

    @Override
    public void onFragmentVisible() {

        // Called each time the fragment becomes visible; reloads level state, pets, the benefit
        // dot and the prize list.
        super.onFragmentVisible();

        SoundManager.getSoundManager().playHomePageBgm();


        setupData();
        getMyPetInfo();
        updateHint();
        refreshPrizeList();

        StatRecorder.recordEvent(StatConstants.MATRIX_PATH, "key_enter_new_home");
        // An extra ad request runs 100 ms later, but only once initSteamAd has armed the timer and
        // so created the presenter.
        if (IdiomHeroEntry.shouldShowAd() && readyToFetchIconAd) {
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    requestStreamAd();
                }
            }, 100);
        }
    }

    private void setupData() {

        // Defaults to 0 for a new player, so the first game opens level 1.
        currentLevel = PrefUtil.getKeyInt("KEY_FINISHED_LEVEL", 0);
        // Lets the stage view redraw its stage state after the finished level is read.
        mGameStageView.setStageStatus();
    }

    /**
     * Picks at most one dialog from the stored identity card and the feature flags: unverified
     * with auth allowed shows the real-name dialog, unverified without it prompts only after play
     * time runs out, and a verified minor may get the play-time dialog.
     */
    private void showAuthDialog() {
        String key = PrefUtil.getKeyString("global_identity_card", "");
        //  先检测实名认证后，检测 2 & 检测未成年人开屏防沉迷
        if (TextUtils.isEmpty(key) && IdiomHeroEntry.canShowAuthDialog()) {
            //  未实名且有实名认证权限，显示实名认证
            if (authDialog != null && authDialog.isAdded()) {
                return;
            }
            // Created fresh each time, after the isAdded check ruled out a copy still on screen.
            authDialog = RealNameAuthDialog.newInstance(true);
            authDialog.show(getChildFragmentManager(), "real name dialog");
        } else if (TextUtils.isEmpty(key) && !IdiomHeroEntry.canShowAuthDialog()) {
            // A useLimit of 0 means no prompt, as the inline comment says; any other value prompts
            // only once total play time is used up.
            int useLimit = IdiomHeroEntry.useLimit();
            //  未实名且无实名认证权限但有防沉迷权限，有次数提示
            if (useLimit == 0) { // 策略为 0，表示不提示
                return;
            }
            //  未实名且可玩时间为正，不提示直接玩
            if (GameTimeHandler.getInstance().isTotalTimeGameValid()) {
                return;
            }
            if (authDialog != null && authDialog.isAdded()) {
                return;
            }
            authDialog = RealNameAuthDialog.newInstance(true);
            authDialog.show(getChildFragmentManager(), "real name dialog");
        } else if (TextUtils.isEmpty(key) && !IdiomHeroEntry.canShowAuthDialog()) {
            //  未实名且无实名与可玩时间权限，有文字提示
            if (authDialog != null && authDialog.isAdded()) {
                return;
            }
            authDialog = RealNameAuthDialog.newInstance(false);
            authDialog.show(getChildFragmentManager(), "real name dialog");
        } else if (!TextUtils.isEmpty(key)
                && !IdCardUtil.isAdult(IdCardUtil.getBirthdayByIdCard(key))) {
            //  已经实名且为未成年人
            //  检测防沉迷方案，如果有每日可玩时长
            if (GameTimeHandler.getInstance().isDayGameTimeValid()
                    //  并且不在限制时段内
                    && IdCardUtil.isLimitTime() == false) {
                //  放行游戏即可
                return;
            } else if (!IdiomHeroEntry.canShowYoungLimit()) {
                //  当前无未成年人防沉迷权限，不做提示
                return;
            } else {
                //  若没显示过，且没可玩时间，显示防沉迷弹框
                if (screenTimeDialog != null && screenTimeDialog.isAdded()) {
                    return;
                }
                // Shown only when the young-limit flag is on and no play-time dialog is already
                // attached.
                screenTimeDialog = YoungScreenTimeDialog.newInstance();
                screenTimeDialog.show(getChildFragmentManager(), "young dialog");
            }


        }
    }
}
