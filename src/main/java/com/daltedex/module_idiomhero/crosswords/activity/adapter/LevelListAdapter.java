/*
 * Binds one row for each entry of the stars array, numbering the rows from 1, and reports taps to
 * the listener the screen sets.
 */
package com.daltedex.module_idiomhero.crosswords.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;

/**
 * Levels 1..count, each with the stars it was passed with (0 to 3); a tap hands the level on.
 */
public class LevelListAdapter extends RecyclerView.Adapter<LevelListAdapter.LevelHolder> {
    /**
     * It starts empty, so getItemCount is 0 until setStars runs.
     */
    private int[] mStars = new int[0];
    private OnLevelClickListener mListener;

    /** stars[i] is the star count of level i + 1. */
    public void setStars(int[] stars) {
        // The array is kept as given, not copied, and its length sets the number of rows.
        mStars = stars;
        notifyDataSetChanged();
    }

    public void setOnLevelClickListener(OnLevelClickListener listener) {
        mListener = listener;
    }

    @Override
    public LevelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LevelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level, parent, false));
    }

    @Override
    public void onBindViewHolder(LevelHolder holder, int position) {
        final int level = position + 1;
        // The count is clamped to 0 to 3 so the substrings stay in range; for example, 2 gives ★★☆
        // and 5 gives ★★★.
        int stars = Math.max(0, Math.min(3, mStars[position]));
        holder.level.setText(holder.itemView.getContext().getString(R.string.level_list_item, level));
        holder.stars.setText("★★★".substring(0, stars) + "☆☆☆".substring(stars));
        // The listener is read at tap time, so one set after binding still applies; with none set,
        // taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLevelClick(level, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStars.length;
    }

    public interface OnLevelClickListener {
        void onLevelClick(int level, View view);
    }

    static class LevelHolder extends RecyclerView.ViewHolder {
        final TextView level;
        final TextView stars;

        LevelHolder(View itemView) {
            super(itemView);
            level = itemView.findViewById(R.id.tv_level);
            stars = itemView.findViewById(R.id.tv_stars);
        }
    }
}
