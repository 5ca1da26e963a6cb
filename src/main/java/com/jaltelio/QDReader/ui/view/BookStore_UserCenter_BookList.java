/*
 * A user-centre book list that inflates the same list layout as the store list but uses a plain
 * ListView with item-click, scroll and touch listeners holding this view. On init the first child
 * of the content layout is shown and the second hidden. refreshAdapter adds an ad header only when
 * none exists, creates the UserBookAdapter once, and shows an empty-state text in place of the
 * list when books is null or empty.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.quararex.cloudary.R;

import org.json.JSONArray;

public class BookStore_UserCenter_BookList extends RelativeLayout
{
	JSONArray books;
	TextView loadingText;
	TextView emptyText;
	ListView listView;

	UserBookAdapter adapter;
	
	/**
	 * The context must be a BaseActivity, since it is cast before initViews uses it.
	 */
	public BookStore_UserCenter_BookList(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity=(BaseActivity)context;
		initViews();
	}
	
	public BookStore_UserCenter_BookList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity=(BaseActivity)context;
		initViews();
	}
	
			
	boolean firstLoad;
	BaseActivity activity;
	
	LayoutInflater inflater;
	LinearLayout contentView;
	String categoryName;
	
	@SuppressWarnings("deprecation")
	private void initViews()
	{
		
		inflater=LayoutInflater.from(activity);
		
		contentView=(LinearLayout)inflater.inflate(R.layout.bookstore_booklist, null);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(contentView, lp);

		listView=(ListView)contentView.findViewById(R.id.lstBooklist);
		emptyText=(TextView)contentView.findViewById(R.id.txtEmpty);
		// Child order in the inflated layout matters: index 0 is made visible and index 1 hidden.
		contentView.getChildAt(0).setVisibility(View.VISIBLE);
		contentView.getChildAt(1).setVisibility(View.GONE);
		
		listView.setOnItemClickListener(new UserItemClickListener(this));
		listView.setOnScrollListener(new UserScrollListener(this));
		listView.setOnTouchListener(new UserTouchListener(this));
	}
	
	Handler handler = new UserBookHandler(this);
	private BookData bookData;
	
	public final void openBook(int bookId)
	{
		Intent intent = new Intent();
		intent.putExtra("QDBookId",bookId);

		intent.setClass(activity, ShowBookActivity.class);
		activity.startActivity(intent);
	}
	
	private final void refreshAdapter()
	{

		if(listView.getHeaderViewsCount()==0)
		{		
			AdView ad=new AdView(activity, categoryName);
			ad.loadAds();
			listView.addHeaderView(ad);
		}
									
		if(adapter==null)
		{
			adapter=new UserBookAdapter(this);
			listView.setAdapter(adapter);
		}
		
		// Null and zero-length books are treated alike: the list is hidden and the empty text
		// shown, and adapter.notifyDataSetChanged still runs afterwards.
		if(books==null || books.length()==0)
		{
			listView.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(this.getString(R.string.zanwushuji));
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Resolves strings through the hosting activity, since this view has no getString of its own.
	 */
	private String getString(int resId)
	{
		return activity.getString(resId);
	}
}
