/*
 * AspectJ around closure that replays a click body, passing it the listener, view and join point
 * stored in its state array.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CompeteActivity$1$AjcClosure1 extends AroundClosure {
    public CompeteActivity$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts require slot 0 to hold the listener, slot 1 the View and slot 2 the JoinPoint.
        CompeteActivity$1.onClick_aroundBody0((CompeteActivity$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
