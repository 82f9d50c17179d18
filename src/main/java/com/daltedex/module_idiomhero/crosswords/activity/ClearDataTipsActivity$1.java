/*
 * Click listener for the back button on the clear-data tips screen. onClick builds a join point
 * from the static part prepared when the class loads, then hands a closure to
 * AutoTrackTracer.aroundOnClick; the closure reaches onClick_aroundBody0, which finishes the
 * hosting activity.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ClearDataTipsActivity$1
  implements View.OnClickListener
{
  /**
   * Built once in the static initializer and reused for every click; onClick needs it set before
   * makeJP runs.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;
  final ClearDataTipsActivity activity;
  
  static
  {
    ajc$preClinit();
  }
  
  ClearDataTipsActivity$1(ClearDataTipsActivity activity)
  {
    this.activity = activity;
  }
  
  private static void ajc$preClinit()
  {
    Factory factory = new Factory("ClearDataTipsActivity.java", ClearDataTipsActivity$1.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.activity.ClearDataTipsActivity$1", "android.view.View", "v", "", "void"), 23);
  }
  
  // Original click body, invoked through the around advice.
  static final void onClick_aroundBody0(ClearDataTipsActivity$1 listener, View view, JoinPoint joinPoint)
  {
    listener.activity.finish();
  }
  
  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    AutoTrackTracer.aspectOf().aroundOnClick(new ClearDataTipsActivity$1$AjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
  }
}
