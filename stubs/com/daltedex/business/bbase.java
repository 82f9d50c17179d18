/* Stand-in for the host's ad business layer (not rebuilt): hands out the ad stand-in and logs ad usage. */
package com.daltedex.business;

import android.content.Context;
import android.util.Log;

import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.util.Map;
import java.util.UUID;

public class bbase {
    private static final CarrackManager CARRACK = new CarrackManager();
    private static final Usage USAGE = new Usage();
    private static final String TOKEN = UUID.randomUUID().toString();

    public static CarrackManager carrack() {
        return CARRACK;
    }

    public static Usage usage() {
        return USAGE;
    }

    public static Context app() {
        return BaseUtil.getAppContext();
    }

    /** One token per process, like a device token. */
    public static String getToken() {
        return TOKEN;
    }

    /** Logs every ad event it is told, as "event tu". */
    public static class Usage {
        public void recordADClick(int tu, String token, Map<String, Object> extra) {
            record("click", tu);
        }

        public void recordADClose(int tu, String token, Map<String, Object> extra) {
            record("close", tu);
        }

        public void recordADShown(int tu, String token, Map<String, Object> extra) {
            record("shown", tu);
        }

        private void record(String event, int tu) {
            Log.i("bbase.usage", event + " " + tu);
        }
    }
}
