/*
 * Runs the adapter's click handling as an AspectJ around closure. run unpacks the adapter, the
 * view and the join point, in the order onClick stored them, and calls onClick_aroundBody0.
 */
package com.daltedex.module_idiomhero.benefit.newtimelimit;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewTimeLimitAdapter$AjcClosure1 extends AroundClosure {
    public NewTimeLimitAdapter$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NewTimeLimitAdapter.onClick_aroundBody0((NewTimeLimitAdapter) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
