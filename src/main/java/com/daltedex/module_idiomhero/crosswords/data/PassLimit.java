package com.daltedex.module_idiomhero.crosswords.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The three star targets of a level and how the play went. Target 0 is finishing the level,
 * target 1 finishing within a time that grows with the idiom count, target 2 a combo of correct
 * idioms in a row. Each target met is one star.
 */
public class PassLimit implements Parcelable {

    private static final int SECONDS_PER_IDIOM = 30;

    /**
     * Stars a level can give.
     */
    public int starLimit = 3;

    private int level;
    private int idiomCount;
    private boolean passed;
    private long durationMillis;
    private int maxCombo;

    public PassLimit(int level, int idiomCount) {
        this.level = level;
        this.idiomCount = idiomCount;
    }

    protected PassLimit(Parcel in) {
        starLimit = in.readInt();
        level = in.readInt();
        idiomCount = in.readInt();
        passed = in.readInt() == 1;
        durationMillis = in.readLong();
        maxCombo = in.readInt();
    }

    public static final Creator<PassLimit> CREATOR = new Creator<PassLimit>() {
        @Override
        public PassLimit createFromParcel(Parcel in) {
            return new PassLimit(in);
        }

        @Override
        public PassLimit[] newArray(int size) {
            return new PassLimit[size];
        }
    };

    /**
     * Stores the outcome of a play: whether every idiom was placed, the play time and the longest
     * combo.
     */
    public void setResult(boolean passed, long durationMillis, int maxCombo) {
        this.passed = passed;
        this.durationMillis = durationMillis;
        this.maxCombo = maxCombo;
    }

    public boolean isPassed() {
        return passed;
    }

    public int getTimeLimitSeconds() {
        return Math.max(1, idiomCount) * SECONDS_PER_IDIOM;
    }

    public int getComboLimit() {
        return Math.max(1, idiomCount / 2);
    }

    public String getLimitString(int i) {
        switch (i) {
            case 0:
                return "完成全部成语";
            case 1:
                return getTimeLimitSeconds() + "秒内通关";
            case 2:
                return "连击达到" + getComboLimit() + "次";
            default:
                return "";
        }
    }

    public boolean isLimitFinish(int i) {
        if (!passed) {
            return false;
        }
        switch (i) {
            case 0:
                return true;
            case 1:
                return durationMillis <= getTimeLimitSeconds() * 1000L;
            case 2:
                return maxCombo >= getComboLimit();
            default:
                return false;
        }
    }

    public int getStarCount() {
        int count = 0;
        for (int i = 0; i < starLimit; i++) {
            if (isLimitFinish(i)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(starLimit);
        dest.writeInt(level);
        dest.writeInt(idiomCount);
        dest.writeInt(passed ? 1 : 0);
        dest.writeLong(durationMillis);
        dest.writeInt(maxCombo);
    }
}
