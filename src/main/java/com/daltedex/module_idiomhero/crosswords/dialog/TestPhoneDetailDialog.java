/*
 * Shows a full-screen, non-cancelable result dialog with a random value from 3000 to 3499 and a
 * tip text picked by the skip flag, which the caller sets before showing it. Tapping the open
 * button asks ApiService for a lottery reward. A non-empty prize list is summed per title into
 * text for a NewUserPatchDialog, while an empty list notifies the dismiss listener instead. In
 * both cases this dialog then dismisses itself, and pending requests are cleared when its view is
 * destroyed.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;
import com.daltedex.module_idiomhero.benefit.model.BenefitRewardPrize;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.utils.ContextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class TestPhoneDetailDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView mOpenBtn;
    private TextView mRewardTipsView;
    private DialogInterface.OnDismissListener mListener;
    /**
     * Read in onViewCreated, so setIsPhoneSkip must be called before the dialog is shown for it to
     * change the tip text.
     */
    private boolean mIsSkipClick;
    /**
     * Holds in-flight reward requests so onDestroyView can unsubscribe all of them at once.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches don't close it; it closes only after a response passes
        // the checks in getNewUserPrize.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_test_phone_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOpenBtn = view.findViewById(R.id.open);
        mOpenBtn.setOnClickListener(this);
        mRewardTipsView = view.findViewById(R.id.tv_desc);
        TextView tvValue = view.findViewById(R.id.tv_value);
        // Math.random() returns a value in [0,1), so value lies in [3000,3500) and the int cast
        // truncates it to 3000–3499; for example 0.25 gives 3125.
        double value = (Math.random()*500) + 3000;
        String valueStr = String.valueOf((int)(value));
        tvValue.setText(valueStr);

        // The skip path gets the 14dp wording and the phone-number path the 18dp wording.
        if (mIsSkipClick) {
            mRewardTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mRewardTipsView.setText("哇，幸运值爆炸！你的幸运值价值");
        } else {
            mRewardTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            mRewardTipsView.setText("你的手机号价值为");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // requestFeature has to run before super.onActivityCreated, which sets the dialog's
        // content view; asking for a window feature after content is added throws.
        Window mWindow = getDialog().getWindow();
        if (mWindow != null) {
            mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        if (mWindow == null) {
            return;
        }
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 0x000000 has alpha zero, so the window background is transparent and only the 0.8 dim
        // shows behind the layout.
        mWindow.setBackgroundDrawable(new ColorDrawable(0x000000));
        mWindow.setDimAmount(0.8f);

        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, // 屏宽
                WindowManager.LayoutParams.MATCH_PARENT);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatRecorder.recordEvent("idiomhero_phonenumber", "show_test_value_phone_dialog");
    }

    @Override
    public void onClick(View v) {
        if (v == mOpenBtn) {
            StatRecorder.recordEvent("idiomhero_phonenumber", "click_test_value_phone_dialog");
            // Each tap starts a new request; earlier ones stay in mSubscription until the view is
            // destroyed.
            getNewUserPrize();
        }
    }

    private void recordReward() {
        Map<String, Object> data = new HashMap<>();
        data.put("event", "reward_prize");
        data.put("source", "test_phone");
        StatRecorder.record("path_benefit_center", data);
    }

    private void getNewUserPrize() {
        Map<String, Object> param = new HashMap<>();
        param.put("type", "new_superise_cc_mix_phone");
        Subscription sub = ApiService.getInstance().getBenefitLotteryReward(param, new ApiService.ObserverCallBack<BaseResponse<BenefitLotteryResult>>() {
            @Override
            public void onNext(BaseResponse<BenefitLotteryResult> data) {
                // Drops the response if the hosting activity is gone, so no toast or fragment
                // transaction runs against it.
                if (!ContextUtil.activityIsAlive(getContext())) return;

                // A null body, any result code other than 2000, or a missing result counts as
                // failure, and the dialog stays open for another tap.
                if (data == null || data.resultCode != 2000 || data.result == null) {
                    ToastUtil.showMessage(getContext(), "网络异常,请重试");
                    return;
                }

                List<BenefitRewardPrize> list = data.result.list;
                if (list != null && list.size() > 0) {
                    recordReward();
                    NewUserPatchDialog dialog = NewUserPatchDialog.newInstance(getPrizeContent(list));
                    dialog.show(getFragmentManager(), "");
                    StatRecorder.recordEvent("path_benefit_center", "test_dialog_patch_dialog_show");
                } else {
                    // An empty or null prize list ends the flow here; the listener receives null
                    // because no dialog instance is passed.
                    if (mListener != null) {
                        mListener.onDismiss(null);
                    }
                }
                // Runs on both branches; the state-loss variant lets it proceed even if the
                // response arrives after the activity saved its state.
                dismissAllowingStateLoss();
            }

            @Override
            public void onError(Throwable e) {
                // Failures only show a toast, so the user can tap open again.
                ToastUtil.showMessage(getContext(), "网络异常,请重试");
            }
        });
        mSubscription.add(sub);
    }

    /**
     * Sums count per title, so two prizes titled A with counts 2 and 3 give the line "A碎片*5.0",
     * with the float keeping its .0; line order follows HashMap iteration, not list order.
     */
    private String getPrizeContent(List<BenefitRewardPrize> list) {
        StringBuilder builder = new StringBuilder();
        Map<String, Float> countMap = new HashMap<>();
        float count;
        String name;
        float total;
        for (BenefitRewardPrize prize : list) {
            count = prize.count;
            name = prize.title;
            total = 0;
            if (countMap.containsKey(name)) {
                total = countMap.get(name);
            }
            countMap.put(name, total + count);
        }

        for (String key : countMap.keySet()) {
            float us_count = countMap.get(key);
            String name_count = key;
            builder.append(name_count).append("碎片*").append(us_count).append("\n");
        }
        return builder.toString();
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        mListener = listener;
    }

    public void setIsPhoneSkip(boolean status) {
        mIsSkipClick = status;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSubscription != null) {
            // clear unsubscribes pending requests so their callbacks can't reach a detached view,
            // and leaves the composite usable if the view is created again.
            mSubscription.clear();
        }
    }
}
