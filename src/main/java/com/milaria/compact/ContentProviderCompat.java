/*
 * Calls content providers and acquires their clients through version-specific APIs. Below API 17,
 * call uses ContentResolver.call directly. From API 17 it gets a client through
 * crazyAcquireContentProvider, which retries acquisition, invokes the provider method on that
 * client and releases it through releaseQuietly in a finally block. Acquisition asks for unstable
 * clients from API 16, and release uses close from API 24 and release before that.
 */
package com.milaria.compact;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

public class ContentProviderCompat {

    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.getContentResolver().call(uri, method, arg, extras);
        }
        // The client may still be null after all retries; the ternary below then yields null and
        // releaseQuietly ignores the null.
        ContentProviderClient contentProviderClient = crazyAcquireContentProvider(context,uri);
        try {
            try {
                return contentProviderClient == null ? null : contentProviderClient.call(method, arg, extras);
            } catch (RemoteException e) {
                // A RemoteException is only logged, and the method falls through to return null.
                e.printStackTrace();
            }
        } finally {
            releaseQuietly(contentProviderClient);
        }
        return null;
    }

    public static ContentProviderClient acquireContentProviderClient(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return context.getContentResolver().acquireUnstableContentProviderClient(uri);
        }
        return context.getContentResolver().acquireContentProviderClient(uri);
    }

    public static ContentProviderClient crazyAcquireContentProvider(Context context, Uri uri) {
        ContentProviderClient contentProviderClient = acquireContentProviderClient(context, uri);
        if (contentProviderClient == null) {
            // After the first failed attempt, up to five more follow 100 ms apart, so a provider
            // that never appears blocks the calling thread about half a second before null is
            // returned.
            for (int i=0;i<5;i++){
                if(contentProviderClient != null){
                    break;
                }
                SystemClock.sleep(100);
                contentProviderClient = acquireContentProviderClient(context,uri);
            }
        }
        return contentProviderClient;
    }

    public static ContentProviderClient crazyAcquireContentProvider(Context context, String auth) {
        ContentProviderClient contentProviderClient = acquireContentProviderClient(context,auth);
        if (contentProviderClient == null) {
            for (int i=0;i<5;i++){
                if(contentProviderClient != null){
                    break;
                }
                SystemClock.sleep(100);
                contentProviderClient = acquireContentProviderClient(context,auth);
            }
        }
        return contentProviderClient;
    }

    public static ContentProviderClient acquireContentProviderClient(Context context, String auth) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return context.getContentResolver().acquireUnstableContentProviderClient(auth);
        }
        return context.getContentResolver().acquireContentProviderClient(auth);
    }

    /**
     * Any exception from closing is swallowed, so releasing in a finally block cannot replace the
     * caller's own result or exception.
     */
    public static void releaseQuietly(ContentProviderClient provider) {
        if (provider != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    provider.close();
                } else {
                    provider.release();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
