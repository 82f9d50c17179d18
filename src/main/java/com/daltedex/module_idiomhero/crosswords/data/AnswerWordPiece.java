package com.daltedex.module_idiomhero.crosswords.data;

/**
 * A piece in the answer area. Applied means it has been placed on the word map, so its slot shows
 * empty.
 */
public class AnswerWordPiece extends WordPiece {

    private boolean applied;

    public AnswerWordPiece(String word, int x, int y) {
        super(word, x, y);
    }

    public boolean isApplied() {
        return applied;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }
}
