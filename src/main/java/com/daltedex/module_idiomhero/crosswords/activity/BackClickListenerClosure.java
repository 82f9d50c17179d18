package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure passed to AutoTrackTracer. Its state must be ordered {listener, view, join point}, as
 * built in GuessBackClickListener.onClick.
 */
public class BackClickListenerClosure extends AroundClosure {
    public BackClickListenerClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        GuessBackClickListener.onClick_aroundBody0((GuessBackClickListener) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
