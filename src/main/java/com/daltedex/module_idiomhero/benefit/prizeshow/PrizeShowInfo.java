/*
 * Plain data holder for one prize entry: a name, a caption and two drawable resource ids.
 */
package com.daltedex.module_idiomhero.benefit.prizeshow;

public class PrizeShowInfo {

    public String prizeName;
    public String userPhoneNum;
    public int picName;
    public int prizeIcon;

}
