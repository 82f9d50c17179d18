/*
 * Lists the user's won prizes from the list given at construction, which is kept by reference.
 * Each row loads the prize image with Glide into the icon and shows the phase number inside its
 * fixed prefix and suffix, the title, the lucky code after its label, and the draw time. Tapping a
 * row records a stat event and opens the detail screen with that prize's id and title. The item
 * count is the list's size, so a null list throws NullPointerException as soon as the count is
 * read.
 */
package com.daltedex.module_idiomhero.crosswords.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLotteryMyPrize;
import com.daltedex.module_idiomhero.zerolottery.ZeroLotteryDetailActivity;

import java.util.List;

public class ZeroMyPrizeListAdapter extends RecyclerView.Adapter<ZeroMyPrizeListAdapter.VH> {

    private Context                            mContext;
    private List<ZeroLotteryMyPrize.PrizeListBean> prizes;

    public ZeroMyPrizeListAdapter(Context context, List<ZeroLotteryMyPrize.PrizeListBean> data) {
        this.prizes = data;
        this.mContext = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zero_prize_list_item, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH vh, int position) {
        // Declared final so the click listener below can capture it. Each bind installs a new
        // listener, replacing the one a recycled row had for an older prize.
        final ZeroLotteryMyPrize.PrizeListBean prize = prizes.get(position);
        Glide.with(mContext).load(prize.getImg_url()).into(vh.icon);
        vh.version.setText("第"+prize.getPhase()+"期");
        vh.title.setText(prize.getTitle());
        vh.code.setText("中奖码："+prize.getLucky_code());
        vh.time.setText(prize.getDraw_time());
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.recordEvent("path_zero_lottery", "zero_click_history_item");
                ZeroLotteryDetailActivity.start(v.getContext(), prize.getPrize_id(), prize.getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return prizes.size();
    }

    /**
     * Holds the five child views, looked up once per inflated row so that binds avoid repeated
     * findViewById calls.
     */
    public static class VH extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView  version;
        private TextView  title;
        private TextView  code;
        private TextView  time;

        public VH(View v) {
            super(v);
            icon = v.findViewById(R.id.prize_icon);
            version = v.findViewById(R.id.phase_version);
            title = v.findViewById(R.id.title);
            code = v.findViewById(R.id.code);
            time = v.findViewById(R.id.time);
        }
    }

}
