/*
 * Base class for the zero-lottery dialogs: it offers a helper for a transparent, title-less
 * window, and its onActivityCreated copes with a missing dialog and logs failures instead of
 * rethrowing them.
 */
package com.daltedex.module_idiomhero.zerolottery.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public class BaseDialogFragment extends DialogFragment{

    /*记录onActivityCreated()时getDialog()是否不为空*/
    public boolean mActivityCreatedSuc = false;

    /**
     * Needs a non-null dialog and must run before any content is set, because the window refuses
     * requestFeature after that; subclasses call it from onCreateView.
     */
    public void hideTitle() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog, showing is switched off so the view is not placed into one; the public
        // flag records which case happened.
        mActivityCreatedSuc = (getDialog() != null);
        if (!mActivityCreatedSuc) {
            setShowsDialog(false);
        }
        // Exceptions from the superclass are reported to Bugly and recorded as a stat event
        // carrying the subclass name, instead of crashing.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            Map<String, Object> attr = new HashMap<>();
            attr.put("path_tech", "BaseDialogFragment_onActivityCreated_crash");
            attr.put("name", this.getClass().getSimpleName());
            StatRecorder.record("path_tech", attr);
        }
    }
}
