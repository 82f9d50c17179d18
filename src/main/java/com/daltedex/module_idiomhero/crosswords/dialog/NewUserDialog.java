/*
 * Shows a non-cancelable new-user dialog with an open button and a give-up button. Clicks pass
 * through the auto-track tracer's around advice into onClick_aroundBody0. Give-up notifies the
 * listener and dismisses. Open checks the mix_phone prize history and, if it is empty, starts the
 * reward ad through the inherited rewardAdPresenter. When that video closes, getNewUserPrize
 * requests the lottery reward and, on success, shows NewUserPatchDialog with a summed prize text,
 * then dismisses itself. Both requests go into one CompositeSubscription, which is cleared in
 * onDestroyView.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeHistory;
import com.daltedex.module_idiomhero.benefit.model.BenefitRewardPrize;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.crosswords.fragment.AdDialogFragment;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class NewUserDialog extends AdDialogFragment implements View.OnClickListener {

    /**
     * Static join point descriptor for onClick, filled once by the static initializer and passed
     * to Factory.makeJP on every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    /**
     * Holds the history and lottery request subscriptions, so clearing it in onDestroyView
     * unsubscribes whichever are still running.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();

    private View mRootView;
    private ImageView mOpenBtn;
    private TextView mGiveupBtn;

    /**
     * Called on every give-up path (give-up button, non-empty history, empty prize list) without a
     * null check, so setNewUserListener must run before the dialog can be clicked or answered.
     */
    private NewUserListener mNewUserListener;

    static {
        ajc$preClinit();
    }

    // Join point metadata used by the auto-track aspect woven around onClick.
    private static void ajc$preClinit() {
        Factory factory = new Factory("NewUserDialog.java", NewUserDialog.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.dialog.NewUserDialog",
                        "android.view.View", "v", "", "void"), 152);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close the dialog; it leaves only through its own
        // dismissAllowingStateLoss calls.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.dialog_new_user_layout, container, false);
        mOpenBtn = mRootView.findViewById(R.id.open);
        mGiveupBtn = mRootView.findViewById(R.id.give_up);
        mOpenBtn.setBackgroundResource(R.drawable.dialog_new_user_open);
        // Both buttons share this fragment as their listener; onClick_aroundBody0 tells them apart
        // by view reference.
        mOpenBtn.setOnClickListener(this);
        mGiveupBtn.setOnClickListener(this);
        return mRootView;

    }

    @Override
    protected int getTu() {
        return AdConstants.AD_NEW_USER_DIALOG_TU;
    }

    @Override
    protected void onVideoClosed() {
        super.onVideoClosed();
        getNewUserPrize();
    }

    /**
     * Requests the lottery reward of type new_superise_mix_phone. Success needs a non-null
     * response, resultCode 2000 and a non-null result. A null or empty prize list is then handled
     * like a give-up. Otherwise the reward is logged, the patch dialog is shown and this dialog
     * dismisses. Any other response, or an error, shows a retry toast and leaves the dialog open.
     */
    private void getNewUserPrize() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "new_superise_mix_phone");
        Subscription subscription = ApiService.getInstance().getBenefitLotteryReward(params, new ApiService.ObserverCallBack<BaseResponse<BenefitLotteryResult>>() {

            @Override
            public void onNext(BaseResponse<BenefitLotteryResult> result) {
                // The response can arrive after the host activity has gone, so the callback stops
                // when ContextUtil reports it is not alive and touches no UI.
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                if (result != null && result.resultCode == 2000 && result.result != null ) {
                    List<BenefitRewardPrize> prizeList = result.result.list;
                    if (prizeList == null || prizeList.size() <= 0) {
                        mNewUserListener.onGiveUp();
                        dismissAllowingStateLoss();
                        return;
                    }
                    recordReward();
                    NewUserPatchDialog newUserPatchDialog = NewUserPatchDialog.newInstance(getPrizeContent(prizeList));
                    // The patch dialog is shown on this fragment's manager with an empty tag
                    // before this dialog is dismissed, so it does not depend on this fragment
                    // staying attached.
                    newUserPatchDialog.show(getFragmentManager(),"");
                    StatRecorder.recordEvent("path_benefit_center", "new_user_patch_dialog_show");

                    // dismissAllowingStateLoss lets the dismiss go through even if the host state
                    // has already been saved by the time the response arrives.
                    dismissAllowingStateLoss();
                } else {
                    ToastUtil.showMessage(getContext(), "网络异常,请重试");
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessage(getContext(),"网络异常,请重试");
            }

        });
        mSubscription.add(subscription);
    }


    private void recordReward() {
        Map<String, Object> params = new HashMap<>();
        params.put("event", "reward_prize");
        params.put("source", "new_user");
        StatRecorder.record("path_benefit_center",params);
    }

    /**
     * Fetches the mix_phone prize history. A non-empty history shows the new-users-only toast,
     * calls onGiveUp and closes the dialog. A null or empty history starts the reward ad, and the
     * prize request follows once the video closes. A failed response or an error only shows a
     * retry toast.
     */
    private void isNewUser(){
        Subscription subscription = ApiService.getInstance().getBenefitPrizeHistory("mix_phone", new ApiService.ObserverCallBack<BaseResponse<BenefitPrizeHistory>>() {
            @Override
            public void onNext(BaseResponse<BenefitPrizeHistory> result) {
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }

                if (result != null && result.resultCode == 2000 && result.result != null) {
                    List<BenefitPrizeHistory.HistoryList> historyList = result.result.history_list;
                    String prizeName = "mix_phone";
                    if (TextUtils.equals(prizeName, "mix_phone")) {
                        if (historyList != null && historyList.size() > 0) {
                            ToastUtil.showMessage(getContext(),"该活动仅限新用户参加");
                            mNewUserListener.onGiveUp();
                            dismissAllowingStateLoss();
                            return;
                        }
                    }
                    // rewardAdPresenter is inherited from AdDialogFragment; when it is null, the
                    // open click ends here with no ad and no prize request.
                    if (rewardAdPresenter != null) {
                        rewardAdPresenter.startRewardAD();
                    }
                } else {
                    ToastUtil.showMessage(getContext(), "网络异常,请重试");
                }

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessage(getContext(), "网络异常,请重试");
            }
        });

        mSubscription.add(subscription);

    }

    /**
     * Click body that NewUserDialog$AjcClosure1 invokes when the tracer proceeds. It compares the
     * view by reference with the two buttons and ignores any other view; each branch logs its own
     * stat event first.
     */
    static final void onClick_aroundBody0(NewUserDialog dialog, View v, JoinPoint joinPoint) {
        if (v == dialog.mOpenBtn) {
            StatRecorder.recordEvent("path_benefit_center", "new_user_dialog_click_open");
            dialog.isNewUser();
        } else  if (v == dialog.mGiveupBtn) {
            StatRecorder.recordEvent("path_benefit_center", "new_user_dialog_click_giveup");
            dialog.mNewUserListener.onGiveUp();
            dialog.dismissAllowingStateLoss();
        }

    }

    // The click body runs through the auto-track aspect's around advice.
    @Override
    public void onClick(View v) {
        // Builds a join point for this click and packs this, v and the join point into a closure
        // in the exact order that run() unpacks by index. The click body runs only when the
        // tracer's around advice proceeds through that closure.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
        Object[] args = {this, v, joinPoint};
        tracer.aroundOnClick(new NewUserDialog$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Sums count per prize title, then writes one line per title: the title, a literal suffix, and
     * the float total. For example, titles A with 1, B with 2 and A with 3 give totals A=4.0 and
     * B=2.0, so there are two newline-terminated lines ending in 4.0 and 2.0. Line order follows
     * HashMap iteration, not input order.
     */
    private String getPrizeContent(List<BenefitRewardPrize> prizeList) {
        StringBuilder content = new StringBuilder();
        Map<String,Float> data = new HashMap<>();
        for (BenefitRewardPrize prize : prizeList) {
            float value = prize.count;
            String prizeName = prize.title;
            float total = value;
            if (data.containsKey(prizeName)) {
                total += data.get(prizeName);
            }
            data.put(prizeName,total);

        }
        for (String key : data.keySet()) {
            float value = data.get(key);
            content.append(key);
            content.append("碎片*");
            content.append(value);
            content.append("\n");
        }
        return  content.toString();
    }

    /**
     * Receives onGiveUp whenever this dialog closes without opening the patch dialog, whether from
     * the user's choice or the server's answer.
     */
    public interface NewUserListener {

        void onGiveUp();
    }


    public void setNewUserListener(NewUserListener newUserListener) {
        mNewUserListener = newUserListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear unsubscribes the pending requests but keeps the CompositeSubscription usable if
        // the view is created again.
        if (mSubscription != null) {
            mSubscription.clear();
        }
    }
}
