package com.daltedex.module_idiomhero.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * The small animations the screens share: a breathing pulse for buttons, pops, a fly-to, a
 * spinner and shakes that draw the eye to an entry.
 */
public class AnimationUtil {

    /** Pulses 1.0 to 1.1 and back around the centre, 800 ms each way, until cancelled. */
    public static ScaleAnimation initScaleAnim() {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /** Pops the combo count: up to 1.3 times and back, 300 ms. */
    public static void startScaleForCombo(View view) {
        scale(view, 300, 1f, 1.3f, 1f).start();
    }

    /** Grows the success badge from nothing with a small overshoot, 500 ms. */
    public static void startSuccessScale(View view) {
        AnimatorSet set = scale(view, 500, 0f, 1f);
        set.setInterpolator(new OvershootInterpolator());
        set.start();
    }

    /** Moves the view so its top-left corner reaches (x, y) in its parent, 800 ms. */
    public static void startTranslate(View view, float x, float y) {
        view.animate().x(x).y(y).setDuration(800).start();
    }

    /** Spins the view around its centre, one turn a second, until cleared. */
    public static void startRotateView(View view) {
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    /** Wobbles the lottery entry, unless its screen has gone. */
    public static void excShakeLotteryIcon(View view, Activity activity) {
        if (ContextUtil.activityIsAlive(activity)) {
            ObjectAnimator.ofFloat(view, "rotation", 0f, -15f, 15f, -10f, 10f, -5f, 5f, 0f).setDuration(800).start();
        }
    }

    /** Bounces the red dot, unless its screen has gone. */
    public static void excShakeLotteryDot(View view, Activity activity) {
        if (ContextUtil.activityIsAlive(activity)) {
            ObjectAnimator.ofFloat(view, "translationY", 0f, -12f, 0f, -6f, 0f).setDuration(600).start();
        }
    }

    private static AnimatorSet scale(View view, long duration, float... values) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", values), ObjectAnimator.ofFloat(view, "scaleY", values));
        set.setDuration(duration);
        return set;
    }
}
