package com.quararex.cloudary.order;

/**
 * 主题颜色
 */
public final class ThemeColors {
    /** #0B70A4 */
    public static int highlightColor = 0xFF0B70A4;
    /** #E80000 */
    public static int warningColor = 0xFFE80000;
    /** 黑色 */
    public static int shadowColor = 0xFF000000;
    /** 白色 */
    public static int whiteColor = 0xffffffff;
}
