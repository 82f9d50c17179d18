/*
 * Shows a full-screen dialog listing prizes that can be bought with luck points. The user picks
 * one prize and exchanges for it, or watches a reward ad to earn more luck. Once the activity
 * exists, fetchData loads the prize list and bindData fills the title, the earn button and the
 * grid. The click handlers share selectPos, mLuckCanExchange and the items' isSelected flags.
 * Closing the ad runs getLuck, and a successful getLuck or luckExchange calls fetchData again so
 * the balance refreshes. Every request joins one CompositeSubscription, which onDestroyView
 * clears.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.BenefitCenterActivity;
import com.daltedex.module_idiomhero.benefit.adapter.LuckPrizeAdapter;
import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeInfo;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeListWrapper;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.crosswords.utils.ToastUtil;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class LuckExchangeDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView mIvExchange;
    private ImageView mIvLuck;
    private LoadingView loadingDialog;
    private TextView tvTitle;
    /**
     * Luck balance from the latest prize-list response. It is compared with a prize's totalLuckCnt
     * both when the exchange image is colored and again when the exchange is attempted.
     */
    private int mLuckCanExchange;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private RewardAdPresenter rewardAdPresenter;
    private LuckPrizeAdapter mLuckPrizeAdapter;
    /**
     * Adapter position of the highlighted prize, or -1 when none is highlighted. bindData resets
     * it because the item list is replaced.
     */
    private int selectPos = -1;

    /**
     * Creates a new instance on each call under a fixed tag, without checking whether one is
     * already showing.
     */
    public static void show(FragmentManager fragmentManager) {
        LuckExchangeDialog instance = new LuckExchangeDialog();
        instance.show(fragmentManager, "LuckExchangeDialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside touches do not close the dialog, so only the close view or
        // bindData can dismiss it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_luck_exchange, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initAD();
    }

    protected void initView(View view) {
        view.findViewById(R.id.close).setOnClickListener(this);
        tvTitle = view.findViewById(R.id.tv_title);
        mIvExchange = view.findViewById(R.id.iv_exchange);
        mIvExchange.setOnClickListener(this);
        mIvLuck = view.findViewById(R.id.iv_luck);
        mIvLuck.setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Prizes are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mLuckPrizeAdapter = new LuckPrizeAdapter();
        recyclerView.setAdapter(mLuckPrizeAdapter);
        // Keeps a single selection: the previously selected item is unflagged and redrawn before
        // the tapped one is flagged. The exchange image is colored only when the balance covers
        // the tapped prize, e.g. balance 50 with cost 30 gives colored and cost 80 gives gray. The
        // gray image is only visual, because onClick checks the cost again.
        mLuckPrizeAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            if (selectPos != -1) {
                Object obj = adapter.getItem(selectPos);
                if (obj instanceof BenefitPrizeInfo) {
                    BenefitPrizeInfo info = (BenefitPrizeInfo) obj;
                    info.isSelected = false;
                    mLuckPrizeAdapter.notifyItemChanged(selectPos);
                }
            }
            Object object = adapter.getItem(position);
            if (object instanceof BenefitPrizeInfo) {
                if (mLuckCanExchange >= ((BenefitPrizeInfo) object).totalLuckCnt) {
                    mIvExchange.setImageResource(R.drawable.super_chip_exchange);
                } else {
                    mIvExchange.setImageResource(R.drawable.super_chip_exchange_gray);
                }
                BenefitPrizeInfo info = (BenefitPrizeInfo) object;
                info.isSelected = true;
                selectPos = position;
                mLuckPrizeAdapter.notifyItemChanged(selectPos);
            }
        });
        StatRecorder.recordEvent("path_benefit_center", "luck_exchange_show");
    }

    private void initAD() {
        // Only onAdClose does anything: it requests luck when the ad closes, whether or not
        // onReward was called.
        rewardAdPresenter = new RewardAdPresenter(getContext(), AdConstants.AD_GET_LUCK_REWARD, new IRewardPopListener() {
            @Override
            public void onReward() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClose() {
                getLuck();
            }

            @Override
            public void onFetchAdFailed() {
            }

            @Override
            public void onFetchAdSuccess(IMaterial iMaterial) {
            }

            @Override
            public void onAdDisable() {
            }

            @Override
            public void onVideoComplete() {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must run before super.onActivityCreated, because DialogFragment sets the
        // dialog's content view there and features cannot be requested after content is added.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        // Without a window, the styling and the first data load are both skipped.
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.79f);
        // Together with the transparent background and the 0.79 dim, this makes the layout fill
        // the screen and draw its own frame over a darkened screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatRecorder.recordEvent("path_benefit_center", "show_luck_exchange_dialog");
        // The first prize-list load starts here, after the window is styled, rather than in
        // onViewCreated.
        fetchData();
    }

    private void fetchData() {
        mCompositeSubscription.add(ApiService.getInstance().queryPrizeList("mix_phone", "super_chip_suipian", new ApiService.ObserverCallBack<BaseResponse<BenefitPrizeListWrapper>>() {
            @Override
            public void onNext(BaseResponse<BenefitPrizeListWrapper> response) {
                // Drops the response when the hosting activity is gone, so no views are touched
                // after the screen ends.
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                // Result code 2000 counts as success, but a null result or list is still an error.
                // A null response and a non-2000 code show different toast texts, and only the
                // latter includes the code.
                if (response != null && response.resultCode == 2000 && response.result != null && response.result.list != null) {
                    bindData(response.result);
                } else {
                    if (response != null) {
                        bindError(String.format("服务器错误，请稍候重试，错误码:%s", response.resultCode));
                    } else {
                        bindError("请求返回为空，请稍候重试");
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                bindError("网络异常，请稍候重试");
            }
        }));
    }

    private void bindError(String message) {
        ToastUtil.showToast(getContext(), message);
    }

    public void bindData(BenefitPrizeListWrapper benefitData) {
        // A luckyController of 0 closes the dialog instead of showing prizes.
        if (benefitData.luckyController == 0) {
            dismissAllowingStateLoss();
        } else {
            tvTitle.setText(String.format("当前幸运值：%s", benefitData.luckyCanExchange));
            // The earn-luck button is disabled when luckyTodayLeft is 0 or less.
            if (benefitData.luckyTodayLeft <= 0) {
                mIvLuck.setEnabled(false);
            } else {
                mIvLuck.setEnabled(true);
            }
            mLuckCanExchange = benefitData.luckyCanExchange;
            // The exchange image goes back to gray because the previous selection index no longer
            // applies to the new list.
            mIvExchange.setImageResource(R.drawable.super_chip_exchange_gray);
            selectPos = -1;
            // An explicit iterator is used so that items can be removed while looping. Each item
            // gets the current balance in count, and items with prizeId 10 or status 2 are removed
            // from the list before it reaches the adapter.
            Iterator<BenefitPrizeInfo> it = benefitData.list.iterator();
            while (it.hasNext()) {
                BenefitPrizeInfo info = it.next();
                info.count = benefitData.luckyCanExchange;
                if (info.prizeId == 10 || info.status == 2) {
                    it.remove();
                }
            }
            if (mLuckPrizeAdapter != null) {
                // The diff callback lets unchanged cells keep their views, while cells whose
                // fields changed are rebound.
                mLuckPrizeAdapter.setNewDiffData(new LuckExchangeDialog.DiffCallback(benefitData.list));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            StatRecorder.recordEvent("path_benefit_center", "luck_exchange_dialog_close");
            dismissAllowingStateLoss();
        } else if (id == R.id.iv_exchange) {
            StatRecorder.recordEvent("path_benefit_center", "luck_exchange_dialog_click_exchange");
            BenefitPrizeInfo info = checkSelectedPrize();
            // Exchanging needs a selected prize whose cost the balance covers. With no selection,
            // the same not-enough-luck toast is shown.
            if (info == null || mLuckCanExchange < info.totalLuckCnt) {
                ToastUtil.showToast(v.getContext(), "当前幸运值不足");
            } else {
                luckExchange(info.prizeId);
            }
        } else if (id == R.id.iv_luck) {
            StatRecorder.recordEvent("path_benefit_center", "luck_exchange_dialog_click_get");
            // Earned luck arrives later, through onAdClose and getLuck, not from this call.
            if (rewardAdPresenter != null) {
                rewardAdPresenter.startRewardAD();
            }
        }
    }


    /**
     * Finds the selection by scanning isSelected flags rather than using selectPos. Returns the
     * first flagged item, or null when none is flagged or the adapter is missing.
     */
    private BenefitPrizeInfo checkSelectedPrize() {
        if (mLuckPrizeAdapter == null) {
            return null;
        }
        List<BenefitPrizeInfo> infos = mLuckPrizeAdapter.getData();
        for (BenefitPrizeInfo info : infos) {
            if (info.isSelected) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes pending requests so their callbacks do not reach views that are gone, then
        // drops the field.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
        if (rewardAdPresenter != null) {
            rewardAdPresenter.onDestroy();
        }
    }

    private void getLuck() {
        HashMap<String, Object> map = new HashMap<>();
        // The lucky type asks the server to grant luck after the ad.
        map.put("type", "lucky");
        mCompositeSubscription.add(ApiService.getInstance().getBenefitLotteryReward(map, new ApiService.ObserverCallBack<BaseResponse<BenefitLotteryResult>>() {
            @Override
            public void onNext(BaseResponse<BenefitLotteryResult> response) {
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                if (response != null && response.isSuccess() && response.result != null) {
                    // The call succeeds only when isSuccess holds and status is 0. Any other
                    // status shows a busy toast. On success the prize dialog is shown and
                    // fetchData reloads the title and balance.
                    if (response.result.status != 0) {
                        ToastUtil.showToast(getContext(), "服务器繁忙，请稍后重试");
                    } else {
                        GetBenefitPrizeDialog dialog = new GetBenefitPrizeDialog(getContext(), response.result.list);
                        dialog.show();
                        StatRecorder.recordEvent("path_benefit_center", "get_luck_success");
                        fetchData();
                    }
                } else {
                    ToastUtil.showToast(getContext(), "网络异常，请稍候重试～");
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Uses the application context for the toast, since the fragment may already be
                // detached when the error arrives.
                ToastUtil.showToast(BaseUtil.getAppContext(), "网络异常，请稍候重试～");
            }
        }));
    }

    private void luckExchange(int prizeId) {
        // Shows a loading view that touches cannot cancel while the exchange runs. Both callbacks
        // dismiss it.
        loadingDialog = new LoadingView(getContext(), -1);
        loadingDialog.setDialogTouchUnCancelable();
        loadingDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        // The same reward endpoint as getLuck, but with an exchange type and the chosen prize id.
        map.put("type", "lucky_exchange_mix_phone");
        map.put("prize_id", prizeId);
        mCompositeSubscription.add(ApiService.getInstance().getBenefitLotteryReward(map, new ApiService.ObserverCallBack<BaseResponse<BenefitLotteryResult>>() {
            @Override
            public void onNext(BaseResponse<BenefitLotteryResult> response) {
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Status 1 is checked first, before resultCode, and is reported as a failed
                // exchange. The request map is reused for the stat record, with an event key added
                // to it.
                if (response != null && response.result != null && response.result.status == 1) {
                    ToastUtil.showToast(getContext(), "非正常获得幸运值，兑换失败");
                    map.put("event", "luck_exchange_fail_1");
                    map.put("prize_id", prizeId);
                    StatRecorder.record("path_benefit_center", map);
                } else {
                    // Success needs result code 2000 and hasReward. It shows the prize dialog,
                    // reloads this list, and also reloads the host when it is a
                    // BenefitCenterActivity, so both screens show the lower balance.
                    if (response != null && response.resultCode == 2000 && response.result != null && response.result.hasReward()) {
                        GetBenefitPrizeDialog dialog = new GetBenefitPrizeDialog(getContext(), response.result.list);
                        dialog.show();
                        fetchData();
                        if (getActivity() instanceof BenefitCenterActivity) {
                            ((BenefitCenterActivity) getActivity()).fetchData();
                        }
                        HashMap<String, Object> eventMap = new HashMap<>();
                        eventMap.put("event", "luck_exchange_success");
                        eventMap.put("prize_id", prizeId);
                        StatRecorder.record("path_benefit_center", eventMap);
                    } else {
                        ToastUtil.showToast(getContext(), "网络异常，请稍候重试～");
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Skips the toast when the fragment no longer has a context.
                if (getContext() == null) {
                    return;
                }
                ToastUtil.showToast(getContext(), "网络异常，请稍候重试～");
            }
        }));
    }

    /**
     * Items match by prizeId, and their contents are compared on imgUrl, title, totalLuckCnt and
     * count. A null imgUrl on the old item always counts as changed. Because count holds the
     * balance, a balance change rebinds every cell.
     */
    static class DiffCallback extends BaseQuickDiffCallback<BenefitPrizeInfo> {
        public DiffCallback(@Nullable List<BenefitPrizeInfo> newList) {
            super(newList);
        }

        @Override
        protected boolean areItemsTheSame(@NonNull BenefitPrizeInfo oldItem, @NonNull BenefitPrizeInfo newItem) {
            return oldItem.prizeId == newItem.prizeId;
        }

        @Override
        protected boolean areContentsTheSame(@NonNull BenefitPrizeInfo oldItem, @NonNull BenefitPrizeInfo newItem) {
            return oldItem.imgUrl == null ? false : oldItem.imgUrl.equals(newItem.imgUrl)
                    && TextUtils.equals(oldItem.title, newItem.title) &&
                    oldItem.totalLuckCnt == newItem.totalLuckCnt &&
                    oldItem.count == newItem.count;
        }
    }
}
