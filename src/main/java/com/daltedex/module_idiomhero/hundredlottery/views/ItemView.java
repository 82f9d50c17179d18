/*
 * Contract for items whose highlighted look is toggled by setFocus.
 */
package com.daltedex.module_idiomhero.hundredlottery.views;

public interface ItemView {
    void setFocus(boolean focus);
}
