/*
 * Opens LotteryExchangeActivity for the "iphone11" prize, passing "exchanged" as 1 and "type" as
 * "iphone11". The click first passes through AutoTrackTracer.aroundOnClick.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.content.Intent;
import android.view.View;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LotteryActivity$14 implements View.OnClickListener {
    /**
     * Shared static description of onClick, set once in the static initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final /* synthetic */ LotteryActivity lotteryActivity;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LotteryActivity.java", LotteryActivity$14.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.activity.LotteryActivity$14",
                        "android.view.View", "v", "", "void"), 1065);
    }

    LotteryActivity$14(LotteryActivity activity) {
        this.lotteryActivity = activity;
    }

    static final void onClick_aroundBody0(LotteryActivity$14 listener, View view, JoinPoint joinPoint) {
        Intent intent = new Intent(listener.lotteryActivity, LotteryExchangeActivity.class);
        intent.putExtra("exchanged", 1);
        // The type string is the only value that differs from the mate30 listener; the receiving
        // screen reads it under the "type" key.
        intent.putExtra("type", "iphone11");
        listener.lotteryActivity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Clicks reach onClick_aroundBody0 only through the closure given to the tracer, which
        // holds this listener, the view and the join point.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
        Object[] state = {this, view, joinPoint};
        tracer.aroundOnClick(new LotteryActivity$14$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
