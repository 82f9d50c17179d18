/*
 * Serializable record of one sign-in day: its number and whether it is signed, doubled or the next
 * day.
 */
package com.daltedex.module_idiomhero.benefit.model;

import java.io.Serializable;

public class SigninBean implements Serializable {
    public int dayNum;
    public boolean hasSign;
    public boolean isDouble;
    public boolean isNextDay; //判断是否是下一天
}
