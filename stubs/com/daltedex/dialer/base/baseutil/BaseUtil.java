/* Replacement for outside code (the host's dialer base library, served by no registry): the app context, set by the program's Application. */
package com.daltedex.dialer.base.baseutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class BaseUtil {
    private static Context sAppContext;

    /** Called once by the program's Application, before anything reads the context. */
    public static void init(Context context) {
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /** True when the installed app is a debuggable build. */
    public static boolean isDebugMode() {
        return sAppContext != null
                && (sAppContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
