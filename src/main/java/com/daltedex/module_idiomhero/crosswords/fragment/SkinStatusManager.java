package com.daltedex.module_idiomhero.crosswords.fragment;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.common.IdiomConstants;

/**
 * The skin chosen for each kind of screen: 0 is the default look, 1 the skin_01 look. A skin
 * shows only once it is unlocked.
 */
public class SkinStatusManager {

    private static final String KEY_SKIN_STATUS_PREFIX = "skin_status_";

    private static final SkinStatusManager sInstance = new SkinStatusManager();

    public static SkinStatusManager getInstance() {
        return sInstance;
    }

    private SkinStatusManager() {
    }

    public int getStatus(int kind) {
        if (!PrefUtil.getKeyBoolean(IdiomConstants.KEY_SKIN_UNLOCK, false)) {
            return 0;
        }
        return PrefUtil.getKeyInt(KEY_SKIN_STATUS_PREFIX + kind, 0);
    }
}
