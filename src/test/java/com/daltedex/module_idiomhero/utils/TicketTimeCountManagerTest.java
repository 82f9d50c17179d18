package com.daltedex.module_idiomhero.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The HP refill count-down: time to the next point, shown as mm:ss, then the end. */
@RunWith(RobolectricTestRunner.class)
public class TicketTimeCountManagerTest {
    private final List<String> ticks = new ArrayList<>();
    private int finished;

    @After
    public void tearDown() {
        TicketTimeCountManager.getInstance().stopCurrentTimer();
        TicketTimeCountManager.getInstance().setOnTicketCallBack(null);
    }

    @Test
    public void countsDownToTheNextHpPoint() {
        // 700 s to full at 300 s a point: 100 s to the next one.
        assertEquals("01:40", firstTick(1000, 1700, 300));
        // A whole number of periods: a full period.
        assertEquals("05:00", firstTick(1000, 1600, 300));
        // No period from the server: 5 minutes, so 1000 s leaves 100 s.
        assertEquals("01:40", firstTick(1000, 2000, 0));

        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.SECONDS);
        assertEquals("00:01", ticks.get(ticks.size() - 1));
        assertEquals(1, finished);
    }

    private String firstTick(long curTs, long recoverTs, long recoverTime) {
        UserHpModel model = new UserHpModel();
        model.cur_hp = 1;
        model.default_hp = 5;
        model.cur_ts = curTs;
        model.recover_ts = recoverTs;
        model.hp_recover_time = recoverTime;
        TicketTimeCountManager manager = TicketTimeCountManager.getInstance();
        manager.setUserHpModelInfo(model);
        manager.setOnTicketCallBack(new TicketTimeCountManager.TicketTimerCallBack() {
            @Override
            public void onTick(String timeText) {
                ticks.add(timeText);
            }

            @Override
            public void onFinish() {
                finished++;
            }
        });
        ticks.clear();
        manager.startCountTime();
        shadowOf(Looper.getMainLooper()).idle();
        return ticks.get(0);
    }
}
