/*
 * Shared constants for the benefit feature: prize status codes compared against server prize
 * entries, reward type strings used as request parameters, preference keys, and the rule page
 * link. BenefitCenterActivity uses the prize type, status, time-limit key and rule URL from here.
 */
package com.daltedex.module_idiomhero.benefit;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_idiomhero.R;

public class BenefitConstant {

    /**
     * Status 0 has no label; the activity's luck check counts any status other than
     * STATUS_PRIZE_EXCHANGED_DONE, this one included, as still redeemable.
     */
    public static final int STATUS_PRIZE_ING = 0;
    /** 福利奖品状态：可兑换 */
    public static final int STATUS_PRIZE_WAIT_EXCHANGED = 1;
    /** 福利奖品状态：已兑换 */
    public static final int STATUS_PRIZE_EXCHANGED_DONE = 2;
    /** 福利奖品状态：幸运值 */
    public static final int STATUS_PRIZE_LUCK = 3;
    public static final String REWARD_TYPE_SUPER_CHIP_EXCHANGE = "super_chip_exchange";
    /** 兑换福利奖品 */
    public static final String REWARD_TYPE_LUCK_EXCHANGE = "lucky_exchange_mix_phone";
    public static final String REWARD_TYPE_SIGNIN = "signin_v3_mix_phone";
    public static final String REWARD_TYPE_WULIN = "wulin";
    public static final String REWARD_TYPE_GET_LUCK = "lucky";
    public static final String REWARD_TYPE_FIGHT = "fight";
    public static final String REWARD_TYPE_FIGHT_V2 = "fight_v2";
    public static final String REWARD_TYPE_FIGHT_V3 = "fight_v3_mix_phone";
    public static String REWARD_TYPE_VIEW_AFTER_SIGN = "view_v2_sigin_mix_phone";
    public static final String REWARD_TYPE_VIEW = "view";
    public static final String REWARD_TYPE_VIEW_V2 = "view_v2_mix_phone";
    /** 福利奖品类型*/
    public static final String REWARD_TYPE_SUPER_CHIP_PRIZE = "super_chip_suipian";
    /** 福利奖品类型*/
    public static final String REWARD_TYPE_SUPER_CHIP = "super_chip";
    public static final String REWARD_TYPE_BOOM = "v11_mix_phone";
    public static final String REWARD_TYPE_NEW_BEE_BOOMB = "new_v11_mix_phone";
    public static final String SIGN_SUC_TEXT = "签到成功";
    public static final String SIGN_NEXT_DAY_TEXT = "明天签到可继续领取碎片哦～";

    /**
     * Preference flag the activity sets the first time it shows the time-limit-over toast, so that
     * toast appears only once.
     */
    public static final String KEY_NEW_TIME_LIMIT_OVER_TOAST_SHOW = "key_benefit_ntl_over_toast_has_show";

    public static final int PRIZE_ID_HINT = 10;
    public static final int PRIZE_ID_COIN = 10;

    /**
     * Sent together with REWARD_TYPE_SUPER_CHIP as the parameters of the prize list query.
     */
    public static final String BENEFIT_PRIZE_TYPE = "mix_phone";

    public static String getSigninType(){
        return "signin_v3";
    }
    /**
     * Read from the app's string resources when this class is first initialized, so
     * BaseUtil.getAppContext() must already return a context by then.
     */
    public static final String RULE_URL = BaseUtil.getAppContext().getString(R.string.separate_benefit_rule_link);

    public static final String UPLOAD_USER_INFO_BENEFIT_TYPE= "benefit";

    public static final String UPLOAD_USER_INFO_BENEFIT_ENCRYPT_TYPE= "benefit_encrypt";
    
    public static final String REWARD_TYPE_BOON = "boom";

}
