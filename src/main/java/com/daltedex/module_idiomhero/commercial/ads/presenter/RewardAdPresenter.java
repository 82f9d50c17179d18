/*
 * Shows a rewarded video for an ad unit and relays reward, show, click, close, completion and
 * fetch results to an optional IRewardPopListener. startRewardAD lets RiskControlUtil pick the
 * unit to show from mTu. It then checks that ads are on and the network is up, shows a loading
 * dialog, and either shows a prefetched material or requests one first. The dialog stays up until
 * the ad is shown, is closed or fails. Each show destroys the material from the previous show and
 * keeps the new one for destroyAd.
 */
package com.daltedex.module_idiomhero.commercial.ads.presenter;

import android.content.Context;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.commercial.RiskControlUtil;
import com.daltedex.module_idiomhero.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_idiomhero.crosswords.dialog.AbsLoadingDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.AdLoadingDialog;
import com.daltedex.module_idiomhero.utils.NetworkUtil;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterialListener;
import com.mobutils.android.mediation.api.IIncentiveVideoListener;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;
import com.mobutils.android.mediation.api.OnMaterialShownListener;

import java.util.HashMap;

public class RewardAdPresenter extends AbsAdPresenter {
    private static final String TAG = "RewardAdPresenter";

    private Context mContext;
    private IRewardPopListener mListener;
    private AbsLoadingDialog mLoadingDialog;

    /**
     * Hides the inherited mTu. The prefetch check and onDestroy here read this copy, while
     * prefetchTu in the base class writes the inherited one.
     */
    private int mTu;

    public RewardAdPresenter(Context context, int tu) {
        this(context, tu, null);
    }

    public RewardAdPresenter(Context context, int tu, IRewardPopListener listener) {
        mContext = context;
        mTu = tu;
        mListener = listener;
    }

    /**
     * A dialog set here before the first showLoading is used instead of the default
     * AdLoadingDialog.
     */
    public void setLoadingDialog(AbsLoadingDialog loadingDialog) {
        mLoadingDialog = loadingDialog;
    }

    private void showLoading() {
        // The default dialog is built once, and it can be closed neither by touch nor by the back
        // key.
        if (mLoadingDialog == null) {
            mLoadingDialog = new AdLoadingDialog(mContext);
            mLoadingDialog.setDialogTouchUnCancelable();
            // 不可通过返回键取消
            mLoadingDialog.setCancelable(false);
        }

        mLoadingDialog.showLoading();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoading();
        }
    }

    public void startRewardAD() {
        // The unit passed on may differ from mTu; when it does, the prefetched shortcut below is
        // skipped.
        showRewardAd(RiskControlUtil.checkRewardShowType(mTu), null);
    }

    private void showRewardAd(int tu, HashMap<String, Object> map) {
        Log.i(TAG, String.format("showRewardAd tu: %s", tu));
        // A unit of 0 returns before any listener call or dialog.
        if (tu == 0) {
            return;
        }

        if (!AdUtils.isAdOpen()) {
            if (mListener != null) {
                mListener.onAdDisable();
            }
            return;
        }

        // With no connection a centred toast appears and failure is reported, before any loading
        // dialog.
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.showMessageInCenter(mContext, "网络异常，请稍候重试");
            if (mListener != null) {
                mListener.onFetchAdFailed();
            }
            return;
        }

        // Shown before both paths. It is dismissed on request failure, on a refused request, on
        // fetch failure, when the ad is shown and when it is closed.
        showLoading();
        if (mPrefetchAd && mTu == tu) {
            showReward(tu);
        } else {
            if (bbase.carrack().allowRequestMaterial()) {
                bbase.carrack().requestMaterialBySourceName(tu, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        Log.i(TAG, String.format("request ad onFinished, tu: %s", tu));
                        showReward(tu);
                    }

                    @Override
                    public void onFailed() {
                        Log.i(TAG, String.format("request ad onFailed, tu: %s", tu));
                        if (mListener != null) {
                            mListener.onFetchAdFailed();
                        }
                        dismissLoading();
                    }
                }, map);
            } else {
                Log.i(TAG, String.format("not allow request, tu: %s", tu));
                if (mListener != null) {
                    mListener.onFetchAdFailed();
                }
                dismissLoading();
            }
        }
    }

    private void showReward(final int tu) {
        if (mMaterial != null) {
            bbase.carrack().destroy(mMaterial);
        }
        bbase.carrack().showIncentive(tu, new IIncentiveMaterialListener() {
            @Override
            public void onRewarded(float v, String s) {
                Log.i(TAG, "onRewarded : " + tu);
                if (mListener != null) {
                    mListener.onReward();
                }
            }

            @Override
            public void onDismissed() {
                // Dismissal only logs; the close listener below is what hides the dialog and
                // reports the close.
                Log.i(TAG, "onDismissed : " + tu);
            }
        }, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                Log.i(TAG, "onMaterialClick : " + tu);
                bbase.usage().recordADClick(tu, null, null);
                if (mListener != null) {
                    mListener.onAdClick();
                }
            }
        }, new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                dismissLoading();
                Log.i(TAG, "onMaterialClose : " + tu);
                bbase.usage().recordADClose(tu, null, null);
                if (mListener != null) {
                    mListener.onAdClose();
                }
            }
        }, new CarrackManager.OnIncentiveMaterialFetchCallback() {
            @Override
            public void onSuccess(IIncentiveMaterial iIncentiveMaterial) {
                Log.i(TAG, "onSuccess : " + tu);
                // Fetch success keeps the material but leaves the dialog up until onMaterialShown.
                mMaterial = iIncentiveMaterial;
                if (mListener != null) {
                    mListener.onFetchAdSuccess(null);
                }
            }

            @Override
            public void onFailed() {
                dismissLoading();
                Log.i(TAG, "onFailed : " + tu);
                if (mListener != null) {
                    mListener.onFetchAdFailed();
                }
            }
        }, new OnMaterialShownListener() {
            @Override
            public void onMaterialShown() {
                dismissLoading();
                Log.i(TAG, "onMaterialShown : " + tu);
                if (mListener != null) {
                    mListener.onAdShow();
                }
            }
        }, new IIncentiveVideoListener() {
            @Override
            public void onVideoComplete() {
                Log.i(TAG, "onVideoComplete : " + tu);
                if (mListener != null) {
                    mListener.onVideoComplete();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // Releases the ad first, then clears the listener so later callbacks skip it, and then
        // closes and drops the dialog and context.
        destroyAd(mTu);
        mListener = null;
        dismissLoading();
        mLoadingDialog = null;
        mContext = null;
    }
}
