/*
 * Base downloader that reuses finished files, gates new downloads on network state and an optional
 * confirmation dialog, and fans every download and install event out to per-url callbacks and
 * weakly held listeners. startDownload either completes at once from a file already in the
 * download directory and moves to startInstallApk, or stops early on no network or a known task,
 * or stamps the start time directly or after the dialog. notifyProgress, notifyFinished,
 * cancelByUser, handleDownloadedFile and onApkInstalled report the later stages. All the maps are
 * created lazily and shared across these calls. onApkInstalled finds the option through
 * installingTasks and records the url-to-package pair that checkInstalled later replays to new
 * listeners.
 */
package com.daltedex.ads.naga.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.ads.naga.AppDownloadListener;
import com.daltedex.ads.naga.NagaAds;
import com.daltedex.ads.naga.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractDownloader implements DownloadManager2 {

    /**
     * Subfolder name passed to the external-files lookups, so files land in the app-specific
     * external Downloads folder.
     */
    public static final String DOWNLOAD_DIR = Environment.DIRECTORY_DOWNLOADS;
    /**
     * Built from the context passed to the constructor; it hears finish and cancel events before
     * any callback, and its appContext is used for every toast.
     */
    @NonNull
    public final DownloadToastListener notifier;
    @NonNull
    public Context context;
    /**
     * Request of the latest startDownload; notifyFinished moves it into callbacksByUrl and clears
     * it, so it only covers the span up to the first finish.
     */
    @Nullable
    public DownloadCallback callback;
    /**
     * Task key to option; filled only by notifyFinished with a non-null key, emptied per key by
     * cancelByUser, and searched by url in findTaskKey.
     */
    public ArrayMap<String, DownloadOption> tasks;
    /**
     * Keyed by package name; startInstallApk fills it and onApkInstalled removes an entry only
     * after a successful install.
     */
    public ArrayMap<String, InstallingTask> installingTasks;
    /**
     * Listeners per (url, package) pair, held weakly so registration alone does not keep a
     * listener alive; getListeners merges every pair sharing a url.
     */
    public ArrayMap<DownloadKey, List<WeakReference<AppDownloadListener>>> listenersByKey;
    /**
     * Callbacks per url, deduplicated by addCallback and dropped as a whole by removeCallbacks.
     */
    public ArrayMap<String, List<DownloadCallback>> callbacksByUrl;
    /**
     * Url to the package installed from it, written on a successful install and pruned by
     * checkInstalled once the app is gone.
     */
    public ArrayMap<String, String> installedPackages;

    public AbstractDownloader(@NonNull Context context) {
        super();
        // Only the application context is kept, so the downloader holds no activity; the notifier
        // still receives the context as passed.
        this.context = context.getApplicationContext();
        this.notifier = new DownloadToastListener(context);
    }

    /**
     * Setting callback first means every notification below, including the early failure paths,
     * reaches this request.
     */
    @Override
    public void startDownload(@NonNull final DownloadOption option, @Nullable DownloadRequest2 downloadRequest,
                              @Nullable Activity activity) {
        AdUtils2.checkNotNull(option);
        final String url = option.url;
        this.callback = downloadRequest;
        // The final name, not the temp name, is checked; an exists() that throws SecurityException
        // counts as no file.
        File downloadFile = getDownloadFile(option.fileName);
        try {
            if (!downloadFile.exists()) {
                downloadFile = null;
            }
        } catch (SecurityException e) {
            downloadFile = null;
        }
        if (null != downloadFile) { // it is possible to reuse finished file
            // An existing APK must still parse as an archive; one that doesn't is deleted, result
            // stays null and the normal download path follows.
            final boolean isApk = "application/vnd.android.package-archive".equals(option.mimeType);
            DownloadResult result;
            if (isApk) {
                String path = downloadFile.getAbsolutePath();
                PackageInfo packageInfo = null == path ? null
                        : context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                if (null == packageInfo) {
                    FileUtils.deleteFile(downloadFile);
                    result = null;
                } else {
                    result = DownloadResult.of(downloadFile, packageInfo);
                }
            } else {
                result = DownloadResult.of(downloadFile, null);
            }
            // A non-APK file is reused whenever DownloadResult.of marks it succeeded, with no
            // content check.
            final boolean succeeded = null != result && result.succeeded;
            if (succeeded) {
                if (null != callback) {
                    callback.onComplete(option, result);
                    // Removing and then adding leaves this request as the url's only callback, so
                    // later install events reach it and not older ones.
                    removeCallbacks(option.url);
                    addCallback(option.url, callback);
                }
                List<AppDownloadListener> listeners = getListeners(option.url);
                for (AppDownloadListener listener : listeners) {
                    listener.onDownloadFinished(result.downloaded, result.file.getAbsolutePath());
                }
                // startInstallApk acts only when package info is present, so a reused non-APK file
                // ends here with just the completion events.
                startInstallApk(option, result);
                return;
            }
        }

        final NetworkType networkType = AdUtils2.getNetworkType(context);
        // No network finishes with a null key, which notifyFinished treats as failure: listeners
        // get onDownloadFailed and tasks is left unchanged.
        final boolean notValid = NetworkType.NO_NETWORK == networkType;
        if (notValid) {
            notifyFinished(null, option, DownloadError.ERROR_NO_NET_BEFORE_DOWNLOAD, getTempFile(option.fileName));
            return;
        }
        final String key = findTaskKey(url);
        // A url already recorded in tasks goes to startPendingTask; the base version returns true,
        // so no dialog is shown and nothing is restarted.
        if (null != key && startPendingTask(key, option)) {
            return;
        }
        // Without an activity, or when the policy doesn't ask, the start time is stamped
        // immediately as in the else branch.
        if (shouldShowDialog(option.downloadInquiry, networkType) && null != activity) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final String message = NetworkType.WIFI == networkType
                    ? context.getString(R.string.naga_download_wifi_msg)
                    : context.getString(R.string.naga_download_cellular_msg);
            final String title = context.getString(R.string.naga_download_title);
            AlertDialog alertDialog = builder
                    .setCancelable(false)
                    .setMessage(message)
                    .setTitle(title)
                    .setPositiveButton(R.string.naga_download_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    markStartTime(option);
                                }
                            })
                    .setNegativeButton(R.string.naga_download_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Dropping the url's callbacks first means notifyFinished
                                    // re-adds only the current request, if it is still set.
                                    removeCallbacks(option.url);
                                    notifyFinished(null, option, DownloadError.ERROR_CANCELLED_BY_DIALOG, getTempFile(option.fileName));
                                }
                            })
                    .create();
            // show() can throw when the activity window is gone; the download then starts as it
            // does without an activity.
            try {
                alertDialog.show();
            } catch (Exception ignored) {
                markStartTime(option);
                return;
            }

            // onPrompted fires only once show() returned, for the current request and for each
            // callback already registered under the url.
            if (null != callback) {
                callback.onPrompted(option);
            }
            for (DownloadCallback c : getCallbacks(option.url)) {
                c.onPrompted(option);
            }
        } else {
            markStartTime(option);
        }
    }

    /**
     * Removes by identity from the list of the exact (url, package) pair; empty url or package,
     * null listener or no map does nothing, and an emptied list stays in the map.
     */
    public void removeAppDownloadListener(@Nullable String url, @Nullable String packageName,
                                          @Nullable AppDownloadListener listener) {
        String logMessage = "removeAppDownloadListener,url:" + url + ",reqId:" + packageName;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(packageName)
                || null == listenersByKey || null == listener) {
            return;
        }

        List<WeakReference<AppDownloadListener>> listeners = listenersByKey.get(new DownloadKey(url, packageName));
        if (null == listeners) {
            return;
        }

        // drop the given listener together with references that were already cleared
        List<WeakReference<AppDownloadListener>> remove = new ArrayList<WeakReference<AppDownloadListener>>();
        for (WeakReference<AppDownloadListener> reference : listeners) {
            AppDownloadListener r = reference.get();
            if (listener == r || null == r) {
                remove.add(reference);
            }
        }
        listeners.removeAll(remove);
    }

    @NonNull
    public List<AppDownloadListener> getListeners(@Nullable String url) {
        List<AppDownloadListener> listeners = new ArrayList<AppDownloadListener>();
        if (!TextUtils.isEmpty(url) && null != listenersByKey) {
            Set<DownloadKey> keys = listenersByKey.keySet();
            for (DownloadKey key : keys) {
                if (TextUtils.equals(key.url, url)) {
                    List<WeakReference<AppDownloadListener>> references = listenersByKey.get(key);
                    if (null == references) {
                        continue;
                    }
                    for (WeakReference<AppDownloadListener> reference : references) {
                        AppDownloadListener listener = reference.get();
                        if (null != listener) {
                            listeners.add(listener);
                        }
                    }
                }
            }
        }
        return listeners;
    }

    /**
     * Linear scan returning the first key, in the map's iteration order, whose option has this
     * url; null url or no tasks gives null.
     */
    @Nullable
    public String findTaskKey(String url) {
        if (null != url && null != tasks) {
            Set<String> keys = tasks.keySet();
            for (String key : keys) {
                String newUrl = tasks.get(key).url;
                if (TextUtils.equals(url, newUrl)) {
                    return key;
                }
            }
        }
        return null;
    }

    @Nullable
    public DownloadOption getTask(@Nullable String key) {
        return null == key || null == tasks ? null : tasks.get(key);
    }

    /**
     * Returns the stored list itself when present, otherwise an immutable empty list, so callers
     * never get null.
     */
    @NonNull
    public List<DownloadCallback> getCallbacks(@Nullable String url) {
        List<DownloadCallback> tmp = null == url || null == callbacksByUrl
                ? null
                : callbacksByUrl.get(url);
        return null == tmp ? Collections.<DownloadCallback>emptyList() : tmp;
    }

    @NonNull
    public File getDownloadFile(@NonNull String fileName) {
        return new File(getDownloadDir(), fileName);
    }

    /**
     * In-progress name is the final name plus the subclass suffix in the same folder, e.g.
     * "app.apk" with suffix ".tmp" gives "app.apk.tmp".
     */
    @NonNull
    public File getTempFile(String fileName) {
        return new File(getDownloadDir(), fileName + getFileSuffix());
    }

    /**
     * Suffix that separates an in-progress file from a finished one in the download folder.
     */
    public abstract String getFileSuffix();

    /**
     * False until notifyFinished has recorded at least one task.
     */
    public boolean hasTask(String key) {
        if (null == this.tasks) {
            return false;
        }
        Set<String> keys = tasks.keySet();
        return keys.contains(key);
    }

    public void removeCallbacks(@Nullable String url) {
        if (null != url && null != callbacksByUrl) {
            callbacksByUrl.remove(url);
        }
    }

    /**
     * Callbacks and listeners are both given the temp file, since the final file exists only after
     * handleDownloadedFile renames it.
     */
    public void notifyProgress(@NonNull String key, @NonNull DownloadOption option, long total, long curr) {
        String logMessage = "onProgressChanged, total: " + total + " curr:" + curr;
        File file = getTempFile(option.fileName);
        List<DownloadCallback> cbs = getCallbacks(option.url);
        for (DownloadCallback callback : cbs) {
            callback.onProgress(key, option, total, curr, file);
        }
        List<AppDownloadListener> listeners = getListeners(option.url);
        for (AppDownloadListener listener : listeners) {
            listener.onDownloadActive(total, curr, file.getAbsolutePath());
        }
    }

    /**
     * elapsedRealtime is monotonic, so the stamp is unaffected by wall-clock changes; only
     * createdAt is written.
     */
    public void markStartTime(@NonNull DownloadOption option) {
        option.createdAt = SystemClock.elapsedRealtime();
    }

    /**
     * Shows the start toast and tells the current request about the temp file; returning true
     * tells startDownload to stop there.
     */
    public boolean startPendingTask(@NonNull String key, @NonNull DownloadOption option) {
        AdUtils2.showToast(this.notifier.appContext, this.notifier.appContext.getString(R.string.naga_start_download), Toast.LENGTH_SHORT);
        File file = getTempFile(option.fileName);
        if (null != this.callback) {
            this.callback.onStart(key, option, file);
        }
        return true;
    }

    /**
     * Does nothing unless the result succeeded and carries a file and package info with a package
     * name.
     */
    public void startInstallApk(@NonNull final DownloadOption option, @NonNull DownloadResult result) {
        String logMessage = "abstract downloader startInstallApk,  succeed: " + result.succeeded;
        if (result.succeeded && null != result.packageInfo && null != result.packageInfo.packageName
                && null != result.file) {
            InstallSource source = InstallSource.SYS_DOWNLOADER;
            // downloaderType 1 selects NAGA_DOWNLOADER; any other value keeps SYS_DOWNLOADER.
            if (option.callback.tracker.downloaderType == 1) {
                source = InstallSource.NAGA_DOWNLOADER;
            }
            InstallResult installResult = AdUtils2.installApk(
                    context, result.packageInfo.packageName, result.file, option.installDetectorType, source);
            File file = result.file;
            String packageName = result.packageInfo.packageName;
            // The task is recorded even when the install did not start, keyed by package name, so
            // a second APK of the same package replaces the first entry.
            InstallingTask task = new InstallingTask(installResult.installer, option);
            if (null == installingTasks) {
                installingTasks = new ArrayMap<String, InstallingTask>();
            }
            installingTasks.put(packageName, task);
            if (!installResult.success) {
                AdUtils2.showToast(notifier.appContext, notifier.appContext.getString(R.string.naga_apk_install_failed), Toast.LENGTH_SHORT);
            }

            List<DownloadCallback> callbacks = getCallbacks(option.url);
            for (DownloadCallback callback : callbacks) {
                callback.onInstalling(option, installResult, file, packageName);
            }

            String appName = null;
            // Wall-clock millis, unlike the elapsedRealtime stamp in markStartTime.
            long createdAt = System.currentTimeMillis();
            Context context = this.context;
            ApplicationInfo info = result.packageInfo.applicationInfo;
            String filePath = result.file.getAbsolutePath();
            try {
                PackageManager pm = context.getPackageManager();
                // getApplicationLabel on an archive that isn't installed needs the source dirs
                // pointed at the file to load its resources; this changes the parsed
                // ApplicationInfo in place.
                info.sourceDir = filePath;
                info.publicSourceDir = filePath;
                CharSequence label = pm.getApplicationLabel(info);
                appName = String.valueOf(label);
            } catch (Throwable ignored) { }
            // appName stays null only when the label lookup threw, and then the notification title
            // is used.
            if (null == appName) {
                appName = option.notificationTitle;
            }
            DownloadRecord record = new DownloadRecord(packageName, result.file.getAbsolutePath(),
                    appName, createdAt,
                    option.openApp, option.callback.impressionUrls, option.callback.clickUrls,
                    option.callback.tracker);
            DownloaderFactory factory = DownloaderFactory.instance;
            String recordMessage = "app prompt onApkDownloaded " + record;
            // The record is handed to ApkDownloadedTask on the shared IO executor, so that work
            // leaves the calling thread.
            DownloadExecutors.IO_EXECUTOR.execute(new ApkDownloadedTask(factory, record));
        }
    }

    /** Installs the task's downloaded APK as a finished download is installed; no parsable APK, no install. */
    @Override
    public void installTask(String key) {
        // Uses the final file name, not the temp one; the same archive parse as startDownload
        // decides whether an install is attempted.
        DownloadOption option = getTask(key);
        File file = getDownloadFile(option.fileName);
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (null != packageInfo) {
            startInstallApk(option, DownloadResult.of(file, packageInfo));
        }
    }

    /**
     * Prefers the first entry of getExternalFilesDirs, the primary storage volume, and falls back
     * to getExternalFilesDir when that is missing or null.
     */
    public File getDownloadDir() {
        File file = null;
        File[] dirs = ContextCompat.getExternalFilesDirs(context, DOWNLOAD_DIR);
        if (null != dirs && dirs.length > 0) {
            file = dirs[0];
        }
        if (null == file) {
            file = context.getExternalFilesDir(DOWNLOAD_DIR);
        }
        return file;
    }

    public boolean shouldShowDialog(DownloadNetworkPolicy policy, NetworkType type) {
        // CELLULAR asks on cellular or no network, WIFI_AND_CELLULAR always asks, every other
        // policy never; e.g. CELLULAR on WIFI returns false and the start time is stamped at once.
        switch (policy) {
            case CELLULAR:
                return type == NetworkType.CELLULAR || type == NetworkType.NO_NETWORK;
            case WIFI_AND_CELLULAR:
                return true;
            // NEVER and default
            default:
                return false;
        }
    }

    /**
     * A non-null key records the task and ends with listeners going idle; a null key means no task
     * existed and listeners get a failure. The notifier hears first, then the current request,
     * which is moved into callbacksByUrl and cleared.
     */
    public void notifyFinished(@Nullable String key, @NonNull final DownloadOption option, @Nullable DownloadError error,
                               @NonNull File file) {
        if (null != key) {
            if (null == tasks) {
                tasks = new ArrayMap<String, DownloadOption>();
            }
            tasks.put(key, option);
        }
        notifier.onFinished(key, option, error, file);
        if (null != callback) {
            callback.onFinished(key, option, error, file);
            addCallback(option.url, callback);
            callback = null;
        }
        if (null == key) {
            List<AppDownloadListener> listeners = getListeners(option.url);
            for (AppDownloadListener listener : listeners) {
                // No byte counts are known on this path, so both totals are zero.
                listener.onDownloadFailed(0L, 0L, file.getAbsolutePath());
            }
        } else {
            List<AppDownloadListener> listeners = getListeners(option.url);
            for (AppDownloadListener listener : listeners) {
                listener.onIdle();
            }
        }
    }

    /**
     * Adds at most once per (url, package) pair by identity, then calls checkInstalled so a late
     * listener at once learns of an installed app or a finished file.
     */
    @Override
    public void addAppDownloadListener(@Nullable String url, @Nullable String packageName,
                                       @NonNull AppDownloadListener listener) {
        String logMessage = "addAppDownloaderListener,url:" + url + ",reqId:" + packageName;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(packageName) || null == listener) {
            return;
        }
        if (null == listenersByKey) {
            listenersByKey = new ArrayMap<DownloadKey, List<WeakReference<AppDownloadListener>>>();
        }
        DownloadKey key = new DownloadKey(url, packageName);
        List<WeakReference<AppDownloadListener>> listeners =
                listenersByKey.get(key);
        if (null == listeners) {
            listeners = new ArrayList<WeakReference<AppDownloadListener>>();
            listenersByKey.put(key, listeners);
        }
        boolean addable = true;
        for (WeakReference<AppDownloadListener> reference : listeners) {
            final AppDownloadListener l = reference.get();
            if (listener == l) {
                addable = false;
                break;
            }
        }
        if (addable) {
            listeners.add(new WeakReference<AppDownloadListener>(listener));
        }
        this.checkInstalled(url, listener);
    }

    /**
     * Null is ignored; duplicates are rejected by equals through contains.
     */
    public void addCallback(@NonNull String url, @Nullable DownloadCallback callback) {
        if (null == callback) {
            return;
        }
        if (null == callbacksByUrl) {
            callbacksByUrl = new ArrayMap<String, List<DownloadCallback>>();
        }
        List<DownloadCallback> list = callbacksByUrl.get(url);
        if (null == list) {
            list = new ArrayList<DownloadCallback>();
            callbacksByUrl.put(url, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    /**
     * Everyone registered for the url hears the cancellation, with ERROR_DELETE_BY_USR and the
     * given byte counts, before the task and the url's callbacks are dropped.
     */
    public void cancelByUser(String key, @NonNull DownloadOption option, long total, long curr) {
        final DownloadResult result = new DownloadResult(
                false, null, null, DownloadResult.Error.ERROR_DELETE_BY_USR, total, curr);
        notifier.onCancelled(key, option, result);
        List<DownloadCallback> callbacks = getCallbacks(option.url);
        for (DownloadCallback callback : callbacks) {
            callback.onCancelled(key, option, result);
        }
        List<AppDownloadListener> listeners = getListeners(option.url);
        for (AppDownloadListener listener : listeners) {
            listener.onIdle();
        }
        if (null != this.tasks && null != key) {
            this.tasks.remove(key);
        }
        removeCallbacks(option.url);
    }

    /**
     * The do-while(false) lets each failure break straight to building the result. An existing
     * final file is deleted first so the rename has a free target.
     */
    public DownloadResult handleDownloadedFile(@NonNull File tempFile, @Nullable String mime,
                                               @NonNull File path) {
        File rest = null;
        do {
            if (null == tempFile || !tempFile.exists()) {
                AdUtils2.log("tmp is null or not exists");
                break;
            }
            try {
                if (path.exists()) {
                    AdUtils2.log("normal exists");
                    path.delete();
                }

                if (tempFile.renameTo(path)) {
                    rest = path;
                    break;
                }
                // A failed rename sends a stat report with both paths before the loop exits with
                // rest still null.
                Map<String, String> data = new ArrayMap<String, String>();
                data.put("msg", "rename file failed");
                data.put("tmp_path", tempFile.getAbsolutePath());
                data.put("normal_path", path.getAbsolutePath());
                Map<String, String> paramWithCommon = AdUtils2.buildParams(NagaAds.getContext(), null);
                paramWithCommon.put("debug_type", String.valueOf(0));
                paramWithCommon.putAll(data);
                String extra = JsonUtils.mapToJson(paramWithCommon).toString();
                AdUtils2.sendReport(AdUtils2.getAdStatUrl(108), extra);
            } catch (Exception e) {
                AdUtils2.log("ex_msg " + e.getMessage());
            }
        } while (false);
        // Missing temp file, failed rename or an exception give ERROR_RENAME_FAILED; a renamed APK
        // that doesn't parse is deleted and gives ERROR_NO_PKG_INFO.
        if (null == rest) {
            return DownloadResult.of(DownloadResult.Error.ERROR_RENAME_FAILED);
        } else {
            if ("application/vnd.android.package-archive".equals(mime)) {
                String restPath = rest.getAbsolutePath();
                PackageInfo packageInfo = null == restPath ? null
                        : context.getPackageManager().getPackageArchiveInfo(restPath, PackageManager.GET_ACTIVITIES);
                if (null == packageInfo) {
                    FileUtils.deleteFile(rest);
                    return DownloadResult.of(DownloadResult.Error.ERROR_NO_PKG_INFO);
                } else {
                    return DownloadResult.of(rest, packageInfo);
                }
            } else {
                return DownloadResult.of(rest, null);
            }
        }
    }

    /**
     * An unknown package is ignored. Callbacks hear every outcome, but only success clears the
     * installing entry and the url's callbacks, records the package and may launch the app, so a
     * failed install keeps its entry for a later result.
     */
    public void onApkInstalled(@Nullable String packageName, @NonNull InstallResult installResult) {
        InstallingTask task = null;
        if (null != packageName && null != installingTasks) {
            task = installingTasks.get(packageName);
        }
        if (null != task) {
            DownloadOption option = task.option;
            File file = getDownloadFile(option.fileName);
            List<DownloadCallback> callbacks = getCallbacks(option.url);
            for (DownloadCallback callback : callbacks) {
                callback.onInstalled(option, installResult, file, packageName);
            }
            if (installResult.success) {
                List<AppDownloadListener> listeners = getListeners(option.url);
                for (AppDownloadListener listener : listeners) {
                    listener.onInstalled(file.getAbsolutePath(), packageName);
                }
                if (null != packageName && null != installingTasks) {
                    installingTasks.remove(packageName);
                }
                this.removeCallbacks(option.url);
                // remember which package was installed from this url
                String url = option.url;
                if (null == this.installedPackages) {
                    this.installedPackages = new ArrayMap<String, String>();
                }
                this.installedPackages.put(url, packageName);

                // Any positive openApp launches the installed app and reports the detection for
                // the option's tracker.
                if (option.openApp > 0) {
                    AdUtils2.launchApp(context, packageName);
                    AdUtils2.reportInstallDetect(option.callback.tracker, "downloader", packageName);
                }
            }
        }
    }

    /**
     * Rebuilds the APK file name from the url. A recorded, still-installed package wins and yields
     * onInstalled; otherwise an existing final file yields onDownloadFinished with its length.
     * Returns whether the listener was told anything.
     */
    public boolean checkInstalled(@NonNull String url, @NonNull AppDownloadListener listener) {
        String packageName = null;
        if (null != this.installedPackages) {
            packageName = this.installedPackages.get(url);
            if (null != packageName && !AdUtils2.isAppInstalled(packageName, NagaAds.getContext())) {
                this.installedPackages.remove(url);
                packageName = null;
            }
        }
        final String fileName = WebUtils.buildFileName(url, "application/vnd.android.package-archive");
        File file = getDownloadFile(fileName);

        if (null != packageName) {
            listener.onInstalled(file.getAbsolutePath(), packageName);
            return true;
        }
        if (file.exists()) {
            listener.onDownloadFinished(FileUtils.fileLength(file), file.getAbsolutePath());
            return true;
        }
        return false;
    }
}
