/*
 * Base for full-screen, transparent dialogs that offer a rewarded video ad, with the ad slot given
 * by subclasses through getTu. Once the activity is created, the window is made title-less, full
 * screen and dimmed. A RewardAdPresenter is then built for that slot, and its fetch-failure and
 * close events are forwarded to the onVideoFailed and onVideoClosed hooks. onDestroy releases the
 * presenter, and show adds the fragment with a commit that tolerates state loss.
 */
package com.daltedex.module_idiomhero.crosswords.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_idiomhero.crosswords.dialog.VideoLoadingDialog;
import com.mobutils.android.mediation.api.IMaterial;

public abstract class AdDialogFragment extends DialogFragment {
    protected Context mContext;
    protected RewardAdPresenter rewardAdPresenter;

    /**
     * Ad slot id, read each time the presenter is set up; the new-user slot also gets a loading
     * dialog.
     */
    protected abstract int getTu();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The feature is requested before super because DialogFragment's onActivityCreated puts
        // the content view into the dialog, and requestFeature fails once content has been added.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        // Without a window, nothing is styled and no presenter is made, so rewardAdPresenter stays
        // null.
        if (window == null) {
            return;
        }
        //设置dialog全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.8f);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only fetch failure and ad close reach subclasses; the other callbacks are ignored here.
        rewardAdPresenter = new RewardAdPresenter(getActivity(), getTu(), new IRewardPopListener() {
            @Override
            public void onFetchAdSuccess(IMaterial material) {}

            @Override
            public void onFetchAdFailed() {
                AdDialogFragment.this.onVideoFailed();
            }

            @Override
            public void onAdShow() {}

            @Override
            public void onAdClick() {}

            @Override
            public void onVideoComplete() {}

            @Override
            public void onReward() {}

            @Override
            public void onAdClose() {
                AdDialogFragment.this.onVideoClosed();
            }

            @Override
            public void onAdDisable() {}
        });
        if (getTu() == AdConstants.AD_NEW_USER_DIALOG_TU) {
            rewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext()));
        }
    }

    protected void onVideoClosed() {
    }

    protected void onVideoFailed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the window was missing, or when the fragment is destroyed before
        // onActivityCreated.
        if (rewardAdPresenter != null) {
            rewardAdPresenter.onDestroy();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allows showing after the host has saved its state, where a plain commit would throw; the
        // add can then be lost on restore.
        ft.commitAllowingStateLoss();
    }
}
