/*
 * Fragment that only inflates the compete-game finish layout, with no data, listeners or state of
 * its own.
 */
package com.daltedex.module_idiomhero.crosswords.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.base.IdiomheroBaseFragment;

public class CompeteGameFinishFragment extends IdiomheroBaseFragment {

    public static CompeteGameFinishFragment newInstance() {
        Bundle args = new Bundle();
        CompeteGameFinishFragment fragment = new CompeteGameFinishFragment();
        // The bundle is empty, but setting it means getArguments returns non-null.
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching; the fragment manager adds it.
        View view = inflater.inflate(R.layout.fragment_compete_finish, container, false);
        return view;
    }
}
