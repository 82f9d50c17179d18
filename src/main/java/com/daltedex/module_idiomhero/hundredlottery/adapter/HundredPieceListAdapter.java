/*
 * Shows the phone-puzzle pieces as a list of cells: each adapter position takes its count from the
 * PieceBean at the same index in HundredPieceManager's list, and its icon from two parallel
 * arrays. A count above zero gives the lit icon and a count badge; zero gives the grey icon. The
 * bean list is loaded once in the constructor and again in updateData, which then rebinds every
 * cell. Icons are looked up by position, not by mId, so the manager's list must line up with these
 * arrays. Position 6 is never shown.
 */
package com.daltedex.module_idiomhero.hundredlottery.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.hundredlottery.bean.PieceBean;
import com.daltedex.module_idiomhero.hundredlottery.manager.HundredPieceManager;

import java.util.List;

public class HundredPieceListAdapter extends RecyclerView.Adapter<HundredPieceListAdapter.HundredPieceViewHolder> {
    private Context mContext;

    private List<PieceBean> mPieceBeans;

    /**
     * Lit drawables indexed by adapter position, 0 to 10. Indexes 5 and 6 hold the same drawable.
     * A position past 10 would throw ArrayIndexOutOfBoundsException when bound.
     */
    private int[] mLightIcons = {
            R.drawable.item_light_i,
            R.drawable.item_light_p,
            R.drawable.item_light_h,
            R.drawable.item_light_o,
            R.drawable.item_light_n,
            R.drawable.item_light_e,
            R.drawable.item_light_e,
            R.drawable.item_light_one,
            R.drawable.item_light_two,
            R.drawable.item_light_shou,
            R.drawable.item_light_ji,
    };
    /**
     * Grey drawables for zero-count pieces, indexed exactly like mLightIcons.
     */
    private int[] mGreyIcons = {
            R.drawable.item_grey_i,
            R.drawable.item_grey_p,
            R.drawable.item_grey_h,
            R.drawable.item_grey_o,
            R.drawable.item_grey_n,
            R.drawable.item_grey_e,
            R.drawable.item_grey_e,
            R.drawable.item_grey_one,
            R.drawable.item_grey_two,
            R.drawable.item_grey_shou,
            R.drawable.item_grey_ji,
    };

    public HundredPieceListAdapter(Context context) {
        mContext = context;
        // getItemCount reads mPieceBeans, so the list must be loaded before the RecyclerView first
        // asks for a size.
        initBeans();
    }

    @NonNull
    @Override
    public HundredPieceViewHolder
    onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hundred_piece_list_item_layout, viewGroup, false);
        return new HundredPieceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HundredPieceViewHolder
                                         hundredPieceViewHolder, int i) {
        // Position 6 is collapsed with GONE and its bean is never read.
        if (i == 6) {
            hundredPieceViewHolder.itemView.setVisibility(View.GONE);
        } else {
            // Holders are recycled, so VISIBLE must be set again here; a holder last used for
            // position 6 would otherwise stay hidden.
            hundredPieceViewHolder.itemView.setVisibility(View.VISIBLE);
            PieceBean pieceBean = mPieceBeans.get(i);
            if (pieceBean.mCount > 0) {
                hundredPieceViewHolder.tip.setVisibility(View.VISIBLE);
                // The badge is capped at 99: a count of 150 shows "99", a count of 42 shows "42".
                if (pieceBean.mCount >= 99) {
                    hundredPieceViewHolder.tip.setText(String.valueOf(99));
                } else {
                    hundredPieceViewHolder.tip.setText(String.valueOf(pieceBean.mCount));
                }
                hundredPieceViewHolder.piece.setBackgroundResource(mLightIcons
                        [i]);
            } else {
                // With a zero count, positions 9 and 10 still show a tip, a one-day or three-day
                // sign-in hint. Every other zero-count position hides its tip.
                if (i == 9 || i == 10) {
                    hundredPieceViewHolder.tip.setVisibility(View.VISIBLE);
                    if (i == 9) {
                        hundredPieceViewHolder.tip.setText("签到1天");
                    } else if (i == 10) {
                        hundredPieceViewHolder.tip.setText("签到3天");
                    }
                } else {
                    hundredPieceViewHolder.tip.setVisibility(View.GONE);
                }
                hundredPieceViewHolder.piece.setBackgroundResource(mGreyIcons
                        [i]);
            }
        }

    }

    @Override

    public int getItemCount() {
        // This size also bounds the positions used to index both icon arrays.
        return mPieceBeans.size();
    }

    /**
     * Caches the piece image and the count or hint text (view id num) so binding does no view
     * lookups.
     */
    class HundredPieceViewHolder extends RecyclerView.ViewHolder {
        private ImageView piece;
        private TextView tip;

        public HundredPieceViewHolder(@NonNull View itemView) {
            super(itemView);
            piece = itemView.findViewById(R.id.piece);
            tip = itemView.findViewById(R.id.num);
        }
    }

    /**
     * Reloads the list from the manager and redraws every cell. There is no per-item change
     * tracking.
     */
    public void updateData() {
        initBeans();
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference with whatever the manager returns now.
     */
    private void initBeans() {
        mPieceBeans = HundredPieceManager.getInstance().getPieceBeans();
    }
}
