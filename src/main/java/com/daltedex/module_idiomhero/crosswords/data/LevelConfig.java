/*
 * Builds the square grid of word pieces for one crossword level from a level data bean. Each word
 * is placed at its x/y position. Words whose index appears in the answer list become movable
 * answer pieces, and the others become fixed map pieces. The grid side is the largest coordinate
 * plus one, raised to at least 7. If the bean, its data or its conf is null, every field keeps its
 * default value.
 */
package com.daltedex.module_idiomhero.crosswords.data;

import java.util.ArrayList;
import java.util.List;

public class LevelConfig {

    private int levelId;
    private List<String> idiomList;
    private WordPiece[][] wordPieceMap;
    private List<WordPiece> mapWordList;
    private List<WordPiece> answerWordList;
    /**
     * Side length of the square grid, shared by both axes and used to flip y positions.
     */
    private int SCALE;
    private final int MININUM_SCALE=7;

    public WordPiece[][] getWordPieceMap() {
        return wordPieceMap;
    }

    public int getScale() {
        return SCALE;
    }

    public int getLevelId() {
        return levelId;
    }

    public List<String> getIdiomList() {
        return idiomList;
    }

    public LevelConfig(LevelDataBean levelDataBean) {
        if (levelDataBean == null || levelDataBean.getData()==null
                || levelDataBean.getData().getConf() == null) {
            // With missing input the grid, the word lists and the idiom list stay null and SCALE
            // stays 0.
            return;
        }
        levelId = levelDataBean.getData().getConf().getId();
        idiomList = levelDataBean.getData().getConf().getIdiom();
        List<String> word = levelDataBean.getData().getConf().getWord();
        List<Integer> posX = levelDataBean.getData().getConf().getPosx();
        List<Integer> posY = levelDataBean.getData().getConf().getPosy();
        List<Integer> answer = levelDataBean.getData().getConf().getAnswer();
        // The scale must be known before the grid is allocated and before y is flipped; getMax
        // reads index 0, so an empty posX or posY list throws here.
        SCALE=calculateScale(posX,posY);
        wordPieceMap=new WordPiece[SCALE][SCALE];

        // check array size
        if (word.size() == posX.size() && word.size() == posY.size()) {
            mapWordList = new ArrayList<>();
            answerWordList = new ArrayList<>();
            // rows are flipped: posy counts from the bottom of the map
            for (int i = 0; i < word.size(); i++) {
                int px=posX.get(i);
                // Example: with SCALE 7, a posy of 0 lands in row 6 and a posy of 6 in row 0.
                int py=SCALE-1-posY.get(i);
                if (px < SCALE && py< SCALE) {
                    WordPiece wordPiece = new WordPiece(word.get(i), px, py);
                    // The answer list holds word indices, not words, so the loop counter is what
                    // is looked up.
                    if (answer.contains(i)) {
                        wordPiece.setFixed(false);
                        answerWordList.add(wordPiece);
                    } else {
                        wordPiece.setFixed(true);
                        mapWordList.add(wordPiece);
                    }
                    // The grid is indexed column first, [x][y], so callers must read it the same
                    // way.
                    wordPieceMap[px][py] = wordPiece;
                }
            }
        }
    }

    private int calculateScale(List<Integer> posX,List<Integer> posY) {
        // Example: a largest posx of 4 and a largest posy of 9 give 10; a largest coordinate of 3
        // gives 4, which the minimum then raises to 7.
        int scale=Math.max(getMax(posX), getMax(posY))+1;
        scale=Math.max(MININUM_SCALE,scale);
        return  scale;
    }

    private static int getMax(List<Integer> list) {
        int max = list.get(0);
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i) > max) {
                max = list.get(i);
            }
        }
        return max;
    }


}
