package com.daltedex.module_idiomhero.crosswords.model;

/**
 * The lottery wheel's state and draw: prize is the drawn prize (10..70, 600), con whether today's
 * draws are used up, prize_count the phone pieces, win_chance_iphone11 the phone chances,
 * win_count(_iphone11) the exchanges made, win_time when each was won (seconds).
 */
public class PrizeInfo {
    public int prize;
    public boolean hi_lucky;
    public boolean con;
    public float prize_count;
    public int win_chance_iphone11;
    public int win_count;
    public int win_count_iphone11;
    public WinTime win_time;

    public static class WinTime {
        public long prize;
        public long iphone11;
    }

    @Override
    public String toString() {
        return "PrizeInfo{prize=" + prize + ", hi_lucky=" + hi_lucky + ", con=" + con
                + ", prize_count=" + prize_count + ", win_chance_iphone11=" + win_chance_iphone11
                + ", win_count=" + win_count + ", win_count_iphone11=" + win_count_iphone11 + '}';
    }
}
