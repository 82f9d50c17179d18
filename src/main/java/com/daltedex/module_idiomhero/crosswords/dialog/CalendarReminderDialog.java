/*
 * Inflates a layout with an action button and a close button. The action dismisses the dialog and
 * then calls the registered OnAddReminder, if one is set; close only dismisses. The listener is
 * read at click time, so it may be set any time before the tap.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.daltedex.module_idiomhero.R;

/**
 * Offers a daily calendar reminder for the check-in; accepting hands over to OnAddReminder.
 */
public class CalendarReminderDialog extends BaseDialog {
    private OnAddReminder mOnAddReminder;

    public CalendarReminderDialog(Context context) {
        super(context);
        init();
    }

    public void setOnAddReminder(OnAddReminder onAddReminder) {
        mOnAddReminder = onAddReminder;
    }

    @Override
    protected void init() {
        // Inflated with a null parent, so the root's layout params from the XML are dropped when
        // it becomes the dialog content.
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_calendar_reminder, null);
        setContentView(v);
        v.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, the tap only dismisses and no reminder is added.
                dismiss();
                if (mOnAddReminder != null) {
                    mOnAddReminder.onAddReminder();
                }
            }
        });
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public interface OnAddReminder {
        void onAddReminder();
    }
}
