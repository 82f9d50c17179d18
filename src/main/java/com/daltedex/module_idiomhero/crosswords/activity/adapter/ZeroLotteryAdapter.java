/*
 * Drives the zero-lottery list, which mixes one header, section titles and award rows. The rows
 * live in an AsyncListDiffer, so every read goes through its current list and every change submits
 * a new list for diffing. Each model's item type picks the holder: 0 is the header, 1, 3 and 5 are
 * titles, and 2, 4 and 6 are award rows. One countdown timer is created and started with the
 * adapter and shared by all rows. Holders are registered with it when attached (the header always,
 * award rows only with status 2) and unregistered when detached, until destroy cancels it.
 */
package com.daltedex.module_idiomhero.crosswords.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.recyclerview.extensions.AsyncListDiffer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.model.BaseZeroModel;
import com.daltedex.module_idiomhero.crosswords.model.ZeroGoodsModel;
import com.daltedex.module_idiomhero.crosswords.model.ZeroHeadModel;
import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;
import com.daltedex.module_idiomhero.utils.ZeroTimeCountDownTimer;

import java.util.ArrayList;
import java.util.List;

public class ZeroLotteryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private AsyncListDiffer<BaseZeroModel> mDiffer;

    private   LayoutInflater            mInflater;
    private   ZeroTimeCountDownTimer    mCountDownTimer;
    private   ItemClickListener         mItemClickListener;

    public interface ItemClickListener{
        void onItemClick(View view, ZeroGoodsModel model, int position);
    }

    public ZeroLotteryAdapter(Context context) {
        mDiffer = new AsyncListDiffer<>(this, new DiffItemCallback());
        mInflater = LayoutInflater.from(context);
        // Started immediately, before any data arrives. The adapter never restarts it after
        // destroy.
        mCountDownTimer =  new ZeroTimeCountDownTimer(28800000, 1000);
        mCountDownTimer.start();
    }

    public void setOnItemClickListener(ItemClickListener listener){
        // May stay null if never set; it is passed as is into every award-row bind.
        mItemClickListener = listener;
    }

    public void setData(BaseZeroModel model){
        // The current list is copied rather than changed in place, so the differ has distinct old
        // and new lists to compare. The model is appended at the end.
        List<BaseZeroModel> newData = new ArrayList<>(mDiffer.getCurrentList());
        newData.add(model);
        mDiffer.submitList(newData);
    }

    public void setData(List<BaseZeroModel> models){
        // Unlike the other setters, this hands the caller's list to the differ without copying it.
        mDiffer.submitList(models);
    }

    public void removeData(int pos){
        List<BaseZeroModel> newData = new ArrayList<>(mDiffer.getCurrentList());
        // ArrayList.remove throws IndexOutOfBoundsException for a position outside the current
        // list.
        newData.remove(pos);
        mDiffer.submitList(newData);
    }

    public List<BaseZeroModel> getZeroList(){
        return mDiffer.getCurrentList();
    }

    public void clear(){
        // Submitting null empties the list, so getItemCount becomes 0.
        mDiffer.submitList(null);
    }

    @Override
    public int getItemViewType(int position) {

        // Types outside 0 to 6 are not rejected here. onCreateViewHolder falls back to the header
        // layout for them.
        return mDiffer.getCurrentList().get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){

            case 0:
                View vHead = mInflater.inflate(R.layout.item_header_zero, parent, false);
                return new HeaderViewHolder(vHead);

            case 1:
            case 3:
            case 5:
                View vTitle = mInflater.inflate(R.layout.item_title, parent, false);
                return new TitleViewHolder(vTitle, viewType);

            case 2:
            case 4:
            case 6:
                View vItem = mInflater.inflate(R.layout.item_award_info, parent, false);
                return new AwardItemViewHolder(vItem, viewType);

        }
        // Fallback for unknown view types: a header holder, whose bind would then receive a model
        // that may not be a ZeroHeadModel.
        View view = mInflater.inflate(R.layout.item_header_zero, parent, false);
        return new HeaderViewHolder(view);
    }

    /***
     * 局部刷新，payload 为携带刷新数据和是否需要注册倒计时的 Bundle
     * @param holder
     * @param position
     * @param payloads
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload, this falls back to the full bind, which also sets margins. The partial
        // path below leaves margins untouched.
        if(payloads.isEmpty()){
            onBindViewHolder(holder, position);
        }else {
            // Only the first payload is read. It must be a Bundle holding the model under
            // "refresh_item" and the register flag under "refresh_status". Without a model,
            // nothing is rebound.
            Bundle bundle = (Bundle) payloads.get(0);
            BaseZeroModel itemModel = (BaseZeroModel) bundle.getSerializable("refresh_item");
            boolean needAttachter = bundle.getBoolean("refresh_status");
            if(itemModel == null){
                return;
            }

            if(holder instanceof TitleViewHolder){
                ((TitleViewHolder) holder).bind();
            }else if(holder instanceof HeaderViewHolder){
                ((HeaderViewHolder) holder).bind((ZeroHeadModel) itemModel, position);
            }else if(holder instanceof AwardItemViewHolder){
                AwardItemViewHolder itemViewHolder = (AwardItemViewHolder) holder;
                itemViewHolder.bind((ZeroGoodsModel) itemModel, position, mItemClickListener);

                // When the flag is set, the award row is registered with the shared timer here, in
                // addition to the status check made on attach.
                if(needAttachter){
                    //需要注册
                    if(mCountDownTimer != null){
                        mCountDownTimer.registerListener(itemViewHolder);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Skips rebinding when the position is negative.
        if(position < 0){
            return;
        }
        BaseZeroModel model = mDiffer.getCurrentList().get(position);

        if(holder instanceof TitleViewHolder){
            ((TitleViewHolder) holder).bind();
        }else if(holder instanceof HeaderViewHolder){
            ((HeaderViewHolder) holder).bind((ZeroHeadModel) model, position);
        }else if(holder instanceof AwardItemViewHolder){
            AwardItemViewHolder itemViewHolder = (AwardItemViewHolder) holder;
            itemViewHolder.bind((ZeroGoodsModel) model, position, mItemClickListener);
        }

        // Both branches assign the margin, so a recycled holder that was once the last row does
        // not keep 30dp. With five items, position 4 gets 30dp and positions 0 to 3 get 7dp.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if(position == getItemCount()-1){
            params.bottomMargin = DimentionUtil.dp2px(30);
        }else {
            params.bottomMargin = DimentionUtil.dp2px(7);
        }
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The header always listens to the timer. An award row listens only while its model's
        // status is 2, and it is looked up by its current adapter position.
        if(holder instanceof HeaderViewHolder){
            mCountDownTimer.registerListener(((HeaderViewHolder) holder));
        }else if(holder instanceof AwardItemViewHolder){
            int type = ((ZeroGoodsModel)mDiffer.getCurrentList().get(holder.getAdapterPosition())).getStatus();
            if(type == 2){
                mCountDownTimer.registerListener(((AwardItemViewHolder) holder));
            }
        }

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if(holder instanceof HeaderViewHolder){
            if(mCountDownTimer != null){
                mCountDownTimer.unregisterListener(((HeaderViewHolder) holder));
            }

        }else if(holder instanceof AwardItemViewHolder){
            // A negative adapter position or an empty list would make the lookup below fail, so
            // both cases return early.
            if(holder.getAdapterPosition() < 0 ){
                return;
            }
            if(mDiffer.getCurrentList().size() < 1){
                return;
            }
            if(mCountDownTimer != null){
                int type = ((ZeroGoodsModel)mDiffer.getCurrentList().get(holder.getAdapterPosition())).getStatus();
                // Unregistering uses the same status-2 rule as attaching.
                if(type == 2){
                    mCountDownTimer.unregisterListener(((AwardItemViewHolder) holder));
                }
            }
        }
    }

    public void destroy(){
        // Cancels the shared timer started in the constructor.
        mCountDownTimer.cancel();
    }

    @Override
    public int getItemCount() {
        return mDiffer.getCurrentList().size();
    }
}
