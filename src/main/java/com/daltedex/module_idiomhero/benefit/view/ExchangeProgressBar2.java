/*
 * Shows a prize's collection progress as a bar with a centered white label, built in code on top
 * of a bar inflated from view_prize_progress. Callers pass a BenefitPrizeInfo to bind, which picks
 * the label text, the bar fill and the clickability from its status field.
 */
package com.daltedex.module_idiomhero.benefit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeInfo;

public class ExchangeProgressBar2 extends FrameLayout implements View.OnClickListener {
    private TextView mTv;
    private ProgressBar mProgressView;

    public ExchangeProgressBar2(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ExchangeProgressBar2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The inflated root is cast to ProgressBar, so the view_prize_progress layout must have a
        // ProgressBar as its root; it is added first so the label added after it draws on top in
        // the FrameLayout.
        mProgressView = (ProgressBar) View.inflate(getContext(), R.layout.view_prize_progress, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mProgressView, params);

        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tv.setTextColor(Color.WHITE);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        addView(tv, params1);
        mTv = tv;
    }

    public ExchangeProgressBar2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void bind(BenefitPrizeInfo info) {
        bind(info.totalCount, info.count, info.status);
    }

    @SuppressLint("DefaultLocale")
    private void bind(int totalCount, float finishCount, int status) {
        if (status == 0){
            mTv.setText(String.format("%s/%s", finishCount, totalCount));
            mProgressView.setProgress((int)(finishCount / totalCount * 100));
            setOnClickListener(this);
        }else if (status == 1){
            mTv.setText(String.format("%s/%s", finishCount, totalCount));
            mProgressView.setProgress(100);
            this.setOnClickListener(this);
        } else if (status == 2){
            mTv.setText("已兑换");
            mProgressView.setProgress(0);
            setClickable(false);
        }else {
            mTv.setText("未知状态");
            mProgressView.setProgress(0);
            setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
