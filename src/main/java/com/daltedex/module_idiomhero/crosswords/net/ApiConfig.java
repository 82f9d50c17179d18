/*
 * Holds the request paths and one absolute address for the zero-change lottery endpoints as string
 * constants. ApiService passes URL_ZERO_LEVEL_UPLOAD and URL_ZERO_MY_AWARD_LIST into createSign,
 * so the exact text of those two strings becomes part of a hashed request sign.
 */
package com.daltedex.module_idiomhero.crosswords.net;

public class ApiConfig {

    // 获取猜零钱活动首页api
    public static final String URL_ZERO_HOME_LIST = "/yellowpage_v3/matrix_general/idiom_master/zero/home";

    // 获取猜中奖列表api
    public static final String URL_ZERO_AWARD_LIST = "/yellowpage_v3/matrix_general/idiom_master/zero/award";

    // 获取我的奖品列表
    public static final String URL_ZERO_MY_AWARD_LIST = "yellowpage_v3/matrix_general/idiom_master/zero/my_prize";

    public static final String URL_ZERO_BROADCAST_LIST = "https://api.example/yellowpage_v3/matrix_general/idiom_master/zero/announce";

    // 上传关卡信息
    public static final String URL_ZERO_LEVEL_UPLOAD = "/yellowpage_v3/matrix_general/idiom_master/zero/upload_fight";

    public static final String URL_ZERO_LOTTERY_EXCHANGE = "/yellowpage_v3/matrix_general/idiom_master/zero/upload_user_info";


}
