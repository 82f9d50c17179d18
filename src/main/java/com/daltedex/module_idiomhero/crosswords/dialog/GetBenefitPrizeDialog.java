/*
 * Shows a full-screen, non-cancelable dialog listing reward prizes, which only its get button
 * closes. The constructor inflates the layout and adds one styled text row per prize. onCreate
 * then centers the window, dims what is behind it and stretches it to fill the screen.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.BenefitRewardPrize;

import java.util.List;

public class GetBenefitPrizeDialog extends Dialog {

    public GetBenefitPrizeDialog(@NonNull Context context,List<BenefitRewardPrize> rewardPrizeList) {
        super(context, R.style.dialog_scale);
        init(context,rewardPrizeList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Without a window none of the sizing or dimming applies and the dialog keeps its theme
        // defaults.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        window.setDimAmount(.79f);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    private void init(Context context,List<BenefitRewardPrize> rewardPrizeList) {
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_get_benefit_prize, null);
        setContentView(content);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ImageView prizeIv = content.findViewById(R.id.iv_prize);
        TextView get = content.findViewById(R.id.tv_get);
        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        LinearLayout prizeList = content.findViewById(R.id.ll_prize_list);
        // A null or empty list adds no rows and leaves the prize image as the layout defines it.
        if (rewardPrizeList!=null&&rewardPrizeList.size()>0) {
            for (int i = 0;i<rewardPrizeList.size();i++) {
                BenefitRewardPrize prize = rewardPrizeList.get(i);
                TextView textView = new TextView(context);
                // A prize whose title equals this fixed string switches the image to the luck
                // drawable and uses the luck text; every other prize uses the reward text.
                if (TextUtils.equals("\u5e78\u8fd0\u503c",prize.title)) {
                    prizeIv.setImageResource(R.drawable.benefit_prize_luck);
                    textView.setText(prize.generateLuckContent());
                } else {
                    textView.setText(prize.generateRewardContent());
                }
                // Opaque ARGB colour (alpha ff). setTextSize with a single argument is in sp, so
                // rows scale with the user's font size.
                textView.setTextColor(0xffffdeb0);
                textView.setTextSize(15);
                // Rows are appended in list order, one per prize.
                prizeList.addView(textView);
            }
        }
    }
}
