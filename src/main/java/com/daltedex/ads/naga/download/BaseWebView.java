/*
 * Applies the SDK's usual WebView settings and turns a tap into a call on its OnClickDetector. A
 * tap is a down followed by an up close to it. Every touch is still passed on to the WebView.
 */
package com.daltedex.ads.naga.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** The SDK's WebView: its common settings, and taps handed to an OnClickDetector. */
public class BaseWebView extends WebView {
    public OnClickDetector clickDetector;
    public float downX;
    public float downY;

    public BaseWebView(Context context) {
        super(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void applyDefaultSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Lets page media start playing without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    public void setOnClickDetector(OnClickDetector detector) {
        clickDetector = detector;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The down position is saved so the matching up can be judged as a tap. With no detector
        // set, touches only reach the WebView.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && clickDetector != null
                && Math.abs(event.getX() - downX) < 20 && Math.abs(event.getY() - downY) < 20) {
            // Reached only when the finger moved less than 20 pixels on each axis. Down at
            // (100,100) and up at (115,90) counts as a tap; up at (125,100) does not.
            clickDetector.onClick(this);
        }
        // Always forwarded, so scrolling and links inside the page keep working after a tap is
        // reported.
        return super.onTouchEvent(event);
    }
}
