package com.ixnetor.sports.kernel;

import android.content.Context;

/**
 * Holds the application context for code that has no activity at hand, and small helpers.
 */
public class KernelManager {
    private static KernelManager sKernelManager;
    private Context mContext;

    public static KernelManager _GetObject() {
        if (sKernelManager == null) {
            sKernelManager = new KernelManager();
        }
        return sKernelManager;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public static boolean isStringEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The number that str spells, or defValue when it spells none.
     */
    public static int string2Int(String str, int defValue) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * The system property "sports.server" (for example http://127.0.0.1:8080) replaces scheme and
     * host of a server address; unset, the address stands.
     */
    public static String serverUrl(String address) {
        String server = System.getProperty("sports.server");
        return isStringEmpty(server) ? address : address.replaceFirst("^\\w+://[^/]+", server);
    }
}
