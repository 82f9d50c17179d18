/*
 * A tip dialog that shows a passed-in text with a close button and a go button, and records
 * analytics events when it is built and when either button is pressed. getInstance stores the
 * content and type in the fragment arguments, initView copies them into fields and looks up the
 * three views, and init then fills the text and wires both buttons to onClick. Each event name is
 * chosen by whether the type equals IPHONE_TYPE, and every other type, null included, takes the
 * piece branch.
 */
package com.daltedex.module_idiomhero.hundredlottery.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.dialog.CommonDialog;

public class HundredTipDialog extends CommonDialog {

    /**
     * Only this value is compared against the type; MONEY_TYPE is never tested here, so it gets
     * the piece events like any other string.
     */
    public static String IPHONE_TYPE = "iphone_type";
    public static String MONEY_TYPE = "money_type";

    private ImageView mClose;
    private TextView mGoBtn;

    private String mType;
    private String mContent;
    private TextView mContentTxt;

    /**
     * The show event is recorded when the instance is built, not when it is displayed. Content and
     * type are kept in the arguments and read into fields in initView.
     */
    public static HundredTipDialog getInstance(String content, String type) {
        HundredTipDialog obj = new HundredTipDialog();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putString("type", type);
        obj.setArguments(args);
        if (TextUtils.equals(IPHONE_TYPE, type)) {
            StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_iphone_tip_dialog_show");
        } else {
            StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_piece_tip_dialog_show");
        }
        return obj;
    }

    @Override
    protected int getLayout() {
        return R.layout.hundred_tip_dialog_layout;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mContent = args.getString("content");
            mType = args.getString("type");
        }
        mClose = view.findViewById(R.id.close);
        mGoBtn = view.findViewById(R.id.go);
        mContentTxt = view.findViewById(R.id.content);
    }

    @Override
    protected void init() {
        mContentTxt.setText(mContent);
        mClose.setOnClickListener(this);
        mGoBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons only dismiss; go differs from close only in the event name it records.
        if (v == mClose) {
            if (TextUtils.equals(IPHONE_TYPE, mType)) {
                StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_iphone_tip_dialog_close");
            } else {
                StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_piece_tip_dialog_close");
            }
            dismissAllowingStateLoss();
        } else if (v == mGoBtn) {
            if (TextUtils.equals(IPHONE_TYPE, mType)) {
                StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_iphone_tip_dialog_go");
            } else {
                StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_piece_tip_dialog_go");
            }
            dismissAllowingStateLoss();
        }
    }
}
