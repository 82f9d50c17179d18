/*
 * Lists zero-lottery prizes under a broadcast header and reloads both on every resume. `setupData`
 * starts two independent requests, one for the broadcast list and one for the goods list, and adds
 * both to `mSubscription`, which is cleared in `onDestroy`. Either response can arrive first, so
 * the broadcast result is cached in `mBroadcastModel` and merged into the header at position 0 by
 * whichever callback runs second. The first non-empty goods list can also open a guide dialog
 * built from copies of the leading status-1 goods, unless a preference says it was already shown.
 * Item taps record a stat and open the detail screen, and both back paths go to home and finish.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.activity.adapter.ZeroLotteryAdapter;
import com.daltedex.module_idiomhero.crosswords.dialog.ZeroLotteryGuideDialogOne;
import com.daltedex.module_idiomhero.crosswords.model.BaseZeroModel;
import com.daltedex.module_idiomhero.crosswords.model.ZeroGoodsModel;
import com.daltedex.module_idiomhero.crosswords.model.ZeroHeadModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.IntentUtils;
import com.daltedex.module_idiomhero.utils.StatusBarUtil;
import com.daltedex.module_idiomhero.zerolottery.ZeroLotteryDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class ZeroLotteryActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View mErrorLayout;
    private View mLoadingLayout;
    private RecyclerView mRecyclerView;
    private ZeroLotteryAdapter mAdapter;
    /**
     * Created with the activity and cleared only in `onDestroy`; each resume adds two more
     * subscriptions to it.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();
    private ZeroHeadModel mBroadcastModel;

    public static void start(Context context) {
        Intent intent = new Intent(context, ZeroLotteryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#ffffff"));
        setContentView(R.layout.activity_zero_lottery);
        initView();
        // Stores the entry time and an entered flag in preferences.
        PrefUtil.setKey("key_zero_lottery_img_dot", System.currentTimeMillis());
        PrefUtil.setKey("has_enter_zero_lottery_page", true);
        StatRecorder.recordEvent("path_zero_lottery", "zero_show_home");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in `onCreate` refreshes the list each time the user returns, for
        // example from the detail screen.
        setupData();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        mErrorLayout = findViewById(R.id.layout_error);
        mLoadingLayout = findViewById(R.id.layout_loading);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new ZeroLotteryAdapter(this);
        mAdapter.setOnItemClickListener(new ZeroLotteryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, ZeroGoodsModel goodsModel, int position) {
                Map<String, Object> valueMap = new HashMap<>();
                valueMap.put("event", "zero_click_item");
                valueMap.put("prize_id", goodsModel.getPrizeId());
                valueMap.put("phase", goodsModel.getPhase());
                valueMap.put("status", goodsModel.getStatus());
                StatRecorder.record("path_zero_lottery", valueMap);
                ZeroLotteryDetailActivity.start(ZeroLotteryActivity.this, goodsModel.getPrizeId(), goodsModel.getTitle());
            }
        });
        mRecyclerView.setAdapter(mAdapter);

    }

    private void setupData() {
        // The loading layout is hidden only by a non-empty goods list or by the error path.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);

        mSubscription.add(ApiService.getInstance().getZeroBroadcastList(new ApiService.ObserverCallBack<ZeroHeadModel>() {
            @Override
            public void onNext(ZeroHeadModel broadcastModel) {
                mBroadcastModel = broadcastModel;
                // If the goods list already arrived, its header item gets the broadcasts and only
                // position 0 is redrawn. Otherwise the cached `mBroadcastModel` is applied when
                // the goods arrive. Both paths require the first element to be a `ZeroHeadModel`.
                if (mAdapter.getZeroList().size() > 0) {
                    ((ZeroHeadModel) mAdapter.getZeroList().get(0)).setBroadcastList(broadcastModel.getBroadcastList());
                    mAdapter.notifyItemChanged(0);
                }
            }

            // A broadcast failure is ignored, and the list is shown without broadcasts.
            @Override
            public void onError(Throwable throwable) {
            }
        }));

        mSubscription.add(ApiService.getInstance().getZeroLotteryList(new ApiService.ObserverCallBack<List<BaseZeroModel>>() {
            @Override
            public void onNext(List<BaseZeroModel> modelList) {
                if (mBroadcastModel != null && modelList != null && modelList.size() > 0) {
                    ((ZeroHeadModel) modelList.get(0)).setBroadcastList(mBroadcastModel.getBroadcastList());
                }

                // A null or empty list leaves the adapter untouched and the loading layout
                // visible.
                if (modelList != null && modelList.size() > 0) {
                    showGuideDialog(modelList);
                    mAdapter.setData(modelList);
                    mLoadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The view updates are posted to the UI thread and skipped if the activity is no
                // longer alive. The adapter is then cleared so that stale items don't show behind
                // the error layout.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextUtil.activityIsAlive(ZeroLotteryActivity.this)) {
                            return;
                        }
                        mAdapter.clear();
                        mLoadingLayout.setVisibility(View.GONE);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }));
    }

    private void showGuideDialog(List<BaseZeroModel> modelList) {
        // The dialog is skipped whenever this preference flag is true.
        boolean isGuideShow = PrefUtil.getKeyBoolean("zero_lottery_guide_is_show", false);
        if (isGuideShow) {
            return;
        }
        List<ZeroGoodsModel> goodsModelList = new ArrayList<ZeroGoodsModel>();
        // Non-goods entries such as the header are skipped. The scan stops at the first goods item
        // whose status is not 1, so only the leading run is collected; for example, statuses 1, 1,
        // 2, 1 yield the first two.
        for (BaseZeroModel baseModel : modelList) {
            if (!(baseModel instanceof ZeroGoodsModel)) {
                continue;
            }
            ZeroGoodsModel goodsModel = (ZeroGoodsModel) baseModel;
            if (goodsModel.getStatus() != 1) {
                break;
            }

            // The dialog receives copies, so the objects in the adapter's list are not shared with
            // it.
            goodsModelList.add(copyModel(goodsModel));
        }
        // With no qualifying goods, no guide dialog is created.
        if (goodsModelList.size() < 1) {
            return;
        }
        ZeroLotteryGuideDialogOne guideDialog = ZeroLotteryGuideDialogOne.getInstance("guide_one");
        guideDialog.setData(goodsModelList, getSupportFragmentManager());
        guideDialog.show(getSupportFragmentManager(), "guide_one");
    }

    /**
     * Builds a new model by reading the source's fields and passing each to the matching setter. A
     * field added to `ZeroGoodsModel` is not copied unless it is added here too.
     */
    private ZeroGoodsModel copyModel(ZeroGoodsModel goodsModel) {
        ZeroGoodsModel model = new ZeroGoodsModel();
        model.setExpiredTime(goodsModel.expiredTime);
        model.setStatus(goodsModel.status);
        model.setWin(goodsModel.isWin);
        model.setTotalCodeNum(goodsModel.totalCodeNum);
        model.setTitle(goodsModel.title);
        model.setPrice(goodsModel.price);
        model.setPhase(goodsModel.phase);
        model.setMyCodeNum(goodsModel.myCodeNum);
        model.setLuckCode(goodsModel.luckCode);
        model.setLeftDrawTime(goodsModel.leftDrawTime);
        model.setLeftCodeNum(goodsModel.leftCodeNum);
        model.setIssuedCodeNum(goodsModel.issuedCodeNum);
        model.setImgUrl(goodsModel.imgUrl);
        model.setDrawTime(goodsModel.drawTime);
        model.setPrizeId(goodsModel.prizeId);
        return model;
    }

    @Override
    public void onBackPressed() {
        // The system back key behaves like the back icon: it goes to home through `IntentUtils`,
        // then finishes.
        IntentUtils.goToHome(ZeroLotteryActivity.this);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            IntentUtils.goToHome(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes any pending requests, so their callbacks don't touch views after
        // destroy. The adapter gets its own `destroy` call.
        mSubscription.clear();
        if (mAdapter != null) {
            mAdapter.destroy();
        }
    }
}
