/*
 * A ConstraintLayout row that inflates the task_item layout into itself in its constructor, then
 * fills the task text and toggles a done icon through the ITaskView calls.
 */
package com.daltedex.module_idiomhero.crosswords.view.task;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;

public class TaskItemView extends ConstraintLayout implements ITaskView{

    private ImageView mTaskDone;
    private TextView mTask;

    public TaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.task_item, this);
        mTask = (TextView) findViewById(R.id.task_tv);
        mTaskDone = (ImageView) findViewById(R.id.task_done);
    }

    @Override
    public void setDone(boolean done) {
        if (done) {
            mTaskDone.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes up no space in the row.
            mTaskDone.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTask(String task) {
        // Null or empty text is ignored, so the previously shown text stays in place rather than
        // being cleared.
        if (!TextUtils.isEmpty(task)) {
            mTask.setText(task);
        }
    }
}
