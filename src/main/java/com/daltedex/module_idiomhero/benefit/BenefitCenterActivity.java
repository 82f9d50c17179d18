/*
 * Hosts the benefit center screen: it shows a loading fragment, fetches the prize list from the
 * server, and then fills the prize, sign-in, time-limit, task and reward-show containers with
 * fragments, or an error fragment if the request fails. Every onResume refetches the list, so the
 * first success creates the fragments and later successes only refresh them. When ads are enabled,
 * a Timer fires every five minutes and, through a main-looper Handler, requests an embedded icon
 * ad whose image is loaded with Glide. onDestroy tears down the subscriptions, the timer, the
 * task, the presenter and any pending handler callbacks, in that order.
 */
package com.daltedex.module_idiomhero.benefit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.fragment.PrizeFragment;
import com.daltedex.module_idiomhero.benefit.fragment.ShowRewardFragment;
import com.daltedex.module_idiomhero.benefit.fragment.SigninFragmentNew;
import com.daltedex.module_idiomhero.benefit.fragment.SingleTimeLimitFragment;
import com.daltedex.module_idiomhero.benefit.fragment.TaskFragmentB;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeInfo;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeListWrapper;
import com.daltedex.module_idiomhero.benefit.newtimelimit.NewTimeLimitManager;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.RiskControlUtil;
import com.daltedex.module_idiomhero.commercial.ads.listener.IAdListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_idiomhero.commercial.ads.view.AdContainer;
import com.daltedex.module_idiomhero.commercial.ads.view.AdCustomMaterialView;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.crosswords.utils.FragmentUtil;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.FeedbackUtil;
import com.daltedex.module_idiomhero.utils.IntentUtils;
import com.daltedex.module_idiomhero.utils.StatusBarUtil;
import com.daltedex.module_idiomhero.version.ForceUpdateUtil;
import com.daltedex.module_idiomhero.zerolottery.ErrorFragment;
import com.daltedex.module_idiomhero.zerolottery.LoadingFragment;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.subscriptions.CompositeSubscription;

public class BenefitCenterActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View mLoadingContainer;
    private LoadingFragment mLoadingFragment;
    private PrizeFragment mPrizeFragment;

    private TaskFragmentB mTaskFragmentB;
    private ShowRewardFragment mShowRewardFragment;
    private SigninFragmentNew mSigninFragmentNew;
    private SingleTimeLimitFragment mSingleTimeLimitFragment;

    /**
     * Collects every Rx subscription the screen starts (prize list, upgrade check) so onDestroy
     * can clear them all at once.
     */
    private CompositeSubscription mCompositeSubscription;
    private AdContainer mAdContainer;
    private AdCustomMaterialView adCustomMaterialView;
    private EmbededAdPresenter embededAdPresenter;
    /**
     * The ad material currently shown; it is destroyed before a newly fetched one replaces it.
     */
    private IEmbeddedMaterial mMaterial;
    private ImageView mAdIv;
    /**
     * True only between onResume and onPause; the timer task skips ad requests while it is false.
     */
    private boolean isVisible;
    /**
     * Set only when ads are enabled and the timer was scheduled; onResume checks it before
     * requesting an ad right away.
     */
    private boolean readyToFetchIconAd = false;
    private Timer adTimer = new Timer();
    private IconAdTask adTask = new IconAdTask();
    /**
     * Created while the activity is constructed, so it posts to that thread's looper; the timer
     * task and the delayed upgrade check both run through it.
     */
    private Handler iconHandler = new Handler();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, BenefitCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.benefit_center_activity);
        mCompositeSubscription = new CompositeSubscription();
        // bindView also puts up the loading fragment, so the page shows loading until fetchData
        // returns.
        bindView();
        mAdContainer = findViewById(R.id.ad_view_container);
        initSteamAd();
        PrefUtil.setKey("key_has_enter_benefit", true);
        StatRecorder.recordEvent("path_benefit_center", "benefit_center_page_show");
    }

    /**
     * Sets up the presenter and the custom icon layout once, then schedules adTask with no initial
     * delay and a period of 5 * 60 * 1000 = 300000 ms, that is every five minutes. If ads are off,
     * the container is hidden and nothing is scheduled.
     */
    private void initSteamAd() {
        if (!IdiomHeroEntry.shouldShowAd()) {
            mAdContainer.setVisibility(View.GONE);
            return;
        }
        if (adCustomMaterialView == null) {
            adCustomMaterialView = new AdCustomMaterialView(R.layout.ad_bbase_holder_benefit_naga_icon_v2);
        }
        if (embededAdPresenter == null) {
            embededAdPresenter = new EmbededAdPresenter(AdConstants.AD_BENEFIT_NAGA_ICON_TU);
        }
        if (adTimer != null) {
            readyToFetchIconAd = true;
            adTimer.schedule(adTask, 0, 5 * 60 * 1000);
        }
    }

    /**
     * Asks the presenter to fill mAdContainer unless risk control has turned the icon off. On
     * success, the old material is destroyed and the icon URL is loaded into the icon view 50 ms
     * later.
     */
    private void requestStreamAd() {
        if (RiskControlUtil.closeNagaIcon()) {
            return;
        }
        embededAdPresenter.showEmbededAd(mAdContainer, adCustomMaterialView, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial iMaterial) {
                // The fetch finishes asynchronously, so a result that arrives after the activity
                // has gone is dropped.
                if (!ContextUtil.activityIsAlive(BenefitCenterActivity.this)) {
                    return;
                }
                if (mMaterial != null) {
                    mMaterial.destroy();
                    mMaterial = null;
                }
                // Only embedded materials carry the icon URL used below; any other type leaves the
                // container as it was.
                if (iMaterial instanceof IEmbeddedMaterial) {
                    mAdContainer.setVisibility(View.VISIBLE);
                    mMaterial = (IEmbeddedMaterial) iMaterial;
                    // Looked up lazily, because the icon view lives inside the ad layout the
                    // presenter inflates into the container.
                    if (mAdIv == null) {
                        mAdIv = mAdContainer.findViewById(R.id.custom_naga_icon);
                    }
                    mAdIv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() == null) {
                                return;
                            }
                            String iconUrl = mMaterial.getIconUrl();
                            Glide.with(getContext())
                                    .load(iconUrl)
                                    .priority(Priority.HIGH)
                                    .error(R.drawable.naga_icon_error_default)      //错误时显示的图片
                                    .placeholder(R.drawable.naga_icon_transparent_default)   //等待时显示的图片
                                    .into(mAdIv);
                        }
                    }, 50);
                }
            }

            @Override
            public void onFetchAdFailed() {
                // Hides the container so a failed fetch leaves no empty slot.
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

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        // Requests an ad on every return to the screen as well as on the five-minute timer,
        // provided initSteamAd enabled ads.
        if (readyToFetchIconAd && embededAdPresenter != null) {
            requestStreamAd();
        }
        // Refetching here keeps the prize data current after the user returns from other screens.
        fetchData();
        // The upgrade check runs one second after resume; onDestroy removes it if the screen
        // closes first, and its subscription is kept for clearing.
        iconHandler.postDelayed(() -> mCompositeSubscription.add(ForceUpdateUtil.checkUpgrade(getContext())), 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    private void bindView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.rule_btn).setOnClickListener(this);
        findViewById(R.id.feedback_btn).setOnClickListener(this);
        mLoadingContainer = findViewById(R.id.loading_container_frame);
        changeToLoadingPage();
    }

    private void changeToLoadingPage(){
        mLoadingFragment = LoadingFragment.newInstance();
        FragmentUtil.replaceFragmentWithRemoveByLayoutId(getSupportFragmentManager(), R.id.loading_container_frame, mLoadingFragment);
    }

    /**
     * Swaps the error fragment into the same container the loading fragment used.
     */
    private void changeToErrorPage(){
        if(mLoadingFragment != null){
            getSupportFragmentManager().beginTransaction().remove(mLoadingFragment);
        }
        ErrorFragment errorFragment = ErrorFragment.newInstance();
        FragmentUtil.replaceFragmentWithRemoveByLayoutId(getSupportFragmentManager(), R.id.loading_container_frame, errorFragment);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that come too quickly after the previous one, so a double tap cannot open the
        // rule page twice or finish twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.rule_btn) {
            StatRecorder.recordEvent("path_benefit_center", "benefit_center_rule_btn_click");
            IdiomHeroEntry.launchWebActivity(BenefitConstant.RULE_URL);
        }
        else if (id == R.id.feedback_btn) {
            FeedbackUtil.sendEmail(getContext());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches only for this request and result code pair; other results are ignored.
        if(requestCode == 8001 && resultCode == 9001){
            fetchData();
        }
    }

    /**
     * Requests the prize list for BENEFIT_PRIZE_TYPE and REWARD_TYPE_SUPER_CHIP. Result code 2000
     * with a non-null list leads to the info page; any other response, or a transport error, leads
     * to the error page.
     */
    public void fetchData() {
        mCompositeSubscription.add(ApiService.getInstance()
                .queryPrizeList(BenefitConstant.BENEFIT_PRIZE_TYPE, BenefitConstant.REWARD_TYPE_SUPER_CHIP, new ApiService.ObserverCallBack<BaseResponse<BenefitPrizeListWrapper>>(){

                    @Override
                    public void onNext(BaseResponse<BenefitPrizeListWrapper> benefitPrizeListWrapperBaseResponse) {

                        if (!ContextUtil.activityIsAlive(getContext())) {
                            return;
                        }

                        if (benefitPrizeListWrapperBaseResponse != null
                                && benefitPrizeListWrapperBaseResponse.resultCode == 2000
                                && benefitPrizeListWrapperBaseResponse.result != null
                                && benefitPrizeListWrapperBaseResponse.result.list != null) {
                            // Syncs the time-limit manager with the server timestamp before
                            // changeToInfoPage asks whether the time limit is over.
                            NewTimeLimitManager.getInst().updateCurrentTime(benefitPrizeListWrapperBaseResponse.timestamp);
                            // When luckyController is 1, a luck entry with STATUS_PRIZE_LUCK is
                            // appended to the list. Its value is 100 if the luck the user can
                            // spend reaches the totalLuckCnt of any prize whose prizeId is not 10
                            // and which is not yet exchanged, and 0 otherwise. For example,
                            // luckyCanExchange 30 against a prize with totalLuckCnt 20 and status
                            // 1 gives 100.
                            if (benefitPrizeListWrapperBaseResponse.result.luckyController == 1) {
                                boolean hasSmallPrize = false;
                                for(BenefitPrizeInfo info : benefitPrizeListWrapperBaseResponse.result.list){
                                    if(benefitPrizeListWrapperBaseResponse.result.luckyCanExchange >= info.totalLuckCnt &&
                                       info.prizeId != 10 &&
                                       info.status != BenefitConstant.STATUS_PRIZE_EXCHANGED_DONE){
                                        hasSmallPrize = true;
                                        break;
                                    }
                                }
                                benefitPrizeListWrapperBaseResponse.result.list.add(
                                        BenefitPrizeListWrapper.newBean(
                                        "幸运值", hasSmallPrize ? 100 : 0,
                                        BenefitConstant.STATUS_PRIZE_LUCK
                                ));
                            }
                            changeToInfoPage(benefitPrizeListWrapperBaseResponse.result.list, benefitPrizeListWrapperBaseResponse.result.levelRewardList);
                        }else{
                            if(benefitPrizeListWrapperBaseResponse != null) {
                                // Shows the server result code in a toast before switching to the
                                // error page.
                                bindError(String.format("服务器错误，请稍候重试，错误码:%s", benefitPrizeListWrapperBaseResponse.resultCode));
                            }else{
                                bindError("请求返回为空，请稍候重试");
                            }
                            changeToErrorPage();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error shows the error page with no toast.
                        changeToErrorPage();
                    }
                }));
    }

    /**
     * Removes the loading fragment and hides its container. Each section fragment is created and
     * placed on first use and refreshed on later calls, which keeps repeated fetchData calls from
     * stacking fragments. The reward-show fragment is created only once and never refreshed.
     */
    private void changeToInfoPage(List<BenefitPrizeInfo> prizeInfoList, List<Integer> levelRewardList) {
        if(mLoadingFragment != null){
            getSupportFragmentManager().beginTransaction().remove(mLoadingFragment).commitAllowingStateLoss();
        }
        mLoadingContainer.setVisibility(View.GONE);
        if(mPrizeFragment == null){
            mPrizeFragment = PrizeFragment.newInstance(prizeInfoList);
            FragmentUtil.replaceFragmentWithRemoveByLayoutId(getSupportFragmentManager(), R.id.prize_container_frame, mPrizeFragment);
        }else{
            mPrizeFragment.refresh(prizeInfoList);
        }
        if(mSigninFragmentNew == null){
            mSigninFragmentNew = SigninFragmentNew.newInstance();
            FragmentUtil.replaceFragmentWithRemoveByLayoutId(getSupportFragmentManager(), R.id.signin_container_frame, mSigninFragmentNew);
        }else{
            mSigninFragmentNew.refresh();
        }
        // While the newcomer time limit is running, its fragment starts from the manager's
        // remaining seconds. Once it has ended, the pref key makes the end-of-benefit toast appear
        // only once.
        if (!NewTimeLimitManager.getInst().isTimeOver()) {
            if (mSingleTimeLimitFragment == null) {
                mSingleTimeLimitFragment = SingleTimeLimitFragment.newInstance(NewTimeLimitManager.getInst().getTimeCountDownInSec());
                FragmentUtil.replaceFragmentWithRemoveByLayoutId(getSupportFragmentManager(), R.id.new_time_limit_container_frame, mSingleTimeLimitFragment);
            } else {
                mSingleTimeLimitFragment.refresh();
            }
        } else {
            // The flag is written before the toast is shown, so a later fetch will not show it
            // again.
            if (!PrefUtil.getKeyBoolean(BenefitConstant.KEY_NEW_TIME_LIMIT_OVER_TOAST_SHOW, false)) {
                PrefUtil.setKey(BenefitConstant.KEY_NEW_TIME_LIMIT_OVER_TOAST_SHOW,true);
                ToastUtil.showMessageInCenter(getContext(), "新人福利已结束，可进入福利页面查看您的奖励");
            }
        }
        if (mTaskFragmentB == null) {
            mTaskFragmentB = TaskFragmentB.newInstance();
            FragmentUtil.replaceFragmentWithRemoveByLayoutId(getSupportFragmentManager(), R.id.task_container_frame, mTaskFragmentB);
        } else {
            mTaskFragmentB.refresh();
        }
        if(mShowRewardFragment == null){
            mShowRewardFragment = ShowRewardFragment.newInstance();
            FragmentUtil.replaceFragmentWithRemoveByLayoutId(getSupportFragmentManager(), R.id.winning_show_frame, mShowRewardFragment);
        }
    }

    private void bindError(String title) {
        ToastUtil.showMessageInCenter(getContext(), title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
        if(adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
        if(adTask != null){
            adTask.cancel();
            adTask = null;
        }
        if (embededAdPresenter != null) {
            embededAdPresenter.onDestroy();
            // Nulling the presenter makes any already-posted IconAdTask runnable skip its request.
            embededAdPresenter = null;
        }
        // Drops the pending upgrade check and any queued ad runnables.
        iconHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void finish() {
        // Navigates to the home screen first, so every way of leaving through finish, the back
        // button included, lands there.
        IntentUtils.goToHome(this, true, true);
        super.finish();
    }

    //----------------------private method--------------------------------
    private Context getContext(){
        return this;
    }

    /**
     * Runs on the Timer's background thread, so it only posts to iconHandler, and the view work
     * happens on the handler's looper. It requests only while the activity is alive, visible and
     * still has a presenter.
     */
    private class IconAdTask extends TimerTask {

        @Override
        public void run() {
            iconHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ContextUtil.activityIsAlive(BenefitCenterActivity.this) && isVisible && embededAdPresenter != null) {
                        requestStreamAd();
                    }
                }
            });
        }
    }
}
