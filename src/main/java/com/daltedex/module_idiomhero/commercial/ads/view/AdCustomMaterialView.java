/*
 * Inflates one ad layout resource and gives the mediation library the views inside it by fixed
 * resource ids, so any layout passed in needs views with those ids. The root is built once in the
 * constructor, while each getter runs a fresh findViewById on it and caches nothing.
 */
package com.daltedex.module_idiomhero.commercial.ads.view;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.business.bbase;
import com.daltedex.module_idiomhero.R;
import com.mobutils.android.mediation.api.ICustomMaterialView;

public class AdCustomMaterialView implements ICustomMaterialView {
    private View mRoot;

    public AdCustomMaterialView(@LayoutRes int layout){
        // Inflated with the application context from bbase.app() and no parent, so the root gets
        // no layout params from a parent until a caller attaches it.
        mRoot = LayoutInflater.from(bbase.app()).inflate(layout, null);
    }

    @NonNull
    @Override
    public View getRootView() {
        return mRoot;
    }

    @Override
    public View getTitleView() {
        return mRoot.findViewById(R.id.title);
    }

    @NonNull
    @Override
    public View getIconView() {
        return mRoot.findViewById(R.id.icon);
    }

    @NonNull
    @Override
    public View getBannerView() {
        return mRoot.findViewById(R.id.banner);
    }

    @Override
    public View getDescriptionView() {
        return mRoot.findViewById(R.id.description);
    }

    @Override
    public View getCTAView() {
        return mRoot.findViewById(R.id.cta);
    }

    @NonNull
    @Override
    public View getAdChoiceView() {
        return mRoot.findViewById(R.id.ad_choice);
    }

    @NonNull
    @Override
    public View getAdTagView() {
        return mRoot.findViewById(R.id.tag);
    }


    @Override
    public ImageView getOptOutView() {
        // The cast throws ClassCastException if the view under this id is not an ImageView; a
        // layout without the id yields null.
        return (ImageView) mRoot.findViewById(R.id.opt_out_view);
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        return (ImageView) mRoot.findViewById(R.id.flurry_brand_logo);
    }

    @NonNull
    @Override
    public ImageView getPangolinLogo() {
        // Looks up the same opt_out_view id as getOptOutView, so both getters return the same
        // view.
        return (ImageView) mRoot.findViewById(R.id.opt_out_view);
    }


}
