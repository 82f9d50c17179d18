package com.daltedex.module_idiomhero.benefit.newtimelimit;

/**
 * One cell of the new-user level grid.
 */
public class LevelModel {
    public int level;
    /** The level's reward has been claimed. */
    public boolean hasFinished;
    /** The level is passed and its reward not yet claimed. */
    public boolean canReward;
    public boolean isDouble;
}
