/*
 * Reads the saved download records from the "apk_entry" table, drops the ones that no longer need
 * handling, and reports the first one that still does. Each row is turned into a DownloadRecord
 * that carries its start and success tracking URL lists and an AdRecord built from the row's ad
 * fields. Records are scanned newest first. A record is dropped when its package is already
 * installed or its APK file is gone, and all dropped records are deleted from the database
 * together. The scan stops at the first record whose app is not installed but whose file still
 * exists, and that record goes to the callback through DownloaderFactory.LoadSuccess posted on
 * TaskExecutor.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.database.Cursor;

import com.daltedex.ads.naga.NagaAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppPromptLoadTask implements Runnable{
    public final DownloaderFactory.Callback callback;

    public AppPromptLoadTask(DownloaderFactory factory,DownloaderFactory.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        DatabaseHelper helper = DatabaseHelper.instance;
        List<DownloadRecord> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Passing null columns returns every column, and "create_time DESC" sorts newest
            // first, so the loop below settles on the newest pending record.
            cursor = helper.getDatabase(NagaAds.getContext())
                    .query("apk_entry", null, null, null, null, null, "create_time DESC");
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(cursor.getColumnIndex("pkg_name"));
                String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                String appName = cursor.getString(cursor.getColumnIndex("app_name"));
                long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
                int openApp = cursor.getInt(cursor.getColumnIndex("open_app"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                String startTracking = cursor.getString(cursor.getColumnIndex("start_tracking"));
                String succeedTracking = cursor.getString(cursor.getColumnIndex("succeed_tracking"));
                String reqId = cursor.getString(cursor.getColumnIndex("reqid"));
                int source = cursor.getInt(cursor.getColumnIndex("source"));
                String aid = cursor.getString(cursor.getColumnIndex("aid"));
                String pid = cursor.getString(cursor.getColumnIndex("pid"));
                String ch = cursor.getString(cursor.getColumnIndex("ch"));
                String oaid = cursor.getString(cursor.getColumnIndex("oaid"));
                String ids = cursor.getString(cursor.getColumnIndex("ids"));
                String reportInfo = cursor.getString(cursor.getColumnIndex("report_info"));
                int round = cursor.getInt(cursor.getColumnIndex("round"));
                int downloaderType = cursor.getInt(cursor.getColumnIndex("downloader_type"));
                int installerType = cursor.getInt(cursor.getColumnIndex("installer_type"));
                // Each tracking column holds several URLs joined by "||||", and the regex escapes
                // the pipes. The source column is used as an ordinal into AdSource.Type.values(),
                // so an out-of-range value throws here and ends loading through the catch.
                records.add(new DownloadRecord(packageName, fileName, appName, createTime, openApp,
                        JsonUtils.splitString(startTracking, "\\|\\|\\|\\|"),
                        JsonUtils.splitString(succeedTracking, "\\|\\|\\|\\|"),
                        new AdRecord(AdSource.Type.values()[source], downloaderType, installerType,
                                new AdLinkHandler(url, reqId, aid, pid, ch, oaid, ids, reportInfo, round, null))));
            }
        } catch (Exception e) {
            // a failing query or row ends loading; records read so far are kept
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Context context = NagaAds.getContext();

        List<String> uninstalled = new ArrayList<>();
        DownloadRecord unhandleRecord = null;
        // Only records before the first pending one can be deleted, because the loop breaks there
        // and leaves older rows alone. For example, rows A (installed), B (not installed, file
        // present) and C (installed) give uninstalled = [A] and unhandleRecord = B, and C stays in
        // the table.
        for (DownloadRecord record : records) {
            if (AdUtils2.isAppInstalled(record.packageName, context)) {
                String message = "app prompt init installed " + record;
                uninstalled.add(record.packageName);
            } else if (record.fileName != null && isFileExists(record.fileName)) {
                String message = "app prompt init not installed " + record;
                unhandleRecord = record;
                break;
            } else {
                String message = "app prompt apk deleted " + record;
                uninstalled.add(record.packageName);
            }
        }
        // This runs even when the list is empty.
        DatabaseHelper.instance.deleteRecords(uninstalled);
        String message = "app prompt load success "+unhandleRecord;
        // unhandleRecord is null when the table is empty or every record was installed or deleted.
        TaskExecutor.post(new DownloaderFactory.LoadSuccess(callback,unhandleRecord));
    }

    /**
     * A SecurityException counts as a missing file, so a record with an unreadable path is
     * deleted.
     */
    private static boolean isFileExists(String path) {
        try {
            return new File(path).exists();
        } catch (SecurityException e) {
            return false;
        }
    }
}
