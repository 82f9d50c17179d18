/*
 * Screen that loads the user's won prizes from the server once, when it is created, and then shows
 * one of three states: the list, an empty-state view or a network-error view. The static start
 * method opens it from any context. onCreate binds the views, sets up a vertical list, starts the
 * request through initData and wires the back button. Both request callbacks hide the loading
 * view. A response counts as good only when its resultCode equals 2000 and it carries a result
 * body.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daltedex.dialer.base.activity.BaseActivity;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.activity.adapter.ZeroMyPrizeListAdapter;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLotteryMyPrize;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.utils.StatusBarUtil;

import java.util.List;

public class ZeroPrizeListActivity extends BaseActivity {

    private ImageView mBack;
    private RecyclerView mRecyclerView;
    private ZeroMyPrizeListAdapter mRecycleAdapter;
    private RelativeLayout mNoData;
    private LinearLayout mNetError;
    /**
     * Hidden by whichever callback runs first; nothing in this class shows it again.
     */
    private LinearLayout mLoading;

    /**
     * Public no-argument constructor, as the framework creates activities through it.
     */
    public ZeroPrizeListActivity() {
    }

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, ZeroPrizeListActivity.class);
        // NEW_TASK is added for any context that is not an Activity, because starting an activity
        // from a context like a service or the application requires it.
        if (!(mContext instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#ffffff"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_prize_list);

        mBack = (ImageView) findViewById(R.id.btn_back);
        mNoData = (RelativeLayout) findViewById(R.id.no_data);
        mRecyclerView = (RecyclerView) findViewById(R.id.prize_list);
        mNetError = (LinearLayout) findViewById(R.id.net_error);
        mLoading = (LinearLayout) findViewById(R.id.loading);

        //线性
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Setting the orientation after attaching the manager still takes effect, and VERTICAL is
        // also LinearLayoutManager's default.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // initData runs only after every view is bound, because its callbacks touch mLoading,
        // mNetError, mNoData and mRecyclerView.
        initData();

        mBack.setOnClickListener(new ZeroPrizeBackClickListener(ZeroPrizeListActivity.this));

        //埋点
        StatRecorder.recordEvent("path_zero_lottery", "zero_show_win_history");
    }

    private void initData() {
        // Sends a single request with no retry; only a new onCreate loads the list again.
        ApiService.getInstance().getZeroMyPriceList(
                new ApiService.ObserverCallBack<BaseResponse<ZeroLotteryMyPrize>>() {
                    @Override
                    public void onNext(BaseResponse<ZeroLotteryMyPrize> response) {
                        mLoading.setVisibility(View.GONE);
                        // For example, resultCode 2000 with an empty prize_list shows the empty
                        // view. Any other code, or a null response or result, shows the error view
                        // and a toast.
                        if(response != null && response.resultCode == 2000 && response.result != null){
                            mNetError.setVisibility(View.GONE);
                            List<ZeroLotteryMyPrize.PrizeListBean> mPrizes = response.result.getPrize_list();
                            // A null list and a zero-size list are handled the same way, so the
                            // adapter is only built when there is at least one prize.
                            if (mPrizes == null || mPrizes.size() <= 0 ) {
                                mNoData.setVisibility(View.VISIBLE);
                            }else{
                                mNoData.setVisibility(View.GONE);
                                // A new adapter is built for each good load and is given the list
                                // taken straight from the response.
                                mRecycleAdapter = new ZeroMyPrizeListAdapter(ZeroPrizeListActivity.this, mPrizes);
                                mRecyclerView.setAdapter(mRecycleAdapter);
                            }
                        }else{
                            // The no-data view is left alone here, so it keeps whatever visibility
                            // it already had.
                            mNetError.setVisibility(View.VISIBLE);
                            ToastUtil.showMessage(ZeroPrizeListActivity.this, "网络异常,请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends in the same state as a bad response: loading hidden, error view
                        // shown and a toast.
                        mLoading.setVisibility(View.GONE);
                        mNetError.setVisibility(View.VISIBLE);
                        ToastUtil.showMessage(ZeroPrizeListActivity.this, "网络异常,请重试");
                    }
                });
    }

}
