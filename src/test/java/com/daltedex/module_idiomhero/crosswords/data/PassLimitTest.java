/*
 * Checks PassLimit's star rule and its Parcelable round trip. A limit built for four idioms has
 * three targets: finishing, a 120-second time, and a combo of 2. setResult records a run, and
 * getStarCount counts the targets that run met.
 */
package com.daltedex.module_idiomhero.crosswords.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A star per target met (finish, time, combo), and the result survives the trip to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class PassLimitTest {

    @Test
    public void starsCountTheTargetsMet() {
        // Four idioms: 120 seconds, a combo of 2.
        PassLimit limit = new PassLimit(3, 4);
        assertEquals("120秒内通关", limit.getLimitString(1));
        assertEquals(0, limit.getStarCount());

        // 200 s is over 120 s and a combo of 1 is under 2, so only target 0, finishing, is met:
        // one star.
        limit.setResult(true, 200 * 1000L, 1);
        assertTrue(limit.isLimitFinish(0));
        assertFalse(limit.isLimitFinish(1));
        assertFalse(limit.isLimitFinish(2));
        assertEquals(1, limit.getStarCount());

        // Exactly 120 s counts as within the limit, and a combo of 2 meets the target, so all
        // three stars.
        limit.setResult(true, 120 * 1000L, 2);
        assertEquals(3, limit.getStarCount());

        Parcel parcel = Parcel.obtain();
        limit.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, because createFromParcel reads from the
        // current position.
        parcel.setDataPosition(0);
        PassLimit read = PassLimit.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(read.isPassed());
        assertEquals(3, read.getStarCount());
        assertEquals(limit.getLimitString(2), read.getLimitString(2));
    }
}
