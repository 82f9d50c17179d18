/*
 * Closure that the around advice invokes to run HundredPieceView's click body from a packed state
 * array.
 */
package com.daltedex.module_idiomhero.hundredlottery.views;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HundredPieceView$AjcClosure1 extends AroundClosure {
    public HundredPieceView$AjcClosure1(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // Indexes must match the order onClick packs them: view, clicked view, join point.
        HundredPieceView.onClick_aroundBody0((HundredPieceView) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
