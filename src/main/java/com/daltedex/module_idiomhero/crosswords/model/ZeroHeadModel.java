/*
 * Holds the zero-lottery list head's count-down seconds and broadcast lines on top of the base
 * item id and type. Its equality extends the base one, so two heads match only when id, type,
 * seconds and list all match.
 */
package com.daltedex.module_idiomhero.crosswords.model;

import java.util.List;

/**
 * The head of the zero-lottery list: the activity's count-down and the winners' broadcast lines.
 */
public class ZeroHeadModel extends BaseZeroModel {
    private long leftSeconds;
    private List<String> broadcastList;

    public long getLeftSeconds() {
        return leftSeconds;
    }

    public void setLeftSeconds(long leftSeconds) {
        this.leftSeconds = leftSeconds;
    }

    public List<String> getBroadcastList() {
        return broadcastList;
    }

    public void setBroadcastList(List<String> broadcastList) {
        this.broadcastList = broadcastList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // super.equals compares itemId and itemType, and the instanceof test requires the other
        // object to be a head.
        if (!(o instanceof ZeroHeadModel) || !super.equals(o)) return false;
        ZeroHeadModel that = (ZeroHeadModel) o;
        // A null broadcast list equals only another null list.
        return leftSeconds == that.leftSeconds
                && (broadcastList != null ? broadcastList.equals(that.broadcastList) : that.broadcastList == null);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit seconds into an int by XOR of its two halves, as Long.hashCode does;
        // for example, 90 seconds gives 90.
        int result = 31 * super.hashCode() + (int) (leftSeconds ^ (leftSeconds >>> 32));
        return 31 * result + (broadcastList != null ? broadcastList.hashCode() : 0);
    }
}
