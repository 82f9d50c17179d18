package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;

import com.daltedex.module_idiomhero.R;

/**
 * Base of the plain lottery-page dialogs: keeps the context and leaves building the content to
 * init(), which each subclass calls from its constructor.
 */
public abstract class BaseDialog extends Dialog {
    protected Context mContext;

    public BaseDialog(Context context) {
        super(context, R.style.dialog_scale);
        mContext = context;
    }

    protected abstract void init();
}
