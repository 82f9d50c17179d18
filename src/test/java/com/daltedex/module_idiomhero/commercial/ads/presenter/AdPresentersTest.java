package com.daltedex.module_idiomhero.commercial.ads.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.listener.IAdListener;
import com.daltedex.module_idiomhero.commercial.ads.view.AdContainer;
import com.daltedex.module_idiomhero.commercial.ads.view.AdCustomMaterialView;
import com.daltedex.module_idiomhero.crosswords.dialog.VideoLoadingDialog;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ad presenters, started the way their callers start them, through the ad layer. */
@RunWith(RobolectricTestRunner.class)
public class AdPresentersTest {
    private Activity activity;

    @Before
    public void setUp() {
        BaseUtil.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void rewardVideoDeliversShowRewardAndCloseToItsListener() {
        final List<String> events = new ArrayList<>();
        RewardAdPresenter presenter = new RewardAdPresenter(activity, AdConstants.AD_ADD_HP_REWARD_TU, new AdPresenterAdapter() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onReward() {
                events.add("reward");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onFetchAdFailed() {
                events.add("failed");
            }
        });
        VideoLoadingDialog loading = new VideoLoadingDialog(activity);
        presenter.setLoadingDialog(loading);

        presenter.startRewardAD();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("show", "reward", "close"), events);
        assertFalse(loading.isShowing());
    }

    @Test
    public void embeddedAdFillsTheContainer() {
        AdContainer container = new AdContainer(activity);
        AdCustomMaterialView materialView = new AdCustomMaterialView(R.layout.ad_bbase_holder_game_done);
        final IMaterial[] fetched = new IMaterial[1];

        new EmbededAdPresenter(AdConstants.AD_ACTIVITY_DONE_TU).showEmbededAd(container, materialView, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial material) {
                fetched[0] = material;
            }

            @Override
            public void onFetchAdFailed() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdDisable() {
            }
        });

        assertEquals(1, container.getChildCount());
        assertSame(materialView.getRootView(), container.getChildAt(0));
        assertFalse(((TextView) container.findViewById(R.id.title)).getText().toString().isEmpty());
        assertTrue(fetched[0] instanceof IEmbeddedMaterial);
    }
}
