/*
 * Shows a limited-time reward panel: a day and h:m:s countdown, a progress bar, a seven-column
 * grid of level entries and a button that starts the next game level. newInstance stores the
 * remaining seconds and reward list as arguments. onViewCreated starts a one-second Rx ticker and
 * asks NewTimeLimitPresenter for level data, which comes back through mSignDataListener. A button
 * press passes through the auto-track aspect into handleClick, then getUserHP. getUserHP either
 * spends stamina through startPlayGame or offers AddHpDialog, and a closed reward video there
 * triggers addUserHp. Each network step first shows the one shared loading dialog.
 */
package com.daltedex.module_idiomhero.benefit.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.newtimelimit.GridSpaceItemDecoration;
import com.daltedex.module_idiomhero.benefit.newtimelimit.LevelModel;
import com.daltedex.module_idiomhero.benefit.newtimelimit.NewTimeLimitAdapter;
import com.daltedex.module_idiomhero.benefit.newtimelimit.NewTimeLimitPresenter;
import com.daltedex.module_idiomhero.benefit.newtimelimit.ProgressBarContainer;
import com.daltedex.module_idiomhero.crosswords.GamePlayManager;
import com.daltedex.module_idiomhero.crosswords.dialog.AdLoadingDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.AddHpDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.NetErrorDialog;
import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.utils.IntentUtils;
import com.daltedex.module_idiomhero.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class NewTimeLimitFragment extends Fragment implements View.OnClickListener {

    private static final String EXTRA_COUNT_TIME = "extra_count_time";
    private static final String EXTRA_LEVEL_REWARD_LIST = "extra_level_reward_list";

    private NewTimeLimitPresenter mPresenter;
    /**
     * Seconds left. It is decremented once per tick and saved across recreation so the countdown
     * resumes where it was.
     */
    private int mCountDownInSec;
    /**
     * Reward values passed to the presenter on each fetch; bindLevelRewardList replaces them.
     */
    private ArrayList<Integer> mLevelRewardList;
    /**
     * The running countdown ticker, or null when none is active.
     */
    private Subscription mSubscription;
    private TextView mCountDownTv;
    private ProgressBarContainer mProgressBarContainer;
    private RecyclerView mRecyclerView;
    private NewTimeLimitAdapter mAdapter;

    /**
     * Created lazily by showLoading, reused by every network call and dropped in onDestroyView.
     */
    private AdLoadingDialog loadingDialog;

    /**
     * Stores the values in the argument Bundle so the framework can recreate the fragment with the
     * same inputs.
     */
    public static NewTimeLimitFragment newInstance(int countDownInSec, List<Integer> levelRewardList) {

        NewTimeLimitFragment fragment = new NewTimeLimitFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_COUNT_TIME, countDownInSec);

        // Bundle only accepts an ArrayList here, so any List is copied first.
        bundle.putIntegerArrayList(EXTRA_LEVEL_REWARD_LIST, convertList(levelRewardList));
        fragment.setArguments(bundle);
        return fragment;
    }

    private static ArrayList<Integer> convertList(List<Integer> list) {
        // Copies into a fresh ArrayList; a null list makes addAll throw NullPointerException.
        ArrayList<Integer> ret = new ArrayList<>();
        ret.addAll(list);
        return ret;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // After recreation the saved remaining seconds win over the original argument, so time
        // already counted down is not shown again.
        mCountDownInSec = savedInstanceState != null
                ? savedInstanceState.getInt(EXTRA_COUNT_TIME) : arguments.getInt(EXTRA_COUNT_TIME);
        // The reward list is always read from the arguments, even after recreation.
        mLevelRewardList = arguments.getIntegerArrayList(EXTRA_LEVEL_REWARD_LIST);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putInt(EXTRA_COUNT_TIME, mCountDownInSec);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_benefit_new_time_limit, null);
        // Built here with the callback that fills the progress bar and adapter, so fetchData only
        // works once the view exists.
        mPresenter = new NewTimeLimitPresenter(mSignDataListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCountDownTv = view.findViewById(R.id.count_down);
        view.findViewById(R.id.bottom_btn).setOnClickListener(this);

        mProgressBarContainer = view.findViewById(R.id.progress_bar_container);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        // Seven columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
        mRecyclerView.setLayoutManager(layoutManager);
        GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(3, 24);
        mRecyclerView.addItemDecoration(gridSpaceItemDecoration);
        // Lets the enclosing scrolling parent handle scrolling instead of the grid.
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new NewTimeLimitAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        // Both calls rely on the views looked up above.
        bindCountdown();
        fetchData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticker so it no longer touches mCountDownTv or getView after the view is gone.
        clearSubscription();
        dismissLoading();
        // With the field cleared, the next showLoading builds a new dialog against the current
        // context.
        loadingDialog = null;

        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    /**
     * Replaces the list and requeries at once; mPresenter is only set after onCreateView.
     */
    public void bindLevelRewardList(List<Integer> levelRewardList) {
        this.mLevelRewardList = convertList(levelRewardList);
        fetchData();
    }

    private void fetchData() {
        mPresenter.query(mLevelRewardList);
    }

    /**
     * Can be called repeatedly: it unsubscribes only a live subscription and always clears the
     * field.
     */
    public void clearSubscription() {
        if (mSubscription != null) {
            if (!mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
            mSubscription = null;
        }
    }

    private void bindCountdown() {
        // Cancels any earlier ticker so only one decrements the count.
        clearSubscription();
        // Emits at once and then every second on a background scheduler; observeOn moves each tick
        // to the main thread so views can be updated.
        mSubscription = Observable.interval(0, 1, TimeUnit.SECONDS, BackgroundExecutor.intervalFg())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // At zero it shows the ended message, records in preferences that the
                        // message was shown, hides the panel and stops ticking.
                        if (mCountDownInSec <= 0) {
                            ToastUtil.showMessageInCenter(getContext(), "新人福利已结束，可进入福利页面查看您的奖励");
                            PrefUtil.setKey("key_benefit_ntl_over_toast_has_show", true);
                            if (getView() != null) {
                                getView().setVisibility(View.GONE);
                            }
                            clearSubscription();
                        } else {
                            // The decrement happens before formatting, so the first tick, which
                            // fires immediately, already shows one second less than the stored
                            // value.
                            --mCountDownInSec;
                            int time = mCountDownInSec;
                            // Example: 90060 seconds gives day 1, leaving 3660; hour 1 as "01",
                            // leaving 60; minute 1 as "01"; second 0 as "00". The text is
                            // 1天01:01:00, and the day is not zero-padded.
                            int day = time / (24 * 3600);
                            time -= day * 24 * 3600;
                            int hour = time / 3600;
                            String strHour = String.format("%s%s", hour < 10 ? "0" : "", hour);
                            time -= hour * 3600;
                            int minute = time / 60;
                            String strMinute = String.format("%s%s", minute < 10 ? "0" : "", minute);
                            time -= minute * 60;
                            int second = time;
                            String strSecond = String.format("%s%s", second < 10 ? "0" : "", second);

                            String text = String.format("%s天%s:%s:%s", day, strHour, strMinute, strSecond);
                            mCountDownTv.setText(text);
                        }
                    }
                });
    }

    private NewTimeLimitPresenter.NewTimeLimitDataCalback mSignDataListener = new NewTimeLimitPresenter.NewTimeLimitDataCalback() {
        @Override
        public void onResult(List<LevelModel> levelModels, int unlockMaxLevel) {
           // The progress bar shows the highest unlocked level, and the adapter gets the full
           // level list.
           mProgressBarContainer.bindLevel(unlockMaxLevel);
           mAdapter.setData(levelModels);
        }

        @Override
        public void onFailed(String error) {
            // The presenter's error text is shown as it is.
            ToastUtil.showMessageInCenter(getContext(), error);
        }


    };

    @Override
    public void onClick(View v) {
        // Routes the click through the auto-track aspect, which in turn runs handleClick
        AutoTrackTracer.aspectOf().aroundOnClick(new NewTimeLimitFragmentClickClosure(new Object[]{this, v, Factory.makeJP(onClickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static description of the onClick join point, built once when the class loads and passed to
     * Factory.makeJP on each click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    static {
        Factory factory = new Factory("NewTimeLimitFragment.java", NewTimeLimitFragment.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.benefit.fragment.NewTimeLimitFragment", "android.view.View", "v", "", "void"), 201);
    }

    /**
     * Static because the closure calls it with the fragment taken from its state array; the join
     * point argument is not read here.
     */
    static final void handleClick(NewTimeLimitFragment newTimeLimitFragment, View v, JoinPoint proceedingJoinPoint) {
        // Drops rapid repeated taps.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.bottom_btn){
            StatRecorder.recordEvent("path_benefit_center", "new_time_go_fight_btn_click");
            // The tap is recorded even when offline; with no connection the method stops after a
            // message.
            if (!NetworkUtil.isConnected(newTimeLimitFragment.getContext())) {
                ToastUtil.showMessageInCenter(newTimeLimitFragment.getContext(), "网络异常，请稍候重试～");
                return;
            }
            newTimeLimitFragment.getUserHP();
        }
    }

    /**
     * Called only once getUserHP has seen positive stamina. It asks the server to use stamina,
     * then opens the level from GamePlayManager.getNextLevel.
     */
    private void startPlayGame() {
        if (getContext() == null) return;
        showLoading();
        ApiService.getInstance().useUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                // The fragment may be detached by the time the callback runs.
                if (getContext() == null) return;
                NetErrorDialog netErrorDialog = new NetErrorDialog(getContext());
                // Loading stays visible behind the error dialog. Cancel dismisses it, and
                // reconnect dismisses it and retries the whole call.
                netErrorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                    @Override
                    public void onCancel() {
                        dismissLoading();
                    }

                    @Override
                    public void onReconnect() {
                        dismissLoading();
                        startPlayGame();
                    }
                });
                netErrorDialog.show();
            }

            @Override
            public void onSuccess(UserHpModel userHpModel) {
                dismissLoading();
                // Loading is dismissed before the context check so a detached fragment does not
                // leave it open.
                if (getContext() == null) return;
                IntentUtils.gotoPlayWithNoAd(getContext(), GamePlayManager.getNextLevel());
            }
        });
    }

    /**
     * Entry point from the button: it reads the current stamina and branches on it.
     */
    private void getUserHP() {
        if (getContext() == null) return;
        showLoading();
        ApiService.getInstance().queryUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                if (getContext() == null) return;
                NetErrorDialog netErrorDialog = new NetErrorDialog(getContext());
                netErrorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                    @Override
                    public void onCancel() {
                        dismissLoading();
                    }

                    @Override
                    public void onReconnect() {
                        dismissLoading();
                        // A retry repeats the query from the start rather than resuming.
                        getUserHP();
                    }
                });
                netErrorDialog.show();
            }

            @Override
            public void onSuccess(UserHpModel userHpModel) {
                dismissLoading();
                // A null model only dismisses the loading dialog.
                if (userHpModel != null) {
                    // Any positive cur_hp goes on to spend stamina; zero or less offers
                    // AddHpDialog.
                    if (userHpModel.cur_hp > 0) {
                        startPlayGame();
                    } else {
                        //无体力了
                        if (getContext() instanceof Activity) {
                            AddHpDialog addHpDialog = new AddHpDialog((Activity) getContext(), userHpModel);
                            addHpDialog.setCallback(new AddHpDialog.AdCloseCallback() {
                                @Override
                                public void onVideoClosed() {
                                    // Once the reward video closes, the server is asked to add
                                    // stamina.
                                    addUserHp();
                                }

                                @Override
                                public void onError() {
                                }
                            });
                            addHpDialog.show("stamina");
                        }
                    }
                }
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reuses one dialog instance; the first call creates it with the current context.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new AdLoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    /**
     * Tops up stamina after the video. The result is shown only as a toast, and the player must
     * press the button again to play.
     */
    private void addUserHp() {
        if (getContext() == null) return;
        showLoading();
        ApiService.getInstance().addUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                dismissLoading();
                if (getContext() == null) return;
                Toast.makeText(getContext(), "获取体力失败,请重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(UserHpModel model) {
                dismissLoading();
                if (getContext() == null) return;
                if (model == null) {
                    Toast.makeText(getContext(), "操作失败，请重试~", Toast.LENGTH_LONG).show();
                } else {
                    if (!model.is_ok) {
                        // A failed top-up with cur_hp at 98 or more is reported as the stamina
                        // cap; any lower value is reported as a generic failure.
                        if (model.cur_hp >= 98) {
                            Toast.makeText(getContext(), "体力值已达到上限~", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), "操作失败，请重试~", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ToastUtil.showMessage(getContext(), "获取体力值成功，去闯关吧");
                    }
                }
            }
        });
    }
}
