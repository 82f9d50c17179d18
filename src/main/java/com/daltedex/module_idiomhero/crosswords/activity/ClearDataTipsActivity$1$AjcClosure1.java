/*
 * Around-closure unpacking its state array as listener, view and join point, in the order
 * ClearDataTipsActivity$1.onClick packs them.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the original onClick body of ClearDataTipsActivity$1.
public class ClearDataTipsActivity$1$AjcClosure1 extends AroundClosure {
  public ClearDataTipsActivity$1$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The casts depend on that packing order; changing one side without the other fails with a
    // ClassCastException.
    ClearDataTipsActivity$1.onClick_aroundBody0((ClearDataTipsActivity$1)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
