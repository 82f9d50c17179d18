/* Replacement for outside code (a list-adapter library served by no registry here): DiffUtil callback that compares items, not positions. */
package com.chad.library.adapter.base.diff;

import android.support.v7.util.DiffUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickDiffCallback<T> extends DiffUtil.Callback {
    private final List<T> mNewList;
    private List<T> mOldList = new ArrayList<>();

    /** A null list stands for an empty one. */
    public BaseQuickDiffCallback(List<T> newList) {
        mNewList = newList == null ? new ArrayList<T>() : newList;
    }

    protected abstract boolean areItemsTheSame(T oldItem, T newItem);

    protected abstract boolean areContentsTheSame(T oldItem, T newItem);

    /** Set by the adapter to its current data before the diff runs. */
    public void setOldList(List<T> oldList) {
        mOldList = oldList;
    }

    public List<T> getNewList() {
        return mNewList;
    }

    @Override
    public int getOldListSize() {
        return mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return areItemsTheSame(mOldList.get(oldPosition), mNewList.get(newPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return areContentsTheSame(mOldList.get(oldPosition), mNewList.get(newPosition));
    }
}
