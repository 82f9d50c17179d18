/*
 * Room access to prize_log. A level counts as rewarded once a row with its index exists, and
 * REPLACE makes inserting the same level again harmless.
 */
package com.daltedex.module_idiomhero.crosswords.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

@Dao
public interface PrizeLogDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PrizeLogEntity entity);

    /**
     * Null when no reward was logged for the level.
     */
    @Query("SELECT * FROM prize_log WHERE level_index = :levelIndex")
    PrizeLogEntity findByIndex(int levelIndex);
}
