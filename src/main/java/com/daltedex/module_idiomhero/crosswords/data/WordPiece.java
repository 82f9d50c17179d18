package com.daltedex.module_idiomhero.crosswords.data;

/**
 * One character of a level and the cell it belongs to: x is the column and y the row of the
 * word map. A fixed piece is printed on the map; the others are answers the player places.
 */
public class WordPiece {

    private String word;
    private int correctX;
    private int correctY;
    private boolean fixed;

    public WordPiece(String word, int x) {
        this(word, x, 0);
    }

    public WordPiece(String word, int x, int y) {
        this.word = word;
        this.correctX = x;
        this.correctY = y;
    }

    public String getWord() {
        return word;
    }

    public int getCorrectX() {
        return correctX;
    }

    public int getCorrectY() {
        return correctY;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}
