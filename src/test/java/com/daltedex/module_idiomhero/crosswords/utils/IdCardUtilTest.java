/*
 * Feeds IdCardUtil 18-character numbers and checks what it reads from them. The birthday comes
 * from characters 7 to 14 and the gender from the parity of the 17th. The same numbers are also
 * run through the length, checksum and calendar-date checks.
 */
package com.daltedex.module_idiomhero.crosswords.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The real-name checks: checksum, birthday, gender and the adult rule read from the number. */
public class IdCardUtilTest {

    /**
     * Birthday 19800315, and its 17th character is 3, which is odd, so the gender read is male.
     */
    private static final String ADULT = "110105198003151234";
    /**
     * Birthday 20150610, and its 17th character is 4, which is even, so the gender read is female.
     * That birthday makes it a minor.
     */
    private static final String MINOR = "440305201506100043";

    @Test
    public void validNumberGivesBirthdayGenderAndAdult() {
        assertTrue(IdCardUtil.isIdCard(ADULT));
        assertEquals("19800315", IdCardUtil.getBirthdayByIdCard(ADULT));
        assertEquals("男", IdCardUtil.getGenderByIdCard(ADULT));
        assertTrue(IdCardUtil.isAdult(IdCardUtil.getBirthdayByIdCard(ADULT)));
        assertTrue(IdCardUtil.isIdCard(MINOR));
        assertEquals("女", IdCardUtil.getGenderByIdCard(MINOR));
        assertFalse(IdCardUtil.isAdult(IdCardUtil.getBirthdayByIdCard(MINOR)));
        // A birthday string that does not parse gives false rather than an exception.
        assertFalse(IdCardUtil.isAdult("not a date"));
        assertTrue(IdCardUtil.checkName("张三"));
        assertFalse(IdCardUtil.checkName("Zhang"));
    }

    @Test
    public void wrongChecksumOrDateIsRejected() {
        // Only the last (check) character differs from ADULT, so the checksum alone rejects it.
        assertFalse(IdCardUtil.isIdCard("110105198003151235"));
        // Seventeen characters: rejected on length.
        assertFalse(IdCardUtil.isIdCard("11010519800315123"));
        // 31 February, with its checksum right.
        assertFalse(IdCardUtil.isIdCard("110105198002311232"));
    }
}
