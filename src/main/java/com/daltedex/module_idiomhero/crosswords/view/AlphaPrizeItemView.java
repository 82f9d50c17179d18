/*
 * One prize tile that inflates its layout into itself. bind loads the prize image with Glide and
 * passes the same prize info to the embedded AlphaExchangeProgressBar.
 */
package com.daltedex.module_idiomhero.crosswords.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeInfo;
import com.daltedex.permission.utils.DimentionUtil;

public class AlphaPrizeItemView extends RelativeLayout {
    private ImageView imgIv;
    private AlphaExchangeProgressBar progressBar;

    public AlphaPrizeItemView(Context context) {
        super(context);
        render(context);
    }

    public AlphaPrizeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        render(context);
    }

    public AlphaPrizeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        render(context);
    }

    private void render(Context context) {
        // Sets a fixed 73 by 90 dp size, converted with the app context; a parent that adds this
        // view with its own params replaces these.
        this.setLayoutParams(new ViewGroup.LayoutParams(DimentionUtil.dp2px(BaseUtil.getAppContext(), 73), DimentionUtil.dp2px(BaseUtil.getAppContext(), 90)));
        inflate(context, R.layout.alpha_prize_item_view, this);
        imgIv = findViewById(R.id.img);
        progressBar = findViewById(R.id.progress_bar);
    }

    public void bind(BenefitPrizeInfo info) {
        // The default prize icon shows while loading and when loading fails; dontAnimate skips any
        // transition animation.
        Glide.with(getContext()).load(info.imgUrl).dontAnimate().placeholder(R.drawable.benefit_prize_default_ic).error(R.drawable.benefit_prize_default_ic).into(imgIv);
        // Hands label, progress and click handling to the progress bar, which also needs this info
        // when tapped.
        progressBar.bind(info);
    }

}
