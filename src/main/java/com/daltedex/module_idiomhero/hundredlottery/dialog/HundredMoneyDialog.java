/*
 * Dialog that shows a cash prize amount, with an optional embedded ad below it. getInstance
 * records a show event and puts the amount in the arguments. init reads it back and uses views
 * found by initView, so initView must run first. The ad path goes from initSteamAd, which checks
 * the ad switch and creates the template and presenter once, to requestStreamAd. Its listener
 * swaps the held ad material, shows the containers and loads the banner. onDestroy releases
 * whatever material is still held.
 */
package com.daltedex.module_idiomhero.hundredlottery.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.listener.IAdListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_idiomhero.commercial.ads.view.AdContainer;
import com.daltedex.module_idiomhero.commercial.ads.view.AdCustomMaterialView;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.crosswords.dialog.CommonDialog;
import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;
import com.daltedex.module_idiomhero.utils.GlideRoundTransform;
import com.daltedex.permission.utils.ScreenSizeUtil;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

public class HundredMoneyDialog extends CommonDialog {

    private TextView mMoneyTxt;
    private ImageView mClose;
    /**
     * The amount shown; it stays 0 when the dialog was created without arguments.
     */
    private float mMoneyNUm;
    private View mAdContainerWrapper;
    private AdContainer mAdContainer;
    /**
     * The one ad material this dialog holds. It is destroyed when a new fetch succeeds and in
     * onDestroy, so it does not outlive the dialog.
     */
    private IEmbeddedMaterial mMaterial;
    private EmbededAdPresenter embededAdPresenter;
    private AdCustomMaterialView adCustomMaterialView;
    private static final String KEY_MONEY_NUM = "money_num";

    /**
     * The show event is recorded when the dialog is created, before it is actually displayed. The
     * amount is kept in the arguments and read later in init().
     */
    public static HundredMoneyDialog getInstance(float moneyNUm) {
        StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_money_dialog_show");
        HundredMoneyDialog dialog = new HundredMoneyDialog();
        Bundle args = new Bundle();
        args.putFloat(KEY_MONEY_NUM, moneyNUm);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayout() {
        return R.layout.hundred_money_dialog_layout;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        mAdContainerWrapper = root.findViewById(R.id.ad_view_container_wrapper);
        mAdContainer = root.findViewById(R.id.ad_view_container);
        mClose = root.findViewById(R.id.close);
        mMoneyTxt = root.findViewById(R.id.money_num);
        mClose.setOnClickListener(this);
    }

    @Override
    protected void init() {
        Bundle args = getArguments();
        if (args != null) {
            mMoneyNUm = args.getFloat(KEY_MONEY_NUM);
        }
        // Float-to-String concatenation prints Java's float text: 100f shows "100.0", 0.3f shows
        // "0.3".
        mMoneyTxt.setText(mMoneyNUm + "");
        initSteamAd();
    }

    @Override
    public void onClick(View v) {
        if (v == mClose) {
            StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_money_dialog_close");
            // dismissAllowingStateLoss does not throw when the host's state has already been
            // saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        // Without this release, a fetched material would outlive the dialog.
        super.onDestroy();
        if (mMaterial != null) {
            mMaterial.destroy();
            mMaterial = null;
        }
    }

    private void initSteamAd() {
        int streamId = AdConstants.AD_HUNDRED_PRIZE_DIALOG;
        // With ads switched off, only the inner container is hidden; the wrapper keeps the
        // visibility set in the layout.
        if (!IdiomHeroEntry.shouldShowAd()) {
            mAdContainer.setVisibility(View.GONE);
            return;
        }
        // The template view and the presenter are created once per dialog instance and reused on
        // later calls.
        if (adCustomMaterialView == null) {
            adCustomMaterialView = new AdCustomMaterialView(R.layout.ad_bbase_holder_lottery_prize_dialog);
        }

        if (embededAdPresenter == null) {
            embededAdPresenter = new EmbededAdPresenter(streamId);
            // width - margin left - margin right
            int templateWidth = ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.dp2px(108);
            bbase.carrack().setTemplateSize(streamId, templateWidth);
        }
        requestStreamAd();
    }

    private void requestStreamAd() {
        embededAdPresenter.showEmbededAd(mAdContainer, adCustomMaterialView, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial iMaterial) {
                // The old material is destroyed first, even when the new one turns out not to be
                // embedded, so at most one material is ever held.
                if (mMaterial != null) {
                    mMaterial.destroy();
                    mMaterial = null;
                }
                // A null context means the dialog is detached. Views and Glide are then left
                // alone, and the new material is not kept.
                if (iMaterial instanceof IEmbeddedMaterial && getContext() != null) {
                    mAdContainerWrapper.setVisibility(View.VISIBLE);
                    mAdContainer.setVisibility(View.VISIBLE);
                    mMaterial = (IEmbeddedMaterial) iMaterial;

                    ImageView imageView;
                    imageView = mAdContainer.findViewById(R.id.ad_image);
                    if (imageView != null) {
                        // The banner loads at high priority with rounded corners (radius argument
                        // 8) into the ad_image view, when the inflated template has one.
                        Glide.with(getContext()).load(mMaterial.getBannerUrl())
                                .transform(new GlideRoundTransform(getContext(), 8))
                                .priority(Priority.HIGH)
                                .into(imageView);
                    }
                }
            }

            @Override
            public void onFetchAdFailed() {
                // On a failed fetch both layers are hidden, so no empty frame is left behind.
                mAdContainer.setVisibility(View.GONE);
                mAdContainerWrapper.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDisable() {

            }
        });
    }
}
