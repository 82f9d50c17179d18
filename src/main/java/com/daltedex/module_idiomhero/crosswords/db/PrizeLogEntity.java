/*
 * Room entity whose only column, level_index, is also the primary key. The table therefore holds
 * at most one row per level and carries no other data.
 */
package com.daltedex.module_idiomhero.crosswords.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Marks a level whose one-time reward has been handed out.
 */
@Entity(tableName = "prize_log")
public class PrizeLogEntity {

    @PrimaryKey
    @ColumnInfo(name = "level_index")
    private int level_Index;

    public int getLevel_Index() {
        return level_Index;
    }

    public void setLevel_Index(int level_Index) {
        this.level_Index = level_Index;
    }
}
