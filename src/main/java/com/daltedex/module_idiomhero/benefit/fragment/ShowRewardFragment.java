/*
 * Shows a static reward panel whose "more" button opens ShowRewardActivity; the fragment takes no
 * arguments and keeps no state.
 */
package com.daltedex.module_idiomhero.benefit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.ShowRewardActivity;

public class ShowRewardFragment extends Fragment {

    public static ShowRewardFragment newInstance() {
        return new ShowRewardFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	// The view is inflated against the container without being attached, so the parent's
    	// layout params apply and the fragment manager can add the view itself.
    	return inflater.inflate(R.layout.benefit_show_reward_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click starts ShowRewardActivity with the fragment's current context.
                ShowRewardActivity.start(getContext());
            }
        });
    }
}
