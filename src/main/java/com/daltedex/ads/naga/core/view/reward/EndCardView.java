/*
 * Builds an end card in code: a translucent black frame holding a centred column of title,
 * description and action button, with a close button pinned to the top end corner. The frame
 * records where each touch went down before any child handles it. The action button and the card
 * turn that point into a six-number position list for the listener. The close button hides the
 * card and tells the listener.
 */
package com.daltedex.ads.naga.core.view.reward;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The card shown when a rewarded video ends: the ad's title and description, a button to its
 * landing page and a close button. Clicks hand on the touch positions for the trackers.
 */
public class EndCardView extends FrameLayout {
    public final Listener listener;
    public final TextView titleView;
    public final TextView descriptionView;
    public final TextView actionButton;
    public final TextView closeButton;
    /**
     * The position of the last touch-down, in the card's coordinates. It stays -1 until the first
     * touch.
     */
    public int downX = -1;
    public int downY = -1;

    public EndCardView(Context context, String title, String description, String action, final Listener listener) {
        super(context);
        this.listener = listener;
        // A mostly opaque black (alpha 0xEE), so the video behind shows faintly.
        setBackgroundColor(0xEE000000);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        titleView = text(context, title, 20);
        descriptionView = text(context, description, 14);
        actionButton = text(context, action, 16);
        actionButton.setBackgroundColor(0xFF1E88E5);
        content.addView(titleView);
        content.addView(descriptionView);
        content.addView(actionButton);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The close button is added after the content, so it is drawn above it and gets touches
        // first in its corner.
        closeButton = text(context, "关闭", 14);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is hidden before the listener runs, so it is already gone whatever the
                // listener does next.
                setVisibility(GONE);
                listener.onClose();
            }
        });
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No URL is passed; the listener has to find the landing page itself.
                listener.onLandingClick(null, positions(v));
            }
        });
        // Catches clicks on the card outside the buttons, since the buttons consume their own
        // clicks.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEndCardClick(positions(v));
            }
        });
    }

    private static TextView text(Context context, String text, int size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 16, 24, 16);
        return view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs before any child gets the event, so the down point is recorded even when a
        // button takes the click.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    /** width, height, down x/y, up x/y (the up point is taken as the down point). */
    public List<Integer> positions(View view) {
        // Example: a 300x80 action button tapped where the card saw the touch go down at (150,400)
        // gives [300, 80, 150, 400, 150, 400].
        return new ArrayList<>(Arrays.asList(view.getWidth(), view.getHeight(), downX, downY, downX, downY));
    }

    public interface Listener {
        void onClose();

        void onLandingClick(String url, List<Integer> positions);

        void onEndCardClick(List<Integer> positions);
    }
}
