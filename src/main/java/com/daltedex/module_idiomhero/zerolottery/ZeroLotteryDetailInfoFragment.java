/*
 * Shows one zero-lottery prize's detail card and keeps it current by querying ZeroLotteryService
 * for the prize and binding the reply into its views. The prize comes either ready-made from
 * newInstance, in which case it is bound at once and a two-minute refresh loop starts, or by id
 * from the arguments, in which case it is fetched first. Every fetch ends in bindData or bindError
 * on the main thread, and bindData also forwards the prize to the DetailInfoInterface listener.
 * Refetches are triggered by the loop, by a return from pause, and by the status view's countdown
 * ending. Request subscriptions collect in a CompositeSubscription and the loop in its own
 * Subscription, and onDestroyView cancels both.
 */
package com.daltedex.module_idiomhero.zerolottery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.zerolottery.dialog.MyLuckyCodeDialogFragment;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryPrizeInfo;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryPrizeWrapper;
import com.daltedex.module_idiomhero.zerolottery.view.PrizeStatusView;
import com.daltedex.module_idiomhero.zerolottery.view.ProgressBar;
import com.daltedex.permission.utils.DimentionUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ZeroLotteryDetailInfoFragment extends Fragment implements View.OnClickListener {
    public static final String EXTRA_PRIZE_ID = "extra_prize_id";
    public static final String EXTRA_TITLE = "extra_title";

    /**
     * Prize id and title come from the arguments in onCreate, or from mPrizeInfo in onViewCreated
     * when a prize was passed in; bindError shows the title when a request fails.
     */
    private int mPrizeId;
    private String mPrizeTitle;
    private ZeroLotteryPrizeInfo mPrizeInfo;

    private ImageView mImgIv;
    private TextView mTitleTv;
    private TextView mPhaseTv;
    private TextView mPriceTv;
    private TextView mStatusTv;
    private ImageView mStatusFinishedIv;
    private TextView mTotalNumberTv;
    private TextView mPlayingNumberTv;
    private TextView mLeftNumberTv;

    private ProgressBar mProgressBar;
    private View mMyLuckyCodeContainer;
    private TextView mMyLuckyCodeNumberTv;
    private PrizeStatusView mPrizeStatusContainer;

    /**
     * Holds only the periodic refresh from loopUpdate, kept apart from mCompositeSubscription so
     * it can be restarted on its own.
     */
    private Subscription mSubscription;
    private CompositeSubscription mCompositeSubscription;

    private DetailInfoInterface mListener;

    /**
     * Set by onPause so that onResume refetches only after a real pause, not on the first resume
     * that follows onViewCreated.
     */
    private boolean mHasOnPaused = false;


    public interface DetailInfoInterface {
        void onDataUpdate(ZeroLotteryPrizeInfo prizeInfo);
    }

    /**
     * The prize and listener are set as plain fields, not as arguments, so they exist only on this
     * instance; a fragment built without them falls back to the EXTRA_PRIZE_ID argument and a
     * fetch.
     */
    public static ZeroLotteryDetailInfoFragment newInstance(ZeroLotteryPrizeInfo prizeInfo, DetailInfoInterface listener) {
        ZeroLotteryDetailInfoFragment fragment = new ZeroLotteryDetailInfoFragment();
        fragment.mPrizeInfo = prizeInfo;
        fragment.mListener = listener;

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(EXTRA_PRIZE_ID)) {
                mPrizeId = bundle.getInt(EXTRA_PRIZE_ID);
            }

            if (bundle.containsKey(EXTRA_TITLE)) {
                mPrizeTitle = bundle.getString(EXTRA_TITLE);
            }
        }

        // Created here and again in onViewCreated, because onDestroyView sets it to null and the
        // view can be created again without a new onCreate.
        mCompositeSubscription = new CompositeSubscription();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zero_lottery_detail_info_fragment, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the refresh loop and drops pending requests so no reply is bound into views that
        // no longer exist.
        clearSubscription();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }

        mImgIv = view.findViewById(R.id.prize_img);
        mTitleTv = view.findViewById(R.id.prize_title);
        mPhaseTv = view.findViewById(R.id.prize_phase);
        mPriceTv = view.findViewById(R.id.prize_price);
        mStatusFinishedIv = view.findViewById(R.id.prize_status_finished_iv);
        mTotalNumberTv = view.findViewById(R.id.prize_total_lucky_code_number);
        mPlayingNumberTv = view.findViewById(R.id.prize_playing_lucky_code_number);
        mLeftNumberTv = view.findViewById(R.id.prize_left_lucky_code_number);
        mStatusTv = view.findViewById(R.id.prize_status_tv);

        mProgressBar = view.findViewById(R.id.progress_bar);
        mMyLuckyCodeContainer = view.findViewById(R.id.my_lucky_code_container);
        mMyLuckyCodeNumberTv = mMyLuckyCodeContainer.findViewById(R.id.my_lucky_code_num_tv);
        mPrizeStatusContainer = view.findViewById(R.id.prize_status_container);

        // A prize passed in is bound at once and only its updates are polled; with no prize the
        // first bind waits for fetchData.
        if (mPrizeInfo != null) {
            mPrizeId = mPrizeInfo.prizeId;
            mPrizeTitle = mPrizeInfo.title;
            bindData(mPrizeInfo);
            loopUpdate();
        } else {
            fetchData();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches only if onPause ran before, and clears the flag so each pause leads to one
        // fetch.
        if (mHasOnPaused) {
            mHasOnPaused = false;
            fetchData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mHasOnPaused = true;
    }

    /**
     * Sends one queryPrizeInfo request with the account token and mPrizeId and handles the reply
     * on the main thread; calls from the loop, from onResume and from the countdown can overlap,
     * and each result overwrites the views.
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
                    public void onError(Throwable e) {
                        // When ZeroLotteryConstant.MOCK is set, a failed request binds
                        // ZeroLotteryPrizeInfo.mock() instead of showing the error.
                        if (ZeroLotteryConstant.MOCK) {
                            bindData(ZeroLotteryPrizeInfo.mock());
                            return;
                        }

                        bindError(String.format("网络异常，请稍后重试，原因:%s", e.getMessage()));
                    }

                    @Override
                    public void onNext(BaseResponse<ZeroLotteryPrizeWrapper> response) {
                        // Only resultCode 2000 with a non-null result and prizeInfo counts as
                        // success; for example resultCode 5001 shows the server-error toast with
                        // code 5001, and a null reply shows the empty-reply toast.
                        if (response == null || response.resultCode != 2000 || response.result == null || response.result.prizeInfo == null) {
                            if (response != null) {
                                bindError(String.format("服务器错误，请稍候重试，错误码:%s", response.resultCode));
                            } else {
                                bindError("请求返回为空，请稍候重试");
                            }
                            return;
                        }
                        if (ZeroLotteryConstant.MOCK) {
                            response.result.prizeInfo = ZeroLotteryPrizeInfo.mock();
                        }
                        // The fetched prize replaces mPrizeInfo, which onClick reads, and
                        // analyzeStatus runs on it before binding; a prize passed through
                        // newInstance is bound without that call.
                        mPrizeInfo = response.result.prizeInfo;
                        mPrizeInfo.analyzeStatus();
                        bindData(mPrizeInfo);
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    /**
     * Shows the message as a centered toast and fills in only the title, so the other views keep
     * whatever they showed before.
     */
    private void bindError(String errMsg) {
        ToastUtil.showMessageInCenter(getContext(), errMsg);
        mTitleTv.setText(mPrizeTitle);
    }

    /**
     * Fills every view from one prize; the listener is told first so the host sees each update,
     * including ones from the refresh loop and the countdown.
     */
    private void bindData(final ZeroLotteryPrizeInfo prizeInfo) {
        if (mListener != null) {
            mListener.onDataUpdate(prizeInfo);
        }

        Glide.with(this).load(prizeInfo.imgUrl)
                .placeholder(R.drawable.zl_prize_default_ic)
                .error(R.drawable.zl_prize_default_ic)
                .dontAnimate()
                .into(mImgIv);
        mTitleTv.setText(prizeInfo.title);
        mPhaseTv.setText(getString(R.string.zl_prize_phase, prizeInfo.phase));
        mPriceTv.setText(getString(R.string.zl_prize_price, prizeInfo.price));
        mTotalNumberTv.setText(getString(R.string.zl_prize_total_number, prizeInfo.totalLuckyCodeNum));
        // The issued and left counts go through Html.fromHtml so markup in those string resources
        // is rendered rather than shown as text.
        mPlayingNumberTv.setText(Html.fromHtml(getString(R.string.zl_prize_playing_number, prizeInfo.issuedLuckyCodeNum)));
        mLeftNumberTv.setText(Html.fromHtml(getString(R.string.zl_prize_left_number, prizeInfo.leftLuckyCodeNum)));
        bindStatusView(prizeInfo.status);

        // Hands the prize and mCountdownListener to the status view, which calls back here when
        // its countdown ends.
        mPrizeStatusContainer.bind(prizeInfo, mCountdownListener);

        mProgressBar.bind(prizeInfo.totalLuckyCodeNum, prizeInfo.issuedLuckyCodeNum);
        mMyLuckyCodeNumberTv.setText(getString(R.string.zl_prize_my_lucky_code_number, prizeInfo.myLuckyCodeNum));

        // 非进行中状态时调整幸运码区域的下边距
        if (prizeInfo.status != 1) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mMyLuckyCodeContainer.getLayoutParams();
            layoutParams.bottomMargin = DimentionUtil.getDimen(R.dimen.dimen_19);
            mMyLuckyCodeContainer.setLayoutParams(layoutParams);
        }

        // The listener is attached only once data has been bound, so a tap before the first bind
        // does nothing.
        mMyLuckyCodeContainer.setOnClickListener(this);
    }

    /**
     * Refetches when the status view's countdown ends, so the card picks up the new status from
     * the server.
     */
    private PrizeStatusView.OnCountDownFinishedListener mCountdownListener = new PrizeStatusView.OnCountDownFinishedListener() {
        @Override
        public void onFinished() {
            fetchData();
        }
    };

    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped so the dialog is not added twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // 我的幸运码
        if (id == R.id.my_lucky_code_container) {
            StatRecorder.recordEvent("path_zero_lottery", "my_lucky_code_button_click");
            // A count of zero or less only shows a toast telling the user to do tasks to earn
            // lucky codes.
            if (mPrizeInfo.myLuckyCodeNum <= 0) {
                ToastUtil.showMessageInCenter(getContext(), "你没有幸运码哦，快去做任务获得吧");
                return;
            }
            MyLuckyCodeDialogFragment dialog = MyLuckyCodeDialogFragment.newInstance(mPrizeId);
            // Added through the child fragment manager with commitAllowingStateLoss, so a tap
            // after state has been saved still shows the dialog instead of throwing.
            getChildFragmentManager().beginTransaction()
                    .add(dialog, "my_lucky_code")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Maps the status code to a label, background and corner icon: 1 in progress and 2 waiting for
     * the draw hide the icon; 3, 5 and 6 read drawn and 4 ended, each with its own icon, 5 and 6
     * sharing one. Any other value leaves the views as they were.
     */
    private void bindStatusView(int status) {
        if (status == 1) {
            mStatusTv.setBackgroundResource(R.drawable.zld_info_status_playing_bg_ic);
            mStatusTv.setText("进行中");
            mStatusFinishedIv.setVisibility(View.GONE);
        } else if (status == 2) {
            mStatusTv.setBackgroundResource(R.drawable.zld_info_status_waiting_bg);
            mStatusTv.setText("待开奖");
            mStatusFinishedIv.setVisibility(View.GONE);
        } else if (status == 3) {
            mStatusTv.setBackgroundResource(R.drawable.zld_info_status_finish_bg);
            mStatusTv.setText("已开奖");
            mStatusFinishedIv.setVisibility(View.VISIBLE);
            mStatusFinishedIv.setImageDrawable(getResources().getDrawable(R.drawable.zld_status_finish_no_ic));
        } else if (status == 4) {
            mStatusTv.setBackgroundResource(R.drawable.zld_info_status_time_over_bg);
            mStatusTv.setText("已结束");
            mStatusFinishedIv.setVisibility(View.VISIBLE);
            mStatusFinishedIv.setImageDrawable(getResources().getDrawable(R.drawable.zld_status_time_over_ic));
        } else if (status == 5 || status == 6) {
            mStatusTv.setBackgroundResource(R.drawable.zld_info_status_finish_bg);
            mStatusTv.setText("已开奖");
            mStatusFinishedIv.setVisibility(View.VISIBLE);
            mStatusFinishedIv.setImageDrawable(getResources().getDrawable(R.drawable.zld_status_finish_win_ic));
        }
    }

    /**
     * Cancels the refresh loop if it is still running and forgets it, so it can be called more
     * than once.
     */
    public void clearSubscription() {
        if (mSubscription != null) {
            if (!mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
            mSubscription = null;
        }
    }

    /**
     * Any earlier loop is cancelled first, so only one runs; the first tick fires two minutes
     * after the start and then every two minutes, each calling fetchData on the main thread.
     */
    private void loopUpdate() {
        clearSubscription();
        mSubscription = Observable.interval(2, 2, TimeUnit.MINUTES, BackgroundExecutor.intervalFg())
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
                        fetchData();
                    }
                });
    }

}
