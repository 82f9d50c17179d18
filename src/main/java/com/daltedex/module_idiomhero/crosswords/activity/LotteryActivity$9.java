/*
 * Records "key_show_more_click" under StatConstants.MATRIX_PATH, then scrolls mScrollView so
 * mMoreLinearLayout's top sits the pixel value of DensityUtil.dp2px(30) below the visible top. The
 * click reaches this code through AutoTrackTracer.aroundOnClick.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.utils.DensityUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LotteryActivity$9 implements View.OnClickListener {
    /**
     * Static part for onClick, made once at class initialization.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final /* synthetic */ LotteryActivity lotteryActivity;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LotteryActivity.java", LotteryActivity$9.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.activity.LotteryActivity$9",
                        "android.view.View", "view", "", "void"), 822);
    }

    LotteryActivity$9(LotteryActivity activity) {
        this.lotteryActivity = activity;
    }

    static final void onClick_aroundBody0(LotteryActivity$9 listener, View view, JoinPoint joinPoint) {
        // The stat is logged before scrolling, so it is counted once for every click that reaches
        // this body.
        StatRecorder.record(StatConstants.MATRIX_PATH, "key_show_more_click", 1);
        // With getTop() at 1200 and dp2px(30) returning 90, the target y is 1110, and x goes to 0.
        listener.lotteryActivity.mScrollView.scrollTo(0, listener.lotteryActivity.mMoreLinearLayout.getTop() - DensityUtil.dp2px(30.0F));
    }

    @Override
    public void onClick(View view) {
        // Each click gets its own join point and closure for the tracer.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
        Object[] state = {this, view, joinPoint};
        tracer.aroundOnClick(new LotteryActivity$9$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
