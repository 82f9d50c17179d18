/*
 * Abstract callback type whose one method signals that data changed.
 */
package com.daltedex.module_idiomhero.zerolottery;

public abstract class OnHolderChangeListener {
    public abstract void onDataChanged();
}
