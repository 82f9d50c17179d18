/*
 * Scrolls the owning activity's mScrollView so that mMoreLinearLayout's top edge sits the pixel
 * value of DensityUtil.dp2px(30) below the visible top. Each click first goes to
 * AutoTrackTracer.aroundOnClick, which receives the scroll wrapped in a closure.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.module_idiomhero.utils.DensityUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LotteryActivity$10 implements View.OnClickListener {
    /**
     * Built once during class initialization and shared by every click's join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final /* synthetic */ LotteryActivity lotteryActivity;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LotteryActivity.java", LotteryActivity$10.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.activity.LotteryActivity$10",
                        "android.view.View", "view", "", "void"), 831);
    }

    LotteryActivity$10(LotteryActivity activity) {
        this.lotteryActivity = activity;
    }

    static final void onClick_aroundBody0(LotteryActivity$10 listener, View view, JoinPoint joinPoint) {
        // If mMoreLinearLayout.getTop() is 900 and dp2px(30) returns 90, the view scrolls to y
        // 810, and x is always reset to 0.
        listener.lotteryActivity.mScrollView.scrollTo(0, listener.lotteryActivity.mMoreLinearLayout.getTop() - DensityUtil.dp2px(30.0F));
    }

    // Click handling is routed through the tracer aspect, which then runs onClick_aroundBody0
    @Override
    public void onClick(View view) {
        // A new join point on each click pairs the shared static part with this listener and the
        // clicked view.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
        Object[] state = {this, view, joinPoint};
        tracer.aroundOnClick(new LotteryActivity$10$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
