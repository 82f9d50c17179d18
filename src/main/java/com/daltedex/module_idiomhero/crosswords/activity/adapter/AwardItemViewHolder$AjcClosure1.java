/*
 * Carries the view holder, the clicked view and the join point as the state of an around-advice
 * closure; when the tracking aspect proceeds, run unpacks them in that order and calls
 * AwardItemViewHolder.performOnClick.
 */
package com.daltedex.module_idiomhero.crosswords.activity.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AwardItemViewHolder$AjcClosure1 extends AroundClosure {

    public AwardItemViewHolder$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        AwardItemViewHolder.performOnClick((AwardItemViewHolder) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
