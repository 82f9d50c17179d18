package com.daltedex.module_idiomhero.crosswords.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks of the 18-digit resident ID number and the rules read from it: birthday, gender, adult,
 * and the night hours in which minors may not play.
 */
public class IdCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final Pattern ID_PATTERN = Pattern.compile("^[1-9]\\d{16}[0-9Xx]$");
    private static final Pattern NAME_PATTERN = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
    private static final int ADULT_AGE = 18;
    /**
     * Minors may not play from 22:00 to 08:00.
     */
    private static final int LIMIT_START_HOUR = 22;
    private static final int LIMIT_END_HOUR = 8;

    /**
     * A Chinese name of 2 to 15 characters; a middle dot may join its parts.
     */
    public static boolean checkName(String name) {
        return name != null && name.length() >= 2 && name.length() <= 15 && NAME_PATTERN.matcher(name).matches();
    }

    /**
     * 18 characters, a real birthday not in the future, and the right check character.
     */
    public static boolean isIdCard(String idCard) {
        if (idCard == null || !ID_PATTERN.matcher(idCard).matches()) {
            return false;
        }
        Date birthday = parseBirthday(idCard.substring(6, 14));
        if (birthday == null || birthday.after(new Date())) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == Character.toUpperCase(idCard.charAt(17));
    }

    /**
     * The birthday as yyyyMMdd, or an empty string when the number is too short.
     */
    public static String getBirthdayByIdCard(String idCard) {
        if (idCard == null || idCard.length() < 14) {
            return "";
        }
        return idCard.substring(6, 14);
    }

    /**
     * "男" when the 17th digit is odd, "女" when it is even, empty when there is none.
     */
    public static String getGenderByIdCard(String idCard) {
        if (idCard == null || idCard.length() < 17 || !Character.isDigit(idCard.charAt(16))) {
            return "";
        }
        return (idCard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }

    /**
     * True from the 18th birthday on. A birthday that does not parse is not an adult's.
     */
    public static boolean isAdult(String birthday) {
        Date date = parseBirthday(birthday);
        if (date == null) {
            return false;
        }
        Calendar adultDay = Calendar.getInstance();
        adultDay.setTime(date);
        adultDay.add(Calendar.YEAR, ADULT_AGE);
        return !adultDay.after(Calendar.getInstance());
    }

    /**
     * True in the night hours in which minors may not play.
     */
    public static boolean isLimitTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= LIMIT_START_HOUR || hour < LIMIT_END_HOUR;
    }

    private static Date parseBirthday(String birthday) {
        if (birthday == null || birthday.length() != 8) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(birthday);
        } catch (ParseException e) {
            return null;
        }
    }
}
