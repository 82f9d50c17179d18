/*
 * Shows PermissionStatementDialog through its static method on a bare Activity, clicks its close
 * button and checks the callbacks. The close listener runs through a click tracer. The test
 * confirms that the listener's body still runs exactly once: onClosed is the only callback
 * recorded, onGoPermission is never called, and the dialog ends up dismissed.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_idiomhero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A woven click listener: the click goes through the click tracer, which runs its body. */
@RunWith(RobolectricTestRunner.class)
public class PermissionStatementDialogTest {

    @Test
    public void closeClickRunsItsBodyThroughTheTracer() {
        // BaseUtil is initialised with the application before the dialog is built.
        BaseUtil.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A list records every callback in order, so the single-element check proves exactly one
        // call.
        final List<String> calls = new ArrayList<>();
        PermissionStatementDialog.showPermissionStatementDialog(activity, new String[]{"存储"},
                new PermissionStatementDialog.ClickCallback() {
                    @Override
                    public void onGoPermission() {
                        calls.add("go");
                    }

                    @Override
                    public void onClosed() {
                        calls.add("closed");
                    }
                });
        // The static method returns no handle, so the dialog is taken from Robolectric's record of
        // the latest shown dialog.
        PermissionStatementDialog dialog = (PermissionStatementDialog) ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.iv_close).performClick();

        assertEquals(Collections.singletonList("closed"), calls);
        assertFalse(dialog.isShowing());
    }
}
