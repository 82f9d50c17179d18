/*
 * Lists sign-in days in a RecyclerView, one code-built SignInItemView per day. The adapter holds a
 * shared totalDay that every holder pushes into its view before binding that day's flags.
 * setTotalDay therefore has to run before rows are bound, or be followed by a refresh, for the
 * views to see the new value.
 */
package com.daltedex.module_idiomhero.benefit.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_idiomhero.benefit.model.SigninBean;
import com.daltedex.module_idiomhero.benefit.view.SignInItemView;

import java.util.List;

public class SigninAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<SigninBean> mBeanList;
    /**
     * Read by each holder at bind time; stays 0 until setTotalDay is called.
     */
    public int totalDay;

    public SigninAdapter(Context context, List<SigninBean> beanList) {
        mContext = context;
        mBeanList = beanList;
    }


    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row view is built in code from the stored context rather than inflated from a
        // layout.
        return new SigninViewHoler(new SignInItemView(mContext));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SigninViewHoler) {

            SigninViewHoler viewHoler = (SigninViewHoler) holder;
            // Marking holders non-recyclable means RecyclerView drops them once they leave the
            // screen instead of reusing them for other days.
            viewHoler.setIsRecyclable(false);
            viewHoler.bind(mBeanList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mBeanList == null ? 0 : mBeanList.size();
    }

    /**
     * Declared non-static so bind can read the adapter's totalDay.
     */
    public class SigninViewHoler extends RecyclerView.ViewHolder {

        private SignInItemView item;

        public SigninViewHoler(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only ever passes SignInItemView instances.
            item = (SignInItemView) itemView;
        }

        public void bind(SigninBean bean) {
            item.setTotalDay(totalDay);
            item.bind(bean.hasSign, bean.isNextDay, bean.dayNum, bean.isDouble);
        }
    }

}
