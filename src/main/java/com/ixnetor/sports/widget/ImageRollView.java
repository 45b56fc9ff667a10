package com.ixnetor.sports.widget;

/**
 * Holds the base of the banner items; the banner itself is CustomBanner.
 */
public class ImageRollView {
    public static class RollItem {
    }
}
