/* Stand-in for the click-tracking aspect (not rebuilt): records each woven click, then runs its body. */
package com.cloud.autotrack.tracer.aspect;

import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AutoTrackTracer {
    private static final AutoTrackTracer INSTANCE = new AutoTrackTracer();

    private final List<String> mClicks = Collections.synchronizedList(new ArrayList<String>());

    public static AutoTrackTracer aspectOf() {
        return INSTANCE;
    }

    /** The around advice of every woven onClick: records the click's signature, then proceeds. */
    public Object aroundOnClick(ProceedingJoinPoint joinPoint) {
        String click = joinPoint.getSignature().toLongString();
        Log.i("AutoTrackTracer", click);
        mClicks.add(click);
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    public List<String> getClicks() {
        return new ArrayList<>(mClicks);
    }
}
