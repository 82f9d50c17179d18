/*
 * Starts the module when the process starts. It first initialises the shared base utilities with
 * the application, then registers a HostCallback with IdiomHeroEntry. The callback answers most
 * host queries with fixed values, opens web pages in WebViewActivity and reads controller results
 * from stored preferences.
 */
package com.daltedex.module_idiomhero;

import android.app.Application;
import android.content.Intent;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.crosswords.activity.Constants;
import com.daltedex.module_idiomhero.crosswords.activity.WebViewActivity;

import java.util.ArrayList;

/**
 * The program's start: hands the module its context and its host callback before anything reads them.
 */
public class IdiomHeroApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before IdiomHeroEntry.init, so the base utilities already hold the application when
        // the entry and its callback start working.
        BaseUtil.init(this);
        IdiomHeroEntry.init(new HostCallback(this));
    }

    /**
     * Answers as IdiomHeroEntry's own no-provider fallbacks do; controller results are read where
     * IdiomHeroEntry.useLimit() reads them.
     */
    static class HostCallback implements IdiomHeroEntry.IdiomCallback {
        /**
         * Each controller key is this prefix plus the parameter asked for: a parameter "x" is read
         * from the preference "touchlife_controller_experiment_x".
         */
        private static final String CONTROLLER_PREFIX = "touchlife_controller_experiment_";
        private final Application mApp;

        HostCallback(Application app) {
            mApp = app;
        }

        @Override
        public String getChannelCode() {
            return null;
        }

        @Override
        public boolean shouldShowPolicyDialog() {
            return false;
        }

        @Override
        public boolean canShow(String exp) {
            return true;
        }

        @Override
        public void launchWebView(String url) {
            Intent intent = new Intent(mApp, WebViewActivity.class);
            intent.putExtra(Constants.LoadApkParams.KEY_URL, url);
            // The start comes from the application context rather than from an activity, and
            // Android requires a new task in that case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApp.startActivity(intent);
        }

        @Override
        public boolean shouldShowAd() {
            return true;
        }

        @Override
        public int getFullScAdInterval() {
            return 3;
        }

        @Override
        public String getControllerResult(String param) {
            // An unset key falls back to the empty-string default given here.
            return PrefUtil.getKeyString(CONTROLLER_PREFIX + param, "");
        }

        @Override
        public boolean isMarketChannel() {
            return false;
        }

        @Override
        public void ezTrigger(ArrayList<String> symbolList) {
        }

        /**
         * Every key reads as unset, so the caller's default comes straight back.
         */
        @Override
        public String ezGetValue(String keyName, String defaultValue) {
            return defaultValue;
        }
    }
}
