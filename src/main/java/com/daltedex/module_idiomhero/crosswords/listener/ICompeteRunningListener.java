/*
 * Callback for one compete step, carrying whether it was correct.
 */
package com.daltedex.module_idiomhero.crosswords.listener;

public interface ICompeteRunningListener {
    void onCompeteOneStep(boolean correct);
}
