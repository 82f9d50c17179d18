/*
 * Shows a dialog that lists prizes in a three-column grid, lets the user select one, and spends
 * exchangeable pieces on it through a network call. onCreateView creates the subscription set that
 * every request joins, and onDestroyView clears it. The prize query runs from init, and its
 * response goes through bindData into the adapter. An item tap goes through
 * updateItemSelectionState, which keeps at most one item selected. The exchange button checks the
 * stored piece count and the current selection before superChipExchange posts the request, then
 * reports the outcome with toasts and stat records.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.BenefitCenterActivity;
import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeInfo;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeListWrapper;
import com.daltedex.module_idiomhero.benefit.view.HomePrizeAdapter;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.crosswords.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SuperChipDialog extends CommonDialog {
    private HomePrizeAdapter mHomePrizeAdapter;
    /**
     * Holds the prize-list and exchange requests so they can be unsubscribed together when the
     * view is destroyed; it is null before onCreateView and after onDestroyView.
     */
    private CompositeSubscription mCompositeSubscription;

    public static void show(FragmentManager fm) {
        new SuperChipDialog().show(fm, "SuperChipDialog");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before the superclass builds the view, because fetchData and superChipExchange
        // add their subscriptions to this set without a null check.
        mCompositeSubscription = new CompositeSubscription();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_super_chip;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        v.findViewById(R.id.close).setOnClickListener(this);
        mTvPieceCount = v.findViewById(R.id.tv_piece_count);
        mIvTips = v.findViewById(R.id.iv_tips);
        mTvTips = v.findViewById(R.id.tv_tips);
        mIvExchange = v.findViewById(R.id.iv_exchange);
        mIvExchange.setOnClickListener(this);

        RecyclerView rv = v.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mHomePrizeAdapter = new HomePrizeAdapter(R.layout.view_home_prize_item);
        rv.setAdapter(mHomePrizeAdapter);
        // A tap flips the tapped item's flag, so tapping the selected prize again clears the
        // selection; the type check skips any item that is not a BenefitPrizeInfo.
        mHomePrizeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object item = adapter.getItem(position);
                if (item instanceof BenefitPrizeInfo) {
                    BenefitPrizeInfo info = (BenefitPrizeInfo) item;
                    updateItemSelectionState(info, !info.isSelected);
                }
            }
        });
        StatRecorder.recordEvent("path_benefit_center", "exchange_show");
    }

    @Override
    protected void init() {
        fetchData();
    }

    private void fetchData() {
        // The two string arguments select which prize list the server returns; the result arrives
        // through the callback, and the subscription is kept so a reply after the view is gone is
        // dropped.
        mCompositeSubscription.add(ApiService.getInstance().queryPrizeList("mix_phone", "super_chip_suipian", new ApiService.ObserverCallBack<BaseResponse<BenefitPrizeListWrapper>>() {
            @Override
            public void onNext(BaseResponse<BenefitPrizeListWrapper> t) {
                // Only a response with code 2000 and a non-null result and list counts as success.
                // Any other non-null response shows its result code in a toast, and a null
                // response gets a separate toast.
                if (t != null && t.resultCode == 2000 && t.result != null && t.result.list != null) {
                    bindData(t.result);
                } else if (t != null) {
                    bindError(String.format("服务器错误，请稍候重试，错误码:%s", t.resultCode));
                } else {
                    bindError("请求返回为空，请稍候重试");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures only show a toast, so the dialog stays open with an empty
                // grid.
                bindError("网络异常，请稍候重试");
            }
        }));
    }

    private void bindError(String message) {
        ToastUtil.showToast(getContext(), message);
    }

    private ImageView mIvTips;
    private TextView mTvTips;
    private TextView mTvPieceCount;
    private ImageView mIvExchange;

    @SuppressLint("StringFormatInvalid")
    public void bindData(BenefitPrizeListWrapper wrapper) {
        // Saved for onClick, which refuses an exchange while this value is zero or less; it stays
        // 0 until a list has loaded.
        mChipCanExchange = wrapper.chipCanExchange;
        if (mChipCanExchange <= 0) {
            mIvExchange.setImageResource(R.drawable.super_chip_exchange_gray);
            mTvTips.setVisibility(View.INVISIBLE);
            mIvTips.setVisibility(View.INVISIBLE);
        } else {
            mIvExchange.setImageResource(R.drawable.super_chip_exchange);
            mTvTips.setVisibility(View.VISIBLE);
            mIvTips.setVisibility(View.VISIBLE);
            // The count is divided by 100 as a float, so 250 pieces are shown as 2.5 in the tip
            // text; the lint suppression on this method covers this format argument.
            mTvTips.setText(getResources().getString(R.string.super_chip_tips, mChipCanExchange / 100f));
        }
        mTvPieceCount.setText(getResources().getString(R.string.super_chip_title, mChipCanExchange));

        List<BenefitPrizeInfo> list = new ArrayList<BenefitPrizeInfo>();
        // Entries with status 2 and the entry with prizeId 10 are left out; the rest keep server
        // order.
        for (BenefitPrizeInfo info : wrapper.list) {
            if (info.status == 2) {
                continue;
            }
            if (info.prizeId == 10) {
                continue;
            }
            list.add(info);
        }

        if (mHomePrizeAdapter != null) {
            // Diffs against the adapter's current data, matching items by prizeId, so a refreshed
            // list only redraws rows whose content changed.
            mHomePrizeAdapter.setNewDiffData(new DiffCallback(list));
        }
    }

    /**
     * Enforces single selection by setting the flag on the item equal to info and clearing it on
     * every other item, then redraws the whole list.
     */
    private void updateItemSelectionState(BenefitPrizeInfo info, boolean isSelected) {
        for (BenefitPrizeInfo info1 : mHomePrizeAdapter.getData()) {
            if (info1.equals(info)) {
                info1.isSelected = isSelected;
            } else {
                info1.isSelected = false;
            }
        }
        mHomePrizeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.close) {
            dismissAllowingStateLoss();
        } else if (i == R.id.iv_exchange) {
            // This check runs before the selection check, so with no pieces the user gets the
            // shortage toast even when nothing is selected.
            if (mChipCanExchange <= 0) {
                ToastUtil.showToast(v.getContext(), "万能碎片不足");
                return;
            }
            Integer selectedId = checkSelectedPrize();
            if (selectedId == null) {
                ToastUtil.showToast(v.getContext(), "请先选择要兑换的奖品");
                return;
            }

            superChipExchange(selectedId);
        }
    }

    private LoadingView loadingDialog;

    /**
     * Returns the prizeId of the first selected item, or null when nothing is selected or the
     * adapter is not yet built; the boxed type lets null mean "none".
     */
    private Integer checkSelectedPrize() {
        if (mHomePrizeAdapter == null) {
            return null;
        }
        Integer id = null;
        for (BenefitPrizeInfo info : mHomePrizeAdapter.getData()) {
            if (info.isSelected) {
                id = info.prizeId;
                break;
            }
        }
        return id;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes pending requests so their callbacks do not touch a destroyed view;
        // nulling the field makes a second call a no-op.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    private void superChipExchange(final Integer id) {
        // A full-width loading view that touches cannot cancel blocks repeated exchange taps until
        // the request answers.
        loadingDialog = new LoadingView(getContext(), ViewGroup.LayoutParams.MATCH_PARENT);
        loadingDialog.setDialogTouchUnCancelable();
        loadingDialog.show();

        // Declared final so the callback can reuse it for the failure stat record, which then
        // carries type, prize_id and event together.
        final HashMap<String, Object> requestBody = new HashMap<>();
        requestBody.put("type", "super_chip_exchange");
        requestBody.put("prize_id", id);
        Subscription subscription = ApiService.getInstance().getBenefitLotteryReward(requestBody, new ApiService.ObserverCallBack<BaseResponse<BenefitLotteryResult>>() {
            @Override
            public void onNext(BaseResponse<BenefitLotteryResult> t) {
                // The loading view is dismissed first on every outcome, including when the
                // fragment is detached.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // With no context the fragment is detached, so the dialog is closed and the
                // response is ignored.
                if (getContext() == null) {
                    dismissAllowingStateLoss();
                    return;
                }
                // Status 1 is checked before the result code, so it wins even if the code is 2000;
                // the prize stays selected so the user can pick another.
                if (t != null && t.result != null && t.result.status == 1) {
                    ToastUtil.showToast(getContext(), "该奖品当前碎片已达上限，请领取其他奖品");
                    requestBody.put("event", "exchange_fail_1");
                    requestBody.put("prize_id", id);
                    StatRecorder.record("path_benefit_center", requestBody);
                } else if (t != null && t.resultCode == 2000 && (t.result != null && t.result.hasReward())) {
                    ToastUtil.showToast(getContext(), "兑换成功");
                    dismissAllowingStateLoss();
                    if (getActivity() instanceof BenefitCenterActivity) {
                        ((BenefitCenterActivity) getActivity()).fetchData();
                    }
                    HashMap<String, Object> statRecord = new HashMap<>();
                    statRecord.put("event", "exchange_success");
                    statRecord.put("prize_id", id);
                    StatRecorder.record("path_benefit_center", statRecord);
                } else {
                    // Every other response gets the generic retry toast and leaves the dialog open
                    // with the selection intact.
                    ToastUtil.showToast(getContext(), "网络异常，请稍候重试～");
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
                ToastUtil.showToast(getContext(), "网络异常，请稍候重试～");
            }
        });

        // Added after the call returns so that onDestroyView can drop the callback.
        mCompositeSubscription.add(subscription);
    }

    private int mChipCanExchange;

    /**
     * Items are matched by prizeId, and contents compare imgUrl, status, totalCount and count;
     * isSelected is not compared, which is why selection changes use notifyDataSetChanged instead.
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
            // An old item with no image URL is always treated as changed, so its row is redrawn.
            if (oldItem.imgUrl == null) return false;
            return oldItem.imgUrl.equals(newItem.imgUrl) &&
                    oldItem.status == newItem.status &&
                    oldItem.totalCount == newItem.totalCount &&
                    oldItem.count == newItem.count;
        }
    }
}
