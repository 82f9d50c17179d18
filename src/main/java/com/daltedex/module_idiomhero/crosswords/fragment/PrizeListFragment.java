/*
 * A horizontal strip of benefit prizes backed by one HomePrizeAdapter that lives as long as the
 * fragment. onCreateView inflates a RecyclerView and attaches the adapter. bindData, called with
 * each fetched list, edits the adapter's data in place.
 */
package com.daltedex.module_idiomhero.crosswords.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeInfo;
import com.daltedex.module_idiomhero.benefit.view.HomePrizeAdapter;

import java.util.List;

/**
 * The home's prize strip: the benefit prizes in one horizontal row. The home hands each fetched
 * list to bindData.
 */
public class PrizeListFragment extends Fragment {

    /**
     * Created with the fragment, not the view, so data bound before onCreateView is kept and shown
     * once the list attaches.
     */
    private final HomePrizeAdapter mAdapter = new HomePrizeAdapter(R.layout.view_home_prize_item);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_prize_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(mAdapter);
        return list;
    }

    /**
     * Replaces the shown prizes; a null list clears the strip.
     */
    public void bindData(List<BenefitPrizeInfo> list) {
        // The adapter's own list is cleared and refilled rather than replaced, then one full
        // notify redraws the strip.
        mAdapter.getData().clear();
        if (list != null) {
            mAdapter.getData().addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }
}
