/*
 * Shows two draw choices and a close button. Each choice dismisses the dialog and then calls the
 * matching method of the optional listener. Close dismisses without telling the listener, so a
 * caller waiting for a choice gets no call. Which draw runs, and any video, is up to the listener.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.daltedex.module_idiomhero.R;

/**
 * Asks how to spend a draw: a normal draw, or a VIP draw with better luck after a video.
 */
public class LotteryVipDialog extends BaseDialog {
    private OnLotteryClickListener mListener;

    public LotteryVipDialog(Context context) {
        super(context);
        init();
    }

    public void setOnLotteryClickListener(OnLotteryClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void init() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_lottery_vip, null);
        setContentView(v);
        // The listener is read at click time, so one set after showing still gets the choice. With
        // none set, a choice only dismisses.
        v.findViewById(R.id.btn_lottery_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.onLotteryNormal();
                }
            }
        });
        v.findViewById(R.id.btn_lottery_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.onLotteryVip();
                }
            }
        });
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public interface OnLotteryClickListener {
        void onLotteryNormal();

        void onLotteryVip();
    }
}
