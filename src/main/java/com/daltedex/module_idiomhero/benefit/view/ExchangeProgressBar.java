/*
 * A prize's exchange button drawn as a progress bar: a background, a fill View whose width tracks
 * count against totalCount, and a centered label. bind picks the look by status (0 shows the
 * count, 1 and 2 show fixed labels) and registers the click listener only for 0 and 1. A click
 * inside a BenefitCenterActivity records a stat and then, for status 1, opens
 * BenefitExchangeActivity or, for prize id 10, posts an exchange request and adds 50 coins once
 * the server accepts it; status 0 shows a dialog instead.
 */
package com.daltedex.module_idiomhero.benefit.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ExchangeProgressBar extends FrameLayout implements View.OnClickListener {
    private View mProgressView;
    private TextView mTv;
    /**
     * Set by bind(BenefitPrizeInfo); onClick reads it, and since the listener is only registered
     * inside bind it is non-null whenever onClick runs.
     */
    private BenefitPrizeInfo mPrizeInfo;

    /**
     * Checked after the fast-click filter; setCanClick flips it.
     */
    private boolean mCanClick = true;

    /**
     * Every constructor calls init(). bind() needs the fill and label
     * views that init() creates.
     */
    public ExchangeProgressBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ExchangeProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExchangeProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.benefit_progress_bar_bg);
        View progressView = new View(context);
        progressView.setBackgroundResource(R.drawable.benefit_progress_highlight_bg);
        // This is addView(child, width, height): the fill starts 0 px wide and full height, and
        // index 0 keeps it drawn beneath the label.
        addView(progressView, 0, ViewGroup.LayoutParams.MATCH_PARENT);
        mProgressView = progressView;

        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        tv.setTextColor(0xffffffff);
        LayoutParams tvParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.CENTER;
        addView(tv, tvParams);
        mTv = tv;
    }

    public void bind(BenefitPrizeInfo info) {
        mPrizeInfo = info;
        bind(info.totalCount, info.count, info.status);
    }

    private void bind(int max, float progress, int status) {
        if (status == 0) {
            // progress is a float, so the label reads like "3.0/10".
            mTv.setText(String.format("%s/%s", progress, max));
            // Posted so getWidth() is read after the bar has been laid out; read directly during
            // bind it can still be 0.
            post(new Runnable() {
                @Override
                public void run() {
                    int maxX = getWidth();
                    int progressX;
                    // The near-full and first-piece cases are nudged. With max 10 and width 200:
                    // progress 9 gives (9-0.7)/10·200 = 166 px, progress 1 gives (0.5+1)/10·200 =
                    // 30 px, progress 5 gives 100 px. The near-full test runs first, so max 2 with
                    // progress 1 takes it: 0.3/2·200 = 30 px. The int cast rounds toward zero.
                    if (max - progress == 1) {
                        progressX = (int) ((progress * 1.0f - 0.7d) / max * maxX);
                    } else if (progress == 1) {
                        progressX = (int) ((0.5d + progress * 1.0f) / max * maxX);
                    } else {
                        progressX = (int) (progress * 1.0f / max * maxX);
                    }

                    FrameLayout.LayoutParams layoutParams = (LayoutParams) mProgressView.getLayoutParams();
                    layoutParams.width = progressX;
                    mProgressView.setLayoutParams(layoutParams);
                }
            });
            setOnClickListener(this);
        } else if (status == 1) {
            mTv.setText("兑换");
            mProgressView.setVisibility(View.GONE);
            // Status 1 hides the fill and shows the full highlight background instead.
            setBackgroundResource(R.drawable.benefit_progress_highlight_all_bg);
            setOnClickListener(this);
        } else if (status == 2) {
            // Status 2 and unknown statuses register no listener in this call.
            mTv.setText("已兑换");
            mProgressView.setVisibility(View.GONE);
        } else {
            mTv.setText("未知状态");
            mProgressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (!mCanClick) {
            return;
        }
        // Everything below needs the hosting context to be a BenefitCenterActivity; other hosts
        // only get a toast.
        if (getContext() instanceof BenefitCenterActivity) {
            BenefitCenterActivity activity = (BenefitCenterActivity) getContext();
            if (mPrizeInfo.status == 1) {
                Map<String, Object> map = new HashMap<>();
                map.put("event", "prize_exchange_click");
                map.put("prize_id", mPrizeInfo.prizeId);
                StatRecorder.record("path_benefit_center", map);
                // Prize id 10 is handled here as a coin exchange; other ids open
                // BenefitExchangeActivity with the id, title and image URL.
                if (mPrizeInfo.prizeId != 10) {
                    BenefitExchangeActivity.startBenefitExchangeActivity(activity, mPrizeInfo.prizeId, mPrizeInfo.title, mPrizeInfo.imgUrl);

                } else {
                    doCoin();
                }
            } else if (mPrizeInfo.status == 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("event", "prize_un_complete_click");
                map.put("prize_id", mPrizeInfo.prizeId);
                StatRecorder.record("path_benefit_center", map);
                String content = String.format("集齐10个%s碎片即可兑换%s！闯关可加速集齐！", mPrizeInfo.title, mPrizeInfo.title);
                BenefitDialogFragment fragment = BenefitDialogFragment.newInstance(mPrizeInfo.imgUrl, "碎片不足", content);
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, where commit would throw.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(fragment, "reward_dialog")
                        .commitAllowingStateLoss();
            }
        } else {
            ToastUtil.showMessageInCenter(getContext(), "网络异常，无法识别按钮状态");
        }
    }

    /**
     * When offline, a toast is shown and refreshExchangeInfo() does not run.
     */
    private void doCoin() {
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
            return;
        }
        refreshExchangeInfo();
    }

    private void exchangeCoin() {
        // Reached only after the server accepted the exchange in refreshExchangeInfo; results are
        // observed on the main thread.
        CoinManager.getInst().addCoin(50L).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(BackgroundExecutor.postui())
                .subscribe(new Subscriber<NetCoinStatus>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessage(getContext(), "网络错误，无法获取元宝奖励");
                    }

                    @Override
                    public void onNext(NetCoinStatus status) {
                        // Only NET_SUCCESS counts; any other status shows the same message as
                        // onError.
                        if (status == NetCoinStatus.NET_SUCCESS) {
                            // In a BenefitCenterActivity its fetchData runs before the success
                            // toast; other hosts are only told to leave and re-enter the page.
                            if (getContext() instanceof BenefitCenterActivity) {
                                ((BenefitCenterActivity) getContext()).fetchData();
                                ToastUtil.showMessage(getContext(), "成功领取元宝");
                            } else {
                                if (getContext() != null) {
                                    ToastUtil.showMessage(getContext(), "成功领取元宝，请退出当前页面再进来刷新下");
                                }
                            }
                        } else {
                            ToastUtil.showMessage(getContext(), "网络错误，无法获取元宝奖励");
                        }
                    }
                });
    }

    /**
     * Asks the server to exchange prize 10 and moves on to exchangeCoin only when result.is_ok is
     * true; a null response or result ends in a toast, and is_ok false shows a toast carrying the
     * server's msg.
     */
    private void refreshExchangeInfo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "benefit");
        map.put("prize_id", 10);
        // These four fields are sent as the char '-', boxed as Character rather than String.
        map.put("name", '-');
        map.put("phone", '-');
        map.put("address", '-');
        map.put("id_num", '-');

        ApiService.getInstance().postBenefitLotteryExchange(map, new ApiService.ObserverCallBack<BaseResponse<ExchangeInfo>>() {
            @Override
            public void onNext(BaseResponse<ExchangeInfo> response) {
                if (response != null && response.result != null) {
                    if (response.result.is_ok) {
                        exchangeCoin();
                    } else {
                        if (getContext() != null) {
                            ToastUtil.showMessage(getContext(), String.format("服务器错误，%s", response.result.msg));
                        }
                    }
                } else {
                    if (getContext() != null) {
                        ToastUtil.showMessage(getContext(), "网络错误，刷新元宝信息失败");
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

    public void setCanClick(boolean canClick) {
        mCanClick = canClick;
    }
}
