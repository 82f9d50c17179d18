/*
 * Records the "lottery_activity_rule" event under StatConstants.MATRIX_PATH, then opens
 * LotteryActivity.URL_GUIZE through IdiomHeroEntry.launchWebActivity. The click is first passed to
 * AutoTrackTracer.aroundOnClick.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.common.StatConstants;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LotteryActivity$16 implements View.OnClickListener {
    /**
     * Static part for onClick, created once when the class initializes.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final /* synthetic */ LotteryActivity lotteryActivity;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LotteryActivity.java", LotteryActivity$16.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.activity.LotteryActivity$16",
                        "android.view.View", "v", "", "void"), 1098);
    }

    LotteryActivity$16(LotteryActivity activity) {
        this.lotteryActivity = activity;
    }

    static final void onClick_aroundBody0(LotteryActivity$16 listener, View view, JoinPoint joinPoint) {
        // The stat is recorded before the launch, so it is logged even if opening the page then
        // throws.
        StatRecorder.record(StatConstants.MATRIX_PATH, "lottery_activity_rule", 1);
        // The activity reference is not used here, because the URL is a static field of
        // LotteryActivity.
        IdiomHeroEntry.launchWebActivity(LotteryActivity.URL_GUIZE);
    }

    @Override
    public void onClick(View view) {
        // The join point, this listener and the view go into the closure that is handed to the
        // tracer.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
        Object[] state = {this, view, joinPoint};
        tracer.aroundOnClick(new LotteryActivity$16$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
