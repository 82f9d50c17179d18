/*
 * Tests load ads through NagaAds.init and NagaAdLoader from an in-process NagaAdServer, which is
 * given two slots and two assets before each test and stopped after it. Loads finish on other
 * threads and report on the main looper, so the helpers pump the Robolectric main looper and sleep
 * in 10 ms steps until a listener fills an AtomicReference. The tests cover a rewarded load and
 * what the ad carries, the error an unknown slot gives to both the rewarded and splash loaders,
 * and an ad click that opens BrowserActivity.
 */
package com.daltedex.ads.naga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.daltedex.adserver.NagaAdServer;
import com.daltedex.ads.naga.browser.BrowserActivity;
import com.daltedex.ads.naga.download.AdConfig;
import com.daltedex.ads.naga.download.AdRequest;
import com.daltedex.ads.naga.download.AdUtils2;
import com.daltedex.ads.naga.download.DownloadRequest;
import com.daltedex.ads.naga.download.RewardedVideoAdImpl;
import com.daltedex.ads.naga.download.SplashAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The SDK from its public entry points against the ad-server stand-in; a library, so a plain Application hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NagaAdsTest {
    /**
     * A new server is created in setUp and stopped in tearDown, so no slot, asset or served
     * request carries from one test to the next.
     */
    private NagaAdServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new NagaAdServer();
        // Only the slot names registered here are known to the server; any other name, such as the
        // one anUnknownSlotEndsInTheServersError uses, gets the server's error.
        server.addSlot("reward", new NagaAdServer.Slot(16, 4, null));
        server.addSlot("web", new NagaAdServer.Slot(2, 3, null));
        // Assets are keyed by file name, and the rewarded ad's video is expected at baseUrl +
        // "/asset/video.mp4", so the key must match that path segment.
        server.assets.put("image.png", new byte[]{1, 2, 3});
        server.assets.put("video.mp4", new byte[]{4, 5, 6});
        app = RuntimeEnvironment.getApplication();
        // The options take server.baseUrl, so init has to run after the server exists; every
        // NagaAdLoader built in the tests relies on this init.
        NagaAds.init(app, new NagaOptions("app-1", "ch-1", "oaid-1", "token-1", server.baseUrl));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives up silently after 500 rounds, at least five seconds of sleeping, and leaves it to the
     * caller's assertion to report a value that never came. Idling first runs callbacks already
     * posted, and the sleep gives the server's threads time to answer.
     */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns the loaded ad, or null when the load reported an error or nothing came in time.
     * onRewardedVideoAdCached is ignored, so the method returns at load time and not at caching.
     * The cast relies on the loader handing out RewardedVideoAdImpl, whose data and adRequest
     * fields the tests read.
     */
    private RewardedVideoAdImpl loadRewarded(String slot, final AtomicReference<String> error) throws Exception {
        final AtomicReference<RewardedVideoAd> loaded = new AtomicReference<>();
        new NagaAdLoader(app).loadRewardedVideoAd(new AdConfig(slot, 16), new NagaAdLoader.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded(RewardedVideoAd ad) {
                loaded.set(ad);
            }

            @Override
            public void onRewardedVideoAdCached() {
            }

            @Override
            public void onError(int code, String message) {
                error.set(code + " " + message);
            }
        });
        // Either reference ends the wait, so a failing slot costs one answer rather than the full
        // five seconds.
        for (int i = 0; i < 500 && loaded.get() == null && error.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (RewardedVideoAdImpl) loaded.get();
    }

    @Test
    public void rewardedVideoLoadsTheStandInsAdForTheSlot() throws Exception {
        AtomicReference<String> error = new AtomicReference<>();
        RewardedVideoAdImpl ad = loadRewarded("reward", error);
        // The error text goes into the message, so a failed load shows the server's code and
        // message.
        assertNotNull("load failed: " + error.get(), ad);
        assertEquals("reward ad 1", ad.data.detail.title);
        assertEquals(server.baseUrl + "/asset/video.mp4", ad.data.detail.video.url);
        // servedRequests is keyed by request id, so this shows the request reached this server and
        // the ad keeps the id it was served under.
        assertTrue(server.servedRequests.containsKey(ad.adRequest.requestId));
        // the second request of the same device gets the slot's second ad
        assertEquals("reward ad 2", loadRewarded("reward", error).data.detail.title);
    }

    @Test
    public void anUnknownSlotEndsInTheServersError() throws Exception {
        AtomicReference<String> error = new AtomicReference<>();
        RewardedVideoAdImpl ad = loadRewarded("no-such-slot", error);
        // Returns at once when loadRewarded already stopped on the error; it only adds time when
        // the first loop ran out with neither answer.
        waitFor(error);
        assertEquals(null, ad);
        // The listener stores "code message", so this prefix checks the code 40001 and the start
        // of the message in one step.
        assertTrue(error.get(), error.get().startsWith("40001 unknown slot"));

        // a splash ad for the slot tells its listener the same
        final AtomicReference<String> splashError = new AtomicReference<>();
        // The splash listener records only errors; a loaded splash ad would leave splashError null
        // and time the wait out.
        new NagaAdLoader(app).loadSplashAd(new AdConfig("no-such-slot", 16), new NagaAdLoader.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                splashError.set(code + " " + message);
            }

            @Override
            public void onSplashAdLoaded(SplashAd ad) {
            }
        });
        waitFor(splashError);
        assertTrue(splashError.get(), splashError.get().startsWith("40001 unknown slot"));
    }

    @Test
    public void anAdClickOpensTheLandingPageInTheBrowser() throws Exception {
        AtomicReference<String> error = new AtomicReference<>();
        // A failed load makes ad null, and the next line then throws a NullPointerException rather
        // than a clear assertion.
        RewardedVideoAdImpl ad = loadRewarded("reward", error);
        AdRequest request = ad.adRequest;
        // A set-up Activity is needed as the click's context so the started intent is recorded on
        // its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdUtils2.handleAdClick(request.adItem.detail.clickUrl, request, host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        // The click does not load the page itself; the landing URL travels to the browser as the
        // intent's extra_url.
        assertEquals(server.baseUrl + "/landing?slot=reward&n=1", started.getStringExtra("extra_url"));

        // Building the browser from the exact intent the click started checks that this intent
        // alone is enough to show the page.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        FrameLayout container = browser.findViewById(R.id.web_container);
        // The WebView is taken to be the container's first child.
        WebView page = (WebView) container.getChildAt(0);
        assertEquals(server.baseUrl + "/landing?slot=reward&n=1", shadowOf(page).getLastLoadedUrl());
        // getJavascriptInterface returns the object registered under that name, so non-null means
        // the page gets the bridge.
        assertNotNull(shadowOf(page).getJavascriptInterface("nagabridge"));

        // a page opened with inline markup shows it again after a rotation recreates the screen
        Intent inline = BrowserActivity.createIntent(host, started.getStringExtra("extra_url"),
                started.<DownloadRequest>getParcelableExtra("extra_option"), "<p>inline offer</p>");
        // Same URL and parcelable option as the click's intent, plus inline markup.
        ActivityController<BrowserActivity> rotated = Robolectric.buildActivity(BrowserActivity.class, inline).setup();
        // recreate runs the destroy and create cycle with saved state, so the new WebView must get
        // the markup again from the state or the intent.
        rotated.recreate();
        container = rotated.get().findViewById(R.id.web_container);
        // getLastLoadDataWithBaseURL records the arguments of the last loadDataWithBaseURL call;
        // its data must be the markup unchanged.
        assertEquals("<p>inline offer</p>", shadowOf((WebView) container.getChildAt(0)).getLastLoadDataWithBaseURL().data);
    }
}
