/*
 * A prize tile showing an image, a mark, a title and an ExchangeProgressBar3; bind fills all of
 * them from one BenefitPrizeInfo, choosing a local image plus the mark for status 3 and a
 * Glide-loaded imgUrl otherwise.
 */
package com.daltedex.module_idiomhero.benefit.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeInfo;

public class BenefitPrizeItemView extends RelativeLayout {

   private ImageView imgIv;
   private ImageView ivMark;
   private TextView titleTv;
   private ExchangeProgressBar3 progressBar;

    public BenefitPrizeItemView(Context context) {
        super(context);
        render(context);
    }

    public BenefitPrizeItemView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        render(context);
    }

    public BenefitPrizeItemView(Context context, @Nullable AttributeSet attributeSet, int themeResId) {
        super(context, attributeSet, themeResId);
        render(context);
    }

    private void render(Context context) {
        inflate(context, R.layout.benefit_prize_item_view, this);
        imgIv = findViewById(R.id.img);
        ivMark = findViewById(R.id.iv_mark);
        titleTv = findViewById(R.id.title);
        progressBar = findViewById(R.id.progress_bar);
    }

    public void bind(BenefitPrizeInfo prizeInfo) {
        titleTv.setText(prizeInfo.title);
        if (prizeInfo.status == 3) {
            ivMark.setVisibility(View.VISIBLE);
            // Cancels any Glide load still pending on this ImageView, so an earlier URL request
            // cannot replace the local drawable set next.
            Glide.with(getContext()).clear(imgIv);
            imgIv.setImageResource(R.drawable.benefit_prize_luck);
            // Recorded on every bind with status 3, so rebinding the same tile logs it again.
            StatRecorder.recordEvent("path_benefit_center", "show_luck_reward_item");
        } else {
            ivMark.setVisibility(View.GONE);
            // The default drawable is shown while loading and also if the load fails.
            Glide.with(getContext())
                    .load(prizeInfo.imgUrl).dontAnimate()
                    .placeholder(R.drawable.benefit_prize_default_ic)
                    .error(R.drawable.benefit_prize_default_ic)
                    .into(imgIv);
        }

        progressBar.bind(prizeInfo);
    }
}
