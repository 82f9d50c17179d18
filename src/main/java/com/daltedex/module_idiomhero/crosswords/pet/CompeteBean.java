package com.daltedex.module_idiomhero.crosswords.pet;

import java.util.List;

/**
 * One compete question: a four-character idiom with the letter at index hidden, and the letters
 * offered to fill it, one of them right.
 */
public class CompeteBean {

    public String idiom;
    public int index;
    public List<String> options;

    public String getIdiom() {
        return idiom;
    }

    public int getIndex() {
        return index;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getAnswer() {
        return String.valueOf(idiom.charAt(index));
    }

    public boolean isRight(String option) {
        return getAnswer().equals(option);
    }
}
