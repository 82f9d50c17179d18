/*
 * Check-in dialog that shows the reward for the next day of a seven-day cycle and fires a check-in
 * request each time it is constructed. The count of stored check-in entries picks the reward text
 * and the countdown. SignDialogActionListener and SignDialogCloseListener pass the two button taps
 * to the optional OnActionListener and then dismiss.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.model.CheckInInfo;
import com.daltedex.module_idiomhero.crosswords.utils.CheckInUtil;

public class SignDialog extends BaseDialog {

    public void setmOnActionListner(OnActionListener mOnActionListner) {
        this.mOnActionListner = mOnActionListner;
    }

    /**
     * May stay null; then button taps only dismiss and the check-in result is dropped.
     */
    OnActionListener mOnActionListner;

    public SignDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected void init() {
        CheckInInfo info = CheckInUtil.getCheckInInfo();
        // Days already checked in this cycle, taken as the size of the stored list; missing info
        // counts as zero.
        int days = info != null ? info.getcheckin_info().size() : 0;

        // clear info when days arrives max on client
        if (days == 7) {
            CheckInUtil.clearCheckInfo();
            days = 0;
        }
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_sign, null);
        setContentView(v);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView tvReward = v.findViewById(R.id.tv_reward);
        TextView tvTip = v.findViewById(R.id.tv_tip);
        String reward;
        // Day 0 gives the first reward, days 1 to 5 a lottery chance, and day 6 the mystery gift.
        if (days == 0) {
            reward = "元宝*50";
        } else if (days < 6) {
            reward = "抽奖机会*1";
        } else if (days == 6) {
            reward = "神秘礼物";
        } else {
            reward = "抽奖机会*1";
        }

        tvReward.setText(reward);
        int tmp = 6 - days;
        // The countdown is 6 minus days, with 0 shown as 7: days 2 shows 4, and days 6 shows 7.
        tvTip.setText(String.format("再签到 %d 天即可获得惊喜礼包", (tmp == 0 ? 7 : tmp)));

        v.findViewById(R.id.tv_action).setOnClickListener(new SignDialogActionListener(this));
        v.findViewById(R.id.iv_close).setOnClickListener(new SignDialogCloseListener(this));

        // init runs inside the constructor, so a listener set afterwards gets this result only if
        // the callback arrives after setmOnActionListner is called.
        CheckInUtil.checkInForDialog(new CheckInUtil.IOnCheckInResult() {
            @Override
            public void onResponse(boolean success) {
                if (mOnActionListner != null) {
                    mOnActionListner.onCheckInResult(success);
                }
            }
        });
        StatRecorder.recordEvent(StatConstants.MATRIX_PATH, "lottery_sign_dialog_show");
    }

    public interface OnActionListener {
        void onActionClick();

        void onCloseClick();

        void onCheckInResult(boolean showed);
    }

}
