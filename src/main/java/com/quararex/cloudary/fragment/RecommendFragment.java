/*
 * Builds the recommendation list screen: an auto-scrolling gallery header with one dot per
 * subject, six book-section views and a divider as further headers, then subject rows from
 * recommendData. showRecommendData sends the first result to the gallery and the next six, in
 * order, to the sections. Observers added to ResourceManager in onResume are removed in onPause.
 * imageLoader opens in onCreate and onStart and closes in onStop. Gallery auto-scroll follows both
 * the lifecycle and onPositionChanged. Row clicks go to openCategory, which picks the next screen
 * by entry type.
 */
package com.quararex.cloudary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.cloudary.PageBookDetail;
import com.quararex.cloudary.PageOneActivity;
import com.quararex.cloudary.PageOneSubject;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.CategoryInfo;
import com.quararex.cloudary.widget.CustomerGallery;
import com.quararex.cloudary.widget.PageYunchengRecommendGuessYouLikeView;
import com.quararex.cloudary.widget.PageYunchengRecommendHeavyRecommendView;
import com.quararex.cloudary.widget.PageYunchengRecommendHotFreeView;
import com.quararex.cloudary.widget.PageYunchengRecommendOriginBookView;
import com.quararex.cloudary.widget.PageYunchengRecommendPublishBookView;
import com.quararex.cloudary.widget.PageYunchengRecommendTingshuBookView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import unnamed.CallbackHandler;
import unnamed.ClientConfig;
import unnamed.ImageLoader;
import unnamed.PageResult;
import unnamed.ResourceManager;

public class RecommendFragment extends BaseListFragment implements PositionListener, Observer {

	RecommendBookAdapter adapter;
	CallbackHandler handler;
	GalleryAdapter galleryAdapter;
	ListView listView;
	/**
	 * Created in onAttach only while null, so subjects already loaded survive a detach and
	 * reattach. Its isReady() decides whether onResume asks for a load.
	 */
	SubjectListLoader recommendData;
	/**
	 * Gallery entries, replaced by a fresh list each time showRecommendData gets non-null items
	 * for the first result.
	 */
	ArrayList subjects;
	int pageIndex;
	int scrolledX;
	int scrolledY;
	private LayoutInflater inflater;
	private CustomerGallery gallery;
	PageYunchengRecommendHotFreeView hotFreeView;
	PageYunchengRecommendHeavyRecommendView heavyRecommendView;
	PageYunchengRecommendGuessYouLikeView guessYouLikeView;
	PageYunchengRecommendPublishBookView publishBookView;
	PageYunchengRecommendOriginBookView originBookView;
	PageYunchengRecommendTingshuBookView tingshuBookView;
	private View headerView, dividerView;
	Drawable iconDrawable;
	/**
	 * One loader is handed to all six section views, so stopping it in onStop affects every
	 * section at once.
	 */
	ImageLoader imageLoader;
	/**
	 * Starts true so the first onResume starts auto-scroll; onPositionChanged keeps it current
	 * afterwards.
	 */
	private boolean galleryVisible = true;

	public static RecommendFragment newInstance() {
		RecommendFragment f = new RecommendFragment();
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		tag = RecommendFragment.class.getSimpleName();
		super.onAttach(activity);
		// A new handler is built on every attach, while recommendData is only created when
		// missing.
		handler = new CallbackHandler(new RecommendNetworkMessageCallback(this));
		if (recommendData == null) {
			recommendData = new SubjectListLoader(this);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        FragmentActivity mActivity = getActivity();

		// Opened here and again in onStart; initLayout gives this same instance to the section
		// views, so it has to exist before they are built.
		ImageLoader imageLoader = new ImageLoader(mActivity);
		ClientConfig config = ClientConfig.create(mActivity, "test");
		imageLoader.setConfig(config);
		this.imageLoader = imageLoader;
		imageLoader.open();

		iconDrawable = getResources().getDrawable(R.drawable.bg_recommend_subject_type);
		// Explicit bounds give the drawable a fixed 28 by 14 dp box, converted to pixels for the
		// current screen.
		iconDrawable.setBounds(0, 0, DensityUtil.dip2px(context, 28f), DensityUtil.dip2px(
				context, 14f));
	}

	@Override
	protected void setupUi(View rootView) {
		super.setupUi(rootView);
        titleBar.actionButton.setVisibility(View.GONE);
		ListView lv = getListView();
		listView = lv;
		lv.setVerticalScrollBarEnabled(false);
		lv.setDividerHeight(0);
		lv.setDivider(null);
		// The adapter must exist before initLayout, which fills it from recommendData and attaches
		// it to the list.
		adapter = new RecommendBookAdapter(this, context, handler);
		initLayout(LayoutInflater.from(getActivity()));
	}

	@Override
	public void onResume() {
		super.onResume();
		ResourceManager.getInstance();
		// Each observer added here is removed in onPause, so registrations last only while the
		// fragment is resumed.
		ResourceManager.addObserver(adapter);
		ResourceManager.getInstance();
		ResourceManager.addObserver(galleryAdapter);
		ResourceManager.getInstance();
		ResourceManager.addObserver(this);
		// Message 1 goes to the network callback only when data is not ready, so returning to a
		// loaded page does not fetch again.
		if (!recommendData.isReady()) {
			handler.sendEmptyMessage(1);
		}
		// Runs the observer path once directly, so the view refreshes even without a change
		// notification.
		update(null, null);
		if (galleryVisible) {
			gallery.startAutoScroll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		listView.setVerticalScrollBarEnabled(false);
		ResourceManager.getInstance();
		ResourceManager.removeObserver(adapter);
		ResourceManager.getInstance();
		ResourceManager.removeObserver(galleryAdapter);
		ResourceManager.getInstance();
		ResourceManager.removeObserver(this);
		// Loading is cancelled only when isRemoving() is true, while gallery auto-scroll always stops.
		if (isRemoving()) {
			recommendData.cancelLoading();
		}
		gallery.stopAutoScroll();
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
	public void onDestroyView() {
		super.onDestroyView();
		// The section views and the divider are kept for the next initLayout: only this is recycled.
		logger.recycleViews(headerView);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The null check covers a detach with no loader. Loading is cancelled here also when
		// onPause skipped it because isRemoving() was false.
		if (recommendData != null) {
			recommendData.cancelLoading();
		}
	}

	private void initLayout(LayoutInflater inflater) {
		this.inflater = inflater;
		// A new gallery header is inflated on every call. The section views and divider below are
		// built only the first time and re-added on later calls.
		headerView = (ViewGroup) inflater.inflate(
				R.layout.page_yuncheng_recommend_gallery, null);
		gallery = (CustomerGallery) headerView
				.findViewById(R.id.page_yuncheng_recommend_gallery_id);
		galleryAdapter = new GalleryAdapter(this);
		listView.addHeaderView(headerView);

		if (hotFreeView == null) {
			ItemActionListener actionListener = new ItemActionListener(this);
			hotFreeView = new PageYunchengRecommendHotFreeView(context);
			hotFreeView.setItemActionHandler(actionListener);
			hotFreeView.setImageLoader(imageLoader);

			heavyRecommendView = new PageYunchengRecommendHeavyRecommendView(context);
			heavyRecommendView.setItemActionHandler(actionListener);
			heavyRecommendView.setImageLoader(imageLoader);

			guessYouLikeView = new PageYunchengRecommendGuessYouLikeView(context);
			guessYouLikeView.setItemActionHandler(actionListener);
			guessYouLikeView.setImageLoader(imageLoader);

			// 增加出版书籍
			publishBookView = new PageYunchengRecommendPublishBookView(context);
			publishBookView.setItemActionHandler(actionListener);
			publishBookView.setImageLoader(imageLoader);

			// 增加原创书籍
			originBookView = new PageYunchengRecommendOriginBookView(context);
			originBookView.setItemActionHandler(actionListener);
			originBookView.setImageLoader(imageLoader);

			// 增加听书书籍
			tingshuBookView = new PageYunchengRecommendTingshuBookView(context);
			tingshuBookView.setItemActionHandler(actionListener);
			tingshuBookView.setImageLoader(imageLoader);

			dividerView = inflater.inflate(R.layout.page_yuncheng_recommend_divider, listView,
					false);
			TextView titleTextView = (TextView) dividerView
					.findViewById(R.id.item_title_label_textview);
			PageYunchengRecommendTingshuBookView.setTitleIcon(context, titleTextView, R.drawable.ic_subject_area);
			
			//隐藏查看更多
			View more = dividerView.findViewById(R.id.more);
			View moreSpliter = dividerView.findViewById(R.id.item_more_spliter);
			
			if(more!=null){
			more.setVisibility(View.INVISIBLE);
			moreSpliter.setVisibility(View.INVISIBLE);
			}
		}
		// Headers appear in this order below the gallery, the six sections, then the divider. All
		// are added before setAdapter, which older ListView versions require.
		listView.addHeaderView(hotFreeView);
		listView.addHeaderView(heavyRecommendView);
		listView.addHeaderView(guessYouLikeView);
		listView.addHeaderView(publishBookView);
		listView.addHeaderView(originBookView);
		listView.addHeaderView(tingshuBookView);
		listView.addHeaderView(dividerView);
		// Subjects already held by recommendData show at once, without waiting for a new load.
		adapter.setItems(recommendData.getSubjects());
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		listView.setSmoothScrollbarEnabled(true);
		adapter.resetLoadState();
		listView.setOnScrollListener(new PositionSavingScrollListener(this));
		listView.setOnItemClickListener(new RecommendSectionClickListener(this));
	}
	
	private void setupGallery(int subjectSize) {
		// With no gallery or no subjects, the adapter and selection are skipped, but the dot row
		// below is still rebuilt, which leaves it empty for size 0.
		if (gallery != null && subjectSize > 0) {

			gallery.setAdapter(galleryAdapter);
			// start far from both ends so the gallery can be scrolled either way
			int val_select = subjectSize - 0x3fffffff % subjectSize
					+ 0x3fffffff;
			gallery.setSelection(val_select);

			ViewGroup.LayoutParams lp = gallery.getLayoutParams();
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity()
					.getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			// Height is a third of the screen width: for example, 1080 px wide gives 360 px.
			int h = metrics.widthPixels / 3;
			lp.height = h;
			gallery.setOnItemClickListener(new SubjectItemClickListener(this));
		}
		LinearLayout container = (LinearLayout) headerView
				.findViewById(R.id.recommend_indicator_container);
		// Clearing first keeps repeated calls from stacking dots. Each subject then adds one 6 dp
		// square dot with a 3 dp right margin.
		container.removeAllViews();

		int w2 = DensityUtil.dip2px(getActivity(), 6);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(w2, w2);
		lp2.rightMargin = DensityUtil.dip2px(getActivity(), 3);

		View indicators[] = new View[subjectSize];
		for (int i = 0; i < subjectSize; i++) {
			View v = inflater.inflate(R.layout.page_yuncheng_recommend_indicator, null);
			indicators[i] = v;
			container.addView(v, lp2);
		}

		// The listener receives the subject count and the dot views built above.
		gallery.setOnItemSelectedListener(new IndicatorSelectedListener(this,subjectSize, indicators));		
	}

	// 按条目类型打开分类、书单、活动链接或书籍详情
	void openCategory(CategoryInfo entry) {
		if (entry != null) {
			// Type 1 opens PageOneSubject with the book-list id. Type 0 opens PageOneActivity
			// without it. Type 2 hands the link to logger.openWebPage. Type 4 opens book details.
			// Any other type does nothing.
			switch (entry.type) {
			case 1:
				// book list
				Intent intent = new Intent(getActivity(), PageOneSubject.class);
				intent.putExtra("SUBJECTNAME", entry.title);
				intent.putExtra("SUBJECTDETAIL", entry.longDescription);
				intent.putExtra("SUBJECTBOOKLISTID", entry.bookListId);
				intent.putExtra("SUBJECTID", entry.id);
				startActivity(intent);
				break;

			case 0:
				// book list by subject id
				Intent categoryIntent = new Intent(getActivity(),
						PageOneActivity.class);
				categoryIntent.putExtra("SUBJECTNAME", entry.title);
				categoryIntent.putExtra("SUBJECTDETAIL", entry.longDescription);
				categoryIntent.putExtra("SUBJECTID", entry.id);
				startActivity(categoryIntent);
				break;

			case 2:
				logger.openWebPage(getActivity(), entry.link);
				break;

			case 4:
				// link has the form "##rpId_bookId"
				int rpId = 0;
				int bookId = 0;
				// For "##12_34", split("##") gives ["", "12_34"] and split("_") gives ["12",
				// "34"], so rpId is 12 and bookId is 34. A link without "##", or with other than
				// two parts, leaves both ids 0 and still opens details. A non-numeric id or a null
				// link throws, and the catch leaves without opening anything.
				try {
					String[] strings = null;
					if (entry.link.startsWith("##")) {
						strings = entry.link.split("##");
						if (strings.length >= 2) {
							String ids = strings[1];
							if(!TextUtils.isEmpty(ids)){
								strings = ids.split("_");
								if (strings.length < 2) {
									strings = null;
								}
							}else {
								strings = null;
							}
						} else {
							strings = null;
						}
					}
					if (strings != null && strings.length == 2) {
						rpId = Integer.valueOf(strings[0]);
						bookId = Integer.valueOf(strings[1]);
					}
				} catch (Exception e) {
					break;
				}
				Intent detailIntent = new Intent(getActivity(),
						PageBookDetail.class);
				Bundle bundle = new Bundle();
				bundle.putInt("BOOKRID", rpId);
				bundle.putInt("BOOKID", bookId);
				detailIntent.putExtra("BOOKNAME", entry.name);
				detailIntent.putExtra("REFERPAGE", "22");
				detailIntent.putExtras(bundle);
				startActivity(detailIntent);
				break;
			default:
				break;
			}
		}
	}

	// 第一组结果用于画廊，其后依次填充各推荐模块
	void showRecommendData(ArrayList results) {
		// Each section is filled only when the list reaches its index, so a short list leaves
		// later sections with their previous items.
		int size = results.size();
		if (size > 0) {
			PageResult result = (PageResult) results.get(0);
			// A null item list leaves subjects, gallery and dots unchanged. An empty one gives an
			// empty subjects list and a cleared dot row.
			if (result.getItems() != null) {
				int subjectCount = result.getItems().size();
				if (subjects != null) {
					subjects.clear();
					subjects = null;
				}
				subjects = new ArrayList();
				if (subjectCount > 0) {
					subjects.addAll(result.getItems());
				}
				setupGallery(subjects.size());
				galleryAdapter.notifyDataSetChanged();
			}
		}
		if (size >= 2) {
			PageResult result = (PageResult) results.get(1);
			hotFreeView.setItems(result.getItems());
		}
		if (size >= 3) {
			PageResult result = (PageResult) results.get(2);
			heavyRecommendView.setItems(result.getItems());
		}
		if (size >= 4) {
			PageResult result = (PageResult) results.get(3);
			guessYouLikeView.setItems(result.getItems());
		}
		if (size >= 5) {
			PageResult result = (PageResult) results.get(4);
			publishBookView.setItems(result.getItems());
		}
		if (size >= 6) {
			PageResult result = (PageResult) results.get(5);
			originBookView.setItems(result.getItems());
		}
		if (size >= 7) {
			PageResult result = (PageResult) results.get(6);
			tingshuBookView.setItems(result.getItems());
		}
	}

	void resetPage() {
		pageIndex = 0;
	}

	void scrollToTop() {
		// stackFromBottom is forced to true first, so the final setter always changes it from true
		// to false.
		if (!listView.isStackFromBottom()) {
			listView.setStackFromBottom(true);
		}
		listView.setStackFromBottom(false);
	}

	// Observer
	@Override
	public void update(Observable observable, Object data) {
		// handler is null before the first onAttach, so earlier notifications are dropped.
		// Otherwise the work runs later on the handler's thread through post.
		if (handler != null) {
			handler.post(new EmptyRunnable(this));
		}
	}

	@Override
	public boolean isDataLoaded() {
		return DensityUtil.isLoaded(recommendData);
	}

	@Override
	public void onPositionChanged(int pageIndex) {
		Logger.getInstance();
		Logger.info(tag, "onPageChangeTo,pageIndex="+pageIndex);
		// Auto-scroll runs only on page 0. galleryVisible keeps this choice for onResume().
		if (pageIndex == 0) {
			// expose gallery
			galleryVisible = true;
			gallery.startAutoScroll();
		} else {
			// hide gallery
			galleryVisible = false;
			gallery.stopAutoScroll();
		}
	}

}
