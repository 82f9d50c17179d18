/*
 * Drives the zero-lottery screens against the local game server. Each screen is opened from a bare
 * launcher activity through its static start method and reached with followTo. The user is chosen
 * by the auth cookie preference: an empty value makes the next call sign in as a new guest, and
 * the winner's token makes it the winner. The winner is created once, and the static token carries
 * it to later tests. setUp resets ClickUtils' process-wide click guard. tap waits out that guard
 * and climbs to the clickable ancestor of a text found by find. await turns the callback API into
 * a blocking call that must succeed.
 */
package com.daltedex.module_idiomhero.zerolottery;

import static com.daltedex.module_idiomhero.AppTestSupport.followTo;
import static com.daltedex.module_idiomhero.AppTestSupport.idleUntil;
import static com.daltedex.module_idiomhero.AppTestSupport.startServer;
import static com.daltedex.module_idiomhero.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.activity.GamePlayActivity;
import com.daltedex.module_idiomhero.crosswords.activity.ZeroLotteryActivity;
import com.daltedex.module_idiomhero.crosswords.activity.ZeroLotteryExchangeActivity;
import com.daltedex.module_idiomhero.crosswords.activity.ZeroPrizeListActivity;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLevelUploadInfo;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLotteryCodeBean;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryPrizeInfo;
import com.daltedex.module_idiomhero.zerolottery.view.PrizeStatusView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The zero lottery (its home entry is switched off, so each screen is started by its own start
 * method): goods list, a prize's detail and tasks, the draw calculation, my prizes, the winner's
 * form. Prize 1 (1000 codes) stays open; prize 2 (100 codes) is drawn once, by one user who trades
 * 500 passed levels for all its codes.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeroLotteryJobsTest {
    /**
     * Static, so later tests in the class reuse the winner instead of repeating the 500-level
     * trade.
     */
    private static String sWinnerToken;
    /**
     * A bare activity that each test starts its first zero-lottery screen from.
     */
    private Activity launcher;

    @Before
    public void setUp() throws Exception {
        startServer();
        // Reflection on ClickUtils' static last-click time.
        Field last = ClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        // MIN_VALUE / 2 keeps the clock minus this value from overflowing. It leaves a gap of
        // about 4.6e18 milliseconds, far past any guard interval. MIN_VALUE itself would overflow
        // to a negative gap.
        last.setLong(null, Long.MIN_VALUE / 2); // the fast-click guard is process-wide; each test is a new start
        launcher = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void goodsListShowsCountDownBroadcastAndGuideAndOpensAPrize() {
        signInAsWinner(); // prize 2 drawn; the list is seen by a new guest
        // The winner's sign-in only served to draw prize 2. Clearing the cookie makes the list's
        // first visit, guide included, a new guest's.
        PrefEssentialUtil.setKey("seattle_tp_cookie", "");
        ZeroLotteryActivity.start(launcher);
        ZeroLotteryActivity list = followTo(launcher, ZeroLotteryActivity.class);
        // Waits for the goods list from the server before reading anything on the page.
        idleUntil(() -> visibleTexts(list).contains("手机"));

        // The message lists every visible text, so a failure shows what the page held.
        assertTrue(visibleTexts(list).toString(), visibleTexts(list).stream().anyMatch(t -> t.startsWith("距活动结束")));
        ViewGroup flipper = list.findViewById(R.id.v_flipper);
        List<String> broadcasts = new ArrayList<>();
        // Reads every child of the flipper, not only the one showing, since the broadcasts rotate.
        for (int i = 0; i < flipper.getChildCount(); i++) {
            broadcasts.add(((TextView) flipper.getChildAt(i).findViewById(R.id.tv_winner)).getText().toString());
        }
        assertTrue(broadcasts.toString(), broadcasts.stream().anyMatch(t -> t.contains("抽中耳机")));
        assertTrue(broadcasts.toString(), broadcasts.stream().anyMatch(t -> t.contains("获得幸运码")));
        // The first visit's guide offers only the leading open goods: the drawn prize 2 is not among them.
        DialogFragment guide = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("guide_one");
        // The guide is a dialog in its own window, so its texts are read from that window's decor
        // view.
        List<String> offered = visibleTexts(guide.getDialog().getWindow().getDecorView());
        assertTrue(offered.toString(), offered.contains("手机") && !offered.contains("耳机"));
        // Picking it grants a free code, shown by the second guide, which leads to the prize.
        guide.getDialog().findViewById(R.id.tv_select_btn).performClick();
        // The second guide replaces the first under the same tag, so this waits for a different
        // fragment behind it.
        idleUntil(() -> list.getSupportFragmentManager().findFragmentByTag("guide_one") != guide);
        DialogFragment second = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("guide_one");
        String code = ((TextView) second.getDialog().findViewById(R.id.tv_lucky_code)).getText().toString();
        // Lucky codes are eight digits.
        assertTrue(code, code.matches("\\d{8}"));
        second.getDialog().findViewById(R.id.btn_go_zero_lottery).performClick();
        ZeroLotteryDetailActivity guided = followTo(list, ZeroLotteryDetailActivity.class);
        // The guided detail page must count the free code just granted.
        idleUntil(() -> visibleTexts(guided).contains("我的幸运码：1个"));

        // The list activity is still alive behind the detail, so its recycler row can be tapped
        // again.
        tap(find(list.findViewById(R.id.recycler_view), "手机"));
        ZeroLotteryDetailActivity detail = followTo(list, ZeroLotteryDetailActivity.class);
        idleUntil(() -> visibleTexts(detail).contains("进行中"));
        // Prize 1 needs 1000 codes in all.
        assertTrue(visibleTexts(detail).contains("总需1000个幸运码"));
    }

    @Test
    public void drawnPrizeSendsOtherUsersToTheOpenGoods() {
        signInAsWinner();
        PrefEssentialUtil.setKey("seattle_tp_cookie", ""); // signed out: the next call signs in as a new guest
        ZeroLotteryDetailActivity detail = openDetail(2);
        // For a guest, the drawn prize 2 offers only the way to other lotteries.
        idleUntil(() -> visibleTexts(detail).contains("参与其他抽奖"));
        tap(detail.findViewById(R.id.bottom_tv));
        // The bottom button leads back to the goods list.
        followTo(detail, ZeroLotteryActivity.class);
    }

    @Test
    public void signInAndVideoTasksGrantLuckyCodesListedInMyCodes() {
        ZeroLotteryDetailActivity detail = openDetail(1);
        idleUntil(() -> visibleTexts(detail).contains("签到领码"));
        tap(find(detail.getWindow().getDecorView(), "签到领码"));
        // The sign-in reward dialog is closed here, and its code is kept for the my-codes check.
        String signCode = rewardedCode(detail);
        idleUntil(() -> visibleTexts(detail).contains("已签到") && visibleTexts(detail).contains("我的幸运码：1个"));
        assertFalse(detail.findViewById(R.id.action).isEnabled()); // one sign-in a day

        tap(find(detail.getWindow().getDecorView(), "去观看"));
        String videoCode = rewardedCode(detail);
        // The video task counts its grants per day; this is today's first.
        idleUntil(() -> visibleTexts(detail).contains("看完一个视频领1个幸运码，今日已领1次"));

        tap(detail.findViewById(R.id.my_lucky_code_container));
        // The my-codes panel loads asynchronously, so this polls until the video code appears.
        idleUntil(() -> myCodes(detail).contains(videoCode));
        assertTrue(myCodes(detail).contains(signCode));
    }

    @Test
    public void challengeTaskPlaysALevelThenTradesPassedLevelsForACode() {
        ZeroLotteryDetailActivity detail = openDetail(1);
        idleUntil(() -> visibleTexts(detail).contains("去闯关"));
        tap(find(detail.getWindow().getDecorView(), "去闯关"));
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The task only starts GamePlayActivity, which is not run; the passed levels are reported
        // directly below.
        assertEquals(GamePlayActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        ZeroLotteryJobsTest.<ZeroLevelUploadInfo>await(cb -> ApiService.getInstance().postZeroLevelUpload(5, cb)); // the game reports five passed levels
        // Reopening the detail makes it load the task state after the upload.
        ZeroLotteryDetailActivity again = openDetail(1);
        idleUntil(() -> visibleTexts(again).contains("兑换"));
        tap(find(again.getWindow().getDecorView(), "兑换"));
        // The trade grants one eight-character code.
        assertEquals(8, rewardedCode(again).length());
        // Five levels were reported and one code costs five, so none remain and the task goes back
        // to the challenge button.
        idleUntil(() -> visibleTexts(again).contains("去闯关"));
    }

    @Test
    public void drawnPrizeShowsItsWinningCodeAndTheCalculationWithItsRule() {
        signInAsWinner();
        ZeroLotteryDetailActivity detail = openDetail(2);
        idleUntil(() -> visibleTexts(detail).contains("已开奖"));
        ViewGroup digits = detail.findViewById(R.id.prize_result_lucky_code_container);
        // Each digit has its own view, so the code is their texts joined in view order.
        String code = String.join("", visibleTexts(digits));
        assertTrue(code, code.matches("\\d{8}"));

        tap(detail.findViewById(R.id.calculate_rule_btn));
        ZeroLotteryCalculateActivity calculation = followTo(detail, ZeroLotteryCalculateActivity.class);
        idleUntil(() -> visibleTexts(calculation).contains(code));
        // The page's rule: code = (sum of the time values % codes the prize needs) + fixed value.
        long sum = Long.parseLong(block(calculation, R.id.sum_view));
        int total = Integer.parseInt(block(calculation, R.id.total_lucky_code_view));
        // Prize 2 needs 100 codes, the modulus of the rule.
        assertEquals(100, total);
        // If the sum were 12345 and the fixed value 10000001, the code would be 12345 % 100 +
        // 10000001 = 10000046.
        assertEquals(Long.parseLong(code), sum % total + Long.parseLong(block(calculation, R.id.static_num_view)));

        calculation.findViewById(R.id.rule_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rule dialog is added under the calculate_rule tag.
        DialogFragment rule = (DialogFragment) calculation.getSupportFragmentManager().findFragmentByTag("calculate_rule");
        assertTrue(rule.getDialog().isShowing());
        rule.getView().findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing removes the fragment, so the tag finds nothing.
        assertNull(calculation.getSupportFragmentManager().findFragmentByTag("calculate_rule"));
    }

    @Test
    public void winnerFillsTheExchangeFormFromTheFinishedPrize() {
        signInAsWinner();
        ZeroLotteryDetailActivity detail = openDetail(2);
        idleUntil(() -> visibleTexts(detail).contains("填写领奖信息"));
        tap(detail.findViewById(R.id.bottom_tv));
        ZeroLotteryExchangeActivity form = followTo(detail, ZeroLotteryExchangeActivity.class);
        assertTrue(visibleTexts(form).contains("恭喜您抽中耳机！请填写领奖信息"));

        // Checked in order, one toast a tap, before anything is sent.
        fill(form, "张三", "110105198003151235", "13800138000", "北京市东城区一号");
        form.findViewById(R.id.btnpost).performClick();
        assertEquals("请输入正确的身份证信息", ShadowToast.getTextOfLatestToast());
        // The phone has ten digits, which the form rejects.
        fill(form, "张三", "110105198003151234", "1380013800", "北京市东城区一号");
        form.findViewById(R.id.btnpost).performClick();
        assertEquals("手机号有误，请重新输入", ShadowToast.getTextOfLatestToast());
        // Name, ID and phone are valid and the address is empty, so the address check is the one
        // left.
        fill(form, "张三", "110105198003151234", "13800138000", "");
        form.findViewById(R.id.btnpost).performClick();
        assertEquals("请输入收货地址", ShadowToast.getTextOfLatestToast());
        // None of the rejected posts closed the form.
        assertFalse(form.isFinishing());

        fill(form, "张三", "110105198003151234", "13800138000", "北京市东城区一号");
        form.findViewById(R.id.btnpost).performClick();
        idleUntil(form::isFinishing);
        // A successful post finishes the form with the success result for the page that opened it.
        assertEquals(ZeroLotteryExchangeActivity.RESULT_CODE_SUCCESS, shadowOf(form).getResultCode());
    }

    @Test
    public void myPrizeListFromTheListHeadShowsTheWonPrize() {
        ZeroPrizeListActivity.start(launcher);
        ZeroPrizeListActivity empty = followTo(launcher, ZeroPrizeListActivity.class);
        // Hidden loading marks the server's answer, so the empty view is checked only after it.
        idleUntil(() -> empty.findViewById(R.id.loading).getVisibility() == View.GONE);
        // A guest has won nothing, so the no-data view shows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data).getVisibility());

        signInAsWinner();
        ZeroLotteryActivity.start(launcher);
        ZeroLotteryActivity list = followTo(launcher, ZeroLotteryActivity.class);
        // The header's history button exists only once the list has loaded.
        idleUntil(() -> list.findViewById(R.id.iv_win_history) != null);
        list.findViewById(R.id.iv_win_history).performClick();
        ZeroPrizeListActivity prizes = followTo(ZeroPrizeListActivity.class);
        // The winner's list holds the prize 2 item.
        idleUntil(() -> visibleTexts(prizes).contains("耳机"));
        assertEquals(View.GONE, prizes.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void prizeTheServerDoesNotKnowShowsTheErrorPage() {
        // Prize 99 is unknown to the server.
        ZeroLotteryDetailActivity.start(launcher, 99, "?");
        ZeroLotteryDetailActivity detail = followTo(launcher, ZeroLotteryDetailActivity.class);
        // An unknown prize gets the error page together with a toast carrying the server's error
        // code 4001.
        idleUntil(() -> visibleTexts(detail).contains("网络异常，请稍候重试"));
        assertEquals("服务器错误，请稍候重试，错误码:4001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void waitingPrizeCountsDownThenAsksAgain() {
        // The status view is put into a ConstraintLayout set as the launcher's content, so it is
        // attached to a window while it counts.
        ConstraintLayout parent = new ConstraintLayout(launcher);
        PrizeStatusView status = new PrizeStatusView(launcher);
        parent.addView(status, new ConstraintLayout.LayoutParams(0, 0));
        launcher.setContentView(parent);
        ZeroLotteryPrizeInfo waiting = new ZeroLotteryPrizeInfo();
        waiting.status = ZeroLotteryConstant.STATUS_WAITING;
        // 86400 + 3600 + 60 + 1 = 90061 seconds, that is 1 day, 1 hour, 1 minute and 1 second. One
        // tick later the clock reads 01 01 01 00.
        waiting.leftTimeInSec = 90061;
        int[] finished = {0};
        status.bind(waiting, () -> finished[0]++);
        idleUntil(() -> "01 01 01 00".equals(clock(status)));

        waiting.leftTimeInSec = 1;
        // Binding again with one second left restarts the count from that value.
        status.bind(waiting, () -> finished[0]++);
        idleUntil(() -> "00 00 00 00".equals(clock(status)));
        // Reaching zero on screen does not call back yet.
        assertEquals(0, finished[0]);
        // The callback follows the zero display, and exactly once.
        idleUntil(() -> finished[0] == 1);
    }

    /**
     * Joins the day, hour, minute and second fields with single spaces.
     */
    private static String clock(View status) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.day, R.id.hour, R.id.minute, R.id.second}) {
            shown.append(shown.length() > 0 ? " " : "").append(((TextView) status.findViewById(id)).getText());
        }
        return shown.toString();
    }

    // ---- helpers ----

    private static String block(Activity page, int id) {
        return visibleTexts(page.findViewById(id)).get(0);
    }

    /**
     * Prize 1 is started with one title and any other id with the other.
     */
    private ZeroLotteryDetailActivity openDetail(int prizeId) {
        ZeroLotteryDetailActivity.start(launcher, prizeId, prizeId == 1 ? "手机" : "耳机");
        return followTo(launcher, ZeroLotteryDetailActivity.class);
    }

    /** The code of the reward dialog a task opened; the dialog is closed with its own button. */
    private static String rewardedCode(FragmentActivity activity) {
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("reward_lucky_code") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("reward_lucky_code");
        List<String> texts = visibleTexts(dialog.getView().findViewById(R.id.container));
        assertEquals(texts.toString(), 1, texts.size());
        dialog.getView().findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return texts.get(0);
    }

    /**
     * The codes panel is a child dialog of whichever fragment's view sits directly in
     * detail_container_frame. The last such fragment found wins.
     */
    private static List<String> myCodes(ZeroLotteryDetailActivity detail) {
        View info = detail.findViewById(R.id.detail_container_frame);
        DialogFragment dialog = null;
        for (android.support.v4.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().getParent() == info) {
                dialog = (DialogFragment) f.getChildFragmentManager().findFragmentByTag("my_lucky_code");
            }
        }
        // Returns an empty list while the panel is absent or has no view, so callers can poll it.
        return dialog == null || dialog.getView() == null ? new ArrayList<>() : visibleTexts(dialog.getView());
    }

    /**
     * Sets all four fields every time, so a value left from an earlier attempt never carries over.
     */
    private static void fill(Activity form, String name, String id, String phone, String address) {
        ((EditText) form.findViewById(R.id.username)).setText(name);
        ((EditText) form.findViewById(R.id.user_idcard)).setText(id);
        ((EditText) form.findViewById(R.id.userphone)).setText(phone);
        ((EditText) form.findViewById(R.id.useraddress)).setText(address);
    }

    /** Taps the view, or the clickable row around a text, after the fast-click guard's half second. */
    private static void tap(View view) {
        // Idling advances the main looper's clock as well as running due tasks, so 600 ms clears
        // the half-second guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Climbs from a text to the first ancestor with a click listener. If no View ancestor has
        // one, the cast of the root's parent throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // performClick returns true only if a listener handled the click.
        assertTrue(view.performClick());
    }

    /**
     * Depth-first in child order, matching the whole text exactly. The first match wins, and null
     * means no view holds it.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Signs in as the user who drew prize 2: the first call passes 500 levels and trades them, five
     * a code, until every code of the prize is out; later calls sign in with that user's token.
     */
    private static void signInAsWinner() {
        // Only the first caller in the class does the trade; the token is reused after.
        if (sWinnerToken == null) {
            // 500 levels at five a code make 100 codes, exactly the number prize 2 needs.
            ZeroLotteryJobsTest.<ZeroLevelUploadInfo>await(cb -> ApiService.getInstance().postZeroLevelUpload(500, cb));
            // Exchanges repeat while the answer's status is 0; any other status ends the loop.
            for (int status = 0; status == 0; ) {
                BaseResponse<ZeroLotteryCodeBean> answer = await(cb -> ApiService.getInstance().getZeroLotteryRewardList(2, "exchange", cb));
                status = answer.result.status;
            }
            // The session that did the trade is the winner's; its token is kept for later tests.
            sWinnerToken = ApiService.getAuthToken();
        }
        // Every later request carries this cookie and so runs as the winner.
        PrefEssentialUtil.setKey("seattle_tp_cookie", "auth_token=" + sWinnerToken);
    }

    /**
     * One method, so a lambda can hand the callback to any ApiService call.
     */
    private interface Call<T> {
        void send(ApiService.ObserverCallBack<BaseResponse<T>> callBack);
    }

    /**
     * Collects the response or the error from the callback, polls the main looper until one
     * arrives, and fails unless it is a response with result code 2000. The response message is
     * the failure text.
     */
    private static <T> BaseResponse<T> await(Call<T> call) {
        // Holds either a response or a Throwable. A list is used because the anonymous callback
        // can only write to an effectively final variable.
        List<Object> answer = new ArrayList<>();
        call.send(new ApiService.ObserverCallBack<BaseResponse<T>>() {
            @Override
            public void onNext(BaseResponse<T> response) {
                answer.add(response);
            }

            @Override
            public void onError(Throwable throwable) {
                answer.add(throwable);
            }
        });
        idleUntil(() -> !answer.isEmpty());
        // An error fails here, with the Throwable's text as the message.
        assertTrue(String.valueOf(answer.get(0)), answer.get(0) instanceof BaseResponse);
        @SuppressWarnings("unchecked")
        BaseResponse<T> response = (BaseResponse<T>) answer.get(0);
        assertEquals(response.errMsg, 2000, response.resultCode);
        return response;
    }
}
