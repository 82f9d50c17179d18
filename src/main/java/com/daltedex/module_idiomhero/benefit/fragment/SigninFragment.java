/*
 * Shows sign-in progress as two SigninRowView rows and two SignProgressBar bars, filled from the
 * result of a SignPresenter query. onCreateView builds the presenter around mSignDataListener, and
 * onViewCreated finds the views before it queries, because the callback writes to them. When the
 * result carries reward prizes, the callback records a stat, opens SignSuccessDialog with a
 * subtitle built from the prizes and asks a BenefitCenterActivity host to refetch. The hint text
 * then states the day count.
 */
package com.daltedex.module_idiomhero.benefit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.BenefitCenterActivity;
import com.daltedex.module_idiomhero.benefit.SignPresenter;
import com.daltedex.module_idiomhero.benefit.model.BenefitRewardPrize;
import com.daltedex.module_idiomhero.benefit.model.SignResult;
import com.daltedex.module_idiomhero.benefit.view.SignProgressBar;
import com.daltedex.module_idiomhero.benefit.view.SigninRowView;
import com.daltedex.module_idiomhero.utils.ContextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SigninFragment extends Fragment {
    private SigninRowView mRow1;
    private SigninRowView mRow2;
    private SignProgressBar mProgressBar1;
    private SignProgressBar mProgressBar2;
    private TextView mHintTv;
    private ImageView mSigninBoxTip;
    private SignPresenter mPresenter;
    /**
     * Presenter callback; both methods return early once the hosting activity is gone.
     */
    private SignPresenter.SignDataCalback mSignDataListener = new SignPresenter.SignDataCalback() {

        @Override
        public void onResult(SignResult result) {
            // Drops results that arrive after the user has left the page.
            if (!ContextUtil.activityIsAlive(getContext())) {
                return;
            }
            // Both rows get the same result, with start values 1 and 8.
            mRow1.bind(result, 1);
            mRow2.bind(result, 8);
            // If today is not signed yet, only earlier days count: signin 5 with isTodaySign false
            // gives 4.
            int signinNum = result.isTodaySign ? result.signin : result.signin - 1;
            // The first bar has 6 segments and is filled to min(7, signinNum) - 1: 4 gives 3, any
            // value from 7 up gives 6, and 0 gives -1. The second bar gets signinNum - 8, so 10
            // gives 2 and anything below 8 is negative.
            int firstStart = Math.min(7, signinNum) - 1;
            int firstSize = 6;
            int firstNum = firstStart;

            mProgressBar1.bind(firstSize, firstNum);
            mProgressBar2.bind(6, signinNum - 8);

            List<BenefitRewardPrize> rewardPrizes = result.rewardList;

            // Only a non-empty reward list leads to the success stat, the dialog and the refresh.
            if (rewardPrizes != null && rewardPrizes.size() > 0) {
                // 领取成功
                Map<String, Object> params = new HashMap<>();
                params.put("event", "sign_suc");
                params.put("day", result.signin);
                StatRecorder.record("path_benefit_center", params);

                // 领取成功
                SignSuccessDialog dialog = SignSuccessDialog.newInstance(rewardPrizes.size() == 1 ? rewardPrizes.get(0).generateSignRewardContent() : result.signin < 14 ? String.format("今日获得%s碎片*%s，\n%s碎片*%s，\n明天签到可继续领取碎片哦～", rewardPrizes.get(0).title, rewardPrizes.get(0).count, rewardPrizes.get(1).title, rewardPrizes.get(1).count)
                        : String.format("今日获得%s碎片*%s，\n%s碎片*%s", rewardPrizes.get(0).title, rewardPrizes.get(0).count, rewardPrizes.get(1).title, rewardPrizes.get(1).count));
                // With one prize, the subtitle is that prize's own text. With more, it lists the
                // first two, and while signin is below 14 it adds a third line about signing in
                // tomorrow, which makes SignSuccessDialog switch to its smaller three-line text.
                dialog.show(getChildFragmentManager(), "SignSuccessDialog");
                // Refreshes the benefit page when hosted there; any other host only gets a toast
                // asking the user to reopen the page.
                if (getActivity() instanceof BenefitCenterActivity) {
                    ((BenefitCenterActivity) getActivity()).fetchData();
                } else {
                    ToastUtil.showMessage(getContext(), "成功领取，请退出当前页面再进来刷新下");
                }
            }

            // From day 14 on, the hint drops the "don't break the streak" suffix.
            if (result.signin > 13) {
                mHintTv.setText("你已经签到" + result.signin + "天");
            } else {
                mHintTv.setText("你已经签到" + result.signin + "天，别中断哟");
            }
        }

        @Override
        public void onFailed(String msg) {
            if (!ContextUtil.activityIsAlive(getContext())) {
                return;
            }
            ToastUtil.showMessageInCenter(getContext(), msg);
        }
    };

    public static SigninFragment newInstance() {
        return new SigninFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so layout params on the XML root are not applied. The
        // presenter exists before onViewCreated queries it.
        View view = inflater.inflate(R.layout.fragment_benefit_signin, null);
        mPresenter = new SignPresenter(mSignDataListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRow1 = (SigninRowView) view.findViewById(R.id.signin_row_1);
        mRow2 = (SigninRowView) view.findViewById(R.id.signin_row_2);
        mProgressBar1 = (SignProgressBar) view.findViewById(R.id.progress_bar_1);
        mProgressBar2 = (SignProgressBar) view.findViewById(R.id.progress_bar_2);

        mHintTv = (TextView) view.findViewById(R.id.hint);
        mSigninBoxTip = (ImageView) view.findViewById(R.id.signin_last_item_tip);
        // The box tip is made visible on every view creation, whatever the result.
        mSigninBoxTip.setVisibility(View.VISIBLE);
        fetchData();
    }

    private void fetchData() {
        mPresenter.query();
    }

    /**
     * Empty, so calling it leaves the page as it is.
     */
    public void refresh() {

    }
}
