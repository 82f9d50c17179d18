/* Stand-in for the click-tracking aspect (not rebuilt): logs each woven click, then runs its body. */
package com.cloud.autotrack.tracer.aspect;

import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;

public class AutoTrackTracer {
    private static final AutoTrackTracer INSTANCE = new AutoTrackTracer();

    public static AutoTrackTracer aspectOf() {
        return INSTANCE;
    }

    /** The around advice of every woven onClick: logs the click's signature, then proceeds. */
    public Object aroundOnClick(ProceedingJoinPoint joinPoint) {
        Log.i("AutoTrackTracer", joinPoint.getSignature().toLongString());
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
