package com.daltedex.ads.naga.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app prompt: keeps downloaded APKs (ApkDownloadedTask), loads the newest one still not
 * installed (AppPromptLoadTask), and forgets a record once its app is installed.
 */
public class DownloaderFactory {
    public static final DownloaderFactory INSTANCE = new DownloaderFactory();
    public static final DownloaderFactory instance = INSTANCE;
    public final List<DownloadRecord> pendingRecords = new ArrayList<>();

    public void load(Callback callback) {
        DownloadExecutors.IO_EXECUTOR.execute(new AppPromptLoadTask(this, callback));
    }

    public void onPackageInstalled(String packageName, InstallResult result, Context context) {
        List<String> installed = new ArrayList<>();
        for (DownloadRecord record : new ArrayList<>(pendingRecords)) {
            if (record.packageName.equals(packageName)) {
                pendingRecords.remove(record);
                installed.add(packageName);
            }
        }
        DatabaseHelper.instance.getDatabase(context);
        DatabaseHelper.instance.deleteRecords(installed);
    }

    public interface Callback {
        void onLoaded(DownloadRecord record);
    }

    /** Hands the loaded record (or null) to the callback, on the main thread. */
    public static class LoadSuccess implements Runnable {
        public final Callback callback;
        public final DownloadRecord record;

        public LoadSuccess(Callback callback, DownloadRecord record) {
            this.callback = callback;
            this.record = record;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.onLoaded(record);
            }
        }
    }
}
