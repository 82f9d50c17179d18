package com.daltedex.ads.naga.download;

/**
 * What a load asks for: the slot, the ad type (2 interstitial, 4 native, 16 rewarded video, 32
 * splash), the placement and the reward; its settings are the SDK's current config.
 */
public class AdConfig extends ConfigData {
    public final String slotId;
    public final int adType;
    public String placementId;
    public String extra;
    public int rewardAmount;
    public String rewardName;

    public AdConfig(String slotId, int adType) {
        this.slotId = slotId;
        this.adType = adType;
    }

    @Override
    public Object get(String key) {
        return ConfigManager.getInstance().getConfig().get(key);
    }
}
