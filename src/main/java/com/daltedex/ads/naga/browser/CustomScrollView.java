/*
 * NestedScrollView whose intercept decision for a drag can be vetoed by two flags set from
 * outside, so the drag reaches the child view instead of scrolling this view. Both flags start
 * true, which gives plain NestedScrollView behavior until a caller clears one.
 */
package com.daltedex.ads.naga.browser;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomScrollView extends NestedScrollView {
    public float lastTouchY;
    public boolean webViewOnTop = true;
    public boolean videoVisible = true;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Direction is measured from the ACTION_DOWN point, because lastTouchY is not
                // updated on moves. For example, down at y=500 and then a move at y=480 gives -20,
                // a finger moving up.
                boolean scrollDown = y - lastTouchY < 0;
                // Finger moving up: don't intercept while the video is not visible.
                if (scrollDown && !videoVisible) {
                    return false;
                }
                // Finger moving down: don't intercept unless the web view is on top.
                if (!scrollDown && !webViewOnTop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setIsVideoVisibility(boolean videoVisible) {
        this.videoVisible = videoVisible;
    }

    public void setIsWebViewOnTop(boolean webViewOnTop) {
        this.webViewOnTop = webViewOnTop;
    }
}
