/*
 * Shows a full-screen, non-cancelable confirmation over the phone dialog and reports the user's
 * choice through DismissListener.close. The start button reports false, and the close icon or the
 * iv_not view reports true. The dialog dismisses itself after reporting and leaves the caller to
 * act on the result.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;

public class TestPhoneQuitDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView mStartBtn;
    private ImageView mCloseBtn;
    /**
     * Must be set before any click, since onClick calls it without a null check.
     */
    private DismissListener mListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_test_phone_quit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStartBtn = view.findViewById(R.id.open);
        mCloseBtn = view.findViewById(R.id.iv_close);
        // Kept local and matched in onClick by its id rather than through a field.
        View mQuitBtn = view.findViewById(R.id.iv_not);
        mQuitBtn.setOnClickListener(this);
        mStartBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must come before super.onActivityCreated, which installs the content
        // view; a later request throws.
        Window mWindow = getDialog().getWindow();
        if(mWindow != null) {
            mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        if (mWindow == null) {
            return;
        }
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // An alpha-zero color, so the background is transparent under the 0.8 dim.
        mWindow.setBackgroundDrawable(new ColorDrawable(0x000000));
        mWindow.setDimAmount(0.8f);

        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, // 屏宽
            WindowManager.LayoutParams.MATCH_PARENT);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void onClick(View v) {
        if (v == mStartBtn) {
            StatRecorder.recordEvent("idiomhero_phonenumber", "click_quit_phone_dialog_start");
            // false tells the caller the user wants to continue, so the caller keeps its own
            // dialog open.
            mListener.close(false);
            dismissAllowingStateLoss();
        } else if (v == mCloseBtn || v.getId() == R.id.iv_not) {
            StatRecorder.recordEvent("idiomhero_phonenumber", "click_quit_phone_dialog_close");
            // true tells the caller the user really quits, and the caller then ends its flow.
            mListener.close(true);
            dismissAllowingStateLoss();
        }
    }

    public void setDismissListener(DismissListener listener) {
        mListener = listener;
    }

    public interface DismissListener {
        /**
         * status is true for a confirmed quit and false when the user chose to continue.
         */
        void close(boolean status);
    }
}
