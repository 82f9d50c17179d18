/* Replacement for outside code (the host's dialer base library, served by no registry): the base of the module's plain screens. */
package com.daltedex.dialer.base.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
