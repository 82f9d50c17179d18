/*
 * Shows the first two prizes of the list it holds in two item views. The list can arrive before
 * the view exists, through newInstance or bindData. It is stored until then, onViewCreated draws
 * it, and any later bindData call redraws at once.
 */
package com.daltedex.module_idiomhero.benefit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeInfo;
import com.daltedex.module_idiomhero.benefit.view.BenefitPrizeItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the benefit prize pager: up to two prizes side by side.
 */
public class PrizeItemFragment extends Fragment {
    /**
     * A private copy of the entries, so later changes to the caller's list do not reach this page.
     */
    private final List<BenefitPrizeInfo> mList = new ArrayList<>();
    private BenefitPrizeItemView mContainer1;
    private BenefitPrizeItemView mContainer2;

    public static PrizeItemFragment newInstance(List<BenefitPrizeInfo> list) {
        PrizeItemFragment fragment = new PrizeItemFragment();
        fragment.setList(list);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_benefit_prize_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer1 = view.findViewById(R.id.container_1);
        mContainer2 = view.findViewById(R.id.container_2);
        render();
    }

    /**
     * Takes a new slice of the prize list; pages that already have views show it at once.
     */
    public void bindData(List<BenefitPrizeInfo> list) {
        setList(list);
        // mContainer1 is set only in onViewCreated, so it shows whether the views exist yet.
        if (mContainer1 != null) {
            render();
        }
    }

    private void setList(List<BenefitPrizeInfo> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
    }

    private void render() {
        // INVISIBLE keeps an empty slot's space in the layout. With one item, container 1 shows it
        // and container 2 is hidden; an empty list hides both, and items past the second are not
        // shown.
        mContainer1.setVisibility(mList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        mContainer2.setVisibility(mList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        if (mList.size() > 0) {
            mContainer1.bind(mList.get(0));
        }
        if (mList.size() > 1) {
            mContainer2.bind(mList.get(1));
        }
    }
}
