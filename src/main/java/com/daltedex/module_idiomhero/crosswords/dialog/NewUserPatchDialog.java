/*
 * Shows a non-cancelable dialog with the prize text it was created with, plus an embedded native
 * ad. newInstance stores the text in the arguments bundle and onCreate reads it back, so the text
 * survives fragment re-creation. onCreateView binds the text and starts the ad request. Clicks go
 * through the auto-track tracer into onClick_aroundBody0: the more button opens
 * BenefitEntranceDialog and dismisses, and close just dismisses. The fetched ad material is held
 * in one field, destroyed when replaced and again in onDestroy.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.listener.IAdListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_idiomhero.commercial.ads.view.AdContainer;
import com.daltedex.module_idiomhero.commercial.ads.view.AdCustomMaterialView;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.crosswords.fragment.AdDialogFragment;
import com.daltedex.module_idiomhero.utils.GlideRoundTransform;
import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NewUserPatchDialog extends AdDialogFragment implements View.OnClickListener {

    /**
     * Static join point descriptor for onClick, set once by the static initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private TextView mPrize;
    private ImageView mMoreBtn;
    private ImageView mClose;

    /**
     * Prize text read from the arguments; it stays null if none were set.
     */
    private String mPrizeName;
    private AdCustomMaterialView adCustomMaterialView;
    private AdContainer mAdContainer;
    /**
     * Latest fetched embedded ad, owned by this dialog and destroyed on replacement and in
     * onDestroy.
     */
    private IEmbeddedMaterial mMaterial;
    private EmbededAdPresenter embededAdPresenter;

    static {
        ajc$preClinit();
    }

    // Join point metadata used by the auto-track aspect woven around onClick.
    private static void ajc$preClinit() {
        Factory factory = new Factory("NewUserPatchDialog.java", NewUserPatchDialog.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.dialog.NewUserPatchDialog",
                        "android.view.View", "v", "", "void"), 82);
    }

    /**
     * Use this factory rather than the bare constructor: it puts the prize under the prize key
     * that onCreate reads back.
     */
    public static NewUserPatchDialog newInstance(String prize) {
        NewUserPatchDialog dialog = new NewUserPatchDialog();
        Bundle bundle = new Bundle();
        bundle.putString("prize", prize);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Call only after onCreateView, because mPrize is bound there.
     */
    public void setPrize(String prize) {
        mPrizeName = prize;
        mPrize.setText(mPrizeName);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        Bundle bundle = getArguments();
        // Without arguments, mPrizeName stays null and the prize view is given null text.
        if (bundle != null) {
            mPrizeName = bundle.getString("prize");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_new_user_patch_layout, container, false);
        mAdContainer = rootView.findViewById(R.id.ad_view_container);
        mPrize = rootView.findViewById(R.id.prize);
        mMoreBtn = rootView.findViewById(R.id.btn_bg);
        mClose = rootView.findViewById(R.id.close);
        mPrize.setText(mPrizeName);
        mMoreBtn.setOnClickListener(this);
        mClose.setOnClickListener(this);
        // The ad request starts as soon as the views are bound, because the listener and presenter
        // both work on mAdContainer.
        initSteamAd();
        return rootView;
    }

    /**
     * Invoked through NewUserPatchDialog$AjcClosure1 when the tracer proceeds. The more button
     * logs an event, opens BenefitEntranceDialog on the host activity with 0 and dismisses. Close
     * only dismisses, and other views are ignored.
     */
    static final void onClick_aroundBody0(NewUserPatchDialog dialog, View v, JoinPoint joinPoint) {
        if (v == dialog.mMoreBtn) {
            StatRecorder.recordEvent("path_benefit_center", "new_user_patch_dialog_click_more");
            BenefitEntranceDialog.showBenefitEntranceDialog(dialog.getActivity(), 0);
            dialog.dismissAllowingStateLoss();
        } else if (v == dialog.mClose) {
            dialog.dismissAllowingStateLoss();
        }

    }

    // The click body runs through the auto-track aspect's around advice.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
        Object[] args = {this, v, joinPoint};
        tracer.aroundOnClick(new NewUserPatchDialog$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Returns 0 as this dialog's ad unit for AdDialogFragment; the embedded ad below uses
     * AD_NEW_USER_PATCH_DIALOG_TU instead.
     */
    @Override
    protected int getTu() {
        return 0;
    }


    /**
     * Hides the ad container when IdiomHeroEntry.shouldShowAd is false. Otherwise it creates the
     * material view and presenter only if they are missing, so repeated calls reuse both, and then
     * requests an ad.
     */
    private void initSteamAd() {
        if (!IdiomHeroEntry.shouldShowAd()) {
            mAdContainer.setVisibility(View.GONE);
            return;
        }
        if (null == adCustomMaterialView) {
            adCustomMaterialView = new AdCustomMaterialView(R.layout.ad_bbase_holder_new_user_patch_dialog);
        }
        if (embededAdPresenter == null) {
            embededAdPresenter = new EmbededAdPresenter(AdConstants.AD_NEW_USER_PATCH_DIALOG_TU);
        }

        requestStreamAd();
    }


    private void requestStreamAd() {
        // The presenter fills mAdContainer with the custom material view; the listener only swaps
        // visibility and loads images into it.
        embededAdPresenter.showEmbededAd(mAdContainer, adCustomMaterialView, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial material) {
                // The previous material is destroyed before a new one is accepted, so at most one
                // is held.
                if (mMaterial != null) {
                    mMaterial.destroy();
                    mMaterial = null;
                }
                ImageView imageView = mAdContainer.findViewById(R.id.ad_image);
                // Non-embedded materials, or a response after the fragment has lost its context,
                // are ignored, and the container keeps whatever visibility it had.
                if (material instanceof IEmbeddedMaterial && getContext() != null) {
                    mAdContainer.setVisibility(View.VISIBLE);
                    mMaterial = ((IEmbeddedMaterial) material);
                    // Media type 0 loads the banner URL into the image view through
                    // GlideRoundTransform with 4, at high priority. Any other type hides the image
                    // view and shows the banner frame instead.
                    if (mMaterial.getMediaType() == 0) {
                        Glide.with(getContext())
                                .load(mMaterial.getBannerUrl())
                                .transform(new GlideRoundTransform(getContext(), 4))
                                .priority(Priority.HIGH)
                                .into(imageView);
                    } else {
                        if (imageView != null) {
                            imageView.setVisibility(View.GONE);
                        }
                        FrameLayout videoContainer = mAdContainer.findViewById(R.id.banner);
                        if (videoContainer != null) {
                            videoContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    // The ad_lottie view, when the layout has one, gets the guanggaoshanshuo
                    // drawable loaded without a transform.
                    ImageView lottieImage = mAdContainer.findViewById(R.id.ad_lottie);
                    if (lottieImage != null) {
                        Glide.with(getContext())
                                .load(R.drawable.guanggaoshanshuo)
                                .dontTransform()
                                .into(lottieImage);
                    }

                }
            }

            @Override
            public void onFetchAdFailed() {
                // A failed fetch hides the whole ad container, leaving only the prize content.
                mAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDisable() {

            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the last held material when the fragment is destroyed; this is independent of
        // view teardown.
        if (mMaterial != null) {
            mMaterial.destroy();
        }
    }

}
