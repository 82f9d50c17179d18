/*
 * Displays a prize's progress as a bar with a bold centered label and turns taps into the exchange
 * step that fits the prize's status. bind stores the BenefitPrizeInfo, queues the label and bar
 * update with post, and registers this view as its own click listener for statuses 0, 1 and 3. For
 * a ready prize, onClick opens the exchange screen, but prize id 10 goes to doCoin. doCoin checks
 * the network, refreshExchangeInfo posts the exchange request, and only on success exchangeCoin
 * adds 50 coins. Clicks act only when the host context is BenefitCenterActivity and setCanClick
 * has not disabled them.
 */
package com.daltedex.module_idiomhero.benefit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.BenefitCenterActivity;
import com.daltedex.module_idiomhero.benefit.BenefitExchangeActivity;
import com.daltedex.module_idiomhero.benefit.fragment.BenefitDialogFragment;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeInfo;
import com.daltedex.module_idiomhero.benefit.model.ExchangeInfo;
import com.daltedex.module_idiomhero.crosswords.coin.CoinManager;
import com.daltedex.module_idiomhero.crosswords.coin.NetCoinStatus;
import com.daltedex.module_idiomhero.crosswords.dialog.LuckExchangeDialog;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ExchangeProgressBar3 extends FrameLayout implements View.OnClickListener {
    private TextView mTv;
    private ProgressBar mProgressView;
    /**
     * Set by bind before any click listener is registered, so it is non-null when onClick runs
     * from a tap on this view; onClick reads its status at tap time, not the status passed to
     * bind.
     */
    private BenefitPrizeInfo mPrizeInfo;
    //禁止点击，各种原因
    private boolean mCanClick = true;

    public ExchangeProgressBar3(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ExchangeProgressBar3(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExchangeProgressBar3(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mProgressView = (ProgressBar) View.inflate(getContext(), R.layout.view_prize_progress, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mProgressView, params);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(Color.WHITE);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        addView(tv, params1);
        mTv = tv;
    }

    public void bind(BenefitPrizeInfo info) {
        this.mPrizeInfo = info;
        bind(info.totalCount, info.count, info.status);
    }

    private void bind(final int totalCount, float offset, int status) {
        // Computed once for all branches; with count 5 and total 10 this is (int)(5f / 10 * 100) =
        // 50. Both locals are final because the anonymous Runnables below capture them.
        final int progress_100 = (int) (offset / totalCount * 100);
        final float progress = offset;
        if (status == 0) {
            //未完成
            post(new Runnable() {
                @Override
                public void run() {
                    mTv.setText(String.format("%s/%s", progress, totalCount));
                    mProgressView.setProgress(progress_100);
                }
            });
            this.setOnClickListener(this);
        } else if (status == 1) {
            post(new Runnable() {
                @Override
                public void run() {
                    mTv.setText("兑换");
                    mProgressView.setProgress(100);
                }
            });
            this.setOnClickListener(this);
        } else if (status == 2) {
            post(new Runnable() {
                @Override
                public void run() {
                    mTv.setText("已兑换");
                    mProgressView.setProgress(0);
                }
            });
            // Turning off clickability stops taps from reaching a listener registered by an
            // earlier bind of this view.
            setClickable(false);
        } else if (status == 3){
            post(new Runnable() {
                @Override
                public void run() {
                    mTv.setText("兑换");
                    // Status 3 passes the percentage to the bar, as status 0 does.
                    mProgressView.setProgress(progress_100);
                }
            });
            this.setOnClickListener(this);
        }else {
            post(new Runnable() {
                @Override
                public void run() {
                    mTv.setText("未知状态");
                    mProgressView.setProgress(0);
                }
            });
            setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within ClickUtils' fast-click window are dropped before any other check or
        // stat record.
        if (ClickUtils.isFastClick()){
            return;
        }
        if (!mCanClick){
            return;
        }
        // The exchange screen, the dialogs and the fragment manager all come from
        // BenefitCenterActivity, so any other host context only gets a toast.
        if (getContext() instanceof BenefitCenterActivity) {
            BenefitCenterActivity benefitCenterActivity = (BenefitCenterActivity) getContext();
            if (mPrizeInfo.status == 1){
                //领取奖品可以点击
                Map<String, Object> param = new HashMap<>();
                param.put("event", "prize_exchange_click");
                param.put("prize_id", mPrizeInfo.prizeId);
                StatRecorder.record("path_benefit_center", param);
                // Prize id 10 is exchanged for coins in place, instead of opening the exchange
                // screen with the prize id, title and image.
                if (mPrizeInfo.prizeId != 10){
                    BenefitExchangeActivity.startBenefitExchangeActivity(benefitCenterActivity, mPrizeInfo.prizeId, mPrizeInfo.title, mPrizeInfo.imgUrl);
                }else {
                    //元宝兑换
                    doCoin();
                }
            }else if (mPrizeInfo.status == 0){
                //未达标
                Map<String, Object> param = new HashMap<>();
                param.put("event", "prize_un_complete_click");
                param.put("prize_id", mPrizeInfo.prizeId);
                StatRecorder.record("path_benefit_center", param);
                // The prize title fills both %s slots of the message.
                String msg = String.format("集齐10个%s碎片即可兑换%s！闯关可加速集齐！", mPrizeInfo.title, mPrizeInfo.title);
                BenefitDialogFragment fragment = BenefitDialogFragment.newInstance(mPrizeInfo.imgUrl, "碎片不足", msg);
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, where commit would throw.
                benefitCenterActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(fragment, "reward_dialog")
                        .commitAllowingStateLoss();
            }else if (mPrizeInfo.status == 3){
                // Status 3 opens LuckExchangeDialog; any other status does nothing in this branch.
                LuckExchangeDialog.show(benefitCenterActivity.getSupportFragmentManager());
            }
        }else {
            ToastUtil.showMessageInCenter(getContext(), "网络异常，无法识别按钮状态");
        }
    }

    /**
     * 元宝兑换
     */
    private void doCoin() {
        //检查网络
        if (!NetworkUtil.isConnected(getContext())){
            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
            return;
        }
        refreshExchangeInfo();
    }

    private void exchangeCoin() {
        // Results are observed on the main thread, so onNext and onError can show toasts and call
        // into the activity.
        CoinManager.getInst().addCoin(50L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(BackgroundExecutor.postui())
                .subscribe(new Subscriber<NetCoinStatus>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtil.showMessage(getContext(), "网络错误，无法获取元宝奖励");
                    }

                    @Override
                    public void onNext(NetCoinStatus netCoinStatus) {
                        // Only NET_SUCCESS counts as a grant. Inside BenefitCenterActivity,
                        // fetchData is called before the toast; in any other non-null context, the
                        // toast asks the user to reopen the page.
                        if (netCoinStatus == NetCoinStatus.NET_SUCCESS) {
                            if (getContext() instanceof BenefitCenterActivity) {
                                ((BenefitCenterActivity) getContext()).fetchData();
                                ToastUtil.showMessage(getContext(), "成功领取元宝");
                            } else if (getContext() != null) {
                                ToastUtil.showMessage(getContext(), "成功领取元宝，请退出当前页面再进来刷新下");
                            }
                        } else {
                            ToastUtil.showMessage(getContext(), "网络错误，无法获取元宝奖励");
                        }
                    }
                });
    }

    /**
     * 提交元宝奖品的兑换请求，成功后发放元宝
     */
    private void refreshExchangeInfo() {
        // The request names prize 10 with type benefit and fills name, phone, address and id_num
        // each with the char '-'.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", "benefit");
        hashMap.put("prize_id", 10);
        hashMap.put("name", '-');
        hashMap.put("phone", '-');
        hashMap.put("address", '-');
        hashMap.put("id_num", '-');
        ApiService.getInstance().postBenefitLotteryExchange(hashMap, new ApiService.ObserverCallBack<BaseResponse<ExchangeInfo>>() {
            @Override
            public void onNext(BaseResponse<ExchangeInfo> baseResponse) {
                // A missing response or result, or a result with is_ok false, ends in a toast; the
                // is_ok false case shows the server's msg. Only is_ok true goes on to
                // exchangeCoin, so coins are added after the server accepts the exchange.
                if (baseResponse == null || baseResponse.result == null) {
                    if (getContext() != null) {
                        ToastUtil.showMessage(getContext(), "网络错误，刷新元宝信息失败");
                    }
                } else {
                    if (baseResponse.result.is_ok) {
                        exchangeCoin();
                    } else {
                        if (getContext() != null) {
                            ToastUtil.showMessage(getContext(), String.format("服务器错误，%s", baseResponse.result.msg));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getContext() != null) {
                    ToastUtil.showMessage(getContext(), "网络错误，刷新元宝信息失败");
                }
            }
        });
    }

    /**
     * When false, onClick returns right after the fast-click check without acting, whatever the
     * prize status.
     */
    public void setCanClick(boolean canClick){
        mCanClick = canClick;
    }
}
