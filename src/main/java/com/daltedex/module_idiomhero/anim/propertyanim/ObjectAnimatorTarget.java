package com.daltedex.module_idiomhero.anim.propertyanim;

import android.animation.ObjectAnimator;

/**
 * An animator lent out by ObjectAnimatorCache; hand it back with ObjectAnimatorCache.reset.
 */
public class ObjectAnimatorTarget {
    private final ObjectAnimator mObjectAnimator = new ObjectAnimator();

    public ObjectAnimator getObjectAnimator() {
        return mObjectAnimator;
    }
}
