/*
 * Wraps Android's `CountDownTimer` so its ticks and its finish are sent to any number of
 * registered `TimerCallBack` listeners. Listeners are notified in the order they registered. When
 * the timer finishes, reflection sets the timer's stored duration to 28,800,000 ms, that is, eight
 * hours, before the listeners hear of the finish. Listeners should not register or unregister from
 * inside a callback, because the for-each loops over the live list would throw
 * `ConcurrentModificationException`.
 */
package com.daltedex.module_idiomhero.utils;

import android.os.CountDownTimer;

import com.daltedex.base.tplog.TLog;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ZeroTimeCountDownTimer extends CountDownTimer {

    private ArrayList<TimerCallBack> mListeners = new ArrayList<>();

    public ZeroTimeCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Listeners get an empty string, not the remaining time, so they must compute any display
        // themselves.
        notifyTick("");
    }

    /**
     * 倒计时结束时重置mMillisInFuture的时间
     */
    @Override
    public void onFinish() {
        // The duration is set before `notifyFinish`, so a listener that restarts the timer in
        // `onFinish` uses the new duration if the reflection succeeded.
        changeMillisInFuture(28800000L);
        notifyFinish();
    }

    /**
     * 通过反射将系统组件中的mMillisInFuture参数修改为time
     */
    private void changeMillisInFuture(long time) {
        // On any failure, the error is only logged and the duration the timer was built with stays
        // in place.
        try {
            Class scCounterClass = Class.forName("android.os.CountDownTimer");
            Field filed = scCounterClass.getDeclaredField("mMillisInFuture");
            filed.setAccessible(true);
            filed.set(this, time);
        } catch (Exception e) {
            TLog.e("ZeroTimeCountDownTimer", "反射类android.os.CountDownTimer.mMillisInFuture失败： " + e);
        }

    }

    public void registerListener(TimerCallBack listener) {
        // Duplicates are detected with `equals`, so the same listener is notified only once per
        // event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(TimerCallBack listener) {
        mListeners.remove(listener);
    }

    public void notifyTick(String text) {
        for(TimerCallBack callBack : mListeners){
            callBack.onTick(text);
        }
    }

    public void notifyFinish(){
        for(TimerCallBack callBack : mListeners){
            callBack.onFinish();
        }
    }


    public interface TimerCallBack {
        void onTick(String text);

        void onFinish();
    }
}
