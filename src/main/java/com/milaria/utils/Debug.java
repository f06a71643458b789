/*
 * idDebug tests the debuggable flag; dealApp compares MyUtils.getSignMd5Str with a fixed string
 * and kills its own process on mismatch.
 */
package com.milaria.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Debug {

    public static boolean idDebug(Context context) {
        boolean isDebug = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        return isDebug;
    }

    public static void dealApp(Context context) {


        boolean ok = true;
        String sign = MyUtils.getSignMd5Str(context);
        if (!sign.equals("Dklb295gogyFVPaABDwHTA==")) {
            ok = false;
        }

        //签名不一致 直接杀死app
        if (!ok) {
            // Ends the current process immediately, without lifecycle callbacks.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
