package com.daltedex.module_idiomhero.lottie;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Plays a Lottie animation kept in an assets folder as data.json, with its pictures in images/.
 */
public class LottieAnimUtils {

    public static void startLottieAnim(LottieAnimationView view, String assetFolder, boolean loop) {
        if (view == null) {
            return;
        }
        view.setImageAssetsFolder(assetFolder + "/images");
        view.setAnimation(assetFolder + "/data.json");
        view.loop(loop);
        view.playAnimation();
    }
}
