/*
 * Pairs a piece id with its count; the list adapter shows any count above zero as lit.
 */
package com.daltedex.module_idiomhero.hundredlottery.bean;

public class PieceBean {
    public int mId;
    public int mCount;
}
