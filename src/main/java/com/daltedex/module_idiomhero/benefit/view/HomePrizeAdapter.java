/*
 * Fills each prize cell: loads the prize image, hands the item to whichever progress bar type the
 * cell layout holds, and scales and re-backgrounds the cell by its selection flag.
 */
package com.daltedex.module_idiomhero.benefit.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeInfo;

public class HomePrizeAdapter extends BaseQuickAdapter<BenefitPrizeInfo, BaseViewHolder> {
    public HomePrizeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BenefitPrizeInfo item) {
        if (item != null) {
            // dontAnimate and the same default drawable as placeholder and error keep the cell
            // showing a steady image while loading or after a failed load.
            Glide.with(mContext).load(item.imgUrl)
                    .dontAnimate()
                    .placeholder(R.drawable.benefit_prize_default_ic)
                    .error(R.drawable.benefit_prize_default_ic)
                    .into((ImageView) helper.getView(R.id.img));
            View progressBar = helper.getView(R.id.progress_bar);
            // For ExchangeProgressBar the bar is bound and then set non-clickable with
            // setCanClick(false); any other view type under progress_bar is left unbound.
            if (progressBar instanceof ExchangeProgressBar) {
                ExchangeProgressBar bar = (ExchangeProgressBar)progressBar;
                bar.bind(item);
                bar.setCanClick(false);
            }else if (progressBar instanceof  ExchangeProgressBar2){
                ((ExchangeProgressBar2)progressBar).bind(item);
            }
            updateItemScale(helper.itemView, item);
        }
    }

    private void updateItemScale(View itemView, BenefitPrizeInfo mPrizeItem) {
        // Both branches set scale and background, because a recycled cell keeps the values from
        // its previous item; a selected cell is drawn 10% larger.
        if (mPrizeItem.isSelected) {
            itemView.setScaleX(1.1f);
            itemView.setScaleY(1.1f);
            itemView.setBackgroundResource(R.drawable.home_prize_item_selected_bg);
        } else {
            itemView.setScaleX(1f);
            itemView.setScaleY(1f);
            itemView.setBackgroundResource(R.drawable.home_prize_item_bg);
        }
    }
}
