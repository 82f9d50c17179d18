/*
 * Shows the task list for one prize. It fetches the prize's task info from ZeroLotteryService,
 * turns it into three task rows and hands them to ZeroLotteryTaskAdapter. The prize id comes from
 * the arguments bundle that newInstance sets. onCreate reads it before onViewCreated builds the
 * list and starts the first fetch. When the adapter reports a change through the holder listener,
 * the tasks are fetched again and the hosting detail activity, if there is one, is asked to
 * refresh. Each request is kept in a CompositeSubscription that onDestroyView clears.
 */
package com.daltedex.module_idiomhero.zerolottery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryTaskInfo;
import com.daltedex.module_idiomhero.zerolottery.task.SpaceItemDecoration;
import com.daltedex.module_idiomhero.zerolottery.task.TaskChallengeLuckyCodeInfo;
import com.daltedex.module_idiomhero.zerolottery.task.TaskSignInfo;
import com.daltedex.module_idiomhero.zerolottery.task.TaskWatchVideoAdInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ZeroLotteryTaskFragment extends Fragment {

    public static final String EXTRA_PRIZE_ID = "extra_prize_id";
    private ZeroLotteryTaskAdapter mAdapter;
    private RecyclerView mTaskRecyclerView;
    /**
     * Holds each in-flight task request. It is created in onCreate, and onViewCreated recreates it
     * if onDestroyView set it to null.
     */
    private CompositeSubscription mCompositeSubscription;
    private int mPrizeId;
    /**
     * Set only when the host is a ZeroLotteryDetailActivity; otherwise it stays null and the
     * listener skips the detail refresh.
     */
    private ZeroLotteryDetailActivity mActivity;
    /**
     * Given to the adapter, which calls onDataChanged after a task changes state; the task list is
     * reloaded first, then the detail activity refreshes its own info.
     */
    private OnHolderChangeListener mHolderChangeListener = new OnHolderChangeListener() {

        @Override
        public void onDataChanged() {
            fetchData();
            if(mActivity!=null) {
                mActivity.onRefreshDetailInfo();
            }
        }
    };
    /**
     * Stays hidden until the first successful bindData makes it visible, so it only appears once
     * task rows exist.
     */
    private View mTopContainer;


    /**
     * The only place the arguments bundle is filled; creating the fragment any other way leaves
     * getArguments() null and onCreate fails.
     */
    public static ZeroLotteryTaskFragment newInstance(int prizeId) {
        ZeroLotteryTaskFragment fragment = new ZeroLotteryTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PRIZE_ID, prizeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrizeId = getArguments().getInt(EXTRA_PRIZE_ID);

        mCompositeSubscription = new CompositeSubscription();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zld_task_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTopContainer = view.findViewById(R.id.top_container);
        mTaskRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // Vertical scrolling is switched off in this layout manager, and nested scrolling is
        // switched off below, so the list never takes scroll gestures itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;  //设置recyclerview不可滑动
            }
        };


        mTaskRecyclerView.setLayoutManager(layoutManager);
        mTaskRecyclerView.setNestedScrollingEnabled(false);
        mTaskRecyclerView.addItemDecoration(new SpaceItemDecoration());

        mAdapter = new ZeroLotteryTaskAdapter(this, mHolderChangeListener, mPrizeId);
        mTaskRecyclerView.setAdapter(mAdapter);

        if(getActivity() instanceof ZeroLotteryDetailActivity){
            mActivity = (ZeroLotteryDetailActivity) getActivity();
        }

        // After a view is destroyed and recreated the field is null, so a fresh container is made
        // before the fetch adds to it.
        if(mCompositeSubscription==null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        fetchData();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() cancels pending requests so their callbacks do not touch views that are gone.
        // Since the field becomes null, fetchData must not run until onViewCreated recreates it.
        if(mCompositeSubscription!=null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
        if(mAdapter!=null) {
            mAdapter.onDestroy();
        }
    }

    private void fetchData() {

        // Request time in whole seconds, cast to int; for example 5,999 ms gives 5, because
        // integer division drops the remainder.
        long currentDate = System.currentTimeMillis()/1000;

        // The reply is observed on the Android main thread, so bindData and bindError can touch
        // views and the adapter directly.
        Subscription subscription = NetHandler.createService(ZeroLotteryService.class)
                .queryTask(AccountUtil.getAuthToken(), mPrizeId, (int) currentDate)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ZeroLotteryTaskInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // With the MOCK flag set, a failed request still shows mock tasks;
                        // otherwise a toast shows the exception message.
                        if(ZeroLotteryConstant.MOCK){
                            bindData(ZeroLotteryTaskInfo.mock());
                        }else {
                            bindError(String.format("请求出错，请稍候重试，原因:%s", e.getMessage()));
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<ZeroLotteryTaskInfo> response) {
                        // Only resultCode 2000 with a non-null result counts as success. Any other
                        // code is reported with its number, and a null response gets its own
                        // message.
                        if (response != null
                                && response.resultCode == 2000
                                && response.result != null) {
                            if(ZeroLotteryConstant.MOCK){
                                response.result = ZeroLotteryTaskInfo.mock();
                            }
                            // The fragment's prize id overwrites the one in the result before the
                            // rows are generated from it.
                            response.result.prizeId = mPrizeId;
                            bindData(response.result);
                        }else if(response!=null){
                            bindError(String.format("服务器出错，请稍候重试，错误码:%s", response.resultCode));
                        }else{
                            bindError("请求返回为空，请稍候重试");
                        }
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    /**
     * Errors only produce a centred toast; the list and top container keep whatever they showed
     * before.
     */
    private void bindError(String error){

        ToastUtil.showMessageInCenter(getContext(), error);
    }

    /**
     * Rebuilds the whole row list on every call, so a refetch replaces all rows rather than
     * merging them; the order rows are added here is the order they are shown.
     */
    private void bindData(ZeroLotteryTaskInfo response) {

        mTopContainer.setVisibility(View.VISIBLE);


        List<Object> dataSource = new ArrayList<>();

        //设置签到任务
        dataSource.add(TaskSignInfo.generate(response));

        //设置看广告任务
        dataSource.add(TaskWatchVideoAdInfo.generate(response));

        //设置闯关领码任务
        dataSource.add(TaskChallengeLuckyCodeInfo.generate(response));

        mAdapter.setData(dataSource);
    }


}
