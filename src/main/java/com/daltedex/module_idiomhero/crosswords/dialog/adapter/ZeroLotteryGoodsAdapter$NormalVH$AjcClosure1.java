/*
 * Runs the goods-row click body inside the AspectJ tracer: run unpacks the stored holder, clicked
 * view and join point, in that order, calls onClick_aroundBody0, and returns null.
 */
package com.daltedex.module_idiomhero.crosswords.dialog.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZeroLotteryGoodsAdapter$NormalVH$AjcClosure1 extends AroundClosure {
    public ZeroLotteryGoodsAdapter$NormalVH$AjcClosure1(Object[] objArr) {
        super(objArr);
    }

    @Override
    public java.lang.Object run(java.lang.Object[] args) {
        java.lang.Object[] objArr = this.state;
        ZeroLotteryGoodsAdapter.NormalVH.onClick_aroundBody0((ZeroLotteryGoodsAdapter.NormalVH) objArr[0], (View) objArr[1], (JoinPoint) objArr[2]);
        return null;
    }
}
