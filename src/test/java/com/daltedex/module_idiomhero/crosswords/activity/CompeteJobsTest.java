/*
 * Drives compete mode end to end under Robolectric, against the test server started before each
 * test, and checks the fragments, dialogs, timer text and rounds-left count the activity shows.
 * Each test opens the activity through open(), moves a round forward by clicking views and by
 * advancing the main looper's clock, then asserts on what the fragment manager holds. The answers
 * map is filled from the compete.json asset before each test, so answer() can find the right
 * option for whatever question is on screen. Helpers look up the current fragment in the container
 * on every call, so they always see the screen left by the latest transaction.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import static com.daltedex.module_idiomhero.AppTestSupport.followTo;
import static com.daltedex.module_idiomhero.AppTestSupport.idleUntil;
import static com.daltedex.module_idiomhero.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.AppTestSupport.Answer;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.pet.CompeteBean;
import com.daltedex.module_idiomhero.crosswords.dialog.GuessChanceDialog;
import com.daltedex.module_idiomhero.crosswords.fragment.CompeteGameFinishFragment;
import com.daltedex.module_idiomhero.crosswords.fragment.CompeteGameFragment;
import com.daltedex.module_idiomhero.crosswords.fragment.CompetePrepareFragment;
import com.daltedex.module_idiomhero.crosswords.model.CompeteCount;
import com.daltedex.module_idiomhero.crosswords.model.CompeteGameRecordBean;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.utils.FileUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Compete mode: rounds from the server, 21 timed questions, continue offers, quitting, a chance by video. */
@RunWith(RobolectricTestRunner.class)
public class CompeteJobsTest {
    /** The right letter of each question, keyed by its four options. */
    private final Map<String, String> answers = new HashMap<>();

    @Before
    public void setUp() {
        startServer();
        // The key is the four options joined with no separator, which matches how answer()
        // concatenates the four option texts. Two questions with the same options in the same
        // order would share a key, and the later one's answer would replace the earlier one's.
        for (CompeteBean bean : new Gson().fromJson(FileUtil.readAssetsFile("compete.json", BaseUtil.getAppContext()), CompeteBean[].class)) {
            answers.put(String.join("", bean.getOptions()), bean.getAnswer());
        }
    }

    @Test
    public void allRightRoundCongratulatesAndUsesOneOfTodaysRounds() {
        CompeteActivity compete = open();
        assertEquals("今日剩余5次", prepareCount(compete));
        start(compete);
        // After each right tap, 700 ms of looper time runs before the options are read again.
        // After TOTAL_COUNT questions the congrats dialog is expected to be in the fragment
        // manager.
        for (int question = 0; question < CompeteActivity.TOTAL_COUNT; question++) {
            tap(compete, answer(compete));
            advance(700);
        }
        DialogFragment congrats = dialog(compete, "CongratsDialogFragment");
        assertNotNull(congrats);
        assertTrue(PrefUtil.getKeyLong(CompeteActivity.KEY_LAST_SUCCESS_TIME, 0) > 0);

        // Collecting leads back to the prepare screen, where the count falls from 5 to 4. The next
        // line checks that the server's getCompeteCount reports the same 4.
        congrats.getView().findViewById(R.id.btn_collect).performClick();
        idle();
        assertEquals("今日剩余4次", prepareCount(compete));
        assertEquals(4, new Answer<CompeteCount>() { }.of(ApiService.getInstance()::getCompeteCount).leftTimes);
    }

    @Test
    public void wrongAnswerAndTimeUpOfferAContinueAndQuittingAsksFirst() {
        CompeteActivity compete = open();
        start(compete);
        String right = answer(compete);
        tap(compete, wrong(compete, right));
        idle();
        Fragment killed = compete.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(((TextView) killed.getView().findViewById(R.id.txt_answer)).getText().toString().startsWith("正确答案："));
        // The clock stops while the dialog is up; the video continues the same question with the time left.
        advance(5000);
        assertEquals("40秒", timer(compete));
        killed.getView().findViewById(R.id.btn_continue).performClick();
        idle();
        tap(compete, right);
        advance(700);
        assertNull(compete.getSupportFragmentManager().findFragmentByTag(""));

        // Time up: the video adds 30 seconds.
        advance(41_000);
        DialogFragment timeUp = dialog(compete, "TimeupDialogFragment");
        timeUp.getView().findViewById(R.id.btn_redo).performClick();
        idle();
        advance(1000);
        // The video adds 30 seconds, and one more second of looper time takes the shown value from
        // 30 to 29.
        assertEquals("29秒", timer(compete));

        // Leaving mid-round asks first; quitting ends the round and leaves one fewer for today.
        compete.onBackPressed();
        idle();
        dialog(compete, "ConfirmQuitDialogFragment").getView().findViewById(R.id.btn_quit).performClick();
        idle();
        // Quitting mid-round still uses a round, so the count shows 4, as it does after a finished
        // round.
        assertEquals("今日剩余4次", prepareCount(compete));
        compete.onBackPressed();
        // With the round over, a second back press finishes the activity instead of asking first.
        assertTrue(compete.isFinishing());
    }

    @Test
    public void noRoundsLeftOffersOneMoreByVideo() {
        // Five uploaded records match the five rounds the first test starts with. open() therefore
        // lands on the finish fragment rather than the prepare screen, and the chance dialog is
        // shown.
        for (int i = 0; i < 5; i++) {
            new Answer<CompeteGameRecordBean>() { }.of(ApiService.getInstance()::uploadCompeteGameRecord);
        }
        CompeteActivity compete = open();
        idleUntil(() -> current(compete) instanceof CompeteGameFinishFragment);
        Dialog chance = ShadowDialog.getLatestDialog();
        assertTrue(chance instanceof GuessChanceDialog);
        chance.findViewById(R.id.gain_chance_video).performClick();
        idleUntil(() -> current(compete) instanceof CompetePrepareFragment);
        // Watching the video grants exactly one round, so the prepare screen shows one left.
        assertEquals("今日剩余1次", prepareCount(compete));
        assertFalse(chance.isShowing());
    }

    /** Starts compete mode as its callers do and closes the reward notice. */
    private static CompeteActivity open() {
        CompeteActivity.start(RuntimeEnvironment.getApplication());
        CompeteActivity compete = followTo(CompeteActivity.class);
        idleUntil(() -> current(compete) != null);
        // Only the prepare screen gets the reward notice handling. When no rounds are left, open()
        // returns with the finish fragment current, which the third test relies on.
        if (current(compete) instanceof CompetePrepareFragment) {
            idleUntil(() -> dialog(compete, "") != null);
            dialog(compete, "").getView().findViewById(R.id.btn_start).performClick();
            idle();
        }
        return compete;
    }

    private static void start(CompeteActivity compete) {
        current(compete).getView().findViewById(R.id.btn_start).performClick();
        idle();
        assertTrue(current(compete) instanceof CompeteGameFragment);
    }

    private String answer(CompeteActivity compete) {
        StringBuilder options = new StringBuilder();
        for (int id : new int[]{R.id.option_0, R.id.option_1, R.id.option_2, R.id.option_3}) {
            options.append(((TextView) current(compete).getView().findViewById(id)).getText());
        }
        String right = answers.get(options.toString());
        // The joined options are passed as the failure message, so a question missing from the
        // asset names its own options.
        assertNotNull(options.toString(), right);
        return right;
    }

    private static String wrong(CompeteActivity compete, String right) {
        String option = ((TextView) current(compete).getView().findViewById(R.id.option_0)).getText().toString();
        // If option_0 holds the right letter, option_1 is used instead; this assumes the four
        // options differ.
        return option.equals(right) ? ((TextView) current(compete).getView().findViewById(R.id.option_1)).getText().toString() : option;
    }

    private static void tap(CompeteActivity compete, String letter) {
        for (int id : new int[]{R.id.option_0, R.id.option_1, R.id.option_2, R.id.option_3}) {
            TextView option = current(compete).getView().findViewById(id);
            if (option.getText().toString().equals(letter)) {
                option.performClick();
                return;
            }
        }
        // This is reached only when none of the four options shows the letter.
        throw new AssertionError("no option " + letter);
    }

    private static Fragment current(CompeteActivity compete) {
        return compete.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static DialogFragment dialog(CompeteActivity compete, String tag) {
        return (DialogFragment) compete.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String prepareCount(CompeteActivity compete) {
        // The test waits for the prepare fragment first, because after collecting or quitting the
        // switch back may still be pending on the looper.
        idleUntil(() -> current(compete) instanceof CompetePrepareFragment);
        return ((TextView) current(compete).getView().findViewById(R.id.txt_game_count)).getText().toString();
    }

    private static String timer(CompeteActivity compete) {
        return ((TextView) compete.findViewById(R.id.txt_timer)).getText().toString();
    }

    private static void advance(long millis) {
        // idleFor moves the paused looper's clock forward and runs each task that falls due in
        // that span. The tests drive the countdown and the delayed question changes this way,
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void idle() {
        // idle runs only tasks already due and does not move the clock, so the timer text stays
        // the same across it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
