/*
 * Loads every compete question from the asset file once, in the constructor, on the constructing
 * thread. It then hands out a freshly shuffled subset for each match.
 */
package com.daltedex.module_idiomhero.crosswords.compete;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_idiomhero.crosswords.activity.CompeteActivity;
import com.daltedex.module_idiomhero.crosswords.pet.CompeteBean;
import com.daltedex.module_idiomhero.utils.FileUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The compete questions, read once from assets compete.json.
 */
public class SourceManager {

    private static final String FILE_NAME = "compete.json";

    private final List<CompeteBean> mAllQuestions = new ArrayList<>();

    public SourceManager() {
        String json = FileUtil.readAssetsFile(FILE_NAME, BaseUtil.getAppContext());
        // Gson returns null when the asset holds no JSON. That leaves the list empty, and every
        // later draw is then an empty list.
        CompeteBean[] questions = new Gson().fromJson(json, CompeteBean[].class);
        if (questions != null) {
            mAllQuestions.addAll(Arrays.asList(questions));
        }
    }

    /**
     * A new random draw of CompeteActivity.TOTAL_COUNT (21) different questions, fewer only when
     * the data holds fewer.
     */
    public List<CompeteBean> getCompeteLevelDataSource() {
        // Shuffling a copy leaves mAllQuestions untouched for later draws. For example, 50
        // questions give the first 21 of a new permutation, and 10 give all 10. The outer
        // ArrayList copy detaches the result from the subList view.
        List<CompeteBean> questions = new ArrayList<>(mAllQuestions);
        Collections.shuffle(questions);
        return new ArrayList<>(questions.subList(0, Math.min(CompeteActivity.TOTAL_COUNT, questions.size())));
    }
}
