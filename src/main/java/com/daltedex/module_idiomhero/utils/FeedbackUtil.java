/*
 * Builds a feedback email that carries device and app diagnostics and hands it to a mail app.
 * `sendEmail` first calls `getAppInfo` for the body text. It then tries to target a specific mail
 * composer chosen by device brand. If anything in that attempt throws, it retries with a plain
 * send intent that any mail handler can take. The recipient address comes from a string resource
 * read when the class loads.
 */
package com.daltedex.module_idiomhero.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackUtil {
    /**
     * Read once through the application context when the class loads, so it does not follow later
     * resource or locale changes.
     */
    private static final String EMAIL_ADDRESS = BaseUtil.getAppContext().getString(R.string.idiom_email_address);

    public static void sendEmail(Context context) {
        String bodyText = getAppInfo(context);
        // Each array is a package name followed by an activity class name, passed to
        // `setClassName` to address that composer directly.
        String[] honorEmailSys = {"com.android.email", "com.android.email.activity.MessageCompose"};
        String[] xiaomiEmailSys = {"com.android.email", "com.kingsoft.mail.compose.ComposeActivity"};
        String[] samsungEmailSys = {"com.samsung.android.email.provider", "com.samsung.android.email.composer.activity.MessageCompose"};
        String[] receiver = {EMAIL_ADDRESS};
        //按品牌指定系统邮件应用，小米机型改用HTML正文
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, receiver);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, bodyText);
            intent.putExtra(Intent.EXTRA_SUBJECT, "【" + BaseUtil.getAppContext().getString(R.string.app_name) + "】反馈邮件");
            // The brand is uppercased and matched by substring, so for example "HONOR", "honor"
            // and "HonorX" all select the first composer.
            if (Build.BRAND.toUpperCase().contains("HONOR") || Build.BRAND.toUpperCase().contains("HUAWEI") || Build.BRAND.toUpperCase().contains("NUBIA")) {
                intent.setClassName(honorEmailSys[0], honorEmailSys[1]);
            } else if (Build.BRAND.toUpperCase().contains("XIAOMI") || Build.BRAND.toUpperCase().contains("REDMI")) {
                intent.setClassName(xiaomiEmailSys[0], xiaomiEmailSys[1]);
                // Each newline is replaced with the literal text `<\br>`, and the type becomes
                // text/html. The HTML body then overwrites the plain-text extra.
                String html = bodyText.replace("\n", "<\\br>");
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_TEXT, html);
            } else if (Build.BRAND.toUpperCase().contains("SAMSUNG")) {
                intent.setClassName(samsungEmailSys[0], samsungEmailSys[1]);
            }

            // The toast with the address is shown whether or not a handler exists. The activity is
            // started only when `resolveActivity` finds one, which avoids
            // `ActivityNotFoundException`.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                Toast.makeText(context, "请通过邮箱进行反馈：" + EMAIL_ADDRESS, Toast.LENGTH_SHORT).show();
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "请通过邮箱进行反馈：" + EMAIL_ADDRESS, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Reached when anything in the branded attempt throws. This intent names no class, so
            // whichever app handles ACTION_SEND with text/plain can resolve it.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, receiver);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, bodyText);
            intent.putExtra(Intent.EXTRA_SUBJECT, "【" + BaseUtil.getAppContext().getString(R.string.app_name) + "】反馈邮件");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                Toast.makeText(context, "请通过邮箱进行反馈：" + EMAIL_ADDRESS, Toast.LENGTH_SHORT).show();
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "请通过邮箱进行反馈：" + EMAIL_ADDRESS, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static String getAppInfo(Context context) {
        // Any of these stays null if the package lookup fails. `StringBuilder` then appends the
        // text "null" for it.
        String versionName = null;
        String appName = null;
        String generalChannel = null;
        //获取通用渠道号
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            appName = (String) pi.applicationInfo.loadLabel(pm);
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the "EdenActiveCode" entry from the application's manifest meta-data.
            generalChannel = ai.metaData.getString("EdenActiveCode");

        } catch (PackageManager.NameNotFoundException e) {
            TLog.e("FeedbackDialog", "sendEmail: " + e);
            e.printStackTrace();
        }
        // With no stored value, the default 0 formats as the epoch instant in the device time
        // zone.
        long firstStartupTime = PrefUtil.getKeyLong("tp_app_first_startup_time", 0L);
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String activateTime = df.format(new Date(firstStartupTime));
        StringBuilder sbAppInfo = new StringBuilder();
        sbAppInfo.append("为了方便客服人员帮您尽快定位问题，请保留以下内容\n");
        sbAppInfo.append("-ID：");
        // The auth token is placed in the body reversed, character by character.
        sbAppInfo.append(new StringBuffer(AccountUtil.getAuthToken()).reverse().toString()).append("\n");
        sbAppInfo.append("-appname：");
        sbAppInfo.append(generalChannel).append("\n");
        sbAppInfo.append("-应用名：");
        sbAppInfo.append(appName).append("\n");
        sbAppInfo.append("-手机型号：");
        sbAppInfo.append(Build.BRAND).append(" ").append(Build.MODEL).append("\n");
        sbAppInfo.append("-手机系统：");
        sbAppInfo.append(Build.VERSION.RELEASE).append("\n");
        sbAppInfo.append("-客户端版本号：");
        sbAppInfo.append(versionName).append("\n");
        sbAppInfo.append("-channel_code：");
        sbAppInfo.append(IdiomHeroEntry.getChannelCode()).append("\n");
        sbAppInfo.append("-激活时间：");
        sbAppInfo.append(activateTime).append("\n");
        return sbAppInfo.toString();
    }
}
