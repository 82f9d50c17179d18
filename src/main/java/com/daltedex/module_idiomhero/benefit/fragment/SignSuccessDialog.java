/*
 * Shows a sign-in success dialog that cannot be cancelled by back or outside taps, with a subtitle
 * passed through the fragment arguments, and offers a rewarded ad for an extra prize. onCreate
 * reads the subtitle and builds a RewardAdPresenter whose close callback calls getAdPrize, and the
 * "get more" button starts that ad. When getAdPrize gets a reward it records it, posts a
 * PieceChangeEvent on RxBus, dismisses this dialog, shows GetBenefitPrizeDialog and asks a hosting
 * BenefitCenterActivity to refetch. Pending requests sit in a CompositeSubscription, which
 * onDestroy clears along with the presenter.
 */
package com.daltedex.module_idiomhero.benefit.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.BenefitCenterActivity;
import com.daltedex.module_idiomhero.benefit.BenefitConstant;
import com.daltedex.module_idiomhero.benefit.BenefitUtil;
import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_idiomhero.crosswords.dialog.BaseDialogFragment;
import com.daltedex.module_idiomhero.crosswords.dialog.GetBenefitPrizeDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.VideoLoadingDialog;
import com.daltedex.module_idiomhero.crosswords.livedata.PieceChangeEvent;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.FastClickUtils;
import com.daltedex.permission.utils.callershow.RxBus;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SignSuccessDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Argument key for the subtitle, written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_SUB_TITLE = "extra_sub_title";

    private String mSubTitle;

    /**
     * Keeps the subtitle in the arguments so it survives the fragment being recreated; a null or
     * empty subtitle leaves the layout's own subtitle text untouched in onViewCreated.
     */
    public static SignSuccessDialog newInstance(String subTitle) {
        Bundle args = new Bundle();
        args.putString(EXTRA_SUB_TITLE, subTitle);
        SignSuccessDialog fragment = new SignSuccessDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created in onCreate and released in onDestroy; onClick null-checks it before starting an ad.
     */
    private RewardAdPresenter rewardAdPresenter;
    /**
     * Collects every request made by getAdPrize so onDestroy can cancel any that are still
     * pending.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        Bundle args = getArguments();
        if (args != null) {
            mSubTitle = args.getString(EXTRA_SUB_TITLE);
        }
        rewardAdPresenter = new RewardAdPresenter(getActivity(), AdConstants.AD_SIGN_SUCCESS_REWARD, new IRewardPopListener() {
            @Override
            public void onFetchAdSuccess(IMaterial iMaterial) {

            }

            @Override
            public void onFetchAdFailed() {
                // A failed ad fetch is the only ad event that gives feedback: a network-error
                // toast.
                ToastUtil.showMessage(BaseUtil.getAppContext(), "网络异常，请稍候重试～");
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDisable() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onReward() {

            }

            // The prize request is tied to closing the ad, not to onReward; getAdPrize handles a
            // no-reward answer by toasting the server's reason.
            @Override
            public void onAdClose() {
                getAdPrize();
            }
        });
        rewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_sign_success_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_get_more).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        TextView title = view.findViewById(R.id.title);
        if (!TextUtils.isEmpty(mSubTitle)) {
            TextView subTitle = view.findViewById(R.id.sub_title);
            subTitle.setText(mSubTitle);

            // Treats the subtitle as three lines when it has at least two line breaks and the
            // first is not at index 0: "a\nb\nc" gives indexOf 1 and lastIndexOf 3, so both texts
            // shrink to 17sp and 13sp with smaller top margins. With a single break the first and
            // last index match, and the layout sizes stay.
            if (mSubTitle.indexOf("\n") > 0 && mSubTitle.indexOf("\n") < mSubTitle.lastIndexOf("\n")) {// 3行时
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                // The casts need both text views to sit directly in a ConstraintLayout;
                // setLayoutParams applies the changed margin.
                ConstraintLayout.LayoutParams titleLayoutParams = (ConstraintLayout.LayoutParams) title.getLayoutParams();
                titleLayoutParams.topMargin = DimentionUtil.getDimen(R.dimen.dimen_1);
                title.setLayoutParams(titleLayoutParams);

                ConstraintLayout.LayoutParams subTitleParams = (ConstraintLayout.LayoutParams) subTitle.getLayoutParams();
                subTitleParams.topMargin = DimentionUtil.getDimen(R.dimen.dimen_4);
                subTitle.setLayoutParams(subTitleParams);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content view is set, which DialogFragment
        // does in super.onActivityCreated, so it comes first. The show event is recorded even when
        // there is no window.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        StatRecorder.recordEvent("path_benefit_center", "show_sign_success_dialog");
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(-1, -1);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Fixes the window at 352 by 440 dp, converted to pixels for the current screen density.
        window.setLayout(DimentionUtil.dp2px(352), DimentionUtil.dp2px(440));
    }

    @Override
    public void onClick(View v) {
        // Drops taps that FastClickUtils reports as a rapid repeat, which keeps a quick double tap
        // from starting the ad twice.
        if (FastClickUtils.getInstance().isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        // The dialog stays open while the ad plays; getAdPrize dismisses it once a reward comes
        // back.
        if (id == R.id.iv_get_more) {
            StatRecorder.recordEvent("path_benefit_center", "click_sign_success_dialog_more");
            if (rewardAdPresenter != null) {
                rewardAdPresenter.startRewardAD();
            }
        } else if (id == R.id.tv_cancel) {
            StatRecorder.recordEvent("path_benefit_center", "click_sign_success_dialog_cancel");
            // Cancel and close both just dismiss and differ only in the stat event;
            // dismissAllowingStateLoss does not throw if the activity state is already saved.
            dismissAllowingStateLoss();
        } else if (id == R.id.close) {
            StatRecorder.recordEvent("path_benefit_center", "click_sign_success_dialog_close");
            dismissAllowingStateLoss();
        }
    }

    /**
     * Asks the server for the reward of type REWARD_TYPE_VIEW_AFTER_SIGN. Success needs resultCode
     * 2000 and a non-null result. Any other response, or an error, shows the network-error toast.
     * A result without a reward toasts its reason, if one is given, and leaves the dialog open.
     */
    public void getAdPrize() {
        String type = BenefitConstant.REWARD_TYPE_VIEW_AFTER_SIGN;
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        Subscription subscription = ApiService.getInstance().getBenefitLotteryReward(params, new ApiService.ObserverCallBack<BaseResponse<BenefitLotteryResult>>() {
            @Override
            public void onNext(BaseResponse<BenefitLotteryResult> baseResponse) {
                if (baseResponse != null && baseResponse.resultCode == 2000 && baseResponse.result != null) {
                    if (baseResponse.result.hasReward()) {
                        // 成功领取
                        BenefitUtil.recordReward(baseResponse.result.list, type);
                        RxBus.getIns().post(new PieceChangeEvent());
                        // Dismisses first; the prize dialog and the host refetch then run only
                        // while the host activity is alive.
                        dismissAllowingStateLoss();
                        if (ContextUtil.activityIsAlive(getContext())) {
                            new GetBenefitPrizeDialog(getContext(), baseResponse.result.list).show();
                            if (getActivity() instanceof BenefitCenterActivity) {
                                ((BenefitCenterActivity) getActivity()).fetchData();
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(baseResponse.result.reason)) {
                            ToastUtil.showMessage(BaseUtil.getAppContext(), baseResponse.result.reason);
                        }
                    }
                } else {
                    ToastUtil.showMessage(BaseUtil.getAppContext(), "网络异常，请稍候重试～");
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessage(BaseUtil.getAppContext(), "网络异常，请稍候重试～");
            }
        });
        // Kept so that onDestroy can cancel the request if the dialog goes away before the answer
        // arrives.
        mSubscription.add(subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad presenter and cancels pending reward requests so their callbacks do not
        // act on a destroyed dialog.
        if (rewardAdPresenter != null) {
            rewardAdPresenter.onDestroy();
        }
        if (mSubscription != null) {
            mSubscription.clear();
        }
    }
}
