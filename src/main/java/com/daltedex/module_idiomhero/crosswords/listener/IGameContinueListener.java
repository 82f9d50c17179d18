package com.daltedex.module_idiomhero.crosswords.listener;

/**
 * Play goes on after a time-up or a wrong answer: type 1 resumes with the time left, type 2 adds
 * 30 seconds first.
 */
public interface IGameContinueListener {
    void onGameContinue(int type);
}
