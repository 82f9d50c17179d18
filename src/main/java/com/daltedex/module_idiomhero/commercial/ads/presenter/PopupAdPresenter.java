/*
 * Shows a popup ad for one ad unit and relays click, close and fetch results to an optional
 * IRewardPopListener. startPopupAD either shows material prefetched by the base class or requests
 * it behind a modal loading dialog and then shows it. Each show destroys the material from the
 * previous show and keeps the new one in mMaterial for destroyAd. onDestroy releases the ad and
 * drops the listener, dialog and context, so callbacks that come later reach no listener.
 */
package com.daltedex.module_idiomhero.commercial.ads.presenter;

import android.content.Context;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.module_idiomhero.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_idiomhero.crosswords.dialog.AdLoadingDialog;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

import java.util.HashMap;

public class PopupAdPresenter extends AbsAdPresenter {
    private static final String TAG = "PopupAdPresenter";

    private Context mContext;
    private IRewardPopListener mListener;
    private AdLoadingDialog mLoadingDialog;

    public PopupAdPresenter(Context context, int tu) {
        this(context, tu, null);
    }

    public PopupAdPresenter(Context context, int tu, IRewardPopListener listener) {
        mContext = context;
        mTu = tu;
        mListener = listener;
    }

    /**
     * The dialog is built once and reused. It can be closed neither by touch nor by the back key,
     * only by dismissLoading.
     */
    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new AdLoadingDialog(mContext);
            mLoadingDialog.setDialogTouchUnCancelable();
            // 不可通过返回键取消
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public void startPopupAD() {
        showPopupAd(mTu, null);
    }

    private void showPopupAd(int tu, HashMap<String, Object> map) {
        // A unit id of 0 returns without any listener call.
        if (tu == 0) {
            return;
        }

        if (!AdUtils.isAdOpen()) {
            if (mListener != null) {
                mListener.onAdDisable();
            }
            return;
        }


        // The prefetched path is taken only when the prefetched unit is the one asked for, and it
        // shows no loading dialog.
        if (mPrefetchAd && mTu == tu) {
            showPopup(tu);
        } else {
            if (bbase.carrack().allowRequestMaterial()) {
                // The dialog covers only the request; when allowRequestMaterial refuses, failure
                // is reported without showing it.
                showLoading();
                bbase.carrack().requestMaterialBySourceName(tu, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        // The dialog is dismissed once showPopup has been called, whether or not
                        // the ad manager has fetched the popup yet.
                        showPopup(tu);
                        dismissLoading();
                    }

                    @Override
                    public void onFailed() {
                        if (mListener != null) {
                            mListener.onFetchAdFailed();
                        }
                        dismissLoading();
                    }
                }, map);
            } else {
                if (mListener != null) {
                    mListener.onFetchAdFailed();
                }
            }
        }

    }

    private void showPopup(final int tu) {
        if (mMaterial != null) {
            bbase.carrack().destroy(mMaterial);
        }
        bbase.carrack().showMaterialByPopup(tu, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                Log.i(TAG, "onMaterialClick : " + tu);
                // The click is recorded against the unit before the listener is told.
                bbase.usage().recordADClick(tu, null, null);
                if (mListener != null) {
                    mListener.onAdClick();
                }
            }
        }, new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                Log.i(TAG, "onMaterialClose : " + tu);
                bbase.usage().recordADClose(tu, null, null);
                if (mListener != null) {
                    mListener.onAdClose();
                }
            }
        }, new CarrackManager.OnPopupMaterialFetchCallback() {
            @Override
            public void onSuccess(IPopupMaterial material) {
                Log.i(TAG, "onSuccess : " + tu);
                //保存material
                mMaterial = material;
                if (mListener != null) {
                    // The listener gets null here, not the material.
                    mListener.onFetchAdSuccess(null);
                }
            }

            @Override
            public void onFailed() {
                Log.i(TAG, "onFailed : " + tu);
                if (mListener != null) {
                    mListener.onFetchAdFailed();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        destroyAd(mTu);
        // Cleared right after the ad is released, so later callbacks skip the listener; the dialog
        // and context are then let go.
        mListener = null;
        dismissLoading();
        mLoadingDialog = null;
        mContext = null;
    }
}
