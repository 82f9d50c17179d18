/*
 * Shows a prize result with an image, a text, a close button and, when ads are enabled, an
 * embedded ad inside an AdContainer. Construction inflates the layout and starts the ad request at
 * once; the ad callback fills the ad image with Glide and reveals the container, or hides it on
 * failure. A newly fetched material replaces and destroys the previous one, and dismiss destroys
 * the ad presenter. Back press and outside touches are ignored, so the close button is the only
 * way out.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;
import com.daltedex.module_idiomhero.utils.DensityUtil;
import com.daltedex.module_idiomhero.utils.GlideRoundTransform;
import com.daltedex.permission.utils.ScreenSizeUtil;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

public class LotteryPrizeDialog extends Dialog {

    /**
     * Initialized right after the super constructor returns and before initDialog runs, so it
     * holds the dialog's context, which the flash image load uses.
     */
    private Context mContext = getContext();
    private AdContainer mAdContainer;
    private int mDrawable;
    private String mText;
    private EmbededAdPresenter embededAdPresenter;
    private AdCustomMaterialView adCustomMaterialView;
    private IEmbeddedMaterial mMaterial;
    private View mAdContainerWrapper;

    public LotteryPrizeDialog(@NonNull Context context, int drawable, String text) {
        this(context, 0, drawable, text);
    }

    public LotteryPrizeDialog(@NonNull Context context, int themeResId, int drawable, String text) {
        super(context, R.style.dialog_ad);
        mDrawable = drawable;
        mText = text;
        initDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // A fixed size of 352dp by 500dp, applied in onCreate when the window is first created.
        params.height = DensityUtil.dp2px(500);
        params.width = DensityUtil.dp2px(352);
        getWindow().setAttributes(params);
    }

    private void initDialog(Context context) {
        // The show stat is recorded at construction, whether or not show is called later.
        StatRecorder.record(StatConstants.MATRIX_PATH, "prize_dialog_show", 1);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_lottery_prize, null);
        setContentView(view);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ImageView btnClose = view.findViewById(R.id.btn_act);
        ImageView imgView = view.findViewById(R.id.img);
        TextView tvPrize = view.findViewById(R.id.tv_prize);
        mAdContainerWrapper = view.findViewById(R.id.ad_view_container_wrapper);
        // Looked up through the dialog, which works because setContentView has already run.
        mAdContainer = (AdContainer) findViewById(R.id.ad_view_container);

        tvPrize.setText(mText);
        // mDrawable must be a valid drawable resource id; Resources.getDrawable throws for an
        // unknown id.
        imgView.setImageDrawable(getContext().getResources().getDrawable(mDrawable));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.record(StatConstants.MATRIX_PATH, "prize_dialog_close", 1);
                dismiss();
            }
        });
        initSteamAd();
    }

    private void initSteamAd() {
        // With ads off only the container is hidden and no presenter is created, so dismiss finds
        // nothing to destroy.
        if (!IdiomHeroEntry.shouldShowAd()) {
            mAdContainer.setVisibility(View.GONE);
            return;
        }

        // Both are created lazily so a repeated call reuses them.
        if (adCustomMaterialView == null) {
            adCustomMaterialView = new AdCustomMaterialView(R.layout.ad_bbase_holder_lottery_prize_dialog);
        }

        if (embededAdPresenter == null) {
            embededAdPresenter = new EmbededAdPresenter(AdConstants.AD_LOTTERY_PRIZE_DIALOG_TU);
            // The template width is the screen width less 108dp, e.g. 1080px minus 324px gives
            // 756px.
            int size = ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.dp2px(108);
            bbase.carrack().setTemplateSize(AdConstants.AD_LOTTERY_PRIZE_DIALOG_TU, size);
        }

        requestStreamAd();
    }

    private void requestStreamAd() {
        embededAdPresenter.showEmbededAd(mAdContainer, adCustomMaterialView, new IAdListener() {

            @Override
            public void onFetchAdSuccess(IMaterial material) {
                // The previous material is destroyed first, so a result that is not embedded still
                // leaves no material held.
                if (mMaterial != null) {
                    mMaterial.destroy();
                    mMaterial = null;
                }
                // Only embedded materials are shown; anything else leaves the container's
                // visibility as it was.
                if (material instanceof IEmbeddedMaterial) {
                    if(getContext() != null){
                        mAdContainerWrapper.setVisibility(View.VISIBLE);
                        mAdContainer.setVisibility(View.VISIBLE);
                        mMaterial = (IEmbeddedMaterial) material;
                        //从AdContainer中拿到对应的基础广告的两个View，然后加载对应的图片展示
                        ImageView adImage = mAdContainer.findViewById(R.id.ad_image);
                        if (adImage != null) {
                            Glide.with(getContext())
                                    .load(mMaterial.getBannerUrl())
                                    .transform(new GlideRoundTransform(getContext(), 8))
                                    .priority(Priority.HIGH)
                                    .into(adImage);
                            ImageView flash = mAdContainer.findViewById(R.id.ad_lottie);
                            if (flash != null) {
                                Glide.with(mContext).load(R.drawable.guanggaoshanshuo).dontTransform().into(flash);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFetchAdFailed() {
                // Both the container and its wrapper are hidden here, whereas the ads-off path
                // hides only the container.
                mAdContainer.setVisibility(View.GONE);
                mAdContainerWrapper.setVisibility(View.GONE);
            }

            @Override
            public void onAdDisable() {

            }

            @Override
            public void onAdClick() {

            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Null when ads were off at construction.
        if (embededAdPresenter != null){
            embededAdPresenter.onDestroy();
        }
    }
}
