/*
 * Asks for a phone number or a skip, checks with ApiService that the user has no "mix_phone" prize
 * history, and then plays a reward video through the inherited rewardAdPresenter. When the video
 * closes, it hands its dismiss listener and the skip flag to a TestPhoneDetailDialog and dismisses
 * itself. Users who already have history get a toast, and the listener fires at once. The close
 * button opens TestPhoneQuitDialog as a child, and only a confirmed quit ends this dialog.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeHistory;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.crosswords.fragment.AdDialogFragment;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.utils.ContextUtil;

import java.util.List;
import java.util.regex.Pattern;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class TestPhoneDialog extends AdDialogFragment implements View.OnClickListener {
    private ImageView mOpenBtn;
    private ImageView mCloseBtn;
    private ImageView mSkipBtn;
    private EditText mPhoneEdit;
    /**
     * Fired directly on the early exits here, or passed on to the detail dialog so that it fires
     * at the end of the whole flow.
     */
    DialogInterface.OnDismissListener mListener;
    /**
     * Set on each open or skip tap before the request, and read later in onVideoClosed.
     */
    private boolean mIsSkipClick;
    private CompositeSubscription mSubscription = new CompositeSubscription();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_test_phone, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOpenBtn = view.findViewById(R.id.btn_open);
        mSkipBtn = view.findViewById(R.id.btn_skip);
        mCloseBtn = view.findViewById(R.id.iv_close);
        mPhoneEdit = view.findViewById(R.id.edit_phone);
        mOpenBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mSkipBtn.setOnClickListener(this);
        StatRecorder.recordEvent("idiomhero_phonenumber", "show_test_phone_dialog");
    }

    @Override
    protected int getTu() {
        return AdConstants.AD_NEW_USER_DIALOG_TU;
    }

    @Override
    protected void onVideoClosed() {
        // Continues the flow after the reward video; the detail dialog is shown on the same
        // fragment manager before this one is dismissed, carrying the listener and skip flag.
        super.onVideoClosed();
        TestPhoneDetailDialog dialog = new TestPhoneDetailDialog();
        dialog.setDismissListener(mListener);
        dialog.setIsPhoneSkip(mIsSkipClick);
        dialog.show(getFragmentManager(),"Detail Dialog");
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v == mOpenBtn) {
            StatRecorder.recordEvent("idiomhero_phonenumber", "click_test_phone_dialog_start");
            String phoneNum = mPhoneEdit.getText().toString();
            // A valid number starts with 1, has exactly 11 characters and is all digits; for
            // example 13800000000 passes, while 23800000000 fails on the first digit.
            if (!phoneNum.startsWith("1") || phoneNum.length() != 11 || !isNumeric(phoneNum)) {
                ToastUtil.showMessageInCenter(getContext(), "请输入正确的手机号");
                return;
            }
            // Reset to false because an earlier skip tap may have set it.
            mIsSkipClick = false;
            isNewUser();
        } else if (v == mSkipBtn) {
            StatRecorder.recordEvent("idiomhero_phonenumber", "click_test_phone_dialog_skip");
            mIsSkipClick = true;
            isNewUser();
        } else if (v == mCloseBtn) {
            StatRecorder.recordEvent("idiomhero_phonenumber", "click_test_phone_dialog_close");
            TestPhoneQuitDialog quitDialog = new TestPhoneQuitDialog();
            quitDialog.setDismissListener(new TestPhoneQuitDialog.DismissListener() {
                @Override
                public void close(boolean confirmed) {
                    // confirmed is false when the user chose to keep going, which leaves this
                    // dialog open.
                    if (confirmed) {
                        if (mListener != null) {
                            mListener.onDismiss(null);
                        }
                        dismissAllowingStateLoss();
                    }
                }
            });
            // The child fragment manager ties the quit dialog to this one, so it goes away
            // together with it.
            quitDialog.show(getChildFragmentManager(),"Quit Dialog");
        }
    }

    /**
     * Matches zero or more digits, so an empty string returns true; the caller pairs it with the
     * length check. The pattern is compiled again on every call.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    private void isNewUser() {
        Subscription sub = ApiService.getInstance().getBenefitPrizeHistory("mix_phone", new ApiService.ObserverCallBack<BaseResponse<BenefitPrizeHistory>>() {
            @Override
            public void onNext(BaseResponse<BenefitPrizeHistory> data) {
                // Ignores the response if the hosting activity is gone.
                if (!ContextUtil.activityIsAlive(getContext())) return;

                // A null body, any result code other than 2000, or a missing result shows a toast
                // and leaves the dialog open.
                if (data == null || data.resultCode != 2000 || data.result == null) {
                    ToastUtil.showMessage(getContext(), "网络异常,请重试");
                    return;
                }
                List<BenefitPrizeHistory.HistoryList> list = data.result.history_list;
                // Any non-empty history list means an earlier prize, so the user is treated as not
                // new and the flow ends.
                if (list != null && list.size() > 0) {
                    ToastUtil.showMessage(getContext(), "该活动仅限新用户参加");
                    if (mListener != null) {
                        mListener.onDismiss(null);
                    }
                    dismissAllowingStateLoss();
                } else if (rewardAdPresenter != null) {
                    rewardAdPresenter.startRewardAD();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures only show a toast; the user can tap open or skip again.
                ToastUtil.showMessage(getContext(), "网络异常,请重试");
            }
        });
        mSubscription.add(sub);
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        mListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSubscription != null) {
            // Unsubscribes pending history requests so their callbacks don't run against a
            // destroyed view.
            mSubscription.clear();
        }
    }
}
