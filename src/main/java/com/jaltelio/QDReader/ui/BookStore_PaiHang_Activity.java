/*
 * Runs a ranking screen whose category lists come from JSON strings in the launching Intent.
 * onCreate turns those strings into grouped CategoryItem lists for a right-side drawer, marks
 * entries whose TopId matches the Intent's TopId, then sets up a view pager with one starting
 * page. Once topCategories is set, buildCategoryTabs adds one page and one tab per category. Tab
 * clicks and page swipes then go through pageSelected to recolor the tabs, scroll the strip and
 * load the page. The static accessors let the separate listener, adapter and handler classes read
 * and change this activity's private state.
 */
package com.jaltelio.QDReader.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.core.AppConfig;
import com.jaltelio.QDReader.ui.widget.QDPopupWindow;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class BookStore_PaiHang_Activity extends BaseActivity {
	LayoutInflater inflater;
	HorizontalScrollView categoryScroll;
	LinearLayout categoryContainer;
	LinearLayout selectedTitleLayout = null;
	String title = null;
	// The Intent's TopId, or -1 when absent; scrollToTab overwrites it with the TopId of whichever
	// tab it scrolls to.
	public int topId = -1;
	QDViewPager viewPager;
	// Pages backing the pager. Index 0 comes from setupViewPager and the rest from
	// buildCategoryTabs, so page i lines up with tab i and topCategories element i.
	ArrayList pageViews;
	// One TabHolder per tab in strip order; updateTabColors relies on this order matching the tab
	// index.
	private List titleItems = new ArrayList();
	private QDPopupWindow popupWindow;
	PaiHangPagerAdapter pagerAdapter;
	private TextView backButton;
	private ImageView moreButton;
	private DrawerLayout drawerLayout;
	private com.jaltelio.QDReader.ui.v3.view.PaiHangPageView currentPageView;
	public com.jaltelio.QDReader.ui.dialog.LoadingDialog loadingDialog;
	// Position in allItems of the first entry whose TopId equals topId; stays 0 when nothing
	// matches.
	private int selectedIndex;
	private int textSizeNormal;
	private int titleTextSize;
	private int selectedColor;
	private int unselectedColor;
	private int spacingLarge;
	private ListView drawerList;
	// Maps group name to its item list; groupNames keeps the insertion order, which the HashMap
	// does not.
	private Map itemsByGroup = new HashMap();
	private List groupNames = new ArrayList();
	private String topCategoriesJsonOne;
	private String drawerJson;
	// All groups concatenated in groupNames order by buildFlatList, headers included.
	private List allItems = new ArrayList();
	// Replaced in onCreate by the stored setting, which defaults to "YES".
	private String showDrawer = "NO";
	private boolean dataLoaded = false;

	private List flatItems = new ArrayList();

	private int spacingSmall;
	public JSONArray topCategories;
	// The drawer JSON parsed a second time, used only to decide whether the more button is shown.
	private JSONArray parsedTopCategories = null;

	Handler handler = new PaiHangHandler(this);

	// Accessors used by the listener, adapter and handler classes of this screen.
	static DrawerLayout getDrawerLayout(BookStore_PaiHang_Activity activity) {
		return activity.drawerLayout;
	}

	static String getShowDrawer(BookStore_PaiHang_Activity activity) {
		return activity.showDrawer;
	}

	static boolean isDataLoaded(BookStore_PaiHang_Activity activity) {
		return activity.dataLoaded;
	}

	static ImageView getMoreButton(BookStore_PaiHang_Activity activity) {
		return activity.moreButton;
	}

	static int getSpacingLarge(BookStore_PaiHang_Activity activity) {
		return activity.spacingLarge;
	}

	static ListView getDrawerList(BookStore_PaiHang_Activity activity) {
		return activity.drawerList;
	}

	static int getTitleTextSize(BookStore_PaiHang_Activity activity) {
		return activity.titleTextSize;
	}

	static QDPopupWindow getPopupWindow(BookStore_PaiHang_Activity activity) {
		return activity.popupWindow;
	}

	static List getFlatItems(BookStore_PaiHang_Activity activity) {
		return activity.flatItems;
	}

	static List getAllItems(BookStore_PaiHang_Activity activity) {
		return activity.allItems;
	}

	// drawerLayout is only assigned partway through onCreate, hence the null check before closing
	// the drawers.
	static void markLoaded(BookStore_PaiHang_Activity activity) {
		activity.dataLoaded = true;
		if (activity.drawerLayout != null) {
			activity.drawerLayout.closeDrawers();
		}
	}

	static int getSpacingSmall(BookStore_PaiHang_Activity activity) {
		return activity.spacingSmall;
	}

	static void resetViewPager(BookStore_PaiHang_Activity activity) {
		activity.setupViewPager();
	}

	static TextView getBackButton(BookStore_PaiHang_Activity activity) {
		return activity.backButton;
	}

	// Always returns true.
	static boolean setDataLoaded(BookStore_PaiHang_Activity activity) {
		activity.dataLoaded = true;
		return true;
	}

	static int getSelectedIndex(BookStore_PaiHang_Activity activity) {
		return activity.selectedIndex;
	}

	// Returns the index it was given.
	static int setSelectedIndex(BookStore_PaiHang_Activity activity, int index) {
		activity.selectedIndex = index;
		return index;
	}

	static int getTextSizeNormal(BookStore_PaiHang_Activity activity) {
		return activity.textSizeNormal;
	}

	static QDPopupWindow setPopupWindow(BookStore_PaiHang_Activity activity, QDPopupWindow window) {
		activity.popupWindow = window;
		return window;
	}

	// Creates one page per top category and fills the horizontal tab strip.
	static void buildCategoryTabs(BookStore_PaiHang_Activity activity) {
		// Element 0 already has its page from setupViewPager, so the loop starts at 1. With 4
		// categories, pages 1 to 3 are added for 4 pages in total, each tagged with its own index
		// as "paiHang".
		if (activity.topCategories != null && activity.topCategories.length() > 1) {
			for (int i = 1; i < activity.topCategories.length(); i++) {
				com.jaltelio.QDReader.ui.v3.view.PaiHangPageView pageView = new com.jaltelio.QDReader.ui.v3.view.PaiHangPageView(activity);
				pageView.setParam("pageIndex");
				pageView.putParam("paiHang", "" + i);
				activity.pageViews.add(pageView);
			}
		} else {
			// With fewer than two categories this page is configured but never added to pageViews.
			new com.jaltelio.QDReader.ui.v3.view.PaiHangPageView(activity).putParam("paiHang", "-1");
		}
		if (activity.topCategories != null && activity.topCategories.length() > 1) {
			activity.titleItems.clear();
			// More than six tabs leaves the strip at natural width so it scrolls; six or fewer are
			// stretched across the full width.
			if (activity.topCategories.length() > 6) {
				activity.categoryScroll.setFillViewport(false);
			} else {
				activity.categoryScroll.setFillViewport(true);
			}
			activity.categoryScroll.setVisibility(View.VISIBLE);
			activity.categoryContainer.removeAllViews();
			// Weight 1 splits the width evenly when the viewport is
			// filled.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1.0F;
			for (int i = 0; i < activity.topCategories.length(); i++) {
				JSONObject categoryObj = activity.topCategories.optJSONObject(i);
				LinearLayout tabLayout = (LinearLayout) activity.inflater.inflate(R.layout.bookstore_paihang_titleitem, null);
				TextView titleView = (TextView) tabLayout.findViewById(R.id.group_title);
				ImageView lineView = (ImageView) tabLayout.findViewById(R.id.imgLine);
				TabHolder holder = new TabHolder(activity, (byte) 0);
				holder.titleView = titleView;
				holder.lineView = lineView;
				activity.titleItems.add(holder);
				titleView.setText(categoryObj.optString("Name"));
				// The tag carries the tab's index and TopId; scrollToTab reads topId back from it.
				CategoryTag tag = new CategoryTag(activity, (byte) 0);
				tag.index = i;
				tag.topId = categoryObj.optInt("TopId");
				tag.name = categoryObj.optString("Name");
				titleView.setTag(tag);
				activity.categoryContainer.addView(tabLayout, params);
				if (i == 0) {
					lineView.setVisibility(View.VISIBLE);
					titleView.setTextColor(activity.selectedColor);
				} else {
					lineView.setVisibility(View.INVISIBLE);
				}
				titleView.setOnClickListener(new TabClickListener(activity));
			}
		} else {
			activity.categoryScroll.setVisibility(View.GONE);
		}
		// Tells the pager that pageViews has grown.
		activity.pagerAdapter.notifyDataSetChanged();
		// A visibility of 0 is View.VISIBLE, so the two runnables, the second delayed 300 ms, are
		// posted only when the more button is missing or visible.
		if (activity.moreButton == null || activity.moreButton.getVisibility() == 0) {
			activity.handler.post(new TabsReadyRunnable(activity));
			activity.handler.postDelayed(new TabsReadyDelayedRunnable(activity), 300L);
		}
		// Starts on the first category by scrolling both the strip and the pager to index 0.
		if (activity.topCategories != null && activity.topCategories.length() > 0) {
			activity.selectCategory(0);
		}
	}

	// Gives the underline and selected color only to the tab at activeIndex; an index outside the
	// list leaves every tab unselected.
	static void updateTabColors(BookStore_PaiHang_Activity activity, int activeIndex) {
		for (int i = 0; i < activity.titleItems.size(); i++) {
			if (i == activeIndex) {
				((TabHolder) activity.titleItems.get(i)).lineView
						.setVisibility(View.VISIBLE);
				((TabHolder) activity.titleItems.get(i)).titleView
						.setTextColor(activity.selectedColor);
			} else {
				((TabHolder) activity.titleItems.get(i)).lineView
						.setVisibility(View.INVISIBLE);
				((TabHolder) activity.titleItems.get(i)).titleView
						.setTextColor(activity.unselectedColor);
			}
		}
	}

	/** A page came into view: its tab is marked and scrolled to, and the page loads. */
	static void pageSelected(BookStore_PaiHang_Activity activity, int index) {
		updateTabColors(activity, index);
		activity.scrollToTab(index);
		// Pages can be fewer than tabs, for example before buildCategoryTabs has added them, so
		// the load is skipped when no page exists.
		if (index < activity.pageViews.size()) {
			activity.currentPageView = (com.jaltelio.QDReader.ui.v3.view.PaiHangPageView) activity.pageViews.get(index);
			activity.currentPageView.load();
		}
	}

	static void requestUpdate(BookStore_PaiHang_Activity activity) {
		activity.postUpdate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);

		inflater = LayoutInflater.from(this);

		this.selectedColor = getResources().getColor(R.color.btn_black);
		this.unselectedColor = getResources().getColor(
				R.color.bst_top_text);
		// The title, selected TopId, flat top list and grouped drawer list all arrive as Intent
		// extras.
		this.title = getIntent().getStringExtra("Name");
		this.topId = getIntent().getIntExtra("TopId", -1);
		this.topCategoriesJsonOne = getIntent().getStringExtra("jsonArrayStrOne");
		this.drawerJson = getIntent().getStringExtra("jsonArrayStr");
		this.textSizeNormal = getResources().getDimensionPixelSize(
				R.dimen.textsize4);
		this.titleTextSize = getResources().getDimensionPixelSize(
				R.dimen.textsize3);
		this.spacingLarge = getResources().getDimensionPixelSize(
				R.dimen.length_41_5);
		this.spacingSmall = getResources().getDimensionPixelSize(R.dimen.length_27);

		setContentView(R.layout.bookstore_paihang_activity_layout);

		try {

			showDrawer = AppConfig.settings.getString("SettingShowPaiHangDrawer", "YES");
			
			// The drawer is filled only when both JSON strings are non-empty; otherwise it stays
			// empty.
			if ((topCategoriesJsonOne != null) && (topCategoriesJsonOne.length() > 0) && (drawerJson != null) && (drawerJson.length() > 0))
			{
				try
				{
					// The first array becomes a single group under "noKeyName" with no header
					// entry. An item is selected when its TopId text equals topId, so topId 12
					// matches "12".
					JSONArray customArray = new JSONArray(topCategoriesJsonOne);
					List temp = new ArrayList();
					for (int i = 0; i < customArray.length(); i++)
					{
						CategoryItem item = new CategoryItem(this, (byte) 0);
						String gid = customArray.optJSONObject(i).optString("TopId");
						item.setName(customArray.optJSONObject(i).optString("Name"));
						item.setTopId(gid);
						if (String.valueOf(topId).equals(gid))
							item.setSelected(true);
						temp.add(item);
					}
					groupNames.add("noKeyName");
					itemsByGroup.put("noKeyName", temp);
				}
				catch (JSONException e)
				{
					// A parse error here drops only this group; the grouped array below is still
					// read.
					e.printStackTrace();
				}
				if (!drawerJson.equals("")) {
					try {
						// Each element holds a group "Name" and a "Data" array of entries.
						JSONArray groupsArray = new JSONArray(drawerJson);
						for (int i = 0; i < groupsArray.length(); i++) {
							JSONObject obj = groupsArray.optJSONObject(i);
							String groupName = obj.optString("Name");
							groupNames.add(groupName);

							JSONArray dataArray = obj.optJSONArray("Data");
							List items = new ArrayList();

							// Each group starts with a header entry marked by TopId "-1".
							CategoryItem header = new CategoryItem(this, (byte) 0);
							header.setName(groupName);
							header.setTopId("-1");
							items.add(header);

							// A group without a Data array keeps just its header.
							for (int j = 0; dataArray != null && j < dataArray.length(); j++) {
								JSONObject itemObj = dataArray.optJSONObject(j);
								CategoryItem item = new CategoryItem(this, (byte) 0);
								String gid = itemObj.optString("TopId");
								item.setName(itemObj.optString("Name"));
								item.setTopId(gid);
								if (String.valueOf(topId).equals(gid))
									item.setSelected(true);
								items.add(item);
							}
							// When a group name repeats, the map keeps only the last list, while
							// groupNames lists the name twice.
							itemsByGroup.put(groupName, items);
						}

						// Runs only when the grouped array parses, so a failure there leaves
						// allItems empty.
						buildFlatList();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
						
			this.drawerLayout = ((DrawerLayout) findViewById(R.id.drawerLayout));
			this.drawerList = ((ListView) findViewById(R.id.rightDrawer));
			DrawerAdapter adapter = new DrawerAdapter(this, (byte) 0);
			this.drawerList.setAdapter(adapter);
			
			// Posts a Logger runnable to the handler rather than running it here.
			postUpdate();

			this.drawerList.setOnItemClickListener(new DrawerItemClickListener(this, adapter));
			
			this.backButton = ((TextView) findViewById(R.id.btnBack));
			backButton.setText(title);

			this.moreButton = ((ImageView) findViewById(R.id.moreText));
			
			// Any parse failure is swallowed and leaves parsedTopCategories null, which hides the
			// more button.
			try {
				parsedTopCategories = new JSONArray(drawerJson);
			} catch (Exception e) {
			}

			if (parsedTopCategories == null || parsedTopCategories.length() <= 0) {
				this.moreButton.setVisibility(View.GONE);
			}
			
			this.moreButton.setOnClickListener(new MoreClickListener(this));

			this.backButton.setOnClickListener(new BackClickListener(this));

			categoryScroll = ((HorizontalScrollView)findViewById(R.id.scrollView));
			categoryContainer = (LinearLayout)categoryScroll.findViewById(R.id.booksview_activity_top_category);
			categoryScroll.setId(999);
                        
			this.viewPager = ((QDViewPager) findViewById(R.id.viewPage));
			// Created once and reused.
			if (this.loadingDialog == null) {
				this.loadingDialog = new com.jaltelio.QDReader.ui.dialog.LoadingDialog(this,
						R.style.loadingDialog);
			}
			this.loadingDialog.setMessage("");

			// Must run last because it needs viewPager from the layout. Any exception above
			// ends onCreate with later fields null, so the screen is closed.
			setupViewPager();			
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

	}
	
	// Replaces pageViews with a new list holding one fresh page and attaches a new adapter, so
	// calling it again through resetViewPager drops earlier pages. The page loads immediately.
	private void setupViewPager() {
		this.viewPager.setOnPageChangeListener(new PageChangeListener(this));
		this.pageViews = new ArrayList();
		this.currentPageView = new com.jaltelio.QDReader.ui.v3.view.PaiHangPageView(this);
		this.currentPageView.setParam("pageIndex");
		this.pageViews.add(this.currentPageView);
		// Only this first page gets the callback; pages added by buildCategoryTabs have none set
		// here.
		this.currentPageView.callback = new PageCallback(this);
		this.pagerAdapter = new PaiHangPagerAdapter(this);
		this.viewPager.setAdapter(this.pagerAdapter);
		this.currentPageView.load();
	}
	
	private void postUpdate() {
		handler.post(new Logger(this));
	}

	// Appends without clearing, so each call adds the groups again. Example: "noKeyName" with 3
	// items, then group A with a header and 2 items, gives 6 entries with A's header at index 3.
	// With no TopId extra, topId -1 matches the first header's "-1".
	private void buildFlatList() {
		int i;

		for (i = 0; i < groupNames.size(); i++) {
			allItems.addAll((Collection) itemsByGroup.get(groupNames.get(i)));
		}

		for (i = 0; i < allItems.size(); i++) {
			if (((CategoryItem) allItems.get(i)).getTopId().equals(
					String.valueOf(this.topId))) {
				this.selectedIndex = i;
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)

	{
		// Other keys return false without reaching the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return false;
	}

	// Does nothing when the index has no tab. Otherwise it scrolls so the tab's left edge sits 100
	// px from the strip's start, clamped at 0: a left of 340 scrolls to 240, a left of 60 to 0.
	public final void scrollToTab(int index) {
		if ((categoryContainer != null)
				&& (categoryContainer.getChildAt(index) != null)
				&& (((LinearLayout) categoryContainer.getChildAt(index))
						.getChildAt(0) != null)) {
			topId = ((CategoryTag) ((LinearLayout) categoryContainer
					.getChildAt(index)).getChildAt(0).getTag()).topId;

			for (int i = 0; i < categoryContainer.getChildCount(); i++) {
				LinearLayout v = (LinearLayout) categoryContainer.getChildAt(i);
				v.getChildAt(0);
				if (i == index) {
					int x = v.getLeft() - 100;
					if (x < 0) {
						x = 0;
					}
					categoryScroll.smoothScrollTo(x,
							0);
				}
			}
		}
	}

	// Does nothing before onCreate has assigned viewPager; otherwise it moves the pager with
	// animation.
	public final void selectCategory(int index) {
		if (viewPager != null) {
			scrollToTab(index);
			viewPager.setCurrentItem(index, true);
		}
	}
}
