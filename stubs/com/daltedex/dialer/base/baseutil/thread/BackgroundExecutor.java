/* Replacement for outside code (the host's dialer base library, served by no registry): RxJava 1 schedulers for background work. */
package com.daltedex.dialer.base.baseutil.thread;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class BackgroundExecutor {
    /** Background work whose result is then observed on the main thread. */
    public static Scheduler postui() {
        return Schedulers.io();
    }

    public static Scheduler network() {
        return Schedulers.io();
    }

    /** Timer ticks (Observable.interval) of screens in the foreground. */
    public static Scheduler intervalFg() {
        return Schedulers.computation();
    }
}
