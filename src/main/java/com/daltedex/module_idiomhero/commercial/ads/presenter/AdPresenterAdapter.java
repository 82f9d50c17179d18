/*
 * Empty bodies for the IRewardPopListener callbacks, so a caller can extend this class and
 * override only the events it handles.
 */
package com.daltedex.module_idiomhero.commercial.ads.presenter;

import com.daltedex.module_idiomhero.commercial.ads.listener.IRewardPopListener;
import com.mobutils.android.mediation.api.IMaterial;

public class AdPresenterAdapter implements IRewardPopListener{
    @Override
    public void onReward() {

    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onAdClick() {

    }

    /**
     * The popup and reward presenters here pass null rather than the material.
     */
    @Override
    public void onFetchAdSuccess(IMaterial material) {

    }

    @Override
    public void onFetchAdFailed() {

    }

    @Override
    public void onAdDisable() {

    }

    @Override
    public void onVideoComplete() {

    }
}
