/*
 * Walks the home screen's entry points against the local game server, with an adult signed in by
 * setUp. It covers buying a pet and the pet list totals, the new-player phone test through to the
 * benefit centre, the treasure box video, the icon ad, the hundred lottery entry, the release
 * check, and the settings panel. home(returning) stores first_show_new_user before MainActivity is
 * built, and that value decides whether the new-player flow starts. Server state such as coins and
 * owned pets is read back through ApiService with Answer. A temporary folder handed to GameServer
 * through a system property supplies a release file; tearDown clears that property.
 */
package com.daltedex.module_idiomhero.crosswords.fragment;

import static com.daltedex.module_idiomhero.AppTestSupport.followTo;
import static com.daltedex.module_idiomhero.AppTestSupport.idleUntil;
import static com.daltedex.module_idiomhero.AppTestSupport.settle;
import static com.daltedex.module_idiomhero.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.AppTestSupport.Answer;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.BenefitCenterActivity;
import com.daltedex.module_idiomhero.common.IdiomConstants;
import com.daltedex.module_idiomhero.crosswords.activity.ClearDataTipsActivity;
import com.daltedex.module_idiomhero.crosswords.activity.Constants;
import com.daltedex.module_idiomhero.crosswords.activity.MainActivity;
import com.daltedex.module_idiomhero.crosswords.activity.PetListActivity;
import com.daltedex.module_idiomhero.crosswords.activity.WebViewActivity;
import com.daltedex.module_idiomhero.crosswords.dialog.BenefitEntranceDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.GetBenefitPrizeDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.NewUserPatchDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.PetlllustrationDialog;
import com.daltedex.module_idiomhero.crosswords.model.MyPetModel;
import com.daltedex.module_idiomhero.crosswords.model.UserCoinModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.hundredlottery.HundredLotteryActivity;
import com.daltedex.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The home's entries: pets, new-user phone test and benefit entrance, treasure box, icon ad, hundred lottery and upgrade check, settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesJobsTest {
    /**
     * A new, empty folder for each test, deleted afterwards.
     */
    @Rule
    public TemporaryFolder releases = new TemporaryFolder();

    @Before
    public void setUp() {
        startServer();
        PrefUtil.setKey("global_real_name", "张三");
        PrefUtil.setKey("global_identity_card", "110105198003151234");
    }

    @After
    public void tearDown() {
        // Cleared so the release folder does not reach tests that run later in the same JVM.
        System.clearProperty(GameServer.RELEASES_PROPERTY);
    }

    @Test
    public void petBookUnlocksAPetOnlyForItsPriceInCoins() {
        MainActivity main = home(true);
        main.findViewById(R.id.pets_entry).performClick();
        Dialog book = ShadowDialog.getLatestDialog();
        assertTrue(book instanceof PetlllustrationDialog);
        // The price shown before buying is 20 coins.
        assertEquals("20 元宝购买", ((TextView) book.findViewById(R.id.gain_pet)).getText().toString());

        book.findViewById(R.id.gain_pet_icon).performClick();
        // A new player has 0 coins, so the first purchase is refused with a toast.
        idleUntil(() -> "您当前元宝数为0，您的元宝不足".equals(ShadowToast.getTextOfLatestToast()));

        // Adds exactly the price, so a successful purchase brings the server's coin count back to
        // 0.
        new Answer<UserCoinModel>() { }.of(callBack -> ApiService.getInstance().addUserCoin(20, callBack));
        book.findViewById(R.id.gain_pet_icon).performClick();
        idleUntil(() -> book.findViewById(R.id.textHasGet).getVisibility() == View.VISIBLE);
        assertEquals("恭喜解锁一只神宠", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> new Answer<UserCoinModel>() { }.of(ApiService.getInstance()::queryUserCoin).cnt == 0);
        // The bought pet's id, 1001, is the first in the owned list.
        assertEquals(1001, new Answer<MyPetModel>() { }.of(ApiService.getInstance()::queryMyPet).p_id_list[0]);

        // The pet list sums the owned pets' skills.
        PetListActivity list = Robolectric.buildActivity(PetListActivity.class).setup().get();
        // With that one pet owned, the list shows +1 and 2 seconds; the test waits because the
        // totals arrive after a query.
        idleUntil(() -> "+1".equals(((TextView) list.findViewById(R.id.tv_power_limit)).getText().toString()));
        assertEquals("2秒", ((TextView) list.findViewById(R.id.tv_power_diff)).getText().toString());
    }

    @Test
    public void newPlayerTakesThePhoneTestThenTheBenefitEntranceOpensTheCentre() {
        MainActivity main = home(false);
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.home_container);
        // The phone-test dialog is added with an empty tag, and the test finds it by that tag.
        idleUntil(() -> home.getChildFragmentManager().findFragmentByTag("") != null);
        DialogFragment test = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("");
        EditText phone = test.getView().findViewById(R.id.edit_phone);
        // A ten-digit number is refused; the eleven-digit one below is accepted.
        phone.setText("1380013800");
        test.getView().findViewById(R.id.btn_open).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13800138000");
        test.getView().findViewById(R.id.btn_open).performClick();
        idleUntil(() -> home.getChildFragmentManager().findFragmentByTag("Detail Dialog") != null);
        DialogFragment detail = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("Detail Dialog");
        detail.getView().findViewById(R.id.open).performClick();
        // The prize the test won, then the way on to the benefit entrance.
        idleUntil(() -> home.getChildFragmentManager().findFragmentByTag("") instanceof NewUserPatchDialog);
        View patch = ((DialogFragment) home.getChildFragmentManager().findFragmentByTag("")).getView();
        assertTrue(((TextView) patch.findViewById(R.id.prize)).getText().toString().contains("碎片*"));
        patch.findViewById(R.id.btn_bg).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BenefitEntranceDialog);

        // The entrance fills its bar, then opens the benefit centre.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        followTo(main, BenefitCenterActivity.class);
        // The flag is set once the flow completes, so a later start counts as returning.
        assertTrue(PrefUtil.getKeyBoolean("first_show_new_user", false));
    }

    @Test
    public void treasureBoxVideoGivesABenefitPrize() {
        MainActivity main = home(true);
        main.findViewById(R.id.iv_cloud_box).performClick();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.home_container);
        settle();
        DialogFragment box = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("BoxVideoDialog");
        box.getView().findViewById(R.id.iv_box_video_get).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GetBenefitPrizeDialog && ShadowDialog.getLatestDialog().isShowing());
        // The box dialog is removed once the prize dialog shows.
        assertFalse(box.isAdded());

        // The next box video closes its own box too.
        main.findViewById(R.id.iv_cloud_box).performClick();
        settle();
        DialogFragment next = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("BoxVideoDialog");
        next.getView().findViewById(R.id.iv_box_video_get).performClick();
        idleUntil(() -> !next.isAdded());
    }

    @Test
    public void homeShowsTheIconAdAndTheHundredEntryAndOffersANewerRelease() throws Exception {
        // A release file is written into the temporary folder, and the property passes that folder
        // to GameServer before the home starts.
        Files.write(new File(releases.getRoot(), "idiomhero-2.apk").toPath(), new byte[1024]);
        System.setProperty(GameServer.RELEASES_PROPERTY, releases.getRoot().getPath());
        MainActivity main = home(true);
        // The ad container becomes visible only after the ad loads, so the test waits.
        idleUntil(() -> main.findViewById(R.id.ad_view_container).getVisibility() == View.VISIBLE);

        // The upgrade check runs a second after the home shows.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("ForceUpdateDialog") != null);

        View hundred = main.findViewById(R.id.hundred_entry);
        assertEquals(View.VISIBLE, hundred.getVisibility());
        hundred.performClick();
        // The hundred entry starts HundredLotteryActivity directly.
        assertEquals(HundredLotteryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchSoundsOpenThePoliciesTheMailAndTheClearDataTips() throws Exception {
        MainActivity main = home(true);
        main.findViewById(R.id.iv_setting).performClick();
        settle();
        // Each click toggles one setting: music and sound go off, then music comes back on. The
        // getters' defaults are the opposite of the expected value, so an unwritten key fails.
        main.findViewById(R.id.open_music).performClick();
        main.findViewById(R.id.open_sound).performClick();
        assertFalse(PrefUtil.getKeyBoolean("PLAY_BGM", true));
        assertFalse(PrefUtil.getKeyBoolean("PLAY_SHORT", true));
        main.findViewById(R.id.open_music).performClick();
        assertTrue(PrefUtil.getKeyBoolean("PLAY_BGM", false));

        main.findViewById(R.id.open_user).performClick();
        WebViewActivity page = followTo(WebViewActivity.class);
        assertEquals(IdiomConstants.USER_POLICY_URL, page.getIntent().getStringExtra(Constants.LoadApkParams.KEY_URL));
        main.findViewById(R.id.open_privacy).performClick();
        assertEquals(IdiomConstants.PRIVACY_URL, followTo(WebViewActivity.class).getIntent().getStringExtra(Constants.LoadApkParams.KEY_URL));

        // A phone with a mail app: feedback opens its composer.
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mailApp, send);
        main.findViewById(R.id.feedback).performClick();
        // The started intent is checked for SEND with a subject that contains the feedback label.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("反馈邮件"));

        main.findViewById(R.id.logout).performClick();
        // Logout opens the clear-data tips, and its back button finishes that screen.
        ClearDataTipsActivity tips = followTo(main, ClearDataTipsActivity.class);
        tips.findViewById(R.id.btn_back).performClick();
        assertTrue(tips.isFinishing());
    }

    /** The launcher's home for an adult; a returning player has had the new-player check already. */
    private static MainActivity home(boolean returning) {
        // The flag is stored before the activity is built, since the home reads it during startup.
        PrefUtil.setKey("first_show_new_user", returning);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }
}
