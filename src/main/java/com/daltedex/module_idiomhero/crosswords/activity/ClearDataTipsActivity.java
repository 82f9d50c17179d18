/*
 * Shows a static tips screen, records a show event each time it is created, and closes when the
 * back button is tapped.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.StatConstants;

public class ClearDataTipsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_data_tips);

        StatRecorder.recordEvent(StatConstants.MATRIX_PATH, "show_clear_data_tips");

        // The listener keeps this activity so its click body can call finish().
        findViewById(R.id.btn_back).setOnClickListener(new ClearDataTipsActivity$1(this));
    }
}
