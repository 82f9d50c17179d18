/*
 * Shows the reward levels in a RecyclerView and turns a tap on a claimable level into a prize
 * request. onClick passes a closure to AutoTrackTracer's aroundOnClick; the closure's target,
 * onClick_aroundBody0, drops fast repeat taps and checks the network. It then saves the tapped
 * LevelModel and either starts a reward ad or requests the prize at once. When the ad closes, the
 * listener set up in initAd requests the prize for the saved level. getBenefitPrize shows a
 * loading dialog and sends the request. Its subscription goes into mCompositeSubscription, which
 * onDestroy clears along with the ad presenter.
 */
package com.daltedex.module_idiomhero.benefit.newtimelimit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.RecyclerViewAdapter;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.ui.holder.HolderBase;
import com.daltedex.module_idiomhero.benefit.BenefitCenterActivity;
import com.daltedex.module_idiomhero.benefit.BenefitUtil;
import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.crosswords.dialog.AdLoadingDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.GetBenefitPrizeDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.VideoLoadingDialog;
import com.daltedex.module_idiomhero.crosswords.livedata.PieceChangeEvent;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.utils.NetworkUtil;
import com.daltedex.permission.utils.callershow.RxBus;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class NewTimeLimitAdapter extends RecyclerViewAdapter implements View.OnClickListener {

    /**
     * Static join point describing onClick, used by AutoTrackTracer. It is built once in the
     * static initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private List<LevelModel> mData;
    private Context mContext;
    /**
     * This is cleared and set to null in onDestroy.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * This is set on each accepted tap and read when the ad closes, so the request targets the
     * level tapped last.
     */
    private LevelModel mLevelModelClicked;
    /**
     * Created in the constructor and destroyed and nulled in onDestroy. The click path checks for
     * null before starting an ad.
     */
    private RewardAdPresenter rewardAdPresenter;
    /**
     * Every prize request replaces this with a new dialog. Both callbacks dismiss whichever dialog
     * the field holds at that moment.
     */
    private AdLoadingDialog loadingDialog;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("NewTimeLimitAdapter.java", NewTimeLimitAdapter.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.benefit.newtimelimit.NewTimeLimitAdapter",
                        "android.view.View", "v", "", "void"), 96);
    }

    public NewTimeLimitAdapter(Context context) {
        mContext = context;
        mCompositeSubscription = new CompositeSubscription();
        // initAd uses mContext, so the assignment above must come first.
        initAd();
    }

    public void setData(List<LevelModel> data) {
        // The list is stored by reference. getItemCount and onBindViewHolder read it directly, so
        // it must be set before the RecyclerView asks for items.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public HolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder gets a new LevelItemView. viewType is ignored because all items share one
        // layout.
        LevelItemView root = new LevelItemView(parent.getContext());
        ItemHolder holder = new ItemHolder(root);

        return holder;
    }

    @Override
    public void onBindViewHolder(HolderBase holder, int position) {
        holder.bindHolder(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rewardAdPresenter != null) {
            // Nulling the presenter makes later taps skip the ad start, though the stat is still
            // recorded.
            rewardAdPresenter.onDestroy();
            rewardAdPresenter = null;
        }
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    class ItemHolder extends HolderBase {

        private LevelItemView root;

        public ItemHolder(LevelItemView rootView) {
            super(rootView);
            root = rootView;
        }

        @Override
        public void bindHolder(Object object) {
            LevelModel data = (LevelModel) object;
            root.bind(data.hasFinished, data.level, data.isDouble, data.canReward);
            // Non-claimable levels are disabled rather than losing their listener. A disabled view
            // does not pass taps to its click listener.
            if (data.canReward) {
                root.setEnabled(true);
                // The tag carries the LevelModel to the click handler, which reads it back with
                // getTag.
                root.setTag(data);
                root.setOnClickListener(NewTimeLimitAdapter.this);
            } else {
                root.setEnabled(false);
            }
        }
    }

    static final void onClick_aroundBody0(NewTimeLimitAdapter adapter, View v, JoinPoint joinPoint) {
        // Fast repeat taps, as judged by ClickUtils.isFastClick, are dropped before any work.
        if (ClickUtils.isFastClick()) return;
        if (!NetworkUtil.isConnected(adapter.getContext())) {
            ToastUtil.showMessageInCenter(adapter.getContext(), "网络异常，请稍候重试～");
            return;
        }
        Object tag = v.getTag();
        // Views whose tag is not a LevelModel, including a null tag, are ignored with no request
        // and no stat.
        if (tag instanceof LevelModel) {
            adapter.mLevelModelClicked = (LevelModel) tag;
            // With ads on, the prize waits for the ad's onAdClose. With ads off, it is requested
            // at once.
            if (IdiomHeroEntry.shouldShowAd()) {
                if (adapter.rewardAdPresenter != null) {
                    adapter.rewardAdPresenter.startRewardAD();
                }
            } else {
                adapter.getBenefitPrize(adapter.mLevelModelClicked.level);
            }
            // The stat is recorded for every accepted tap, keyed by the tapped level, whichever
            // path was taken.
            Map<String, Object> map = new HashMap<>();
            map.put("event", "new_time_limit_trigger_reward");
            map.put("level", adapter.mLevelModelClicked.level);
            StatRecorder.record("path_benefit_center", map);
        }
    }

    @Override
    public void onClick(View v) {
        // The join point holds this adapter as both this and target, and the view as its only
        // argument.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        AutoTrackTracer aspect = AutoTrackTracer.aspectOf();
        // The order adapter, view, join point must match what the closure's run unpacks.
        Object[] state = {this, v, joinPoint};
        // 点击处理经由埋点切面执行
        aspect.aroundOnClick(new NewTimeLimitAdapter$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    private void initAd() {
        // The presenter uses the AD_LOTTERY_RED_PACKET_TU ad slot. Of the listener callbacks, only
        // onAdClose and onFetchAdFailed do anything.
        rewardAdPresenter = new RewardAdPresenter(mContext, AdConstants.AD_LOTTERY_RED_PACKET_TU, new IRewardPopListener() {
            @Override
            public void onAdClick() {
            }

            @Override
            public void onReward() {
            }

            @Override
            public void onAdClose() {
                // Closing the ad, not onReward, sends the request, using the level saved by the
                // last accepted tap.
                getBenefitPrize(mLevelModelClicked.level);
            }

            @Override
            public void onAdDisable() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onFetchAdSuccess(IMaterial material) {

            }

            @Override
            public void onFetchAdFailed() {
                ToastUtil.showMessageInCenter(getContext(), "加载视频广告失败，请稍候重试～");
            }
        });
        // The presenter gets its own VideoLoadingDialog, separate from the AdLoadingDialog used
        // for the prize request.
        rewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext()));
    }


    private void getBenefitPrize(int taskNum) {
        loadingDialog = new AdLoadingDialog(mContext);
        loadingDialog.setDialogTouchUnCancelable();
        // The dialog stays up until onNext or onError dismisses it.
        loadingDialog.show();

        HashMap<String, Object> param = new HashMap<>();
        // The same type string is passed to BenefitUtil.recordReward below, so the two must match.
        // fight carries the level number.
        param.put("type", "fight_v3_mix_phone");
        param.put("fight", taskNum);
        Subscription subscription = ApiService.getInstance().getBenefitLotteryReward(param, new ApiService.ObserverCallBack<BaseResponse<BenefitLotteryResult>>() {
            @Override
            public void onNext(BaseResponse<BenefitLotteryResult> result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Success needs a non-null response, resultCode 2000 and a non-null result.
                // Anything else shows the generic network toast.
                if (result != null && result.resultCode == 2000 && result.result != null) {
                    if (result.result.hasReward()) {
                        BenefitUtil.recordReward(result.result.list, "fight_v3_mix_phone");
                        GetBenefitPrizeDialog dialog = new GetBenefitPrizeDialog(mContext, result.result.list);
                        dialog.show();
                        // Only a BenefitCenterActivity context can be refreshed in place. Any
                        // other context gets a toast asking the user to reopen the page.
                        if (mContext instanceof BenefitCenterActivity) {
                            ((BenefitCenterActivity) mContext).fetchData();
                        } else {
                            ToastUtil.showMessage(getContext(), "成功领取，请退出当前页面再进来刷新下");
                        }
                        // PieceChangeEvent is posted for every granted reward, whichever way the
                        // page was refreshed.
                        RxBus.getIns().post(new PieceChangeEvent());
                    } else {
                        // With no reward, the server's reason is shown only if it is non-empty;
                        // otherwise the user sees nothing.
                        if (!TextUtils.isEmpty(result.result.reason)) {
                            ToastUtil.showMessage(mContext, result.result.reason);
                        }
                    }
                } else {
                    ToastUtil.showMessage(mContext, "网络异常");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.showMessage(mContext, "网络异常");
            }
        });
        // Keeping the subscription lets onDestroy clear it.
        mCompositeSubscription.add(subscription);
    }
}
