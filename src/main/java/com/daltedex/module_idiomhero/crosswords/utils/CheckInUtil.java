package com.daltedex.module_idiomhero.crosswords.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.crosswords.dialog.SignDialog;
import com.daltedex.module_idiomhero.crosswords.model.CheckInInfo;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.bean.ResourceData;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The daily check-in of the lottery: one check-in a day, the day taken from the server. The days
 * checked in are kept in preferences; the sign dialog starts a new cycle after seven.
 */
public class CheckInUtil {

    private static final String KEY_CHECKIN_INFO = "checkin_info";

    /**
     * Told of a check-in: the draws it gives, then that it is done.
     */
    public interface IOnCheckInSuccess {
        void addReward(int count);

        void onSuccess();
    }

    /**
     * Told whether a check-in was made.
     */
    public interface IOnCheckInResult {
        void onResponse(boolean success);
    }

    public static String getTodayDateLocal() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    public static void gotoCheck(Activity activity) {
        if (ContextUtil.activityIsAlive(activity)) {
            new SignDialog(activity).show();
        }
    }

    /**
     * Null before the first check-in of a cycle.
     */
    public static CheckInInfo getCheckInInfo() {
        String json = PrefUtil.getKeyString(KEY_CHECKIN_INFO, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, CheckInInfo.class);
    }

    public static void clearCheckInfo() {
        PrefUtil.setKey(KEY_CHECKIN_INFO, "");
    }

    /**
     * Asks the server for today's date and checks in on it. A failed request is no check-in.
     */
    public static void checkInForDialog(final IOnCheckInResult result) {
        ApiService.getInstance().getCheckInDateFromServer(new SimpleCallBack<ResourceData>() {
            @Override
            public void onError(CooHttpException e) {
                result.onResponse(false);
            }

            @Override
            public void onSuccess(ResourceData data) {
                result.onResponse(data != null && !TextUtils.isEmpty(data.time) && checkIn(data.time));
            }
        });
    }

    /**
     * Records a check-in on the given day. False when that day is already checked in.
     */
    static boolean checkIn(String today) {
        CheckInInfo info = getCheckInInfo();
        List<CheckInInfo.DailyCheckInInfo> days = info != null && info.getcheckin_info() != null
                ? info.getcheckin_info() : new ArrayList<CheckInInfo.DailyCheckInInfo>();
        for (CheckInInfo.DailyCheckInInfo day : days) {
            if (today.equals(day.getToday())) {
                return false;
            }
        }
        days.add(new CheckInInfo.DailyCheckInInfo(today, days.size()));
        CheckInInfo updated = new CheckInInfo();
        updated.setcheckin_info(days);
        PrefUtil.setKey(KEY_CHECKIN_INFO, new Gson().toJson(updated));
        return true;
    }
}
