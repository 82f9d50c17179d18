/*
 * A plain, centered, full-width dialog listing five task rows, each filled from two parallel
 * string arrays by position. onCreate sets up the window and then calls initDialog, which binds
 * each row's title, subtitle and "go" icon. Tapping a row's icon passes that row's 0-based index
 * to the listener given to setOnClickListener and then dismisses the dialog. The close icon only
 * dismisses, without notifying the listener.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;

public class YuanBaoTaskDialog extends Dialog {
    public YuanBaoTaskDialog(@NonNull Context context) {
        super(context);
    }

    private ConstraintLayout mTaskItem01, mTaskItem02, mTaskItem03, mTaskItem04,mTaskItem05;
    /**
     * Rows in display order. Slot i pairs with mTitleList[i] and mSubTitleList[i], so all three
     * arrays must stay the same length (five) or the loop will read past the text arrays.
     */
    private ConstraintLayout[] itemList = new ConstraintLayout[5];
    private String[] mTitleList = new String[]{"参与抽奖", "通关慧眼识珠", "通关武林大会", "成语答题", "看视频领取"};
    private String[] mSubTitleList = new String[]{"每次平均获得40元宝", "每局获得50元宝", "每局获得50元宝", "每关平均获得8元宝", "每关可领取100元宝"};
    /**
     * May be null, in which case a tap only dismisses. It is read at tap time, so it can be set
     * after the dialog is shown.
     */
    YuanBaoTaskDialog.OnClickListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_yuanbao_task);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(R.style.scale_dialog_animation);
        // A width of MATCH_PARENT and a height of WRAP_CONTENT make the dialog span the screen
        // width and size itself to the rows. The transparent background lets the layout's own
        // shape show.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(p);
        initDialog();

    }

    private void initDialog() {
        ImageView img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTaskItem01 = (ConstraintLayout) findViewById(R.id.item_task_01);
        itemList[0] = mTaskItem01;
        mTaskItem02 = (ConstraintLayout) findViewById(R.id.item_task_02);
        itemList[1] = mTaskItem02;
        mTaskItem03 = (ConstraintLayout) findViewById(R.id.item_task_03);
        itemList[2] = mTaskItem03;
        mTaskItem04 = (ConstraintLayout) findViewById(R.id.item_task_04);
        itemList[3] = mTaskItem04;
        mTaskItem05 = (ConstraintLayout) findViewById(R.id.item_task_05);
        itemList[4] = mTaskItem05;

        // A row missing from the layout (null) is skipped, and the remaining rows still take text
        // from their fixed array positions.
        for (int i = 0, size = itemList.length; i < size; i++) {
            if (itemList[i] != null) {
                ConstraintLayout taskLayout = itemList[i];
                TextView tv_title = (TextView) taskLayout.findViewById(R.id.tv_task_title);
                tv_title.setText(mTitleList[i]);

                TextView tv_subtitle = (TextView) taskLayout.findViewById(R.id.tv_task_subtitle);
                tv_subtitle.setText(mSubTitleList[i]);
                ImageView img_go = (ImageView) taskLayout.findViewById(R.id.img_task_go);
                // The loop variable i is not effectively final, so the lambda cannot capture it.
                // The index travels in the view's tag instead: the fourth row's icon carries 3 and
                // reports onClick(3).
                img_go.setTag(i);
                img_go.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClick((int) v.getTag());
                    }
                    // Dismissal follows the callback whether or not a listener is set.
                    dismiss();
                });


            }
        }
    }

    public void setOnClickListener(YuanBaoTaskDialog.OnClickListener listener) {
        mListener = listener;
    }

    public interface OnClickListener {
        void onClick(int index);
    }
}
