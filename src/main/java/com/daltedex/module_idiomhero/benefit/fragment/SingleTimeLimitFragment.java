/*
 * Shows a benefit card with the current prize count and a go button and image that try to start
 * the next level. A click checks connectivity, queries the user's hp and either spends hp and
 * opens the play screen, or offers an AddHpDialog whose video-closed callback requests more hp.
 * Each failed request shows a NetErrorDialog whose reconnect action repeats the same request. A
 * second-based countdown is read from the arguments in onCreate and driven by an Rx interval held
 * in mSubscription, which clearSubscription stops, including from onDestroyView.
 */
package com.daltedex.module_idiomhero.benefit.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.newtimelimit.NewTimeLimitManager;
import com.daltedex.module_idiomhero.crosswords.GamePlayManager;
import com.daltedex.module_idiomhero.crosswords.dialog.AdLoadingDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.AddHpDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.NetErrorDialog;
import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.utils.IntentUtils;
import com.daltedex.module_idiomhero.utils.NetworkUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Handles clicks for both the bottom button and the go-through image, so each runs the same
 * start-game path.
 */
public class SingleTimeLimitFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the countdown seconds that onCreate reads back.
     */
    private static final String EXTRA_COUNT_TIME = "extra_count_time";
    private TextView mCountDownTv;

    /**
     * Countdown timer subscription; null when no timer is running, so clearSubscription can test
     * it cheaply.
     */
    private Subscription mSubscription;
    /**
     * Remaining seconds, decremented by one on each timer tick; zero or less means the countdown
     * is over.
     */
    private int mCountDownInSec;
    /**
     * Lazily created by showLoading and reused for later calls.
     */
    private AdLoadingDialog loadingDialog;
    private TextView mPrizeCountTv;
    private TextView mCountDownTitleTv;
    private TextView mBenefitTitleTv;
    private View mGoThroughImg;
    private static final String EXTRA_LEVEL_REWARD_LIST = "extra_level_reward_list";


    /**
     * Builds the fragment with its countdown stored in arguments, which lets the value survive the
     * fragment being recreated.
     */
    public static SingleTimeLimitFragment newInstance(int countDownInSec) {
        SingleTimeLimitFragment fragment = new SingleTimeLimitFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_COUNT_TIME, countDownInSec);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance; Bundle.getInt yields 0 if the key is absent, which
        // would end a countdown on its first tick.
        mCountDownInSec = getArguments().getInt(EXTRA_COUNT_TIME);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_benefit_single_time_limit, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCountDownTv = view.findViewById(R.id.count_down);
        mPrizeCountTv = view.findViewById(R.id.prize_count);
        mBenefitTitleTv = view.findViewById(R.id.single_benefit_title);
        mCountDownTitleTv = view.findViewById(R.id.count_down_title);
        View btnGo = view.findViewById(R.id.bottom_btn);
        btnGo.setOnClickListener(this);
        // Countdown title and value start hidden; only the prize count and title are shown here.
        mBenefitTitleTv.setText("闯关得碎片");
        mCountDownTitleTv.setVisibility(View.GONE);
        mCountDownTv.setVisibility(View.GONE);
        mPrizeCountTv.setText(NewTimeLimitManager.getInst().getCurPrizeCount() + "");
        mGoThroughImg = view.findViewById(R.id.go_through_img);
        mGoThroughImg.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so its ticks no longer touch views of a destroyed layout.
        clearSubscription();
    }

    /**
     * Re-reads the prize count from NewTimeLimitManager; the null check skips the update if
     * onViewCreated has not run yet.
     */
    public void refresh() {
        if (mPrizeCountTv != null) {
            mPrizeCountTv.setText(NewTimeLimitManager.getInst().getCurPrizeCount() + "");
        }
    }

    /**
     * Unsubscribes only if still active and then nulls the field, so repeated calls are harmless.
     */
    public void clearSubscription() {
        if (mSubscription != null) {
            if (!mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
            mSubscription = null;
        }
    }

    // Ticks once a second and shows the remaining time as days plus hh:mm:ss.
    private void bindCountdown() {
        // Cancels any earlier timer first so at most one interval decrements mCountDownInSec.
        clearSubscription();
        // An initial delay of zero makes the first tick fire at once, so the display updates
        // immediately instead of after one second.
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
                        // The tick after the one that reaches zero shows the end message, records
                        // the shown flag in prefs, hides the whole fragment view and stops the
                        // timer.
                        if (mCountDownInSec <= 0) {
                            ToastUtil.showMessageInCenter(getContext(), "新人福利已结束，可进入福利页面查看您的奖励");
                            PrefUtil.setKey("key_benefit_ntl_over_toast_has_show", true);
                            if (getView() != null) {
                                getView().setVisibility(View.GONE);
                            }
                            clearSubscription();
                        } else {
                            // Worked example: 90061 becomes 90060, giving day 1, remainder 3660,
                            // hour 1 as "01", remainder 60, min 1 as "01", sec 0 as "00", shown as
                            // "1天01:01:00".
                            mCountDownInSec -= 1;
                            int countDownInMin = mCountDownInSec;
                            int day = countDownInMin / 86400;
                            countDownInMin -= day * 86400;
                            int hour = countDownInMin / 3600;
                            // Pads single digits with a leading zero so each field is two
                            // characters wide.
                            String hourStr = String.format("%s%s", hour < 10 ? "0" : "", hour);
                            countDownInMin -= hour * 3600;
                            int min = countDownInMin / 60;
                            String minStr = String.format("%s%s", min < 10 ? "0" : "", min);
                            countDownInMin -= min * 60;
                            int sec = countDownInMin;
                            String secStr = String.format("%s%s", sec < 10 ? "0" : "", sec);
                            String formatStr = String.format("%s天%s:%s:%s", day, hourStr, minStr, secStr);

                            mCountDownTv.setText(formatStr);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.isFastClick reports as too quick are dropped, which keeps a
        // double tap from sending duplicate requests.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.bottom_btn || id == R.id.go_through_img) {
            // Records the click event before any network work, so it is counted even when the
            // device is offline.
            StatRecorder.recordEvent("path_benefit_center", "new_time_go_fight_btn_click");
            getPatchClick();
        }
    }

    private void getPatchClick() {
        // Without a connection only a toast is shown and no request is sent.
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
            return;
        }
        getUserHP();
    }

    /**
     * Spends hp through useUserHp; it is called only after queryUserHp reports hp above zero, or
     * again from its own retry dialog.
     */
    private void startPlayGame() {
        if (getContext() == null) {
            return;
        }
        ApiService.getInstance().useUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                if (getContext() == null) {
                    return;
                }
                NetErrorDialog dialog = new NetErrorDialog(getContext());
                dialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                    @Override
                    public void onCancel() {
                        // dismissLoading null-checks the dialog, so cancelling is harmless even if
                        // no loading dialog was shown.
                        dismissLoading();

                    }

                    @Override
                    public void onReconnect() {
                        // Reconnect resends the useUserHp request by calling this method again.
                        startPlayGame();
                    }
                });
                dialog.show();
            }

            @Override
            public void onSuccess(UserHpModel response) {
                // The response body is not inspected; any success opens the next level using the
                // application context, so the launch does not depend on the fragment still being
                // attached.
                IntentUtils.gotoPlayWithNoAd(BaseUtil.getAppContext(), GamePlayManager.getNextLevel());
            }
        });
    }


    /**
     * Queries current hp and picks the branch: hp above zero starts play, otherwise the user is
     * offered a way to gain hp.
     */
    private void getUserHP() {
        if (getContext() == null) {
            return;
        }
        // Callbacks may arrive after the fragment is detached, hence the getContext checks before
        // building dialogs.
        ApiService.getInstance().queryUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                if (getContext() == null) {
                    return;
                }
                NetErrorDialog dialog = new NetErrorDialog(getContext());
                dialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                    @Override
                    public void onReconnect() {
                        getUserHP();

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }

            @Override
            public void onSuccess(UserHpModel response) {
                // A null response ends the flow silently, with no toast or dialog.
                if (response != null) {
                    if (response.cur_hp > 0) {
                        startPlayGame();
                    } else {
                        // AddHpDialog needs an Activity, so when the context is not one, nothing
                        // is shown.
                        if (getContext() instanceof Activity) {
                            AddHpDialog dialog = new AddHpDialog((Activity) getContext(), response);
                            dialog.setCallback(new AddHpDialog.AdCloseCallback() {
                                @Override
                                public void onVideoClosed() {
                                    // Only a closed video triggers the add-hp request; the dialog
                                    // error callback does nothing.
                                    addUserHp();
                                }

                                @Override
                                public void onError() {

                                }
                            });
                            dialog.show("stamina");
                        }

                    }
                }
            }
        });
    }

    /**
     * Safe to call before showLoading has ever created the dialog.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new AdLoadingDialog(getContext());
        }
        loadingDialog.show();
    }


    /**
     * Requests extra hp after the video closes and reports the outcome by toast; it does not start
     * the game itself.
     */
    private void addUserHp() {
        if (getContext() == null) {
            return;
        }

        // The loading dialog stays up until either callback dismisses it.
        showLoading();
        ApiService.getInstance().addUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                // The dialog is dismissed before the context check so it closes even when the
                // fragment is detached.
                dismissLoading();
                if (getContext() != null) {
                    Toast.makeText(getContext(), "获取体力失败,请重试", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onSuccess(UserHpModel response) {
                dismissLoading();
                if (getContext() == null) {
                    return;
                }
                if (response == null) {
                    Toast.makeText(getContext(), "操作失败，请重试~", Toast.LENGTH_LONG).show();
                } else if (!response.is_ok) {
                    if (response.cur_hp >= 98) {
                        Toast.makeText(getContext(), "体力值已达到上限~", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "操作失败，请重试~", Toast.LENGTH_LONG).show();
                    }
                } else {
                    ToastUtil.showMessage(getContext(), "获取体力值成功，去闯关吧");
                }
            }
        });
    }
}
