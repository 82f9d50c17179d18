package com.daltedex.module_idiomhero.benefit.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sign-in strip's state: days signed, whether today is signed, today's rewards, and the days
 * whose reward is doubled.
 */
public class SignResult {
    /** Days 7 and 14 of the 14-day strip give two prizes. */
    private static final List<Integer> DOUBLE_DAYS = Arrays.asList(7, 14);

    public int signin;
    public boolean isTodaySign;
    public List<BenefitRewardPrize> rewardList = new ArrayList<>();
    public List<Integer> rewardDoubleDays = DOUBLE_DAYS;

    public static SignResult generate(int signCount, boolean todayDone) {
        SignResult result = new SignResult();
        result.signin = signCount;
        result.isTodaySign = todayDone;
        return result;
    }
}
