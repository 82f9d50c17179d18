/*
 * Exercises the lottery screen as a player reaches it from the home entry. The tests cover
 * spinning the wheel, a draw the server refuses, draws earned by a level task, a video and
 * check-in, claiming a won prize within its time window, and the list of passed levels. Before
 * each test the server is started and a real name and an adult identity are saved in preferences.
 * openFromHome first writes this player's wheel pieces and win time into the server's user map by
 * reflection, then opens the home and follows its lottery entry, so the screen reads those values
 * when it loads. Results are checked against the server through AppTestSupport.Answer calls to
 * ApiService, and against the draw count kept in preferences.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import static com.daltedex.module_idiomhero.AppTestSupport.followTo;
import static com.daltedex.module_idiomhero.AppTestSupport.idleUntil;
import static com.daltedex.module_idiomhero.AppTestSupport.settle;
import static com.daltedex.module_idiomhero.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.AppTestSupport.Answer;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.BenefitCenterActivity;
import com.daltedex.module_idiomhero.crosswords.dialog.LotteryPrizeDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.SignDialog;
import com.daltedex.module_idiomhero.crosswords.model.PrizeInfo;
import com.daltedex.module_idiomhero.crosswords.model.UserCoinModel;
import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

/** The lottery wheel with its tasks, check-in and level list, opened from the home's lottery entry. */
@RunWith(RobolectricTestRunner.class)
public class LotteryJobsTest {
    /** The wheel's slots in the order the highlight walks them. */
    private static final int[] SLOTS = {R.id.item1, R.id.item2, R.id.item3, R.id.item6, R.id.item9, R.id.item8, R.id.item7, R.id.item4};

    @Before
    public void setUp() {
        startServer();
        PrefUtil.setKey("global_real_name", "张三");
        // Identity preferences are set before any screen opens.
        PrefUtil.setKey("global_identity_card", StartJobsTest.ADULT);
    }

    @Test
    public void homeEntryOpensTheWheelThatStopsOnTheServersPrize() throws Exception {
        PrefUtil.setKey("lucky_pan_first", false); // the first stop ever words a 0.2 piece differently
        // Half a piece and a win time of 0 are seeded before the screen opens.
        LotteryActivity lottery = openFromHome(0.5f, 0);
        assertEquals("剩余1次", text(lottery, R.id.txt_award_count));

        lottery.findViewById(R.id.btn_action).performClick();
        // The action button opens a choice dialog, and its normal draw spends the one draw left.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_lottery_normal).performClick();
        // The prize dialog appears only after the spin stops, so the clock runs until it does.
        Dialog prize = spinUntil(() -> latestShowing(LotteryPrizeDialog.class));

        // The highlight rests on the slot of the prize the dialog names.
        String slot = focusedSlot(lottery);
        String told = ((TextView) prize.findViewById(R.id.tv_prize)).getText().toString();
        // The prize text words the slot differently, so the slot label is rewritten before it is
        // searched for: phone pieces take the prize text's wording, and a coin amount gains a
        // measure word.
        assertTrue(told + " / " + slot, told.contains("抽到" + slot.replace("个手机碎片", "个华为").replace("元宝", "个元宝")));
        // A coin slot pays its number of coins on the server; any other slot pays none.
        assertEquals(slot.endsWith("元宝") ? Integer.parseInt(slot.replace("元宝", "")) : 0, coins());
        // The stored draw count drops from 1 to 0.
        assertEquals(0, PrefUtil.getKeyInt(LotteryActivity.KEY_HAVEEXCHANGE_COUNT, 1));
        // With no draws left, the label offers a video for one.
        assertEquals("看视频获得抽奖机会", text(lottery, R.id.txt_award_count));

        lottery.findViewById(R.id.lottery_guize).performClick();
        String rule = shadowOf(lottery).getNextStartedActivity().getStringExtra(Constants.LoadApkParams.KEY_URL);
        // The rules link is a file URL into the app's assets; opening that asset shows the page
        // exists.
        lottery.getAssets().open(rule.replace("file:///android_asset/", "")).close(); // a page the app ships
    }

    @Test
    public void drawRefusedByTheServerSpendsNoDraw() {
        LotteryActivity lottery = openFromHome(1, 0);
        // Today's ten draws are used up (on another screen of this player).
        for (int i = 0; i < 10; i++) {
            // Each Answer call makes the lottery request directly, using up the server's draws for
            // today before the screen tries.
            new Answer<PrizeInfo>() { }.of(callBack -> ApiService.getInstance().getLotteryProbability(0, callBack));
        }
        lottery.findViewById(R.id.btn_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_lottery_normal).performClick();
        // The refused draw is shown as the network-error toast.
        idleUntil(() -> "网络异常，请稍候重试~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("剩余1次", text(lottery, R.id.txt_award_count));
        // Both the label and the stored count still show one draw, so the refusal cost nothing.
        assertEquals(1, PrefUtil.getKeyInt(LotteryActivity.KEY_HAVEEXCHANGE_COUNT, 1));
    }

    @Test
    public void levelTaskVideoAndCheckInAddDraws() {
        // Twelve finished levels meet the first task but fall short of the 29 that another task
        // needs.
        PrefUtil.setKey("KEY_FINISHED_LEVEL", 12);
        LotteryActivity lottery = openFromHome(1, 0);
        // The task buttons are filled in after loading, so the wait is on the claim label.
        idleUntil(() -> "领取".equals(text(lottery, R.id.btn_paint1_exchange)));
        lottery.findViewById(R.id.btn_paint1_exchange).performClick();
        // Claiming the task raises the draws from 1 to 2.
        assertEquals("剩余2次", text(lottery, R.id.txt_award_count));
        assertEquals("已领取", text(lottery, R.id.btn_paint1_exchange));
        // A task not met yet ([12/29]) plays the player's next level.
        assertEquals("12/29", text(lottery, R.id.btn_paint4_exchange));
        lottery.findViewById(R.id.btn_paint4_exchange).performClick();
        // After 12 finished levels, the next level is 13.
        assertEquals(13, shadowOf(lottery).getNextStartedActivity().getIntExtra(GamePlayActivity.EXTRA_LEVEL, 0));

        lottery.findViewById(R.id.btn_watchvideo_exchange).performClick();
        // The video's reward arrives later and takes the draws to 3.
        idleUntil(() -> "剩余3次".equals(text(lottery, R.id.txt_award_count)));
        assertEquals("收获1次抽手机机会", ShadowToast.getTextOfLatestToast());

        // Check-in: the first day pays 50 coins, the second a draw; the same day twice pays nothing.
        lottery.findViewById(R.id.btn_checkin).performClick();
        Dialog sign = latestShowing(SignDialog.class);
        assertNotNull(sign);
        assertEquals("元宝*50", ((TextView) sign.findViewById(R.id.tv_reward)).getText().toString());
        // The 50 coins are paid on the server without the dialog being closed first.
        idleUntil(() -> coins() == 50);
        sign.findViewById(R.id.tv_action).performClick();
        lottery.findViewById(R.id.btn_checkin).performClick();
        // A second check-in on the same day only shows the done toast.
        idleUntil(() -> lottery.getString(R.string.lottery_checkin_done).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(latestShowing(SignDialog.class));
        assertEquals("剩余3次", text(lottery, R.id.txt_award_count));
        assertEquals(50, coins());
        // The stored draw count matches the label's 3, so the second check-in added no draw.
        assertEquals(3, PrefUtil.getKeyInt(LotteryActivity.KEY_HAVEEXCHANGE_COUNT, 1));
    }

    @Test
    public void wonPhoneIsClaimedWithinThreeDaysOnly() throws Exception {
        // The win time is kept in seconds, as the four-day offset below also shows.
        long now = System.currentTimeMillis() / 1000;
        // Ten pieces and a win just now make the exchange button enabled once the screen has
        // loaded.
        LotteryActivity lottery = openFromHome(10, now);
        idleUntil(() -> lottery.findViewById(R.id.btnexchange).isEnabled());
        lottery.findViewById(R.id.btnexchange).performClick();
        idleUntil(() -> shadowOf(lottery).peekNextStartedActivity() != null);
        LotteryExchangeActivity form = followTo(lottery, LotteryExchangeActivity.class);
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) form.findViewById(R.id.et_address)).setText("北京市东城区一号");
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting the form finishes it with the success toast.
        idleUntil(form::isFinishing);
        assertEquals("提交成功，请耐心等待发货", ShadowToast.getTextOfLatestToast());
        // Back on the lottery screen, the exchange button becomes disabled.
        idleUntil(() -> !lottery.findViewById(R.id.btnexchange).isEnabled());
        PrizeInfo after = new Answer<PrizeInfo>() { }.of(ApiService.getInstance()::getLotteryPrize);
        assertEquals(1, after.win_count);
        // The server then counts one win and no pieces left.
        assertEquals(0f, after.prize_count, 0f);

        // Four days after the win the claim window is shut: no form opens.
        seed(10, now - 4 * 24 * 3600);
        // Earlier intents are cleared, so any form started now would be seen.
        shadowOf(lottery).clearNextStartedActivities();
        lottery.findViewById(R.id.btnexchange).performClick();
        idleUntil(() -> "由于您在中奖后3日内没有进行兑奖操作，已经自动弃奖".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(lottery).peekNextStartedActivity());
    }

    @Test
    public void moreLevelsListsPassedLevelsAndPlaysOneForAnHp() {
        // Two finished levels give three entries in the list, as awaited below.
        PrefUtil.setKey("KEY_FINISHED_LEVEL", 2);
        LotteryActivity lottery = openFromHome(1, 0);
        lottery.findViewById(R.id.lottery_more).performClick();
        // Leaving the lottery also sends the player home (here the benefit centre) above the list.
        assertEquals(BenefitCenterActivity.class.getName(), shadowOf(lottery).getNextStartedActivity().getComponent().getClassName());
        LevelListActivity list = followTo(lottery, LevelListActivity.class);
        android.support.v7.widget.RecyclerView levels = list.findViewById(R.id.rv_level_list);
        idleUntil(() -> levels.getChildCount() == 3);

        // The second entry starts level 2.
        levels.getChildAt(1).performClick();
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(2, followTo(list, GamePlayActivity.class).getIntent().getIntExtra(GamePlayActivity.EXTRA_LEVEL, 0));
        UserHpModel hp = new Answer<UserHpModel>() { }.of(ApiService.getInstance()::queryUserHp);
        // Playing from the list takes one HP off the default.
        assertEquals(hp.default_hp - 1, hp.cur_hp);
    }

    /** A returning player whose wheel pieces and last win the server holds; the home shows the entry. */
    private static LotteryActivity openFromHome(float pieces, long winTime) {
        try {
            // Seeding comes before the home opens, so every screen reads the seeded values; a
            // checked exception becomes a test failure.
            seed(pieces, winTime);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home shows the lottery entry only after its data has loaded.
        idleUntil(() -> main.findViewById(R.id.lottery_entry).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.lottery_entry).performClick();
        LotteryActivity lottery = followTo(main, LotteryActivity.class);
        settle();
        return lottery;
    }

    /** Sets the stand-in's record of this player's wheel pieces and win time (a fixture, as the server would hold it). */
    @SuppressWarnings("unchecked")
    private static void seed(float pieces, long winTime) throws Exception {
        // users is a non-public static accessor on GameServer, reached by reflection.
        Method users = GameServer.class.getDeclaredMethod("users");
        users.setAccessible(true);
        synchronized (GameServer.class) {
            Map<String, Object> all = (Map<String, Object>) users.invoke(null);
            // The map is keyed by the auth token, so the record changed belongs to the current
            // player.
            Object user = all.get(AccountUtil.getAuthToken());
            // A player the server does not know yet gets a new User, built through its declared
            // no-argument constructor and stored under the token.
            if (user == null) {
                Constructor<?> make = Class.forName("com.daltedex.server.GameServer$User").getDeclaredConstructor();
                make.setAccessible(true);
                user = make.newInstance();
                all.put(AccountUtil.getAuthToken(), user);
            }
            set(user, "wheelPieces", pieces);
            set(user, "winTimePieces", winTime);
        }
    }

    private static void set(Object user, String name, Object value) throws Exception {
        // Writes one declared field by name; the value must fit the field's type.
        Field field = user.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(user, value);
    }

    private static long coins() {
        // Reads the player's coin count from the server rather than from the screen.
        return new Answer<UserCoinModel>() { }.of(ApiService.getInstance()::queryUserCoin).cnt;
    }

    /** Runs the wheel's clock (the spin and its stop take a few seconds) until the condition is met. */
    private static <T> T spinUntil(java.util.function.Supplier<T> found) {
        // A 15 s wall-clock limit: each pass moves the looper 200 ms, and the short sleep gives
        // other threads time to deliver results.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            T value = found.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the wheel did not stop");
    }

    private static String focusedSlot(LotteryActivity lottery) {
        for (int id : SLOTS) {
            View item = lottery.findViewById(id);
            // The lit slot is the one whose background was created from the selected drawable, and
            // its award label is returned.
            if (shadowOf(item.getBackground()).getCreatedFromResId() == R.drawable.bg_lucky_view_selected) {
                return ((TextView) item.findViewById(R.id.txt_award)).getText().toString();
            }
        }
        throw new AssertionError("no slot is lit");
    }

    private static Dialog latestShowing(Class<? extends Dialog> type) {
        // Keeps the last showing dialog of the type, or returns null if there is none.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = dialog;
            }
        }
        return found;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
