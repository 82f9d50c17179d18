/*
 * Room access to the level_star table. REPLACE inserts keep one row per level_index, so saving a
 * level's stars again overwrites the earlier count. queryAll returns every stored level.
 */
package com.daltedex.module_idiomhero.crosswords.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface LevelStarDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LevelStartEntity entity);

    @Query("SELECT * FROM level_star")
    List<LevelStartEntity> queryAll();

    /**
     * Null when the level has no row.
     */
    @Query("SELECT * FROM level_star WHERE level_index = :levelIndex")
    LevelStartEntity findByLevelIndex(int levelIndex);
}
