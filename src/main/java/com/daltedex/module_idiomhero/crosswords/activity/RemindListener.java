/*
 * Sends a tap on the hint prop or the remind tip through AutoTrackTracer before the activity's
 * remindClick runs. onClick wraps {listener, view, join point} in a RemindListenerClosure for
 * aroundOnClick, and the closure's run calls onClick_aroundBody0. The static part used for each
 * join point is set by ajc$preClinit when the class loads.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RemindListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final GuessIdiomActivity this$0;

    static {
        ajc$preClinit();
    }

    RemindListener(GuessIdiomActivity guessIdiomActivity) {
        this.this$0 = guessIdiomActivity;
    }

    static final void onClick_aroundBody0(RemindListener remindListener, View view, JoinPoint joinPoint) {
        remindListener.this$0.remindClick();
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
        // The slot order must match the casts in RemindListenerClosure.run.
        Object[] objArr = new Object[]{this, view, makeJP};
        tracer.aroundOnClick(new RemindListenerClosure(objArr).linkClosureAndJoinPoint(69648));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("GuessIdiomActivity.java", RemindListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.activity.GuessIdiomActivity$17", "android.view.View", "v", "", "void"), 1055);
    }
}
