/*
 * Marker interface that adds nothing to ViewPager.OnPageChangeListener; implementers supply its
 * three page callbacks.
 */
package com.quararex.cloudary.widget;

public interface PageChangeCallback extends android.support.v4.view.ViewPager.OnPageChangeListener
{
}
