/*
 * Binds prize entries into quick-adapter list rows. Each row loads the prize image with Glide,
 * shows progress as count over total, and picks its background from the item's selection flag.
 */
package com.daltedex.module_idiomhero.benefit.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeInfo;

public class LuckPrizeAdapter extends BaseQuickAdapter<BenefitPrizeInfo, BaseViewHolder> {

    public LuckPrizeAdapter() {
        super(R.layout.item_luck_exchange_prize);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BenefitPrizeInfo item) {
        if (item != null) {
            Glide.with(mContext).load(item.imgUrl).dontAnimate()
                    .placeholder(R.drawable.benefit_prize_default_ic)
                    .error(R.drawable.benefit_prize_default_ic)
                    .into((ImageView) helper.getView(R.id.iv_cover));
            ((TextView) helper.getView(R.id.tv_progress)).setText(String.format("%s/%s", (int) item.count, item.totalLuckCnt));
            updateItemScale(helper.itemView, item);
        }
    }

    /**
     * Both branches set a background, so a reused row never carries over the previous item's
     * selected look.
     */
    private void updateItemScale(View itemView, BenefitPrizeInfo item) {
        if (item.isSelected) {
            itemView.setBackgroundResource(R.drawable.home_prize_item_selected_bg);
        } else {
            itemView.setBackgroundResource(R.drawable.home_prize_item_bg);
        }
    }
}
