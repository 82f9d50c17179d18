/*
 * Shows the bottom action button of a prize detail page for statuses other than 1. bind sets the
 * button text from a status-to-label table and decides whether the button looks selected. A click
 * records a stat event and opens either the lottery home page or, for status 5, the exchange page
 * for this prize. newInstance stores the status in arguments, but mStatus is only set by bind, so
 * a click before bind sees 0 and does nothing.
 */
package com.daltedex.module_idiomhero.zerolottery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.activity.ZeroLotteryActivity;
import com.daltedex.module_idiomhero.crosswords.activity.ZeroLotteryExchangeActivity;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryPrizeInfo;

import java.util.HashMap;
import java.util.Map;

public class ZeroLotteryDetailBottomFinishedFragment extends Fragment implements View.OnClickListener {

    public static final String EXTRA_STATUS = "extra_status";

    /**
     * Taken from the bound prize info, not from the EXTRA_STATUS argument.
     */
    private int mStatus;

    private TextView mBottomTv;

    private ZeroLotteryPrizeInfo mPrizeInfo;

    /**
     * Button labels for statuses 2 to 6; statuses 3 and 6 share the same text.
     */
    private static final Map<Integer, String> CONTENT_MAP;

    static {
        CONTENT_MAP = new HashMap<Integer, String>() {
            {
                put(2, "待开奖，参与其他抽奖");
                put(3, "参与其他抽奖");
                put(5, "填写领奖信息");
                put(4, "活动已结束");
                put(6, "参与其他抽奖");
            }
        };
    }

    public static ZeroLotteryDetailBottomFinishedFragment newInstance(int status) {
        ZeroLotteryDetailBottomFinishedFragment fragment = new ZeroLotteryDetailBottomFinishedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_STATUS, status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zld_bottom_layout, container, false);
        mBottomTv = view.findViewById(R.id.bottom_tv);
        mBottomTv.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Stores the info and status first, so click handling has them even when there is no context;
     * without a context it returns before touching mBottomTv. A status missing from the table,
     * such as 1 or 7, gets a fallback label, and only status 4 leaves the button unselected.
     */
    public void bind(ZeroLotteryPrizeInfo prizeInfo) {
        mPrizeInfo = prizeInfo;
        mStatus = mPrizeInfo.status;
        if (getContext() == null) {
            return;
        }

        if (CONTENT_MAP.containsKey(mStatus)) {
            mBottomTv.setText(CONTENT_MAP.get(mStatus));
        } else {
            mBottomTv.setText("未知状态");
        }
        mBottomTv.setSelected(mStatus != 4);
    }

    /**
     * Each known status logs its own event name. Statuses 2, 3, 4 and 6 go to the home page, 5
     * goes to the exchange page with the bound prize's id and title, and any other status does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (mStatus == 2) {
            // 等待开奖
            StatRecorder.recordEvent("path_zero_lottery", "detail_page_bottom_waiting_button_click");
            gotoZeroHomePage();
        } else if (mStatus == 3) {
            StatRecorder.recordEvent("path_zero_lottery", "detail_page_bottom_other_button_click");
            gotoZeroHomePage();
        } else if (mStatus == 5) {
            StatRecorder.recordEvent("path_zero_lottery", "detail_page_bottom_goto_exchange_button_click");
            ZeroLotteryExchangeActivity.StartZeroLotteryExchangeActivity(getActivity(), mPrizeInfo.prizeId, mPrizeInfo.title);
        } else if (mStatus == 4) {
            StatRecorder.recordEvent("path_zero_lottery", "detail_page_bottom_finish_button_click");
            gotoZeroHomePage();
        } else if (mStatus == 6) {
            StatRecorder.recordEvent("path_zero_lottery", "detail_page_bottom_other_exchanged_button_click");
            gotoZeroHomePage();
        }
    }

    private void gotoZeroHomePage() {
        ZeroLotteryActivity.start(getActivity());
    }
}
