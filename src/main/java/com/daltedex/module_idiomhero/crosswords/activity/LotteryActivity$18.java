/*
 * Asks the owning activity to exchange the "iphone11" prize through clickExchangeBtn, with no stat
 * recorded first. The click is first passed to AutoTrackTracer.aroundOnClick.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LotteryActivity$18 implements View.OnClickListener {
    /**
     * Static part created once in ajc$preClinit and shared by all clicks.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final /* synthetic */ LotteryActivity lotteryActivity;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LotteryActivity.java", LotteryActivity$18.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.activity.LotteryActivity$18",
                        "android.view.View", "v", "", "void"), 1120);
    }

    LotteryActivity$18(LotteryActivity activity) {
        this.lotteryActivity = activity;
    }

    static final void onClick_aroundBody0(LotteryActivity$18 listener, View view, JoinPoint joinPoint) {
        // Only the prize string "iphone11" is passed on; the clicked view and the join point are
        // not used.
        listener.lotteryActivity.clickExchangeBtn("iphone11");
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
        // The order matters here: LotteryActivity$18$AjcClosure1.run casts state[0] to this
        // listener type, state[1] to View and state[2] to JoinPoint.
        Object[] state = {this, view, joinPoint};
        tracer.aroundOnClick(new LotteryActivity$18$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
