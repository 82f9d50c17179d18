/*
 * Shows the pre-level target dialog with the level number, the star target and three target lines
 * from a PassLimit, plus a start button. Everything is built in the constructor: init inflates and
 * binds the views, then an embedded ad is requested or its container hidden, then a show event is
 * recorded. onCreate only sizes the window. The start button plays a sound and dismisses the
 * dialog. The dismiss override releases the loaded ad material and the ad presenter.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.daltedex.module_idiomhero.crosswords.data.PassLimit;
import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;
import com.daltedex.module_idiomhero.crosswords.view.GradientTextView;
import com.daltedex.module_idiomhero.crosswords.view.StrokeGradientColorFontTextView;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.DensityUtil;
import com.daltedex.module_idiomhero.utils.GlideRoundTransform;
import com.daltedex.permission.utils.ScreenSizeUtil;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

/**
 * 方块成语打开游戏前的目标弹框
 */
public class TargetDialog extends Dialog {

    /**
     * Taken from getContext() after the super call, so it is the themed context of the dialog
     * style.
     */
    private Context mContext;

    private TextView mLevelTv;
    private LinearLayout mDialogLayout;
    private StrokeGradientColorFontTextView mStarNumber;
    private GradientTextView mFirstTarget;
    private GradientTextView mSecondTarget;
    private GradientTextView mThirdTarget;
    private ImageView mStartBtn;
    private GradientTextView mUpgrade;

    private PassLimit mPassLimit;

    //当前第几关
    private int mLevel;

    //是否高亮显示开始按钮
    private boolean mHighlight;

    /**
     * Chooses between the two start-button drawable sets and is sent with the start-click stat.
     */
    boolean mStartShow;

    private AdCustomMaterialView adCustomMaterialView;
    private EmbededAdPresenter embededAdPresenter;
    private AdContainer mAdContainer;

    /**
     * The ad currently shown; kept so it can be destroyed when a new one arrives or the dialog is
     * dismissed.
     */
    private IEmbeddedMaterial mMaterial;

    public TargetDialog(Context context, PassLimit passLimit,
                        boolean startShow, boolean highlight, int level) {
        super(context, R.style.dialog_scale);
        mContext = getContext();
        mPassLimit = passLimit;
        mHighlight = highlight;
        mStartShow = startShow;
        mLevel = level;

        // Must run before the ad branch, because it assigns mAdContainer, which both branches use.
        init();

        if (IdiomHeroEntry.shouldShowAd()) {
            //信息流
            initSteamAd();
        } else {
            mAdContainer.setVisibility(View.GONE);
        }
        StatRecorder.record(StatConstants.MATRIX_PATH, "key_dialog_target_show", "1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on first show, after the constructor has set the content; it makes the window full
        // width and as tall as its content, centred.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    private void init() {

        // Inflated with no parent, so the dialog's content view supplies the layout parent.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_guanqia_target, null);
        this.setContentView(view);
        // Neither outside touches nor the back key close this dialog; in this code only the start
        // button dismisses it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        //findViewById
        mAdContainer = view.findViewById(R.id.ad_view_container);
        mStarNumber = view.findViewById(R.id.star_number_text);
        mFirstTarget = view.findViewById(R.id.target_1);
        mSecondTarget = view.findViewById(R.id.target_2);
        mThirdTarget = view.findViewById(R.id.target_3);
        mStartBtn = view.findViewById(R.id.guanqia_start);
        mLevelTv = view.findViewById(R.id.level_tv);
        mUpgrade = view.findViewById(R.id.upgrade_tv);
        mDialogLayout = view.findViewById(R.id.dialog_ll);

        // The label is built from mLevel, so a level of 5 reads 第5关.
        mLevelTv.setText("第" + mLevel + "关");

        // With a null PassLimit the star count and target texts keep their layout defaults; target
        // lines are read at indices 0, 1 and 2.
        if (mPassLimit != null) {
            mStarNumber.setText("x " + mPassLimit.starLimit);
            mFirstTarget.setText(mPassLimit.getLimitString(0));
            mSecondTarget.setText(mPassLimit.getLimitString(1));
            mThirdTarget.setText(mPassLimit.getLimitString(2));
        }
        // The upgrade label is always hidden here, and the dialog block is given a fixed 27dp top
        // margin converted to pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDialogLayout.getLayoutParams();
            mUpgrade.setVisibility(View.GONE);
            params.topMargin = DensityUtil.dp2px(27);
            mDialogLayout.setLayoutParams(params);


        // mStartShow picks the drawable set, and mHighlight only matters when mStartShow is true.
        if (mStartShow) {
            mStartBtn.setImageDrawable(mHighlight ?
                    mContext.getResources().getDrawable(R.drawable.idiom_guanqia_start_highlight) :
                    mContext.getResources().getDrawable(R.drawable.idiom_guanqia_start_normal));
        } else {
            mStartBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.idiom_guanqia_start_normal_2));
        }

        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计
                StatRecorder.record(StatConstants.MATRIX_PATH, "key_click_dialog_target_start_game", mStartShow);
                SoundManager.getSoundManager().playClickEnter();
                // The isShowing guard avoids a second dismiss, which would also run the ad cleanup
                // again.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    private void initSteamAd() {
        // Both ad objects are created lazily and reused if this method runs again.
        if (adCustomMaterialView == null) {
            adCustomMaterialView = new AdCustomMaterialView(R.layout.ad_bbase_holder_target_dialog);
        }
        if (embededAdPresenter == null) {
            embededAdPresenter = new EmbededAdPresenter(AdConstants.AD_TARGET_DIALOG_TU);
            // Ad width is the screen width minus 25dp on each side; on a 1080px screen at density
            // 3 that is 1080 − 150 = 930px.
            int steamAdWidth = ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.dp2px(25 * 2);
            bbase.carrack().setTemplateSize(AdConstants.AD_TARGET_DIALOG_TU, steamAdWidth);
        }

        requestStreamAd();
    }

    private void requestStreamAd() {
        embededAdPresenter.showEmbededAd(mAdContainer, adCustomMaterialView, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial material) {

                // Any earlier material is destroyed before the new one is checked, even if the new
                // one turns out to be unusable.
                if (mMaterial != null) {
                    mMaterial.destroy();
                    mMaterial = null;
                }

                // A non-embedded material or a missing context leaves the container as it was.
                if (!(material instanceof IEmbeddedMaterial) || getContext() == null) {
                    return;
                }

                mAdContainer.setVisibility(View.VISIBLE);
                mMaterial = (IEmbeddedMaterial) material;
                ImageView adImage = mAdContainer.findViewById(R.id.ad_image);
                // For media type 0 the banner URL is loaded into the ad image with a
                // rounded-corner transform of 4 and high priority. For any other type the image is
                // hidden and the banner frame shown.
                if (mMaterial.getMediaType() == 0) {
                    if (adImage != null) {
                        Glide.with(getContext())
                                .load(mMaterial.getBannerUrl())
                                .transform(new GlideRoundTransform(getContext(), 4))
                                .priority(Priority.HIGH)
                                .into(adImage);
                    }
                } else {
                    if (adImage != null) {
                        adImage.setVisibility(View.GONE);
                    }
                    FrameLayout bannerLayout = mAdContainer.findViewById(R.id.banner);
                    if (bannerLayout != null) {
                        bannerLayout.setVisibility(View.VISIBLE);
                    }
                }

                // The flashing drawable is loaded into the ad_lottie view, if the ad layout has
                // one, with no transformation applied.
                ImageView lottieImage = mAdContainer.findViewById(R.id.ad_lottie);
                if (lottieImage != null) {
                    Glide.with(getContext())
                            .load(R.drawable.guanggaoshanshuo)
                            .dontTransform()
                            .into(lottieImage);
                }
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onFetchAdFailed() {
                // A failed fetch hides the container so the dialog shows no empty ad space.
                mAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdDisable() {

            }
        });
    }

    @Override
    public void dismiss() {
        // The window is dismissed before the ad is released; the presenter is destroyed but not
        // nulled.
        super.dismiss();
        if (mMaterial != null) {
            mMaterial.destroy();
            mMaterial = null;
        }

        if (embededAdPresenter != null) {
            embededAdPresenter.onDestroy();
        }
    }
}
