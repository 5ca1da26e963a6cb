/*
 * Holds twelve public static int arrays of fixed constants for other code to read, with no
 * methods. Every array lists its values in ascending order. Some values recur across arrays; for
 * example, 2130772013 appears in TextAttrs, ResizableTextViewAttrs and PageSizeAttrs.
 */
package com.quararex.cloudary;

public final class CloudaryStyleable {
    /**
     * Elements are read by position, so inserting or reordering a value shifts the index of every
     * later element for any code that reads this array.
     */
    public static final int[] DocSpacingAttrs = { 16842948, 2130772012, 2130772014, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020 };
    public static final int[] CircleForegroundColor = { 2130771975 };
    public static final int[] CloudaryPullToRefresh = { 2130771984, 2130771985, 2130771986 };
    public static final int[] TextAttrs = { 2130772012, 2130772013, 2130772014, 2130772015, 2130772021, 2130772022 };
    public static final int[] CircleForegroundPadding = { 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993 };
    public static final int[] TextContent = { 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974 };
    public static final int[] RoundProgressBar = { 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982 };
    public static final int[] TrendsChart = { 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006 };
    public static final int[] ResizableTextViewAttrs = { 16842901, 16842904, 2130772013, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032 };
    public static final int[] PageSizeAttrs = { 2130772013, 2130772033, 2130772034, 2130772035 };
    public static final int[] PageTitle = { 2130772007, 2130772008, 2130772009, 2130772010, 2130772011 };
    public static final int[] BuyChapterBar = { 2130771983 };
}
