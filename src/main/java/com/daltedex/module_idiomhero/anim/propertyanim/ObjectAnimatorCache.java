package com.daltedex.module_idiomhero.anim.propertyanim;

import android.animation.ObjectAnimator;

import java.util.ArrayDeque;

/**
 * Reuses property animators: ofFloat lends an idle one (or a new one) set up for the target, and
 * reset stops it and takes it back.
 */
public class ObjectAnimatorCache {
    private static final ObjectAnimatorCache INSTANCE = new ObjectAnimatorCache();

    private final ArrayDeque<ObjectAnimatorTarget> mIdle = new ArrayDeque<>();

    public static ObjectAnimatorCache getInstance() {
        return INSTANCE;
    }

    public static ObjectAnimatorTarget ofFloat(Object target, String propertyName, float... values) {
        return INSTANCE.obtain(target, propertyName, values);
    }

    private synchronized ObjectAnimatorTarget obtain(Object target, String propertyName, float... values) {
        ObjectAnimatorTarget animatorTarget = mIdle.poll();
        if (animatorTarget == null) {
            animatorTarget = new ObjectAnimatorTarget();
        }
        ObjectAnimator animator = animatorTarget.getObjectAnimator();
        animator.setTarget(target);
        animator.setPropertyName(propertyName);
        animator.setFloatValues(values);
        return animatorTarget;
    }

    /** Stops the animator, clears what the borrower set on it and keeps it for reuse; null is ignored. */
    public synchronized void reset(ObjectAnimatorTarget animatorTarget) {
        if (animatorTarget == null || mIdle.contains(animatorTarget)) {
            return;
        }
        ObjectAnimator animator = animatorTarget.getObjectAnimator();
        animator.cancel();
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.setTarget(null);
        animator.setStartDelay(0);
        animator.setRepeatCount(0);
        animator.setInterpolator(null);
        mIdle.push(animatorTarget);
    }
}
