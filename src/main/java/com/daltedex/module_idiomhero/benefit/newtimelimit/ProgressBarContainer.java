package com.daltedex.module_idiomhero.benefit.newtimelimit;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.daltedex.module_idiomhero.R;

/**
 * The track behind the 42-level grid: one bar per grid row of seven, filled up to the last
 * reward level reached. Rows run alternately right and left, as the grid snakes.
 */
public class ProgressBarContainer extends LinearLayout {
    private static final int COLUMNS = 7;
    private final ProgressBar[] mRows = new ProgressBar[NewTimeLimitManager.REWARD_LEVEL.length / COLUMNS];

    public ProgressBarContainer(Context context) {
        super(context);
        render(context);
    }

    public ProgressBarContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        render(context);
    }

    private void render(Context context) {
        setOrientation(VERTICAL);
        for (int i = 0; i < mRows.length; i++) {
            ProgressBar bar = (ProgressBar) inflate(context, R.layout.view_prize_progress, null);
            bar.setMax(COLUMNS);
            // Odd rows fill from the right.
            bar.setRotationY(i % 2 == 1 ? 180 : 0);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            addView(bar, params);
            mRows[i] = bar;
        }
    }

    public void bindLevel(int level) {
        int reached = 0;
        for (int rewardLevel : NewTimeLimitManager.REWARD_LEVEL) {
            if (rewardLevel <= level) {
                reached++;
            }
        }
        for (int i = 0; i < mRows.length; i++) {
            mRows[i].setProgress(Math.max(0, Math.min(COLUMNS, reached - i * COLUMNS)));
        }
    }
}
