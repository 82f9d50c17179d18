/*
 * Starts the game module's screens with explicit intents and the extras each screen reads. The
 * play entry point resolves level 0 to the player's next level, starts the play screen, then
 * records a play count. `goToHome` chooses between the benefit center and a home deep link limited
 * to this app's package. The other helpers each start one activity.
 */
package com.daltedex.module_idiomhero.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.daltedex.module_idiomhero.benefit.BenefitCenterActivity;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.crosswords.GamePlayManager;
import com.daltedex.module_idiomhero.crosswords.activity.GameDoneActivity;
import com.daltedex.module_idiomhero.crosswords.activity.GamePlayActivity;
import com.daltedex.module_idiomhero.crosswords.activity.GuessDoneActivity;
import com.daltedex.module_idiomhero.crosswords.activity.GuessIdiomActivity;
import com.daltedex.module_idiomhero.crosswords.activity.LevelListActivity;
import com.daltedex.module_idiomhero.crosswords.activity.LotteryActivity;
import com.daltedex.module_idiomhero.crosswords.data.PassLimit;
import com.daltedex.module_idiomhero.manager.PlayCountAssist;
import com.daltedex.module_idiomhero.manager.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class IntentUtils {
    public static final String INTENT_ACTION_VIEW = "android.intent.action.VIEW";

    /**
     * shouldShowFullScreenAd always returns false, so this always opens the level directly and
     * records a play. Level 0 opens the player's next level. view is not read.
     */
    public static void goToPlay(final Context context, final int level, View view) {
        if (!shouldShowFullScreenAd(context)) {
            gotoPlayWithNoAd(context, level == 0 ? GamePlayManager.getNextLevel() : level);
            PlayCountAssist.getInstance().recordPlayCount();
        }
    }

    private static boolean shouldShowFullScreenAd(Context context) {
        return false;
    }

    public static void goToDone(Context context, int level, List<String> words,
                                PassLimit passLimit) {
        Intent intent = new Intent(context, GameDoneActivity.class);
        intent.putExtra("done_level", level);
        // The cast requires that `words` is actually an `ArrayList`; any other `List` throws
        // `ClassCastException` here.
        intent.putStringArrayListExtra("idiom_list", (ArrayList<String>) words);
        intent.putExtra("extra_pass_limit", passLimit);
        context.startActivity(intent);
    }


    public static void goToHome(Context context) {
        // Passes `closeThis` as true, so this goes to either the benefit center or the home deep
        // link.
        goToHome(context, true, false);
    }

    /**
     * Always plays the click sound first. The benefit center opens when it is allowed and this is
     * not a full-screen-ad return. Otherwise the home link opens only if `isFullScreenAd` or
     * `closeThis` is set; with both false, nothing is started.
     */
    public static void goToHome(Context context, boolean closeThis, boolean isFullScreenAd) {
        SoundManager.getSoundManager().playClickEnter();
        if (IdiomHeroEntry.canShowBenefit() && !isFullScreenAd) {
            BenefitCenterActivity.start(context);
        } else {
            if (isFullScreenAd || closeThis) {
                Intent it = new Intent(INTENT_ACTION_VIEW);
                Uri uri = Uri.parse("matrix://www.idiomhero.com/page/home");
                it.setData(uri);
                // Limiting the package means only this app can receive the custom-scheme link.
                it.setPackage(context.getApplicationContext().getPackageName());
                context.startActivity(it);
            }
        }
    }

    public static void gotoLevelList(Context context) {
        context.startActivity(new Intent(context, LevelListActivity.class));
    }

    public static void gotoLotteryActivity(Context context) {
        context.startActivity(new Intent(context, LotteryActivity.class));
    }

    public static void gotoGuessDoneActivity(Context context, int levelGuessDone) {
        Intent intent = new Intent(context, GuessDoneActivity.class);
        intent.putExtra("guess_done_level", levelGuessDone);
        context.startActivity(intent);
    }

    public static void gotoGuessIdiom(Context context, String levelGuessId) {
        Log.i("zwm", "initView");
        Intent intent = new Intent(context, GuessIdiomActivity.class);
        // The level extra is fixed at 1. The chosen puzzle is identified by `levelGuessId` under
        // "GUESS_TODAY_DATE".
        intent.putExtra("EXTRA_LEVEL", 1);
        intent.putExtra("GUESS_TODAY_DATE", levelGuessId);
        context.startActivity(intent);
    }

    public static void gotoPlayWithNoAd(Context context, int level) {
        Intent intent = new Intent(context, GamePlayActivity.class);
        intent.putExtra("EXTRA_LEVEL", level);
        // `FLAG_ACTIVITY_NEW_TASK` lets this start from a non-Activity context, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
