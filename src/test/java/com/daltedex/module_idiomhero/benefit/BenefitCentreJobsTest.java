/*
 * Drives the benefit centre end to end against the game server, which setUp starts before every
 * test: from MainActivity's entry through BenefitCenterActivity's fragments for prizes, sign-in,
 * the time-limit grid, tasks and winners, into the dialogs and activities they open. Server state
 * is read back through ApiService calls wrapped by reply, so the tests check the reward history
 * and piece counts the server keeps as well as the screen. click idles the looper 600 ms before
 * each tap and resetClickGuards rewrites the guards' stored click times, so the taps in a test are
 * spaced apart. openCentre is the usual way in; it waits until five prize items and the task
 * fragment are present.
 */
package com.daltedex.module_idiomhero.benefit;

import static com.daltedex.module_idiomhero.AppTestSupport.followTo;
import static com.daltedex.module_idiomhero.AppTestSupport.idleUntil;
import static com.daltedex.module_idiomhero.AppTestSupport.settle;
import static com.daltedex.module_idiomhero.AppTestSupport.startServer;
import static com.daltedex.module_idiomhero.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.BuildConfig;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.fragment.BenefitDialogFragment;
import com.daltedex.module_idiomhero.benefit.fragment.PrizeFragment;
import com.daltedex.module_idiomhero.benefit.fragment.ShowRewardFragment;
import com.daltedex.module_idiomhero.benefit.fragment.SignSuccessDialog;
import com.daltedex.module_idiomhero.benefit.fragment.SigninFragmentNew;
import com.daltedex.module_idiomhero.benefit.fragment.SingleTimeLimitFragment;
import com.daltedex.module_idiomhero.benefit.fragment.TaskFragmentB;
import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeListWrapper;
import com.daltedex.module_idiomhero.benefit.model.BenefitRewardPrize;
import com.daltedex.module_idiomhero.benefit.newtimelimit.LevelModel;
import com.daltedex.module_idiomhero.benefit.newtimelimit.NewTimeLimitManager;
import com.daltedex.module_idiomhero.benefit.newtimelimit.NewTimeLimitPresenter;
import com.daltedex.module_idiomhero.benefit.view.BenefitNewBeeBoombItemView;
import com.daltedex.module_idiomhero.benefit.view.BenefitPrizeItemView;
import com.daltedex.module_idiomhero.crosswords.activity.CompeteActivity;
import com.daltedex.module_idiomhero.crosswords.activity.GamePlayActivity;
import com.daltedex.module_idiomhero.crosswords.activity.MainActivity;
import com.daltedex.module_idiomhero.crosswords.dialog.GetBenefitPrizeDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.LuckExchangeDialog;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.utils.FastClickUtils;
import com.daltedex.module_idiomhero.utils.MagicPieceHelper;
import com.daltedex.module_idiomhero.zerolottery.ErrorFragment;
import com.daltedex.module_idiomhero.zerolottery.LoadingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The benefit centre's jobs, from the home's entry through the centre's parts, against the
 * game-server stand-in; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BenefitCentreJobsTest {
    /**
     * Running resetClickGuards here as well as after each test keeps a test's first click from
     * being measured against a click of an earlier test.
     */
    @Before
    public void setUp() {
        startServer();
        resetClickGuards();
    }

    /** The fast-click guards keep their last click in statics while each test's clock starts again. */
    @After
    public void resetClickGuards() {
        // The field names must match the private fields exactly, or getDeclaredField throws and
        // the test fails with an AssertionError.
        try {
            Field last = ClickUtils.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            // setLong(null, ...) works because sLastClickTime is static; mLastClickTime is an
            // instance field, so the FastClickUtils singleton is passed instead.
            last.setLong(null, -1000);
            Field lastDouble = FastClickUtils.class.getDeclaredField("mLastClickTime");
            lastDouble.setAccessible(true);
            lastDouble.setLong(FastClickUtils.getInstance(), 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---- the jobs ----

    @Test
    public void homeEntryOpensTheCentreWithLoadingPageThenItsParts() {
        // The home is built through resume, and settle lets its server calls answer before the
        // entry is tapped.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(home.findViewById(R.id.benefit_entry));
        // Under Robolectric the started intent is only recorded, so the test builds the centre
        // from it itself.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BenefitCenterActivity.class.getName(), next.getComponent().getClassName());
        // The loading page is up from the start; the server is asked on resume.
        ActivityController<BenefitCenterActivity> opening = Robolectric.buildActivity(BenefitCenterActivity.class, next).create().start();
        FragmentManager fm = opening.get().getSupportFragmentManager();
        assertTrue(fm.findFragmentById(R.id.loading_container_frame) instanceof LoadingFragment);
        // postCreate, resume and visible finish the lifecycle the way setup would.
        BenefitCenterActivity centre = opening.postCreate(null).resume().visible().get();

        // The prize fragment appears only once the server has answered, so it marks the end of
        // loading.
        idleUntil(() -> fm.findFragmentById(R.id.prize_container_frame) != null);
        assertEquals(View.GONE, centre.findViewById(R.id.loading_container_frame).getVisibility());
        // After loading the loading fragment is removed, not just hidden behind its container.
        assertNull(fm.findFragmentById(R.id.loading_container_frame));
        assertTrue(fm.findFragmentById(R.id.prize_container_frame) instanceof PrizeFragment);
        assertTrue(fm.findFragmentById(R.id.signin_container_frame) instanceof SigninFragmentNew);
        assertTrue(fm.findFragmentById(R.id.new_time_limit_container_frame) instanceof SingleTimeLimitFragment);
        assertTrue(fm.findFragmentById(R.id.task_container_frame) instanceof TaskFragmentB);
        assertTrue(fm.findFragmentById(R.id.winning_show_frame) instanceof ShowRewardFragment);
        // Four prizes and the luck entry, two a page.
        idleUntil(() -> prizeItems(centre).size() == 5);
    }

    @Test
    public void homePrizeStripShowsTheServersPrizes() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup strip = home.findViewById(R.id.prize_container);
        // The strip's first child must be a RecyclerView; the test's only check is this wait, and
        // idleUntil fails after ten seconds if the count never reaches 4.
        idleUntil(() -> strip.getChildCount() > 0 && ((RecyclerView) strip.getChildAt(0)).getAdapter().getItemCount() == 4);
    }

    @Test
    public void fullPrizeOpensTheAddressFormWhichPostsTheExchange() {
        // Pieces are collected on the server before the centre opens, so its first load already
        // shows the prize as full.
        collectPieces("话费", 5);
        BenefitCenterActivity centre = openCentre();
        // progressOf matches with String.matches, which needs the whole text to match, so "兑换"
        // finds a TextView reading exactly that and not "已兑换".
        click(progressOf(centre, "话费", "兑换"));
        // followTo also asserts that the started intent targets the form.
        BenefitExchangeActivity form = followTo(centre, BenefitExchangeActivity.class);
        ((EditText) form.findViewById(R.id.username)).setText("张三");
        ((EditText) form.findViewById(R.id.userphone)).setText("13800000000");
        ((EditText) form.findViewById(R.id.useraddress)).setText("北京市一号");
        click(form.findViewById(R.id.btnpost));

        // The post answers asynchronously; the wait ends when the form finishes itself after the
        // server's reply.
        idleUntil(form::isFinishing);
        // The result code is read from the finished form's shadow, so it has to be set before
        // finish.
        assertEquals(BenefitExchangeActivity.RESULT_CODE_SUCCESS, shadowOf(form).getResultCode());
        assertEquals("提交成功，奖品将尽快寄出", ShadowToast.getTextOfLatestToast());
        // The centre reloads on the form's result: the prize now shows as exchanged.
        shadowOf(centre).receiveResult(new Intent(centre, BenefitExchangeActivity.class),
                BenefitExchangeActivity.RESULT_CODE_SUCCESS, null);
        // receiveResult delivers onActivityResult straight to the centre, since the form was never
        // started as its child; progressOf returns null until the reloaded item reads "已兑换".
        idleUntil(() -> progressOf(centre, "话费", "已兑换") != null);
    }

    @Test
    public void fullCoinPrizeIsExchangedForCoins() {
        collectPieces("元宝", 10);
        BenefitCenterActivity centre = openCentre();
        click(progressOf(centre, "元宝", "兑换"));
        // The coin prize is settled inside the centre: a toast and no started activity.
        idleUntil(() -> "成功领取元宝".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void shortPrizeSaysNotEnoughPieces() {
        BenefitCenterActivity centre = openCentre();
        // The regex takes a one-decimal count out of 10, e.g. "0.5/10"; a count of 10.0 or more
        // would not match.
        click(progressOf(centre, "手机", "\\d\\.\\d/10"));
        settle();
        // The dialog fragment is found by its tag in the activity's own fragment manager.
        Fragment dialog = centre.getSupportFragmentManager().findFragmentByTag("reward_dialog");
        assertTrue(dialog instanceof BenefitDialogFragment);
        assertTrue(texts(dialog.getView()).contains("碎片不足"));
    }

    @Test
    public void prizeHistoryListsTheRewardsGranted() {
        BenefitCenterActivity centre = openCentre();
        click(centre.findViewById(R.id.detail_btn));
        BenefitPrizeHistoryActivity history = followTo(centre, BenefitPrizeHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler);
        // Opening the centre signed in for today: that reward heads the history.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // measure and layout with a fixed 1000 by 1000 box make the RecyclerView bind its rows;
        // without layout it has no child views and the texts would not be found.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(View.GONE, history.findViewById(R.id.tv_empty).getVisibility());
        // visibleTexts walks only views that are VISIBLE, so the reward row must be laid out and
        // shown.
        assertTrue(visibleTexts(history).contains("+1.0"));
    }

    @Test
    public void magicPieceVideoGivesASuperChipShownInTheChipDialog() {
        // Five levels passed since the last magic piece, as the level screen counts them.
        int level = MagicPieceHelper.getInst().getCurrentRewardLevel();
        PrefUtil.setKey("idiom_play_success_times", MagicPieceHelper.LEVEL_COUNT);
        PrefUtil.setKey("idiom_play_success_times_all", MagicPieceHelper.LEVEL_COUNT * level);
        BenefitCenterActivity centre = openCentre();
        TextView play = centre.findViewById(R.id.tv_go_play);
        // The button reads "领取" only because of the counts set above.
        assertEquals("领取", play.getText().toString());
        click(play);
        idleUntil(() -> centre.getSupportFragmentManager().findFragmentByTag("benefitEntranceDialog") != null);
        assertEquals(level + 1, MagicPieceHelper.getInst().getCurrentRewardLevel());

        click(centre.findViewById(R.id.tv_go_change));
        // SuperChipDialog is shown by the prize fragment, so it lives in that fragment's child
        // manager and not the activity's.
        FragmentManager prizeFm = centre.getSupportFragmentManager().findFragmentById(R.id.prize_container_frame).getChildFragmentManager();
        idleUntil(() -> prizeFm.findFragmentByTag("SuperChipDialog") != null
                && texts(prizeFm.findFragmentByTag("SuperChipDialog").getView()).contains("可兑换1.00个奖品碎片"));
        // The chip buys a piece of the prize chosen.
        View chips = prizeFm.findFragmentByTag("SuperChipDialog").getView();
        RecyclerView prizes = chips.findViewById(R.id.recycler_view);
        prizes.measure(0, 0);
        prizes.layout(0, 0, 1000, 1000);
        // Any prize will do, so the first row is taken.
        prizes.getChildAt(0).performClick();
        chips.findViewById(R.id.iv_exchange).performClick();
        idleUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        // history asks the server afresh, and contains accepts the type anywhere in the list.
        assertTrue(history().contains(BenefitConstant.REWARD_TYPE_SUPER_CHIP_EXCHANGE));
    }

    @Test
    public void newUserAwardVideoClaimsThePrizePiece() {
        BenefitCenterActivity centre = openCentre();
        // shown lists only VISIBLE views, so the wait lasts until the award item is shown.
        idleUntil(() -> !shown(centre, BenefitNewBeeBoombItemView.class).isEmpty());
        BenefitNewBeeBoombItemView award = shown(centre, BenefitNewBeeBoombItemView.class).get(0);
        // Prize dialogs still showing, such as one from opening the centre, are dismissed so that
        // latest then finds only the dialog this click opens.
        dismissDialogs();
        award.performClick();
        idleUntil(() -> latest(GetBenefitPrizeDialog.class) != null);
        // The claimed piece is in the history with the award's type.
        assertTrue(history().contains("new_v11_mix_phone"));
    }

    @Test
    public void openingTheCentreSignsInAndTheSuccessDialogVideoGivesMore() {
        BenefitCenterActivity centre = openCentre();
        Fragment signIn = centre.getSupportFragmentManager().findFragmentById(R.id.signin_container_frame);
        // The success dialog belongs to the sign-in fragment's child manager.
        idleUntil(() -> signIn.getChildFragmentManager().findFragmentByTag("SignSuccessDialog") != null);
        SignSuccessDialog success = (SignSuccessDialog) signIn.getChildFragmentManager().findFragmentByTag("SignSuccessDialog");
        // Robolectric gives each test fresh app storage, so opening the centre makes this the
        // first signed day.
        assertEquals("1", ((TextView) signIn.getView().findViewById(R.id.day_num)).getText().toString());
        assertTrue(((TextView) success.getView().findViewById(R.id.sub_title)).getText().toString().startsWith("今日获得"));

        dismissDialogs();
        click(success.getView().findViewById(R.id.iv_get_more));
        idleUntil(() -> latest(GetBenefitPrizeDialog.class) != null);
        // The claim also closes the success dialog; the wait checks it is gone.
        idleUntil(() -> signIn.getChildFragmentManager().findFragmentByTag("SignSuccessDialog") == null);
        assertTrue(history().contains("view_v2_sigin_mix_phone"));
    }

    @Test
    public void timeLimitCardCountsLevelRewardsAndGoStartsTheNextLevel() {
        BenefitCenterActivity centre = openCentre();
        // 42 is the number of levels in the grid that
        // levelRewardGridSnakesThroughSevenColumnsWithEachSeventhDouble builds.
        assertEquals("42", ((TextView) centre.findViewById(R.id.prize_count)).getText().toString());
        click(centre.findViewById(R.id.bottom_btn));
        // The level is started from the application context and not from the centre, so it is
        // looked for on the application's shadow; peek leaves the intent for the next line to
        // take.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), play.getComponent().getClassName());
    }

    @Test
    public void watchAdTaskRewardsTheSecondFourthAndSixthVideo() {
        BenefitCenterActivity centre = openCentre();
        TextView button = centre.findViewById(R.id.watch_ad_btn);
        TextView progress = centre.findViewById(R.id.watch_ad_progress);
        // Each round waits for the progress text to show the new count, then settles so that any
        // reward call of that round finishes before the next click.
        for (int video = 1; video <= 6; video++) {
            click(button);
            final String seen = "今日已观看" + video + "/6次";
            idleUntil(() -> seen.equals(progress.getText().toString()));
            settle();
            if (video == 1) {
                assertEquals("再看1次视频即可领取碎片", ShadowToast.getTextOfLatestToast());
            }
        }
        // Six videos give three rewards, one for each even-numbered video.
        assertEquals(3, count(history(), "view_v2_mix_phone"));
        assertEquals("已完成", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void competeTaskGoesToCompeteThenIsClaimedOnceAfterAWin() {
        BenefitCenterActivity centre = openCentre();
        TextView button = centre.findViewById(R.id.wulin_btn);
        assertEquals("去挑战", button.getText().toString());
        click(button);
        // The challenge button starts CompeteActivity straight from the centre, with no wait.
        assertEquals(CompeteActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        // A compete round won today, as the compete screen records it.
        PrefUtil.setKey("KEY_LAST_SUCCESS_TIME", NewTimeLimitManager.getInst().getServerTime());
        // fetchData reloads the centre so the task is judged again with the stored win.
        centre.fetchData();
        idleUntil(() -> "领取".equals(button.getText().toString()));
        click(button);
        idleUntil(() -> "已完成".equals(button.getText().toString()));
        assertFalse(button.isEnabled());
        assertTrue(history().contains("wulin"));
    }

    @Test
    public void winnersShowListsEveryPrizeWinner() {
        BenefitCenterActivity centre = openCentre();
        click(centre.findViewById(R.id.iv_more));
        ShowRewardActivity show = followTo(centre, ShowRewardActivity.class);
        RecyclerView list = show.findViewById(R.id.recycler);
        // Counted right after followTo with no wait: one row for each name in the prize_name
        // array.
        assertEquals(show.getResources().getStringArray(R.array.prize_name).length, list.getAdapter().getItemCount());
    }

    @Test
    public void luckEntryOpensLuckExchangeWhereAVideoAddsLuck() {
        BenefitCenterActivity centre = openCentre();
        // The luck entry is one of the five prize items, found by its title "幸运值".
        click(progressOf(centre, "幸运值", "兑换"));
        settle();
        LuckExchangeDialog luck = (LuckExchangeDialog) centre.getSupportFragmentManager().findFragmentByTag("LuckExchangeDialog");
        TextView title = luck.getView().findViewById(R.id.tv_title);
        View more = luck.getView().findViewById(R.id.iv_luck);
        // Each video adds 10 luck: 0, then 10, 20 and 30 after the three videos.
        idleUntil(() -> "当前幸运值：0".equals(title.getText().toString()));
        // The server still allows luck videos today.
        assertTrue(more.isEnabled());
        more.performClick();
        idleUntil(() -> "当前幸运值：10".equals(title.getText().toString()));

        // No prize costs as little as 10 luck.
        luck.getView().findViewById(R.id.iv_exchange).performClick();
        // Asserted without idling, so the shortfall toast comes straight from the click.
        assertEquals("当前幸运值不足", ShadowToast.getTextOfLatestToast());

        // Two videos more buy the 30-luck prize.
        more.performClick();
        idleUntil(() -> "当前幸运值：20".equals(title.getText().toString()));
        more.performClick();
        idleUntil(() -> "当前幸运值：30".equals(title.getText().toString()));
        // The count is read from the server before the exchange, so the check after it is
        // relative.
        float before = piecesOf("话费");
        RecyclerView prizes = luck.getView().findViewById(R.id.recycler_view);
        prizes.measure(0, 0);
        prizes.layout(0, 0, 1000, 1000);
        // Every row whose texts include "30/30" is clicked, which selects the 30-luck prize.
        for (int i = 0; i < prizes.getChildCount(); i++) {
            if (texts(prizes.getChildAt(i)).contains("30/30")) {
                prizes.getChildAt(i).performClick();
            }
        }
        dismissDialogs();
        // Prize dialogs are dismissed first, so latest finds the one this exchange opens.
        luck.getView().findViewById(R.id.iv_exchange).performClick();
        idleUntil(() -> latest(GetBenefitPrizeDialog.class) != null);
        assertTrue(history().contains(BenefitConstant.REWARD_TYPE_LUCK_EXCHANGE));
        // The exchange gives the piece the dialog announces.
        assertEquals(before + 1, piecesOf("话费"), 0.01f);
    }

    @Test
    public void feedbackOpensAMailToTheSupportAddress() {
        BenefitCenterActivity centre = openCentre();
        // A mail app on the device.
        android.content.pm.ResolveInfo mailApp = new android.content.pm.ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        mailApp.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        mailApp.activityInfo.applicationInfo.packageName = "mail.app";
        shadowOf(centre.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mailApp);
        click(centre.findViewById(R.id.feedback_btn));
        Intent sent = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The first recipient must be the address held in the idiom_email_address string resource.
        assertEquals(centre.getString(R.string.idiom_email_address), sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("-ID："));
        // The body must hold a version line that ends with a newline, e.g. for version 1.2 the
        // line "-客户端版本号：1.2".
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("-客户端版本号：" + BuildConfig.VERSION_NAME + "\n"));
    }

    @Test
    public void backFromTheCentreGoesHomeThroughTheDeepLink() {
        BenefitCenterActivity centre = openCentre();
        // Back finishes the centre and starts the home deep link in the same click.
        click(centre.findViewById(R.id.back));
        assertTrue(centre.isFinishing());
        Intent home = shadowOf(centre).getNextStartedActivity();
        assertEquals("matrix://www.idiomhero.com/page/home", home.getDataString());
        // resolveActivity checks that the app's manifest sends the deep link to MainActivity.
        assertEquals(MainActivity.class.getName(),
                centre.getPackageManager().resolveActivity(home, 0).activityInfo.name);
    }

    // ---- the rules they rest on ----

    @Test
    public void centreShowsTheErrorPageWhenTheServerCannotBeReached() {
        System.setProperty(NetHandler.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
        try {
            BenefitCenterActivity centre = Robolectric.buildActivity(BenefitCenterActivity.class).setup().get();
            // On failure the ErrorFragment takes the loading container's place, and no part of the
            // centre is added.
            idleUntil(() -> centre.getSupportFragmentManager().findFragmentById(R.id.loading_container_frame) instanceof ErrorFragment);
            assertNull(centre.getSupportFragmentManager().findFragmentById(R.id.prize_container_frame));
        } finally {
            // startServer in finally points the base URL back at the server even when an assertion
            // fails, so later tests reach it.
            startServer();
        }
    }

    @Test
    public void signInHappensOncePerServerDay() {
        BenefitCenterActivity first = openCentre();
        Fragment signIn = first.getSupportFragmentManager().findFragmentById(R.id.signin_container_frame);
        idleUntil(() -> signIn.getChildFragmentManager().findFragmentByTag("SignSuccessDialog") != null);

        // A second centre in the same test; the server keeps the sign-in done by the first.
        BenefitCenterActivity again = openCentre();
        Fragment signInAgain = again.getSupportFragmentManager().findFragmentById(R.id.signin_container_frame);
        TextView day = signInAgain.getView().findViewById(R.id.day_num);
        // The day count stays 1, since the same server day signs in only once.
        idleUntil(() -> "1".equals(day.getText().toString()));
        settle();
        assertNull(signInAgain.getChildFragmentManager().findFragmentByTag("SignSuccessDialog"));
        // Exactly one sign-in reward in the history, from the first opening.
        assertEquals(1, count(history(), "signin_v3_mix_phone"));
    }

    @Test
    public void afterFourteenDaysTheStripIsFullAndNoSignInIsAsked() {
        // Fourteen days signed, as the sign-in presenter counts them.
        PrefEssentialUtil.setKey("key_sign_suc_day_count", 14);
        BenefitCenterActivity centre = openCentre();
        Fragment signIn = centre.getSupportFragmentManager().findFragmentById(R.id.signin_container_frame);
        assertEquals("14", ((TextView) signIn.getView().findViewById(R.id.day_num)).getText().toString());
        assertNull(signIn.getChildFragmentManager().findFragmentByTag("SignSuccessDialog"));
        assertFalse(history().contains("signin_v3_mix_phone"));
    }

    @Test
    public void newUserWindowOpensAtTheFirstServerTimeAndLastsSevenDays() {
        NewTimeLimitManager manager = NewTimeLimitManager.getInst();
        // The window starts a week and a minute before the device clock, yet the full seven days
        // come back, so the countdown runs on the server time passed in and not on
        // System.currentTimeMillis.
        int first = (int) (System.currentTimeMillis() / 1000) - 7 * 24 * 3600 - 60;
        manager.updateCurrentTime(first);
        // Within 5 seconds: 7 * 24 * 3600 = 604800.
        assertEquals(7 * 24 * 3600, manager.getTimeCountDownInSec(), 5);
        // Later server times move the clock, not the window's start.
        manager.updateCurrentTime(first + 6 * 24 * 3600);
        // Six days on, one day of the window is left: 604800 - 518400 = 86400 seconds.
        assertEquals(24 * 3600, manager.getTimeCountDownInSec(), 5);
        manager.updateCurrentTime(first + 7 * 24 * 3600 + 1);
        // One second past the seventh day the window is over.
        assertTrue(manager.isTimeOver());

        // Once it is over, the centre shows no time-limit card and says so once.
        BenefitCenterActivity centre = Robolectric.buildActivity(BenefitCenterActivity.class).setup().get();
        idleUntil(() -> centre.getSupportFragmentManager().findFragmentById(R.id.prize_container_frame) != null);
        assertNull(centre.getSupportFragmentManager().findFragmentById(R.id.new_time_limit_container_frame));
        assertTrue(ShadowToast.showedToast("新人福利已结束，可进入福利页面查看您的奖励"));
        // The toast is recorded in a preference; that flag is what limits it to once.
        assertTrue(PrefUtil.getKeyBoolean(BenefitConstant.KEY_NEW_TIME_LIMIT_OVER_TOAST_SHOW, false));
    }

    @Test
    public void levelRewardGridSnakesThroughSevenColumnsWithEachSeventhDouble() {
        // Level 7's reward is claimed as the grid claims it; the grid is built from the server's list.
        Map<String, Object> params = new HashMap<>();
        // Level 7 is claimed on the server so the grid built below shows it as finished.
        params.put("type", BenefitConstant.REWARD_TYPE_FIGHT_V3);
        params.put("fight", 7);
        claim(params);
        List<LevelModel> grid = new ArrayList<>();
        // The grid is asserted right after query with no idling, so the callback must arrive
        // during the call.
        new NewTimeLimitPresenter(new NewTimeLimitPresenter.NewTimeLimitDataCalback() {
            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onResult(List<LevelModel> data, int curLevel) {
                grid.addAll(data);
            }
        }).query(new ArrayList<>(prizeList().levelRewardList));
        // 42 levels, six rows of seven.
        assertEquals(42, grid.size());
        List<Integer> levels = new ArrayList<>();
        List<Integer> doubles = new ArrayList<>();
        for (LevelModel model : grid) {
            levels.add(model.level);
            if (model.isDouble) {
                doubles.add(model.level);
            }
        }
        // The rows snake: levels 1 to 7 left to right, 14 down to 8 on the next row, then 15
        // starts the third.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 14, 13, 12, 11, 10, 9, 8, 15), levels.subList(0, 15));
        // Every seventh level is doubled: 7, 14, 21, 28, 35 and 42.
        assertEquals(Arrays.asList(7, 14, 21, 28, 35, 42), sorted(doubles));
        // Index 0 is level 1, neither finished nor claimable; index 6 is level 7, finished by the
        // claim above.
        assertFalse(grid.get(0).hasFinished);
        assertFalse(grid.get(0).canReward);
        assertTrue(grid.get(6).hasFinished);
    }

    // ---- helpers ----

    private static BenefitCenterActivity openCentre() {
        // start is given the application context, so its intent is recorded on the application's
        // shadow.
        BenefitCenterActivity.start(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BenefitCenterActivity centre = Robolectric.buildActivity(BenefitCenterActivity.class, intent).setup().get();
        // Five prize items and the task fragment together mark a centre whose first loads have
        // answered.
        idleUntil(() -> prizeItems(centre).size() == 5 && centre.getSupportFragmentManager().findFragmentById(R.id.task_container_frame) != null);
        settle();
        return centre;
    }

    /** Clicks a view the way a user would: well after the previous click. */
    private static void click(View view) {
        // Advancing the looper clock 600 ms spaces this click from the previous one; performClick
        // returns true only if a click listener ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
        // Runs the work the click posted before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Claims level rewards (as the level-reward grid does) until the prize has that many pieces. */
    private static void collectPieces(String title, int pieces) {
        // Claims levels from 1 upward, adding the count of each reward with that title, until the
        // sum reaches pieces; claims giving 2, 2 and 1.5 stop after the third, at 5.5.
        float have = 0;
        for (int fight = 1; have < pieces; fight++) {
            Map<String, Object> params = new HashMap<>();
            params.put("type", BenefitConstant.REWARD_TYPE_FIGHT_V3);
            params.put("fight", fight);
            for (BenefitRewardPrize prize : claim(params).list) {
                if (title.equals(prize.title)) {
                    have += prize.count;
                }
            }
        }
    }

    /** Asks the server for a benefit reward, as the app's reward buttons do. */
    private static BenefitLotteryResult claim(Map<String, Object> params) {
        // Sent the way the app's reward buttons send it, so the server books it in the same
        // history.
        return reply(callBack -> ApiService.getInstance().getBenefitLotteryReward(params, callBack));
    }

    /** The server's prize list, as the centre loads it. */
    private static BenefitPrizeListWrapper prizeList() {
        // Uses the same type constants as the centre's own load, so the list matches what the
        // centre shows.
        return reply(callBack -> ApiService.getInstance().queryPrizeList(BenefitConstant.BENEFIT_PRIZE_TYPE,
                BenefitConstant.REWARD_TYPE_SUPER_CHIP, callBack));
    }

    /** The pieces the server holds of the prize with that title. */
    private static float piecesOf(String title) {
        for (com.daltedex.module_idiomhero.benefit.model.BenefitPrizeInfo info : prizeList().list) {
            if (title.equals(info.title)) {
                return info.count;
            }
        }
        // A title missing from the list fails the test.
        throw new AssertionError("no prize " + title);
    }

    /** The reward types in the server's history, newest first. */
    private static List<String> history() {
        List<String> types = new ArrayList<>();
        com.daltedex.module_idiomhero.benefit.model.BenefitPrizeHistory history =
                reply(callBack -> ApiService.getInstance().getBenefitPrizeHistory("", callBack));
        for (com.daltedex.module_idiomhero.benefit.model.BenefitPrizeHistory.HistoryList item : history.history_list) {
            types.add(item.type);
        }
        return types;
    }

    /** Makes a benefit call with a callback and waits for the server's result (an error fails the test). */
    @SuppressWarnings("unchecked")
    private static <T> T reply(Consumer<ApiService.ObserverCallBack<BaseResponse<T>>> call) {
        // An array holds the answer because the callback class can only write to an effectively
        // final variable.
        Object[] answer = new Object[1];
        call.accept(new ApiService.ObserverCallBack<BaseResponse<T>>() {
            @Override
            public void onNext(BaseResponse<T> response) {
                answer[0] = response;
            }

            @Override
            public void onError(Throwable e) {
                answer[0] = new AssertionError(e);
            }
        });
        // idleUntil fails the test if no answer comes within ten seconds.
        idleUntil(() -> answer[0] != null);
        if (answer[0] instanceof AssertionError) {
            throw (AssertionError) answer[0];
        }
        // Only the response's result is returned; the rest of BaseResponse is not checked.
        return ((BaseResponse<T>) answer[0]).result;
    }

    private static List<BenefitPrizeItemView> prizeItems(Activity activity) {
        return shown(activity, BenefitPrizeItemView.class);
    }

    /** The progress bar of the prize with that title, once it shows that text. */
    private static View progressOf(Activity activity, String title, String text) {
        for (BenefitPrizeItemView item : prizeItems(activity)) {
            List<String> texts = texts(item);
            // The title must equal a text exactly, while the other text is a regex matched against
            // the whole of a text.
            if (texts.contains(title) && texts.stream().anyMatch(t -> t.matches(text))) {
                return item.findViewById(R.id.progress_bar);
            }
        }
        return null;
    }

    private static <T extends View> List<T> shown(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // A view that is not VISIBLE stops the descent, so nothing inside a hidden or gone parent
        // is counted.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A matching view is still walked into, so nested matches are found too.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static List<String> texts(View root) {
        List<TextView> views = new ArrayList<>();
        // Includes TextView subclasses such as buttons and edit fields, and empty texts too,
        // unlike AppTestSupport.visibleTexts.
        collect(root, TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static void dismissDialogs() {
        // getShownDialogs also lists dialogs already dismissed, so only those still showing are
        // closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof GetBenefitPrizeDialog) {
                dialog.dismiss();
            }
        }
    }

    private static <T extends Dialog> T latest(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the most recently shown dialog back, so the newest showing one of that type
        // wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    private static int count(List<String> list, String value) {
        int n = 0;
        for (String s : list) {
            // value is called on, so a null entry in the list counts as no match.
            n += value.equals(s) ? 1 : 0;
        }
        return n;
    }

    private static List<Integer> sorted(List<Integer> list) {
        // Sorts a copy, so the caller's list keeps its order.
        List<Integer> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }
}
