package com.daltedex.module_idiomhero.crosswords.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The game's local database: stars per level and the reward log. Room refuses queries on the
 * main thread, so callers run them on ExecutorServiceManager.
 */
@Database(entities = {LevelStartEntity.class, PrizeLogEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DB_NAME = "idiom_hero.db";
    private static volatile AppDatabase sInstance;

    public static AppDatabase getInstance() {
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(BaseUtil.getAppContext(), AppDatabase.class, DB_NAME).build();
                }
            }
        }
        return sInstance;
    }

    public abstract LevelStarDao levelStarDao();

    public abstract PrizeLogDao prizeLogDao();
}
