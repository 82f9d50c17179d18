package com.daltedex.module_idiomhero.utils;

import android.graphics.Typeface;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * Loads the game's display font from the assets once and shares it.
 */
public class TypefaceManager {
    private static final String GAME_FONT = "fonts/game_font.ttf";
    private static final TypefaceManager INSTANCE = new TypefaceManager();

    private Typeface mGameTypeface;

    public static TypefaceManager getInstance() {
        return INSTANCE;
    }

    /** The default typeface when the font cannot be loaded. */
    public synchronized Typeface getGameTypeface() {
        if (mGameTypeface == null) {
            try {
                mGameTypeface = Typeface.createFromAsset(BaseUtil.getAppContext().getAssets(), GAME_FONT);
            } catch (RuntimeException e) {
                e.printStackTrace();
                mGameTypeface = Typeface.DEFAULT;
            }
        }
        return mGameTypeface;
    }
}
