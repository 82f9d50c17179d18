/*
 * Spaces grid items by giving every item the same right and bottom offset and no left or top
 * offset.
 */
package com.daltedex.module_idiomhero.benefit.newtimelimit;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The defaults of 20 and 10 are used as raw pixels. Only the two-argument constructor converts
     * its values from dp.
     */
    private int dividerWidth = 20;
    private int dividerHeight = 10;

    public GridSpaceItemDecoration() {

    }

    public GridSpaceItemDecoration(int dpWidth, int dpHeight) {
        dividerWidth = DimentionUtil.dp2px(dpWidth);
        dividerHeight = DimentionUtil.dp2px(dpHeight);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset does not depend on position, so the last item in each row and column also
        // gets trailing space.
        outRect.right = dividerWidth;
        outRect.bottom = dividerHeight;
    }
}
