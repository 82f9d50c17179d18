package com.daltedex.module_idiomhero.commercial.ads.listener;

import com.mobutils.android.mediation.api.IMaterial;

/**
 * What an ad presenter reports for one ad: fetched (with the material, or null where a presenter
 * does not hand it on), failed, clicked, or not shown because ads are switched off.
 */
public interface IAdListener {
    void onFetchAdSuccess(IMaterial material);

    void onFetchAdFailed();

    void onAdClick();

    void onAdDisable();
}
