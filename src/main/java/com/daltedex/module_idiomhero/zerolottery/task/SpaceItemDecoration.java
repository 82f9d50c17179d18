package com.daltedex.module_idiomhero.zerolottery.task;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;

/**
 * Space between list rows (10dp under each row but the last), or, after isGrid(true, ...),
 * between grid cells.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private boolean mGrid;
    private int mHorizontal;
    private int mVertical = DimentionUtil.dp2px(10);

    /**
     * In a grid each cell gets horizontalDp on both sides and verticalDp below.
     */
    public void isGrid(boolean grid, int horizontalDp, int verticalDp) {
        mGrid = grid;
        mHorizontal = DimentionUtil.dp2px(horizontalDp);
        mVertical = DimentionUtil.dp2px(verticalDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mGrid) {
            outRect.left = mHorizontal;
            outRect.right = mHorizontal;
            outRect.bottom = mVertical;
        } else if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.bottom = mVertical;
        }
    }
}
