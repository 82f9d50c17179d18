/*
 * Ad container view that handles its own dismissal and close reporting. dismiss runs once per
 * view, guarded by the dismissing flag. It notifies the EventBus, starts a 500 ms shrink-and-fade,
 * hides the view and tells the controller. reportClosed passes the reward ids and the ad's action
 * URL to that same controller. Both paths require closeListener, when set, to be a
 * DefaultCloseListener, because they cast to it.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import java.util.List;

public class AnimatedAdView extends RelativeLayout {
    public Context context;

    public List<Integer> rewardIds;

    /**
     * Public state flags, with no writer for shown in this class.
     */
    public boolean shown = false;
    public boolean dismissing = false;
    public AppDownloadController eventListener;

    public CloseListener closeListener;

    public AdSlot slot;
    public AdRequest adContext;
    public AnimatedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Repeated calls return at once once dismissing is set, so the event and the controller
     * callback fire at most once.
     */
    public void dismiss(boolean within24h) {
        if (dismissing) return;
        dismissing = true;
        EventBus.getInstance().notifyDismiss(adContext, within24h);
        // Scales from full size to zero about the view's centre, the 0.5 relative pivot on both
        // axes, while alpha goes from 1 to 0.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(500);
        // With fill-after off, the end state of the animation is not kept on the view, and
        // visibility is set directly instead.
        set.setFillAfter(false);
        startAnimation(set);
        setVisibility(GONE);
        CloseListener listener = this.closeListener;
        if (listener != null) {
            AdControllerHelper.onDismissed(((DefaultCloseListener) listener).controller);
        }
    }


    /**
     * Static and driven entirely by the view's fields. Nothing happens when closeListener is null.
     * Otherwise rewardIds, possibly null, goes to onClosed before the ad's actionUrl is handled
     * with the "toast" mode string.
     */
    public static void reportClosed(AnimatedAdView adView) {
        CloseListener listener = adView.closeListener;
        if (listener != null) {
            List<Integer> rewardIds = adView.rewardIds;
            DefaultCloseListener defaultListener = (DefaultCloseListener) listener;
            AdControllerHelper.onClosed(defaultListener.controller, rewardIds);
            AdController controller = defaultListener.controller;
            controller.handleAction(controller.adItem.detail.actionUrl, "toast");
        }
    }

}
