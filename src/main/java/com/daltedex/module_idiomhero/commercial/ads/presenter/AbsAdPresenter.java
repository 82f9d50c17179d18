/*
 * Base for ad presenters that hold one ad unit id and the last material, and that work through the
 * shared ad manager from bbase.carrack(). prefetchTu asks whether loading may proceed and then
 * requests material for the unit. When that request finishes it sets mPrefetchAd, so a subclass's
 * later show call can skip its own request. A pf log set with setPfLog is read only when the check
 * succeeds, so it must be set before then to go with the request.
 */
package com.daltedex.module_idiomhero.commercial.ads.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.business.utils.Utils;
import com.daltedex.module_idiomhero.commercial.ads.listener.IFetchAdListener;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

import java.util.HashMap;

public abstract class AbsAdPresenter {

    IMaterial mMaterial;
    int mTu;
    String mPfLog;
    //是否预请求广告，防止重复请求
    boolean mPrefetchAd;

    public AbsAdPresenter() {
    }


    /**
     * 预加载广告
     */
    public void prefetchTu(final int tu, final IFetchAdListener listener) {
        this.mTu = tu;
        // Cleared before the check, so a failed or still pending request leaves the presenter not
        // prefetched; only onFinished below sets it back.
        mPrefetchAd = false;
        bbase.carrack().checkCanLoad(new CarrackManager.OnCheckCanLoadCallBack() {
            @Override
            public void OnSuccess() {
                if (bbase.carrack().allowRequestMaterial()) {
                    HashMap<String, Object> map = null;
                    // A null or empty pf log sends a null extra map; otherwise the value goes
                    // under the key "pf_log".
                    if (TextUtils.isEmpty(mPfLog)) {
                        map = null;
                        Log.i("pf_log_info_1", "pf=null");
                    } else {
                        map = new HashMap<>();
                        map.put("pf_log", mPfLog);
                        Log.i("pf_log_info_1", mPfLog);
                    }
                    bbase.carrack().requestMaterialBySourceName(mTu, new LoadMaterialCallBack() {
                        @Override
                        public void onFinished() {
                            mPrefetchAd = true;
                            if (listener != null) {
                                listener.onFetchAdSuccess(null);
                            }
                        }

                        @Override
                        public void onFailed() {
                            if (listener != null) {
                                listener.onFetchAdFailed();
                            }
                        }
                    }, map);
                }
            }

            // Neither OnError nor OnTokenFail calls the listener, and neither does a refused
            // allowRequestMaterial check above.
            @Override
            public void OnError() {

            }

            @Override
            public void OnTokenFail() {

            }
        });

    }

    public void setPfLog(String pfLog) {
        mPfLog = pfLog;
    }

    /**
     * 触发广告
     */
    public void triggerAd(int tu) {

    }

    /**
     * Destroys the held material, if any, before the manager finishes the unit.
     */
    public void destroyAd(int tu) {
        if (mMaterial != null) {
            bbase.carrack().destroy(mMaterial);
        }
        bbase.carrack().finish(tu);
    }


    public void enableFunctionConfig(int tu) {
        bbase.carrack().setNeedFunctionConfig(tu, true);
    }

    /**
     * 记录广告关闭
     */
    public void recordAdClose(int tu) {
        // The user token is hashed with the current time in milliseconds, so each close record
        // gets a distinct token.
        String token = Utils.getStringMD5(bbase.getToken() + "closeAdUseCustom" + System.currentTimeMillis());
        bbase.usage().recordADClose(tu, token, null);
    }


    public abstract void onDestroy();
}
