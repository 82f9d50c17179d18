/*
 * Saves one download record as a row of the apk_entry table when run. Package, file and app fields
 * come from the record, and request, placement and channel fields come from its ad record's link.
 * Each tracking URL list is flattened into one string column.
 */
package com.daltedex.ads.naga.download;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.daltedex.ads.naga.NagaAds;

public class ApkEntryInserter implements Runnable {
    public final DownloadRecord item;

    public ApkEntryInserter(DownloaderFactory factory, DownloadRecord record) {
        item = record;
    }

    @Override
    public void run() {
        // The database comes from the shared helper and the SDK-wide context, because this
        // runnable holds no Context of its own.
        SQLiteDatabase db = DatabaseHelper.instance.getDatabase(NagaAds.getContext());

        ContentValues values = new ContentValues();
        values.put("pkg_name", item.packageName);
        values.put("file_name", item.fileName);
        values.put("app_name", item.appName);
        values.put("create_time", item.createTime);
        values.put("open_app", item.openApp);

        values.put("url", item.adRecord.link.url);
        // The list is joined into one column with "||||" as the separator, so any reader of this
        // column must split on the same token.
        values.put("start_tracking", JsonUtils.joinStrings(item.startTracking, "||||"));
        values.put("succeed_tracking", JsonUtils.joinStrings(item.succeedTracking, "||||"));

        values.put("reqid", item.adRecord.link.requestId);
        // The source enum is stored by its ordinal, so reordering its constants changes the
        // meaning of rows already written.
        values.put("source", item.adRecord.source.ordinal());
        values.put("aid", item.adRecord.link.appId);
        values.put("pid", item.adRecord.link.placementId);
        values.put("ch", item.adRecord.link.channel);
        values.put("oaid", item.adRecord.link.oaid);
        values.put("ids", item.adRecord.link.ids);
        values.put("report_info", item.adRecord.link.reportInfo);
        values.put("round", item.adRecord.link.round);
        values.put("downloader_type", item.adRecord.downloaderType);
        values.put("installer_type", item.adRecord.installerType);

        String message = "app prompt insert item to db" + item;

        // With CONFLICT_REPLACE, an insert that collides with an existing row on a unique or
        // primary key deletes that row and writes this one instead of failing.
        db.insertWithOnConflict("apk_entry", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
