/*
 * Base activity whose entire content is one full-screen FrameLayout carrying the fixed id in
 * containerId. Subclasses add their fragments into that container. An ActivityHelper is created in
 * onCreate, and on destroy it recycles the views under the container.
 */
package com.quararex.cloudary.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quararex.cloudary.baseactivity.ActivityHelper;

public class BaseFragmentActivity extends FragmentActivity
{
	FrameLayout container;
	/**
	 * The id is assigned in code rather than taken from a layout. It is public and static so
	 * subclasses can pass it to FragmentTransaction.add.
	 */
	public static int containerId = 1234;
	ActivityHelper activityHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activityHelper = new ActivityHelper(getApplicationContext());
        container = new FrameLayout(this);
        container.setId(containerId);
        setContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Recycling runs after super.onDestroy and covers only the views under the container.
        activityHelper.recycleViews(container);
    }
}
