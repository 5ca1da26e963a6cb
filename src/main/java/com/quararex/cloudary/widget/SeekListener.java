/*
 * Callback contract: implementers receive a MySeekBar instance when it is bound and the index of a
 * selected page.
 */
package com.quararex.cloudary.widget;

public interface SeekListener 
{
	void onSeekBarBound(MySeekBar seekBar);
	void onPageSelected(int index);
}
