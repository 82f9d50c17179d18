/*
 * AspectJ around closure: run unpacks its saved state and calls
 * LotteryActivity$15.onClick_aroundBody0, returning null because that click body has no result.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LotteryActivity$15$AjcClosure1 extends AroundClosure {
    public LotteryActivity$15$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts expect slot 0 to be the listener, slot 1 the View and slot 2 the JoinPoint.
        LotteryActivity$15.onClick_aroundBody0((LotteryActivity$15) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
