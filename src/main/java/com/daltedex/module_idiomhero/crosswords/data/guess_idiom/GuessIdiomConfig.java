package com.daltedex.module_idiomhero.crosswords.data.guess_idiom;

import com.daltedex.module_idiomhero.crosswords.data.WordPiece;

import java.util.ArrayList;
import java.util.List;

/**
 * One set of guess rounds. Round i is the map row getWordPieceMap()[i]: the idiom's four letters,
 * each a blank at its column. Spare rounds replace a round when the player changes the idiom.
 */
public class GuessIdiomConfig {

    private List<GuessIdiomBean.LevelData> mLevelDataList = new ArrayList<>();
    private List<GuessIdiomBean.LevelData> mSpareList = new ArrayList<>();
    private WordPiece[][] mWordPieceMap;

    public GuessIdiomConfig(GuessIdiomBean bean) {
        if (bean != null && bean.data != null) {
            mLevelDataList.addAll(bean.data);
        }
        mWordPieceMap = new WordPiece[mLevelDataList.size()][];
        for (int i = 0; i < mWordPieceMap.length; i++) {
            mWordPieceMap[i] = toWordPieces(mLevelDataList.get(i));
        }
    }

    private static WordPiece[] toWordPieces(GuessIdiomBean.LevelData levelData) {
        WordPiece[] pieces = new WordPiece[4];
        for (int x = 0; x < pieces.length; x++) {
            pieces[x] = new WordPiece(String.valueOf(levelData.getIdiom().charAt(x)), x);
        }
        return pieces;
    }

    /**
     * The rows are replaced in place, so a caller holding this array sees changed rounds.
     */
    public WordPiece[][] getWordPieceMap() {
        return mWordPieceMap;
    }

    public List<GuessIdiomBean.LevelData> getLevelDataList() {
        return mLevelDataList;
    }

    /**
     * Replaces the round at level with the next spare round. False when no spare is left.
     */
    public boolean changeData(int level) {
        if (mSpareList.isEmpty() || level < 0 || level >= mLevelDataList.size()) {
            return false;
        }
        GuessIdiomBean.LevelData levelData = mSpareList.remove(0);
        mLevelDataList.set(level, levelData);
        mWordPieceMap[level] = toWordPieces(levelData);
        return true;
    }

    public void setSpareData(GuessIdiomBean spareBean) {
        mSpareList.clear();
        if (spareBean.data != null) {
            mSpareList.addAll(spareBean.data);
        }
    }
}
