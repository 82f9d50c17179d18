package com.daltedex.ads.naga.download;

import android.app.Activity;

/** Base of the SDK's landing-page activities (declared with an AppCompat theme for AppBarLayout). */
public class BaseActivity2 extends Activity {
}
