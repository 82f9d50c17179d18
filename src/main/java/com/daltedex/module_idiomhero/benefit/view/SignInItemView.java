/*
 * A single day cell of a sign-in strip: a badge image centered over a two-part horizontal progress
 * line, with the day label pinned to the bottom. render builds the fixed children once in the
 * constructor. bind then recolors them and may add a claim label, a double-reward icon, a last-day
 * tip and a click handler. setTotalDay must be called before bind, because bind compares the
 * cell's day with the stored total to decide which halves of the progress line light up.
 */
package com.daltedex.module_idiomhero.benefit.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.BenefitCenterActivity;
import com.daltedex.module_idiomhero.benefit.fragment.BenefitDialogFragment;
import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;

public class SignInItemView extends RelativeLayout {
    /**
     * Day number treated as the final cell; it gets the box background and a tip image while
     * unsigned.
     */
    private static final int LAST_DAY = 14;
    /**
     * Read once when the class loads, so the resources must be reachable then; render uses it as
     * both the width and the height of the badge image.
     */
    private static final int IMG_HEIGHT = DimentionUtil.getDimen(R.dimen.benefit_signin_item_img_height);

    private TextView tv;
    private ImageView iv;
    private View progressViewLeft;
    private View progressViewRight;
    private boolean mIsLastDay;
    /**
     * Signed-in count supplied by the row. It stays zero until setTotalDay runs, and then every
     * day is past it, so both line halves keep the normal color.
     */
    private int totalDay;


    public SignInItemView(Context context) {
        super(context);
        render(context);
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    /**
     * rewardAvailable takes precedence over doubleReward, so one call adds at most one of the
     * claim label and the double icon; the last-day tip is decided separately.
     */
    public void bind(boolean signed, boolean rewardAvailable, int day, boolean doubleReward) {
        tv.setText(String.format("%s天", day));
        iv.setSelected(signed);

        if (day == LAST_DAY) {
            mIsLastDay = true;
        } else {
            mIsLastDay = false;
        }

        // Only the last day gets the box art: signed swaps to the signed-in box background, while
        // unsigned keeps the plain box and adds the tip image on top.
        if (mIsLastDay) {
            if (signed) {
                iv.setBackgroundResource(R.drawable.benefit_has_signin_box);
            } else {
                iv.setBackgroundResource(R.drawable.benefit_signin_box);
                lastDayIcon();
            }
        }
        if (rewardAvailable) {
            addRewardIcon();
            // Tapping the claimable cell claims nothing here. It records a stat event and tells
            // the user to sign in tomorrow, as a dialog inside BenefitCenterActivity or as a
            // centered toast anywhere else.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatRecorder.recordEvent("path_benefit_center", "sign_next_day_click");
                    if (getContext() instanceof BenefitCenterActivity) {
                        BenefitCenterActivity context = (BenefitCenterActivity) getContext();
                        BenefitDialogFragment dialogFragment = BenefitDialogFragment.newInstance(R.drawable.benefit_sign_reward_dialog_top_ic, "明天签到可继续领取碎片哦～", "");
                        // commitAllowingStateLoss adds the dialog even after the activity has
                        // saved its state, where a plain commit would throw; the dialog may then
                        // be lost on restore.
                        context.getSupportFragmentManager().beginTransaction().add(dialogFragment, "reward_dialog").commitAllowingStateLoss();
                    } else {
                        ToastUtil.showMessageInCenter(getContext(), "明天签到可继续领取碎片哦～");
                    }
                }
            });
        } else if (!signed && doubleReward) {
            addDoubleIcon();
        }
        progressViewLeft.setVisibility(VISIBLE);
        progressViewRight.setVisibility(VISIBLE);
        // Worked example with totalDay 3: day 3 lights only its left half, day 2 lights both
        // halves, and day 5 lights neither, so the highlight stops at the middle of the last
        // signed cell.
        if (totalDay == day) {
            progressViewLeft.setBackgroundResource(R.color.benefit_sign_mid_progress_highlight_color);
            progressViewRight.setBackgroundResource(R.color.benefit_signin_mid_line_normal_color);
        } else if (day < totalDay) {
            progressViewLeft.setBackgroundResource(R.color.benefit_sign_mid_progress_highlight_color);
            progressViewRight.setBackgroundResource(R.color.benefit_sign_mid_progress_highlight_color);
        } else {
            progressViewLeft.setBackgroundResource(R.color.benefit_signin_mid_line_normal_color);
            progressViewRight.setBackgroundResource(R.color.benefit_signin_mid_line_normal_color);
        }
        // The first and last cells hide their outer halves so the line does not run past the ends
        // of the strip; these checks come after the reset to VISIBLE above, which undoes them when
        // a cell is bound again.
        if (day == 1) {
            progressViewLeft.setVisibility(INVISIBLE);
        }
        if (day == 14) {
            progressViewRight.setVisibility(INVISIBLE);
        }
    }

    private void render(Context context) {
        RelativeLayout.LayoutParams params;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(DimentionUtil.dp2px(44), DimentionUtil.dp2px(2)));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Left half of the progress line, starting in the normal color; both halves share
        // paramsLine at 22dp each, filling the 44dp container.
        View viewBg = new View(context);
        viewBg.setBackgroundColor(context.getResources().getColor(R.color.benefit_signin_mid_line_normal_color));
        LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(DimentionUtil.dp2px(22), DimentionUtil.dp2px(2));
        linearLayout.addView(viewBg, paramsLine);
        progressViewLeft = viewBg;

        View viewBg2 = new View(context);
        viewBg2.setBackgroundColor(context.getResources().getColor(R.color.benefit_signin_mid_line_normal_color));
        linearLayout.addView(viewBg2, paramsLine);

        params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The line is added before the image, so the image is drawn over the line where they
        // overlap.
        addView(linearLayout, params);
        progressViewRight = viewBg2;

        ImageView iv = new ImageView(context);
        // The id lets addDoubleIcon align its icon to this image's end edge.
        iv.setId(R.id.benefit_signin_item_img);
        iv.setBackgroundResource(R.drawable.benefit_signin_item_img_bg);
        params = new RelativeLayout.LayoutParams(
            IMG_HEIGHT, IMG_HEIGHT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(iv, params);
        this.iv = iv;

        TextView tv = new TextView(context);
        tv.setTextColor(context.getResources().getColor(R.color.benefit_signin_item_day_text_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(tv, params);
        this.tv = tv;
    }

    private void addRewardIcon() {
        Context context = getContext();
        TextView rewardText = new TextView(context);
        rewardText.setText("领取");
        rewardText.setTextColor(Color.WHITE);
        rewardText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        rewardText.setGravity(Gravity.CENTER);
        rewardText.setBackgroundResource(R.drawable.benefit_signin_item_reward_text_bg);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimentionUtil.getDimen(R.dimen.dimen_33),
            DimentionUtil.getDimen(R.dimen.dimen_14));
        // Places the claim label 32dp below the top of the cell, centered horizontally over the
        // badge.
        params.topMargin = DimentionUtil.dp2px(32);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(rewardText, params);
    }

    private void addDoubleIcon() {
        Context context = getContext();
        ImageView tipIconIv = new ImageView(context);
        tipIconIv.setImageResource(R.drawable.benefit_signin_item_double_ic);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DimentionUtil.dp2px(29);
        params.addRule(RelativeLayout.ALIGN_END, R.id.benefit_signin_item_img);
        addView(tipIconIv, params);
    }

    public void lastDayIcon() {
        Context context = getContext();
        ImageView tipIconIv = new ImageView(context);
        tipIconIv.setImageResource(R.drawable.benefit_signin_item_box_tip);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which pins the tip image to the top of the cell; with no
        // horizontal rule it sits at the left edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        addView(tipIconIv, params);
    }
}
