/*
 * A horizontal bar that fills a highlight child to the fraction progress/total of its own width.
 */
package com.daltedex.module_idiomhero.zerolottery.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.module_idiomhero.R;

public class ProgressBar extends FrameLayout
{
    private View mProgressView;

    public ProgressBar(@NonNull Context context)
    {
        super(context);

        init(context);
    }

    public ProgressBar(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    /**
     * Adds the highlight as the first child with zero width and full height, so the bar starts
     * empty until bind sizes it.
     */
    private void init(Context context)
    {
        View view = new View(context);
        view.setBackgroundResource(R.drawable.zld_progress_highlight_bg);
        addView(view, 0, LayoutParams.MATCH_PARENT);
        mProgressView = view;
    }

    public ProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public void bind(final int total, final int progress)
    {
        // Posted so the calculation runs after layout, when getWidth returns the measured width
        // rather than 0.
        post(new Runnable()
        {
            @Override public void run()
            {
                int width = getWidth();
                // Float division keeps fractions: total 10, progress 3 and width 300 give 3/10*300
                // = 90 pixels, truncated by the int cast.
                int processWidth = (int) (progress * 1.0f / total * width);
                FrameLayout.LayoutParams lp = (LayoutParams) mProgressView.getLayoutParams();
                lp.width = processWidth;
                mProgressView.setLayoutParams(lp);
            }
        });
    }
}
