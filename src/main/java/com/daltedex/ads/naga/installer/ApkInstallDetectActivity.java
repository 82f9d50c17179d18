/*
 * Wraps the system installer to learn whether an APK install finished. start packs the APK URI,
 * package name, install source ordinal and installed flag into an intent for this activity.
 * onCreate opens the installer for that URI; onActivityResult checks whether the package is now
 * installed and, if so, queues a PendingAction and dispatches it for that package. The activity
 * finishes once the installer returns, or at once when no installer intent is available.
 */
package com.daltedex.ads.naga.installer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.daltedex.ads.naga.download.AdUtils2;
import com.daltedex.ads.naga.download.InstallSource;
import com.daltedex.ads.naga.download.PackageInstallReceiver;

/**
 * Detects an install by the installer page's return: it opens the system installer for the APK,
 * and when the user comes back with the package installed, the install is dispatched like the
 * package-added broadcast (PackageInstallReceiver).
 */
public class ApkInstallDetectActivity extends Activity {
    public static final String EXTRA_PACKAGE = "package_name";
    public static final String EXTRA_SOURCE = "install_source";
    public static final String EXTRA_INSTALLED = "installed";

    public static void start(Uri uri, String packageName, Context context, InstallSource source, boolean installed) {
        Intent intent = new Intent(context, ApkInstallDetectActivity.class);
        intent.setData(uri);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        // The source travels as its ordinal, so reading it back depends on InstallSource keeping
        // the same constant order.
        intent.putExtra(EXTRA_SOURCE, source.ordinal());
        intent.putExtra(EXTRA_INSTALLED, installed);
        AdUtils2.startActivitySafely(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent installer = AdUtils2.getInstallIntent(getIntent().getData(), this);
        if (installer == null) {
            finish();
            return;
        }
        // Started for a result so that onActivityResult runs when the user leaves the installer.
        startActivityForResult(installer, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String packageName = getIntent().getStringExtra(EXTRA_PACKAGE);
        // The result code is not consulted; only whether the package is now installed decides if
        // an install is dispatched.
        if (packageName != null && AdUtils2.isAppInstalled(packageName, this)) {
            // A missing source extra reads as 0, the first InstallSource constant.
            InstallSource source = InstallSource.values()[getIntent().getIntExtra(EXTRA_SOURCE, 0)];
            PackageInstallReceiver.INSTANCE.addPendingAction(new PackageInstallReceiver.PendingAction(
                    packageName, source, getIntent().getBooleanExtra(EXTRA_INSTALLED, false)));
            // The action is queued first and then dispatched for this package name, the same path
            // the package-added broadcast takes.
            PackageInstallReceiver.INSTANCE.dispatchPendingActions(this, packageName);
        }
        finish();
    }
}
