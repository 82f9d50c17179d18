/*
 * Runs the app's entry flows under Robolectric against the local game server that AppTestSupport
 * starts. The tests cover the launcher intent, the home deep link started by the benefit centre,
 * and stage taps. A stage tap either opens GamePlayActivity or shows NetErrorDialog when no server
 * answers. Tests share state through PrefUtil keys, a system property holding the network base
 * URL, and the server's HP count, which serverHp reads back through ApiService. setUp starts the
 * server before any activity is built and clears the click guard, so the first tap in a test is
 * never treated as a repeat.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.AppTestSupport;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.BenefitCenterActivity;
import com.daltedex.module_idiomhero.common.IdiomConstants;
import com.daltedex.module_idiomhero.crosswords.dialog.NetErrorDialog;
import com.daltedex.module_idiomhero.crosswords.fragment.HomeFragment2;
import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.utils.FastClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

/** The program's start: the launcher, the home deep link, and a stage tap that opens the next level. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * An identity number stored with a name as the player's real-name record; with it stored, the
     * real-name and minor dialogs stay closed, as the assertNull checks below confirm.
     */
    static final String ADULT = "110105198003151234";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server must be up before MainActivity is built, because setup and settle already
        // make requests.
        AppTestSupport.startServer();
        freshClickGuard();
    }

    @Test
    public void launcherShowsHomeWithItsStageMap() {
        // The launch intent is resolved from the manifest, so this pins MainActivity as the
        // launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // settle lets posted work and server replies finish before the fragment and stage map are
        // read.
        AppTestSupport.settle();

        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.home_container);
        assertTrue(home instanceof HomeFragment2);
        // isShown is true only when the view and every ancestor are visible.
        assertTrue(main.findViewById(R.id.game_stage_view).isShown());
        // A new player: stage 1 is the current one of the first seven.
        assertTrue(AppTestSupport.visibleTexts(main).containsAll(Arrays.asList("1", "2", "3", "4", "5", "6", "7")));
    }

    @Test
    public void homeDeepLinkOpensMainActivity() {
        BenefitCenterActivity benefit = Robolectric.buildActivity(BenefitCenterActivity.class).setup().get();
        // Finishing the benefit centre is what starts the home link; the test reads that intent
        // instead of letting it run.
        benefit.finish();

        Intent link = shadowOf(benefit).getNextStartedActivity();
        assertEquals("matrix://www.idiomhero.com/page/home", link.getDataString());
        // Resolving through the package manager checks that MainActivity's intent filter matches
        // the link's scheme, host and path.
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof HomeFragment2);
    }

    @Test
    public void stageTapWithHpLeftOpensTheNextLevel() {
        // A returning adult player who has finished two levels.
        PrefUtil.setKey("global_real_name", "张三");
        PrefUtil.setKey("global_identity_card", ADULT);
        // Two finished levels make stage 3 the next one, which is why the tap on sv_3 below
        // expects EXTRA_LEVEL 3.
        PrefUtil.setKey(IdiomConstants.KEY_FINISHED_LEVEL, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.home_container);
        // With a name and an adult id stored, neither startup dialog is added, so the stage tap
        // reaches the level start.
        assertNull(home.getChildFragmentManager().findFragmentByTag("real name dialog"));
        assertNull(home.getChildFragmentManager().findFragmentByTag("young dialog"));

        main.findViewById(R.id.sv_3).performClick();
        // The tap waits on a server round trip before starting the level, so the test idles until
        // an activity start is queued.
        AppTestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        GamePlayActivity game = AppTestSupport.followTo(main, GamePlayActivity.class);
        assertEquals(3, game.getIntent().getIntExtra(GamePlayActivity.EXTRA_LEVEL, 0));
        // In HomeDialogJobsTest, five successful uses bring a new player to "0 / 5", so a new
        // player has 5 HP and one started level leaves 4.
        assertEquals(4, serverHp());
    }

    @Test
    public void stageTapWithoutTheServerOffersARetry() throws Exception {
        PrefUtil.setKey("global_real_name", "张三");
        PrefUtil.setKey("global_identity_card", ADULT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        int closedPort;
        // Binding port 0 on loopback takes a free port. Closing the socket at the end of the try
        // block leaves a port that nothing listens on, so requests to it are refused at once.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // Points the app's requests at the closed port, so the stage tap's server call fails.
        System.setProperty(NetHandler.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/");

        main.findViewById(R.id.sv_1).performClick();
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NetErrorDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // While the server is unreachable, no level is started.
        assertNull(shadowOf(main).peekNextStartedActivity());

        // The server is started again before the retry click; the test expects the retry to reach
        // it and open the level that was tapped.
        AppTestSupport.startServer();
        ShadowDialog.getLatestDialog().findViewById(R.id.neterr_dialog_reconncon).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The retry repeats the sv_1 tap, so the opened level is 1.
        assertEquals(1, AppTestSupport.followTo(main, GamePlayActivity.class).getIntent().getIntExtra(GamePlayActivity.EXTRA_LEVEL, 0));
    }

    /** The stage tap's double-tap guard is process-wide; each test is a new start of the app. */
    static void freshClickGuard() throws Exception {
        // Reflection reaches the private field on the shared instance; writing 0 clears the
        // recorded time of the last click.
        Field last = FastClickUtils.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.setLong(FastClickUtils.getInstance(), 0L);
    }

    /** The player's HP as the game server counts it. */
    static int serverHp() {
        // The empty anonymous subclass keeps UserHpModel as a type argument that can be read at
        // run time, in the style of Gson's TypeToken. of takes the callback-style query and yields
        // its model, whose cur_hp is returned.
        return new AppTestSupport.Answer<UserHpModel>() {
        }.of(ApiService.getInstance()::queryUserHp).cur_hp;
    }
}
