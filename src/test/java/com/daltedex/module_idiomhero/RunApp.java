/*
 * Boots the app the way a launcher would: starts the game server, takes the launch intent the
 * package manager gives for the app's own package, builds that activity through resume and lets
 * pending work settle. It then prints the server address, the launcher's visible texts and those
 * of each dialog still showing, and asserts that the game stage view is shown.
 */
package com.daltedex.module_idiomhero;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's run: starts the app in Robolectric from the launcher, as the system does, with the
 * game-server stand-in on 127.0.0.1, and prints what the screen shows.
 * {@code mvn -B -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        String server = AppTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest's launch intent rather than a fixed class;
        // asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity top = Robolectric.buildActivity(launcher, launch).setup().get();
        AppTestSupport.settle();

        StringBuilder screen = new StringBuilder("game server: " + server + "\n");
        screen.append("screen: ").append(launcher.getSimpleName()).append('\n')
                .append("  shows: ").append(AppTestSupport.visibleTexts(top)).append('\n');
        // getShownDialogs also lists dialogs that were shown and later dismissed, hence the
        // isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                screen.append("  over it, a dialog: ")
                        .append(AppTestSupport.visibleTexts(dialog.getWindow().getDecorView())).append('\n');
            }
        }
        System.out.print(screen);
        // The printed screen is also the failure message, so a failed run shows what was on
        // screen.
        assertTrue(screen.toString(), top.findViewById(R.id.game_stage_view).isShown());
    }
}
