/*
 * Reads and writes IBinder values in a Bundle across Android versions. From API 18 it uses the
 * public getBinder and putBinder. Below that it falls back to the hidden getIBinder and
 * putIBinder, which the static block looks up once by reflection.
 */
package com.milaria.compact;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.Method;

public class BundleCompat {
    public static Method getIBinder;
    public static Method putIBinder;

    static {
        // The lookup runs only below API 18, so on newer systems both Method fields stay null and
        // neither method ever reads them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                getIBinder = Bundle.class.getDeclaredMethod("getIBinder",String.class);
            } catch (NoSuchMethodException e) {
            }
            try {
                putIBinder = Bundle.class.getDeclaredMethod("putIBinder",String.class,IBinder.class);
            } catch (NoSuchMethodException e) {
            }
        }
    }

    public static IBinder getBinder(Bundle bundle, String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return bundle.getBinder(key);
        }
        // Returns null when the reflective method was not found or its call threw.
        if (getIBinder != null) {
            try {
                return (IBinder) getIBinder.invoke(bundle,key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bundle.putBinder(key, binder);
        }else if (putIBinder != null) {
            try {
                putIBinder.invoke(bundle,key,binder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
