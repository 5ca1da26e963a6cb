/*
 * Drives the book city screen: one recommended book, one subject and links to ranking, category
 * search and book search, all read from a CityPageData. onCreate finds the views, hides the scroll
 * view and calls populateContent, which reveals the body only once the data holds a book and
 * either a subject or the city code "9002". onResume sends message 1 when the book is missing and
 * message 2 when the subject is missing, then shows either the login or the user-info button.
 * Static accessors and populateCityContent let outside code reach the views and redraw the
 * content, and onDestroy releases book and subject only when finishing.
 */
package com.quararex.cloudary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.BookClickListener;
import unnamed.ShelfBookInfo;
import unnamed.BookSearchClickListener;
import unnamed.CityHandlerCallback;
import unnamed.CityPageData;
import unnamed.CityScrollTouchListener;
import unnamed.ClassificationSearchClickListener;
import unnamed.LoginClickListener;
import com.quararex.cloudary.basetype.UserAccount;
import unnamed.CallbackHandler;
import unnamed.PageTracker;
import unnamed.ResetClickListener;
import unnamed.SubjectClickListener;
import unnamed.SubjectInfo;
import unnamed.TopListClickListener;
import unnamed.UserInfoClickListener;

/**
 * 书城
 * 
 */
public class PageCloudaryCity extends Activity {

	private ImageButton loginButton;
	private ImageButton userInfoButton;
	private CityPageData pageData;
	private ApiClient manager;
	private CallbackHandler handler;

	private ProgressBar progressBar;
	private ProgressBar emptyProgressBar;
	private TextView emptyText;
	private LinearLayout emptyLayout;
	private ImageView emptyImage;
	private ImageView resetButton;
	private ScrollView scrollView;
	
	/**
	 * Default city code; only the value "9002" changes populateContent, which then shows content
	 * even without a subject.
	 */
	private String cityCode = "9001";
	
	public static CityPageData getPageData(PageCloudaryCity page){
		return page.pageData;
	}
	public static ProgressBar getEmptyProgressBar(PageCloudaryCity page){
		return page.emptyProgressBar;
	}
	public static LinearLayout getEmptyLayout(PageCloudaryCity page){
		return page.emptyLayout;
	}
	public static ApiClient getManager(PageCloudaryCity page){
		return page.manager;
	}
	public static TextView getEmptyText(PageCloudaryCity page){
		return page.emptyText;
	}
	public static ProgressBar getProgressBar(PageCloudaryCity page){
		return page.progressBar;
	}
	public static CallbackHandler getHandler(PageCloudaryCity page) {
		return page.handler;
	}
	public static ScrollView getScrollView(PageCloudaryCity page){
		return page.scrollView;
	}
	/**
	 * Shows the empty panel with the network error image and hides its spinner; the scroll view's
	 * visibility is left unchanged.
	 */
	public static void showNetError(PageCloudaryCity page){
		page.emptyLayout.setVisibility(View.VISIBLE);
		page.emptyImage.setBackgroundResource(R.drawable.ic_net_error);
		page.emptyProgressBar.setVisibility(View.GONE);
	}
	
	/**
	 * When the guard fails, the body and bars stay as they are, yet the scroll settings and button
	 * lookups after the block still run.
	 */
	private void populateContent() {
		// Example: book set, subject null and code "9001" skips the body; the same data with code
		// "9002" shows it.
		if (pageData.getBook() != null
				&& (pageData.getSubject() != null || cityCode.equals("9002"))
				) {
			scrollView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			emptyProgressBar.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			
			LinearLayout body = (LinearLayout) findViewById(
					R.id.cloudary_city_body);
			body.setVisibility(View.VISIBLE);
			
			// subject may be null here when the code is "9002"; its fields are read only inside
			// the non-null branch below.
			ShelfBookInfo book = (ShelfBookInfo)pageData.getBook();
			SubjectInfo subject = (SubjectInfo) pageData.getSubject();

			RelativeLayout cityBook = (RelativeLayout) findViewById(
					R.id.cloudary_city_item_city_book);
			TextView name = (TextView) findViewById(R.id.item_list_onetop_bookname);
			TextView desc = (TextView) findViewById(R.id.item_list_onetopdesc);

			// The recommendation prefix string is joined to the book name, and book.intro is
			// passed through AppUtils.formatDescription before display.
			name.setText(getString(R.string.cloudary_recommond) + book.name);
			desc.setText(AppUtils.formatDescription(book.intro));
			cityBook.setOnClickListener(new BookClickListener(this));

			RelativeLayout cityClassification = (RelativeLayout) findViewById(
					R.id.cloudary_city_item_city_subject);
			TextView subjectName = (TextView) findViewById(R.id.item_list_subjectname);
			TextView subjectDesc = (TextView) findViewById(R.id.item_list_subjectdesc);

			// Without a subject the name line is hidden, the description shows a fixed tip and the
			// row gets no click listener.
			if(pageData.getSubject() != null){
				subjectName.setVisibility(View.VISIBLE);
				subjectName.setText(getString(R.string.cloudary_subject) + subject.title);
				subjectDesc.setText(AppUtils.formatDescription(subject.intro));
				cityClassification.setOnClickListener(new SubjectClickListener(this));
			}else{
				subjectName.setVisibility(View.GONE);
				subjectDesc.setText(R.string.tip_no_subject);
			}
			
			
			TextView topList = (TextView) findViewById(R.id.cloudary_city_top_list);
			TextView catSearch = (TextView) findViewById(R.id.cloudary_city_classification_search);
			TextView bookSearch = (TextView) findViewById(R.id.cloudary_city_book_search);

			topList.setOnClickListener(new TopListClickListener(this));
			catSearch.setOnClickListener(new ClassificationSearchClickListener(
					this));
			bookSearch.setOnClickListener(new BookSearchClickListener(this));
		}
		// These scroll settings are reapplied on every call, whether or not the body was shown.
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setOnTouchListener(new CityScrollTouchListener(this));
		scrollView.setSmoothScrollingEnabled(true);
		
		// The two title buttons are looked up here, not in onCreate; onResume uses them without a
		// null check, so populateContent must have run first.
		loginButton = (ImageButton) findViewById(R.id.title_bar_login_btn);
		userInfoButton = (ImageButton) findViewById(R.id.title_bar_userinfo_btn);
	}
	
	/**
	 * Returns the code it was given, so a caller can assign and use it in one expression.
	 */
	public static String setCityCode(PageCloudaryCity page,String cityCode){
		page.cityCode=cityCode;
		return cityCode;
	}
	public static String getCityCode(PageCloudaryCity page){
		return page.cityCode;
	}
	public static void populateCityContent(PageCloudaryCity searchTab){
		searchTab.populateContent();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_cloudary_city);
		
		manager = ApiClient.getInstance();
		handler = new CallbackHandler(new CityHandlerCallback(this));
		
		// A retained CityPageData is reused as it is; otherwise a new one is built for this
		// activity.
		Object retained = getLastNonConfigurationInstance();
		if(retained != null && retained instanceof CityPageData 
			){
			pageData = (CityPageData)retained;
		}else{
			pageData = new CityPageData(this);
		}

		emptyLayout = (LinearLayout) findViewById(R.id.empty_show);
		emptyText = (TextView) findViewById(R.id.emptyText);
		emptyImage = (ImageView) findViewById(R.id.empty_img_show);
		resetButton = (ImageView) findViewById(R.id.empty_reset);
		emptyProgressBar = (ProgressBar) findViewById(R.id.emptyProgress);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		scrollView = (ScrollView) findViewById(R.id.cloudary_city_scrollview);
		
		// The scroll view starts hidden and becomes visible only when populateContent finds enough
		// data.
		scrollView.setVisibility(View.GONE);
		resetButton.setOnClickListener(new ResetClickListener(this));
		
		populateContent();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Ids 7, 3, 4 and 2 match the four branches of onOptionsItemSelected; the third argument
		// orders them.
		menu.add(Menu.NONE, 7, 1, R.string.menu_cloudary_search)
		.setIcon(R.drawable.icon_menu_serach);
		menu.add(Menu.NONE, 3, 2, R.string.menu_user_count)
			.setIcon(R.drawable.icon_menu_usercount);
		menu.add(Menu.NONE, 4, 3, R.string.menu_about)
			.setIcon(R.drawable.icon_menu_about);
		menu.add(Menu.NONE, 2, 4, R.string.menu_exit)
			.setIcon(R.drawable.icon_menu_exit);
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing only when finishing keeps the book and subject in the retained data across a
		// configuration change.
		if(isFinishing()){
			pageData.releaseBook();
			pageData.releaseSubject();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: it brings TabHostActivity forward with TABID 1, clearing activities
		// above an existing instance, instead of finishing this page.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(this, TabHostActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TABID", 1);
			startActivity(intent);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		
		case 7:
			startActivity(new Intent(this, PageSearch.class));
			handled = true;
			break;
		case 3:	
			// The account item opens the login page when no user is logged in, otherwise the user
			// info page.
			if (!UserAccount.isLoggedIn()) {
				startActivity(new Intent(this, PageLogin.class));
			} else {
				startActivity(new Intent(this, PageUserInfo.class));
			}
			handled = true;
			break;
		case 4:	
			AppUtils.showMessageDialog(this,
					getString(R.string.string_public_right), 
					getString(R.string.string_public_right_content));				
			handled = true;
			break;
		case 2:
			AppUtils.exitApp(this);
			handled = true;
			break;
		
		}
		
		// Handled ids return true; any other id goes to the superclass.
		return handled ? handled : super.onOptionsItemSelected(item);
	}
	@Override
	public void onPause() {
		super.onPause();
		PageTracker.onPause(this);
		scrollView.setVerticalScrollBarEnabled(false);
	}
	@Override
	public void onResume() {
		super.onResume();
		PageTracker.onResume(this);
		scrollView.setVerticalScrollBarEnabled(false);
		// A missing book shows both progress bars and sends message 1; a missing subject
		// independently sends message 2, so both messages can be sent in one resume.
		if (pageData.getBook() == null) {
			emptyProgressBar.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			handler.sendEmptyMessage(1);
		}
		if (pageData.getSubject() == null) {
			handler.sendEmptyMessage(2);
		}
		// Both buttons are hidden first, then exactly one is shown with a fresh click listener, so
		// a login state change since the last resume is picked up.
		loginButton.setVisibility(View.GONE);
		userInfoButton.setVisibility(View.GONE);
		if (UserAccount.isLoggedIn()) {
			userInfoButton.setVisibility(View.VISIBLE);
			userInfoButton.setOnClickListener(new UserInfoClickListener(this));
		} else {
			loginButton.setVisibility(View.VISIBLE);
			loginButton.setOnClickListener(new LoginClickListener(this));
		}
	}
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Detaches the activity from the data before it is kept across the configuration change.
		pageData.setActivity((PageCloudaryCity)null);
		return pageData;
	}
	
}
