/*
 * Draws a row of dot indicators, one per page, with fixed-size spacer views between them, and
 * marks one dot as current. render(count) rebuilds the children and the list of dots. selectTab
 * widens the chosen dot and narrows the rest, so render must run before selectTab.
 */
package com.daltedex.module_idiomhero.crosswords.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltedex.module_idiomhero.R;
import com.daltedex.permission.utils.DimentionUtil;

import java.util.ArrayList;
import java.util.List;

public class AlphaCircleTabView extends LinearLayout {
    /**
     * These three sizes are read once when the class loads. SIZE is both a dot's width and height,
     * and SELECT_SIZE replaces only the width of the selected dot.
     */
    private static final int SIZE = DimentionUtil.getDimen(R.dimen.dimen_3);
    private static final int SELECT_SIZE = DimentionUtil.getDimen(R.dimen.dimen_9);
    private static final int SPACE_SIZE = DimentionUtil.getDimen(R.dimen.dimen_5);

    /**
     * Holds the dots only, not the spacers, so its indexes are tab positions.
     */
    private List<View> views;

    public AlphaCircleTabView(Context context) {
        super(context);
    }

    public AlphaCircleTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaCircleTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void selectTab(int position) {
        // A position outside 0 to size-1 leaves every dot unselected at SIZE width.
        for (int i = 0, size = views.size(); i < size; i++) {
            views.get(i).setSelected(i == position);
            // The cast holds because generateItem gave each dot LinearLayout params.
            LinearLayout.LayoutParams params = ((LayoutParams) views.get(i).getLayoutParams());
            if (i == position) {
                params.width = SELECT_SIZE;
            } else {
                params.width = SIZE;
            }
            views.get(i).setLayoutParams(params);
        }
    }

    public void render(int count) {
        removeAllViews();
        if (views == null) {
            views = new ArrayList<>();
        } else {
            views.clear();
        }
        for (int i = 0; i < count; i++) {
            View view = generateItem(getContext());
            views.add(view);
            addView(view);
            // Spacers go only between dots: count 3 yields dot, space, dot, space, dot, which is
            // five children, and a count of 0 or less yields none.
            if (i < count - 1) {
                addView(generateSpace(getContext()));
            }
        }
    }

    private View generateSpace(Context context) {
        View view = new View(context);
        // Width is SPACE_SIZE and height fills the parent.
        LinearLayout.LayoutParams params = new LayoutParams(SPACE_SIZE, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    private View generateItem(Context context) {
        View view = new View(context);
        LinearLayout.LayoutParams params = new LayoutParams(SIZE, SIZE);
        view.setLayoutParams(params);
        view.setBackgroundResource(R.drawable.alpha_circle_tab_item_bg);
        return view;
    }
}
