/*
 * Shows up to four prizes in fixed AlphaPrizeItemView slots. newInstance copies the given prizes
 * into the fragment's list and stores that list as the "prizes" argument. onCreate reads the
 * argument back, and onViewCreated binds the first four entries to the slots in order.
 */
package com.daltedex.module_idiomhero.crosswords.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeInfo;
import com.daltedex.module_idiomhero.crosswords.view.AlphaPrizeItemView;

import java.util.ArrayList;
import java.util.List;

public class AlphaPrizeItemFragment extends Fragment {
    /**
     * Callers' lists are copied in, so later changes to them do not reach this fragment. The list
     * is also the fragment's "prizes" argument, so a fragment rebuilt after recreation shows it.
     */
    private ArrayList<BenefitPrizeInfo> mList = new ArrayList<>();

    public static AlphaPrizeItemFragment newInstance(List<BenefitPrizeInfo> list) {
        AlphaPrizeItemFragment fragment = new AlphaPrizeItemFragment();
        // Null or empty input leaves the list empty, so the argument is still a non-null list.
        if (list != null && list.size() > 0) {
            fragment.mList.addAll(list);
        }
        Bundle args = new Bundle();
        args.putSerializable("prizes", fragment.mList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Replaces the field with the list from the arguments; after recreation this is the
            // restored copy.
            mList = (ArrayList<BenefitPrizeInfo>) getArguments().getSerializable("prizes");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against a
        // container here.
        return inflater.inflate(R.layout.fragment_alpha_prize_item, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AlphaPrizeItemView container1 = view.findViewById(R.id.container_1);
        // The first slot only gets data, with no visibility change. Slots two to four are made
        // visible only when their entry exists, so with three prizes the fourth slot keeps the
        // visibility set in its layout. Entries past the fourth are never shown.
        if (mList.size() > 0) {
            container1.bind(mList.get(0));
        }
        if (mList.size() > 1) {
            AlphaPrizeItemView container2 = view.findViewById(R.id.container_2);
            container2.setVisibility(View.VISIBLE);
            container2.bind(mList.get(1));
            if (mList.size() > 2) {
                AlphaPrizeItemView container3 = view.findViewById(R.id.container_3);
                container3.setVisibility(View.VISIBLE);
                container3.bind(mList.get(2));
                if (mList.size() > 3) {
                    AlphaPrizeItemView container4 = view.findViewById(R.id.container_4);
                    container4.setVisibility(View.VISIBLE);
                    container4.bind(mList.get(3));
                }
            }
        }

    }

    public void bindData(List<BenefitPrizeInfo> list) {
        // Only replaces the list's contents; views that are already bound are not touched here, so
        // the change appears when onViewCreated next runs.
        mList.clear();
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
    }
}
