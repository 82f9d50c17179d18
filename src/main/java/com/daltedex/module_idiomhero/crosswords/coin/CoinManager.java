/*
 * Wraps the server's coin calls in ApiService as RxJava Observables, all served by one shared
 * instance. addCoin and useCoin both pass the reply to StatusCallBack, which turns every outcome
 * into exactly one NetCoinStatus item followed by completion. getCoin instead emits the count from
 * the reply. Nothing is sent until subscription, and each subscriber starts its own server call,
 * so subscribing twice to addCoin adds twice.
 */
package com.daltedex.module_idiomhero.crosswords.coin;

import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.module_idiomhero.crosswords.model.UserCoinModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;

import rx.Observable;
import rx.Subscriber;

/**
 * The player's coins (元宝), kept on the server. Each subscription sends one request. A failed
 * request comes as NET_ERROR and a reply that is missing or not ok as COIN_NOT_ENOUGH, so only
 * getCoin reports failures through onError.
 */
public class CoinManager {

    /**
     * Built eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final CoinManager sInst = new CoinManager();

    public static CoinManager getInst() {
        return sInst;
    }

    private CoinManager() {
    }

    public Observable<NetCoinStatus> addCoin(final long count) {
        return Observable.create(new Observable.OnSubscribe<NetCoinStatus>() {
            @Override
            public void call(Subscriber<? super NetCoinStatus> subscriber) {
                // The amount goes to the server unchanged, with no range check on this side.
                ApiService.getInstance().addUserCoin(count, new StatusCallBack(subscriber));
            }
        });
    }

    public Observable<NetCoinStatus> useCoin(final long count) {
        return Observable.create(new Observable.OnSubscribe<NetCoinStatus>() {
            @Override
            public void call(Subscriber<? super NetCoinStatus> subscriber) {
                ApiService.getInstance().useUserCoin(count, new StatusCallBack(subscriber));
            }
        });
    }

    /**
     * Emits the balance.
     */
    public Observable<Long> getCoin() {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(final Subscriber<? super Long> subscriber) {
                ApiService.getInstance().queryUserCoin(new SimpleCallBack<UserCoinModel>() {
                    @Override
                    public void onError(CooHttpException e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onSuccess(UserCoinModel model) {
                        // A null body becomes an error so the stream terminates instead of never
                        // emitting anything.
                        if (model == null) {
                            subscriber.onError(new IllegalStateException("no coin reply"));
                            return;
                        }
                        // cnt is widened to long. For example, a reply with cnt 120 emits 120L and
                        // then completes.
                        subscriber.onNext((long) model.cnt);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * Shared by addCoin and useCoin. Each instance serves the subscriber of a single subscription.
     */
    private static class StatusCallBack extends SimpleCallBack<UserCoinModel> {
        private final Subscriber<? super NetCoinStatus> subscriber;

        StatusCallBack(Subscriber<? super NetCoinStatus> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onError(CooHttpException e) {
            subscriber.onNext(NetCoinStatus.NET_ERROR);
            subscriber.onCompleted();
        }

        @Override
        public void onSuccess(UserCoinModel model) {
            // A reply with is_ok false and a missing body both give COIN_NOT_ENOUGH, so callers
            // cannot tell them apart.
            subscriber.onNext(model != null && model.is_ok ? NetCoinStatus.NET_SUCCESS : NetCoinStatus.COIN_NOT_ENOUGH);
            subscriber.onCompleted();
        }
    }
}
