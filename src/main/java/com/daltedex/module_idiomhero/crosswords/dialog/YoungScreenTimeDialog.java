/*
 * A full-screen dialog fragment that the user cannot cancel, offering only two image buttons. It
 * records a show event once its activity is created. Either button records its own click event,
 * dismisses the dialog and then ends the whole app process with System.exit(0).
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;

public class YoungScreenTimeDialog extends DialogFragment implements View.OnClickListener {
    private ImageView ivClose;
    private ImageView ivSubmit;


    public static YoungScreenTimeDialog newInstance() {
        YoungScreenTimeDialog fragment = new YoungScreenTimeDialog();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no frame and the full-screen theme, the dialog covers the screen. Because it cannot
        // be cancelled, the back key and outside taps do nothing, so only the two buttons can
        // close it.
        setStyle(STYLE_NO_FRAME, R.style.Dialog_FullScreen);
        setCancelable(false);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_young_screen_time, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        ivSubmit = view.findViewById(R.id.iv_submit);
        ivSubmit.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StatRecorder.recordEvent("path_fangchenmi","show_young_dialog");
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference against the views stored in onViewCreated. Each branch
        // records its event and dismisses first, because nothing after System.exit(0) runs.
        if (ivSubmit == v) {
            StatRecorder.recordEvent("path_fangchenmi","click_young_dialog_know");
            // dismissAllowingStateLoss does not throw if the host's state has already been saved.
            dismissAllowingStateLoss();
            System.exit(0);
        } else if (ivClose == v) {
            StatRecorder.recordEvent("path_fangchenmi","click_young_dialog_close");
            dismissAllowingStateLoss();
            System.exit(0);
        }
    }
}
