package com.daltedex.module_idiomhero.utils;

import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;

/**
 * The one HP refill count-down the screens share: it counts to the next HP point of the user's
 * HP model and reports each second and the end.
 */
public class TicketTimeCountManager {
    /** Used when the server gives no recovery period. */
    private static final long DEFAULT_RECOVER_SECONDS = 5 * 60;
    private static final TicketTimeCountManager INSTANCE = new TicketTimeCountManager();

    private UserHpModel mUserHpModel;
    private TicketTimerCallBack mCallBack;
    private TicketTimeCountRefresh mTimer;

    public static TicketTimeCountManager getInstance() {
        return INSTANCE;
    }

    public void setUserHpModelInfo(UserHpModel userHpModel) {
        mUserHpModel = userHpModel;
    }

    public void setOnTicketCallBack(TicketTimerCallBack callBack) {
        mCallBack = callBack;
    }

    /** Restarts the count-down from the current model; without a model nothing runs. */
    public void startCountTime() {
        stopCurrentTimer();
        if (mUserHpModel == null) {
            return;
        }
        mTimer = new TicketTimeCountRefresh(secondsToNextHp(mUserHpModel) * 1000, 1000);
        mTimer.setOnTicketCallBack(new TicketTimeCountRefresh.TicketTimerCallBack() {
            @Override
            public void onTick(String timeText) {
                if (mCallBack != null) {
                    mCallBack.onTick(timeText);
                }
            }

            @Override
            public void onFinish() {
                mTimer = null;
                if (mCallBack != null) {
                    mCallBack.onFinish();
                }
            }
        });
        mTimer.start();
    }

    public void stopCurrentTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Seconds until the next point: the gap from cur_ts to recover_ts (in seconds) modulo the
     * recovery period, where a remainder of 0 means a whole period. With a 300 s period, a gap of
     * 700 leaves 100 and a gap of 600 leaves 300.
     */
    static long secondsToNextHp(UserHpModel model) {
        long period = model.hp_recover_time > 0 ? model.hp_recover_time : DEFAULT_RECOVER_SECONDS;
        long second = (model.recover_ts - model.cur_ts) % period;
        return second == 0 ? period : second;
    }

    public interface TicketTimerCallBack {
        void onTick(String timeText);

        void onFinish();
    }
}
