/*
 * Fragment with two list panes behind left and right tab buttons, with only one pane visible at a
 * time. onAttach creates a CallbackHandler and a list controller for each side, and onCreate
 * starts the shared ImageLoader, which is released in onStop and restarted in onStart. setupViews
 * wires each list to its TopListAdapter and scroll listener, then switches to the left tab. Once
 * onPositionChanged sets alreadySelected, onResume and tab switches send message 1 to the current
 * tab's handler whenever that tab's list is null or empty. The current tab's load is cancelled on
 * detach, and also on pause or tab switch when the activity is finishing.
 */
package com.quararex.cloudary.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import unnamed.CallbackHandler;
import unnamed.ClientConfig;
import unnamed.ImageLoader;
import unnamed.TopListAdapter;

public class TwoPaneListFragment extends BaseFragment
    implements View.OnClickListener, PositionListener
{

    /**
     * Tab ids that are stored in mCurrentTab and compared against it.
     */
    private static int LEFT_TAB = 1;
    private static int RIGHT_TAB = 2;
    /**
     * Stays false until onPositionChanged; while it is false, no list load is requested.
     */
    private boolean alreadySelected;
    CallbackHandler leftHandler;
    private ListView leftList;
    TopListAdapter leftListAdapter;
    private Button leftTabButton;
    /**
     * ImageLoader shared by both adapters; the scroll listeners turn its loading off while a list
     * scrolls.
     */
    ImageLoader loadingHelper;
    private int mCurrentTab;
    FirstListController mFirstListLoader;
    CallbackHandler rightHandler;
    private ListView rightList;
    TopListAdapter rightListAdapter;
    private Button rightTabButton;
    private View rootView;
    TopListController topListLoader;

    public TwoPaneListFragment()
    {
        mCurrentTab = LEFT_TAB;
        alreadySelected = false;
    }

    /**
     * Cancels only the current tab's controller, and only when the activity is finishing, so a tab
     * switch in a live activity leaves the other tab's load running.
     */
    private void cancelLoadingIfFinishing()
    {
        if (LEFT_TAB == mCurrentTab)
        {
            if (getActivity().isFinishing())
            {
                mFirstListLoader.cancel();
            }
        } else
        if (RIGHT_TAB == mCurrentTab && getActivity().isFinishing())
        {
            topListLoader.cancel();
        }
    }

    public static TwoPaneListFragment newInstance()
    {
        TwoPaneListFragment fragment = new TwoPaneListFragment();
        // An empty argument bundle is attached, so getArguments returns a non-null Bundle.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void switchTab(int tab)
    {
        // The cancel check runs against the old tab, before mCurrentTab changes.
        cancelLoadingIfFinishing();
        mCurrentTab = tab;
        // The load request goes out before the views switch, and only if the fragment has been
        // selected.
        loadListIfNeeded();
        if (LEFT_TAB == tab)
        {
            // Background level 1 marks the selected tab button and
            // level 0 the other.
            leftList.setVisibility(View.VISIBLE);
            rightList.setVisibility(View.GONE);
            leftTabButton.getBackground().setLevel(1);
            rightTabButton.getBackground().setLevel(0);
        } else
        if (RIGHT_TAB == tab)
        {
            leftList.setVisibility(View.GONE);
            rightList.setVisibility(View.VISIBLE);
            leftTabButton.getBackground().setLevel(0);
            rightTabButton.getBackground().setLevel(1);
        }
    }

    private void loadListIfNeeded()
    {
        if (alreadySelected)
        {
            // A null list and an empty list both trigger message 1; the two checks never both
            // fire, because one needs null and the other needs non-null.
            if (LEFT_TAB == mCurrentTab)
            {
                if (mFirstListLoader.getList() == null)
                {
                    leftHandler.sendEmptyMessage(1);
                }
                if (mFirstListLoader.getList() != null && mFirstListLoader.getList().size() == 0)
                {
                    leftHandler.sendEmptyMessage(1);
                }
            } else
            if (RIGHT_TAB == mCurrentTab)
            {
                if (topListLoader.getList() == null)
                {
                    rightHandler.sendEmptyMessage(1);
                }
                if (topListLoader.getList() != null && topListLoader.getList().size() == 0)
                {
                    rightHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    private void startLoadIfNeeded()
    {
        reportEvent(tag, "startGetListIfNeed,mAlreadySelectedOfViewPage=" + alreadySelected);
        if (alreadySelected)
        {
            loadListIfNeeded();
        }
    }

    @Override
    protected final View createView(LayoutInflater inflater)
    {
        // Inflated with a null parent, so the root layout params from the XML are not applied.
        rootView = inflater.inflate(com.quararex.cloudary.R.layout.page_two_loadable_list_activity, null);
        return rootView;
    }

    @Override
    public final void onAttach(Activity activity)
    {
        // tag is assigned before super.onAttach, so it is already set for anything the superclass
        // does there.
        tag = TwoPaneListFragment.class.getSimpleName();
        super.onAttach(activity);
        leftHandler = new CallbackHandler(new LoadHandlerCallback(this));
        // Controllers are created only if absent, so they keep their lists across a detach and
        // reattach of the same instance; the handlers are rebuilt every time.
        if (mFirstListLoader == null)
        {
            mFirstListLoader = new FirstListController(this);
        }
        rightHandler = new CallbackHandler(new PageHandlerCallback(this));
        if (topListLoader == null)
        {
            topListLoader = new TopListController(this);
        }
    }

    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();
        // A click on the tab already shown only reassigns mCurrentTab.
        if (viewId == com.quararex.cloudary.R.id.left_button)
        {
            if (mCurrentTab != LEFT_TAB)
            {
                switchTab(LEFT_TAB);
            }
            mCurrentTab = LEFT_TAB;
        } else
        if (viewId == com.quararex.cloudary.R.id.right_button)
        {
            if (mCurrentTab != RIGHT_TAB)
            {
                switchTab(RIGHT_TAB);
            }
            mCurrentTab = RIGHT_TAB;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        ImageLoader imageLoader = new ImageLoader(activity);
        // The cache config is applied before the loader is started.
        imageLoader.setCacheConfig(ClientConfig.create(activity, "test"));
        loadingHelper = imageLoader;
        loadingHelper.start();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        if (loadingHelper != null)
        {
            // Balances the release in onStop, so the loader runs again each time the fragment
            // restarts.
            loadingHelper.start();
        }
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        if (loadingHelper != null)
        {
            loadingHelper.release();
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        cancelLoadingIfFinishing();
    }

    @Override
    public final void onPositionChanged(int position)
    {
        // Once set, the flag is never reset in this class, so loads stay enabled from then on.
        alreadySelected = true;
        startLoadIfNeeded();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // The empty view is hidden, then the current tab's list is requested if the fragment is
        // selected.
        hideEmptyView();
        reportEvent(tag, "onResume");
        startLoadIfNeeded();
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();
        // Unlike cancelLoadingIfFinishing, detach cancels the current tab's load whether or not
        // the activity is finishing.
        if (LEFT_TAB == mCurrentTab)
        {
            if (mFirstListLoader != null)
            {
                mFirstListLoader.cancel();
            }
        } else
        if (RIGHT_TAB == mCurrentTab && topListLoader != null)
        {
            topListLoader.cancel();
        }
    }

    @Override
    public final void setupViews()
    {
        leftList = (ListView)rootView.findViewById(com.quararex.cloudary.R.id.list_left);
        // setupViews relies on onAttach having created the handlers and controllers, and on
        // createView having set rootView.
        leftListAdapter = new TopListAdapter(getActivity(), leftHandler, loadingHelper);
        leftListAdapter.setItems(mFirstListLoader.getList());
        leftList.setAdapter(leftListAdapter);
        leftListAdapter.notifyDataSetChanged();
        leftList.setSmoothScrollbarEnabled(true);
        leftList.setOnScrollListener(new LeftListScrollListener(this));
        rightList = (ListView)rootView.findViewById(com.quararex.cloudary.R.id.list_right);
        rightListAdapter = new TopListAdapter(getActivity(), rightHandler, loadingHelper);
        rightListAdapter.setItems(topListLoader.getList());
        rightList.setAdapter(rightListAdapter);
        rightListAdapter.notifyDataSetChanged();
        rightList.setSmoothScrollbarEnabled(true);
        rightList.setOnScrollListener(new RightListScrollListener(this));
        leftTabButton = (Button)rootView.findViewById(com.quararex.cloudary.R.id.left_button);
        rightTabButton = (Button)rootView.findViewById(com.quararex.cloudary.R.id.right_button);
        leftTabButton.setOnClickListener(this);
        rightTabButton.setOnClickListener(this);
        // A failure in initViews or the title bar change is printed, and switchTab still runs.
        try
        {
            initViews();
            if (titleBar != null)
            {
                titleBar.actionView.setVisibility(View.GONE);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // Shows the left pane and, if the fragment is already selected, requests the left list.
        switchTab(LEFT_TAB);
    }
}
