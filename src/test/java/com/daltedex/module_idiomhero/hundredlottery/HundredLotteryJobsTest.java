/*
 * Opens HundredLotteryActivity from a bare FragmentActivity acting as home, the same way the home
 * entry starts it. The tests then drive it with clicks and main-looper idling. Before each test
 * the LotteryManager singleton is cleared by reflection, so play times and coins are read again
 * from preferences. Dialogs are found through the support fragment manager by tag and count as
 * shown only while their Dialog is showing. The sign and rule checks wait on server answers with
 * idleUntil, while the spins advance the looper's clock.
 */
package com.daltedex.module_idiomhero.hundredlottery;

import static com.daltedex.module_idiomhero.AppTestSupport.followTo;
import static com.daltedex.module_idiomhero.AppTestSupport.idleUntil;
import static com.daltedex.module_idiomhero.AppTestSupport.startServer;
import static com.daltedex.module_idiomhero.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.IdiomConstants;
import com.daltedex.module_idiomhero.crosswords.activity.Constants;
import com.daltedex.module_idiomhero.crosswords.activity.WebViewActivity;
import com.daltedex.module_idiomhero.hundredlottery.manager.HundredPieceManager;
import com.daltedex.module_idiomhero.hundredlottery.manager.LotteryManager;
import com.daltedex.module_idiomhero.hundredlottery.manager.LotteryResManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** The hundred lottery, started as the home's entry starts it: spins, the video spin, coins, pieces, the daily sign, the rule page. */
@RunWith(RobolectricTestRunner.class)
public class HundredLotteryJobsTest {
    /**
     * The lottery screen that setUp reached from home; each test gets a new one.
     */
    private HundredLotteryActivity lottery;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before the activity starts, because the screen asks it for the
        // sign status as it opens.
        startServer();
        // The play times and coins are read from storage once a process; each test is a fresh install.
        resetLotteryManager();
        // A plain FragmentActivity serves as the screen that launches the lottery.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HundredLotteryActivity.start(home);
        // followTo yields the HundredLotteryActivity that home's start call opened, and the tests
        // drive it.
        lottery = followTo(home, HundredLotteryActivity.class);
    }

    @Test
    public void spinsPayCoinsThenAPieceAndAVideoGivesAnotherSpin() {
        // The first visit gives 6.6 and one spin.
        assertTrue(shown("first_money_dialog"));
        assertEquals("6.6", money());
        assertTrue(visibleTexts(lottery).contains("剩余1次"));
        // The wheel's six prize labels must all be on screen.
        assertTrue(visibleTexts(lottery).containsAll(Arrays.asList("100元红包", "手机拼图", "1元红包", "6.6元红包", "0.2元红包", "签到3天")));

        spin();
        assertTrue(shown("HundredMoneyDialog"));
        // Each coin result adds 6.6 to the total: 6.6 after the first visit, then 13.2 and 19.8.
        assertEquals("13.2", money());
        assertTrue(visibleTexts(lottery).contains("看视频获得抽奖机会"));
        // The first visit's single spin is used up, so the action button now offers a video.
        assertEquals(0, LotteryManager.getInstance().getPlayTimes());

        spin(); // no spin left: the video adds one and spins at once
        // 13.2 + 6.6 = 19.8. Play times stay 0 because the spin the video granted is spent at
        // once.
        assertEquals("19.8", money());
        assertEquals(0, LotteryManager.getInstance().getPlayTimes());

        spin(); // the third result is a phone piece
        assertTrue(shown("HundredPieceManager"));
        // Pieces are keyed by prize id, and the first id in the hundred_piece_prize_id array is
        // the piece this spin should add.
        int firstPiece = RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.hundred_piece_prize_id)[0];
        assertEquals(1, HundredPieceManager.getInstance().getPieceBeans().get(firstPiece).mCount);
        // A piece result pays no coins, so the total stays at 19.8.
        assertEquals("19.8", money());

        // Below 100 the exchange button only explains the goal.
        lottery.findViewById(R.id.money_exchange).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The explanation dialog is added with an empty tag, so that is the tag it is looked up
        // by.
        assertNotNull(lottery.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void dailySignGivesAPieceOncePerServerDayAndRuleOpensItsPage() throws Exception {
        TextView sign = lottery.findViewById(R.id.sign);
        // The sign label only reaches its unsigned text once the server's sign status has arrived,
        // so this polls instead of idling once.
        idleUntil(() -> "签到".contentEquals(sign.getText()));
        sign.performClick();
        idleUntil(() -> shown("sign_one_dialog"));
        // The daily sign adds one to the piece stored under key 9.
        assertEquals(1, HundredPieceManager.getInstance().getPieceBeans().get(9).mCount);
        assertEquals("已签到", sign.getText().toString());
        // A signed day leaves the button disabled, so a second tap cannot sign twice.
        assertFalse(sign.isEnabled());

        // Opened again the same day, the page shows the day signed.
        HundredLotteryActivity.start(lottery);
        // A second instance reads the sign state afresh, and the test expects the day signed.
        HundredLotteryActivity again = followTo(lottery, HundredLotteryActivity.class);
        idleUntil(() -> "已签到".contentEquals(((TextView) again.findViewById(R.id.sign)).getText()));

        again.findViewById(R.id.btn_rule).performClick();
        // The rule button starts WebViewActivity through the application, so the intent is taken
        // from the application's shadow.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(IdiomConstants.HUNDRED_LOTTERY_RULE_URL, web.getStringExtra(Constants.LoadApkParams.KEY_URL));
        // Opening the URL's path under assets throws IOException if the page is not packaged,
        // which fails the test; close releases the stream.
        again.getAssets().open(IdiomConstants.HUNDRED_LOTTERY_RULE_URL.replace("file:///android_asset/", "")).close(); // a page the app ships
    }

    @Test
    public void fromNinetyThreeCoinsTheWheelLandsOnlyOnPieces() throws Exception {
        // The coin total is stored first and the singleton cleared after, so the new manager loads
        // 93.
        PrefUtil.setKey(LotteryManager.TOTAL_COIN, 93f);
        resetLotteryManager();
        // Two hundred draws make it very unlikely that a coin position would be possible and still
        // never drawn.
        for (int i = 0; i < 200; i++) {
            int position = LotteryManager.getInstance().generateLotteryPrizePosition();
            assertFalse(LotteryResManager.getInstance().getLotteryBeanList().get(position).mIsCoin);
        }
    }

    /**
     * Nulls the static sLotteryManager field so the next getInstance builds a manager that reads
     * storage again. Renaming that field breaks this reflection with NoSuchFieldException.
     */
    private static void resetLotteryManager() throws Exception {
        Field manager = LotteryManager.class.getDeclaredField("sLotteryManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Taps the panel's button and lets the wheel run until it stops. */
    private void spin() {
        // btn_action serves both the free spin and the video spin, depending on play times left.
        lottery.findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // stopped after 3 s, then slows down onto the prize
    }

    /**
     * The coin total as the screen's money_num view shows it.
     */
    private String money() {
        return ((TextView) lottery.findViewById(R.id.money_num)).getText().toString();
    }

    /**
     * Idles first so pending fragment transactions are committed. A dialog that was only added, or
     * has been dismissed, counts as not shown.
     */
    private boolean shown(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) lottery.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }
}
