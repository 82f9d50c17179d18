/*
 * Closes the owning LotteryActivity with finish() when clicked, after first routing the click
 * through AutoTrackTracer.aroundOnClick.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LotteryActivity$15 implements View.OnClickListener {
    /**
     * Static part for onClick, built once in ajc$preClinit and reused for every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final /* synthetic */ LotteryActivity lotteryActivity;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LotteryActivity.java", LotteryActivity$15.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.activity.LotteryActivity$15",
                        "android.view.View", "v", "", "void"), 1091);
    }

    LotteryActivity$15(LotteryActivity activity) {
        this.lotteryActivity = activity;
    }

    static final void onClick_aroundBody0(LotteryActivity$15 listener, View view, JoinPoint joinPoint) {
        // The clicked view and the join point are unused; only the activity reference matters
        // here.
        listener.lotteryActivity.finish();
    }

    @Override
    public void onClick(View view) {
        // Each click builds its own join point and closure, and the tracer receives them;
        // finishing happens through the closure.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
        Object[] state = {this, view, joinPoint};
        tracer.aroundOnClick(new LotteryActivity$15$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
