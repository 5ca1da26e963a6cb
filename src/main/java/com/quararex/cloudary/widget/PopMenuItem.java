package com.quararex.cloudary.widget;

/**
 * Data for one options-menu cell: icon resource and title.
 */
public final class PopMenuItem 
{
	public int iconResId;
	public String title;
	public int itemId;
}
