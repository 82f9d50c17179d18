/*
 * Shows one benefit prize's progress as a progress bar with a centred text label and handles taps
 * on it. bind stores the prize and sets the label, bar level and clickability from its status. A
 * tap goes through the click tracer into onClick_aroundBody0, which records stats and, for an
 * exchangeable prize, either opens the exchange screen or, for prize id 10, runs a coin exchange.
 * The coin path checks connectivity, posts an exchange request, credits 50 coins only after the
 * server accepts it, and then broadcasts a prize list refresh over LiveEventBus.
 */
package com.daltedex.module_idiomhero.crosswords.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.BenefitExchangeActivity;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeInfo;
import com.daltedex.module_idiomhero.benefit.model.ExchangeInfo;
import com.daltedex.module_idiomhero.crosswords.coin.CoinManager;
import com.daltedex.module_idiomhero.crosswords.coin.NetCoinStatus;
import com.daltedex.module_idiomhero.crosswords.livedata.LiveEventBus;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;
import com.daltedex.module_idiomhero.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class AlphaExchangeProgressBar extends FrameLayout implements View.OnClickListener {

    private ProgressBar mProgressView;
    private TextView mTv;
    /**
     * Set by bind and read on every click, so bind must run before the first tap.
     */
    private BenefitPrizeInfo mPrizeInfo;

    public AlphaExchangeProgressBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AlphaExchangeProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Every constructor builds the child views, so mTv and mProgressView are set
        // before bind is called.
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent, so the layout params are supplied on addView rather than
        // taken from the layout file's root.
        mProgressView = (ProgressBar) View.inflate(getContext(), R.layout.view_alpha_progress, null);
        LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mProgressView, progressParams);

        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setShadowLayer(2, 1, 1, 0xFF000000);
        tv.setTextColor(0xFFFFFFFF);
        tv.setGravity(Gravity.CENTER);
        // Added after the bar, so the label draws on top of it.
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textParams.gravity = Gravity.CENTER;
        textParams.bottomMargin = DimentionUtil.dp2px(1);
        addView(tv, textParams);
        mTv = tv;
    }

    public AlphaExchangeProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * info must be non-null; its count is passed as progress and its totalCount as total.
     */
    public void bind(BenefitPrizeInfo info) {
        mPrizeInfo = info;
        bind(info.totalCount, info.count, info.status);
    }

    /**
     * Status 0 shows count over total, 1 shows a full bar and 2 shows an empty bar. Any other
     * value also shows an empty bar with a fallback label, and both 2 and other values turn click
     * handling off.
     */
    private void bind(int total, float progress, int status) {
        if (status == 0) {
            // 未兑换
            mTv.setText(String.format("%s/%s", progress, total));

            // post runs the update on the UI thread; if the view is not yet attached, the task
            // waits in a queue until it is.
            post(new Runnable() {
                @Override
                public void run() {
                    mTv.setText(String.format("%s/%s", progress, total));
                    // For example, 19 of 20 gives 95 and stays, while 39.5 of 40 gives 98 and is
                    // clamped to 95, so only status 1 shows a full bar. A total of 0 makes the
                    // float division infinite, or NaN when progress is also 0, which casts to
                    // Integer.MAX_VALUE or 0.
                    int realProgress = (int) ((progress / total) * 100);
                    if (realProgress > 95 && realProgress < 100) {
                        realProgress = 95;
                    }
                    mProgressView.setProgress(realProgress);
                }
            });


            // setOnClickListener also makes the view clickable again after an earlier bind turned
            // clicks off.
            setOnClickListener(this);
        } else if (status == 1) {
            // 可兑换
            post(new Runnable() {
                @Override
                public void run() {
                    mTv.setText("兑换");
                    mProgressView.setProgress(100);
                }
            });
            setOnClickListener(this);
        } else if (status == 2) {
            // 已兑换
            post(new Runnable() {
                @Override
                public void run() {
                    mTv.setText("已兑换");
                    mProgressView.setProgress(0);
                }
            });
            // A listener set by an earlier bind stays attached, but a view that is not clickable
            // no longer turns touches into clicks.
            setClickable(false);
        } else {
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


    /**
     * Static description of onClick's execution; it is built once in the static block and reused
     * by every join point that onClick creates.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory vFactory = new Factory("AlphaExchangeProgressBar.java", AlphaExchangeProgressBar.class);
        onClickJoinPoint = vFactory.makeSJP("method-execution", vFactory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.view.AlphaExchangeProgressBar", "android.view.View", "v", "", "void"), 131);
    }

    @Override
    public void onClick(View v) {
        // Woven click tracking: the click body runs in onClick_aroundBody0 through the tracer aspect.
        JoinPoint thisJoinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
        Object[] state = new Object[]{this, v, thisJoinPoint};
        AlphaExchangeProgressBar$AjcClosure1 linkClosureAndJoinPoint = new AlphaExchangeProgressBar$AjcClosure1(state);
        // The tracer's around advice receives the closure, and proceeding it runs
        // onClick_aroundBody0.
        tracer.aroundOnClick(linkClosureAndJoinPoint.linkClosureAndJoinPoint(69648));
    }

    /**
     * Fast repeat clicks are dropped, and a context that is not an AppCompatActivity gets an error
     * toast. Each accepted click records an alpha_exchange stat, but only status 1 goes on to
     * record a prize_exchange_click stat and act on the prize.
     */
    static final void onClick_aroundBody0(AlphaExchangeProgressBar progressBar, View v, JoinPoint joinPoint) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (progressBar.getContext() instanceof AppCompatActivity) {
            Map<String, Object> map = new HashMap<>();
            map.put("event", "alpha_exchange");
            map.put("alpha_exchange", progressBar.mPrizeInfo.prizeId);
            StatRecorder.record("path_benefit_map", map);
            AppCompatActivity compatActivity = (AppCompatActivity) progressBar.getContext();
            if (progressBar.mPrizeInfo.status == 1) {
                // exchange
                Map<String, Object> params = new HashMap<>();
                params.put("event", "prize_exchange_click");
                params.put("prize_id", progressBar.mPrizeInfo.prizeId);
                StatRecorder.record("path_benefit_center", params);
                // open activity
                if (progressBar.mPrizeInfo.prizeId != 10) {
                    BenefitExchangeActivity.startBenefitExchangeActivity(compatActivity, progressBar.mPrizeInfo.prizeId, progressBar.mPrizeInfo.title, progressBar.mPrizeInfo.imgUrl);
                } else {
                    progressBar.doCoin();
                }
            }
        } else {
            ToastUtil.showMessageInCenter(progressBar.getContext(), "网络异常，无法识别按钮状态");
        }
    }

    // 触发兑换积分
    private void doCoin() {
        // When offline, a toast is shown and the request below is not sent.
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
            return;
        }

        // Sends the exchange request first; coins are credited in exchangeCoin only if the server
        // accepts it.
        refreshExchangeInfo();
    }

    // 兑换积分
    private void exchangeCoin() {
        // Credits 50 coins with results delivered on the main thread. Only NET_SUCCESS triggers
        // the refresh; any other status, or an error, shows the same error toast.
        CoinManager.getInst().addCoin(50).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(BackgroundExecutor.postui()).subscribe(new Subscriber<NetCoinStatus>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessage(getContext(), "网络错误，无法获取元宝奖励");
            }

            @Override
            public void onNext(NetCoinStatus netCoinStatus) {
                if (netCoinStatus == NetCoinStatus.NET_SUCCESS) {
                    // Tells observers of this key that the prize list should be reloaded.
                    LiveEventBus.get().with("msg_stage_refresh_prize_list", Boolean.class).post(true);
                } else {
                    ToastUtil.showMessage(getContext(), "网络错误，无法获取元宝奖励");
                }
            }
        });
    }

    /**
     * Posts an exchange request of type benefit for prize 10. The contact fields hold a '-'
     * Character placeholder, boxed as Character rather than String.
     */
    private void refreshExchangeInfo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "benefit");
        map.put("prize_id", 10);
        map.put("name", '-');
        map.put("phone", '-');
        map.put("address", '-');
        map.put("id_num", '-');
        ApiService.getInstance().postBenefitLotteryExchange(map, new ApiService.ObserverCallBack<BaseResponse<ExchangeInfo>>() {
            @Override
            public void onNext(BaseResponse<ExchangeInfo> result) {
                // A null response or a null result is handled like onError, with the same toast.
                if (result != null && result.result != null) {
                    if (result.result.is_ok) {
                        exchangeCoin();
                    } else {
                        if (getContext() != null) {
                            ToastUtil.showMessage(getContext(), String.format("服务器错误，%s", result.result.msg));
                        }
                    }
                } else {
                    if (getContext() != null) {
                        ToastUtil.showMessage(getContext(), "网络错误，刷新元宝信息失败");
                    }

                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (getContext() != null) {
                    ToastUtil.showMessage(getContext(), "网络错误，刷新元宝信息失败");
                }
            }
        });
    }

}
