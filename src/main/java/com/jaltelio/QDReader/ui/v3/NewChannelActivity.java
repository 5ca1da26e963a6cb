/*
 * Builds a channel screen entirely in code: a title bar, a horizontal tab strip, and a pager that
 * fills the remaining height. onCreate creates the first list page and starts loading it. Once
 * channels holds the channel list, populateChannels adds one page for each further entry, rebuilds
 * the tab strip and selects the first channel. selectChannel moves the pager and scrolls the
 * strip, and updateTabHighlight recolours the tabs. Tabs, tabHolders and pager pages are built in
 * the same order, so one index names the same channel in all three.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.v3.view.ChannelListView;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewChannelActivity extends BaseActivity {

	public int channelId;
	public String channelName;
	LinearLayout rootLayout = null;
	String currentTitle = null;
	LayoutInflater inflater;// 填充器
	public LoadingDialog loadingDialog;

	QDViewPager viewPager;// 频道区域
	/**
	 * Entries carry Name and TabId; entry i backs tab i and pager page i.
	 */
	JSONArray channels;

	/**
	 * Stores the TabId of the tab last scrolled to, not its position.
	 */
	public int currentIndex = 0;
	String categoryKey = null;
	LinearLayout categoryContainer;

	HorizontalScrollView categoryScroll;

	private int selectedColor;
	private int unselectedColor;
	ChannelPagerAdapter channelAdapter;// 此分类的切换器
	/**
	 * One holder per tab, in tab order, each keeping that tab's title and line views for
	 * updateTabHighlight; populateChannels clears and refills it.
	 */
	private List tabHolders = new ArrayList();
	/**
	 * 频道内容页面集合
	 */
	ArrayList channelViews;

	Handler handler = new ChannelHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = LayoutInflater.from(this);// 填充器

		selectedColor = this.getResources().getColor(R.color.btn_black);
		unselectedColor = this.getResources().getColor(R.color.bst_top_text);

		channelId = this.getIntent().getIntExtra("channelId", 0);
		channelName = this.getIntent().getStringExtra("channelName");

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(this.getResources().getColor(R.color.white));
		setContentView(rootLayout, params);

		// 顶部标题
		LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.title_layout, null);
		TextView titleBtn = (TextView) layout.findViewById(R.id.btnBack);
		titleBtn.setText(channelName);// 设置顶部标题名
		titleBtn.setOnClickListener(new TitleBackClickListener(this));
		rootLayout.addView(layout, lpt);

		// 分类顶栏
		LinearLayout topLayout = (LinearLayout) inflater.inflate(
				R.layout.bookstore_paihang_topgroup_layout, null);
		categoryScroll = (HorizontalScrollView) topLayout
				.findViewById(R.id.scrollView);
		categoryContainer = (LinearLayout) categoryScroll
				.findViewById(R.id.booksview_activity_top_category);
		categoryScroll.setId(999);
		rootLayout.addView(topLayout);

		// 中间内容部分
		viewPager = new QDViewPager(this);// 创建
		LinearLayout.LayoutParams lpPager = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置位置
		// Weight 1 gives the pager all the height left after the title and tab strip, even though
		// its height is WRAP_CONTENT.
		lpPager.weight = 1.0f;
		rootLayout.addView(viewPager, lpPager);

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
		}

		loadingDialog.setMessage("");

		// 页面切换监听
		viewPager.setOnPageChangeListener(new ChannelPageChangeListener(this));
		// Page 0 is created before the channel list is known, so populateChannels adds pages only
		// from index 1 onward.
		channelViews = new ArrayList();
		ChannelListView view = new ChannelListView(this);
		view.setChannelType("p");
		channelViews.add(view);
		// The listener is attached before loadData, so it is in place when loading starts.
		view.loadListener = new ChannelLoadListener(this);
		channelAdapter = new ChannelPagerAdapter(this);
		viewPager.setAdapter(channelAdapter);
		view.loadData();

	}

	/**
	 * 滚动分类位置
	 * 
	 * @param position
	 */
	public final void scrollCategoryTo(int position) {
		// Returns without change if no tab exists at position or that tab has no title view, as
		// happens before populateChannels has built the strip.
		if (categoryContainer == null
				|| categoryContainer.getChildAt(position) == null) {
			return;
		}
		if (((LinearLayout) categoryContainer.getChildAt(position))
				.getChildAt(0) == null) {
			return;
		}
		// The title view's tag must be the IntroPromptListener set in populateChannels, or this
		// cast throws.
		currentIndex = ((IntroPromptListener) ((LinearLayout) categoryContainer
				.getChildAt(position)).getChildAt(0).getTag()).tabId;
		for (int i = 0; i < categoryContainer.getChildCount(); i++) {
			LinearLayout parent = (LinearLayout) categoryContainer
					.getChildAt(i);
			parent.getChildAt(0);
			if (i == position) {
				// Scrolls so the chosen tab sits 100 pixels from the strip's left edge, clamped at
				// 0: a tab at left 60 scrolls to 0, and a tab at 350 scrolls to 250.
				int left = parent.getLeft() - 100;
				if (left < 0) {
					left = 0;
				}
				categoryScroll.smoothScrollTo(left, 0);
			}
		}
	}

	/**
	 * 选择第几个频道
	 * 
	 * @param position
	 */
	public final void selectChannel(int position) {
		// Does nothing until onCreate has created the pager. The page index passed to app is the
		// position plus a fixed base, so position 2 gives 217.
		if (viewPager != null) {
			scrollCategoryTo(position);
			viewPager.setCurrentItem(position, true);
			app.setPageIndex(215 + position);
		}
	}

	/**
	 * With n entries, pages 1 to n-1 are added, each with channelChild set to its index, and the
	 * strip gets n tabs. With one entry or none, no pages are added and the strip is hidden.
	 */
	static void populateChannels(NewChannelActivity activity) {
		if (activity.channels != null && activity.channels.length() > 1) {
			for (int i = 1; i < activity.channels.length(); i++) {
				ChannelListView view = new ChannelListView(activity);
				view.setChannelType("p");
				view.setChannelParam("channelChild", "" + i);
				// When the hideHeader flag is set, the new list's header view is removed.
				if (UrlConstants.hideHeader) {
					view.listView.removeHeaderView(view.headerView);
				}
				activity.channelViews.add(view);
			}
		}

		if (activity.channels != null && activity.channels.length() > 1) {
			activity.categoryScroll.setVisibility(View.VISIBLE);
			// Holders and tab views are cleared together so their indices stay aligned after a
			// rebuild.
			activity.tabHolders.clear();
			activity.categoryContainer.removeAllViews();
			LinearLayout.LayoutParams lpcati = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Equal weights split the strip width evenly among the tabs.
			lpcati.weight = 1.0f;
			int size = activity.channels.length();

			for (int i = 0; i < size; i++) {

				JSONObject json = activity.channels.optJSONObject(i);

				LinearLayout cateitem = (LinearLayout) activity.inflater
						.inflate(R.layout.bookstore_paihang_titleitem, null);
				TextView cateTextView = (TextView) cateitem
						.findViewById(R.id.group_title);

				ImageView cateLineView = (ImageView) cateitem
						.findViewById(R.id.imgLine);
				// Holds this tab's title and line views, stored at the same index as the tab
				// itself.
				IntroSkipClickListener prompt = new IntroSkipClickListener(
						activity, (byte) 0);
				prompt.titleView = cateTextView;
				prompt.lineView = cateLineView;
				activity.tabHolders.add(prompt);

				cateTextView.setText(json.optString("Name"));
				// The tag carries position, TabId and name; scrollCategoryTo reads tabId from it.
				IntroPromptListener listener = new IntroPromptListener(activity, (byte) 0);
				listener.position = i;
				listener.tabId = json.optInt("TabId");
				listener.tabName = json.optString("Name");
				cateTextView.setTag(listener);
				activity.categoryContainer.addView(cateitem, lpcati);// 加入当前分类
				// The first tab starts highlighted. The others hide their line but keep the
				// layout's default text colour until updateTabHighlight applies unselectedColor.
				if (i == 0) {
					cateLineView.setVisibility(View.VISIBLE);
					cateTextView.setTextColor(activity.selectedColor);
				} else {
					cateLineView.setVisibility(View.INVISIBLE);
				}
				cateTextView.setOnClickListener(new IntroNextClickListener(
						activity));
			}

		} else {
			activity.categoryScroll.setVisibility(View.GONE);
		}
		// The adapter is notified after pages are added, so the pager sees the new count.
		// Selection then runs whenever channels has at least one entry, including when the strip
		// is hidden.
		activity.channelAdapter.notifyDataSetChanged();
		if (activity.channels != null && activity.channels.length() > 0) {
			activity.selectChannel(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and consumes the event; other keys return false without
		// calling the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return false;
	}

	/**
	 * index is a position in tabHolders; an index outside the list leaves every tab unselected.
	 */
	static void updateTabHighlight(NewChannelActivity activity, int index) {
		for (int i = 0; i < activity.tabHolders.size(); i++) {
			if (i == index) {
				((IntroSkipClickListener) activity.tabHolders.get(i)).lineView
						.setVisibility(View.VISIBLE);
				((IntroSkipClickListener) activity.tabHolders.get(i)).titleView
						.setTextColor(activity.selectedColor);
			} else {
				((IntroSkipClickListener) activity.tabHolders.get(i)).lineView
						.setVisibility(View.INVISIBLE);
				((IntroSkipClickListener) activity.tabHolders.get(i)).titleView
						.setTextColor(activity.unselectedColor);
			}
		}
	}
}
