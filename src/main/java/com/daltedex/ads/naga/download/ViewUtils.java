package com.daltedex.ads.naga.download;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** View helpers: on-screen checks and the activity that shows a view. */
public class ViewUtils {
    /** Whether the view is shown and at least minWidth x minHeight pixels of it are on screen. */
    public static boolean isVisible(View view, int minWidth, int minHeight) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && rect.width() >= minWidth && rect.height() >= minHeight;
    }

    public static Activity getActivity(View view) {
        Context context = view != null ? view.getContext() : null;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Runs the task once, when the view is first drawn on screen. */
    public static void whenVisible(final View view, final Runnable task) {
        if (isVisible(view, 1, 1)) {
            task.run();
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (isVisible(view, 1, 1)) {
                    if (view.getViewTreeObserver().isAlive()) {
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    task.run();
                }
                return true;
            }
        });
    }
}
