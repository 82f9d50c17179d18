/*
 * Shows one prize's detail screen. It reads a prize id and title from the launching intent, shows
 * a loading fragment and fetches the prize from the network. On success it swaps in a detail
 * fragment, and on failure an error fragment. The detail fragment reports later data through a
 * listener, and that callback picks the bottom area: a task fragment when status is 1, otherwise a
 * finished-state fragment bound to the latest info. Network subscriptions are kept in one
 * CompositeSubscription, which onCreate creates before fetchData adds to it and onDestroy clears.
 */
package com.daltedex.module_idiomhero.zerolottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.utils.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.crosswords.utils.FragmentUtil;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryPrizeInfo;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryPrizeWrapper;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ZeroLotteryDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by start and read back by parseData.
     */
    public static final String EXTRA_PRIZE_ID = "extra_prize_id";
    public static final String EXTRA_TITLE = "extra_title";

    private String mPrizeTitle;
    /**
     * Holds -1 when the launching intent carries no id.
     */
    private int mPrizeId;

    /**
     * Latest prize info, set by fetchData and replaced on each listener update; the finished
     * fragment is bound from this field.
     */
    private ZeroLotteryPrizeInfo mPrizeInfo;

    /**
     * Fragment fields are filled lazily, and a non-null field means that fragment was already
     * added, so later calls reuse it instead of adding another.
     */
    private ZeroLotteryDetailInfoFragment mDetailFragment;
    private ZeroLotteryDetailBottomFinishedFragment mBottomFinishedFragment;
    private ZeroLotteryTaskFragment mTaskFragment;
    private LoadingFragment mLoadingFragment;

    private View mLoadingContainer;

    private CompositeSubscription mCompositeSubscription;

    /**
     * Callback handed to the detail fragment. It overwrites the incoming info's prizeId with the
     * intent's id before storing it, so later screens such as the exchange page use that id.
     * Status 1 shows the task area, and any other value, e.g. 3, shows the finished area with that
     * status.
     */
    private ZeroLotteryDetailInfoFragment.DetailInfoInterface mDetailInfoFragmentListener = new ZeroLotteryDetailInfoFragment.DetailInfoInterface() {
        @Override
        public void onDataUpdate(@NonNull ZeroLotteryPrizeInfo info) {
            mPrizeInfo = info;
            mPrizeInfo.prizeId = mPrizeId;
            if (info.status == 1) {
                changeBottomToTaskPage();
            } else {
                changeBottomToFinishedPage(info.status);
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-activity context, such as an application
     * context.
     */
    public static void start(Context context, int prizeId, String prizeTitle) {
        Intent intent = new Intent(context, ZeroLotteryDetailActivity.class);
        intent.putExtra(EXTRA_TITLE, prizeTitle);
        intent.putExtra(EXTRA_PRIZE_ID, prizeId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.changeStatusBarV1(this, 0, true);
        // Must run before bindView, which puts mPrizeTitle into the title view.
        parseData();

        setContentView(R.layout.zero_lottery_detail_activity);
        // Created before fetchData, which adds its subscription to it.
        mCompositeSubscription = new CompositeSubscription();
        bindView();
        fetchData();
    }

    private void bindView() {
        TextView titleTv = findViewById(R.id.funcbar_title);
        titleTv.setText(mPrizeTitle);
        findViewById(R.id.back).setOnClickListener(this);
        mLoadingContainer = findViewById(R.id.loading_container_frame);
        // The loading fragment stays until a fetchData callback replaces it.
        changeToLoadingPage();
    }

    private void parseData() {
        Intent intent = getIntent();
        mPrizeTitle = intent.getStringExtra(EXTRA_TITLE);
        mPrizeId = intent.getIntExtra(EXTRA_PRIZE_ID, -1);
    }

    private void changeToLoadingPage() {
        mLoadingFragment = LoadingFragment.newInstance();
        FragmentUtil.replaceFragmentWithRemoveByLayoutId(getSupportFragmentManager(), R.id.loading_container_frame, mLoadingFragment);
    }

    /**
     * Reached both from onError and from a non-success response; the error fragment takes the
     * loading container's place.
     */
    private void changeToErrorPage() {
        if (mLoadingFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mLoadingFragment);
        }
        ErrorFragment errorFragment = ErrorFragment.newInstance();
        FragmentUtil.replaceFragmentWithRemoveByLayoutId(getSupportFragmentManager(), R.id.loading_container_frame, errorFragment);
    }

    /**
     * Records a page-show event with prize id, phase and status, then removes the loading fragment
     * and hides its container; commitAllowingStateLoss lets the removal go through even after
     * state has been saved.
     */
    private void changeToDetailInfoPage(ZeroLotteryPrizeInfo prizeInfo) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("event", "zero_detail_page_show");
        extras.put("prize_id", prizeInfo.prizeId);
        extras.put("phase", prizeInfo.phase);
        extras.put("status", prizeInfo.status);
        StatRecorder.record("path_zero_lottery", extras);

        if (mLoadingFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mLoadingFragment).commitAllowingStateLoss();
        }

        mLoadingContainer.setVisibility(View.GONE);
        // A later successful fetch leaves the existing detail fragment in place and does not hand
        // it the new data here.
        if (mDetailFragment == null) {
            mDetailFragment = ZeroLotteryDetailInfoFragment.newInstance(prizeInfo, mDetailInfoFragmentListener);
            FragmentUtil.replaceFragmentWithRemoveByLayoutId(getSupportFragmentManager(), R.id.detail_container_frame, mDetailFragment);
        }
    }

    /**
     * Only the first call switches visibility and adds the task fragment; later calls do nothing,
     * even if the finished area was shown in between.
     */
    private void changeBottomToTaskPage() {
        if (mTaskFragment == null) {
            findViewById(R.id.task_container_frame).setVisibility(View.VISIBLE);
            findViewById(R.id.finished_action_frame).setVisibility(View.GONE);
            mTaskFragment = ZeroLotteryTaskFragment.newInstance(mPrizeId);
            FragmentUtil.replaceFragmentWithRemoveByLayoutId(getSupportFragmentManager(), R.id.task_container_frame, mTaskFragment);
        }
    }

    /**
     * Visibility is switched on every call, but the fragment is created once and keeps its first
     * status in its arguments; the shown state comes from bind, which reads mPrizeInfo.
     */
    private void changeBottomToFinishedPage(int status) {
        findViewById(R.id.task_container_frame).setVisibility(View.GONE);
        findViewById(R.id.finished_action_frame).setVisibility(View.VISIBLE);
        if (mBottomFinishedFragment == null) {
            mBottomFinishedFragment = ZeroLotteryDetailBottomFinishedFragment.newInstance(status);
            FragmentUtil.replaceFragmentWithRemoveByLayoutId(getSupportFragmentManager(), R.id.finished_action_frame, mBottomFinishedFragment);
        }
        // The runnable reads mPrizeInfo when it runs, not when it is posted; bind itself returns
        // early while the fragment has no context.
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mBottomFinishedFragment.bind(mPrizeInfo);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * Entry point for other components to make the detail fragment reload; it does nothing before
     * the first successful fetch has added that fragment.
     */
    public void onRefreshDetailInfo() {
        if (mDetailFragment != null) {
            mDetailFragment.fetchData();
        }
    }

    /**
     * Queries the prize with the account's auth token and the intent's prize id; work is
     * subscribed on a background scheduler and results are observed on the main thread, so the
     * callbacks can touch views.
     */
    public void fetchData() {
        Subscription subscription = NetHandler.createService(ZeroLotteryService.class)
                .queryPrizeInfo(AccountUtil.getAuthToken(), mPrizeId)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ZeroLotteryPrizeWrapper>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        changeToErrorPage();
                    }

                    @Override
                    public void onNext(BaseResponse<ZeroLotteryPrizeWrapper> zeroLotteryPrizeWrapperBaseResponse) {
                        // Success needs a non-null response, resultCode 2000, and non-null result
                        // and prizeInfo. Anything else shows a toast and then the error page; e.g.
                        // resultCode 5001 puts 5001 into the server-error text.
                        if (zeroLotteryPrizeWrapperBaseResponse != null && zeroLotteryPrizeWrapperBaseResponse.resultCode == 2000 &&
                                zeroLotteryPrizeWrapperBaseResponse.result != null && zeroLotteryPrizeWrapperBaseResponse.result.prizeInfo != null) {
                            if (ZeroLotteryConstant.MOCK) {
                                zeroLotteryPrizeWrapperBaseResponse.result.prizeInfo = ZeroLotteryPrizeInfo.mock();
                            }
                            mPrizeInfo = zeroLotteryPrizeWrapperBaseResponse.result.prizeInfo;
                            // Runs before changeToDetailInfoPage, which records the status in its
                            // stat event.
                            mPrizeInfo.analyzeStatus();
                            changeToDetailInfoPage(mPrizeInfo);
                        } else {
                            // A null response gets its own message because no resultCode can be
                            // read from it.
                            if (zeroLotteryPrizeWrapperBaseResponse != null) {
                                bindError(String.format("服务器错误，请稍候重试，错误码:%s", zeroLotteryPrizeWrapperBaseResponse.resultCode));
                            } else {
                                bindError("请求返回为空，请稍候重试");
                            }
                            changeToErrorPage();
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    private void bindError(String error) {
        ToastUtil.showMessageInCenter(getContext(), error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes any pending request so its callbacks no longer reach this
        // activity's views.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    private Context getContext() {
        return this;
    }
}
