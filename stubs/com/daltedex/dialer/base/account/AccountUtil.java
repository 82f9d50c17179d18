/* Stand-in for the host's sign-in service (not rebuilt): a guest account. */
package com.daltedex.dialer.base.account;

import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;

import java.util.UUID;

/**
 * Stand-in for the host's sign-in service (not rebuilt). The user is signed in as a guest: the
 * account's cookie "auth_token=..." is kept in PrefEssentialUtil "seattle_tp_cookie", the same
 * place ApiService reads its token from, so both network paths send one identity.
 */
public class AccountUtil {
    private static final String KEY_COOKIE = "seattle_tp_cookie";

    public static String getAuthToken() {
        validateCookie();
        return ApiService.getAuthToken();
    }

    /** Signs in again (a new guest token) when the stored cookie holds no token. */
    public static synchronized void validateCookie() {
        if (TextUtils.isEmpty(ApiService.getAuthToken())) {
            PrefEssentialUtil.setKey(KEY_COOKIE, "auth_token=" + UUID.randomUUID().toString().replace("-", ""));
        }
    }
}
