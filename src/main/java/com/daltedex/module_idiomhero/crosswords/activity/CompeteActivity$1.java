/*
 * Click listener for the back button of CompeteActivity, routed through AutoTrackTracer's around
 * advice the same way as the other listeners here. onClick wraps the listener, view and join point
 * in CompeteActivity$1$AjcClosure1; the click body runs once the advice proceeds, and it calls
 * doQuit on the stored activity.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CompeteActivity$1
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart ajc$tjp_0;
  final CompeteActivity activity;
  
  static
  {
    ajc$preClinit();
  }
  
  CompeteActivity$1(CompeteActivity activity)
  {
    this.activity = activity;
  }
  
  private static void ajc$preClinit()
  {
    Factory factory = new Factory("CompeteActivity.java", CompeteActivity$1.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.activity.CompeteActivity$1", "android.view.View", "v", "", "void"), 147);
  }
  
  // Original click body, invoked through the around advice.
  static final void onClick_aroundBody0(CompeteActivity$1 listener, View view, JoinPoint joinPoint)
  {
    // doQuit decides between finishing at once and showing the quit-confirmation dialog, so the
    // back button and the system back key behave the same.
    listener.activity.doQuit();
  }
  
  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    AutoTrackTracer.aspectOf().aroundOnClick(new CompeteActivity$1$AjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
  }
}
