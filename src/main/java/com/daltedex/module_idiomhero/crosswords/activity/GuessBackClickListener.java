/*
 * Handles the back button of the guess screen. A tap goes through AutoTrackTracer inside a
 * BackClickListenerClosure, and the closure's run calls onClick_aroundBody0. That body records a
 * click_back_btn stat with the current level, plays the click sound and opens the home screen. It
 * then finishes the activity, so the guess screen closes after home has been launched.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.IntentUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GuessBackClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final GuessIdiomActivity this$0;

    static {
        ajc$preClinit();
    }

    GuessBackClickListener(GuessIdiomActivity guessIdiomActivity) {
        this.this$0 = guessIdiomActivity;
    }

    static final void onClick_aroundBody0(GuessBackClickListener backClickListener, View view, JoinPoint joinPoint) {
        // Reads the level through the activity's package-private mGameManager, which onDestroy
        // sets to null.
        StatRecorder.record(StatConstants.MATRIX_PATH, "click_back_btn", Integer.valueOf(backClickListener.this$0.mGameManager.getmLevel()));
        SoundManager.getSoundManager().playClickEnter();
        IntentUtils.goToHome(backClickListener.this$0, true, false);
        backClickListener.this$0.finish();
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
        // BackClickListenerClosure.run casts slot 0 to the listener, slot 1 to the view and slot 2
        // to the join point, so this order must stay.
        Object[] objArr = new Object[]{this, view, makeJP};
        tracer.aroundOnClick(new BackClickListenerClosure(objArr).linkClosureAndJoinPoint(69648));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("GuessIdiomActivity.java", GuessBackClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.activity.GuessIdiomActivity$6", "android.view.View", "v", "", "void"), 528);
    }
}
