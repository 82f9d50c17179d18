package com.daltedex.module_idiomhero.benefit.model;

/**
 * The answer to an exchange or user-info upload: is_ok, or msg telling why not.
 */
public class ExchangeInfo {
    public boolean is_ok;
    public String msg;
}
