package com.daltedex.module_idiomhero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.crosswords.activity.MainActivity;
import com.daltedex.module_idiomhero.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's switches as IdiomHeroEntry hands them on: a host that turns the benefit centre off.
 */
@RunWith(RobolectricTestRunner.class)
public class HostSwitchesTest {

    @Test
    public void hostWithoutTheBenefitCentreHidesItsEntryAndGoesHomeInstead() {
        AppTestSupport.startServer();
        IdiomHeroEntry.init(new IdiomHeroApplication.HostCallback(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean canShow(String exp) {
                return !"benefit_center".equals(exp);
            }
        });
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.benefit_entry).getVisibility());
        assertEquals(0, ((android.view.ViewGroup) home.findViewById(R.id.prize_container)).getChildCount());

        // Leaving a screen for "home" opens the home page, not the benefit centre.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home itself started
        }
        IntentUtils.goToHome(home);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("matrix://www.idiomhero.com/page/home", next.getDataString());
    }
}
