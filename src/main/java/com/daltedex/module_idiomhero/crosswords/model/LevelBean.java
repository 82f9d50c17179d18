/*
 * Holds one level's index, star count and two boolean flags. The constructor sets them together,
 * and setters can change them afterwards. No setter checks ranges, so a negative index or star
 * count is stored as given.
 */
package com.daltedex.module_idiomhero.crosswords.model;

public class LevelBean {
    private int level_index;
    private int star_count;
    private boolean is_promotion_level;
    private boolean is_unlocked;

    /**
     * This is the only constructor, so every LevelBean starts with all four values supplied by the
     * caller; there is no default state.
     */
    public LevelBean(int level_index, int star_count, boolean is_promotion_level, boolean is_unlocked) {
        this.level_index = level_index;
        this.star_count = star_count;
        this.is_promotion_level = is_promotion_level;
        this.is_unlocked = is_unlocked;
    }

    public int getLevel_index() {
        return level_index;
    }

    public void setLevel_index(int level_index) {
        this.level_index = level_index;
    }

    public int getStar_count() {
        return star_count;
    }

    public void setStar_count(int star_count) {
        this.star_count = star_count;
    }

    public boolean is_promotion_level() {
        return is_promotion_level;
    }

    public void set_promotion_level(boolean is_promotion_level) {
        this.is_promotion_level = is_promotion_level;
    }

    public boolean is_unlocked() {
        return is_unlocked;
    }

    public void set_unlocked(boolean is_unlocked) {
        this.is_unlocked = is_unlocked;
    }

    @Override
    public String toString() {
        // Prints all four fields in declaration order, under their field names.
        return "LevelBean{" +
                "level_index=" + level_index +
                ", star_count=" + star_count +
                ", is_promotion_level=" + is_promotion_level +
                ", is_unlocked=" + is_unlocked +
                '}';
    }
}
