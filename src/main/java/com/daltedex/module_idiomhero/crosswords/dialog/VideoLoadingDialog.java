/*
 * Builds a title-less loading dialog in code: a centred vertical column with a progress spinner
 * above a fixed caption, shown during the reward-video wait. Showing and dismissing it are left to
 * the AbsLoadingDialog base and its callers.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text, shown while a reward video loads.
 */
public class VideoLoadingDialog extends AbsLoadingDialog {
    public VideoLoadingDialog(@NonNull Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, so the title bar is dropped
        // before the layout goes in.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("视频加载中…");
        layout.addView(text);
        setContentView(layout);
    }
}
