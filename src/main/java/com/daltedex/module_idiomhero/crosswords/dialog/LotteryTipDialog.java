/*
 * Builds its view in init from the title and action text given to the constructor. Each button
 * dismisses the dialog and then reports through the optional callback: the action button as
 * onAction, the close button as onClose.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;

/**
 * A title and one action button; the close button and the action both dismiss it.
 */
public class LotteryTipDialog extends BaseDialog {
    private final String mTitle;
    private final String mAction;
    private callback mCallBack;

    public LotteryTipDialog(Context context, String title, String action) {
        super(context);
        mTitle = title;
        mAction = action;
        // init reads mTitle and mAction, so it has to run after both are assigned. Called from
        // BaseDialog's constructor, it would see nulls.
        init();
    }

    public void setCallBack(callback callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void init() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_lottery_tip, null);
        setContentView(v);
        ((TextView) v.findViewById(R.id.tv_title)).setText(mTitle);
        TextView action = v.findViewById(R.id.tv_action);
        action.setText(mAction);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onAction();
                }
            }
        });
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onClose();
                }
            }
        });
    }

    public interface callback {
        void onAction();

        void onClose();
    }
}
