package com.daltedex.module_idiomhero.utils;

import android.os.CountDownTimer;

import java.util.Locale;

/**
 * A count-down that reports the time left as "mm:ss" on each tick, then its end.
 */
public class TicketTimeCountRefresh extends CountDownTimer {
    private TicketTimerCallBack mCallBack;

    public TicketTimeCountRefresh(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setOnTicketCallBack(TicketTimerCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mCallBack != null) {
            mCallBack.onTick(formatTime(millisUntilFinished));
        }
    }

    @Override
    public void onFinish() {
        if (mCallBack != null) {
            mCallBack.onFinish();
        }
    }

    /** Whole seconds left, rounded up, as minutes and seconds: 99,500 ms gives "01:40". */
    static String formatTime(long millis) {
        long seconds = (millis + 999) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public interface TicketTimerCallBack extends TicketTimeCountManager.TicketTimerCallBack {
    }
}
