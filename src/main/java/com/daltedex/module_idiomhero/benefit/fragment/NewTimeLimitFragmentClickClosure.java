/*
 * Carries the fragment, view and join point captured by onClick, and forwards them to handleClick
 * when the aspect proceeds.
 */
package com.daltedex.module_idiomhero.benefit.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the fragment's click handling for the woven onClick join point
public class NewTimeLimitFragmentClickClosure extends AroundClosure {
    public NewTimeLimitFragmentClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The slot order matches the array built in onClick.
        Object[] state = this.state;
        NewTimeLimitFragment.handleClick((NewTimeLimitFragment) state[0], (View) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
