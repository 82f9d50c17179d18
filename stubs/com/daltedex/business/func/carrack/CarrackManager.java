/* Stand-in for the ad mediation manager (not rebuilt): every request succeeds with a plain material. */
package com.daltedex.business.func.carrack;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterialListener;
import com.mobutils.android.mediation.api.IIncentiveVideoListener;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;
import com.mobutils.android.mediation.api.OnMaterialShownListener;

import java.util.Map;

/**
 * Embedded materials fill the given view with a plain title at once. A reward video reports
 * shown, video complete, rewarded and closed, and a popup reports closed, on the main thread after
 * the show call returns, as if the ad had been watched.
 */
public class CarrackManager {
    public static final String PLAIN_TITLE = "广告";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void checkCanLoad(OnCheckCanLoadCallBack callBack) {
        callBack.OnSuccess();
    }

    public boolean allowRequestMaterial() {
        return true;
    }

    public void requestMaterialBySourceName(int tu, LoadMaterialCallBack callBack, Map<String, Object> extras) {
        callBack.onFinished();
    }

    public void destroy(IMaterial material) {
        material.destroy();
    }

    public void finish(int tu) {
        // Nothing is cached per tu.
    }

    public void setNeedFunctionConfig(int tu, boolean need) {
        // The plain material has no function config.
    }

    public void setTemplateSize(int tu, int width) {
        // The plain material takes the size of the view it is put in.
    }

    public void setTemplateSize(int tu, int width, int height) {
        // The plain material takes the size of the view it is put in.
    }

    public IEmbeddedMaterial fetchEmbeddedMaterial(int tu) {
        return new PlainMaterial(tu);
    }

    public void showEmbeddedUseBBase(IEmbeddedMaterial material, BBaseMaterialViewCompat viewCompat,
                                     ICustomMaterialView customView, OnMaterialClickListener clickListener) {
        fill(customView, clickListener);
    }

    public void showEmbeddedUseBBase(int tu, ViewGroup container, ICustomMaterialView customView,
                                     OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback callback) {
        View root = fill(customView, clickListener);
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        container.removeAllViews();
        container.addView(root);
        callback.onSuccess(new PlainMaterial(tu));
    }

    public void showIncentive(int tu, final IIncentiveMaterialListener rewardListener, OnMaterialClickListener clickListener,
                              final OnMaterialCloseListener closeListener, OnIncentiveMaterialFetchCallback callback,
                              final OnMaterialShownListener shownListener, final IIncentiveVideoListener videoListener) {
        callback.onSuccess(new PlainMaterial(tu));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                shownListener.onMaterialShown();
                videoListener.onVideoComplete();
                rewardListener.onRewarded(1f, "reward");
                closeListener.onMaterialClose();
                rewardListener.onDismissed();
            }
        });
    }

    public void showMaterialByPopup(int tu, OnMaterialClickListener clickListener, final OnMaterialCloseListener closeListener,
                                    OnPopupMaterialFetchCallback callback) {
        callback.onSuccess(new PlainMaterial(tu));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                closeListener.onMaterialClose();
            }
        });
    }

    private static View fill(ICustomMaterialView customView, final OnMaterialClickListener clickListener) {
        View title = customView.getTitleView();
        if (title instanceof TextView) {
            ((TextView) title).setText(PLAIN_TITLE);
        }
        View root = customView.getRootView();
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onMaterialClick();
            }
        });
        return root;
    }

    public interface OnCheckCanLoadCallBack {
        void OnSuccess();

        void OnError();

        void OnTokenFail();
    }

    public interface OnEmbeddedMaterialFetchCallback {
        void onSuccess(IEmbeddedMaterial material);

        void onFailed();
    }

    public interface OnIncentiveMaterialFetchCallback {
        void onSuccess(IIncentiveMaterial material);

        void onFailed();
    }

    public interface OnPopupMaterialFetchCallback {
        void onSuccess(IPopupMaterial material);

        void onFailed();
    }

    /** A material with no media: no icon or banner URL, and a media type other than image (0). */
    private static class PlainMaterial implements IEmbeddedMaterial, IPopupMaterial, IIncentiveMaterial {
        private final int mTu;

        PlainMaterial(int tu) {
            mTu = tu;
        }

        @Override
        public void destroy() {
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public String getBannerUrl() {
            return null;
        }

        @Override
        public int getMediaType() {
            return 1;
        }

        @Override
        public int getMediationSpace() {
            return mTu;
        }
    }
}
