package com.daltedex.module_idiomhero.crosswords.view.lottery;

import android.view.animation.Interpolator;

/**
 * Breathing curve: goes from 0 up to 1 and back to 0 over one cycle, so a repeating animation
 * swells and shrinks without a jump at the end of each cycle.
 */
public class BraetheInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * input));
    }
}
