/*
 * Acts as the store title bar: it inflates its layout into itself, picks the gender icon from the
 * hosting activity's config, and sends every button click to one shared listener. The public show
 * methods build action-sheet menus anchored on the gender icon or the menu button, each with a
 * listener built with this view. dismissPopup closes the popup window only when one has been set.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.widget.ActionSheetDialog;
import com.jaltelio.QDReader.ui.widget.QDPopupWindow;
import com.quararex.cloudary.R;

/**
 * Title bar of the book store page (the main frame's store tab and the comic store); both constructors
 * cast the context to the hosting BaseActivity.
 */
public class BookStoreTitleView extends RelativeLayout {

	public ImageView genderImage;//左上角的标志
	public View backButton;//返回按钮
	ImageView menuButton;//菜单按钮
	ImageView filterButton;//筛选按钮
	ImageView searchButton;//搜索按钮
	public RelativeLayout rootView;
	
	BaseActivity activity;
	LayoutInflater inflater;
	
	QDPopupWindow popupWindow;
	
	public BookStoreTitleView(Context context) {
		super(context);
		
		// Any context that is not a BaseActivity throws ClassCastException here; the activity is
		// needed for its config and strings.
		activity = (BaseActivity)context;
		
		inflater = LayoutInflater.from(activity);
		
		// Inflating with a null parent drops the root's XML layout params, so addView supplies
		// full width and wrapped height instead.
		rootView = (RelativeLayout)inflater.inflate(R.layout.bookstore_title_layout, null);
		
		addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		initViews();
	}

	public BookStoreTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		activity = (BaseActivity)context;
		
		inflater = LayoutInflater.from(activity);
		
		rootView = (RelativeLayout)inflater.inflate(R.layout.bookstore_title_layout, null);
		
		addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		initViews();
	}
	
	private void initViews()
	{
		filterButton = (ImageView)findViewById(R.id.bookstore_filter_btn);
		searchButton = (ImageView)findViewById(R.id.bookstore_search_btn);
		menuButton = (ImageView)findViewById(R.id.bookstore_menu_btn);
		genderImage = (ImageView)findViewById(R.id.boy_or_girl);
		
		backButton = findViewById(R.id.bookstore_back);
		
		// Gender 0 shows the man icon and 1 the girl icon; any other value keeps whatever image
		// the layout declares.
		if (activity.config.gender == 0) {
			genderImage.setImageResource(R.drawable.v5_bookstore_title_man);
		}else if (activity.config.gender == 1) {
			genderImage.setImageResource(R.drawable.v5_bookstore_title_girl);
		}
		
		// clickListener is a field initializer, so it is already assigned after super() returns
		// and before the constructor body calls initViews; this one instance handles all five
		// views.
		filterButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		menuButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		genderImage.setOnClickListener(clickListener);
	}
	
	/**
	 * 显示性别偏好设置
	 */
	public final void showGenderPreference()
	{
		View menu1 = inflater.inflate(R.layout.bookstore_preference_layout, null);
		ImageView image1 = (ImageView)menu1.findViewById(R.id.preference_choose);
		TextView title1 = (TextView)menu1.findViewById(R.id.preference_title);
		title1.setText(R.string.nansheng_pianhao);
		
		// The check mark on the first row marks the current preference: visible for gender 0,
		// hidden for 1.
		if (activity.config.gender == 0) {
			image1.setVisibility(View.VISIBLE);
		}else if (activity.config.gender == 1) {
			image1.setVisibility(View.INVISIBLE);
		}
		
		if (activity.config.gender == 1) {
			image1.setVisibility(View.INVISIBLE);
		}
		
		View menu2 = inflater.inflate(R.layout.bookstore_preference_layout, null);
		ImageView image2 = (ImageView)menu2.findViewById(R.id.preference_choose);
		TextView title2 = (TextView)menu2.findViewById(R.id.preference_title);
		title2.setText(R.string.nvsheng_pianhao);
		
		// The second row's mark is hidden only for gender 0; for any other value it keeps the
		// layout's own visibility.
		if (activity.config.gender == 0) {
			image2.setVisibility(View.INVISIBLE);
		}
		
		ActionSheetDialog subjectMenu = new ActionSheetDialog(activity);
		
		subjectMenu.addItem(menu1);
		subjectMenu.addItem(menu2);
		// The listener is added after both rows and is built with this view.
		subjectMenu.addItem(new PreferenceClickListener(BookStoreTitleView.this));
		subjectMenu.show(genderImage);
	}
	
	/**
	 * 显示菜单
	 */
	public final void showOverflowMenu()
	{
		ActionSheetDialog dialog = new ActionSheetDialog(activity);
		dialog.addItem(activity.getString(R.string.liulanjilu));
		dialog.addItem(activity.getString(R.string.chong_zhi));
		// Night mode 0 offers the switch to night mode and any other value the switch to day mode,
		// so the third item always names the mode not in use.
		if (BaseApplication.getInstance().getNightMode() == 0) {
			dialog.addItem(activity.getString(R.string.qiehuan_yejian));
		}else {
			dialog.addItem(activity.getString(R.string.qiehuan_rijian));
		}

		dialog.addItem(new MenuClickListener(BookStoreTitleView.this));
		dialog.show(menuButton);
	}
	
	public final void dismissPopup()
	{
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	OnClickListener clickListener = new ButtonClickListener(this);
}
