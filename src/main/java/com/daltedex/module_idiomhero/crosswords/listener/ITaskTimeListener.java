package com.daltedex.module_idiomhero.crosswords.listener;

/**
 * Receives the seconds left after every tick of TimerUtil, on the main thread.
 */
public interface ITaskTimeListener {
    void onTimeChanged(int currentSeconds);
}
