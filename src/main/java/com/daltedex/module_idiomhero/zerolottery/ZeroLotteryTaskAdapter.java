/*
 * RecyclerView adapter for the zero-lottery task list, choosing a holder by the class of each
 * item. getItemViewType maps sign-in, watch-video-ad and challenge-lucky-code items to view types
 * 1, 2 and 3; onCreateViewHolder turns each type into the matching holder over the same base task
 * layout; onBindViewHolder passes the raw item to that holder. Any other item class or type throws
 * IllegalArgumentException. Each holder gets the OnHolderChangeListener given to the constructor.
 */
package com.daltedex.module_idiomhero.zerolottery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.ui.RecyclerViewAdapter;
import com.daltedex.dialer.base.ui.holder.HolderBase;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.zerolottery.task.BaseTaskHolder;
import com.daltedex.module_idiomhero.zerolottery.task.HolderTaskChallengeLuckyCode;
import com.daltedex.module_idiomhero.zerolottery.task.HolderTaskSignIn;
import com.daltedex.module_idiomhero.zerolottery.task.HolderTaskWatchVideoAd;
import com.daltedex.module_idiomhero.zerolottery.task.TaskChallengeLuckyCodeInfo;
import com.daltedex.module_idiomhero.zerolottery.task.TaskSignInfo;
import com.daltedex.module_idiomhero.zerolottery.task.TaskWatchVideoAdInfo;

import java.util.ArrayList;
import java.util.List;

public class ZeroLotteryTaskAdapter extends RecyclerViewAdapter {

    private List<Object> mData;
    private int mPrizeId;
    private Context mContext;
    private OnHolderChangeListener mListener;
    private ZeroLotteryTaskFragment mFragment;

    public ZeroLotteryTaskAdapter(ZeroLotteryTaskFragment fragment, OnHolderChangeListener listener, int prizeId) {
        mFragment = fragment;
        // The context is read from the fragment once, here, so the fragment must already be
        // attached when the adapter is built.
        mContext = fragment.getContext();
        mListener = listener;
        mPrizeId = prizeId;

        mData = new ArrayList<>();
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * only after another notify call; every row is redrawn.
     */
    public void setData(@NonNull List<Object> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public HolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        HolderBase holder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // All three task types share zld_task_base_layout and differ only in the holder class that
        // fills it.
        if (viewType == 1) {
            View taskSignInView = inflater.inflate(R.layout.zld_task_base_layout, parent, false);
            holder = new HolderTaskSignIn(taskSignInView, mListener);
        } else if (viewType == 2) {
            View taskView = inflater.inflate(R.layout.zld_task_base_layout, parent, false);
            holder = new HolderTaskWatchVideoAd(taskView, mListener);
        } else if (viewType == 3) {
            View taskView = inflater.inflate(R.layout.zld_task_base_layout, parent, false);
            holder = new HolderTaskChallengeLuckyCode(taskView, mListener);
        } else {
            throw new IllegalArgumentException(String.format("unknown view type: %s", viewType));
        }
        // Registers the holder with the base adapter; the cast means each holder built above must
        // be a BaseTaskHolder, or this throws ClassCastException.
        super.saveHolderBaseRecycler((BaseTaskHolder) holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(HolderBase holder, int position) {
        holder.bindHolder(mData.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The item's class decides its type, so list order and item kinds can mix freely as long
        // as each is one of the three task info classes; the error message reports the position,
        // not the object.
        Object object = mData.get(position);
        if(object instanceof TaskSignInfo) {
            return 1;
        } else if (object instanceof TaskWatchVideoAdInfo) {
            return 2;
        } else if (object instanceof TaskChallengeLuckyCodeInfo) {
            return 3;
        } else {
            throw new IllegalArgumentException(String.format("unknown object: %s", position));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

}
