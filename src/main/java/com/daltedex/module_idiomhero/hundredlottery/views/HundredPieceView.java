/*
 * Renders a piece panel: a six-column grid of pieces, a coin balance, and tip, exchange and daily
 * sign buttons. Clicks go through onClick, which hands them to the autotrack aspect, which then
 * runs onClick_aroundBody0 through the closure class. Signing fetches the server timestamp, turns
 * it into a yyyyMMdd day string and keys a per-day preference flag on it, while a single
 * cumulative counter under SIGN_TIMES picks the reward. Both updateSignStatus and doSign end in
 * signStatus, which styles the sign button from that day's flag.
 */
package com.daltedex.module_idiomhero.hundredlottery.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.crosswords.net.SignService;
import com.daltedex.module_idiomhero.hundredlottery.adapter.HundredPieceListAdapter;
import com.daltedex.module_idiomhero.hundredlottery.bean.PieceBean;
import com.daltedex.module_idiomhero.hundredlottery.dialog.HundredMoneyDialog;
import com.daltedex.module_idiomhero.hundredlottery.dialog.HundredPieceDialog;
import com.daltedex.module_idiomhero.hundredlottery.dialog.HundredTipDialog;
import com.daltedex.module_idiomhero.hundredlottery.manager.HundredPieceManager;
import com.daltedex.module_idiomhero.hundredlottery.manager.LotteryManager;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.NetworkUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HundredPieceView extends FrameLayout implements View.OnClickListener {
    private RecyclerView mListView;
    private HundredPieceListAdapter mPieceListAdapter;
    private Context mContext;
    private TextView mTipBtn, mExchangeBtn;
    private TextView mSign;
    private TextView mMoneyShow;
    private String mMoneyNum;
    /**
     * Cumulative sign-in count key; one key serves all days and is never suffixed with a date.
     */
    public static final String SIGN_TIMES = "sign_times_";
    /**
     * Prefix of the per-day flag key; the yyyyMMdd day string is appended, so each day gets its
     * own flag.
     */
    public static final String SIGN_TYPE = "sign_type_";
    /**
     * Static join point part for onClick, built once by ajc$preClinit at class load and reused for
     * every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("HundredPieceView.java", HundredPieceView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.hundredlottery.views.HundredPieceView",
                        "android.view.View", "v", "", "void"), 105);
    }

    /**
     * setupView looks up inflated children, so inflate must run first; mContext is set before
     * setupView because showPiecelist and later dialogs use it.
     */
    public HundredPieceView(@NonNull final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.hundred_piece_layout, this);
        mContext = context;
        setupView();
    }

    private void setupView() {
        mListView = (RecyclerView) findViewById(R.id.piece_list);
        mSign = (TextView) findViewById(R.id.sign);
        mTipBtn = (TextView) findViewById(R.id.tip_btn);
        mExchangeBtn = (TextView) findViewById(R.id.money_exchange);
        mMoneyShow = (TextView) findViewById(R.id.money_num);
        mTipBtn.setOnClickListener(this);
        mExchangeBtn.setOnClickListener(this);
        mSign.setOnClickListener(this);
        // showPiecelist runs first so mPieceListAdapter exists before any reward refreshes it;
        // updateSignStatus only starts an asynchronous request, and the button styling arrives
        // later on the main thread.
        showPiecelist();
        updateSignStatus();
    }

    /**
     * Formats with at most one decimal and no forced integer digit: 12.34f shows "12.3", 0.2f
     * shows ".2".
     */
    public void setMoneyNum(float moneyNum) {
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        mMoneyNum = decimalFormat.format(moneyNum);
        mMoneyShow.setText(mMoneyNum);
    }

    /**
     * Refreshes the grid through the adapter's updateData, and only once showPiecelist has built
     * the adapter.
     */
    public void setPieceBeans( List<PieceBean> pieceBeans) {
        if (mPieceListAdapter != null) {
            mPieceListAdapter.updateData();
        }
    }

    private void showPiecelist() {
        mPieceListAdapter = new HundredPieceListAdapter(getContext());
        // Six columns, vertical scrolling, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 6, GridLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mPieceListAdapter);
        // Shows the raw coin value via String.valueOf, not the one-decimal format that setMoneyNum
        // applies.
        mMoneyShow.setText(String.valueOf(LotteryManager.getInstance().getCurrentCoin()));
    }

    /**
     * Static so the closure can call it, with the view passed in as pieceView. Each branch records
     * a stat event, then stops with a toast if the network is down.
     */
    static final void onClick_aroundBody0(HundredPieceView pieceView, View v, JoinPoint joinPoint) {
        if(v == pieceView.mTipBtn) {
            StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_piece_tip_btn");
            if(!NetworkUtil.isConnected(pieceView.getContext())) {
                ToastUtil.showMessage(pieceView.getContext(), "网络异常，请稍候重试～");
                return;
            }
            HundredTipDialog dialog = HundredTipDialog.getInstance(pieceView.mContext.getResources().getString(R.string.hundred_tip_dialog_content_piece), HundredTipDialog.IPHONE_TYPE);
            dialog.show(ContextUtil.getAppCompActivity(pieceView.mContext).getSupportFragmentManager(), "");
        } else if(v == pieceView.mExchangeBtn) {
            StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_money_tip_btn");
            if(!NetworkUtil.isConnected(pieceView.getContext())) {
                ToastUtil.showMessage(pieceView.getContext(), "网络异常，请稍候重试～");
                return;
            }
            // Below 100 coins the money tip dialog is shown; at 100 or more nothing else happens
            // in this branch.
            if(LotteryManager.getInstance().getCurrentCoin() < 100) {
                HundredTipDialog dialog1 = HundredTipDialog.getInstance(pieceView.mContext.getResources().getString(R.string.hundred_tip_dialog_content_money), HundredTipDialog.MONEY_TYPE);
                dialog1.show(ContextUtil.getAppCompActivity(pieceView.mContext).getSupportFragmentManager(), "");
            }
        } else if(v == pieceView.mSign) {
            StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_sign_click");
            if(!NetworkUtil.isConnected(pieceView.getContext())) {
                ToastUtil.showMessage(pieceView.getContext(), "网络异常，请稍候重试～");
                return;
            }
            // Success is recorded as soon as the network check passes, before doSign's request has
            // returned.
            StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_sign_success");
            pieceView.doSign();
        }
    }

    // The click body runs through the autotrack aspect's around advice.
    @Override
    public void onClick(View v) {
        // Each click makes a join point from the static part, with this as both this and target
        // and v as the argument.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
        // Order matters: HundredPieceView$AjcClosure1.run reads index 0 as the view, 1 as the
        // clicked view and 2 as the join point.
        Object[] state = {this, v, joinPoint};
        tracer.aroundOnClick(new HundredPieceView$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Picks the reward for the signTimes-th sign-in. Counts 1 and 3 always give piece 9 or 10; any
     * other count gives 0.2 coins only while the balance is under 93, and otherwise only a toast.
     * Example: count 2 with 50 coins saves 0.2 and redisplays; count 2 with 95 coins toasts.
     */
    private void showSignReward(int signTimes) {
        if (LotteryManager.getInstance().getCurrentCoin() < 93.0f
                || signTimes == 1 || signTimes == 3) {
            if (signTimes == 1) {
                HundredPieceManager.getInstance().addPieceCount(9, 1);
                HundredPieceDialog dialog = HundredPieceDialog.getInstance(9);
                dialog.show(ContextUtil.getAppCompActivity(mContext).getSupportFragmentManager(), "sign_one_dialog");
                mPieceListAdapter.updateData();
            } else if (signTimes == 3) {
                HundredPieceManager.getInstance().addPieceCount(10, 1);
                HundredPieceDialog dialog = HundredPieceDialog.getInstance(10);
                dialog.show(ContextUtil.getAppCompActivity(mContext).getSupportFragmentManager(), "sign_two_dialog");
                mPieceListAdapter.updateData();
            } else {
                LotteryManager.getInstance().saveLottery(0.2f);
                HundredMoneyDialog dialog = HundredMoneyDialog.getInstance(0.2f);
                dialog.show(ContextUtil.getAppCompActivity(mContext).getSupportFragmentManager(), "sign");
                // Redisplays through setMoneyNum, so the balance switches to the one-decimal
                // format.
                this.setMoneyNum(LotteryManager.getInstance().getCurrentCoin());
            }
        } else {
            ToastUtil.showMessage(getContext(), "今天已签到成功，加油哦");
        }
    }

    /**
     * Only styles the button for the server's current day and writes no preferences; a failed
     * request shows a toast and leaves the button as it was.
     */
    private void updateSignStatus() {
        NetHandler.createService(SignService.class)
                .getTimestamp(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse response) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                        String timeStampString = response.timestamp + "";
                        // The server timestamp is in seconds, so multiplying by 1000 gives the
                        // milliseconds Date expects; the day string uses the device's default time
                        // zone.
                        Date netDate = new Date((long) Long.valueOf(timeStampString) * 1000);
                        String signTime = simpleDateFormat.format(netDate);
                        signStatus(signTime);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showMessage(BaseUtil.getAppContext(), "当前网络不佳，请检查网络设置");
                    }
                });
    }

    /**
     * Signs once per server day: the first sign of a day sets the day flag, bumps SIGN_TIMES and
     * grants a reward, while a repeat only toasts and restyles the button.
     */
    private void doSign() {
        NetHandler.createService(SignService.class)
                .getTimestamp(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse response) {
                        String signTime = getServerTime(response.timestamp);
                        boolean isSingleSign = PrefUtil.getKeyBoolean(SIGN_TYPE + signTime, false);
                        if (isSingleSign) {
                            ToastUtil.showMessage(BaseUtil.getAppContext(), "签到已成功，继续加油哦");
                            signStatus(signTime);
                        } else {
                            // The flag is written before signStatus so the button immediately
                            // shows as signed and stops taking clicks.
                            PrefUtil.setKey(SIGN_TYPE + signTime, true);
                            signStatus(signTime);
                            // Counts distinct signed days overall; on the third such day the count
                            // is 3, which showSignReward maps to piece 10.
                            int signTimes = PrefUtil.getKeyInt(SIGN_TIMES, 0) + 1;
                            PrefUtil.setKey(SIGN_TIMES, signTimes);
                            showSignReward(signTimes);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showMessage(BaseUtil.getAppContext(), "当前网络不佳，请检查网络设置");
                    }
                });
    }

    /**
     * A signed day gets the signed background and text and loses enabled and clickable; an
     * unsigned day gets the normal look and is made clickable.
     */
    private void signStatus(String signTime) {
        boolean isSingleSign = PrefUtil.getKeyBoolean(SIGN_TYPE + signTime, false);
        if (isSingleSign) {
            mSign.setBackgroundResource(R.drawable.hundred_piece_signed_bg);
            mSign.setText("已签到");
            mSign.setTextColor(Color.parseColor("#B93C1E"));
            mSign.setEnabled(false);
            mSign.setClickable(false);
        } else {
            mSign.setBackgroundResource(R.drawable.hundred_piece_btn_bg);
            mSign.setText("签到");
            mSign.setTextColor(Color.parseColor("#FFFFFF"));
            mSign.setClickable(true);
        }
    }

    /**
     * Same conversion as in updateSignStatus: seconds times 1000 into a Date, formatted as
     * yyyyMMdd.
     */
    private String getServerTime(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String timeStampString = timestamp + "";
        Date netDate = new Date((long) Long.valueOf(timeStampString) * 1000);
        String signTime = simpleDateFormat.format(netDate);
        return signTime;
    }
}
