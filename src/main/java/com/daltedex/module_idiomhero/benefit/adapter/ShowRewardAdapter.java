/*
 * Shows a list of prize-winner entries in a RecyclerView. The list is fetched once from
 * PrizeShowManager when the adapter is built, and no method here replaces it afterwards. Each row
 * is inflated from a single layout, and the nested holder copies the entry's two image resources
 * and two texts into its views.
 */
package com.daltedex.module_idiomhero.benefit.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.prizeshow.PrizeShowInfo;
import com.daltedex.module_idiomhero.benefit.prizeshow.PrizeShowManager;

import java.util.List;

public class ShowRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; getItemCount then reports zero, so no bind is attempted against it.
     */
    private List<PrizeShowInfo> mBeanList;

    public ShowRewardAdapter(Context context) {
        mBeanList = PrizeShowManager.getPrizeInfos(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent so the row gets proper layout params, but not attached, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_show_reward, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates VH, so this check always passes for this adapter's
        // holders.
        if (holder instanceof VH) {
            VH vh = (VH) holder;
            vh.bind(mBeanList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mBeanList == null ? 0 : mBeanList.size();
    }

    public class VH extends RecyclerView.ViewHolder {

        private ImageView ivRewardImg;
        private ImageView ivReward;
        private TextView tvReward;
        private TextView tvRewardPhone;

        /**
         * The four views are looked up once here, so bind does no repeated findViewById calls.
         */
        public VH(View itemView) {
            super(itemView);
            ivRewardImg = itemView.findViewById(R.id.iv_reward_content);
            ivReward = itemView.findViewById(R.id.iv_reward);
            tvReward = itemView.findViewById(R.id.tv_reward);
            tvRewardPhone = itemView.findViewById(R.id.tv_reward_phone);
        }

        public void bind(PrizeShowInfo info) {
            // picName and prizeIcon are passed to setImageResource, so they must be drawable
            // resource ids rather than names or URLs.
            ivRewardImg.setImageResource(info.picName);
            ivReward.setImageResource(info.prizeIcon);
            tvReward.setText(info.prizeName);
            tvRewardPhone.setText(info.userPhoneNum);
        }
    }

}
