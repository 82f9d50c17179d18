/*
 * String keys for experiment parameters. The dialog and lottery switches are read under the keys
 * is_test and is_phone.
 */
package com.daltedex.module_idiomhero.common;

public class ExpConstants {

    public static final String KEY_PUZZLE_HOME_INTERVAL = "puzzle_home_interval";
    public static final String KEY_PIXEL_CRITICAL_VIDEO_COUNT = "pixel_critical_video_count";

    public static final String KEY_CAN_SHOW_DIALOG = "is_test";
    public static final String KEY_CAN_SHOW_LOTTERY = "is_phone";

}
