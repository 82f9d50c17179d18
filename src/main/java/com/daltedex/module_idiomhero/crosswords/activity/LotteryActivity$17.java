/*
 * Records "lottery_activity_exchange" under StatConstants.MATRIX_PATH, then asks the owning
 * activity to exchange the "mate30" prize through clickExchangeBtn. The click first goes to
 * AutoTrackTracer.aroundOnClick, wrapped in a closure.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.common.StatConstants;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LotteryActivity$17 implements View.OnClickListener {
    /**
     * Created once in the static initializer and shared across clicks.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final /* synthetic */ LotteryActivity lotteryActivity;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LotteryActivity.java", LotteryActivity$17.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.activity.LotteryActivity$17",
                        "android.view.View", "v", "", "void"), 1110);
    }

    LotteryActivity$17(LotteryActivity activity) {
        this.lotteryActivity = activity;
    }

    static final void onClick_aroundBody0(LotteryActivity$17 listener, View view, JoinPoint joinPoint) {
        // The event is logged before clickExchangeBtn runs, so every click is counted whatever the
        // exchange does next.
        StatRecorder.record(StatConstants.MATRIX_PATH, "lottery_activity_exchange", 1);
        listener.lotteryActivity.clickExchangeBtn("mate30");
    }

    @Override
    public void onClick(View view) {
        // Each click gets a fresh join point and closure, and the tracer gets the closure rather
        // than the body.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
        Object[] state = {this, view, joinPoint};
        tracer.aroundOnClick(new LotteryActivity$17$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
