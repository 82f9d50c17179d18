/*
 * Dialog that announces a newly won phone-puzzle piece. It shows the piece's large icon and its
 * name, a light image that spins forever behind it, and an optional embedded ad. getInstance
 * records a show event and puts the piece id in the arguments. init reads it back, sets the name
 * and icon, then starts the ad request and the spin. init uses views found by initView, so
 * initView must run first. The ad flow matches HundredMoneyDialog, including the same stream id
 * and template layout. onDestroy releases the held ad material.
 */
package com.daltedex.module_idiomhero.hundredlottery.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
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
import com.daltedex.module_idiomhero.hundredlottery.manager.HundredPieceManager;
import com.daltedex.module_idiomhero.utils.GlideRoundTransform;
import com.daltedex.permission.utils.ScreenSizeUtil;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

public class HundredPieceDialog extends CommonDialog {

    private ImageView mPieceIcon;
    private ImageView mClose;
    private TextView mPieceNameTxt;
    /**
     * Piece index read from the arguments. It indexes mIcons directly and is passed to
     * HundredPieceManager to look up the name.
     */
    private int mId;
    /**
     * Large piece drawables indexed by piece id 0 to 10, in the same order as the list adapter's
     * arrays. Ids 5 and 6 share a drawable.
     */
    private int[] mIcons = {
            R.drawable.hundred_piece_i,
            R.drawable.hundred_piece_p,
            R.drawable.hundred_piece_h,
            R.drawable.hundred_piece_o,
            R.drawable.hundred_piece_n,
            R.drawable.hundred_piece_e,
            R.drawable.hundred_piece_e,
            R.drawable.hundred_piece_one,
            R.drawable.hundred_piece_two,
            R.drawable.hundred_piece_shou,
            R.drawable.hundred_piece_ji,
    };
    private View mAdContainerWrapper;
    private AdContainer mAdContainer;
    private IEmbeddedMaterial mMaterial;
    private EmbededAdPresenter embededAdPresenter;
    private AdCustomMaterialView adCustomMaterialView;
    /**
     * The light image behind the piece; it is rotated by initLottieLightAnimation.
     */
    private ImageView mLight;

    public static HundredPieceDialog getInstance(int id) {
        StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_piece_dialog_show");
        HundredPieceDialog dialog = new HundredPieceDialog();
        Bundle args = new Bundle();
        // The key is written out as a literal here and in init; both places must change together.
        args.putInt("piece_id", id);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayout() {
        return R.layout.hundred_piece_prize_dialog_layout;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        mAdContainerWrapper = root.findViewById(R.id.ad_view_container_wrapper);
        mAdContainer = root.findViewById(R.id.ad_view_container);
        mClose = root.findViewById(R.id.close);
        mPieceNameTxt = root.findViewById(R.id.piece_name);
        mPieceIcon = root.findViewById(R.id.piece_img);
        mLight = root.findViewById(R.id.light);
        mClose.setOnClickListener(this);
    }

    @Override
    protected void init() {
        if (getArguments() != null) {
            // Without arguments, mId stays 0 and the first piece is shown.
            mId = getArguments().getInt("piece_id");
        }
        String name = HundredPieceManager.getInstance().getPiecePrizeName(getContext(), mId);
        // The name is shown in quotes after the phone-puzzle label.
        mPieceNameTxt.setText("手机拼图\"" + name + "\"");

        // mId is used unchecked: any id outside 0 to 10 throws ArrayIndexOutOfBoundsException
        // here, before the ad and the animation start.
        mPieceIcon.setBackgroundResource(mIcons[mId]);
        initSteamAd();
        // The ad request returns through a callback, so the spin starts right away without waiting
        // for the ad.
        initLottieLightAnimation();
    }

    @Override
    public void onClick(View v) {
        if (v == mClose) {
            StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_piece_dialog_close");
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        // The material is destroyed before super.onDestroy, so the ad is released while the
        // fragment's teardown is still running.
        if (mMaterial != null) {
            mMaterial.destroy();
            mMaterial = null;
        }
        super.onDestroy();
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
                // The old material is destroyed even when the new one is not embedded, so at most
                // one is ever held.
                if (mMaterial != null) {
                    mMaterial.destroy();
                    mMaterial = null;
                }
                // A detached dialog (null context) skips the view and Glide work and does not keep
                // the new material.
                if (iMaterial instanceof IEmbeddedMaterial && getContext() != null) {
                    mAdContainerWrapper.setVisibility(View.VISIBLE);
                    mAdContainer.setVisibility(View.VISIBLE);
                    mMaterial = (IEmbeddedMaterial) iMaterial;

                    ImageView imageView;
                    imageView = mAdContainer.findViewById(R.id.ad_image);
                    if (imageView != null) {
                        // The banner loads at high priority with rounded corners (radius argument
                        // 8), only when the template has an ad_image view.
                        Glide.with(getContext()).load(mMaterial.getBannerUrl())
                                .transform(new GlideRoundTransform(getContext(), 8))
                                .priority(Priority.HIGH)
                                .into(imageView);
                    }
                }
            }

            @Override
            public void onFetchAdFailed() {
                // On a failed fetch both layers are hidden, so no empty ad frame stays on screen.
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

    private void initLottieLightAnimation() {
        // Turns 0 to 359 degrees about the view's own centre (0.5 of its width and height). It
        // makes one linear turn every 5000ms and starts again from 0, without end.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0f,
                359f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        mLight.startAnimation(rotateAnimation);
    }
}
