/*
 * Builds the 42 level models for the reward grid from the claimed levels and the player's
 * progress. It reorders them into a back-and-forth sequence and hands them to the callback
 * together with the current level.
 */
package com.daltedex.module_idiomhero.benefit.newtimelimit;

import com.daltedex.module_idiomhero.crosswords.GamePlayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织关卡数据并回调
 */
public class NewTimeLimitPresenter {

    private NewTimeLimitDataCalback mListener;

    public NewTimeLimitPresenter(NewTimeLimitDataCalback callback) {
        mListener = callback;
    }

    /**
     * completeList holds the levels already claimed. A level in it is marked finished and can't be
     * claimed again.
     */
    public void query(ArrayList<Integer> completeList) {


        int curLevelDone = GamePlayManager.getCurLevelDone();

        /*
         * 根据与当前关卡的关系来控制领取状态
         * 1. 还未完成的关卡不能领取奖励
         * 2. 已经领取的奖励不能再次领取
         * */
        List<LevelModel> rawData = new ArrayList<>();
        // The loop reads the first 42 entries of NewTimeLimitManager.REWARD_LEVEL, so that array
        // needs at least 42.
        for (int i = 0; i < 42; i++) {
            LevelModel levelModel = new LevelModel();
            int level = NewTimeLimitManager.REWARD_LEVEL[i];
            levelModel.level = level;
            levelModel.hasFinished = completeList.contains(level);
            // Claimable means reached but not yet claimed. With curLevelDone 30, level 30 can be
            // claimed if it is not in completeList, level 31 cannot, and any listed level cannot.
            levelModel.canReward = curLevelDone >= level && !levelModel.hasFinished;
            levelModel.isDouble = NewTimeLimitManager.getInst().isDoubleRewardLevel(level);
            rawData.add(levelModel);
        }

        // Six groups of seven are appended, with every second group reversed, so the list runs
        // back and forth. For example, adapter position 7 holds rawData[13] and position 13 holds
        // rawData[7].
        List<LevelModel> adapterData = new ArrayList<>();
        // 添加第一组数据，第一行到右
        for (int i = 0; i < 7; i++) {
            adapterData.add(rawData.get(i));
        }

        // 添加第二组数据，第一行到左
        for (int i = 13; i >= 7; i--) {
            adapterData.add(rawData.get(i));
        }

        // 添加第三组数据，第二行到右
        for (int i = 14; i < 21; i++) {
            adapterData.add(rawData.get(i));
        }

        // 添加第四组数据，第二行到左
        for (int i = 27; i >= 21; i--) {
            adapterData.add(rawData.get(i));
        }

        // 添加第五组数据，第三行到右
        for (int i = 28; i < 35; i++) {
            adapterData.add(rawData.get(i));
        }

        // 添加第六组数据，第三行到左
        for (int i = 41; i >= 35; i--) {
            adapterData.add(rawData.get(i));
        }

        // Without a callback, the built list is discarded.
        if (mListener != null) {
            mListener.onResult(adapterData, curLevelDone);
        }
    }

    public interface NewTimeLimitDataCalback {
        void onFailed(String msg);

        void onResult(List<LevelModel> data, int curLevel);
    }
}
