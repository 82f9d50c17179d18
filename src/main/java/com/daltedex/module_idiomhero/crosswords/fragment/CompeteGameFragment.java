/*
 * Shows one compete question and takes a single answer to it. newInstance hands in the question
 * and the running listener. onCreateView binds the four word blocks and four option texts, then
 * calls showQuestion; setCompeteBean also calls showQuestion to swap questions. A click goes to
 * onOptionClick, which locks further clicks through mAnswered. A right choice confirms the blank
 * and reports true after a delay; a wrong one marks the option and reports false at once. The host
 * calls resetGameUi and resetGameStatus to clear the mark and unlock the question.
 */
package com.daltedex.module_idiomhero.crosswords.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.base.IdiomheroBaseFragment;
import com.daltedex.module_idiomhero.crosswords.listener.ICompeteRunningListener;
import com.daltedex.module_idiomhero.crosswords.pet.CompeteBean;
import com.daltedex.module_idiomhero.crosswords.view.WordBlockView;

/**
 * One compete question: the idiom's four blocks with one left blank, and the letters to choose
 * from. The first choice answers the question; a right one fills the blank and, once the blocks
 * have confirmed, is reported to the listener. A wrong one is marked and reported at once.
 */
public class CompeteGameFragment extends IdiomheroBaseFragment {

    /**
     * Views are matched to these ids by index. showQuestion reads the idiom's character and the
     * options list at those same indexes, so both the idiom and the list need at least four
     * entries.
     */
    private static final int[] WORD_IDS = {R.id.word_0, R.id.word_1, R.id.word_2, R.id.word_3};
    private static final int[] OPTION_IDS = {R.id.option_0, R.id.option_1, R.id.option_2, R.id.option_3};
    /**
     * Long enough for the four blocks' confirm animation (60 ms apart, 400 ms each).
     */
    private static final long RIGHT_ANSWER_DELAY = 600;

    private CompeteBean mCompeteBean;
    private ICompeteRunningListener mRunningListener;
    private final WordBlockView[] mWordViews = new WordBlockView[WORD_IDS.length];
    private final TextView[] mOptionViews = new TextView[OPTION_IDS.length];
    /**
     * True once the current question has been answered, until the next question or a continue.
     */
    private boolean mAnswered;

    /**
     * The bean and listener are plain fields, not arguments. A fragment rebuilt by the system
     * starts with both null, so showQuestion does nothing and clicks are ignored.
     */
    public static CompeteGameFragment newInstance(CompeteBean competeBean, ICompeteRunningListener runningListener) {
        CompeteGameFragment fragment = new CompeteGameFragment();
        fragment.mCompeteBean = competeBean;
        fragment.mRunningListener = runningListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compete_game, container, false);
        for (int i = 0; i < WORD_IDS.length; i++) {
            mWordViews[i] = view.findViewById(WORD_IDS[i]);
        }
        for (int i = 0; i < OPTION_IDS.length; i++) {
            mOptionViews[i] = view.findViewById(OPTION_IDS[i]);
            mOptionViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClick((TextView) v);
                }
            });
        }
        // Views are bound by this point, so a bean set earlier through setCompeteBean is shown
        // here.
        showQuestion();
        return view;
    }

    /**
     * Can be called before or after onCreateView. Before it, showQuestion returns early and the
     * bean appears once the view is built.
     */
    public void setCompeteBean(CompeteBean competeBean) {
        mCompeteBean = competeBean;
        showQuestion();
    }

    private void showQuestion() {
        // mOptionViews[0] stays null until onCreateView binds the views, so a call made before the
        // view exists stops here.
        if (mCompeteBean == null || mOptionViews[0] == null) {
            return;
        }
        for (int i = 0; i < mWordViews.length; i++) {
            // The block at getIndex gets removeWith and so is the blank. Every other block renders
            // the idiom's character at its own position; for example, index 2 fills blocks 0, 1
            // and 3.
            if (i == mCompeteBean.getIndex()) {
                mWordViews[i].removeWith();
            } else {
                mWordViews[i].renderCompeteBlock(String.valueOf(mCompeteBean.getIdiom().charAt(i)));
            }
        }
        for (int i = 0; i < mOptionViews.length; i++) {
            mOptionViews[i].setText(mCompeteBean.getOptions().get(i));
        }
        // Each new question clears the wrong mark and unlocks answering, so the last question's
        // state does not carry over.
        resetGameUi();
        resetGameStatus();
    }

    private void onOptionClick(TextView optionView) {
        // Only the first click on a question counts. mAnswered stays true until resetGameStatus,
        // so later clicks, right or wrong, are dropped.
        if (mAnswered || mCompeteBean == null) {
            return;
        }
        mAnswered = true;
        String option = optionView.getText().toString();
        if (mCompeteBean.isRight(option)) {
            // The chosen text fills the blank. Each block then runs the confirm animation with its
            // own index passed in.
            WordBlockView blank = mWordViews[mCompeteBean.getIndex()];
            blank.renderCompeteBlock(option);
            for (int i = 0; i < mWordViews.length; i++) {
                mWordViews[i].scaleCompeteConfirmAnim(i);
            }
            blank.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isAdded drops the report if the fragment was removed during the 600 ms wait,
                    // so the host never hears from a page that is gone.
                    if (mRunningListener != null && isAdded()) {
                        mRunningListener.onCompeteOneStep(true);
                    }
                }
            }, RIGHT_ANSWER_DELAY);
        } else {
            // A wrong choice is reported with no delay. The question stays locked until the host
            // calls resetGameStatus.
            optionView.setBackgroundResource(R.drawable.compete_option_wrong);
            mWordViews[mCompeteBean.getIndex()].shakeErrorAnim();
            if (mRunningListener != null) {
                mRunningListener.onCompeteOneStep(false);
            }
        }
    }

    /**
     * Clears the mark of a wrong choice.
     */
    public void resetGameUi() {
        // Entries are null before onCreateView, so this can be called before the view exists.
        for (TextView optionView : mOptionViews) {
            if (optionView != null) {
                optionView.setBackgroundResource(R.drawable.compete_option);
            }
        }
    }

    /**
     * Lets the current question be answered again.
     */
    public void resetGameStatus() {
        mAnswered = false;
    }
}
