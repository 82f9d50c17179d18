/*
 * Gathers, in one class, the string keys, value names and path names that the rest of the module
 * shares, so that callers all use the same spelling for each. Almost every member is a string
 * literal. The exceptions are MATRIX_PATH and MATRIX_PATH_GUESS, which are built at class
 * initialization from a path that ManifestMetaInfoUtil reads using the application context.
 * Related keys are grouped under short comment headings, and three static nested classes hold
 * further groups. The fields in CHECKIN_KEYS, unlike all the others, are not final.
 */
package com.daltedex.module_idiomhero.common;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_idiomhero.utils.ManifestMetaInfoUtil;

/**
 * Every literal-valued static final String here is a compile-time constant, so javac copies its
 * text into each class that uses it. Changing a value therefore reaches a caller only after that
 * caller is recompiled, and such reads never trigger this class's static initializer.
 */
public class StatConstants {
    //用户当前拥有智慧塔数量
    public static final String KEY_PET_AMOUNT = "key_pet_amount";

    //OPTI
    public static final String KEY_WULIN_OPTI = "event";

    //landing page / home page
    public static final String KEY_SHOW_HOME = "key_show_home";
    /**
     * The string value, not the constant name, is what callers pass along, so renaming a constant
     * is harmless while editing its literal changes the identifier itself.
     */
    public static final String KEY_CLICK_GET_UP_TIMES = "key_click_get_up_times";
    public static final String KEY_CLICK_SELECT_LEVEL_TIMES = "key_click_select_level_times";
    public static final String KEY_SHOW_MORE_CLICK = "key_show_more_click";
    public static final String KEY_CLICK_MY_PETS= "key_click_my_pets";
    public static final String KEY_CLICK_BACK_TO_TOP = "key_click_back_to_top";
    public static final String KEY_SHOW_BACK_TO_TOP = "key_show_back_to_top";
    public static final String KEY_CLICK_TREASURE_BOX = "key_click_treasure_box";
    /**
     * This value is in upper case while its neighbours are lower case, and Java string equality is
     * case-sensitive, so "KEY_CLICK_FREE_GET" never equals "key_click_free_get".
     */
    public static final String KEY_CLICK_FREE_GET = "KEY_CLICK_FREE_GET";
    public static final String KEY_SHOW_LOTTERY_ENTRY = "key_show_lottery_entry";
    public static final String KEY_CLICK_JIANGHUTOUXIAN = "key_click_jianghutouxian";
    public static final String KEY_CLICK_JIANGHUTOUXIAN_X = "key_click_jianghutouxian_x";
    public static final String KEY_CLICK_SETTING = "key_click_setting";
    public static final String KEY_ENTER_NEW_HOME = "key_enter_new_home";
    public static final String KEY_CLICK_ADDHPDIALOG_SHOW_TIMES = "key_click_addhpdialog_show_times";
    public static final String KEY_CLICK_ADDHPDIALOG_CLOSE_TIMES = "key_click_addhpdialog_close_times";
    public static final String KEY_CLICK_GAINTICKET_TIMES = "key_click_gainticket_times";
    public static final String KEY_CLICK_HOME_ATCHALLENGE = "key_click_home_atchallenge";
    public static final String KEY_CLICK_HOME_ATDONE = "key_click_home_atdone";
    public static final String KEY_CLICK_NEXT_ATDONE = "key_click_next_atdone";
    /**
     * This is another upper-case value inside a lower-case block; keep the exact case when
     * matching recorded strings against it.
     */
    public static final String KEY_CLICK_HOME_WULIN_GO = "KEY_CLICK_HOME_WULIN_GO";
    public static final String KEY_PETS_BUTTON_SHOW_TIME = "key_pets_button_show_time";
    public static final String KEY_ERROR_DIALOG_SHOW = "key_error_dialog_show";
    public static final String KEY_ERROR_DIALOG_RECONN_CLICK = "key_error_dialog_reconn_click";
    public static final String KEY_ERROR_DIALOG_CANCEL_CLICK = "key_error_dialog_cancel_click";
    public static final String KEY_SHOW_TOAST = "key_show_toast";
    public static final String KEY_CHALLENGE_SUCCESS = "key_challenge_success";
    public static final String KEY_CHANCE_DIALOG_DISPLAY = "key_chance_dialog_display";
    public static final String KEY_CHANCE_ADD_BY_VIDEO_CLK = "key_chance_add_by_video_clk";
    public static final String KEY_CHANCE_ADD_BY_COIN_CLK = "key_chance_add_by_coin_clk";
    public static final String KEY_CHANCE_DIALOG_CLOSE_CLK = "key_chance_dialog_close_clk";
    public static final String KEY_COIN_ICON_CLICK = "key_coin_icon_click";
    /**
     * The literal ends in "_clk" although the constant name does not, so search for the value, not
     * the name, when tracing it in recorded data.
     */
    public static final String KEY_FEATURE_UNLOCK_BY_COIN = "key_feature_unlock_by_coin_clk";
    public static final String KEY_GUESS_UNLOCK_AD_SHOW = "key_guess_unlock_ad_show";
    public static final String KEY_GUESS_UNLOCK_CLOSE_CLICK = "key_guess_unlock_close_click";
    /**
     * The three *_UNLOCK_GAME_CLICK constants in this block have values that stop at "_game" with
     * no "_click", so the name and the stored string differ.
     */
    public static final String KEY_GUESS_UNLOCK_GAME_CLICK = "key_guess_unlock_game";
    public static final String KEY_GUESS_UNLOCK_SHOW = "key_guess_unlock_show";
    public static final String KEY_WULIN_UNLOCK_AD_SHOW = "key_wulin_unlock_ad_show";
    public static final String KEY_WULIN_UNLOCK_CLOSE_CLICK = "key_wulin_unlock_close_click";
    public static final String KEY_WULIN_UNLOCK_GAME_CLICK = "key_wulin_unlock_game";
    public static final String KEY_WULIN_UNLOCK_SHOW = "key_wulin_unlock_show";
    public static final String KEY_PET_UNLOCK_AD_SHOW = "key_pet_unlock_ad_show";
    public static final String KEY_PET_UNLOCK_CLOSE_CLICK = "key_pet_unlock_close_click";
    public static final String KEY_PET_UNLOCK_GAME_CLICK = "key_pet_unlock_game";
    public static final String KEY_PET_UNLOCK_SHOW = "key_pet_unlock_show";
    public static final String KEY_MOST_COMBO_COUNT = "key_most_combo_count";
    public static final String KEY_STAGE_CLICK = "key_stage_click";

    //任务
    public static final String KEY_CLICK_TASK_LEVEL5_GO = "KEY_CLICK_TASK_LEVEL5_GO";
    /**
     * Throughout this task block each value repeats its constant name letter for letter, so a
     * search for either finds both.
     */
    public static final String KEY_CLICK_TASK_LEVEL5_PROGRESS = "KEY_CLICK_TASK_LEVEL5_PROGRESS";
    public static final String KEY_CLICK_TASK_LEVEL29_GO = "KEY_CLICK_TASK_LEVEL29_GO";
    public static final String KEY_CLICK_TASK_LEVEL29_PROGRESS = "KEY_CLICK_TASK_LEVEL29_PROGRESS";
    public static final String KEY_CLICK_TASK_LEVEL39_GO = "KEY_CLICK_TASK_LEVEL39_GO";
    public static final String KEY_CLICK_TASK_LEVEL39_PROGRESS = "KEY_CLICK_TASK_LEVEL39_PROGRESS";
    public static final String KEY_CLICK_TASK_STAR30_GO = "KEY_CLICK_TASK_STAR30_GO";
    public static final String KEY_CLICK_TASK_STAR30_PROGRESS = "KEY_CLICK_TASK_STAR30_PROGRESS";
    public static final String KEY_CLICK_TASK_STAR45_GO = "KEY_CLICK_TASK_STAR45_GO";
    public static final String KEY_CLICK_TASK_STAR45_PROGRESS = "KEY_CLICK_TASK_STAR45_PROGRESS";
    public static final String KEY_CLICK_TASK_STAR99_GO = "KEY_CLICK_TASK_STAR99_GO";
    public static final String KEY_CLICK_TASK_STAR99_PROGRESS = "KEY_CLICK_TASK_STAR99_PROGRESS";
    public static final String KEY_CLICK_TASK_WULIN_GO = "KEY_CLICK_TASK_WULIN_GO";
    public static final String KEY_CLICK_TASK_WULIN_PROGRESS = "KEY_CLICK_TASK_WULIN_PROGRESS";
    public static final String KEY_CLICK_WATCH_VIDEO_GO = "KEY_CLICK_WATCH_VIDEO_GO";

    //Wulin
    public static final String KEY_SHOW_GAME_PAGE = "key_show_game_page";
    /**
     * KEY_SHOW_GAME_PAGE above and this key are distinct strings, so counts recorded under one
     * never appear under the other.
     */
    public static final String KEY_WULIN_PAGE_SHOW = "key_wulin_page_show";
    /**
     * From here to KEY_WULIN_WIN the values are upper case and identical to the constant names.
     */
    public static final String KEY_WULIN_TIMEUP_DIALOG_SHOW = "KEY_WULIN_TIMEUP_DIALOG_SHOW";
    public static final String KEY_WULIN_TIMEUP_DIALOG_REDO = "KEY_WULIN_TIMEUP_DIALOG_REDO";
    public static final String KEY_WULIN_TIMEUP_DIALOG_CLOSE = "KEY_WULIN_TIMEUP_DIALOG_CLOSE";
    public static final String KEY_WULIN_CONGRATS_DIALOG_SHOW = "KEY_WULIN_CONGRATS_DIALOG_SHOW";
    public static final String KEY_WULIN_CONGRATS_DIALOG_DOUBLE = "KEY_WULIN_CONGRATS_DIALOG_DOUBLE";
    public static final String KEY_WULIN_CONGRATS_DIALOG_COLLECT = "KEY_WULIN_CONGRATS_DIALOG_COLLECT";
    public static final String KEY_WULIN_KILLED_DIALOG_SHOW = "KEY_WULIN_KILLED_DIALOG_SHOW";
    public static final String KEY_WULIN_KILLED_DIALOG_CONTINUE = "KEY_WULIN_KILLED_DIALOG_CONTINUE";
    public static final String KEY_WULIN_KILLED_DIALOG_CLOSE = "KEY_WULIN_KILLED_DIALOG_CLOSE";
    public static final String KEY_WULIN_MAX_RIGHT_ANSWER = "KEY_WULIN_MAX_RIGHT_ANSWER";
    public static final String KEY_WULIN_ANSWER_WRONG = "KEY_WULIN_ANSWER_WRONG";
    public static final String KEY_WULIN_TIMEUP = "KEY_WULIN_TIMEUP";
    public static final String KEY_WULIN_WIN = "KEY_WULIN_WIN";

    /**
     * These two values spell "rewrd" while the constant names spell REWARD; a lookup by the
     * literal "key_wulin_reward_prepare_show" will not match them.
     */
    public static final String KEY_WULIN_REWARD_PREPARE_SHOW = "key_wulin_rewrd_prepare_show";
    public static final String KEY_WULIN_REWARD_PREPARE_CLICK = "key_wulin_rewrd_prepare_click";
    public static final String KEY_WULIN_REWARD_DIALOG_SHOW = "key_wulin_reward_dialog_show";
    public static final String KEY_WULIN_REWARD_DIALOG_START_CLICK = "key_wulin_reward_dialog_start_click";

    // VALUE_KEY OF 武林大会
    public static final String VALUE_WULIN_CHANCE_DIALOG = "value_wulin_chance_dialog";
    /**
     * The VALUE_ strings form a separate set from the KEY_ strings. For example,
     * VALUE_WULIN_TIMEUP_DIALOG_SHOW and KEY_WULIN_TIMEUP_DIALOG_SHOW differ in both prefix and
     * case, so neither can stand in for the other.
     */
    public static final String VALUE_WULIN_CHANCE_DIALOG_GET_CLICK = "value_wulin_chance_dialog_get_click";
    public static final String VALUE_WULIN_CHANCE_DIALOG_CLOSE = "value_wulin_chance_dialog_close";

    /**
     * The time-up trio uses "restart" where the matching key above uses "REDO", so mapping between
     * the two families has to be written out case by case rather than derived from the words.
     */
    public static final String VALUE_WULIN_TIMEUP_DIALOG_SHOW = "value_wulin_timeup_dialog_show";
    public static final String VALUE_WULIN_TIMEUP_DIALOG_CLOSE = "value_wulin_timeup_dialog_close";
    public static final String VALUE_WULIN_TIMEUP_DIALOG_RESTART = "value_wulin_timeup_dialog_restart";

    /**
     * Values in this trio say "kill" while the related keys say "KILLED", which is another place
     * where a name-based mapping would miss.
     */
    public static final String VALUE_WULIN_KILL_DIALOG_SHOW = "value_wulin_kill_dialog_show";
    public static final String VALUE_WULIN_KILL_DIALOG_CLOSE = "value_wulin_kill_dialog_close";
    public static final String VALUE_WULIN_KILL_DIALOG_RESTART = "value_wulin_kill_dialog_restart";

    /**
     * The finish and done keys are separate strings, and the two guess_done entries below drop the
     * "key_" prefix used by most of the class.
     */
    public static final String KEY_SHOW_FINISH = "key_show_finish";
    public static final String KEY_SHOW_DONE = "key_show_done";
    public static final String GUESS_DONE_CLICK_AGAIN = "guess_done_click_again";
    public static final String GUESS_DONE_CLICK_HOME = "guess_done_click_home";

    /**
     * The literal uses "pager" exactly as written; match on that spelling.
     */
    public static final String CLICK_ENTER_GUESS_PAGER = "click_enter_guess_pager";
    //结果页
    public static final String GUESS_DONE_RESULT = "guess_done_result";
    public static final String GUESS_DONE_NO_CHANCE = "guess_done_no_chance";

    //宝箱
    public static final String KEY_TREASURE_BOX_DIALOG_SHOW = "key_treasure_box_dialog_show";
    /**
     * The two click keys for the box dialog share the "key_treasure_box_dialog_" stem with the
     * show key, so a prefix match on that stem picks up all three.
     */
    public static final String KEY_TREASURE_BOX_DIALOG_CLICK_AD = "key_treasure_box_dialog_click_ad";
    public static final String KEY_TREASURE_BOX_DIALOG_CLICK_CANCEL = "key_treasure_box_dialog_click_cancel";

    /**
     * This field is not a compile-time constant: it is computed once, when StatConstants is first
     * initialized, from whatever BaseUtil.getAppContext() returns at that moment, and it keeps
     * that result for the life of the class. Reading it is what triggers the initializer, unlike
     * reading the literal fields.
     */
    public static final String MATRIX_PATH = ManifestMetaInfoUtil.getStatPath(BaseUtil.getAppContext());
    /**
     * This calls getStatPath a second time rather than reusing MATRIX_PATH, then appends "_guess".
     * If the manifest path were "p", this field would hold "p_guess".
     */
    public static final String MATRIX_PATH_GUESS = ManifestMetaInfoUtil.getStatPath(BaseUtil.getAppContext()) + "_guess";

    /**
     * The value starts with "click_15s", so the digits are part of the identifier itself and are
     * not a parameter.
     */
    public static final String CLICK_CHANGE_IDIOM_BUTTON = "click_change_idiom_button";
    public static final String CLICK_15S_TIME_BUTTON = "click_15s_time_button";
    public static final String CLICK_REMIND_BUTTON = "click_remind_button";
    public static final String CLICK_PASS_GUESS = "click_pass_guess";
    public static final String CLICK_BACK_BTN = "click_back_btn";

    public static final String CURRENT_PRIZE_COUNT = "current_prize_count";
    /**
     * The constant name mixes "Cl" in ClOSE, but the value is all lower case. Refer to it by the
     * name exactly as it is spelled, or the code will not compile.
     */
    public static final String PRIZE_DIALOG_ClOSE = "prize_dialog_close";

    public static final String SHOW_ALIVE_DIALOG = "show_alive_dialog";
    public static final String CLICK_ALIVE_BTN = "click_alive_btn";
    public static final String CLICK_ALIVE_CLOSE_BTN = "click_alive_close_btn";
    /**
     * The prize and lottery dialog entries here carry no "key_" prefix, unlike the KEY_ constants
     * around them.
     */
    public static final String PRIZE_DIALOG_SHOW = "prize_dialog_show";
    public static final String LOTTERY_DIALOG_SHOW = "lottery_dialog_show";
    public static final String LOTTERY_DIALOG_CLOSE = "lottery_dialog_close";

    public static final String SHOW_GAIN_CHANCE_DIALOG = "show_gain_chance_dialog";
    /**
     * This is a single fixed string; nothing in this class appends a level number to it.
     */
    public static final String SHOW_EVERY_LEVEL = "show_every_level";

    /**
     * TIP_DIALOG_CLOSE and TIP_DIALOG_SHOW are declared out of the usual show-then-close order,
     * which has no effect on their values.
     */
    public static final String TIP_DIALOG_CLOSE = "tip_dialog_close";

    public static final String TIP_DIALOG_SHOW = "tip_dialog_show";

    /**
     * The pet dialog show, close and unlock keys share the "key_petdialog_" stem, so a prefix
     * match on it covers all three.
     */
    public static final String KEY_PETDIALOG_SHOW = "key_petdialog_show";
    public static final String KEY_PETDIALOG_CLOSE_CLICK = "key_petdialog_close_click";
    public static final String KEY_PETDIALOG_UNLOCK_CLICK = "key_petdialog_unlock_click";

    //智慧塔任务
    public static final String KEY_CLICK_PETS_ENTRY = "key_click_pets_entry";
    /**
     * The value has an underscore, as in "pet_list", that the constant name lacks, so
     * "key_petlist_page" does not match it.
     */
    public static final String KEY_PETLIST_PAGE = "key_pet_list_page";
    public static final String KEY_PETLIST_BACK_CLICK = "key_petlist_back_click";
    public static final String KEY_PETLIST_UNLOCKBTN_CLICK = "key_petlist_unlockbtn_click";
    public static final String KEY_PETLIST_ITEM_CLICK = "key_petlist_item_click";
    /**
     * The value reads "usercurrent" with no separator, and it is a different string from
     * KEY_PET_AMOUNT at the top, even though both constants name a pet count.
     */
    public static final String KEY_USER_CURRENT_PETSCOUNT = "key_usercurrent_petscount";
    public static final String KEY_CLICK_PET_BELOW = "key_click_pet_below";
    public static final String KEY_CLICK_PET_CLOSE = "key_click_pet_close";

    public static final String SHOW_PET_INFO = "show_pet_info";

    public static final String KEY_CLICK_BUY_PET = "key_click_buy_pet";

    public static final String KEY_CLICK_DIALOG_TARGET_START_GAME = "key_click_dialog_target_start_game";

    /**
     * The value holds the same word that the name does, in lower case; leave it as written when
     * comparing.
     */
    public static final String KEY_CLICK_QUDATI = "key_click_qudati";
    public static final String KEY_PRESENTER_ICON_CLICK = "key_presenter_icon_click";

    public static final String KEY_CLICK_HINT_PROP_AD = "key_click_hint_prop_ad";

    //电话号码标志
    public static final String PATH_NUMBER = "idiomhero_phonenumber";

    /**
     * This key and KEY_CLICK_DIALOG_TARGET_START_GAME above share the "dialog_target" wording but
     * are unrelated literals.
     */
    public static final String KEY_DIALOG_TARGET_SHOW = "key_dialog_target_show";

    /**
     * The sound and music switch keys differ only in one word, so a match on the shared
     * "key_click_" prefix would also catch many other keys.
     */
    public static final String KEY_CLICK_SOUND_SWITCH = "key_click_sound_switch";
    public static final String KEY_CLICK_MUSIC_SWITCH = "key_click_music_switch";

    public static final String KEY_CLICK_HINT_PROP_USE = "key_click_hint_prop_use";

    /* stat for lottery */
    public static final String LOTTERY_DIALOG_VIP = "lottery_dialog_vip";
    /**
     * The VIP and normal dialog values differ only in their last word, so the two variants can be
     * told apart by suffix.
     */
    public static final String LOTTERY_DIALOG_NORMAL = "lottery_dialog_normal";
    public static final String LOTTERY_LUCKPAN_SHOW_VIDEO = "lottery_luckpan_show_video";
    public static final String LOTTERY_ACTIVITY_SHOW = "lottery_activity_show";
    public static final String LOTTERY_ACTIVITY_DRAW = "lottery_activity_draw";
    /**
     * The value ends in "exchange" without "_click", unlike the constant name.
     */
    public static final String LOTTERY_ACTIVITY_EXCHANGE_CLICK = "lottery_activity_exchange";

    /* 粘性访问展示 */
    public static final String LOTTERY_ACCESS_DIALOG_SHOW = "lottery_access_dialog_show";
    /**
     * The access dialog keys use the "lottery_" prefix with no "key_", as do the other lottery
     * strings in this block.
     */
    public static final String LOTTERY_ACCESS_DIALOG_CLICK = "lottery_access_dialog_click";
    public static final String LOTTERY_ACCESS_DIALOG_CLOSE = "lottery_access_dialog_close";
    public static final String LOTTERY_HOME_ACCESS_CLICK = "lottery_home_access_click";
    public static final String LOTTERY_ACTIVITY_RULE = "lottery_activity_rule";
    /**
     * Despite the KEY_ prefix on its name, the value starts with "lottery_", so a search for
     * "key_lottery" will not find it.
     */
    public static final String KEY_LOTTERY_SIGN_DIALOG_SHOW = "lottery_sign_dialog_show";
    public static final String KEY_PRESENTER_DIALOG_SHOW = "key_presenter_dialog_show";
    public static final String KEY_PRESENTER_DIALOG_CLOSE = "key_presenter_dialog_close";
    public static final String KEY_PRESENTER_DIALOG_ACTION = "key_presenter_dialog_action";

    public static final String KEY_BENEFIT_ENTRANCE_DIALOG_SHOW = "key_benefit_entrance_dialog_show";
    public static final String KEY_BENEFIT_ENTRANCE_DIALOG_CLICK = "key_benefit_entrance_dialog_click";
    public static final String KEY_BENEFIT_ENTRANCE_DIALOG_CLOSE = "key_benefit_entrance_dialog_close";
    /**
     * PATH_ constants name paths rather than keys. PATH_BENEFIT and PATH_BENEFIT_MAP are separate
     * strings with a shared stem.
     */
    public static final String PATH_BENEFIT = "path_benefit_center";
    public static final String PATH_BENEFIT_MAP = "path_benefit_map";
    public static final String KEY_BENEFIT_ICON_SHOW = "key_benefit_icon_show";
    public static final String KEY_BENEFIT_ICON_CLICK = "key_benefit_icon_click";
    public static final String KEY_BENEFIT_HISTORY_SHOW = "key_benefit_history_show";

    /**
     * This is a fixed literal, unlike MATRIX_PATH, so it does not depend on the application
     * context.
     */
    public static final String PATH_CHECKIN = "path_checkin";

    /**
     * The value is "idiomhero_lottery" although the name says RED_PACKET; callers depend on the
     * literal, not on the name.
     */
    public static final String PATH_RED_PACKET = "idiomhero_lottery";
    public static final String PATH_RED_STYLE = "idiomhero_redstyle";


    /**
     * As a static nested class, ZERO_KEYS is reached as StatConstants.ZERO_KEYS.NAME, and
     * initializing it does not initialize StatConstants, so it never runs the MATRIX_PATH lookup.
     */
    public static final class ZERO_KEYS {
        public static final String KEY_ZERO_LOTTERY_DIALOG_SHOW = "key_zero_lottery_dialog_show";
        public static final String KEY_ZERO_LOTTERY_DIALOG_CLOSE_CLK = "key_zero_lottery_dialog_close_clk";
        public static final String KEY_ZERO_LOTTERY_DIALOG_BTN_CLK = "key_zero_lottery_dialog_btn_clk";
        public static final String KEY_ZERO_LOTTERY_ICON_SHOW = "key_zero_lottery_icon_show";
        public static final String KEY_ZERO_LOTTERY_ICON_CLK = "key_zero_lottery_icon_clk";
        public static final String KEY_GAME_DONE_ZERO_LOTTERY_ICON_SHOW = "key_game_done_zero_lottery_icon_show";
        public static final String KEY_GAME_DONE_ZERO_LOTTERY_ICON_CLK = "key_game_done_zero_lottery_icon_clk";
        public static final String KEY_ZERO_LOTTERY_GUIDE_ONE_SHOW = "key_zero_lottery_guide_one_show";
        /**
         * The select entry that follows is the only value in ZERO_KEYS ending in an underscore, so
         * that a suffix can be appended to it. For example, appending "2" gives
         * "key_zero_lottery_guide_select_2".
         */
        public static final String KEY_ZERO_LOTTERY_GUIDE_TWO_SHOW = "key_zero_lottery_guide_two_show";
        // 前缀，后接选项
        public static final String KEY_ZERO_LOTTERY_GUIDE_SELECT_CLK = "key_zero_lottery_guide_select_";
        /**
         * This is a complete key, not a prefix, even though it follows the select prefix.
         */
        public static final String KEY_ZERO_LOTTERY_GUIDE_GO_TASK_CLK = "key_zero_lottery_guide_go_task_clk";
    }

    /**
     * Reach this group as StatConstants.REDSYTLE, using that spelling exactly as declared.
     */
    public static final class REDSYTLE {
        /**
         * The three numbered get keys differ only in their digit, so "key_red_dialog_" + n +
         * "_get" yields one of them for n equal to 1, 2 or 3.
         */
        public static final String KEY_RED_DIALOG_1_GET = "key_red_dialog_1_get";
        public static final String KEY_RED_DIALOG_2_GET = "key_red_dialog_2_get";
        public static final String KEY_RED_DIALOG_3_GET = "key_red_dialog_3_get";
        public static final String KEY_RED_DIALOG_LOTTERY = "key_red_dialog_lottery";
        public static final String KEY_RED_DIALOG_CLOSE = "key_red_dialog_close";
        public static final String KEY_RED_DIALOG_SHOW = "key_red_dialog_show";
        public static final String KEY_RED_DIALOG_DOUBLE = "key_red_dialog_double";
    }

    /**
     * Both PATH_HUNDRED_LOTTERY and PATH_HUNDRED_AND_IPHONE hold the same literal, so either name
     * sends data to one path. Editing one value without the other would split that path in two.
     */
    public static final String PATH_HUNDRED_LOTTERY = "path_idiomhero_iPhoneand100rmb";
    public static final String PATH_HUNDRED_AND_IPHONE = "path_idiomhero_iPhoneand100rmb";

    /**
     * 防沉迷
     */
    public static final String PATH_FANGCHENMI = "path_fangchenmi";
    /**
     * 额外赠送弹框
     */
    //点击返回
    public static final String CLICK_EXTRA_TICKET_BACK_PRESS = "CLICK_EXTRA_TICKET_BACK_PRESS";
    //弹出弹框
    public static final String SHOW_EXTRA_TICKET_DIALOG = "SHOW_EXTRA_TICKET_DIALOG";
    //（双倍）
    public static final String SHOW_EXTRA_TICKET_DOUBLE_DIALOG = "SHOW_EXTRA_TICKET_DOUBLE_DIALOG";
    //点击取消
    public static final String CLICK_EXTRA_TICKET_CANCEL = "CLICK_EXTRA_TICKET_CANCEL";
    //点击看视频（双倍）
     public static final String CLICK_EXTRA_TICKET_DOUBLE_WATCHAD = "CLICK_EXTRA_TICKET_DOUBLE_WATCHAD";
     //点击看视频
    public static final String CLICK_EXTRA_TICKET_WATCHAD = "CLICK_EXTRA_TICKET_WATCHAD";
    //关闭并领取（双倍）
    public static final String CLICK_EXTRA_TICKET_DOUBLE_FINISH = "CLICK_EXTRA_TICKET_DOUBLE_FINISH";

    // 皮肤相关的统计
     //皮肤
    public static final String SKIN_PATH = "idiomsword_skin";
    //key，显示 SkinChangeDialog
     public static final String SKIN_SHOW_CHANGE_DIALOG = "SKIN_SHOW_CHANGE_DIALOG";
     //key，显示 UnlockDialog
     public static final String SKIN_UNLOCK_DIALOG_SHOW = "SKIN_UNLOCK_DIALOG_SHOW";
     //key，UnlockDialog 点击关闭
     public static final String SKIN_UNLOCK_DIALOG_CLOSE_CLICK = "SKIN_UNLOCK_DIALOG_CLOSE_CLICK";
     //key，UnlockDialog 点击允许使用
     public static final String SKIN_UNLOCK_DIALOG_START_CLICK = "SKIN_UNLOCK_DIALOG_START_CLICK";
     // key，UnlockDialog 点击允许使用，并且点击观看视频
     public static final String SKIN_UNLOCK_DIALOG_VIDEO_CLICK = "SKIN_UNLOCK_DIALOG_VIDEO_CLICK";
     //key value，点击游戏页入口
     public static final String SKIN_PLAY_ENTRY_CLICK = "SKIN_PLAY_ENTRY_CLICK";
     //key value，点击主页入口
     public static final String SKIN_HOME_ENTRY_CLICK = "SKIN_HOME_ENTRY_CLICK";
     // SkinChangeDialog 选择标签页
     public static final String SKIN_CHANGE_DIALOG_TAB_CLICK = "SKIN_CHANGE_DIALOG_TAB_CLICK";
     // SkinChangeDialog 标签页展示
     public static final String SKIN_CHANGE_DIALOG_TAB_SHOW = "SKIN_CHANGE_DIALOG_TAB_SHOW";
     // key, SkinChangeDialog 点击图片
     public static final String SKIN_CHANGE_DIALOG_IMAGE_CLICK = "SKIN_CHANGE_DIALOG_IMAGE_CLICK";
     // key, SkinChangeDialog 点击预览
     public static final String SKIN_CHANGE_DIALOG_PREVIEW_CLICK = "SKIN_CHANGE_DIALOG_PREVIEW_CLICK";
     // key, SkinChangeDialog 预览展示
     public static final String SKIN_CHANGE_DIALOG_PREVIEW_SHOW = "SKIN_CHANGE_DIALOG_PREVIEW_SHOW";
     // key, SkinChangeDialog 点击更换且无皮肤可用
     public static final String SKIN_CHANGE_DIALOG_CHANGE_CLICK = "SKIN_CHANGE_DIALOG_CHANGE_CLICK";
     // key, SkinChangeDialog 点击恢复默认
     public static final String SKIN_CHANGE_DIALOG_RECOVER_CLICK = "SKIN_CHANGE_DIALOG_RECOVER_CLICK";
     // key, SkinChangeDialog 点击叉叉
     public static final String SKIN_CHANGE_DIALOG_CLOSE_CLICK = "SKIN_CHANGE_DIALOG_CLOSE_CLICK";
     // key, SkinCoinBuyDialog 金币购买
     public static final String SKIN_COIN_BUY_CLICK = "SKIN_COIN_BUY_CLICK";
    // key, SkinCoinBuyDialog 金币购买成功
    public static final String SKIN_COIN_BUY_SUCCESS = "SKIN_COIN_BUY_SUCCESS";

    /**
     * PATH_IDIOMSWORD_WULIN and PATH_WULIN hold identical strings, so they are interchangeable
     * until one of them is edited.
     */
    public static final String PATH_IDIOMSWORD_WULIN = "path_idiomsword_wulin";
    public static final String PATH_WULIN = "path_idiomsword_wulin";

    /**
     * Unlike MATRIX_PATH, this MATRIX_ field is a plain literal and is not read from the manifest.
     */
    public static final String MATRIX_PATH_COIN = "path_idiomsword_yuanbao";

    /**
     * This is the zero-lottery path; the keys in ZERO_KEYS are separate strings and do not include
     * it.
     */
    public static final String PATH_ZERO_LOTTERY = "path_zero_lottery";
    // 成语进度达成弹框展示的统计上传
    public static final String IDIOM_SUCCESS_MAGIC_PIECE_PREFIX = "hero_success_magic_piece_prefix";

    /**
     * This is a fixed path literal that is independent of the manifest-derived paths.
     */
    public static final String PATH_UNLOCK = "path_idiomsword_unlockicon";

    /**
     * These fields are static but not final, so they are not compile-time constants. They are read
     * at run time, any code may reassign them, and they cannot serve as case labels in a switch.
     */
    public static final class CHECKIN_KEYS {
        /**
         * An assignment to any field here changes the string that every later reader sees, because
         * the field is shared class-wide.
         */
        public static String KEY_GET_CALENDAR_PERMISSION = "key_get_calendar_permission";
        public static String KEY_OPEN_NOTIFICATION_DIALOG_SHOW = "key_open_notification_dialog_show";
        public static String KEY_OPEN_NOTIFICATION_DIALOG_CLOSE_CLK = "key_open_notification_dialog_close_clk";
        public static String KEY_OPEN_NOTIFICATION_DIALOG_OPEN_CLK = "key_open_notification_dialog_open_clk";
        public static String KEY_NOTIFICATION_CLK = "key_notification_clk";
        public static String KEY_NOTIFICATION_SHOW = "key_notification_show";
        public static String KEY_CHECKIN_BTN_CLK = "key_checkin_btn_clk";
    }
}
