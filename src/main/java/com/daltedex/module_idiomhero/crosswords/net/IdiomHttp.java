package com.daltedex.module_idiomhero.crosswords.net;

import com.daltedex.android.http.request.GetRequest;
import com.daltedex.android.http.request.PostRequest;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

/**
 * The game server's plain HTTP calls: a path relative to the server base URL that NetHandler
 * holds. The account is signed in first, so the _token a caller then reads is there.
 */
public class IdiomHttp {

    public static GetRequest get(String path) {
        AccountUtil.validateCookie();
        return new GetRequest(NetHandler.getBaseUrl() + path);
    }

    public static PostRequest post(String path) {
        AccountUtil.validateCookie();
        return new PostRequest(NetHandler.getBaseUrl() + path);
    }
}
