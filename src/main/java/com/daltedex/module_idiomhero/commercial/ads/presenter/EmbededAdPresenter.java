/*
 * Shows embedded ads inside a caller's container for one ad unit and reports fetch, click and
 * failure to an IAdListener. showEmbededAd goes straight to showing when the base class has
 * prefetched; otherwise it requests material first. It then hands the unit to the ad manager,
 * which fetches and renders the ad, and the fetched material is stored in mMaterial. The public
 * showEmbeded overload instead renders a material the caller already holds, such as one from
 * fetchMaterail, and replaces the earlier one. Each entry point first checks that ads are enabled
 * and reports onAdDisable when they are not.
 */
package com.daltedex.module_idiomhero.commercial.ads.presenter;

import android.util.Log;
import android.view.ViewGroup;

import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.BBaseMaterialViewCompat;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.business.utils.Utils;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.module_idiomhero.commercial.ads.listener.IAdListener;
import com.daltedex.module_idiomhero.commercial.ads.model.UnifySize;
import com.daltedex.module_idiomhero.commercial.ads.view.AdContainer;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;

import java.util.HashMap;

public class EmbededAdPresenter extends AbsAdPresenter {
    private static final String TAG = "EmbededAdPresenter";

    private ICustomMaterialView mCustomMaterialView;
    private BBaseMaterialViewCompat mMaterailViewCompat;
    private UnifySize mUnifySize;

    public EmbededAdPresenter(int tu) {
        mTu = tu;
    }

    /**
     * A height of 0 means width only: a size of 320 by 0 calls the width-only overload with 320,
     * while 320 by 250 passes both values.
     */
    public void setupUnifiedData(int tuMain, UnifySize unifySize) {
        if (unifySize.height == 0) {
            bbase.carrack().setTemplateSize(tuMain, unifySize.width);
        } else {
            bbase.carrack().setTemplateSize(tuMain, unifySize.width, unifySize.height);
        }
    }

    /**
     * 请求内嵌广告
     */
    public void showEmbededAd(AdContainer adContainer, ICustomMaterialView adCustomMaterialView, IAdListener listener) {
        Log.i(TAG, "call fetch ad: " + mTu);
        if (!AdUtils.isAdOpen()) {
            if (listener != null) {
                listener.onAdDisable();
            }
            return;
        }
        // Prefetched material is shown at once. Otherwise a request with an empty extra map, so no
        // pf log, must finish first, and a refused request is reported as a fetch failure.
        if (mPrefetchAd) {
            showEmbeded(mTu, adContainer, adCustomMaterialView, listener);
        } else {
            if (bbase.carrack().allowRequestMaterial()) {
                HashMap<String, Object> map = new HashMap<>();
                bbase.carrack().requestMaterialBySourceName(mTu, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        showEmbeded(mTu, adContainer, adCustomMaterialView, listener);
                    }

                    @Override
                    public void onFailed() {
                        if (listener != null) {
                            listener.onFetchAdFailed();
                        }
                    }
                }, map);
            } else {
                if (listener != null) {
                    listener.onFetchAdFailed();
                }
            }
        }
    }

    public void showEmbeded(IEmbeddedMaterial iEmbededMaterial, BBaseMaterialViewCompat materailViewCompat, ICustomMaterialView customMaterialView, IAdListener listener) {
        if (!AdUtils.isAdOpen()) {
            if (listener != null) {
                listener.onAdDisable();
            }
            return;
        }
        IMaterial material = mMaterial;
        // The old material is destroyed only when a different one arrives, so passing the same
        // object again keeps it alive.
        if (mMaterial != null && mMaterial != iEmbededMaterial) {
            material = mMaterial;
            material.destroy();
        }
        // Stored before the null check, so a null argument drops the held reference once the
        // previous material is destroyed.
        mMaterial = iEmbededMaterial;
        // The user token is hashed with the current time and sent with the shown record below.
        String token = Utils.getStringMD5(bbase.getToken() + "showEmbeddedUseCustom" + System.currentTimeMillis());
        if (iEmbededMaterial == null) {
            if (listener != null) {
                listener.onFetchAdFailed();
            }
            return;
        }
        try {
            // A view can have only one parent, so the root view is detached from any earlier
            // container before it is shown again. An IllegalStateException from showing is
            // reported as a fetch failure.
            if (customMaterialView.getRootView().getParent() != null)
                ((ViewGroup) customMaterialView.getRootView().getParent()).removeView(customMaterialView.getRootView());
            bbase.carrack().showEmbeddedUseBBase(iEmbededMaterial, materailViewCompat, customMaterialView, new OnMaterialClickListener() {
                @Override
                public void onMaterialClick() {
                    bbase.usage().recordADClick(iEmbededMaterial.getMediationSpace(), null, null);
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
            });
            // The shown record is made right after the show call and before the listener hears of
            // success.
            bbase.usage().recordADShown(iEmbededMaterial.getMediationSpace(), token, null);
            if (listener != null) {
                listener.onFetchAdSuccess(iEmbededMaterial);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFetchAdFailed();
            }
        }
    }

    private void showEmbeded(final int tu, AdContainer adContainer, ICustomMaterialView adCustomMaterialView, final IAdListener listener) {
        if (!AdUtils.isAdOpen()) {
            Log.i(TAG, "ad closed");
            if (listener != null) {
                listener.onAdDisable();
            }
            return;
        }

        IMaterial material = mMaterial;

        bbase.carrack().showEmbeddedUseBBase(tu, adContainer, adCustomMaterialView, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                Log.i(TAG, "on ad material click : " + tu);
                bbase.usage().recordADClick(tu, null, null);
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        }, new CarrackManager.OnEmbeddedMaterialFetchCallback() {
            @Override
            public void onFailed() {
                Log.i(TAG, "fetch ad failed : " + tu);
                if (listener != null) {
                    listener.onFetchAdFailed();
                }
            }

            @Override
            public void onSuccess(IEmbeddedMaterial embeddedMaterial) {
                Log.i(TAG, "fetch ad success : " + tu);
                // Kept so that destroyAd can release it when the presenter is destroyed.
                mMaterial = embeddedMaterial;
                if (listener != null) {
                    listener.onFetchAdSuccess(embeddedMaterial);
                }
            }
        });
    }

    /**
     * Returns the newly fetched material when there is one; otherwise it returns the material held
     * before, which may be null.
     */
    public IEmbeddedMaterial fetchMaterail(int tu) {
        IEmbeddedMaterial material = bbase.carrack().fetchEmbeddedMaterial(tu);
        if (material != null) {
            mMaterial = material;
        }
        return (IEmbeddedMaterial) mMaterial;
    }

    @Override
    public void onDestroy() {
        destroyAd(mTu);
    }
}
