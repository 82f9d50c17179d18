package com.daltedex.module_idiomhero.crosswords.listener;

/**
 * Told by a dialog that the user closed it to go on to the next step.
 */
public interface IDialogActionListener {
    void onDialogDismissToNext();
}
