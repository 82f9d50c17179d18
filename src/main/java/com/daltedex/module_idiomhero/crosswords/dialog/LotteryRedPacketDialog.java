/*
 * A non-cancelable dialog fragment that gets a level number from its arguments, shows it in the
 * title, and on open sends one benefit-lottery request of a fixed type for that level. The reply
 * decides what follows: a reward opens GetBenefitPrizeDialog, a refusal with a reason shows that
 * reason as a toast, and a bad reply or a network error shows a retry toast. Each of these paths
 * then dismisses the fragment. The request's Subscription is kept so a late reply can be dropped
 * once the view is gone.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.utils.ContextUtil;

import java.util.HashMap;

import rx.Subscription;

/**
 * The red packet a passed level gives. Opening it asks the server for the level's benefit prize;
 * the prize dialog shows what came out.
 */
public class LotteryRedPacketDialog extends BaseDialogFragment {

    private static final String ARG_LEVEL = "level";
    /**
     * Sent as the type parameter of every request, alongside the level.
     */
    private static final String REWARD_TYPE = "level_red_packet_mix_phone";

    private Subscription mSubscription;

    public static LotteryRedPacketDialog newInstance(int level) {
        LotteryRedPacketDialog dialog = new LotteryRedPacketDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_LEVEL, level);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
        // Back presses and outside touches do nothing; only the close button or a handled reply
        // closes it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lottery_red_packet, container, false);
        TextView title = view.findViewById(R.id.red_packet_title);
        title.setText(getString(R.string.idiom_red_packet_title, getLevel()));
        view.findViewById(R.id.red_packet_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops a second tap from sending a second request. It is
                // never re-enabled, because every reply path that reaches the UI dismisses the
                // dialog.
                v.setEnabled(false);
                StatRecorder.record(StatConstants.MATRIX_PATH, "key_click_red_packet_open", getLevel());
                openRedPacket();
            }
        });
        view.findViewById(R.id.red_packet_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    private int getLevel() {
        // Missing arguments fall back to level 0, which is then both shown in the title and sent
        // to the server.
        return getArguments() != null ? getArguments().getInt(ARG_LEVEL) : 0;
    }

    private void openRedPacket() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", REWARD_TYPE);
        params.put("level", getLevel());
        mSubscription = ApiService.getInstance().getBenefitLotteryReward(params, new ApiService.ObserverCallBack<BaseResponse<BenefitLotteryResult>>() {
            @Override
            public void onNext(BaseResponse<BenefitLotteryResult> response) {
                // When ContextUtil reports the host as not alive, the method returns before any
                // toast, dialog or dismissal.
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                // Only resultCode 2000 with a body counts as an answer. For example, 2000 with a
                // null result, or any other code, ends in the retry toast.
                if (response != null && response.resultCode == 2000 && response.result != null) {
                    if (response.result.hasReward()) {
                        new GetBenefitPrizeDialog(getContext(), response.result.list).show();
                    } else if (!TextUtils.isEmpty(response.result.reason)) {
                        // Reached when there is no reward but there is a reason. No reward and an
                        // empty reason shows nothing before dismissing.
                        ToastUtil.showMessage(getContext(), response.result.reason);
                    }
                } else {
                    ToastUtil.showMessage(getContext(), "网络异常，请稍候重试～");
                }
                dismissAllowingStateLoss();
            }

            @Override
            public void onError(Throwable e) {
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                ToastUtil.showMessage(getContext(), "网络异常，请稍候重试～");
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing drops a reply that arrives after the view is destroyed. mSubscription
        // stays null if open was never tapped.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
