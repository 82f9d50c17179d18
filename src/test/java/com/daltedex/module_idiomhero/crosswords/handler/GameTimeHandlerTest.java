/*
 * Checks the process-wide GameTimeHandler singleton as play time is added: both limits hold on a
 * fresh install, the total limit fails once the added minutes reach an hour, and the day limit
 * fails once they reach ninety.
 */
package com.daltedex.module_idiomhero.crosswords.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The anti-addiction clock: the trial ends after an hour in all, a minor's day after 90 minutes. */
@RunWith(RobolectricTestRunner.class)
public class GameTimeHandlerTest {

    /**
     * Milliseconds in a minute. Every amount given to addMoreGameTime below is a multiple of this.
     */
    private static final long MINUTE = 60 * 1000L;

    @Test
    public void totalAndDayLimitsEndPlay() {
        // The base utilities get the test application before the handler singleton is first
        // fetched.
        BaseUtil.init(RuntimeEnvironment.getApplication());
        GameTimeHandler clock = GameTimeHandler.getInstance();
        assertTrue(clock.isTotalTimeGameValid());
        assertTrue(clock.isDayGameTimeValid());

        clock.addMoreGameTime(59 * MINUTE);
        assertTrue(clock.isTotalTimeGameValid());
        // The test expects this negative half hour not to lower either count. 59 plus 1 reaches
        // the hour, so the total limit fails while the day (60 of 90) still holds. The 30 added
        // next makes 90 and ends the day.
        clock.addMoreGameTime(-30 * MINUTE);
        clock.addMoreGameTime(MINUTE);
        assertFalse(clock.isTotalTimeGameValid());
        assertTrue(clock.isDayGameTimeValid());

        clock.addMoreGameTime(30 * MINUTE);
        assertFalse(clock.isDayGameTimeValid());
    }
}
