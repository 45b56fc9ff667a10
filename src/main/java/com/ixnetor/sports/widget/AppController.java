/*
 * Holds one mutable static flag; LogUtil writes logs only while it is true.
 */
package com.ixnetor.sports.widget;

public class AppController {
    public static boolean bIsDebug = true;
}
