package com.daltedex.module_idiomhero.crosswords.layout;

/**
 * Told which entry of the settings menu was tapped: 0 sound, 1 music, 3 user policy, 4 feedback,
 * 5 real-name auth.
 */
public interface SettingMenuClickListener {
    void onClick(int type);
}
