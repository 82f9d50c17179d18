/*
 * Lists the error codes used by the ad and download code, each with a Chinese message. Codes are
 * grouped by range: negative values for request setup, 1000 to 1102 for server, network and
 * parsing, 1200 to 1906 by ad format, 3000 to 3013 for download and install, and 3100 for page
 * loading. Several messages repeat, so only the code tells those entries apart.
 */
package com.daltedex.ads.naga.download;

public enum ErrorCode {
    /**
     * Negative codes cover failures before a usable response exists.
     */
    MISS_REQUEST_PARAM(-1, "请求参数缺失"),
    EXECUTE_REQUEST_ERROR(-2, "请求执行错误"),
    NO_USABLE_RESPONSE(-3, "无可用数据"),
    SERVER_ERROR(1000, "服务器未正确返回"),
    NETWORK_ERROR(1001, "网络错误"),
    PARSE_ERROR(1100, "解析错误"),
    PARSE_SINGLE_AD_ERROR(1101, "解析单个广告错误"),
    NO_USABLE_AD(1102, "无可用广告"),
    AD_CLOSE(1200, "广告关闭"),
    CREATE_AD_ERROR(1300, "创建广告错误"),
    LOAD_AD_ERROR(1301, "加载广告错误"),
    PRELOAD_AD_ERROR(1302, "缓存广告错误"),
    /**
     * The 1400 block covers HTML ads, 1600 splash, 1700 reward, 1800 interstitial and 1900 native
     * express.
     */
    HTML_DATA_ERROR(1400, "Html广告数据错误"),
    CREATE_HTML_ERROR(1401, "Html广告创建错误"),
    NATIVE_EXPRESS_HTML_EMPTY_ERROR(1402, "Html广告字段为空"),
    SPLASH_HTML_DATA_ERROR(1600, "SplashHtml广告数据错误"),
    CREATE_SPLASH_HTML_ERROR(1601, "SplashHtml广告创建错误"),
    SPLASH_IMAGE_DATA_ERROR(1602, "SplashImage广告数据错误"),
    CREATE_SPLASH_IMAGE_ERROR(1603, "SplashImage广告创建错误"),
    SPLASH_VIDEO_DATA_ERROR(1604, "SplashVideo广告数据错误"),
    CREATE_SPLASH_VIDEO_ERROR(1605, "SplashVideo广告创建错误"),
    SPLASH_NO_CACHE_ERROR(1606, "无可用缓存广告"),
    START_REWARD_ERROR(1700, "启动RewardActivity错误"),
    REWARD_VIDEO_DATA_ERROR(1701, "Reward广告数据错误"),
    CREATE_REWARD_VIDEO_ERROR(1702, "Reward广告创建错误"),
    START_INTERSTITIAL_ERROR(1800, "启动InterstitialActivity错误"),
    INTERSTITIAL_HTML_DATA_ERROR(1801, "InterstitialHtml广告数据错误"),
    CREATE_INTERSTITIAL_HTML_ERROR(1802, "InterstitialHtml广告创建错误"),
    INTERSTITIAL_IMAGE_DATA_ERROR(1803, "InterstitialImage广告数据错误"),
    CREATE_INTERSTITIAL_IMAGE_ERROR(1804, "InterstitialImage广告创建错误"),
    INTERSTITIAL_VIDEO_DATA_ERROR(1805, "InterstitialVideo广告数据错误"),
    CREATE_INTERSTITIAL_VIDEO_ERROR(1806, "InterstitialVideo广告创建错误"),
    NATIVE_EXPRESS_TEMPLATE_DATA_ERROR(1900, "NativeExpressTemplate广告数据错误"),
    NATIVE_EXPRESS_IMAGE_DATA_ERROR(1901, "NativeExpressImage广告数据错误"),
    CREATE_EXPRESS_IMAGE_DATA_ERROR(1902, "NativeExpressImage广告创建错误"),
    NATIVE_EXPRESS_VIDEO_DATA_ERROR(1903, "NativeExpressVideo广告数据错误"),
    CREATE_EXPRESS_VIDEO_DATA_ERROR(1904, "NativeExpressVideo广告创建错误"),
    CREATE_EXPRESS_LOAD_ICON_ERROR(1905, "NativeExpress加载icon错误"),
    CREATE_EXPRESS_LOAD_HTML_ERROR(1906, "NativeExpress加载html错误"),
    /**
     * download errors
     */
    DOWNLOAD_START_NO_SYS_DOWNLOADER(3000, "系统下载器异常"),
    /**
     * 3000 and 3002 share a message, as do 3003, 3004, 3006 and 3007.
     */
    DOWNLOAD_START_START_NO_NET(3001, "下载前无网"),
    DOWNLOAD_ERROR_NO_DOWNLOAD_MGR(3002, "系统下载器异常"),
    DOWNLOAD_ERROR_NO_URI(3003, "下载异常"),
    DOWNLOAD_ERROR_NO_LOCAL_FILE(3004, "下载异常"),
    DOWNLOAD_ERROR_NO_PKG_INFO(3005, "下载包解析不到pkgInfo"),
    DOWNLOAD_ERROR_NO_STATUS(3006, "下载异常"),
    DOWNLOAD_ERROR_STATUS_FAILED(3007, "下载异常"),
    DOWNLOAD_ERROR_DELETE_BY_USR(3008, "被用户取消下载"),
    DOWNLOAD_ERROR_RENAME_FAILED(3009, "临时文件到正式文件失败"),
    DOWNLOAD_ERROR_COLUMN_INDEX(3010, "查询下载错误"),
    DOWNLOAD_ERROR_NAGA_EXCEPTION(3011, "naga downloader下载失败"),
    /**
     * 3012 and 3013 concern the install step rather than the download.
     */
    ERROR_INSTALL_CANCEL(3012, "用户未安装"),
    ERROR_NO_INSTALLER(3013, "无安装器"),
    ERROR_WEB_LOAD(3100, "链接加载错误");

    /**
     * code is unique across all constants, while message is not.
     */
    public int code;
    public String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
