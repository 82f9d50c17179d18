/*
 * A Serializable pair of an is_ok flag and a msg string, both public.
 */
package com.daltedex.module_idiomhero.crosswords.model;

import java.io.Serializable;

public class ZeroLotteryExchangeInfo implements Serializable {
    public boolean is_ok;
    public String msg;
}
