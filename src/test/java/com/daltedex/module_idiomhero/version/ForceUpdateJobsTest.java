/*
 * Sets up a newer release for the game server to offer and runs ForceUpdateUtil.checkUpgrade from
 * a bare FragmentActivity. It waits for the non-cancelable ForceUpdateDialog, then drives it. A
 * granted storage permission leads to a download and an install intent for the same bytes. Closing
 * the dialog exits the process, and a missing permission only shows a toast. Without the release
 * file, no dialog appears. The release folder is handed to the server through a system property
 * that tearDown clears.
 */
package com.daltedex.module_idiomhero.version;

import static com.daltedex.module_idiomhero.AppTestSupport.idleUntil;
import static com.daltedex.module_idiomhero.AppTestSupport.settle;
import static com.daltedex.module_idiomhero.AppTestSupport.startServer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.version.download.DownloadManager;
import com.daltedex.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Random;

/** Force update, as the home and the benefit centre check it: the server offers a newer release on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateJobsTest {
    /**
     * JUnit creates this folder before each test and deletes it after, so every test starts with
     * only the release written in setUp.
     */
    @Rule
    public TemporaryFolder releases = new TemporaryFolder();
    /**
     * The release contents the server serves; after the download, the saved file must equal them
     * byte for byte.
     */
    private final byte[] apk = new byte[300_000];
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        startServer();
        // A fixed seed gives the same 300,000 bytes on every run.
        new Random(7).nextBytes(apk);
        // The file name is the one the download is later looked for under, in DownloadManager's
        // default directory.
        Files.write(new File(releases.getRoot(), "idiomhero-2.apk").toPath(), apk);
        // GameServer reads its releases folder from this property. tearDown clears it, so other
        // tests see no release.
        System.setProperty(GameServer.RELEASES_PROPERTY, releases.getRoot().getPath());
        home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(GameServer.RELEASES_PROPERTY);
    }

    @Test
    public void newerReleaseShowsAnUndismissableUpdateThatDownloadsAndInstalls() throws Exception {
        DialogFragment update = offeredUpdate();
        // The dialog is not cancelable, so Back leaves it showing.
        update.getDialog().onBackPressed();
        assertTrue(update.getDialog().isShowing());

        // Granted before the tap, because without it the tap only shows a toast (see the last
        // test).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TextView submit = update.getView().findViewById(R.id.tv_submit);
        submit.performClick();
        // The install activity starts only after the download completes, so its intent marks the
        // end of the wait.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        assertEquals("下载中 100%", submit.getText().toString());
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.daltedex.module_idiomhero.fileprovider", install.getData().getAuthority());
        // The APK is shared through a FileProvider content URI, so the installer needs the read
        // grant flag to open it.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The directory string is joined directly to the file name, so it has to end with a
        // separator.
        File downloaded = new File(DownloadManager.getInstance().getDefaultDirectory() + "idiomhero-2.apk");
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void closingTheUpdateLeavesTheApp() {
        DialogFragment update = offeredUpdate();
        // Kept so the finally block can put back whatever manager was installed before.
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every permission check, so that only exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception carrying the status, so the test JVM keeps
                // running and can check for status 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            update.getView().findViewById(R.id.iv_close).performClick();
            // Reached only if the click returned without asking to exit.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
        // The close button finishes the activity before it exits.
        assertTrue(home.isFinishing());
    }

    @Test
    public void updateNeedsANewerReleaseAndStoragePermission() throws Exception {
        DialogFragment update = offeredUpdate();
        update.getView().findViewById(R.id.tv_submit).performClick();
        // Without the storage permission the tap stops at this toast.
        assertEquals("请打开sd卡权限", ShadowToast.getTextOfLatestToast());
        // The download URL comes from the dialog's arguments; nothing may be downloading for it.
        assertFalse(DownloadManager.getInstance().isDownloading(update.getArguments().getString("down_url")));
        update.dismiss();

        // With the release file gone, the server has nothing newer to offer.
        Files.delete(new File(releases.getRoot(), "idiomhero-2.apk").toPath());
        FragmentActivity later = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ForceUpdateUtil.checkUpgrade(later);
        // Lets the check and its reply run out before asserting that no dialog was added.
        settle();
        assertNull(later.getSupportFragmentManager().findFragmentByTag("ForceUpdateDialog"));
    }

    private DialogFragment offeredUpdate() {
        ForceUpdateUtil.checkUpgrade(home);
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("ForceUpdateDialog") != null);
        DialogFragment update = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ForceUpdateDialog");
        // Every offered update must be non-cancelable; each test relies on this helper for that
        // check.
        assertFalse(update.isCancelable());
        return update;
    }
}
