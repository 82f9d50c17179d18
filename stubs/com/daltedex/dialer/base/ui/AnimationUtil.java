/* Replacement for outside code (the host's dialer base library, served by no registry): an animation listener to override in part. */
package com.daltedex.dialer.base.ui;

import android.view.animation.Animation;

public class AnimationUtil {
    public static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
