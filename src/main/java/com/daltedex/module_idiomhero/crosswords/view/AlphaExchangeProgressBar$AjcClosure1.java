/*
 * AspectJ around closure through which the tracer aspect runs the real click body. run unpacks the
 * state array built in onClick, in the order bar, view, join point, calls onClick_aroundBody0, and
 * returns null for the void method.
 */
package com.daltedex.module_idiomhero.crosswords.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AlphaExchangeProgressBar$AjcClosure1 extends AroundClosure {
    public AlphaExchangeProgressBar$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AlphaExchangeProgressBar.onClick_aroundBody0((AlphaExchangeProgressBar) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
