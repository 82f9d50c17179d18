/*
 * Holds the {listener, view, join point} array built in RemindListener.onClick. When run, it casts
 * those three slots in that order and calls RemindListener.onClick_aroundBody0; the args given to
 * run are not used.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemindListenerClosure extends AroundClosure {
    public RemindListenerClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        RemindListener.onClick_aroundBody0((RemindListener) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
