/*
 * Callback interface that a host activity implements to receive position changes.
 */
package com.quararex.cloudary.fragment;

/**
 * 位置改变窃听器接口
 * 
 */
public interface PositionListener {
	public void onPositionChanged(int position);
}
