package com.daltedex.ads.naga;

/** Colours the host app gives a native-express view: title, description and background. */
public class ExpressColorConfig {
    public int titleColor;
    public int descriptionColor;
    public int backgroundColor;

    public ExpressColorConfig(int titleColor, int descriptionColor, int backgroundColor) {
        this.titleColor = titleColor;
        this.descriptionColor = descriptionColor;
        this.backgroundColor = backgroundColor;
    }
}
