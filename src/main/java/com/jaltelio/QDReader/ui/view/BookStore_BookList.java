/*
 * A list screen that inflates a pull-to-refresh book list, wires its click, scroll, touch and
 * refresh listeners to helper objects that hold this view, and requests a page of books from url.
 * Callers set url through setFooter or setRequestUrl before loadData, because loadData reads url
 * with no null check. loadData restarts at page 1; loadNextPage raises pageIndex and hands a
 * LoadMoreListener to the hosting activity. refreshAdapter attaches an ad header once, builds the
 * adapter from books on first use, and then only notifies it.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.adapter.BookListAdapter;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.controller.ReadController;
import com.jaltelio.QDReader.ui.v3.AllFinishedBookActivity;
import com.jaltelio.QDReader.ui.v3.FilterActivity;
import com.jaltelio.QDReader.ui.v3.HotBookActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.SubjectActivity;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookStore_BookList extends RelativeLayout {
	public BookListHelper listHelper;
	public LinearLayout loadingView;
	private BookData bookData;
	
	/**
	 * Every constructor casts the context to BaseActivity, so a view created from any other
	 * context throws ClassCastException.
	 */
	public BookStore_BookList(Context context) {
		super(context);
		activity=(BaseActivity)context;
		initViews();
	}
	
	public BookStore_BookList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity=(BaseActivity)context;
		initViews();
	}
	
	/**
	 * Stays true from construction until markLoaded is called; initViews sets it again.
	 */
	boolean firstLoad=true;
		
	public BookStore_BookList(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity=(BaseActivity)context;
		initViews();
	}

	/**
	 * useCache is assigned before initViews so it is already set when the listeners are created.
	 */
	public BookStore_BookList(Context context, boolean Reccommend) {
		super(context);
		activity=(BaseActivity)context;
		useCache=Reccommend;
		initViews();
	}
	String categoryName;
	String pageUrl;
	public final void setPageInfo(String categoryName, String pageUrl)
	{
		this.categoryName=categoryName;
		this.pageUrl=pageUrl;
	}
	
	BaseActivity activity;
	public PullToRefreshListView listView;
	BookListAdapter bookListAdapter;
	public boolean forceReload=false;
	LinearLayout contentView;
	LayoutInflater inflater;
	public boolean fromCache=false;
	public boolean autoRefresh=false;
	
	public ReadController adapter;
		
	boolean noImageMode;

	@SuppressWarnings("deprecation")
	private void initViews()
	{
		firstLoad=true;
		adapter=new ReadController(activity);
		inflater=LayoutInflater.from(activity);
		
		// Inflated with no parent, so the fill-parent params are supplied explicitly in addView.
		contentView=(LinearLayout)inflater.inflate(R.layout.bookstore_booklist, null);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(contentView, lp);

		listView=(PullToRefreshListView )contentView.findViewById(R.id.lstBooklist);
		loadingView=(LinearLayout)contentView.findViewById(R.id.bookstore_loading);
		// Each listener receives this view so it can call back into its fields and methods.
		listView.setOnItemClickListener(new ItemClickListener(this));
						listView.setOnScrollListener(new ScrollListener(this));
		listView.setOnTouchListener(new TouchListener(this));
		listView.setRefreshListener(new RefreshListener(this));
	}
	
	public static void reset()
	{
	}

	public boolean useCache=false;
	
	public final void setCallback(BookListCallback callback)
	{
		this.callback=callback;
	}
	
	
	public final void markLoaded()
	{
		firstLoad=false;
	}

	
	JSONObject  filterParams ;
	JSONArray books;
	int pageIndex;
	
	public final void loadData()
	{
		
		// Each loadData call restarts paging, so loadData followed by two loadNextPage calls
		// leaves pageIndex at 3.
		pageIndex=1;
		
		
		// Only the stored string "1", in any case, turns no-image mode on; the default "0" keeps
		// images when the setting is absent.
		noImageMode=SettingsStore.getString("SettingBookStoreNoImage", "0").equalsIgnoreCase("1");
	
		//book store call api
		if(books==null)
		{
			
			// activities that already show their own loading state get no loading view
			NetworkRequest.requestAsync(url, new PageCallback(this),
					activity instanceof HotBookActivity?(((HotBookActivity)activity).isLoading()?null:loadingView):
						activity instanceof AllFinishedBookActivity?(((AllFinishedBookActivity)activity).isLoadingVisible()?null:loadingView):
							activity instanceof FilterActivity?(((FilterActivity)activity).isLoadingVisible()?null:loadingView):
								activity instanceof SubjectActivity?(((SubjectActivity)activity).isLoadingVisible()?null:loadingView):
								loadingView
					
					);
			
			// For ".../list?x=1" path becomes "list", the text between the last slash and the
			// first question mark; without a query it is everything after the last slash.
			String path="";
			if(url.indexOf("?")>=0)
			{
				path= url.substring(url.lastIndexOf("/")+1, url.indexOf("?"));
				url.substring(url.indexOf("?")+1, url.length());
			}
			else
				path= url.substring(url.lastIndexOf("/")+1, url.length());
		}
	}
	
	/**
	 * Created at field initialisation, before any constructor body runs, with a reference to this
	 * view.
	 */
	Handler handler = new BookHandler(this);
	
	public final void loadNextPage()
	{
		pageIndex++;
		// No request is issued here; the hosting activity receives a listener that continues
		// loading with the incremented page.
		activity.setOnLoadCallback(new LoadMoreListener(this));
	}
	
	

	public boolean allowLoadMore=true;
	
	public LinearLayout footerView;
	TextView footerNameText;
	String footerText;
	String url;
	/**
	 * Simply delegates, so url and footer text are set exactly as setFooter does.
	 */
	public final void setRequestUrl(String Url, String Text)
	{
		setFooter(Url, Text);
	}

	public final void setTrackingTags(String categoryName, String pageUrl)
	{
		setPageInfo(categoryName, pageUrl);
	}

	public static void prepareResources()
	{
		reset();
	}

	/**
	 * url is stored on every call, but a footer is inflated only when Text is non-empty, and each
	 * such call adds another footer view.
	 */
	public final void setFooter(String Url, String Text)
	{
		url=Url;
		footerText=Text;
		
		if(footerText!=null && footerText.length()>0)
		{
				FooterClickListener listener=new FooterClickListener(this);
				
				footerView=(LinearLayout)inflater.inflate(R.layout.bookstore_booklist_footer, null);
				
				footerView.setOnClickListener(listener);
				footerNameText=(TextView)footerView.findViewById(R.id.bookstore_booklist_footer_name);
				
				// A HotBookActivity gets the footer when its from value is null or is neither
				// "ShowBookMain" nor "LastPage".
				if(activity instanceof HotBookActivity){
					if(((HotBookActivity)activity).from==null){
						listView.addFooterView(footerView);
					}else if(!((HotBookActivity)activity).from.equals("ShowBookMain")&&!((HotBookActivity)activity).from.equals("LastPage")){
						listView.addFooterView(footerView);
					}
				}else{
					listView.addFooterView(footerView);	
				}
		
		}
	}
	
	/**
	 * The ad header is added only while the list has no header, so a header added earlier through
	 * addHeader means no ad is added.
	 */
	public final void refreshAdapter()
	{
		if (listHelper!=null) listHelper.setData(filterParams);
		if(listView.getHeaderViewsCount()==0)
		{
			AdView ad=new AdView(activity, category);
			ad.loadAds();
			listView.addHeaderView(ad);
		}

		// setBooks runs only when the adapter is first built; later calls only notify the existing
		// adapter.
		if(bookListAdapter==null)
		{
			bookListAdapter=new BookListAdapter(activity, allowLoadMore, listView);
			bookListAdapter.setCategoryName(categoryName);
			bookListAdapter.setBooks(books);
			BookListAdapter.init();
			listView.setAdapter(bookListAdapter);
		}
		bookListAdapter.notifyDataSetChanged();
	}
	
	public BookListCallback callback;
	
	String category;
	
	public final void addHeader(View header)
	{
		listView.addHeaderView(header);
	}
	
	/**
	 * The book id travels to ShowBookActivity under the "QDBookId" extra.
	 */
	public final void openBook(int bookId)
	{
		Intent intent = new Intent();
		intent.putExtra("QDBookId",bookId);
		intent.setClass(activity, ShowBookActivity.class);
		activity.startActivity(intent);
	}
}
