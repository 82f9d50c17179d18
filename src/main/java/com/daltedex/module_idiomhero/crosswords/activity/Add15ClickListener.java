/*
 * Sends a tap on the +15s button through AutoTrackTracer before the activity's add15Click runs.
 * onClick builds a JoinPoint from the static part that ajc$preClinit sets when the class loads. It
 * packs {listener, view, join point} into an Add15ClickListenerClosure and passes that to
 * aroundOnClick. When the closure runs, it calls onClick_aroundBody0, which forwards to the
 * activity.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class Add15ClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final GuessIdiomActivity this$0;

    static {
        // ajc$tjp_0 is null until this runs, and onClick uses it to build every JoinPoint.
        ajc$preClinit();
    }

    Add15ClickListener(GuessIdiomActivity guessIdiomActivity) {
        this.this$0 = guessIdiomActivity;
    }

    static final void onClick_aroundBody0(Add15ClickListener add15ClickListener, View view, JoinPoint joinPoint) {
        add15ClickListener.this$0.add15Click();
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
        // The slot order must match the casts in Add15ClickListenerClosure.run: listener, view,
        // join point.
        Object[] objArr = new Object[]{this, view, makeJP};
        tracer.aroundOnClick(new Add15ClickListenerClosure(objArr).linkClosureAndJoinPoint(69648));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("GuessIdiomActivity.java", Add15ClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.activity.GuessIdiomActivity$7", "android.view.View", "v", "", "void"), 560);
    }
}
