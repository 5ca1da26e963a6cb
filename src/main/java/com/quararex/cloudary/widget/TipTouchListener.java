/*
 * Dismisses the owning guide popup on any touch event, including the first down event of a
 * gesture, and returns true to consume it so nothing beneath reacts.
 */
package com.quararex.cloudary.widget;

import android.view.MotionEvent;
import android.view.View;

/*
 * 监听点击
 */
final class TipTouchListener implements View.OnTouchListener 
{
	final ReaderHelperPopup owner;
	
	TipTouchListener(ReaderHelperPopup helperPopup) 
	{
		this.owner = helperPopup;
	}
	
	public boolean onTouch(View v, MotionEvent event) 
	{
		owner.dismiss();
		return true;
	}
}
