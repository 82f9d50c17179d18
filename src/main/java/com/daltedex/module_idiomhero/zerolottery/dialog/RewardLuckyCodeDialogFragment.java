/*
 * Shows a dialog that lists lucky-code strings, one styled TextView per code. newInstance stores
 * the array in the arguments bundle, and onCreate reads it back before onViewCreated uses it.
 * onViewCreated sets the container's vertical padding by code count and fills the container with
 * the codes, placing weighted spacers between them. A show event is recorded each time the view is
 * built, and tapping the close view dismisses the dialog and records a close event.
 */
package com.daltedex.module_idiomhero.zerolottery.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.permission.utils.DimentionUtil;

public class RewardLuckyCodeDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String EXTRA_CODES = "extra_codes";

    /**
     * Passing the codes through the arguments bundle lets them survive fragment recreation, and
     * onCreate expects those arguments to be present.
     */
    public static RewardLuckyCodeDialogFragment newInstance(String[] codes) {
        RewardLuckyCodeDialogFragment fragment = new RewardLuckyCodeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray(EXTRA_CODES, codes);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String[] codes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        codes = getArguments().getStringArray(EXTRA_CODES);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.hideTitle();
        // The layout is inflated with no parent, so layout_* attributes on its root are not
        // applied here.
        View contentView = inflater.inflate(R.layout.dlg_reward_lucky_code, null);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close).setOnClickListener(this);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
        int size = codes.length;
        //按照不同个数调整布局间距
        if (size == 1) {
            container.setPadding(0, DimentionUtil.getDimen(R.dimen.dimen_50), 0, 0);
        } else if (size == 2) {
            container.setPadding(0, DimentionUtil.getDimen(R.dimen.dimen_34), 0, DimentionUtil.getDimen(R.dimen.dimen_62));
        } else if (size == 3) {
            container.setPadding(0, DimentionUtil.getDimen(R.dimen.dimen_20), 0, DimentionUtil.getDimen(R.dimen.dimen_40));
        } else if (size == 4) {
            container.setPadding(0, DimentionUtil.getDimen(R.dimen.dimen_16), 0, DimentionUtil.getDimen(R.dimen.dimen_34));
        } else if (size == 5) {
            container.setPadding(0, DimentionUtil.getDimen(R.dimen.dimen_12), 0, DimentionUtil.getDimen(R.dimen.dimen_30));
        } else if (size == 6) {
            container.setPadding(0, DimentionUtil.getDimen(R.dimen.dimen_8), 0, DimentionUtil.getDimen(R.dimen.dimen_16));
        } else if (size == 7) {
            container.setPadding(0, DimentionUtil.getDimen(R.dimen.dimen_4), 0, DimentionUtil.getDimen(R.dimen.dimen_10));
        }
        // Codes are added in array order, with a spacer only between neighbours, so n codes give
        // n-1 spacers: 3 codes become code, spacer, code, spacer, code.
        for (int i = 0; i < size; i++) {
            TextView textView = generateItemView(getContext(), codes[i]);
            container.addView(textView);
            if (i < size - 1) {
                View spaceView = generateSpaceView(getContext());
                container.addView(spaceView);
            }
        }
        StatRecorder.recordEvent("path_zero_lottery", "reward_lucky_code_dialog_show");
    }

    private View generateSpaceView(Context context) {
        View spaceView = new View(context);
        // Width is MATCH_PARENT (-1) and height is 0 with weight 1, so the spacers split the
        // container's leftover room equally and spread the codes out evenly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 0);
        params.weight = 1;
        spaceView.setLayoutParams(params);
        return spaceView;
    }

    private TextView generateItemView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(context.getResources().getColor(R.color.zld_reward_dialog_code_text_color));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.zld_reward_dialog_code_text_bg);
        // Each code gets a fixed dimen_76 by dimen_18 box with 13sp centered text, so the item's
        // size never depends on the code's length.
        textView.setLayoutParams(new LinearLayout.LayoutParams(DimentionUtil.getDimen(R.dimen.dimen_76), DimentionUtil.getDimen(R.dimen.dimen_18)));
        return textView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            // This dismisses even after the host has saved its state, where a plain dismiss would
            // throw. The close event is recorded afterwards.
            dismissAllowingStateLoss();
            StatRecorder.recordEvent("path_zero_lottery", "reward_lucky_code_dialog_close_click");
        }
    }
}
