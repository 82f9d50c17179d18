/*
 * A first-step guide dialog in which the user picks one prize from a list to receive a free lucky
 * code. Callers must call setData with the goods list and a FragmentManager before the view is
 * built, because onViewCreated hands mData to the adapter and clickSelectBtn uses both. Selecting
 * a prize requests a code for its prizeId. On success it shows ZeroLotteryGuideDialogTwo with the
 * first code and dismisses itself. Prizes the server reports as exhausted are collected in
 * mHashMap, and the dialog closes once as many distinct prizes as listed have been reported
 * exhausted.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.dialog.adapter.ZeroLotteryGoodsAdapter;
import com.daltedex.module_idiomhero.crosswords.model.ZeroGoodsModel;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLotteryCodeBean;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;

import java.util.HashMap;
import java.util.List;

public class ZeroLotteryGuideDialogOne extends BaseDialogFragment {

    private Context mContext;
    /**
     * Provided only through setData, not through the arguments.
     */
    private List<ZeroGoodsModel> mData;
    /**
     * Maps prizeId to title for each prize reported as exhausted (status 3). Because the keys are
     * unique, repeated taps on the same sold-out prize count once.
     */
    private HashMap<Integer, String> mHashMap = new HashMap<>();
    private FragmentManager mFragmentManager;


    /**
     * @param tag 调用dialog的
     */
    public static ZeroLotteryGuideDialogOne getInstance(String tag) {
        ZeroLotteryGuideDialogOne dialogFragment = new ZeroLotteryGuideDialogOne();
        Bundle bundle = new Bundle();
        bundle.putString("parent_tag", tag);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Must be called before show; the list and the manager are used from onViewCreated and from
     * click results.
     */
    public void setData(List<ZeroGoodsModel> data, FragmentManager fragmentManager) {
        mData = data;
        mFragmentManager = fragmentManager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_zero_lottery_guide_one, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is written as soon as the view is built, before any choice, so it stays set
        // even if no prize is picked.
        PrefUtil.setKey("zero_lottery_guide_is_show", true);
        // title
        TextView title = view.findViewById(R.id.tv_title);
        SpannableString titleString = new SpannableString("新人专享\n恭喜免费获得1个幸运码");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FCE40B"));
        // The span covers offsets [11,12), the single digit "1" after the newline. If the title
        // text changes, these offsets must move with it.
        titleString.setSpan(foregroundColorSpan, 11, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setText(titleString);
        // 商品列表
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_goods);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider_zero_lottery_goods_list));
        recyclerView.addItemDecoration(dividerItemDecoration);
        ZeroLotteryGoodsAdapter adapter = new ZeroLotteryGoodsAdapter(mContext, mData);
        // Taps on an item's select button are routed to clickSelectBtn with that item.
        adapter.setClickSelectBtn(new ZeroLotteryGoodsAdapter.IClickSelectBtn() {
            @Override
            public void clickSelect(ZeroGoodsModel goodsBean) {
                clickSelectBtn(goodsBean);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatRecorder.recordEvent("path_zero_lottery", "key_zero_lottery_guide_one_show");
    }

    /**
     * 点击选中按钮
     */
    private void clickSelectBtn(ZeroGoodsModel goodsBean) {
        // Requests a code for the chosen prizeId with the argument "new". Results arrive through
        // the callbacks below, which toast through mContext.
        ApiService.getInstance().getZeroLotteryRewardList(goodsBean.prizeId, "new", new ApiService.ObserverCallBack<BaseResponse<ZeroLotteryCodeBean>>() {
            @Override
            public void onNext(BaseResponse<ZeroLotteryCodeBean> zeroLotteryCodeBeanBaseResponse) {
                // Only a non-null response with resultCode 2000 and a non-null result is
                // inspected. Anything else shows the network-error toast and leaves the dialog
                // open for a retry.
                if (zeroLotteryCodeBeanBaseResponse != null && zeroLotteryCodeBeanBaseResponse.resultCode == 2000 && zeroLotteryCodeBeanBaseResponse.result != null) {
                    int status = zeroLotteryCodeBeanBaseResponse.result.status;
                    // Status 0 means a code was granted, 3 means the prize's codes are gone, 1
                    // means the user already received one, and any other value is treated as a
                    // network error.
                    if (status == 0) {
                        // 领取成功
                        List<String> codeList = zeroLotteryCodeBeanBaseResponse.result.codeList;
                        // A success with an empty or missing code list is handled as an error, and
                        // the dialog stays open.
                        if (codeList == null || codeList.size() == 0) {
                            ToastUtil.showMessage(mContext, "网络异常,请重试");
                            return;
                        }
                        // Only the first code is passed on. The second dialog is shown on the
                        // stored manager under the tag "guide_one" before this one dismisses.
                        ZeroLotteryGuideDialogTwo twoDialog = ZeroLotteryGuideDialogTwo.getInstance("guide_one", goodsBean, codeList.get(0));
                        twoDialog.show(mFragmentManager,"guide_one");
                        dismissAllowingStateLoss();
                    } else if (status == 3) {
                        // 抢完了
                        ToastUtil.showMessage(mContext, "本奖品幸运码已发放完");
                        if (!mHashMap.containsKey(goodsBean.prizeId)) {
                            mHashMap.put(goodsBean.prizeId, goodsBean.title);
                        }
                        // For example, with three listed prizes, the dialog closes once three
                        // distinct prizeIds have been reported exhausted, because 3 >= 3.
                        if (mHashMap.size() >= mData.size()) {
                            // 说明所有奖品领完了
                            dismissAllowingStateLoss();
                        }
                    } else if (status == 1) {
                        // 领取过了
                        ToastUtil.showMessage(mContext, "您已领取过");
                        // An earlier grant also ends the guide.
                        dismissAllowingStateLoss();
                    } else {
                        // Unrecognised statuses keep the dialog open.
                        ToastUtil.showMessage(mContext, "网络异常,请重试");
                    }
                } else {
                    // 网络异常
                    ToastUtil.showMessage(mContext, "网络异常,请重试");
                }
            }

            // A request failure only shows a toast, so the user can tap again.
            @Override
            public void onError(Throwable e) {
                // 网络异常
                ToastUtil.showMessage(mContext, "网络异常,请重试");
            }
        });
    }
}
