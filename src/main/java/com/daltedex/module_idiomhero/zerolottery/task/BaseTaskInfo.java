/*
 * Plain task data that BaseTaskHolder.bindBaseInfo uses to fill and lay out a row.
 */
package com.daltedex.module_idiomhero.zerolottery.task;

class BaseTaskInfo {
    public String title;
    public String subTitle;
    public String buttonContent;
    /**
     * A value of -1 tells bindBaseInfo to hide the button icon.
     */
    public int buttonImgResId = -1;
    /**
     * 1 puts the button at the right, vertically centered, and 2 puts it at the top right; other
     * values change no layout.
     */
    public int buttonStyle = 1;
    public int prizeId;
}
