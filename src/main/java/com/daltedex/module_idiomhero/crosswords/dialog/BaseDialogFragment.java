package com.daltedex.module_idiomhero.crosswords.dialog;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.daltedex.base.tplog.TLog;

public class BaseDialogFragment extends DialogFragment {

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host has saved its state,
     * where a plain commit would throw. An already added fragment is logged here and
     * skipped.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            if (isAdded()) {
                TLog.e("BaseDialogFragment","dialog is added, class=[%s]", getClass().getSimpleName());
                return;
            }
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from the framework's dismiss handling are logged and swallowed so they do not
     * crash the host.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            super.onDismiss(dialog);
        } catch (Exception e) {
            TLog.e("BaseDialogFragment","dismiss error !!!");
            e.printStackTrace();
        }
    }
}
