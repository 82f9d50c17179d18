/*
 * Requests the prize list from the benefit service with the current auth token and two fixed query
 * strings, then reports the outcome to the IPrizeListView. Results are observed on the Android
 * main thread, so both view callbacks run on the UI thread. A network error, a null response, a
 * result code other than 2000, or a missing result or list all go to onGetPrizeListFailed; only a
 * full response reaches onGetPrizeList.
 */
package com.daltedex.module_idiomhero.common;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.module_idiomhero.benefit.BenefitService;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeListWrapper;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.crosswords.view.IPrizeListView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PrizeListPresenter {

    private IPrizeListView mPrizeView;

    public PrizeListPresenter(IPrizeListView prizeView) {
        this.mPrizeView = prizeView;
    }

    public void fetchPrizeList(){
        NetHandler
                .createService(BenefitService.class)
                .queryPrizeList(AccountUtil.getAuthToken(), "mix_phone", "super_chip")
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<BenefitPrizeListWrapper>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable's message can be null, and it is passed on as is.
                        mPrizeView.onGetPrizeListFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<BenefitPrizeListWrapper> response) {
                        // Success needs the code to be exactly 2000 and both result and list to be
                        // non-null. For example, code 2000 with a null list still fails, and the
                        // message reports code 2000.
                        if (response == null || response.resultCode != 2000 || response.result == null || response.result.list == null) {
                            if (response == null) {
                                mPrizeView.onGetPrizeListFailed("请求返回为空，请稍候重试");
                            } else {
                                // The result code is formatted into the user-facing message; a
                                // null result or list with code 2000 also lands here.
                                mPrizeView.onGetPrizeListFailed(String.format("服务器错误，请稍候重试，错误码:%s", response.resultCode));
                            }
                            return;
                        }
                        mPrizeView.onGetPrizeList(response.result);
                    }
                });
    }
}
