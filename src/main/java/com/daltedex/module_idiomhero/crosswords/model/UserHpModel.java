/*
 * Carries hp state: current and default amounts, three long time values and an is_ok flag. Every
 * field is public and also has a plain getter and setter, so a value can be changed either way. No
 * setter checks its input, so this class does not keep cur_hp between zero and default_hp.
 */
package com.daltedex.module_idiomhero.crosswords.model;

public class UserHpModel {

    public int cur_hp;
    public int default_hp;
    public long cur_ts;
    public long recover_ts;
    public boolean is_ok;
    public long hp_recover_time;

    public long getHp_recover_time() {
        return hp_recover_time;
    }

    public void setHp_recover_time(long hp_recover_time) {
        this.hp_recover_time = hp_recover_time;
    }

    public int getCur_hp() {
        return cur_hp;
    }

    public void setCur_hp(int cur_hp) {
        this.cur_hp = cur_hp;
    }

    public int getDefault_hp() {
        return default_hp;
    }

    public void setDefault_hp(int default_hp) {
        this.default_hp = default_hp;
    }

    public long getCur_ts() {
        return cur_ts;
    }

    public void setCur_ts(long cur_ts) {
        this.cur_ts = cur_ts;
    }

    public long getRecover_ts() {
        return recover_ts;
    }

    public void setRecover_ts(long recover_ts) {
        this.recover_ts = recover_ts;
    }

    public boolean isIs_ok() {
        return is_ok;
    }

    public void setIs_ok(boolean is_ok) {
        this.is_ok = is_ok;
    }

    /**
     * Lists all six fields in declaration order, so one log line shows the whole state.
     */
    @Override
    public String toString() {
        return "UserHpModel{" +
                "cur_hp=" + cur_hp +
                ", default_hp=" + default_hp +
                ", cur_ts=" + cur_ts +
                ", recover_ts=" + recover_ts +
                ", is_ok=" + is_ok +
                ", hp_recover_time=" + hp_recover_time +
                '}';
    }
}
