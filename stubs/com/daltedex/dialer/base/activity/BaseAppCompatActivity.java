/* Replacement for outside code (the host's dialer base library, served by no registry): the base of the module's AppCompat screens. */
package com.daltedex.dialer.base.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseAppCompatActivity extends AppCompatActivity {
    /** Log tag: the screen's class name. */
    protected final String TAG = getClass().getSimpleName();
}
