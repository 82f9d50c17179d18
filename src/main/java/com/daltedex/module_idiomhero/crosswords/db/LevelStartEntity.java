package com.daltedex.module_idiomhero.crosswords.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Stars won on one crossword level. One row a level: a later result for the same level replaces
 * the earlier one.
 */
@Entity(tableName = "level_star")
public class LevelStartEntity {

    @PrimaryKey
    @ColumnInfo(name = "level_index")
    private int level_Index;

    @ColumnInfo(name = "star_count")
    private int star_count;

    public int getLevel_Index() {
        return level_Index;
    }

    public void setLevel_Index(int level_Index) {
        this.level_Index = level_Index;
    }

    public int getStar_count() {
        return star_count;
    }

    public void setStar_count(int star_count) {
        this.star_count = star_count;
    }
}
