package com.daltedex.module_idiomhero.crosswords.model;

import java.io.Serializable;

/**
 * An item of the zero-lottery list. itemType picks the view (head, group titles, goods) and itemId
 * tells items of one type apart.
 */
public class BaseZeroModel implements Serializable {
    private int itemId;
    private int itemType;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseZeroModel)) return false;
        BaseZeroModel that = (BaseZeroModel) o;
        return itemId == that.itemId && itemType == that.itemType;
    }

    @Override
    public int hashCode() {
        return 31 * itemId + itemType;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{itemId=" + itemId + ", itemType=" + itemType + '}';
    }
}
