/*
 * Shows sign-in progress as a horizontal RecyclerView of 14 day cells backed by SigninAdapter,
 * plus a day count and an indicator line that follows the scroll. onViewCreated wires the list to
 * mBeanList and queries SignPresenter. The callback rebuilds mBeanList in place, notifies the
 * adapter and, after 500 ms, scrolls toward the current day. A reward list in the result leads to
 * the same success stat, SignSuccessDialog and host refresh as in SigninFragment, while the scroll
 * listener turns the total horizontal offset into the line's position inside its parent.
 */
package com.daltedex.module_idiomhero.benefit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.BenefitCenterActivity;
import com.daltedex.module_idiomhero.benefit.SignPresenter;
import com.daltedex.module_idiomhero.benefit.adapter.SigninAdapter;
import com.daltedex.module_idiomhero.benefit.model.BenefitRewardPrize;
import com.daltedex.module_idiomhero.benefit.model.SignResult;
import com.daltedex.module_idiomhero.benefit.model.SigninBean;
import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SigninFragmentNew extends Fragment{
    private TextView mHintTv;
    private SignPresenter mPresenter;
    private RecyclerView mRecyclerView;
    private SigninAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is cleared and refilled rather than replaced.
     */
    List<SigninBean> mBeanList = new ArrayList<>();
    /**
     * Running total in pixels of every dx the scroll listener has seen, starting from the list's
     * initial position.
     */
    private float endX = 0f;
    private View mLine;
    private SignPresenter.SignDataCalback mSignDataListener = new SignPresenter.SignDataCalback() {

        @Override
        public void onResult(SignResult result) {
            if (!ContextUtil.activityIsAlive(getContext())) {
                return;
            }
            // Replaces the list the adapter holds with days 1 to 14.
            mBeanList.clear();
            for (int i = 0;i < 14;i++){
                // Day i+1 counts as signed when it is at most signin, and the next day is
                // signin+1: with signin 3, days 1 to 3 are signed and day 4 is next; with signin
                // 14, no cell is next. rewardDoubleDays must be non-null here.
                boolean isSign = i + 1 <= result.signin;
                boolean isDouble = result.rewardDoubleDays.contains(i + 1);
                boolean isNext = i + 1 == result.signin + 1;
                SigninBean bean = new SigninBean();
                bean.dayNum = i + 1;
                bean.hasSign = isSign;
                bean.isNextDay = isNext;
                bean.isDouble = isDouble;
                mBeanList.add(bean);
            }
            mAdapter.setTotalDay(result.signin);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // width is how far the 644 dp content reaches past the screen. If the signed
                    // days fit within it, the list scrolls by signin - 1 cells of 46 dp; if not,
                    // it scrolls by width plus 4 dp. On a 360 dp screen width is 284 dp: signin 6
                    // needs 276 dp and scrolls 230 dp, while signin 7 needs 322 dp and scrolls 288
                    // dp.
                    int width = DimentionUtil.dp2px(644) - DensityUtil.getDisplayMetrics().widthPixels;
                    if (result.signin * DimentionUtil.dp2px(46) <= width){
                        mRecyclerView.smoothScrollBy((result.signin - 1) * DimentionUtil.dp2px(46),0);
                    } else{
                        mRecyclerView.smoothScrollBy(width + DimentionUtil.dp2px(4),0);
                    }
                }
            },500);
            // Shows just the day count; the text around it comes from the layout.
            mHintTv.setText(result.signin + "");


            List<BenefitRewardPrize> rewardPrizes = result.rewardList;

            // The same reward handling as in SigninFragment: stat, dialog with a two- or
            // three-line subtitle, then a host refresh or a toast.
            if (rewardPrizes != null && rewardPrizes.size() > 0) {
                // 领取成功
                Map<String, Object> params = new HashMap<>();
                params.put("event", "sign_suc");
                params.put("day", result.signin);
                StatRecorder.record("path_benefit_center", params);

                // 领取成功
                SignSuccessDialog dialog = SignSuccessDialog.newInstance(rewardPrizes.size() == 1 ? rewardPrizes.get(0).generateSignRewardContent() : result.signin < 14 ? String.format("今日获得%s碎片*%s，\n%s碎片*%s，\n明天签到可继续领取碎片哦～", rewardPrizes.get(0).title, rewardPrizes.get(0).count, rewardPrizes.get(1).title, rewardPrizes.get(1).count)
                        : String.format("今日获得%s碎片*%s，\n%s碎片*%s", rewardPrizes.get(0).title, rewardPrizes.get(0).count, rewardPrizes.get(1).title, rewardPrizes.get(1).count));
                // Shown with the child fragment manager, so the dialog belongs to this fragment.
                dialog.show(getChildFragmentManager(), "SignSuccessDialog");
                if (getActivity() instanceof BenefitCenterActivity) {
                    ((BenefitCenterActivity) getActivity()).fetchData();
                } else {
                    ToastUtil.showMessage(getContext(), "成功领取，请退出当前页面再进来刷新下");
                }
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

    public static SigninFragmentNew newInstance() {
        return new SigninFragmentNew();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_benefit_signin_new, null);
        mPresenter = new SignPresenter(mSignDataListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mHintTv = (TextView) view.findViewById(R.id.day_num);
        mLine = view.findViewById(R.id.main_line);
        // The adapter gets mBeanList itself, which onResult refills before calling
        // notifyDataSetChanged.
        mAdapter = new SigninAdapter(getContext(),mBeanList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The query starts before the scroll listener is added, but the listener is in place for
        // the scroll that onResult posts 500 ms later.
        fetchData();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // allDX estimates the largest horizontal scroll: content range minus visible
                // width, plus 10 dp and 5 px, minus 4 dp. scale is the fraction scrolled so far,
                // and the line moves that fraction of the free space in its parent: allDX 600 px
                // and endX 300 px give scale 0.5, so a 200 px gap gives a 100 px shift.
                float allDX = mRecyclerView.computeHorizontalScrollRange() + DensityUtil.getDisplayMetrics().density * 10 + 5 - mRecyclerView.getWidth() - DimentionUtil.dp2px(4);
                endX = endX + dx;
                float scale = endX / allDX;
                int max = ((ViewGroup) mLine.getParent()).getWidth() - mLine.getWidth();
                float translationX = max * scale;
                mLine.setTranslationX(translationX);
            }
        });
    }

    private void fetchData() {
        mPresenter.query();
    }

    /**
     * Empty, so calling it does not re-query.
     */
    public void refresh() {

    }
}
