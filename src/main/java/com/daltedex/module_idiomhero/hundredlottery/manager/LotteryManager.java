/*
 * Runs the lottery draw and keeps the player's coin total and play count, loading both from
 * preferences once in the constructor and writing each change back. generateLotteryPrizePosition
 * picks an index into the shared prize list from LotteryResManager. getLotteryPrize resolves that
 * index and, for a non-coin entry, stamps a piece id on the shared bean. saveLottery adds a won
 * amount to the total, which later caps the draw.
 */
package com.daltedex.module_idiomhero.hundredlottery.manager;

import android.content.Context;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.hundredlottery.bean.LotteryBean;

import java.math.BigDecimal;
import java.util.List;
import java.util.Random;

public class LotteryManager {

    public static final String GAME_PLAY_COUNT = "game_play_count";
    public static final String TOTAL_COIN = "total_coin";

    private int mPlayTimes = 0;
    private float mCurrentCoin = 0f;

    public static final int MAX_COIN = 93;

    private static LotteryManager sLotteryManager;

    public static LotteryManager getInstance() {
        if (sLotteryManager == null) {
            synchronized (LotteryResManager.class) {
                if (sLotteryManager == null) {
                    sLotteryManager = new LotteryManager();
                }
            }
        }

        return sLotteryManager;
    }

    private LotteryManager() {
        mCurrentCoin = PrefUtil.getKeyFloat(TOTAL_COIN, 0);
        // With no saved value the play count starts at 1, not 0.
        mPlayTimes = PrefUtil.getKeyInt(GAME_PLAY_COUNT, 1);
    }

    public int generateLotteryPrizePosition() {
        if (mCurrentCoin < MAX_COIN) {
            // Yields 1 to 7, so index 0 is never drawn; for example createRandom returning 6 gives
            // 7.
            return createRandom(7) + 1;
        } else {
            // Once the coin cap is reached, only odd (piece) positions are drawn
            return createRandom(4) * 2 + 1;
        }
    }

    public LotteryBean getLotteryPrize(Context context, int position) {
        List<LotteryBean> list = LotteryResManager.getInstance().getLotteryBeanList();
        if (position < list.size()) {
            LotteryBean lotteryBean = list.get(position);
            if (lotteryBean.mIsCoin == false) {

                // The persisted counter, not the position, decides which fixed pick applies, so
                // the sequence survives restarts.
                int lotteryPieceTimes = PrefUtil.getKeyInt("lottery_piece_times", 0);
                PrefUtil.setKey("lottery_piece_times", lotteryPieceTimes + 1);

                // The first three piece draws give fixed pieces, later ones are random
                int pos;
                if (lotteryPieceTimes == 0) {
                    pos = 0;
                } else if (lotteryPieceTimes == 1) {
                    pos = 1;
                } else if (lotteryPieceTimes == 2) {
                    pos = 2;
                } else {
                    pos = createRandom(7);
                }

                // Sets the id on the bean held in LotteryResManager's list, so the value stays
                // there until the next piece draw overwrites it.
                lotteryBean.mPieceId = context.getResources().getIntArray(R.array.hundred_piece_prize_id)[pos];
            }
            return list.get(position);
        }
        return null;
    }


    public void saveLottery(float coin) {
        // Each addition starts from the shortest decimal form of both floats, so 1.0 plus 0.2 is
        // summed as exactly 1.2 before converting back, and binary error does not build up over
        // repeated wins.
        BigDecimal coinBig = new BigDecimal(Float.toString(mCurrentCoin));
        BigDecimal coinBig2 = new BigDecimal(Float.toString(coin));
        mCurrentCoin = coinBig.add(coinBig2).floatValue();
        PrefUtil.setKey(TOTAL_COIN, mCurrentCoin);
    }

    public float getCurrentCoin() {
        return mCurrentCoin;
    }

    public int getPlayTimes() {
        return mPlayTimes;
    }

    public void addOneTimePlayTimes() {
        mPlayTimes = mPlayTimes + 1;
        PrefUtil.setKey(GAME_PLAY_COUNT, mPlayTimes);
    }

    public void reduceOneTimePlayTimes() {
        mPlayTimes = mPlayTimes - 1;
        PrefUtil.setKey(GAME_PLAY_COUNT, mPlayTimes);
    }

    private int createRandom(int max) {
        // Creates a new Random per call and returns 0 to max minus 1.
        return new Random().nextInt(max);
    }
}
