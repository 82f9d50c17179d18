/*
 * Exercises the Room database singleton. LevelStarDao keeps one row per level, so a second insert
 * for level 3 replaces the first. PrizeLogDao records which levels have a logged reward. All work
 * runs on a single-thread executor because Room refuses queries on the main thread by default, and
 * get() carries any assertion failure back to the test.
 */
package com.daltedex.module_idiomhero.crosswords.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

/** Stars per level (a replay replaces the row) and the reward log, off the main thread as Room asks. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void insertAndQuery() throws Exception {
        // BaseUtil is initialised with the application before the first AppDatabase.getInstance
        // call.
        BaseUtil.init(RuntimeEnvironment.getApplication());
        // get() blocks until the task ends; an AssertionError thrown inside comes back wrapped in
        // ExecutionException and fails the test.
        Executors.newSingleThreadExecutor().submit(() -> {
            LevelStarDao stars = AppDatabase.getInstance().levelStarDao();
            stars.insert(entity(3, 1));
            stars.insert(entity(3, 2));
            stars.insert(entity(4, 3));
            // Three inserts leave two rows: level 3's second insert replaced the first, so its
            // star count is 2.
            assertEquals(2, stars.queryAll().size());
            assertEquals(2, stars.findByLevelIndex(3).getStar_count());
            // A level with no row gives null instead of throwing.
            assertNull(stars.findByLevelIndex(5));

            PrizeLogDao prizes = AppDatabase.getInstance().prizeLogDao();
            PrizeLogEntity prize = new PrizeLogEntity();
            prize.setLevel_Index(4);
            prizes.insert(prize);
            assertNotNull(prizes.findByIndex(4));
            assertNull(prizes.findByIndex(3));
            return null;
        }).get();
    }

    private static LevelStartEntity entity(int level, int stars) {
        LevelStartEntity entity = new LevelStartEntity();
        entity.setLevel_Index(level);
        entity.setStar_count(stars);
        return entity;
    }
}
