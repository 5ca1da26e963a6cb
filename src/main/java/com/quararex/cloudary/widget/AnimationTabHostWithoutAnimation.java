/*
 * AnimationTabHost with animation turned off in its constructor, so tabs switch without sliding.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不带切换动画的TabHost
 */
public class AnimationTabHostWithoutAnimation extends AnimationTabHost
{

	public AnimationTabHostWithoutAnimation(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		disableAnimation();
	}

}
