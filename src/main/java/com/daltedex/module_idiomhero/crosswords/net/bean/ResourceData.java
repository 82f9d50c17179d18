package com.daltedex.module_idiomhero.crosswords.net.bean;

/**
 * The server's visit time: time is the server's date, is_ok whether the call was accepted.
 */
public class ResourceData {
    public String time;
    public boolean is_ok;
}
