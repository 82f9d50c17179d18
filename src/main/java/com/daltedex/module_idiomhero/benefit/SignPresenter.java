/*
 * Runs the daily sign-in. `query` first skips everything once 14 successful days are counted.
 * Otherwise it fetches the server time and calls the reward API only if the last successful
 * sign-in was on a different day. A rewarded sign-in stores the server timestamp in milliseconds
 * and increments the day count, both in `PrefEssentialUtil`. Every path ends in `onResult`, which
 * builds a `SignResult` from the stored day count and passes it to the callback. Failures also
 * call `onFailed` first.
 */
package com.daltedex.module_idiomhero.benefit;

import android.text.format.DateUtils;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;
import com.daltedex.module_idiomhero.benefit.model.BenefitRewardPrize;
import com.daltedex.module_idiomhero.benefit.model.SignResult;
import com.daltedex.module_idiomhero.crosswords.livedata.PieceChangeEvent;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.permission.utils.callershow.RxBus;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SignPresenter {
    /**
     * Stored in milliseconds: the server's seconds timestamp multiplied by 1000.
     */
    private static final String KEY_LAST_SIGN_SUC_TIMESTAMP = "key_last_sign_suc_timestamp";
    /**
     * Incremented once per rewarded sign-in. `query` stops calling the network once it reaches 14.
     */
    private static final String KEY_SIGN_SUC_DAY_COUNT = "key_sign_suc_day_count";

    private SignDataCalback mListener;

    public interface SignDataCalback {
        void onResult(SignResult signResult);

        void onFailed(String msg);
    }

    public SignPresenter(SignDataCalback listener) {
        mListener = listener;
    }

    public void query() {
        int signSucCount = PrefEssentialUtil.getKeyInt(KEY_SIGN_SUC_DAY_COUNT, 0);
        // At 14 or more days, success is reported without any network call.
        if (signSucCount >= 14) {
            onResult(true);
            return;
        }

        NetHandler.createService(BenefitService.class).queryServerTime()
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    // If the server time cannot be fetched, the sign-in is attempted anyway.
                    @Override
                    public void onError(Throwable e) {
                        signImpl();
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // The server timestamp is in seconds, so it is scaled to milliseconds
                        // before comparing. For example, 1000 becomes 1,000,000, matching the unit
                        // stored by `signSuc`.
                        if (!BenefitUtil.isSameDay(baseResponse.timestamp * 1000L, PrefEssentialUtil.getKeyLong(KEY_LAST_SIGN_SUC_TIMESTAMP, 0L))) {
                            signImpl();
                        } else {
                            // Already signed today on the server's clock, so success is reported
                            // without a new request.
                            onResult(true);
                        }
                    }
                });
    }

    private void signImpl() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "signin_v3_mix_phone");
        ApiService.getInstance().getBenefitLotteryReward(map, new ApiService.ObserverCallBack<BaseResponse<BenefitLotteryResult>>() {
            @Override
            public void onNext(BaseResponse<BenefitLotteryResult> result) {
                // A null result, a result code other than 2000, or a missing payload all count as
                // failure.
                if (result == null || result.resultCode != 2000 || result.result == null) {
                    SignPresenter.this.signError();
                    return;
                }

                if (result.result.hasReward()) {
                    BenefitUtil.recordReward(result.result.list, "signin_v3_mix_phone");
                    SignPresenter.this.signSuc(result.timestamp, result.result.list);
                } else {
                    SignPresenter.this.onResult(true);
                }

                // Posted after any parsed successful response, rewarded or not, so listeners of
                // `PieceChangeEvent` refresh.
                RxBus.getIns().post(new PieceChangeEvent());
            }

            @Override
            public void onError(Throwable e) {
                SignPresenter.this.signError();
            }

        });
    }

    private void signSuc(int timestamp, List<BenefitRewardPrize> list) {
        // Timestamp first, then the day count. For example, a stored count of 3 becomes 4, and
        // `onResult` then reads 4.
        PrefEssentialUtil.setKey(KEY_LAST_SIGN_SUC_TIMESTAMP, timestamp * 1000L);
        int signSucCount = PrefEssentialUtil.getKeyInt(KEY_SIGN_SUC_DAY_COUNT, 0);
        PrefEssentialUtil.setKey(KEY_SIGN_SUC_DAY_COUNT, signSucCount + 1);
        onResult(true, list);
    }

    private void signError() {
        if (mListener != null) {
            mListener.onFailed("请求签到信息失败，请稍候重试");
        }

        // `DateUtils.isToday` uses the device clock, unlike `query`, which compares against the
        // server time.
        onResult(DateUtils.isToday(PrefEssentialUtil.getKeyLong(KEY_LAST_SIGN_SUC_TIMESTAMP, 0L)));
    }

    private void onResult(boolean success) {
        onResult(success, null);
    }

    private void onResult(boolean success, List<BenefitRewardPrize> list) {
        // The count is re-read at callback time, so it already includes any increment made by
        // `signSuc`.
        int signSucCount = PrefEssentialUtil.getKeyInt(KEY_SIGN_SUC_DAY_COUNT, 0);
        SignResult signResult = SignResult.generate(signSucCount, success);

        if (list != null) {
            // The reward list is attached only when one is passed in; otherwise
            // `SignResult.generate` decides the default.
            signResult.rewardList = list;
        }

        if (mListener != null) {
            mListener.onResult(signResult);
        }
    }
}
