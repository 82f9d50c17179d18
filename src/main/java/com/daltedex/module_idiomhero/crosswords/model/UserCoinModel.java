/*
 * Holds a count and an is_ok flag as public fields with matching accessors. With no toString
 * override, printing shows Object's default class@hash form.
 */
package com.daltedex.module_idiomhero.crosswords.model;

public class UserCoinModel {
    public int cnt;
    public boolean is_ok;

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public boolean isIs_ok() {
        return is_ok;
    }

    public void setIs_ok(boolean is_ok) {
        this.is_ok = is_ok;
    }
}
