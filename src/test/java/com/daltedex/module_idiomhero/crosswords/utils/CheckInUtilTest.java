/*
 * Runs CheckInUtil's stored check-in record from empty through two days and back to empty. checkIn
 * returns whether the given date string was new. Each new date appends an entry whose index counts
 * from zero, and clearCheckInfo removes the whole record.
 */
package com.daltedex.module_idiomhero.crosswords.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One check-in a day: the same day twice counts once, a new day adds the next index. */
@RunWith(RobolectricTestRunner.class)
public class CheckInUtilTest {

    @Test
    public void oneCheckInPerDay() {
        BaseUtil.init(RuntimeEnvironment.getApplication());
        // On a fresh install there is no record at all: null, not an empty list.
        assertNull(CheckInUtil.getCheckInInfo());

        assertTrue(CheckInUtil.checkIn("2024-05-01"));
        // The same date string a second time returns false and adds no entry.
        assertFalse(CheckInUtil.checkIn("2024-05-01"));
        assertTrue(CheckInUtil.checkIn("2024-05-02"));
        assertEquals(2, CheckInUtil.getCheckInInfo().getcheckin_info().size());
        // The second day's entry carries index 1, so indexes count from zero: 2024-05-01 is 0 and
        // 2024-05-02 is 1.
        assertEquals(1, CheckInUtil.getCheckInInfo().getcheckin_info().get(1).getIndex());

        // After clearing, the record reads as null again, the same as a fresh install.
        CheckInUtil.clearCheckInfo();
        assertNull(CheckInUtil.getCheckInInfo());
    }
}
