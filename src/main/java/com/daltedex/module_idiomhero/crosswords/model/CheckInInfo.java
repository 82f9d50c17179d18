/*
 * Wraps a list of per-day check-in entries, each pairing a string day value with an integer index.
 * The outer toString prints the whole list through each entry's own toString. The accessors keep
 * the field's spelling, as getcheckin_info and setcheckin_info.
 */
package com.daltedex.module_idiomhero.crosswords.model;

import java.util.List;

public class CheckInInfo {
    private List<DailyCheckInInfo> checkin_info;

    public List<DailyCheckInInfo> getcheckin_info() {
        return checkin_info;
    }

    public void setcheckin_info(List<DailyCheckInInfo> checkin_info) {
        this.checkin_info = checkin_info;
    }

    /**
     * Static nested, so entries hold no reference to a CheckInInfo. The only constructor takes
     * both values.
     */
    public static class DailyCheckInInfo {
        private String today;
        private int index;

        public DailyCheckInInfo(String today, int index) {
            this.today = today;
            this.index = index;
        }

        public String getToday() {
            return today;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public String toString() {
            return "DailyCheckInInfo{" +
                    "today=" + today +
                    ", index=" + index +
                    '}';
        }
    }

    @Override
    public String toString() {
        // A null list prints as checkin_info=null rather than throwing.
        return "CheckInInfo{" +
                "checkin_info=" + checkin_info +
                '}';
    }
}
