/*
 * A full-screen, transparent dialog fragment that the user cannot cancel, inviting them into
 * ZeroLotteryActivity. getInstance stores a caller tag in the arguments, and onCreate reads it
 * back. After styling the window, onActivityCreated records a general show event and, when a tag
 * is present, a second event whose key ends with that tag. The close button dismisses the dialog
 * and records a close event. The go button starts the activity with the context saved in onAttach,
 * dismisses the dialog and records a button event.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.activity.ZeroLotteryActivity;

public class ZeroLotteryAccessDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Caller tag kept in the arguments, so it survives recreation. It is null when none was
     * passed, and the per-source event is then skipped.
     */
    private String mTag;
    private Context mContext;

    public static ZeroLotteryAccessDialog getInstance(String tag) {
        ZeroLotteryAccessDialog dialogFragment = new ZeroLotteryAccessDialog();
        Bundle bundle = new Bundle();
        bundle.putString("parent_tag", tag);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        if (getArguments() != null) {
            mTag = getArguments().getString("parent_tag");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_zero_lottery_access, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_go_lottery_btn).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content view is set, which DialogFragment
        // does inside super.onActivityCreated; calling it afterwards would throw.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        // A null window also skips the show events below.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Filling both dimensions, together with the translucent status flag, lets the dialog
        // cover the whole screen, including behind the status bar.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatRecorder.recordEvent("path_zero_lottery", "key_zero_lottery_dialog_show");
        if (mTag != null) {
            // 统计哪里进入的dialog
            StatRecorder.recordEvent("idiomhero_lottery", "key_show_zero_lottery_dialog_from_" + mTag);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismissAllowingStateLoss();
            StatRecorder.recordEvent("path_zero_lottery", "key_zero_lottery_dialog_close_clk");
        } else if (id == R.id.iv_go_lottery_btn) {
            // The activity is started before dismissing, using the context saved in onAttach.
            ZeroLotteryActivity.start(mContext);
            dismissAllowingStateLoss();
            StatRecorder.recordEvent("path_zero_lottery", "key_zero_lottery_dialog_btn_clk");
        }
    }
}
