/*
 * Covers the dialogs that MainActivity's home can open: AddHpDialog when HP runs out,
 * RealNameAuthDialog at start and from settings, and YoungScreenTimeDialog for a minor past the
 * daily play time. The player's identity is set through the PrefUtil keys global_real_name and
 * global_identity_card. Which dialog appears depends on those keys and on the play time held by
 * GameTimeHandler. exitStatusOf installs a SecurityManager that records and blocks System.exit, so
 * a test can tell which buttons end the app while the JVM keeps running.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.AppTestSupport;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.activity.MainActivity;
import com.daltedex.module_idiomhero.crosswords.handler.GameTimeHandler;
import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.utils.FastClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;

/** The home's dialogs: add HP by video, the real-name form, and the minor's screen-time notice. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogJobsTest {

    private static final String ADULT = "110105198003151234";
    /**
     * A second identity number, which the app treats as a minor's, as the screen-time test shows;
     * ADULT passes as an adult.
     */
    private static final String MINOR = "440305201506100043";

    @Before
    public void setUp() throws Exception {
        // The server is started before every test, because each one builds MainActivity or calls
        // ApiService.
        AppTestSupport.startServer();
        // The stage tap's double-tap guard is process-wide; each test is a new start of the app.
        Field last = FastClickUtils.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.setLong(FastClickUtils.getInstance(), 0L);
    }

    @Test
    public void stageTapWithoutHpOffersAVideoThatAddsHp() {
        signIn(ADULT);
        // Each call must succeed; five uses take a new player to 0, which the dialog later shows
        // as "0 / 5".
        for (int i = 0; i < 5; i++) {
            assertTrue(new AppTestSupport.Answer<UserHpModel>() {
            }.of(ApiService.getInstance()::useUserHp).is_ok);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();

        main.findViewById(R.id.sv_1).performClick();
        // The dialog appears only after the stage tap's HP query returns.
        AppTestSupport.idleUntil(() -> shown(AddHpDialog.class) != null);
        AddHpDialog dialog = shown(AddHpDialog.class);
        TextView count = dialog.findViewById(R.id.hp_count);
        // The count is filled in by a later reply, so the test waits for the text instead of
        // reading it once.
        AppTestSupport.idleUntil(() -> "0 / 5".contentEquals(count.getText()));

        dialog.findViewById(R.id.get_hp_btn).performClick();
        // The video button adds HP and then closes the dialog; settle lets the server reply land
        // before the count is queried.
        AppTestSupport.idleUntil(() -> !dialog.isShowing());
        AppTestSupport.settle();

        // One watched video adds exactly one HP, from 0 to 1.
        assertEquals(1, new AppTestSupport.Answer<UserHpModel>() {
        }.of(ApiService.getInstance()::queryUserHp).cur_hp);
        // The level does not start by itself: the player taps the stage again.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void realNameFormRefusesAWrongIdAndKeepsAnAdultOne() {
        Fragment home = startHome();
        RealNameAuthDialog form = (RealNameAuthDialog) home.getChildFragmentManager().findFragmentByTag("real name dialog");
        EditText name = form.getView().findViewById(R.id.et_name);
        EditText number = form.getView().findViewById(R.id.et_num);

        name.setText("张三");
        // This number differs from ADULT only in its last character, and the form rejects it.
        number.setText("110105198003151235");
        form.getView().findViewById(R.id.iv_submit).performClick();
        AppTestSupport.settle();
        assertEquals("请输入正确的身份证信息", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isAdded());
        // A rejected submit stores nothing, and the form stays open.
        assertEquals("", PrefUtil.getKeyString("global_identity_card", ""));

        number.setText(ADULT);
        form.getView().findViewById(R.id.iv_submit).performClick();
        AppTestSupport.settle();
        // A valid adult number removes the form and stores both the name and the number.
        assertFalse(form.isAdded());
        assertEquals("张三", PrefUtil.getKeyString("global_real_name", ""));
        assertEquals(ADULT, PrefUtil.getKeyString("global_identity_card", ""));
    }

    @Test
    public void closingTheFormAtTheStartEndsTheApp() {
        Fragment home = startHome();
        RealNameAuthDialog form = (RealNameAuthDialog) home.getChildFragmentManager().findFragmentByTag("real name dialog");

        // At startup, the close button ends the app with status 0 before any id is stored.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> form.getView().findViewById(R.id.iv_close).performClick()));
        assertEquals("", PrefUtil.getKeyString("global_identity_card", ""));
    }

    @Test
    public void settingsShowTheStoredIdReadOnlyAndCloseWithoutEndingTheApp() {
        signIn(ADULT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        main.findViewById(R.id.iv_setting).performClick();
        AppTestSupport.settle();
        // The settings panel's real-name row opens the form on the activity's fragment manager,
        // not the home fragment's.
        main.findViewById(R.id.real_auth).performClick();
        AppTestSupport.settle();

        RealNameAuthDialog form = (RealNameAuthDialog) main.getSupportFragmentManager().findFragmentByTag("real name dialog");
        EditText number = form.getView().findViewById(R.id.et_num);
        assertEquals(ADULT, number.getText().toString());
        // With an id already stored, the form shows it with the field and the submit button
        // disabled.
        assertFalse(number.isEnabled());
        assertFalse(form.getView().findViewById(R.id.iv_submit).isEnabled());
        // Null means no exit was attempted: closing the form from settings only dismisses it.
        assertNull(exitStatusOf(() -> form.getView().findViewById(R.id.iv_close).performClick()));
        AppTestSupport.settle();
        assertFalse(form.isAdded());
    }

    @Test
    public void minorPastTheDailyTimeGetsTheScreenTimeNotice() {
        signIn(MINOR);
        // 91 minutes of play are added before the home starts, more than a minor's daily
        // allowance, since the check runs at startup.
        GameTimeHandler.getInstance().addMoreGameTime(91 * 60 * 1000L);
        Fragment home = startHome();

        // The stored minor id satisfies the real-name check, so only the screen-time notice
        // appears.
        assertNull(home.getChildFragmentManager().findFragmentByTag("real name dialog"));
        YoungScreenTimeDialog notice = (YoungScreenTimeDialog) home.getChildFragmentManager().findFragmentByTag("young dialog");
        assertTrue(notice.getDialog().isShowing());
        assertTrue(AppTestSupport.visibleTexts(notice.getDialog().getWindow().getDecorView()).contains("我知道了"));
        // Its button ends the app.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> notice.getView().findViewById(R.id.iv_submit).performClick()));
    }

    private static void signIn(String idNumber) {
        PrefUtil.setKey("global_real_name", "张三");
        PrefUtil.setKey("global_identity_card", idNumber);
    }

    private static Fragment startHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // The shown-dialogs list can hold dialogs that are already closed, so isShowing filters
        // them; the first open one of the given type wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** The status the click tried to end the process with, or null; the process is kept. */
    @SuppressWarnings("removal")
    private static Integer exitStatusOf(Runnable click) {
        // A one-element array lets the anonymous SecurityManager write the status it saw.
        final Integer[] status = new Integer[1];
        SecurityManager before = System.getSecurityManager();
        // The empty checkPermission overrides allow every other permission, including putting the
        // old manager back in the finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops System.exit; the exception unwinds out of the click handler and
                // is caught below.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            click.run();
        } catch (SecurityException expected) {
            // The exit was stopped here.
        } finally {
            // The previous manager is restored even if the click throws, so later tests run
            // unchanged.
            System.setSecurityManager(before);
        }
        return status[0];
    }
}
