package com.daltedex.module_idiomhero.commercial.ads.model;

/**
 * Template size of a unified ad in pixels; a height of 0 means the width alone is set.
 */
public class UnifySize {
    public int width;
    public int height;
}
