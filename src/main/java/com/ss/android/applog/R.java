package com.ss.android.applog;

public final class R {

    private R() {
    }

    public static final class string {

        public static final int app_name = 0x7f1000eb;
        public static final int hours_ago = 0x7f100282;
        public static final int just_now = 0x7f1002e1;
        public static final int minutes_ago = 0x7f100306;

        private string() {
        }
    }

}
