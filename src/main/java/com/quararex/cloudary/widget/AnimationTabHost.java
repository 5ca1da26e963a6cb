/*
 * TabHost that slides the outgoing tab's view out and the incoming one in, with the direction
 * chosen by index. Moving to a higher index uses the left animations and moving to a lower one the
 * right animations. Going from the last tab to the first counts as forward, and from the first to
 * the last as backward; e.g. with three tabs, going from 2 to 0 slides left. tabCount counts
 * addTab calls and decides which tab is last.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.quararex.cloudary.R;

public class AnimationTabHost extends TabHost
{
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	/**
	 * Stays -1 until setCurrentTab has run once, and while it is -1 no out-animation is started.
	 */
	private int lastTab = -1;
	private boolean animated;
	private int tabCount;

	public AnimationTabHost(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
		animated = true;
	}

	public final void disableAnimation()
	{
		animated = false;
	}

	@Override
	public void addTab(TabSpec spec)
	{
		tabCount++;
		super.addTab(spec);
	}

	@Override
	public void setCurrentTab(int index)
	{
		int oldTab = getCurrentTab();
		if (getCurrentView() != null)
		{
			if (-1 != lastTab && animated)
			{
				if (oldTab == tabCount - 1 && index == 0)
				{
					getCurrentView().startAnimation(slideLeftOut);
				}
				else if (oldTab == 0 && index == tabCount - 1)
				{
					getCurrentView().startAnimation(slideRightOut);
				}
				else if (index > oldTab)
				{
					getCurrentView().startAnimation(slideLeftOut);
				}
				else if (index < oldTab)
				{
					getCurrentView().startAnimation(slideRightOut);
				}
			}
			lastTab = index;
		}
		// The out-animation above runs on the old view before the switch; the in-animation below
		// runs on the view this call made current.
		super.setCurrentTab(index);
		
		if (-1 != lastTab)
		{
			lastTab = index;
			if (animated)
			{
				if (oldTab == tabCount - 1 && index == 0)
				{
					getCurrentView().startAnimation(slideLeftIn);
				}
				else if (oldTab == 0 && index == tabCount - 1)
				{
					getCurrentView().startAnimation(slideRightIn);
				}
				else if (index > oldTab)
				{
					getCurrentView().startAnimation(slideLeftIn);
				}
				else if (index < oldTab)
				{
					getCurrentView().startAnimation(slideRightIn);
				}
			}
		}

		lastTab = index;
	}
}
