/*
 * Opens one SQLite database lazily through a single shared instance. getDatabase creates the
 * helper on its first call and returns a writable database. deleteRecords removes apk_entry rows
 * by package name. deleteRecords does nothing until getDatabase has run at least once.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/** The SDK's database, naga_ads.db: the apk_entry table of downloaded APKs. */
public class DatabaseHelper {
    public static final DatabaseHelper instance = new DatabaseHelper();
    public SQLiteOpenHelper openHelper;

    public synchronized SQLiteDatabase getDatabase(Context context) {
        // The synchronized method keeps two threads from building two helpers. The helper holds
        // the application context, not an activity.
        if (openHelper == null) {
            openHelper = new SQLiteOpenHelper(context.getApplicationContext(), "naga_ads.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // pkg_name is the primary key, so the table holds at most one row per package.
                    db.execSQL("CREATE TABLE apk_entry (pkg_name TEXT PRIMARY KEY, file_name TEXT, app_name TEXT,"
                            + " create_time INTEGER, open_app INTEGER, url TEXT, start_tracking TEXT,"
                            + " succeed_tracking TEXT, reqid TEXT, source INTEGER, aid TEXT, pid TEXT, ch TEXT,"
                            + " oaid TEXT, ids TEXT, report_info TEXT, round INTEGER, downloader_type INTEGER,"
                            + " installer_type INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return openHelper.getWritableDatabase();
    }

    /** Deletes the rows of the given packages. */
    public void deleteRecords(List<String> packageNames) {
        // An empty list or a helper not yet created returns early; a null list throws
        // NullPointerException.
        if (openHelper == null || packageNames.isEmpty()) {
            return;
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        for (String packageName : packageNames) {
            // One delete per package. Names with no row delete nothing, and a duplicate name just
            // deletes nothing the second time.
            db.delete("apk_entry", "pkg_name = ?", new String[]{packageName});
        }
    }
}
