/*
 * Gives every grid item a fixed gap on its right and bottom edges.
 */
package com.daltedex.module_idiomhero.zerolottery.dialog;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;

class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerWidth = 20; //分隔线宽度(纵向)
    private int dividerHeight = 10; //分隔线高度(横向)

    /**
     * Keeps the defaults of 20 and 10 as raw pixels; only the other constructor converts from dp.
     */
    public GridSpaceItemDecoration() {
    }

    public GridSpaceItemDecoration(int dividerWidth, int dividerHeight) {
        this.dividerWidth = DimentionUtil.dp2px(dividerWidth);
        this.dividerHeight = DimentionUtil.dp2px(dividerHeight);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the gap, including items in the last column and the last row.
        outRect.right = dividerWidth ;

        outRect.bottom = dividerHeight;

    }

}
