package com.daltedex.module_idiomhero.crosswords.layout;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu laid over the whole activity. The menu view slides in from the left; a tap on the
 * dimmed rest of the screen slides it out again.
 */
public class SlideMenuLayout extends FrameLayout {

    private static final long DURATION = 250;

    private View mMenuView;
    private boolean mIsShow;

    private SlideMenuLayout(Activity activity) {
        super(activity);
        setBackgroundColor(Color.parseColor("#99000000"));
        setVisibility(GONE);
        setOnClickListener(v -> hide());
    }

    /**
     * Builds the layout and puts it, hidden, on top of the activity's content.
     */
    public static SlideMenuLayout create(Activity activity) {
        SlideMenuLayout layout = new SlideMenuLayout(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /**
     * The menu takes three quarters of the screen width, at the left edge.
     */
    public void setMenuView(Activity activity, View menuView) {
        if (mMenuView != null) {
            removeView(mMenuView);
        }
        mMenuView = menuView;
        // Taps on the menu itself stay in the menu and do not close it.
        menuView.setClickable(true);
        int width = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        addView(menuView, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
    }

    public boolean isShow() {
        return mIsShow;
    }

    public void show() {
        if (mIsShow || mMenuView == null) {
            return;
        }
        mIsShow = true;
        setVisibility(VISIBLE);
        bringToFront();
        mMenuView.animate().cancel();
        mMenuView.setTranslationX(-getMenuWidth());
        mMenuView.animate().translationX(0).setDuration(DURATION).start();
    }

    public void hide() {
        if (!mIsShow) {
            return;
        }
        mIsShow = false;
        mMenuView.animate().cancel();
        mMenuView.animate().translationX(-getMenuWidth()).setDuration(DURATION)
                .withEndAction(() -> setVisibility(GONE)).start();
    }

    private float getMenuWidth() {
        return mMenuView.getLayoutParams().width;
    }
}
