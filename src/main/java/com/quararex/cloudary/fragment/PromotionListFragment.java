package com.quararex.cloudary.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.widget.TitleBar;

import unnamed.LoadMoreBookListAdapter;
import unnamed.CallbackHandler;
import unnamed.ClientConfig;
import unnamed.ImageLoader;
import unnamed.ResourceManager;

/** 
 * 功能：按促销类型和价格分页加载的推荐书籍列表fragment
 */
public class PromotionListFragment extends BaseListFragment {

	String promotionType;
	String price;
	ListView listView;
	private boolean firstLoad = true;
	LoadMoreBookListAdapter adapter;
	PromotionListLoader loader;
	private String title;
	int page;
	CallbackHandler handler;
	boolean loadingMore;
	ImageLoader imageLoader;

    /**
     * Null or empty arguments are left out of the bundle, so the matching fields read back in
     * onCreate(Bundle) stay null.
     */
    public static PromotionListFragment newInstance(String promotionType, String pricetipValue, String title) {
        PromotionListFragment f = new PromotionListFragment();

        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(promotionType)) {
            args.putString("promotion_type", promotionType);
        }
        if (!TextUtils.isEmpty(pricetipValue)) {
            args.putString("price", pricetipValue);
        }
        if (!TextUtils.isEmpty(title)) {
            args.putString("title", title);
        }
        f.setArguments(args);

        return f;
    }

    @Override
	public void onAttach(Activity activity) {
		tag = PromotionListFragment.class.getSimpleName();
		super.onAttach(activity);
		handler = new CallbackHandler(new RecommendMessageHandler(this));
		// The loader is created only once per instance, so books already loaded survive a repeated
		// call.
		if (loader == null) {
			loader = new PromotionListLoader(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        FragmentActivity mActivity = getActivity();

		// Each fragment owns its ImageLoader. It is opened here and closed in e().
		ImageLoader imageLoader = new ImageLoader(mActivity);
		ClientConfig config = ClientConfig.create(mActivity, "test");
		imageLoader.setConfig(config);
		this.imageLoader = imageLoader;
		imageLoader.open();
		
		Bundle extras = getArguments();
		if (extras != null) {
			promotionType = extras.getString("promotion_type");
            price = extras.getString("price");
			title = extras.getString("title");
		}
	}

	@Override
	protected void setupUi(View rootView) {
        titleBar.setBackEnabled(true);
        titleBar.actionButton.setVisibility(View.VISIBLE);
		TitleBar titleBar = this.titleBar;
		String title = this.title;
		TextView titleView = titleBar.titleView;
		titleView.setText(title);
		ListView lv = getListView();
		listView = lv;
		lv.setVerticalScrollBarEnabled(false);
		// The adapter is built with handler and imageLoader, so both must already be set when
		// setupUi runs.
		adapter = new LoadMoreBookListAdapter(getActivity(), handler, imageLoader);
		adapter.setReferPage(26);
		// The adapter starts from whatever the loader already holds, so a rebuilt view shows
		// earlier pages without a new request.
		adapter.setItems(loader.getItems());
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		adapter.setHasMore(true);
		listView.setOnScrollListener(new ListScrollListener(this));
		listView.setOnItemClickListener(new PromotionBookClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		ResourceManager.getInstance();
		ResourceManager.addObserver(adapter);
		// Message 1 asks RecommendMessageHandler for the first page, and only when nothing has
		// been loaded yet.
		if (loader.getItems().size() == 0) {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		listView.setVerticalScrollBarEnabled(false);
		ResourceManager.getInstance();
		ResourceManager.removeObserver(adapter);
		// Loading is cancelled here only when the activity from getActivity() is finishing. Otherwise it
		// keeps running until onDetach() cancels it.
		if (getActivity().isFinishing()) {
			loader.cancelLoad();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (imageLoader != null) {
			imageLoader.open();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (imageLoader != null) {
			imageLoader.close();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (loader != null) {
			loader.cancelLoad();
		}
	}
	
	@Override
	public boolean isDataLoaded() {
		return DensityUtil.isLoaded(loader);
	}
}
