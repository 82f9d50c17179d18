/*
 * Shows a subclass-supplied layout as a centred, full-width, dimmed dialog without a title, and
 * loads one embedded ad into the subclass's ad container. The lifecycle order matters.
 * onCreateView inflates getResId() and lets the subclass set mAdContainer through initAdContainer.
 * Only then does onViewCreated start the ad request, which depends on that container. The
 * presenter and material view are created on first use and reused, and onDestroyView destroys and
 * clears the presenter so a new view builds a fresh one.
 */
package com.daltedex.module_idiomhero.version;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.ads.listener.IAdListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_idiomhero.commercial.ads.view.AdContainer;
import com.daltedex.module_idiomhero.commercial.ads.view.AdCustomMaterialView;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.GlideRoundTransform;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

public abstract class EmbedAdDialogFragment extends DialogFragment {
    /**
     * Assigned in onAttach, so it is null until the fragment is attached.
     */
    protected Context mContext;

    /**
     * Takes the runtime class name, so a ForceUpdateDialog instance gets "ForceUpdateDialog"
     * rather than this base class's name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * The most recently delivered embedded ad; any earlier one is destroyed before it is replaced,
     * so at most one is held.
     */
    private IEmbeddedMaterial mMaterial;
    private EmbededAdPresenter embededAdPresenter;
    private AdCustomMaterialView adCustomMaterialView;
    /**
     * Must be non-null once initAdContainer returns whenever ads are enabled, because the ad code
     * and its callbacks use it without a null check.
     */
    protected AdContainer mAdContainer;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot dismiss the dialog, so it closes only from code.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getResId(), container, false);
        initAdContainer(root);
        return root;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // DialogFragment sets the dialog content inside super.onActivityCreated, and
        // requestFeature must run before content is set, so the title is removed before the super
        // call.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        if (window == null) {
            return;
        }


        final WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // With CENTER gravity, y moves the window from the screen centre; subclasses choose the
        // offset through getWindowOffsetY.
        params.y = getWindowOffsetY();
        window.setAttributes(params);
        // A transparent window background lets the layout's own shape show, while the 0.8 dim
        // darkens the activity behind it.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setDimAmount(0.8f);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSteamAd();
    }

    /**
     * Has three outcomes. If isShowAd() is false, the container is left as laid out. If the global
     * ad switch is off, the container is hidden. Otherwise the helpers are built once and an ad is
     * requested.
     */
    private void initSteamAd() {
        if (!isShowAd()) {
            return;
        }
        if (!IdiomHeroEntry.shouldShowAd()) {
            mAdContainer.setVisibility(View.GONE);
            return;
        }
        if (adCustomMaterialView == null) {
            adCustomMaterialView = new AdCustomMaterialView(getAdHolderResId());
        }
        if (embededAdPresenter == null) {
            embededAdPresenter = new EmbededAdPresenter(getEmbedAdTu());
        }
        requestStreamAd();
    }

    private void requestStreamAd() {
        embededAdPresenter.showEmbededAd(mAdContainer, adCustomMaterialView, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial iMaterial) {
                // Drops results that arrive after ContextUtil reports the host activity as no
                // longer alive, so no views or Glide loads are touched.
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                if (mMaterial != null) {
                    mMaterial.destroy();
                    mMaterial = null;
                }
                // Any other material type is ignored, so the container's visibility is unchanged
                // and fetchAdSuccess is not called.
                if (iMaterial instanceof IEmbeddedMaterial) {
                    mAdContainer.setVisibility(View.VISIBLE);
                    mMaterial = (IEmbeddedMaterial) iMaterial;
                    ImageView adImageView = mAdContainer.findViewById(R.id.ad_image);
                    // media type 0: static image
                    if (mMaterial.getMediaType() == 0) {
                        Glide.with(getContext())
                                .load(mMaterial.getBannerUrl())
                                .transform(new GlideRoundTransform(getContext(), 13))
                                .priority(Priority.HIGH)
                                .into(adImageView);
                    } else {
                        //有banner 展示banner
                        //视频展示之前就放在布局中需要使用的FrameLayout
                        if (adImageView != null) {
                            // Any non-zero media type hides the static image view and reveals the
                            // banner frame instead; both lookups are null-checked because holder
                            // layouts may lack either view.
                            adImageView.setVisibility(View.GONE);
                        }
                        FrameLayout bannerFrame = mAdContainer.findViewById(R.id.banner);
                        if (bannerFrame != null) {
                            bannerFrame.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs only after the container is visible and mMaterial holds the new ad.
                    fetchAdSuccess(iMaterial);
                }
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDisable() {

            }

            @Override
            public void onFetchAdFailed() {
                // A failed fetch hides the whole ad area rather than leaving an empty slot.
                mAdContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A no-op by default; subclasses override it to react to a shown ad.
     */
    protected void fetchAdSuccess(IMaterial iMaterial) {

    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // commitAllowingStateLoss lets the dialog be shown even after the activity has saved its
        // state, instead of throwing IllegalStateException; the addition may then be lost on
        // restore.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The external listener is called after the fragment's own dismiss handling.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (embededAdPresenter != null) {
            embededAdPresenter.onDestroy();
            embededAdPresenter = null;
        }
    }

    /**
     * Optional and may stay null; it is set through setOnDismissListener.
     */
    protected DialogInterface.OnDismissListener mDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }


    protected abstract int getResId();

    /**
     * Ads are on by default; a subclass returns false to skip the ad request entirely.
     */
    protected boolean isShowAd() {
        return true;
    }

    protected int getWindowOffsetY() {
        return 0;
    }

    protected abstract void initAdContainer(View root);

    protected abstract int getEmbedAdTu();

    protected abstract int getAdHolderResId();

}
