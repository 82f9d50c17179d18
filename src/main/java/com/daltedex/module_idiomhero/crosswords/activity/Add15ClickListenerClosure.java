/*
 * Holds the {listener, view, join point} array built in Add15ClickListener.onClick. When run, it
 * casts those three slots in that order and calls Add15ClickListener.onClick_aroundBody0; the args
 * given to run are not used.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Add15ClickListenerClosure extends AroundClosure {
    public Add15ClickListenerClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        Add15ClickListener.onClick_aroundBody0((Add15ClickListener) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
