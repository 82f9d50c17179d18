/*
 * Builds three stacked, full-width rows in its constructor and fills them from updateTask, which
 * sets each row's text and its done mark.
 */
package com.daltedex.module_idiomhero.crosswords.view.task;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The three star targets of a level, one row each, with a mark on those met.
 */
public class TaskView extends LinearLayout {

    private final ITaskView[] mRows = new ITaskView[3];

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Rows are created in code, not from a layout, so mRows indexes 0, 1 and 2 map to the low,
        // middle and high targets in updateTask.
        for (int i = 0; i < mRows.length; i++) {
            TaskItemView row = new TaskItemView(context, null);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mRows[i] = row;
        }
    }

    public void updateTask(boolean low, boolean mid, boolean high, String lowText, String midText, String highText) {
        mRows[0].setTask(lowText);
        mRows[0].setDone(low);
        mRows[1].setTask(midText);
        mRows[1].setDone(mid);
        mRows[2].setTask(highText);
        mRows[2].setDone(high);
    }
}
