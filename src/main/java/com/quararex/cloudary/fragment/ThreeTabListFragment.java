/*
 * Shows three category lists in one page, switched by three buttons, with only the selected list
 * visible. Each tab has its own loader, adapter and CallbackHandler created in onAttach; a load
 * request goes as message 1 through the tab's handler, whose callback checks the network and calls
 * the loader. Data is fetched only after onPositionChanged marks the page active, and then only
 * for the current tab and only while its list is null or empty. Leaving a tab or pausing while the
 * activity finishes, or stopping at any time, cancels the current tab's loader.
 */
package com.quararex.cloudary.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.quararex.cloudary.R;

import unnamed.CallbackHandler;
import unnamed.CategoryListAdapter;

public class ThreeTabListFragment extends BaseFragment implements View.OnClickListener, PositionListener {
	private View rootView;
	private ListView leftList;
	private ListView middleList;
	private ListView rightList;
	private Button leftButton;
	private Button middleButton;
	private Button rightButton;
	/**
	 * 1 for left, 2 for middle, 3 for right; cancelLoaders, onStop and loadCurrentTab pick the
	 * loader by this value.
	 */
	private int currentTab = 1;
    LeftTabListLoader leftLoader;
    CategoryListAdapter leftAdapter;
    CallbackHandler leftHandler;
	TopListLoader middleLoader;
	CategoryListAdapter middleAdapter;
	CallbackHandler middleHandler;
    RecommendCategoryLoader rightLoader;
    CategoryListAdapter rightAdapter;
    CallbackHandler rightHandler;

	/**
	 * Set by onPositionChanged and never cleared here; until then onResume and tab switches load
	 * nothing.
	 */
	private boolean pageActive = false;
	public static ThreeTabListFragment newInstance() {
		ThreeTabListFragment f = new ThreeTabListFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		tag = ThreeTabListFragment.class.getSimpleName();
		super.onAttach(activity);
	    this.leftHandler = new CallbackHandler(new CategoryListCallback(this));
        // Loaders survive re-attachment and keep their lists, while the handlers are recreated on
        // each attach.
        if (this.leftLoader == null)
        {
        	this.leftLoader = new LeftTabListLoader(this);
        }
        this.middleHandler = new CallbackHandler(new TopListCallback(this));
        if (this.middleLoader == null)
        {
        	this.middleLoader = new TopListLoader(this);
        }
        this.rightHandler = new CallbackHandler(new RecommendCategoryCallback(this));
        if (this.rightLoader == null)
        {
        	this.rightLoader = new RecommendCategoryLoader(this);
        }	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.page_three_loadable_list_activity, null);
        return rootView;
    }
    /**
     * Each adapter starts from its loader's current list, which may still be null, so a re-created
     * view shows data fetched earlier without a new request.
     */
    @Override
    protected void setupViews() {   	 	
    	leftList = (ListView) rootView.findViewById(R.id.list_left);
        this.leftAdapter = new CategoryListAdapter(this.getActivity(), leftHandler);
        this.leftAdapter.setMode(1);
        this.leftAdapter.setItems(this.leftLoader.getList());
        this.leftList.setAdapter(this.leftAdapter);
        this.leftAdapter.notifyDataSetChanged();
        this.leftList.setSmoothScrollbarEnabled(true);
        middleList = (ListView) rootView.findViewById(R.id.list_middle);
        this.middleAdapter = new CategoryListAdapter(this.getActivity(), middleHandler);
        this.middleAdapter.setMode(1);
        this.middleAdapter.setItems(this.middleLoader.getList());
        this.middleList.setAdapter(this.middleAdapter);
        this.middleAdapter.notifyDataSetChanged();
        this.middleList.setSmoothScrollbarEnabled(true);
        rightList = (ListView) this.rootView.findViewById(R.id.list_right);
        this.rightAdapter = new CategoryListAdapter(this.getActivity(), rightHandler);
        this.rightAdapter.setMode(2);
        this.rightAdapter.setItems(this.rightLoader.getList());
        this.rightList.setAdapter(this.rightAdapter);
        this.rightAdapter.notifyDataSetChanged();
        this.rightList.setSmoothScrollbarEnabled(true);
        
        leftButton = (Button) rootView.findViewById(R.id.left_button);
        middleButton = (Button) rootView.findViewById(R.id.middle_button);
        rightButton = (Button) rootView.findViewById(R.id.right_button);
        
        leftButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        
		// initViews and the title-bar change are wrapped so a failure there is only printed and
		// setupViews still reaches switchTab(1).
		try
		{
	        initViews();
	        if (this.titleBar != null)
	        {
	        	this.titleBar.titleView.setVisibility(View.GONE);
	        }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Always opens on the left tab; with pageActive still false this only sets visibility and
		// button levels.
		this.switchTab(1);
    }
    
    @Override
    public void onResume() {
    	 super.onResume();
    	 hideEmptyView();
         if (this.pageActive)
         {
        	 this.loadCurrentTab();
         }
    }
    private void loadCurrentTab()
    {
    	if (this.pageActive)
        {
        	 switch(this.currentTab)
        	 {
        	     case 1:
        	    	 // A null or empty list sends message 1 to the tab's handler; a filled list
        	    	 // only stops the loading indicator.
        	    	 if (this.leftLoader.getList() == null || (this.leftLoader.getList() != null && this.leftLoader.getList().size() == 0) )
        	    	 {
        	    		 this.leftHandler.sendEmptyMessage(1);
        	    	 }
        	    	 else
        	    	 {
        	    		 this.stopLoading();
        	    	 }
        	         break;
                 case 2:
                	 if (this.middleLoader.getList() == null || (this.middleLoader.getList() != null && this.middleLoader.getList().size() == 0) )
        	    	 {
                		 this.middleHandler.sendEmptyMessage(1);
        	    	 }
                	 else
        	    	 {
        	    		 this.stopLoading();
        	    	 }
                     break;
                 case 3:
                	 if (this.rightLoader.getList() == null || (this.rightLoader.getList() != null && this.rightLoader.getList().size() == 0) )
        	    	 {
                		 this.rightHandler.sendEmptyMessage(1);
        	    	 }
                	 else
        	    	 {
        	    		 this.stopLoading();
        	    	 }
                     break;
        	 }    	
        }
    }
    @Override
    public void onPause() {
    	super.onPause();
    	this.cancelLoaders();
    }
    
    /**
     * Cancels only while the activity is finishing, so a plain pause keeps the current tab's
     * request running; onStop cancels regardless.
     */
    private void cancelLoaders() {
		if (1 == this.currentTab)
        {
             if (this.getActivity().isFinishing())
             {
            	 this.leftLoader.cancel();
             }
        }
        else if (3 == this.currentTab)
        {
             if (this.getActivity().isFinishing())
             {
            	 this.rightLoader.cancel();
             }
        }
        else if (2 == this.currentTab)
        {
             if (this.getActivity().isFinishing())
             {
            	 this.middleLoader.cancel();
             }
        }
    }
	@Override
	public void onStop() {
		super.onStop();
		if (1 == this.currentTab)
        {

             	if(this.leftLoader != null)
             	{
             		this.leftLoader.cancel();
             	}
             
        }
        else if (3 == this.currentTab)
        {
        	if(this.rightLoader != null)
        	{
        		this.rightLoader.cancel();
        	}
        }
        else if (2 == this.currentTab)
        {
           	if(this.middleLoader != null)
        	{
           		this.middleLoader.cancel();
        	}
        }
	}
    /**
     * Lets other code open the right tab through switchTab, so the previous tab is handled and a
     * load starts if the page is active.
     */
    public void showRightTab()
    {
    	this.switchTab(3);
    }
    
    
    
	private void switchTab(int tab) {
		// Must run before currentTab changes, because cancelLoaders picks the loader by
		// currentTab; like onPause, it cancels only when the activity is finishing.
		this.cancelLoaders();
		this.currentTab = tab;
		loadCurrentTab();
		if (1 == tab) {
			this.leftList.setVisibility(View.VISIBLE);
			this.rightList.setVisibility(View.GONE);
			this.middleList.setVisibility(View.GONE);
			// All three button backgrounds get the same drawable level, 0, 1 or 2 for left, middle
			// or right, so they mark the selected tab together.
			leftButton.getBackground().setLevel(0);
			rightButton.getBackground().setLevel(0);
			middleButton.getBackground().setLevel(0);
		} else if (3 == tab) {
			this.leftList.setVisibility(View.GONE);
			this.rightList.setVisibility(View.VISIBLE);
			this.middleList.setVisibility(View.GONE);
			leftButton.getBackground().setLevel(2);
			rightButton.getBackground().setLevel(2);
			middleButton.getBackground().setLevel(2);
		} else if (2 == tab) {
			this.leftList.setVisibility(View.GONE);
			this.rightList.setVisibility(View.GONE);
			this.middleList.setVisibility(View.VISIBLE);
			leftButton.getBackground().setLevel(1);
			rightButton.getBackground().setLevel(1);
			middleButton.getBackground().setLevel(1);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_button) {
			// Clicking the already selected tab skips switchTab, so it neither reloads nor
			// cancels.
			if (this.currentTab != 1) {
				switchTab(1);
			}
			this.currentTab = 1;
		} else if (id == R.id.right_button) {
			if (this.currentTab != 3) {
				switchTab(3);
			}
			this.currentTab = 3;
		} else if(id == R.id.middle_button){
			if (this.currentTab != 2) {
				switchTab(2);
			}
			this.currentTab = 2;
		}
	}

	@Override
	public void onPositionChanged(int position) {
		// Any position change activates the page, so the first call loads the current tab and
		// later calls load again only if its list is still null or empty.
		this.pageActive = true;
        if (this.pageActive)
        {
            // page is ready, load remote data
        	this.loadCurrentTab();
        }
	}
    private int hideDepth = 0;
    @Override
    public void showLoadingView()
    {
    	 if (hideDepth == 0)
    	 {
             super.showLoadingView();
    	 }
    }
    @Override
    public void showErrorView()
    {
   	 if (hideDepth == 0)
   	 {
            super.showErrorView();
   	 }
    }
}
