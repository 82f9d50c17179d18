package com.daltedex.module_idiomhero.crosswords.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.base.IdiomheroBaseFragment;
import com.daltedex.module_idiomhero.crosswords.listener.ICompeteStartListener;
import com.daltedex.module_idiomhero.manager.SoundManager;

/**
 * The page before a compete round: the rounds left today and the start button.
 */
public class CompetePrepareFragment extends IdiomheroBaseFragment {

    private static final String ARG_GAME_COUNT = "game_count";

    private ICompeteStartListener mStartListener;

    /**
     * The listener is a plain field, as in the other compete pages; a page rebuilt by the system
     * has none and its start button does nothing.
     */
    public static CompetePrepareFragment newInstance(int gameCount, ICompeteStartListener startListener) {
        Bundle args = new Bundle();
        args.putInt(ARG_GAME_COUNT, gameCount);
        CompetePrepareFragment fragment = new CompetePrepareFragment();
        fragment.setArguments(args);
        fragment.mStartListener = startListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compete_prepare, container, false);
        TextView countView = view.findViewById(R.id.txt_game_count);
        countView.setText(getString(R.string.compete_game_count, getArguments().getInt(ARG_GAME_COUNT)));
        view.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getSoundManager().playClickEnter();
                if (mStartListener != null) {
                    mStartListener.onGameStart();
                }
            }
        });
        return view;
    }
}
