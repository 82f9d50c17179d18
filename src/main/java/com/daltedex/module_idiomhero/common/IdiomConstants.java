/*
 * Shared constants for the idiom module: preference-style keys, relative asset paths for the hero
 * and pet animation bundles, and web addresses. Some fields are read from the application
 * context's string resources and external files directory when the class initialises. That makes
 * BaseUtil's context a precondition for first access to any field that is not a compile-time
 * constant.
 */
package com.daltedex.module_idiomhero.common;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_idiomhero.R;

public class IdiomConstants {
    public static final int DEFAULT_TICKET_COUNTTIME_MIN = 300;
    public static final String SERVER_HOST = "http://api.example/";
    /**
     * These paths are relative, so the code that loads them decides the base directory.
     */
    public static final String HERO_LOTTIE_PATH = "hero/lottie.zip";
    public static final String HERO_LOTTIE_VERSION_PATH = "hero/lottie_version.json";
    public static final String HERO_LOTTIE_JSON_DATA = "hero/lottie_json_data.json";

    public static final String PET_LOTTIE_PATH = "pet/lottie.zip";
    public static final String PET_LOTTIE_VERSION_PATH = "pet/lottie_version.json";
    /**
     * Unlike the hero entry, the pet data file name carries a v2 suffix.
     */
    public static final String PET_LOTTIE_JSON_DATA = "pet/lottie_json_data_v2.json";
    public static final String LOTTERY_SIGNED_IN_LOTTERY_ACTIVITY = "lottery_signed_in_lottery_activity";
    public static final String CHECKIN_INFO = "checkin_info";
    public static final String GLOBAL_IDENTITY_CARD = "global_identity_card";
    public static final String GLOBAL_REAL_NAME = "global_real_name";
    /**
     * Changing a key's string value, and not just the constant's name, makes lookups miss anything
     * written under the old string.
     */
    public static final String GUESS_IDIOM_CHANCE = "GUESS_IDIOM_CHANCE";
    public static final String GUESS_TODAY_DATE = "GUESS_TODAY_DATE";

    public static final String KEY_FIRST_SHOW_TITLE = "KEY_FIRST_SHOW_TITLE";
    public static final String KEY_SHOW_GUIDE_MSG = "KEY_SHOW_GUIDE_MSG";
    public static final String KEY_COIN_REWARD_NUM = "KEY_COIN_REWARD_NUM";
    public static final String KEY_SHOW_LOTTERY_ACCESS = "KEY_SHOW_LOTTERY_ACCESS";

    /**
     * Resolved once at class load, so these addresses do not follow a later configuration or
     * locale change.
     */
    public static final String HUNDRED_LOTTERY_RULE_URL = BaseUtil.getAppContext().getString(R.string.separate_hundred_lottery_rule_link);
    public static final String ZERO_LOTTERY_RULE_URL = BaseUtil.getAppContext().getString(R.string.separate_zero_rule_link);

    public static final String PRIVACY_URL = BaseUtil.getAppContext().getString(R.string.separate_privacy_new_link);
    public static final String USER_POLICY_URL = BaseUtil.getAppContext().getString(R.string.separate_policy_new_link);

    public static final String PLAY_BGM = "PLAY_BGM";
    public static final String PLAY_SHORT = "PLAY_SHORT";

    public static final String SHOW_GUESS_DOT = "SHOW_GUESS_DOT";
    public static final String SHOW_CHANGE_SKIN_TAG = "SHOW_CHANGE_SKIN_TAG";

    /**
     * Despite the KEY_ prefix, this holds a full web address, not a lookup key.
     */
    public static final String KEY_PHONE_WEB_URL = "https://static.example/web/matrix_project/idiom_master/play_rank/index.html";

    public static final int DEFAULT_EXTRA_TICKET_NUMBER = 4;

    public static final String KEY_BENEFIT_TASK_READER = "key_benefit_task_reader";
    public static final String KEY_BENEFIT_ALREADY_PIECE_COUNT = "KEY_BENEFIT_ALREADY_PIECE_COUNT";
    public static final String KEY_BENEFIT_HAS_GET_PIECE = "KEY_BENEFIT_HAS_GET_PIECE";


    //看福利详情页
    public static final String KEY_BENEFIT_DIALOG_READER = "key_benefit_dialog_reader";
    public static final String KEY_BENEFIT_BOOKID_READER = "key_benefit_dialog_bookid_reader";
    public static final String KEY_BENEFIT_DURATION_READER = "key_benefit_dialog_duration_reader";
    public static final String KEY_BENEFIT_DIALOG_ACTION_READER = "key_benefit_dialog_action_reader";

    //看见红包图标
    public static final String KEY_BENEFIT_RED_SHOW_READER = "key_benefit_dialog_red_show_reader";

    //点击关闭红包图标
    public static final String KEY_BENEFIT_RED_CLOSE_READER = "key_benefit_dialog_red_close_reader";

    //点击打开红包入口
    public static final String KEY_BENEFIT_RED_OPEN_READER = "key_benefit_dialog_red_open_reader";

    // 皮肤解锁
    public static final String KEY_SKIN_UNLOCK = "key_skin_unlock";
    public static final String KEY_SHOULD_SHOW_UNLOCK_SKIN = "KEY_SHOULD_SHOW_UNLOCK_SKIN";


    public static final String KEY_FINISHED_LEVEL = "KEY_FINISHED_LEVEL";
    public static final String KEY_FIRST_OPEN = "KEY_FIRST_OPEN";
    public static final String KEY_FIRST_SHAKE = "KEY_FIRST_SHAKE";
    public static final String KEY_FIRST_DONE = "KEY_FIRST_DONE";
    public static final String KEY_FIRST_UPGRADE = "KEY_FIRST_UPGRADE";
    public static final String KEY_FIRST_UNLOCK = "KEY_FIRST_UNLOCK";

    /**
     * Ends with an underscore so that callers can append a suffix and form one key per item.
     */
    public static final String KEY_FAILED_LEVEL_UPLOAD_PREFIX = "key_fail_level_upload_prefix_";

    /**
     * Not final. The path is resolved once at class load: it is the app's external files directory
     * when both the context and that directory are non-null, and otherwise a hard-coded path under
     * shared storage's Android/data.
     */
    public static String EXTERNAL_FILES_DIR = BaseUtil.getAppContext() != null && BaseUtil.getAppContext().getExternalFilesDir(null) != null ? BaseUtil.getAppContext().getExternalFilesDir(null).getAbsolutePath() : "/storage/emulated/0/Android/data/com.game.matrix_idiomsword/files";
    public static final String LOTTERY_SIGN_DAY_FREFIX = "lottery_sign_day_frefix";
}
