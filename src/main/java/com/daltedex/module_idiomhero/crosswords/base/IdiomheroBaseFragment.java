package com.daltedex.module_idiomhero.crosswords.base;

import android.support.v4.app.Fragment;

/**
 * Base of the game's pages. isVisible is true while the page is resumed and shown, and
 * onFragmentVisible runs each time it becomes so.
 */
public class IdiomheroBaseFragment extends Fragment {

    protected boolean isVisible;

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            isVisible = true;
            onFragmentVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible = !hidden && isResumed();
        if (isVisible) {
            onFragmentVisible();
        }
    }

    public void onFragmentVisible() {
    }
}
