/*
 * Shows the section title image for a title row, chosen in bind from the view type passed in by
 * the adapter.
 */
package com.daltedex.module_idiomhero.crosswords.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.module_idiomhero.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    public ImageView mTitleView;
    private int viewType;

    public TitleViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        mTitleView = itemView.findViewById(R.id.iv_title);
    }

    public void bind(){

        // Types 3 and 5 have their own images. Every other type, including 1 from the adapter,
        // falls to the default image.
        switch (viewType){

            case 3:
                mTitleView.setImageResource(R.drawable.ic_zero_open_lottery);
                break;

            case 5:
                mTitleView.setImageResource(R.drawable.ic_zero_expired_title);
                break;

            default:
                mTitleView.setImageResource(R.drawable.ic_zero_lottery_progress);
                break;
        }

    }
}
