/*
 * Wraps android.util.Log so that each message is dropped unless AppController.bIsDebug is true.
 * The one-argument methods log under a fixed tag, and the two-argument overloads take a tag from
 * the caller. The flag is read on every call, so changing it affects later calls without further
 * setup.
 */
package com.ixnetor.sports.widget;

import android.util.Log;

public class LogUtil {

    /**
     * Used only by the one-argument methods; the overloads ignore it.
     */
    final static String TAG = "tastelife";

    public static void d(String msg) {
        if (AppController.bIsDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (AppController.bIsDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (AppController.bIsDebug) {
            Log.v(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (AppController.bIsDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (AppController.bIsDebug) {
            Log.w(TAG, msg);
        }
    }
    
    /**
     * Same check as d(msg), but the caller chooses the tag.
     */
    public static void d(String tag, String msg) {
        if (AppController.bIsDebug) {
            Log.d(tag, msg);
        }
    }
    
    public static void e(String tag, String msg) {
        if (AppController.bIsDebug) {
            Log.e(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (AppController.bIsDebug) {
            Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (AppController.bIsDebug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (AppController.bIsDebug) {
            Log.w(tag, msg);
        }
    }
}
