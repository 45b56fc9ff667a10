/*
 * Shows info as a toast: long when isLong is true, short otherwise.
 */
package com.ixnetor.sports.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showInfo(Context context, String info, boolean isLong) {
        Toast.makeText(context, info, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
