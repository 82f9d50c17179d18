/* Stand-in for the ad mediation layer (not rebuilt): just enough for the module's ad presenters to run. */
package com.mobutils.android.mediation.api;

import android.view.View;
import android.widget.ImageView;

public interface ICustomMaterialView {
    View getRootView();

    View getTitleView();

    View getIconView();

    View getBannerView();

    View getDescriptionView();

    View getCTAView();

    View getAdChoiceView();

    View getAdTagView();

    ImageView getOptOutView();

    ImageView getFlurryBrandLogo();

    ImageView getPangolinLogo();
}
