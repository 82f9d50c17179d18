/*
 * Runs the ad SDK end to end under Robolectric against a NagaAdServer started fresh for each test,
 * after the SDK's singletons and caches are reset. Tests drive real SDK objects, then idle the
 * main looper and poll with await until background work lands. They assert on button text,
 * controller fields, started intents, server counters and listener calls. The helpers chain
 * together: startDownload loads the config, registers an installer, loads a download ad through
 * loadAd, taps its button and waits for the local file.
 */
package com.daltedex.ads.naga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.daltedex.adserver.NagaAdServer;
import com.daltedex.ads.naga.core.view.widget.ProgressButton;
import com.daltedex.ads.naga.download.AdConfig;
import com.daltedex.ads.naga.download.AdRequest;
import com.daltedex.ads.naga.download.AdUtils2;
import com.daltedex.ads.naga.download.AppDownloadController;
import com.daltedex.ads.naga.download.AppDownloadManager;
import com.daltedex.ads.naga.download.AppNativeAdImpl;
import com.daltedex.ads.naga.download.ConfigData;
import com.daltedex.ads.naga.download.ConfigManager;
import com.daltedex.ads.naga.download.DatabaseHelper;
import com.daltedex.ads.naga.download.DownloadConfigBuilder;
import com.daltedex.ads.naga.download.DownloadManagerTask;
import com.daltedex.ads.naga.download.DownloadNetworkPolicy;
import com.daltedex.ads.naga.download.DownloadOption;
import com.daltedex.ads.naga.download.DownloadRecord;
import com.daltedex.ads.naga.download.DownloaderFactory;
import com.daltedex.ads.naga.download.EventReporter;
import com.daltedex.ads.naga.download.InstallType;
import com.daltedex.ads.naga.download.PackageInstallReceiver;
import com.daltedex.ads.naga.download.ResultCheckTask;
import com.daltedex.ads.naga.download.RewardAdView;
import com.daltedex.ads.naga.download.RewardReporter;
import com.daltedex.ads.naga.download.RewardedVideoAdImpl;
import com.daltedex.ads.naga.download.TrackKey;
import com.daltedex.ads.naga.download.TrackingEvent;
import com.daltedex.ads.naga.download.VisibilityState;
import com.daltedex.ads.naga.installer.ApkInstallDetectActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The ad SDK's jobs against the ad-server stand-in on 127.0.0.1: a rewarded video's reward; an ad's APK download
 * from its progress button, install detection by broadcast and by the install page, the app prompt; and the tracking-macro and
 * remote-config rules the jobs rest on. (Ad fetch and ad click: NagaAdsTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK is a library: a plain host app
public class NagaAdsJobsTest {
    static final String APK_PACKAGE = "com.example.advertised";

    Application app;
    NagaAdServer server;

    @Before
    public void setUp() throws Exception {
        // Singletons, caches, pending install actions and the database helper are reset so a
        // config, record or action from one test cannot leak into the next.
        ConfigManager.instance = null;
        AppDownloadManager.instance = null;
        DownloadManagerTask.instance = null;
        AdUtils2.caches.clear();
        PackageInstallReceiver.INSTANCE.pendingActions.clear();
        DatabaseHelper.instance.openHelper = null;
        // the support FileProvider keeps each authority's roots; every test has new storage dirs
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        server = new NagaAdServer();
        // The SDK is initialised after the server starts because the server's baseUrl is passed in
        // as the SDK's endpoint.
        NagaAds.init(app, new NagaOptions("app-1", "ch-1", "oaid-1", "token-1", server.baseUrl));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void apkDownloadFinishesWithTheFileOnDisk() throws Exception {
        byte[] apk = readApk();
        AppDownloadController controller = startDownload(apk);

        // The file on disk has exactly the APK's size, and the button now offers to install.
        assertEquals(apk.length, new File(controller.localFilePath).length());
        assertEquals(app.getString(R.string.__naga__creative_install_app), controller.progressButton.getText().toString());
    }

    @Test
    public void installBroadcastMarksTheAppInstalled() throws Exception {
        // installer_agent 1 selects broadcast install detection, as
        // remoteConfigDrivesTheDownloadOption checks.
        server.config.put("installer_agent", 1);
        final AppDownloadController controller = startDownload(readApk());
        // The package name stays unset until an install is seen.
        assertNull(controller.packageName);

        PackageInfo installed = new PackageInfo();
        installed.packageName = APK_PACKAGE;
        // The package must be known to the package manager before the broadcast, and idling the
        // main looper delivers the broadcast to the SDK's receiver.
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + APK_PACKAGE)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(APK_PACKAGE, controller.packageName);
        assertEquals(app.getString(R.string.__naga__creative_open_app), controller.progressButton.getText().toString());
        // a button bound later is told at once that the app is installed
        AppDownloadController late = new AppDownloadController(app, controller.adInfo, controller.adContent);
        late.bindButton(new ProgressButton(app));
        // The late controller learns the package during bindButton, without a new broadcast.
        assertEquals(APK_PACKAGE, late.packageName);
    }

    @Test
    public void installPageDetectsTheInstallOnReturn() throws Exception {
        // installer_agent 0: the install runs from a page that checks the package on return
        AppDownloadController controller = startDownload(readApk());
        // With installer_agent left unset, the finished download starts the detect page instead of
        // the installer.
        Intent detect = shadowOf(app).getNextStartedActivity();
        assertEquals(ApkInstallDetectActivity.class.getName(), detect.getComponent().getClassName());
        ApkInstallDetectActivity page = Robolectric.buildActivity(ApkInstallDetectActivity.class, detect).setup().get();
        // The page launches the installer for a result, with ACTION_VIEW as the install intent.
        ShadowActivity.IntentForResult installer = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, installer.intent.getAction());

        PackageInfo installed = new PackageInfo();
        installed.packageName = APK_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The package is installed before the result is delivered, because the page checks the
        // package when the result returns and then finishes.
        shadowOf(page).receiveResult(installer.intent, Activity.RESULT_OK, null);

        assertEquals(APK_PACKAGE, controller.packageName);
        assertTrue(page.isFinishing());
    }

    @Test
    public void appPromptReoffersTheDownloadedApkUntilItIsInstalled() throws Exception {
        server.config.put("installer_agent", 1);
        AppDownloadController controller = startDownload(readApk());

        // After the download and before the install, the prompt returns this APK's record, whose
        // file name is the controller's local path.
        DownloadRecord record = loadPrompt(true);
        assertEquals(controller.localFilePath, record.fileName);
        AppNativeAd prompt = new AppNativeAdImpl(record);
        assertEquals(APK_PACKAGE, prompt.getPackageName());
        // Earlier started intents are cleared so that the next read returns the one the click
        // opens.
        shadowOf(app).clearNextStartedActivities();
        prompt.onClicked(null);
        // the installer opens again, and the click and the install start reach the stats endpoint
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // The beacons go out off the main thread, so the count is polled instead of read once.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.beaconCount(109) == 2;
            }
        });

        PackageInfo installed = new PackageInfo();
        installed.packageName = APK_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + APK_PACKAGE)));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the package is installed the prompt offers nothing; passing false makes loadPrompt
        // query once without retrying.
        assertNull(loadPrompt(false));
    }

    @Test
    public void trackerMacrosAreFilledAndSent() throws Exception {
        String tracker = server.baseUrl + "/track/click?x={{DOWN_X}}&y={{DOWN_Y}}&w={{WIDTH}}";
        // Only the http tracker can reach the server, so trackerHits ends with exactly one path.
        TrackingEvent event = new TrackingEvent(Arrays.asList("naga://local?x={{DOWN_X}}", tracker));
        // size and down point are kept; the negative up point is left out
        event.setPositions(Arrays.asList(320, 180, 12, 34, -1, -1));
        assertNull(event.params.get(TrackKey.UP_X));
        event.send();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.trackerHits.isEmpty();
            }
        });
        assertEquals(Collections.singletonList("/track/click?x=12&y=34&w=320"), server.trackerHits);

        // fewer than six positions set nothing
        TrackingEvent shortList = new TrackingEvent(Collections.singletonList(tracker));
        shortList.setPositions(Arrays.asList(320, 180, 12));
        assertTrue(shortList.params.isEmpty());
    }

    @Test
    public void remoteConfigDrivesTheDownloadOption() throws Exception {
        server.config.put("downloader_confirm_policy", 0).put("downloader_notify_type", 2)
                .put("installer_agent", 1).put("browser_priority", new JSONArray().put("a.browser").put("b.browser"));
        // The config is awaited so the SDK reads the values just put on the server.
        final ConfigData config = awaitConfig();

        assertArrayEquals(new String[]{"a.browser", "b.browser"}, config.getStringArray("browser_priority"));
        // keys the server leaves out keep their defaults
        assertEquals(1, config.getInt("downloader_agent"));
        // Slot dl-1 with creative 3 and a package makes this a download ad.
        AdRequest ad = loadAd(new AdConfig("dl-1", 16), 3, APK_PACKAGE).adRequest;
        DownloadOption option = DownloadConfigBuilder.fromResponse(ad, ad.adItem.detail.url, EventReporter.Type2.CTA).build();
        // confirm policy 0 maps to NO_INQUIRY, notify type 2 to visible and clickable, and
        // installer agent 1 to BROADCAST.
        assertEquals(DownloadNetworkPolicy.NO_INQUIRY, option.downloadInquiry);
        assertEquals(VisibilityState.VISIBILITY_VISIBLE, option.notificationVisible);
        assertTrue(option.notificationClickable);
        assertEquals(InstallType.BROADCAST, option.installDetectorType);

        server.config.put("downloader_confirm_policy", 1).put("downloader_notify_type", 0).put("installer_agent", 0);
        // Dropping the manager forces a fresh config fetch, so the second round reads the new
        // values.
        ConfigManager.instance = null;
        awaitConfig();
        option = DownloadConfigBuilder.fromResponse(ad, ad.adItem.detail.url, EventReporter.Type2.CTA).build();
        // confirm policy 1 maps to CELLULAR, notify type 0 to hidden, and installer agent 0 to
        // PAGE_STATUS.
        assertEquals(DownloadNetworkPolicy.CELLULAR, option.downloadInquiry);
        assertEquals(VisibilityState.VISIBILITY_HIDDEN, option.notificationVisible);
        assertEquals(InstallType.PAGE_STATUS, option.installDetectorType);
    }

    @Test
    public void aRewardedVideoPlayedToItsEndRewardsTheHostOnce() throws Exception {
        server.assets.put("video.mp4", new byte[]{4, 5, 6});
        // Every media source reports a 1000 ms duration with no preparation delay, so the shadow
        // player can play to its end.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        AdConfig config = new AdConfig("rv-1", 16);
        config.rewardName = "coin";
        config.rewardAmount = 10;
        // Creative type 4 with no package makes this a plain video ad.
        RewardedVideoAdImpl ad = loadAd(config, 4, null);
        final List<String> heard = new ArrayList<>();
        ad.setAdListener(new RewardedVideoAd.AdListener() {
            @Override
            public void onAdRewarded(boolean rewarded, String item, int amount) {
                heard.add("rewarded " + rewarded + " " + item + " " + amount);
            }

            @Override
            public void onAdExposed() {
                heard.add("exposed");
            }

            @Override
            public void onAdClicked() {
                heard.add("clicked");
            }

            @Override
            public void onVideoError() {
                heard.add("error");
            }

            @Override
            public void onVideoComplete() {
                heard.add("complete");
            }

            @Override
            public void onAdDismiss() {
                heard.add("dismiss");
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Creating the view and setting it as content starts the ad's playback flow.
        RewardAdView view = (RewardAdView) AdUtils2.createAdView(activity, ad.adRequest);
        activity.setContentView(view);
        // the video gets ready, starts and plays to its end; the ad server checks the reward
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The three events are exposed, complete and the granted reward, in the order the
                // final list checks.
                return heard.size() == 3;
            }
        });
        // a second check of the same request is refused
        new ResultCheckTask(new RewardReporter(app, ad.host), ad.adRequest, System.currentTimeMillis()).run();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.size() == 4;
            }
        });
        // Closing the end card adds dismiss and destroys the view.
        view.endCard.closeButton.performClick();

        assertEquals(Arrays.asList("exposed", "complete", "rewarded true coin 10", "rewarded false null 0", "dismiss"), heard);
        assertTrue(view.destroyed);

        // a video that can't be opened tells the host as soon as it is set
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // A null media info makes the shadow player fail to open the source.
                return null;
            }
        });
        AdUtils2.createAdView(activity, ad.adRequest);
        // The error arrives during createAdView itself, without idling the looper.
        assertEquals("error", heard.get(heard.size() - 1));
    }

    /** Loads a rewarded-video ad of the config's slot (creative 3 image, 4 video) through NagaAdLoader; a package makes it a download ad. */
    RewardedVideoAdImpl loadAd(AdConfig config, int creativeType, String packageName) throws Exception {
        // Registers the slot with the server before the loader asks for it. Type 16 matches the
        // AdConfig's slot type.
        server.addSlot(config.slotId, new NagaAdServer.Slot(16, creativeType, packageName));
        server.assets.put("image.png", new byte[]{1, 2, 3});
        // One-element arrays let the anonymous listener hand its results back to this method.
        final RewardedVideoAd[] loaded = new RewardedVideoAd[1];
        final String[] error = new String[1];
        new NagaAdLoader(app).loadRewardedVideoAd(config, new NagaAdLoader.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded(RewardedVideoAd ad) {
                loaded[0] = ad;
            }

            @Override
            public void onRewardedVideoAdCached() {
            }

            @Override
            public void onError(int code, String message) {
                error[0] = code + " " + message;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A load error fails the test at once instead of waiting out the 15-second
                // timeout.
                if (error[0] != null) {
                    fail(error[0]);
                }
                return loaded[0] != null;
            }
        });
        return (RewardedVideoAdImpl) loaded[0];
    }

    /** Loads a download ad, binds a progress button to it and taps it; returns once the download finished. */
    AppDownloadController startDownload(byte[] apk) throws Exception {
        server.assets.put(APK_PACKAGE + ".apk", apk);
        // The config is loaded first so the download options come from it, and the installer is
        // registered so the APK's view intent resolves.
        awaitConfig();
        registerInstaller();
        AdRequest ad = loadAd(new AdConfig("dl-1", 16), 3, APK_PACKAGE).adRequest;
        final AppDownloadController controller = new AppDownloadController(app, ad, ad.adItem);
        ProgressButton button = new ProgressButton(app);
        controller.bindButton(button);
        // The tap starts the download, and polling the local path waits for it to finish.
        controller.onButtonClicked(button);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return controller.localFilePath != null;
            }
        });
        return controller;
    }

    /** The app prompt's newest downloaded APK that is still not installed, or null. */
    DownloadRecord loadPrompt(boolean expectOne) throws Exception {
        final DownloadRecord[] result = new DownloadRecord[1];
        // Records can arrive late, so when one is expected the query is repeated for up to 15
        // seconds.
        long end = System.currentTimeMillis() + 15000;
        do {
            final boolean[] loaded = new boolean[1];
            DownloaderFactory.INSTANCE.load(new DownloaderFactory.Callback() {
                @Override
                public void onLoaded(DownloadRecord record) {
                    result[0] = record;
                    loaded[0] = true;
                }
            });
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return loaded[0];
                }
            });
            // the record is kept on the IO executor after the install starts
        } while (expectOne && result[0] == null && System.currentTimeMillis() < end);
        return result[0];
    }

    ConfigData awaitConfig() throws Exception {
        // getConfig starts a fetch, and the config field fills once the fetch lands.
        ConfigManager.getInstance().getConfig();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConfigManager.getInstance().config != null;
            }
        });
        return ConfigManager.getInstance().config;
    }

    /** A package installer that takes the APK's content URI, as a device has. */
    void registerInstaller() {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        // Declares an installer activity whose VIEW filter accepts content and file URIs of the
        // APK MIME type.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        packageManager.addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataScheme("file");
        try {
            filter.addDataType("application/vnd.android.package-archive");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        packageManager.addIntentFilterForActivity(installer, filter);
    }

    static byte[] readApk() throws Exception {
        // The APK comes from the test resources at /naga/advertised.apk.
        try (InputStream input = NagaAdsJobsTest.class.getResourceAsStream("/naga/advertised.apk")) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, n);
            }
            return output.toByteArray();
        }
    }

    /**
     * Polls the condition, idling the main looper between checks so posted callbacks run.
     * Background threads advance during the 10 ms sleeps, and the test fails after 15 seconds.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
