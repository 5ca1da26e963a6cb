/*
 * Empty interface that TabPageIndicator holds as its selectListener.
 */
package com.quararex.cloudary.widget;

public interface TabSelectListener {
}
