/*
 * Shows how many days of the check-in cycle are done, capped at 7, and lets the player check in
 * from its button. checkIn opens SignDialog, and the dialog's result decides what happens: on a
 * success the reward depends on the day's place in the week, and then the listener's onSuccess
 * runs. The count is read from CheckInUtil's stored check-in data, so the row is refreshed after
 * every result, whichever way it went.
 */
package com.daltedex.module_idiomhero.crosswords.view.lottery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.coin.CoinManager;
import com.daltedex.module_idiomhero.crosswords.dialog.SignDialog;
import com.daltedex.module_idiomhero.crosswords.model.CheckInInfo;
import com.daltedex.module_idiomhero.crosswords.utils.CheckInUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Seven-day check-in row of the lottery page. The button opens SignDialog, which checks in; a
 * successful check-in pays the day's reward (50 coins on the first day, otherwise one draw
 * through the listener) and refreshes the row.
 */
public class CheckinView extends LinearLayout {
    private final TextView mDays;
    /**
     * Optional. Without it, draws and onSuccess go unreported, though the first-day coins are
     * still added.
     */
    private CheckInUtil.IOnCheckInSuccess mIOnCheckInSuccess;

    public CheckinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_checkin, this);
        mDays = findViewById(R.id.tv_checkin_days);
        Button button = findViewById(R.id.btn_checkin);
        button.setText(R.string.lottery_checkin_go);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIn();
            }
        });
        // Shows the stored count at once, before any check-in is made.
        refresh();
    }

    public void setIOnCheckInSuccess(CheckInUtil.IOnCheckInSuccess listener) {
        mIOnCheckInSuccess = listener;
    }

    private void checkIn() {
        // Days before this check-in, counted as SignDialog counts them (a full week starts over).
        int days = checkedDays() % 7;
        // days is read before the dialog checks in, so it is the place of the day being checked in
        // within its week; e.g. 7 stored days give 0, the first day of a new week.
        SignDialog dialog = new SignDialog(getContext());
        dialog.setmOnActionListner(new SignDialog.OnActionListener() {
            @Override
            public void onActionClick() {
            }

            @Override
            public void onCloseClick() {
            }

            @Override
            public void onCheckInResult(boolean success) {
                // A failed check-in, which includes a day already checked in, shows a toast, and
                // only this branch dismisses the dialog here.
                if (success) {
                    reward(days);
                } else {
                    ToastUtil.showMessage(getContext(), getResources().getString(R.string.lottery_checkin_done));
                    dialog.dismiss();
                }
                // Runs on both outcomes, so the shown count always follows the stored data.
                refresh();
            }
        });
        dialog.show();
    }

    private void reward(int days) {
        // Place 0 in the week pays 50 coins through CoinManager; the subscriber ignores the result
        // and any error, so nothing is shown either way.
        if (days == 0) {
            CoinManager.getInst().addCoin(50).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Object status) {
                        }
                    });
        } else if (mIOnCheckInSuccess != null) {
            mIOnCheckInSuccess.addReward(1);
        }
        // onSuccess follows the reward on every successful day, the first day included.
        if (mIOnCheckInSuccess != null) {
            mIOnCheckInSuccess.onSuccess();
        }
    }

    private int checkedDays() {
        CheckInInfo info = CheckInUtil.getCheckInInfo();
        return info != null && info.getcheckin_info() != null ? info.getcheckin_info().size() : 0;
    }

    private void refresh() {
        // Capped at 7, so a stored list longer than a week still shows 7.
        mDays.setText(getResources().getString(R.string.lottery_checkin_days, Math.min(checkedDays(), 7)));
    }
}
