/*
 * Lays out up to four reward item views at fixed offsets and fills them from the server's
 * available-award list. render inflates the layout, adds the item slots and subscribes to
 * PieceChangeEvent on RxBus. Every event calls refresh, which runs bind to fetch the list again.
 * bind decides visibility and, once no award times are left, swaps in a snapshot saved under the
 * SPUtil key "lastNewBeeTask"; doBind then maps list entries onto slots. The bus and network
 * subscriptions share mCompositeSubscription, which only onDestroy clears.
 */
package com.daltedex.module_idiomhero.benefit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.advertisement.util.SPUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.BenefitNewBeeBoomb;
import com.daltedex.module_idiomhero.benefit.model.BenefitNewBeeBoombResult;
import com.daltedex.module_idiomhero.crosswords.livedata.PieceChangeEvent;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.crosswords.utils.StringUtils;
import com.daltedex.module_idiomhero.utils.DensityUtil;
import com.daltedex.permission.utils.callershow.RxBus;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class BenefitNewBeeBoombView extends FrameLayout {

    /**
     * Number of slots, and of the view ids 0 to boom_count-1 used to find them; render reads one
     * offset per slot from a four-entry list, so a larger value fails at list.get(i).
     */
    private int boom_count = 4;
    FrameLayout frameLayout;

    public BenefitNewBeeBoombView(Context context) {
        super(context);
        render(context);
    }

    public BenefitNewBeeBoombView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        render(context);
    }

    public BenefitNewBeeBoombView(Context context, @Nullable AttributeSet attributeSet, int themeResId) {
        super(context, attributeSet, themeResId);
        render(context);
    }

    private void render(Context context) {
        setClipChildren(false);
        inflate(context, R.layout.layout_benefit_newbee_boomb_new, this);
        frameLayout = findViewById(R.id.viewContainer);

        // Slot offsets in dp as (left, top): slot i sits 30 + 70·i dp from the left and 6 dp down,
        // e.g. slot 2 at (170, 6).
        List<Pair<Integer, Integer>> list = new ArrayList<>();
        list.add(new Pair<>(30, 6));
        list.add(new Pair<>(100, 6));
        list.add(new Pair<>(170, 6));
        list.add(new Pair<>(240, 6));

        for (int i = 0; i < boom_count; i++) {
            BenefitNewBeeBoombItemView itemView = new BenefitNewBeeBoombItemView(getContext());
            // The slot index doubles as the view id, which is how setClickable and doBind look
            // items up with findViewById(i).
            itemView.setId(i);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DensityUtil.dp2px(list.get(i).first);
            layoutParams.topMargin = DensityUtil.dp2px(list.get(i).second);
            frameLayout.addView(itemView, layoutParams);
        }
        listenPieceChangeEvent();
    }

    @SuppressLint("ResourceType")
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        for (int i = 0; i < boom_count; i++) {
            findViewById(i).setClickable(clickable);
        }
    }

    public void refresh() {
        bind();
    }

    private Subscription mSubscription;

    private void listenPieceChangeEvent() {
        Subscription subscription = RxBus.getIns().toObservable(PieceChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PieceChangeEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(PieceChangeEvent event) {
                        TLog.i("boom_test", "receive piece change event");
                        refresh();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Field initializers run before the constructor body, so this set already exists when render
     * calls listenPieceChangeEvent and adds to it.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public void bind() {
        Subscription subscription = ApiService.getInstance().availableAwardList("v11_mix_phone", new ApiService.ObserverCallBack<BaseResponse<BenefitNewBeeBoombResult>>() {
            @Override
            public void onNext(BaseResponse<BenefitNewBeeBoombResult> resultBaseResponse) {
                // A null response or result, the isRewardRealNone flag, or a null or empty list
                // hides the whole view; only a non-empty list shows it.
                if (resultBaseResponse != null && resultBaseResponse.result != null && !resultBaseResponse.result.isRewardRealNone && resultBaseResponse.result.list != null && resultBaseResponse.result.list.size() > 0) {
                    setVisibility(View.VISIBLE);
                    // With no award times left, the first such response is saved as JSON and
                    // shown; later ones are replaced by that saved snapshot, so the items stay as
                    // they were when awards ran out. If parsing fails, the assignment never
                    // happens, the key is cleared and the fresh result is shown.
                    if (resultBaseResponse.result.leftAwardTimes <= 0L) {
                        Gson gson = new Gson();
                        if (StringUtils.isEmptyOrNullStr(SPUtil.getString(getContext(), "lastNewBeeTask"))) {
                            SPUtil.putString(getContext(), "lastNewBeeTask", gson.toJson(resultBaseResponse.result));
                        } else {
                            try {
                                resultBaseResponse.result = gson.fromJson(SPUtil.getString(getContext(), "lastNewBeeTask"), BenefitNewBeeBoombResult.class);
                            } catch (Exception e) {
                                SPUtil.putString(getContext(), "lastNewBeeTask", "");
                            }
                        }
                    } else {
                        // While award times remain the snapshot is cleared, so the next time they
                        // reach zero a new one is saved.
                        SPUtil.putString(getContext(), "lastNewBeeTask", "");
                    }

                    doBind(resultBaseResponse.result);
                } else {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                setVisibility(View.GONE);
            }
        });
        mCompositeSubscription.add(subscription);
    }


    @SuppressLint("ResourceType")
    private void doBind(BenefitNewBeeBoombResult result) {
        if (result == null || result.list == null || result.list.size() == 0) {
            frameLayout.removeAllViews();
            return;
        }

        List<BenefitNewBeeBoomb> boombList = result.list;
        // Every slot is hidden first; only the slots picked below are bound.
        for (int i = 0; i < boom_count; i++) {
            findViewById(i).setVisibility(View.GONE);
        }

        List<Integer> ads = new ArrayList<>();
        for (int i = 0; i < boom_count; i++) {
            ads.add(i);
        }
        // ads is the slot order. With award times left it is shuffled so items land in random
        // slots; with none left it stays 0,1,2,3, so item i fills slot i and the saved snapshot
        // looks the same each time.
        if (result.leftAwardTimes > 0L) {
            Collections.shuffle(ads);
        }

        // Caps at the slot count: a list of 6 binds 4 slots, a list of 2 binds the first two slots
        // in ads and leaves the other two hidden.
        int number = Math.min(boombList.size(), 4);

        List<Integer> show = ads.subList(0, number);

        for (int i = 0; i < number; i++) {
            BenefitNewBeeBoomb boomb = boombList.get(i);
            // A null entry is skipped and its slot keeps the hidden state set above.
            if (boomb != null) {
                ((BenefitNewBeeBoombItemView) findViewById(show.get(i))).bind(this, boomb);
                ((BenefitNewBeeBoombItemView) findViewById(show.get(i))).setCanGetPieces(this, result.leftAwardTimes > 0L);
            }
        }
    }

    /**
     * clearSubscription only touches mSubscription; the bus and network subscriptions in
     * mCompositeSubscription stay active until onDestroy is called.
     */
    @Override
    protected void onDetachedFromWindow() {
        clearSubscription();
        super.onDetachedFromWindow();
    }

    public void clearSubscription() {
        if (mSubscription != null) {
            if (!mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }

            mSubscription = null;
        }
    }

    public void onDestroy() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }
}
