/*
 * Drives the crossword level and its result screen end to end under Robolectric. Each test opens a
 * screen through the same IntentUtils entry points the program uses, taps views by id, and then
 * checks saved preferences, the next started intent, the server's HP and coin records and the
 * local star table. The main looper's clock only moves when advance or advanceUntil moves it, so
 * the game's delayed steps run only then. advanceUntil repeats 200 ms steps inside
 * AppTestSupport.idleUntil until its condition holds. Helpers such as blanks and answerPiece find
 * views by walking the layout's children each time rather than keeping references.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.AppTestSupport;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.IdiomConstants;
import com.daltedex.module_idiomhero.crosswords.coin.CoinManager;
import com.daltedex.module_idiomhero.crosswords.data.PassLimit;
import com.daltedex.module_idiomhero.crosswords.db.AppDatabase;
import com.daltedex.module_idiomhero.crosswords.dialog.AddHpDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.GetBenefitPrizeDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.GetExtraTicketDialog;
import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.view.WordBlockView;
import com.daltedex.module_idiomhero.utils.IntentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** A crossword level: placing the pieces, the hint prop, and the result screen that follows. */
@RunWith(RobolectricTestRunner.class)
public class CrosswordJobsTest {

    /**
     * Robolectric's application, set before each test and used as the context that starts a level.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts the server first, because both the screens and the assertions make
        // ApiService calls.
        AppTestSupport.startServer();
    }

    @Test
    public void placingEveryPieceFinishesTheLevel() {
        // Level 2 is expected to be built from two idioms, as the IDIOM_LIST check below shows.
        GamePlayActivity game = play(2);

        // Each blank is selected first and then its own correct word is tapped in the answer area,
        // so every placement is right.
        for (WordBlockView block : blanks(game)) {
            block.performClick();
            answerPiece(game, block.getCorrectWord()).performClick();
        }
        // The result screen is started after a delay, so the clock runs until an intent is queued.
        advanceUntil(() -> shadowOf(game).peekNextStartedActivity() != null);

        // Finishing level 2 records it as the finished level; the default 0 would mean nothing was
        // saved.
        assertEquals(2, PrefUtil.getKeyInt(IdiomConstants.KEY_FINISHED_LEVEL, 0));
        Intent done = shadowOf(game).getNextStartedActivity();
        assertEquals(GameDoneActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(2, done.getIntExtra(GameDoneActivity.DONE_LEVEL, 0));
        assertEquals(Arrays.asList("马到成功", "成千上万"), done.getStringArrayListExtra(GameDoneActivity.IDIOM_LIST));
        PassLimit limit = done.getParcelableExtra(GameDoneActivity.EXTRA_PASS_LIMIT);
        // A level finished with every piece right reaches the result screen marked as passed.
        assertTrue(limit.isPassed());
    }

    @Test
    public void wrongPieceIsJudgedWrongAndTakenBackByATap() {
        GamePlayActivity game = play(2);
        List<WordBlockView> blanks = blanks(game);
        WordBlockView first = blanks.get(0);
        // Taking the second blank's word for the first blank gives a wrong placement, provided the
        // two blanks need different words.
        String other = blanks.get(1).getCorrectWord();

        first.performClick();
        View wrong = answerPiece(game, other);
        wrong.performClick();
        // Two seconds let any delayed judging of the placement run before the state is read.
        advance(Duration.ofSeconds(2));

        assertTrue(first.isFilled());
        assertFalse(first.isCorrect());
        // A wrong piece ends nothing: no result screen is queued and no level is recorded.
        assertNull(shadowOf(game).peekNextStartedActivity());
        assertEquals(0, PrefUtil.getKeyInt(IdiomConstants.KEY_FINISHED_LEVEL, 0));
        // A tap on the wrong block hands the piece back to the answer area.
        first.performClick();
        advance(Duration.ofMillis(100));
        assertFalse(first.isFilled());
        // answerPiece only finds pieces whose container is shown, so finding this one again shows
        // it was given back.
        assertEquals(View.VISIBLE, answerPiece(game, other).getVisibility());
    }

    @Test
    public void hintFillsThePickedBlockAndAVideoRestocksIt() {
        // Level 4 has four blanks and starts with three hint props, so the stock runs out before
        // the level is done.
        GamePlayActivity game = play(4);
        View hint = game.findViewById(R.id.hint_prop);
        TextView count = game.findViewById(R.id.hint_count);
        List<WordBlockView> blanks = blanks(game);
        assertEquals(4, blanks.size());
        assertEquals("3", count.getText().toString());

        // Three props in stock fill three blocks with their right pieces.
        for (int used = 1; used <= 3; used++) {
            // tapHint waits a full second after each tap so that the next tap is not ignored.
            tapHint(hint);
            assertEquals(used, filledRight(blanks));
        }
        // An empty stock shows a plus sign instead of a count.
        assertEquals("+", count.getText().toString());

        // With none left, the hint plays a reward video; closing it adds one.
        tapHint(hint);
        // The fourth tap only restocks: the count goes from + to 1, and no block is filled.
        assertEquals("1", count.getText().toString());
        assertEquals(3, filledRight(blanks));

        tapHint(hint);
        // The prop earned from the video fills the last blank, which completes the level.
        assertEquals(4, filledRight(blanks));
        advanceUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(4, PrefUtil.getKeyInt(IdiomConstants.KEY_FINISHED_LEVEL, 0));
    }

    @Test
    public void resultShowsStarsPaysCoinsAndOpensTheNextLevel() throws Exception {
        PassLimit limit = new PassLimit(3, 3);
        // The limit and the 40 s result are chosen so that this result earns three lit stars.
        limit.setResult(true, 40 * 1000L, 2);
        GameDoneActivity done = result(3, Arrays.asList("一心一意", "心想事成", "意气风发"), limit);

        for (int id : new int[]{R.id.start_light_1, R.id.start_light_2, R.id.start_light_3}) {
            ImageView star = done.findViewById(id);
            // Each of the three star views must be created from the lit drawable.
            assertEquals(R.drawable.idiom_tongguan_star_light, shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        TextView coins = done.findViewById(R.id.normal_icon_text);
        // The coin text is filled in only after the reward arrives, so the clock runs until it is
        // non-empty.
        advanceUntil(() -> coins.getText().length() > 0);
        int paid = Integer.parseInt(coins.getText().toString());
        // The payout is one of a fixed set of amounts, so only membership is checked.
        assertTrue(Arrays.asList(5, 7, 9, 10, 15).contains(paid));
        final Long[] held = new Long[1];
        // The one-element array lets the lambda store the balance, and the wait below ends once it
        // has been set.
        CoinManager.getInst().getCoin().subscribe(c -> held[0] = c);
        AppTestSupport.idleUntil(() -> held[0] != null);
        // The player's whole balance equals this payout.
        assertEquals(paid, held[0].intValue());
        // The star row is queried on a separate single-thread executor and awaited with get(),
        // keeping the database read off the main thread.
        assertEquals(3, Executors.newSingleThreadExecutor().submit(
                () -> AppDatabase.getInstance().levelStarDao().findByLevelIndex(3).getStar_count()).get().intValue());

        TextView tickets = done.findViewById(R.id.ticket_count);
        // Waiting for the ticket count to read 5 makes sure the screen has loaded before its
        // dialog is used.
        AppTestSupport.idleUntil(() -> "5".contentEquals(tickets.getText()));
        // The passed level's red packet opens onto a benefit prize.
        ((DialogFragment) done.getSupportFragmentManager().findFragmentByTag("")).getView().findViewById(R.id.red_packet_open).performClick();
        advanceUntil(() -> shown(GetBenefitPrizeDialog.class) != null);
        // Next, after a passed level, starts another level after a delay.
        done.findViewById(R.id.next).performClick();
        advanceUntil(() -> shadowOf(done).peekNextStartedActivity() != null);

        GamePlayActivity next = AppTestSupport.followTo(done, GamePlayActivity.class);
        assertEquals(4, next.getIntent().getIntExtra(GamePlayActivity.EXTRA_LEVEL, 0));
        // Moving on to level 4 leaves the server's HP count at 4.
        assertEquals(4, StartJobsTest.serverHp());
    }

    @Test
    public void failedLevelGetsNoCoinsAndReplaysTheSameLevel() {
        // A PassLimit with no setResult call arrives unpassed, so this result is a failure.
        GameDoneActivity done = result(3, Arrays.asList("一心一意"), new PassLimit(3, 3));
        TextView tickets = done.findViewById(R.id.ticket_count);
        AppTestSupport.idleUntil(() -> "5".contentEquals(tickets.getText()));
        ImageView star = done.findViewById(R.id.start_light_1);
        // A failed level lights no star; the first star keeps the grey drawable.
        assertEquals(R.drawable.idiom_tongguan_star_grey, shadowOf(star.getDrawable()).getCreatedFromResId());

        done.findViewById(R.id.next).performClick();
        advanceUntil(() -> shadowOf(done).peekNextStartedActivity() != null);

        // The coin text stays empty, so nothing was paid for the failure.
        assertEquals(0, ((TextView) done.findViewById(R.id.normal_icon_text)).getText().length());
        GamePlayActivity again = AppTestSupport.followTo(done, GamePlayActivity.class);
        // Next, after a failure, replays level 3 instead of opening level 4.
        assertEquals(3, again.getIntent().getIntExtra(GamePlayActivity.EXTRA_LEVEL, 0));
    }

    @Test
    public void resultWithoutHpOffersTicketsInsteadOfTheNextLevel() {
        // Five useUserHp calls, made through AppTestSupport.Answer before the screen opens, use up
        // the player's HP on the server, so the ticket count below reads 0.
        for (int i = 0; i < 5; i++) {
            new AppTestSupport.Answer<UserHpModel>() {
            }.of(ApiService.getInstance()::useUserHp);
        }
        PassLimit limit = new PassLimit(3, 3);
        limit.setResult(true, 200 * 1000L, 0);
        GameDoneActivity done = result(3, Arrays.asList("一心一意", "心想事成", "意气风发"), limit);
        TextView tickets = done.findViewById(R.id.ticket_count);
        AppTestSupport.idleUntil(() -> "0".contentEquals(tickets.getText()));

        // At one HP or less the screen offers extra tickets for a video; the player declines.
        shown(GetExtraTicketDialog.class).findViewById(R.id.cancel_button).performClick();
        // Cancelling closes the ticket offer.
        assertNull(shown(GetExtraTicketDialog.class));

        done.findViewById(R.id.next).performClick();
        advance(Duration.ofSeconds(2));
        // With no HP, Next shows the add-HP dialog instead of starting a level.
        assertNotNull(shown(AddHpDialog.class));
        assertNull(shadowOf(done).peekNextStartedActivity());
        // The server's HP stays at 0 because no level was started.
        assertEquals(0, StartJobsTest.serverHp());
    }

    /** Opens the level as the program does, and starts it from its targets dialog. */
    private GamePlayActivity play(int level) {
        IntentUtils.goToPlay(app, level, null);
        GamePlayActivity game = AppTestSupport.followTo(GamePlayActivity.class);
        // settle lets the targets dialog appear before it is looked up.
        AppTestSupport.settle();
        // The targets dialog is the latest dialog shown, and its start button begins the level.
        ShadowDialog.getLatestDialog().findViewById(R.id.guanqia_start).performClick();
        // A second settle lets the level's blocks be laid out before the test reads them.
        AppTestSupport.settle();
        return game;
    }

    /** Opens the result screen as a finished level does. */
    private static GameDoneActivity result(int level, List<String> idioms, PassLimit limit) {
        // A plain Activity is enough as the caller of goToDone; followTo then builds the result
        // screen from the intent it started.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.goToDone(game, level, new ArrayList<>(idioms), limit);
        return AppTestSupport.followTo(game, GameDoneActivity.class);
    }

    /**
     * Returns the first shown dialog of the type that is still showing, or null, so a test can
     * check both that a dialog is up and that it has closed.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Collects the level's blocks that are not fixed, in layout order, and fails the test if a
     * level has none.
     */
    private static List<WordBlockView> blanks(GamePlayActivity game) {
        ViewGroup land = game.findViewById(R.id.game_land);
        List<WordBlockView> blanks = new ArrayList<>();
        for (int i = 0; i < land.getChildCount(); i++) {
            View child = land.getChildAt(i);
            if (child instanceof WordBlockView && !((WordBlockView) child).isFixed()) {
                blanks.add((WordBlockView) child);
            }
        }
        assertFalse(blanks.isEmpty());
        return blanks;
    }

    /**
     * Counts blanks that hold a piece and hold the right one; a filled block with a wrong piece is
     * not counted.
     */
    private static int filledRight(List<WordBlockView> blanks) {
        int right = 0;
        for (WordBlockView block : blanks) {
            right += block.isFilled() && block.isCorrect() ? 1 : 0;
        }
        return right;
    }

    /** The answer area's piece that shows this word and can still be placed. */
    private static View answerPiece(GamePlayActivity game, String word) {
        ViewGroup grid = game.findViewById(R.id.answer_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.text_entity);
            // A piece counts only while its word container is shown, so a piece already placed is
            // skipped and a later piece with the same word can still be found.
            if (word.contentEquals(text.getText()) && grid.getChildAt(i).findViewById(R.id.word_container).isShown()) {
                return text;
            }
        }
        // If no placeable piece shows this word, the test fails at once.
        throw new AssertionError("no piece " + word);
    }

    private static void tapHint(View hint) {
        hint.performClick();
        // The button takes taps again after 800 ms.
        advance(Duration.ofSeconds(1));
    }

    private static void advance(Duration duration) {
        // Moves the paused main looper's clock forward by the duration and runs every task due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Lets the game's clock run (its delayed steps) until the condition holds. */
    private static void advanceUntil(BooleanSupplier done) {
        AppTestSupport.idleUntil(() -> {
            // The clock moves 200 ms before each check, so the game's delayed steps keep going
            // while the condition is still false.
            advance(Duration.ofMillis(200));
            return done.getAsBoolean();
        });
    }
}
