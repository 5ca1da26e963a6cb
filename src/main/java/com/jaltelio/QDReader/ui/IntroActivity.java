/*
 * Runs a five-page swipeable intro and then leaves for the next screen. onCreate records
 * onboarding flags in SettingsStore, then builds the pager, its page-dot circle and the styled
 * titles. The last page, its button and the back key all end the intro. The back key calls
 * navigateAfterIntro directly. navigateAfterIntro reads saved settings to choose between a guide
 * screen (which receives the saved book data) and the main screen, then finishes this activity.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.adapter.ComicPagerAdapter;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.widget.DragableCircle;
import com.jaltelio.QDReader.ui.widget.IntroTextView;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.quararex.cloudary.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds the five inflated pages in the order they are swiped, plus the pager and overlay widgets
 * built around them.
 */
public class IntroActivity extends BaseActivity {
	public ArrayList pages;
	QDViewPager viewPager;
	ComicPagerAdapter pagerAdapter;
	View page1View;
	View page2View;
	View page3View;
	View page4View;
	View page5View;
	RelativeLayout rootLayout;
	DragableCircle dragCircle;
	int pageIndex = 2;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The flags are written before any UI is built, so they are stored even if layout
		// inflation later fails.
		SettingsStore.put("SettingForAddRecommend", "1");
		String operationCheck = SettingsStore.get("SettingOperationCheck", "");
		// The contains check keeps the marker from piling up on repeat visits: "" becomes "new",
		// and "new" stays "new".
		if (!operationCheck.contains("new"))
			SettingsStore.put("SettingOperationCheck", operationCheck + "new");
		// requestFeature must run before setContentView further down, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		LayoutInflater inflater = LayoutInflater.from(this);
		this.page1View = inflater.inflate(R.layout.v5_intro1, null);
		this.page2View = inflater.inflate(R.layout.v5_intro2, null);
		this.page3View = inflater.inflate(R.layout.v5_intro3, null);
		this.page4View = inflater.inflate(R.layout.v5_intro4, null);
		this.page5View = inflater.inflate(R.layout.v5_intro5, null);
		viewPager = new QDViewPager(this);
		this.pages = new ArrayList();
		this.pages.add(this.page1View);
		this.pages.add(this.page2View);
		this.pages.add(this.page3View);
		this.pages.add(this.page4View);
		this.pages.add(this.page5View);
		// The adapter gets the list already filled, so its page order is page1 to page5.
		pagerAdapter = new ComicPagerAdapter(pages);
		viewPager.setAdapter(this.pagerAdapter);
		rootLayout = new RelativeLayout(this);
		rootLayout.addView(viewPager);
		dragCircle = new DragableCircle(this);
		// The circle overlays the full pager; the 10-pixel bottom margin lifts it slightly above
		// the bottom edge.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 10);
		rootLayout.addView(dragCircle, params);
		// Matches the dot count to the pager, five here, so adding a page only needs another
		// pages.add call.
		dragCircle.setPageCount(pages.size());
		setContentView(rootLayout);
		page5View.setOnClickListener(new IntroNextClickListener(this));
		viewPager.setOnPageChangeListener(new ChannelPagerAdapter(this));
		// Marked as seen as soon as the intro is created, not when the user finishes it.
		SettingsStore.put("SettingSkipIntro5_0_0", "1");

		TextView introBtn = (TextView)page5View.findViewById(R.id.intro_btn);
		TextView startingTitle1 = (TextView)page1View.findViewById(R.id.starting_title1);
		IntroTextView startingTitle2 = (IntroTextView)page1View.findViewById(R.id.intro_one_promt);
		TextView startingTitle3 = (TextView)page2View.findViewById(R.id.starting_title2);
		TextView introTitle4 = (TextView)page4View.findViewById(R.id.intro_four_promt);
		TextView introTitle5 = (TextView)page5View.findViewById(R.id.intro_five_promt);

		// Each title joins two resource strings into one line, the first part in red and the
		// second in dark grey.
		startingTitle1.setText(Html.fromHtml("<font color='#cb0b3e'>" + getStringById(R.string.starting_wuyi) + "</font>" + 
				"<font color='#2a2a2a'>" + getStringById(R.string.starting_kanxiaoshuo) + "</font>"));
		startingTitle3.setText(Html.fromHtml("<font color='#cb0b3e'>" + getStringById(R.string.starting_yiyi) + "</font>" +
				"<font color='#2a2a2a'>" + getStringById(R.string.starting_zhuigeng) + "</font>"));
		getStringById(R.string.starting_meitian);
		// The prompt view gets listeners for the page-four and page-five prompt views, which live
		// on other pages, so all pages must be inflated first.
		startingTitle2.setTextLayoutListener(new IntroPromptListener(this, introTitle4, introTitle5));
		introBtn.setOnClickListener(new IntroNextClickListener(this));
	}

	/**
	 * Consumes only the back key, which routes through the same exit as the final page. Other keys
	 * return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back key leaves the intro
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			navigateAfterIntro();
			return true;
		}
		return false;
	}

	/**
	 * Shows the guide only when markBooksStr holds text and neither isActiveAdd nor isTiaoGuo has
	 * been changed from its "NO" default. Otherwise it opens the main group screen. Both branches
	 * finish this activity so back does not return to the intro.
	 */
	void navigateAfterIntro()
	{
		String markBooks = SettingsStore.get("markBooksStr", "");
		String isActiveAdd = SettingsStore.get("isActiveAdd", "NO");
		String isTiaoGuo = SettingsStore.get("isTiaoGuo", "NO");
		if ((!markBooks.equals("")) && (isActiveAdd.equals("NO")) && (isTiaoGuo.equals("NO")))
		{
			try
			{
				// Parsing first ensures the guide receives text that round-trips as a JSON object.
				// The flag is stored before the guide starts.
				JSONObject jsonData = new JSONObject(markBooks);
				Intent intent = new Intent(this, ActiveGuideActivity.class);
				SettingsStore.put("ActiveGuideActivity", "YES");
				intent.putExtra("jsonDataStr", jsonData.toString());
				startActivity(intent);
				finish();
			}
			catch (Exception ex)
			{
			}
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(this, MainGroupActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private String getStringById(int resId)
	{
		return getResources().getString(resId);
	}
}
