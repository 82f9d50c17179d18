/*
 * A horizontal row of seven day cells with equal weighted gaps between them, built once by render
 * and refreshed by bind. bind takes a SignResult and the day number of the first cell. From the
 * signed-in count it works out each cell's signed, claimable and double-reward state.
 */
package com.daltedex.module_idiomhero.benefit.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.SignResult;
import com.daltedex.permission.utils.DimentionUtil;

import java.util.ArrayList;
import java.util.List;

public class SigninRowView extends LinearLayout {
    private List<SignInItemView> views;
    private static final int SIZE = 7;

    public SigninRowView(Context context) {
        super(context);
        render(context);
    }

    public SigninRowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        render(context);
    }

    public SigninRowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        render(context);
    }

    /**
     * Example with startDay 8 and signin 9: days 8 and 9 are signed, and day 10 is the only
     * claimable one. Days 11 to 14 are unsigned and show the double icon when listed in
     * rewardDoubleDays.
     */
    public void bind(SignResult signResult, int startDay) {
        for (int i = 0; i < SIZE; i++) {
            SignInItemView view = views.get(i);
            int day = startDay + i;

            boolean signined = day <= signResult.signin;
            boolean doubleReward = signResult.rewardDoubleDays.contains(day);
            boolean showReward = day == signResult.signin + 1;

            // The progress line lights the days up to the signed count.
            view.setTotalDay(signResult.signin);
            view.bind(signined, showReward, day, doubleReward);
        }
    }

    private void render(Context context) {
        // Clearing the children and the list first keeps views in step with the seven cells
        // actually added, so bind's lookups at index 0 to 6 each hit a cell.
        removeAllViews();
        if (views == null) {
            views = new ArrayList<>();
        } else {
            views.clear();
        }
        setOrientation(HORIZONTAL);
        for (int i = 0; i < SIZE; i++) {
            SignInItemView itemView = new SignInItemView(context);
            views.add(itemView);
            addView(itemView, DimentionUtil.getDimen(R.dimen.benefit_signin_item_img_height), (int) (DimentionUtil.getDimen(R.dimen.benefit_signin_item_height)));
            // Spacers go only between cells, six for seven, so the cells sit flush with both ends
            // and the leftover width is split evenly among the gaps.
            if (i < 6) {
                addView(generateSpaceView(context));
            }
        }

    }

    private View generateSpaceView(Context context) {
        View space = new View(context);
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        space.setLayoutParams(layoutParams);
        return space;
    }

}
