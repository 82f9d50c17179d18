/*
 * Asks the server about a forced upgrade and, when the reply demands one with a download link,
 * shows ForceUpdateDialog on the given activity. The returned Subscription lets the caller
 * unsubscribe, for example when the activity is destroyed.
 */
package com.daltedex.module_idiomhero.version;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.utils.StringUtils;
import com.daltedex.module_idiomhero.utils.ContextUtil;

import rx.Subscription;

public class ForceUpdateUtil {
    /**
     * A constant passed unchanged as the last argument to ApiService.checkUpgrade.
     */
    private static final int KEY_UPDATE_VERSION = 1;
    public static Subscription checkUpgrade(Context context) {

        return ApiService.getInstance().checkUpgrade(new ApiService.ObserverCallBack<VersionBean>() {
            @Override
            public void onNext(VersionBean versionBean) {
                // All four checks must pass. If the context is not a FragmentActivity, or it is no
                // longer alive, nothing is shown.
                if (versionBean.isRes() && !StringUtils.isEmptyOrNullStr(versionBean.getDownloadUrl()) && ContextUtil.activityIsAlive(context) && context instanceof FragmentActivity) {
                    ForceUpdateDialog.newInstance(versionBean.getDownloadUrl()).show(((FragmentActivity) context).getSupportFragmentManager(), "ForceUpdateDialog");
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        }, KEY_UPDATE_VERSION);

    }
}
