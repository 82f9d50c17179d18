/*
 * Plays the guess-the-idiom game from the home screen through to its result screen. The tests
 * check the count-down, the hint, change-idiom and +15 s props, the revive after time-up, and how
 * the day's chances decide what the result offers. open follows the program's own entry path (home
 * tile, target card, chance dialog) and waits until the game manager reports success and four
 * blocks are laid out. solveRound then taps the answer tiles for each block that is not yet right.
 * The grid keeps earlier rounds' blocks, so block reads the last four children as the current
 * round. Chances are kept in preferences under a key that ends with the date the game was started
 * with.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import static com.daltedex.module_idiomhero.AppTestSupport.followTo;
import static com.daltedex.module_idiomhero.AppTestSupport.idleUntil;
import static com.daltedex.module_idiomhero.AppTestSupport.settle;
import static com.daltedex.module_idiomhero.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.dialog.GuessIdiomDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.TimeUpDialog.TimeupDialogFragment;
import com.daltedex.module_idiomhero.crosswords.view.WordBlockView;
import com.daltedex.module_idiomhero.manager.GuessIdiomPropsCountHelper;
import com.daltedex.module_idiomhero.manager.RepalceIdiomCountHelper;
import com.daltedex.module_idiomhero.utils.IntentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Guess today's idiom and its result screen, started as the program starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class GuessIdiomJobsTest {
    @Before
    public void setUp() {
        // Each test starts the server first, since the home entry and the game ask it for data
        // such as the date.
        startServer();
    }

    @Test
    public void guessRoundsWithHintChangeAndAddTimeThenResult() {
        GuessIdiomActivity guess = open();
        GridLayout land = guess.findViewById(R.id.game_land);

        // One count-down runs, a second a second, though the start screen and the target card both start it.
        int shown = seconds(guess);
        long from = System.currentTimeMillis();
        idleUntil(() -> System.currentTimeMillis() - from >= 3000);
        // Over 3 s of real time the count-down may drop by at most 4. A larger drop would mean two
        // timers were ticking; the extra second covers the edges of the wait.
        assertTrue(shown - seconds(guess) <= 4);

        solveRound(guess);
        // After one solved round the round counter reads 1.
        assertEquals("1", text(guess, R.id.tv_stroke_gradient));

        // Hint: one stocked hint fills the picked blank with its right letter.
        guess.findViewById(R.id.hint_prop).performClick();
        idle();
        assertTrue(block(land, 0).isCorrect());
        // One use leaves 2 in stock.
        assertEquals(2, GuessIdiomPropsCountHelper.getInstance().getPropStorage(3));

        // Change idiom: one stocked change swaps the round for a spare one.
        String before = idiom(land);
        guess.findViewById(R.id.guide_button).performClick();
        idle();
        // Comparing the four correct words before and after shows that the round's idiom was
        // replaced.
        assertNotEquals(before, idiom(land));
        assertEquals(2, RepalceIdiomCountHelper.getInstance().getPropStorage(2));

        // +15 s: a reward video, then the count-down shows more than the round's 26 s.
        guess.findViewById(R.id.add_15s_time).performClick();
        // The video's reward comes later, so the wait is on the displayed seconds going past 26.
        idleUntil(() -> seconds(guess) > 26);

        // Seven more rounds make eight in all, after which the result screen is started.
        for (int round = 1; round < 8; round++) {
            solveRound(guess);
        }
        GuessDoneActivity done = followTo(GuessDoneActivity.class);
        // The reward toast is awaited because the claim is shown only after it is made.
        idleUntil(() -> "已领取体力x2，元宝x50".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, done.findViewById(R.id.guess_reward).getVisibility());

        // The result rebuilt from saved state, as after a rotation, claims the reward no second time.
        ShadowToast.reset();
        // A non-null Bundle passed to setup creates the activity as if it were restored from saved
        // state.
        Robolectric.buildActivity(GuessDoneActivity.class, done.getIntent()).setup(new Bundle());
        settle();
        // No toast repeats the claim, so the restored screen did not claim the reward again.
        assertFalse(ShadowToast.showedToast("已领取体力x2，元宝x50"));
    }

    @Test
    public void hintTakesTheLetterBackFromTheBlankItWasPutOn() {
        GuessIdiomActivity guess = open();
        GridLayout land = guess.findViewById(R.id.game_land);
        List<WordBlockView> blanks = new ArrayList<>();
        // Only the current round's blanks are gathered; fixed columns already show their letters.
        for (int x = 0; x < 4; x++) {
            if (!block(land, x).isFixed()) {
                blanks.add(block(land, x));
            }
        }
        WordBlockView target = blanks.get(0);
        WordBlockView other = blanks.get(blanks.size() - 1);
        // The round needs at least two blanks for the first and the last to differ.
        assertNotEquals(target, other);
        other.performClick();
        tapTile(guess.findViewById(R.id.answer_grid), target.getCorrectWord());
        // The target's own letter now sits on the other blank, so the hint must first take it back
        // from there.
        assertEquals(target.getCorrectWord(), other.getCurrentWord());

        target.performClick();
        guess.findViewById(R.id.hint_prop).performClick();
        idle();
        assertTrue(target.isCorrect());
        // The other blank is empty again, so the letter was moved rather than copied.
        assertFalse(other.isFilled());
    }

    @Test
    public void timeUpRevivesOnceThenEndsWithStepsLeftAndChancesGateTheNextRun() {
        GuessIdiomActivity guess = open();
        String first = idiom(guess.findViewById(R.id.game_land));
        guess.mGameManager.setmGameDuration(29_000);
        // The time-up fragment is looked up by its tag until it appears.
        idleUntil(() -> timeUp(guess) != null);

        // Revive: a video, then the round goes on with another idiom and a fresh count-down.
        timeUp(guess).getView().findViewById(R.id.btn_redo).performClick();
        // The revive is done once the dialog is gone and the new count-down shows more than 20 s.
        idleUntil(() -> timeUp(guess) == null && seconds(guess) > 20);
        assertNotEquals(first, idiom(guess.findViewById(R.id.game_land)));

        // The second time-up ends the run: the result shows the steps left, and "again" while chances remain.
        guess.mGameManager.setmGameDuration(31_000);
        // This time-up finishes the game activity instead of offering another revive.
        idleUntil(guess::isFinishing);
        GuessDoneActivity done = followTo(GuessDoneActivity.class);
        // The step text is padded with spaces; 8 matches the eight rounds of a run, none of which
        // was solved here.
        assertEquals(" 8 ", text(done, R.id.guess_step));
        idleUntil(() -> done.findViewById(R.id.guess_again).getVisibility() == View.VISIBLE);
        // While chances remain, gaining a chance is not offered.
        assertEquals(View.GONE, done.findViewById(R.id.gain_chance).getVisibility());
        done.findViewById(R.id.guess_again).performClick();
        GuessIdiomActivity again = followTo(GuessIdiomActivity.class);
        // This date extra is the suffix of the chance key.
        String today = again.getIntent().getStringExtra("GUESS_TODAY_DATE");

        // With today's chances used up, the result offers to gain a chance instead of another run.
        PrefUtil.setKey("GUESS_IDIOM_CHANCE" + today, 0);
        // With today's chance count set to 0, the result screen is opened directly so it shows the
        // spent-chance state.
        IntentUtils.gotoGuessDoneActivity(again, 3);
        GuessDoneActivity spent = followTo(GuessDoneActivity.class);
        idleUntil(() -> spent.findViewById(R.id.gain_chance).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, spent.findViewById(R.id.guess_again).getVisibility());
        // The chance text is padded with spaces, like the step text.
        assertEquals(" 0 ", text(spent, R.id.guess_chance));
    }

    private static TimeupDialogFragment timeUp(GuessIdiomActivity guess) {
        // Returns the time-up fragment while it is added under its tag, or null once it is gone.
        return (TimeupDialogFragment) guess.getSupportFragmentManager().findFragmentByTag("TimeupDialogFragment");
    }

    /** Taps the home's guess entry, which starts the game on the server's date, and presses start on its chance dialog. */
    private static GuessIdiomActivity open() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.guess_entry).performClick();
        // The guess entry starts its activity only after an asynchronous step, so the wait is on a
        // queued intent.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        GuessIdiomActivity guess = followTo(main, GuessIdiomActivity.class);
        String today = guess.getIntent().getStringExtra("GUESS_TODAY_DATE");
        // The level's target card lies over the start screen; its start closes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.guanqia_start).performClick();
        Dialog start = showing(GuessIdiomDialog.class);
        // A new day starts with 3 chances.
        assertEquals(" 3 ", ((TextView) start.findViewById(R.id.guess_chance)).getText().toString());
        start.findViewById(R.id.guess_start_btn).performClick();
        // Pressing start spends one chance at once, before the game is ready.
        assertEquals(2, PrefUtil.getKeyInt("GUESS_IDIOM_CHANCE" + today, 3));
        // The game is ready when the manager's init has succeeded and the first round's four
        // blocks are on the grid.
        idleUntil(() -> guess.mGameManager.isInitSuccess() && ((ViewGroup) guess.findViewById(R.id.game_land)).getChildCount() == 4);
        return guess;
    }

    /** Taps the answer tiles of the blanks' letters, left to right, and lets the next round come. */
    static void solveRound(GuessIdiomActivity guess) {
        GridLayout land = guess.findViewById(R.id.game_land);
        GridView answers = guess.findViewById(R.id.answer_grid);
        for (int x = 0; x < 4; x++) {
            WordBlockView block = block(land, x);
            // Blocks that are already right, whether fixed or filled by a hint, are skipped.
            if (block.isCorrect()) {
                continue;
            }
            tapTile(answers, block.getCorrectWord());
        }
        // 700 ms on the clock lets the round's delayed move to the next idiom run, and the idle
        // that follows runs whatever that posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        idle();
    }

    private static void tapTile(GridView answers, String word) {
        // Idling first lets the grid finish any pending update before its children are read.
        idle();
        for (int i = 0; i < answers.getChildCount(); i++) {
            View tile = answers.getChildAt(i);
            TextView letter = tile.findViewById(R.id.text_entity);
            // Only tiles whose container is visible can be placed; the first one showing the word
            // is clicked.
            if (tile.findViewById(R.id.word_container).getVisibility() == View.VISIBLE
                    && word.equals(letter.getText().toString())) {
                letter.performClick();
                idle();
                return;
            }
        }
        // When no tile matches, the message lists every tile's letter and visibility, the adapter
        // count and the grid height, to show whether the grid was laid out.
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < answers.getChildCount(); i++) {
            View tile = answers.getChildAt(i);
            all.append(((TextView) tile.findViewById(R.id.text_entity)).getText()).append(tile.findViewById(R.id.word_container).getVisibility()).append(',');
        }
        throw new AssertionError("no tile " + word + " in " + all + " of " + answers.getAdapter().getCount() + " h=" + answers.getHeight());
    }

    private static String idiom(GridLayout land) {
        // Joins the current round's four correct words, left to right, so rounds can be told
        // apart.
        StringBuilder idiom = new StringBuilder();
        for (int x = 0; x < 4; x++) {
            idiom.append(block(land, x).getCorrectWord());
        }
        return idiom.toString();
    }

    /** The round's block in column x: each round's four blocks replace the last round's. */
    static WordBlockView block(GridLayout land, int x) {
        // With 4 blocks a round and, for example, 12 children, column 0 is child 8.
        return (WordBlockView) land.getChildAt(land.getChildCount() - 4 + x);
    }

    static int seconds(GuessIdiomActivity guess) {
        // Reads the count-down label with its seconds suffix removed.
        return Integer.parseInt(text(guess, R.id.level_name).replace("秒", ""));
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Unlike the crossword test's helper, this keeps the last showing dialog of the type and fails
     * the test if there is none.
     */
    static Dialog showing(Class<? extends Dialog> type) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = dialog;
            }
        }
        assertNotNull(type.getSimpleName() + " is not showing", found);
        return found;
    }

    static void idle() {
        // Runs only the tasks already due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
