/*
 * Static entry point through which the idiom module asks its host for the channel, the policy
 * dialog, ads, switches and controller results. The host registers an IdiomCallback with init, and
 * every query reads that static field. With no callback, each query returns a fixed fallback: a
 * null channel, no policy dialog, switches and ads allowed, an ad interval of 3, an empty
 * controller result and not a market channel. The combined checks, such as canShowLottery, need
 * both their named switch and shouldShowAd.
 */
package com.daltedex.module_idiomhero.common;

import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.util.ArrayList;

public class IdiomHeroEntry {

    /**
     * EzParamUtils copies this value once, so setting it again later does not reach that class.
     */
    public static IdiomCallback sInst;

    /** Extra (key and value) that marks a home screen opened from the lottery page. */
    public static final String FROM_LOTTERY = "from_lottery";

    public static void init(IdiomCallback provider){
        // Passing null restores the fallback answers for every query here.
        sInst = provider;
    }

    public static String getChannelCode() {
        if(sInst != null) {
            return sInst.getChannelCode();
        } else {
            return null;
        }
    }

    public static boolean shouldShowPolicyDialog(){
        if(sInst != null) {
            return sInst.shouldShowPolicyDialog();
        }
        return false;
    }

    /**
     * Checks whether the given switch allows showing; an empty name always does.
     */
    public static boolean canShow(String exp){
        // Null and "" both count as empty, so no lookup is made.
        if(TextUtils.isEmpty(exp)) {
            return true;
        }

        if(sInst != null) {
            return sInst.canShow(exp);
        }
        return true;
    }

    public static void launchWebActivity(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (sInst != null) {
            sInst.launchWebView(url);
        }
    }
    public static boolean shouldShowAd(){
        if(sInst != null) {
            return sInst.shouldShowAd();
        }
        return true;
    }

    /**
     * can open lottery_activity
     */
    public static boolean canShowLottery(){
        // Before init, both checks fall back to true, so the lottery is allowed.
        return canShow("idlohero_is_phone") && shouldShowAd();
    }

    /**
     *can open benefit_activity
     */
    public static boolean canShowBenefit(){
        return canShow("benefit_center") && shouldShowAd();
    }

    public static boolean canShowHundred() {
        return canShow("iPhone100rmb_open") && shouldShowAd();
    }

    public static boolean canShowRedPacket(){
        return canShow("redpacket_ad_show_status") && shouldShowAd();
    }

    public static int getCriticalVideoCount(){
        if(sInst != null) {
            return sInst.getFullScAdInterval();
        }
        return 3;
    }

    /**
     * Fixed to false whatever the host's callback says.
     */
    public static boolean canShowZeroLottery() {
        return false;
    }

    public static boolean canShowAuthDialog(){
        return canShow("fangchenmi_open");
    }

    public static int useLimit(){
        // Read straight from preferences, not through the callback. A stored "5" gives 5, while a
        // missing key, "abc" or a null string all give 0.
        String value = PrefUtil.getKeyString("touchlife_controller_experiment_fangchenmi_guest", "0");
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getControllerResult(String param) {
        if(sInst == null) {
            return "";
        }
        return sInst.getControllerResult(param);
    }

    public static boolean isMarketChannel() {
        if (sInst != null) {
            return sInst.isMarketChannel();
        } else {
            return false;
        }
    }


    public static boolean canShowYoungLimit() {
        return canShow("fangchenmi_teen");
    }

    /**
     * 是否开启新100块简单关卡
     */
    public static boolean useNew100EasyLevel() {
        // Fixed to true; the host is never asked.
        return true;
    }


    /**
     * Implemented by the host. The ez methods back EzParamUtils, and the rest back the static
     * queries above.
     */
    public static interface IdiomCallback {
        String getChannelCode();

        boolean shouldShowPolicyDialog();

        boolean canShow(String exp);

        void launchWebView(String url);

        boolean shouldShowAd();

        int getFullScAdInterval();

        String getControllerResult(String param);

        boolean isMarketChannel();

        void ezTrigger(ArrayList<String> symbolList);

        String ezGetValue(String keyName, String defaultValue);
    }
}
