package com.daltedex.module_idiomhero.crosswords.fragment;

import android.os.Handler;
import android.os.Looper;

import com.daltedex.module_idiomhero.crosswords.listener.ITaskTimeListener;

/**
 * A one-second count-down on the main thread. Each tick takes one second off and reports the
 * seconds left; at 0 it reports 0 and stops.
 */
public class TimerUtil {

    private static final long TICK_MILLIS = 1000;

    private final ITaskTimeListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCurrentSeconds;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCurrentSeconds = Math.max(0, mCurrentSeconds - 1);
            if (mCurrentSeconds == 0) {
                doTimePause();
            } else {
                mHandler.postDelayed(this, TICK_MILLIS);
            }
            if (mListener != null) {
                mListener.onTimeChanged(mCurrentSeconds);
            }
        }
    };

    public TimerUtil(ITaskTimeListener listener, int totalSeconds) {
        mListener = listener;
        mCurrentSeconds = totalSeconds;
    }

    /**
     * Starts or resumes the count-down from the seconds left. A running timer is not started twice.
     */
    public void doTimeStart() {
        if (mRunning || mCurrentSeconds <= 0) {
            return;
        }
        mRunning = true;
        mHandler.postDelayed(mTick, TICK_MILLIS);
    }

    public void doTimePause() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public void increaseTime(int seconds) {
        mCurrentSeconds += seconds;
    }

    /**
     * Sets the seconds left; a running count-down goes on from there.
     */
    public void resetTime(int seconds) {
        mCurrentSeconds = seconds;
    }
}
