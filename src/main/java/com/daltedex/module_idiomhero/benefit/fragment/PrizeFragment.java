/*
 * Shows the benefit center's prize list in pages of two, with a row of tab dots that follow the
 * pager, and runs the actions of the magic-piece panel. On view creation it shows any list passed
 * to newInstance, then fetchData asks the server for a fresh list and bindData rebuilds the pager
 * from it. When a piece can be used, onPlayClick plays a reward video, and closing the video or
 * failing to load it leads to receiveSuperChip. Otherwise it checks the user's stamina and either
 * starts a game or offers a dialog that adds stamina. The prize-list and chip requests share
 * mCompositeSubscription, which onDestroyView clears.
 */
package com.daltedex.module_idiomhero.benefit.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.BenefitPrizeHistoryActivity;
import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeInfo;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeListWrapper;
import com.daltedex.module_idiomhero.benefit.model.BenefitRewardPrize;
import com.daltedex.module_idiomhero.benefit.view.BenefitNewBeeBoombView;
import com.daltedex.module_idiomhero.benefit.view.CircleTabView;
import com.daltedex.module_idiomhero.benefit.view.MagicPiecesView;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_idiomhero.crosswords.GamePlayManager;
import com.daltedex.module_idiomhero.crosswords.dialog.AdLoadingDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.AddHpDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.GetMagicPieceDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.LoadingView;
import com.daltedex.module_idiomhero.crosswords.dialog.NetErrorDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.SuperChipDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.VideoLoadingDialog;
import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.IntentUtils;
import com.daltedex.module_idiomhero.utils.MagicPieceHelper;
import com.daltedex.module_idiomhero.utils.NetworkUtil;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.HashMap;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the click listener for the detail button and as the magic-piece panel's action listener,
 * which sends play and exchange taps here.
 */
public class PrizeFragment extends Fragment implements View.OnClickListener, MagicPiecesView.OnActionListener {
    /**
     * Holds the subscriptions from fetchData and receiveSuperChip so that onDestroyView can cancel
     * them; clear() rather than unsubscribe() leaves it able to accept later adds.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private final static String TAG = PrizeFragment.class.getSimpleName();
    private MagicPiecesView mMagicPiecesView;
    private View mRootView;
    private BenefitNewBeeBoombView benefitNewBeeBoombView;
    /**
     * Set by newInstance before any view exists and replaced by every bindData; the pager adapter
     * reads it each time it builds or rebinds a page.
     */
    private List<BenefitPrizeInfo> mPrizeList;
    private ViewPager mViewPager;
    private CircleTabView mTabLayout;
    /**
     * Number of pager pages, which is the prize count divided by two and rounded up.
     */
    private int mPageSize;
    /**
     * Loading dialog for the stamina top-up; showLoading creates it once and then reuses it.
     */
    private AdLoadingDialog mAdloadingDialog;
    /**
     * Loading view for the super chip claim; receiveSuperChip creates a new one on every call.
     */
    private LoadingView mLoadingDialog;
    private RewardAdPresenter rewardAdPresenter;

    @NonNull
    public static PrizeFragment newInstance(@NonNull List<BenefitPrizeInfo> prizeList) {
        // The list is kept in a field, not in arguments, so onViewCreated can show it at once
        // before the server answers.
        PrizeFragment prizeFragment = new PrizeFragment();
        prizeFragment.mPrizeList = prizeList;
        return prizeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_benefit_prize_new, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.detail_btn).setOnClickListener(this);
        benefitNewBeeBoombView = view.findViewById(R.id.benefit_boom_view);
        mMagicPiecesView = view.findViewById(R.id.view_magic_piece);
        mViewPager = view.findViewById(R.id.viewpager);
        mTabLayout = view.findViewById(R.id.tab_layout);
        // A non-empty list is shown at once so the pager is not blank while the request runs; in
        // both branches the server's list then replaces it.
        if (mPrizeList != null && mPrizeList.size() > 0) {
            bindData(mPrizeList);
            fetchData();
        } else {
            fetchData();
        }
        mMagicPiecesView.setOnActionListener(this);
        initNewBeeBoombTask();
        initPieceGetRewardVideoAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMagicPiecesView != null) {
            // Rebinds the panel on every resume so piece counts changed elsewhere, for example
            // after a game, are shown on return.
            mMagicPiecesView.bind(true);
        }
    }

    private void initNewBeeBoombTask() {
        if (benefitNewBeeBoombView != null) {
            benefitNewBeeBoombView.bind();
        }
    }

    private void fetchData() {
        mCompositeSubscription.add(ApiService.getInstance()
            .queryPrizeList("mix_phone", "super_chip",
                new ApiService.ObserverCallBack<BaseResponse<BenefitPrizeListWrapper>>() {
                    @Override
                    public void onNext(
                    	BaseResponse<BenefitPrizeListWrapper> response) {
                        // Drops the response once the host activity is gone, because bindData and
                        // the panel touch views.
                        if (!ContextUtil.activityIsAlive(getContext())) {
                            return;
                        }
                        // A resultCode of 2000 with a non-null list counts as success; any other
                        // reply falls through to a toast.
                        if (response != null && response.resultCode == 2000 && response.result != null && response.result.list != null) {
                            // When chipCanExchange is 0 and chipTotal is exactly 80, the panel is
                            // bound with false and a magic_hide event is recorded.
                            if (response.result.chipCanExchange == 0 && response.result.chipTotal == 80) {
                                mMagicPiecesView.bind(false);
                                StatRecorder.recordEvent("path_benefit_center", "magic_hide");
                            }

                            // With luckyController at 1, one extra entry is appended to the server
                            // list, so that list must accept adds. Its second value is 100 when
                            // the user can afford at least one prize and 0 otherwise.
                            if (response.result.luckyController == 1) {
                                List<BenefitPrizeInfo> prizeInfos = response.result.list;
                                boolean selected = false;
                                for (BenefitPrizeInfo prizeInfo : prizeInfos) {
                                    // A prize counts only if its totalLuckCnt is no more than
                                    // luckyCanExchange, its prizeId is not 10 and its status is
                                    // not 2. For example, with luckyCanExchange 50, a prize with
                                    // id 3, status 0 and totalLuckCnt 30 sets selected.
                                    if (response.result.luckyCanExchange >= prizeInfo.totalLuckCnt && prizeInfo.prizeId != 10 && prizeInfo.status != 2
                                    ) {
                                        selected = true;
                                        break;
                                    }
                                }
                                response.result.list.add(BenefitPrizeListWrapper.newBean("幸运值", selected ? 100 : 0, 3));
                            }

                            bindData(response.result.list);

                        } else {
                            // A reply with a non-2000 code shows that code in the toast; a null
                            // reply gets its own message.
                            if (response != null) {
                                bindError(String.format("服务器错误，请稍候重试，错误码:%s", response.resultCode));
                            } else {
                                bindError("请求返回为空，请稍候重试");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        bindError("网络异常，请稍候重试");
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too quickly after the last one, so the history screen is not
        // opened twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.detail_btn) {
            StatRecorder.recordEvent("path_benefit_center", "benefit_center_detail_btn_click");
            BenefitPrizeHistoryActivity.start(getContext());
        }
    }

    /**
     * Shows the given list at once, then fetches a fresh one. The view must exist first, because
     * bindData uses the pager and the tab views.
     */
    public void refresh(List<BenefitPrizeInfo> list) {
        TLog.i(TAG, "refresh prizeList=[%s]", list);
        bindData(list);
        fetchData();
        StatRecorder.recordEvent("path_benefit_center", "refresh prize list");

    }

    /**
     * Cuts the list into pages of two. With 5 prizes, mPageSize is (5+1)/2 = 3, and the pages hold
     * the slices [0,2), [2,4) and [4,5). An empty list gives 0 pages.
     */
    private void bindData(List<BenefitPrizeInfo> prizeList) {
        mPrizeList = prizeList;
        final int size = prizeList.size();
        mPageSize = (size + 1) / 2;
        // A new adapter is set on each bind, and it uses the child fragment manager so that the
        // page fragments belong to this fragment.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                int fromIndex = position * 2;
                // The min clamps the last page, so an odd count leaves it with one prize instead
                // of reading past the end.
                int toIndex = Math.min(fromIndex + 2, mPrizeList.size());
                return PrizeItemFragment.newInstance(mPrizeList.subList(fromIndex, toIndex));
            }

            @Override
            public int getCount() {
                return mPageSize;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super.instantiateItem can return a page fragment already held by the fragment
                // manager from an earlier adapter, and getItem never runs for that fragment.
                // Binding the current slice here makes reused pages show the new list.
                PrizeItemFragment prizeItemFragment = (PrizeItemFragment) super.instantiateItem(container, position);
                int fromIndex = position * 2;
                int toIndex = Math.min(fromIndex + 2, mPrizeList.size());
                prizeItemFragment.bindData(mPrizeList.subList(fromIndex, toIndex));
                return prizeItemFragment;
            }


        });
        // Removing the listener before adding it keeps repeated bindData calls from registering it
        // more than once.
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mViewPager.setCurrentItem(0);
        // Keeps every page alive beside the current one; ViewPager raises any value below 1 to 1,
        // which covers the one-page and empty cases.
        mViewPager.setOffscreenPageLimit(mPageSize - 1);
        // The dots are rebuilt for the new page count before the first one is selected, matching
        // setCurrentItem(0).
        mTabLayout.render(mPageSize);

        mTabLayout.selectTab(0);
    }

    /**
     * Moves the selected tab dot to match the page the user swipes to; the scroll callbacks are
     * unused.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mTabLayout.selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void initPieceGetRewardVideoAd() {
        // Both a failed ad fetch and a closed ad call receiveSuperChip, so the claim is sent
        // whether or not the video was shown.
        rewardAdPresenter = new RewardAdPresenter(getActivity(), AdConstants.AD_MAGIC_PIECE_TU, new IRewardPopListener() {
            @Override
            public void onFetchAdFailed() {
                receiveSuperChip();
            }

            @Override
            public void onFetchAdSuccess(final IMaterial iMaterial) {
            }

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
            public void onAdClose() {
                receiveSuperChip();
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onReward() {
            }
        });
        rewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext()));
    }

    /**
     * Every error from fetchData ends here as a centered toast; the pager keeps whatever it last
     * showed.
     */
    private void bindError(String msg) {
        ToastUtil.showMessageInCenter(getContext(), msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rewardAdPresenter != null) {
            // The presenter is nulled after destruction so that a later onPlayClick skips the
            // video instead of calling a destroyed presenter.
            rewardAdPresenter.onDestroy();
            rewardAdPresenter = null;
        }
        if (benefitNewBeeBoombView != null) {
            benefitNewBeeBoombView.onDestroy();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mCompositeSubscription != null) {
            // Cancels any pending list or chip request so its callbacks do not run against views
            // that are gone.
            mCompositeSubscription.clear();
        }
    }

    @Override
    public void onPlayClick() {
        // When MagicPieceHelper reports a play that can be used, the reward video runs; otherwise
        // the stamina and game path below starts.
        if (MagicPieceHelper.getInst().canConsume()) {
            if (rewardAdPresenter != null) {
                //看看视频
                rewardAdPresenter.startRewardAD();
            }
        } else {
            //玩游戏
            getPatchClick();
        }
    }

    @Override
    public void onChangeClick() {
        // Opens the super chip exchange dialog on this fragment's child fragment manager.
        SuperChipDialog.show(getChildFragmentManager());
    }

    /**
     * 接收超级碎片，更新UI
     */
    private void receiveSuperChip() {
        // The view cannot be dismissed by touch, so the user waits until the claim returns or
        // fails.
        mLoadingDialog = new LoadingView(getContext(), -1);
        mLoadingDialog.setDialogTouchUnCancelable();
        mLoadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "super_chip");
        // mission_id is the helper's current reward level, so each claim is tied to the level that
        // was just played.
        params.put("mission_id", MagicPieceHelper.getInst().getCurrentRewardLevel());
        mCompositeSubscription.add(ApiService.getInstance()
            .getBenefitLotteryReward(params, new ApiService.ObserverCallBack<BaseResponse<BenefitLotteryResult>>() {
                @Override
                public void onNext(
                	BaseResponse<BenefitLotteryResult> response) {
                    // The loading view is dismissed before the context check, so it closes even
                    // when the fragment has been detached.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    if (getContext() == null) {
                        return;
                    }
                    // On a reward, one play is used, the panel is rebound and the counts of all
                    // returned prizes are added up for the dialog. For example, prizes with counts
                    // 2 and 3 show 5.
                    if (response != null && response.resultCode == 2000 && response.result != null && response.result.hasReward()) {
                        MagicPieceHelper.getInst().consumeCount();//消耗游戏次数
                        mMagicPiecesView.bind(true);
                        int changeChipCount = 0;
                        for (BenefitRewardPrize prize : response.result.list) {
                            changeChipCount += prize.count;
                        }
                        GetMagicPieceDialog.show(getFragmentManager(), changeChipCount);
                    } else if (response != null && response.result != null && response.resultCode == 2000) {
                        // A 2000 reply without a reward but with status 1 is treated as an earlier
                        // successful claim, and it uses a play just like a reward does.
                        if (response.result.status == 1) {
                            ToastUtil.showMessage(getContext(), "本次兑奖已成功");
                            MagicPieceHelper.getInst().consumeCount();//消耗游戏次数
                            mMagicPiecesView.bind(true);
                        } else {
                            ToastUtil.showMessage(getContext(), "网络异常，请稍候重试～");
                        }
                    } else {
                        ToastUtil.showMessage(getContext(), "网络异常，请稍候重试～");
                    }

                    //次数全部用完后刷新奖品列表
                    if (MagicPieceHelper.getInst().isAllPlay()) {
                        fetchData();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    if (getContext() == null) {
                        return;
                    }

                    // On failure, a retry dialog is shown; reconnect closes the old loading view,
                    // and receiveSuperChip then opens a new one.
                    NetErrorDialog netErrorDialog = new NetErrorDialog(getContext());
                    netErrorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                        @Override
                        public void onReconnect() {
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                            receiveSuperChip();
                        }

                        @Override
                        public void onCancel() {
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                        }
                    });
                    netErrorDialog.show();
                }
            }));
    }

    /**
     * -----------------------提升体力值，开始游戏start-----------------------
     */
    private void getPatchClick() {
        // Without a network connection, a toast is shown and no stamina request is made.
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
            return;
        }

        getUserHP();
    }

    private void getUserHP() {
        if (getContext() == null) {
            return;
        }
        // With stamina above zero, the game starts; at zero, AddHpDialog is offered, but only when
        // the context is an Activity. A null model does nothing, and a failure offers a retry that
        // calls this method again.
        ApiService.getInstance().queryUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                if (getContext() == null) {
                    return;
                }

                NetErrorDialog netErrorDialog = new NetErrorDialog(getContext());
                netErrorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                    @Override
                    public void onReconnect() {
                        getUserHP();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                netErrorDialog.show();
            }

            @Override
            public void onSuccess(UserHpModel model) {
                if (model != null) {
                    if (model.cur_hp > 0) {
                        startPlayGame();
                    } else {
                        //体力不足
                        if (getContext() instanceof Activity) {
                            AddHpDialog addHpDialog = new AddHpDialog((Activity) getContext(), model);
                            addHpDialog.setCallback(new AddHpDialog.AdCloseCallback() {
                                @Override
                                public void onVideoClosed() {
                                    // Closing the stamina video asks the server to add stamina;
                                    // the dialog's error callback does nothing.
                                    addUserHp();
                                }

                                @Override
                                public void onError() {

                                }
                            });
                            addHpDialog.show("stamina");
                        }
                    }
                }

            }
        });
    }

    private void startPlayGame() {
        if (getContext() == null) {
            return;
        }
        // Asks the server to spend stamina and, on success, opens the next game level through the
        // application context, so the launch does not depend on this fragment still being
        // attached.
        ApiService.getInstance().useUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(final CooHttpException e) {
                if (getContext() == null) {
                    return;
                }
                NetErrorDialog netErrorDialog = new NetErrorDialog(getContext());
                netErrorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                    @Override
                    public void onReconnect() {
                        startPlayGame();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel only closes the top-up loading dialog; no game starts.
                        dismissLoading();
                    }
                });
                netErrorDialog.show();
            }

            @Override
            public void onSuccess(UserHpModel model) {
                //跳转游戏
                IntentUtils.gotoPlayWithNoAd(BaseUtil.getAppContext(), GamePlayManager.getNextLevel());
            }
        });
    }

    private void addUserHp() {
        if (getContext() == null) {
            return;
        }

        // The loading dialog is dismissed in both callbacks before the context check, so it never
        // stays open after the request ends.
        showLoading();
        ApiService.getInstance().addUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                dismissLoading();
                if (getContext() != null) {
                    Toast.makeText(getContext(), "获取体力失败,请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(UserHpModel model) {
                dismissLoading();

                if (getContext() == null) {
                    return;
                }

                if (model == null) {
                    Toast.makeText(getContext(), "操作失败，请重试~", Toast.LENGTH_LONG).show();
                } else {
                    // A refused request with cur_hp of 98 or more is reported as the stamina cap.
                    // For example, 98 shows the cap message and 50 shows the generic failure.
                    if (!model.is_ok) {
                        if (model.cur_hp >= 98) {
                            Toast.makeText(getContext(), "体力值已达到上限~", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), "操作失败，请重试~", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ToastUtil.showMessage(getContext(), "获取体力值成功，去闯关吧");
                    }
                }
            }
        });
    }

    private void dismissLoading() {
        // Does nothing if showLoading has never run.
        if (mAdloadingDialog != null) {
            mAdloadingDialog.dismiss();
        }
    }

    private void showLoading() {
        if (mAdloadingDialog == null) {
            mAdloadingDialog = new AdLoadingDialog(getContext());
        }
        mAdloadingDialog.show();
    }

    /**
     * -----------------------提升体力值，开始游戏end-----------------------
     */
}
