/*
 * Two-tab host screen. onCreate inflates a layout with two label views and two indicator images,
 * lets the subclass supply both tab intents through initTabs, adds them as tabs "tab0" and "tab1",
 * and styles the first as selected. Clicking label t1 or t2 recolours labels and indicators
 * through updateTabSelection and updateTabStyle, then switches the TabHost to the matching tag.
 * selectedTab holds the styled index and clickedTab the last clicked one.
 */
package com.quararex.cloudary.baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quararex.cloudary.R;

/**
 * 原著文库和传统文库
 */
public class BaseTwoTabHostActivity extends BaseTabActivity implements View.OnClickListener{
	/**
	 * Sizes the label and indicator arrays; updateTabStyle only styles indices 0 and 1.
	 */
	private final int tabCount = 2;
	private TabHost tabHost;
	private TextView[] tabLabels;
	private ImageView[] tabIndicators;
	private int selectedTab = 0;// 选中项
	private int clickedTab = 0;// 所点击项
	private ImageView titleLeftImage;
	private ImageView titleRightImage;

	private Intent originIntent;
	private Intent traditionIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_yuncheng_tab_host_view);
		tabHost = this.getTabHost();
		tabLabels = new TextView[tabCount];
		tabLabels[0] = (TextView) findViewById(R.id.t1);
		tabLabels[1] = (TextView) findViewById(R.id.t2);

		// 标题下方指示条
		tabIndicators = new ImageView[tabCount];
		tabIndicators[0] = (ImageView) findViewById(R.id.b1);
		tabIndicators[1] = (ImageView) findViewById(R.id.b2);

		for (int i = 0; i < tabCount; i++) {
			tabLabels[i].setOnClickListener(this);
		}

		selectedTab = 0;

		titleLeftImage = (ImageView) findViewById(R.id.imgTitleLeft);
		titleRightImage = (ImageView) findViewById(R.id.imgTitleRight);

		titleLeftImage.setOnClickListener(this);
		titleRightImage.setOnClickListener(this);
		
		// initTabs must call setOriginIntent and setTraditionIntent here, before the tab specs
		// below read those intents; tabLabels already exist, so the tab text setters may also be
		// called.
		initTabs();
		
		// 建立子标签
		TabHost.TabSpec tabSpec = tabHost
				.newTabSpec("tab0")
				.setContent(originIntent)
				.setIndicator(getString(R.string.origin_book));
		tabHost.addTab(tabSpec);
		
		tabSpec = tabHost
				.newTabSpec("tab1")
				.setContent(traditionIntent)
				.setIndicator(getString(R.string.tradition_book));
		tabHost.addTab(tabSpec);
		
		updateTabStyle(0);
		// Uses the base title bar setup, which needs page_yuncheng_tab_host_view to contain
		// common_titlebar_name.
		initTitleBar();

	}
	
	
	/**
	 * 实例化原著和传统文库两个子tab
	 */
	protected void initTabs(){
		
	}
	
	/**
	 * 原著文库书城
	 * @param originIntent
	 */
	protected final void setOriginIntent(Intent originIntent){
		this.originIntent = originIntent;
	}
	
	/**
	 * 传统文库
	 * @param traditionIntent
	 */
	protected final void setTraditionIntent(Intent traditionIntent){
		this.traditionIntent = traditionIntent;
	}
	
	/**
	 * 原著文库名称
	 * @param tabText
	 */
	protected final void setOriginTabText(String tabText){
		tabLabels[0].setText(tabText);
	}
	
	
	/**
	 * 传统文库名称
	 * @param tabText
	 */
	protected final void setTraditionTabText(String tabText){
		tabLabels[1].setText(tabText);
	}
	
	@Override
	public void onClick(View v) {
		// The title images also use this listener but match no case, so tapping them does nothing
		// here.
		switch (v.getId()) {
		case R.id.t1:
			updateTabSelection(v);
			tabHost.setCurrentTabByTag("tab0");
			break;
		case R.id.t2:
			updateTabSelection(v);
			tabHost.setCurrentTabByTag("tab1");
			break;

		}

	}
	
	/**
	 * The translation spans from the selected label's left edge to the clicked one's; lefts of 0
	 * and 240 pixels, for example, give a 240-pixel shift over 500 ms. The clicked label is found
	 * by identity, then updateTabStyle applies the full styling.
	 */
	private void updateTabSelection(View v) {
		Animation tabAnimation = new TranslateAnimation(0,
				v.getLeft() - tabLabels[selectedTab].getLeft(), 0, 0);
		tabAnimation.setDuration(500);
		tabAnimation.setFillAfter(false);
		tabAnimation.setFillBefore(false);

		for (int i = 0; i < tabCount; i++) {
			if (tabLabels[i] == v) {
				clickedTab = i;
				tabLabels[i].setTextColor(getResources().getColor(
						R.color.black_end));
			} else {
				tabLabels[i].setTextColor(getResources().getColor(
						R.color.bg_color_blue));
			}

		}

		updateTabStyle(clickedTab);
	}
	

	/**
	 * An index other than 0 or 1 leaves selectedTab and all styles unchanged. For index 1, the
	 * left indicator turns off, the right one turns on and the label colours swap.
	 */
	private void updateTabStyle(int index) {
		if (index >= 0 && tabCount > index) {
			selectedTab = index;
		}

		if (1 == index) {
			tabIndicators[0]
					.setBackgroundResource(R.drawable.bg_left_sub_navigation_off);
			tabIndicators[1]
					.setBackgroundResource(R.drawable.bg_right_sub_navigation_on);
			tabLabels[0].setTextColor(getResources().getColor(
					R.color.bg_color_blue));
			tabLabels[1].setTextColor(getResources().getColor(
					R.color.black_end));
		} else if (index == 0) {
			tabIndicators[0]
					.setBackgroundResource(R.drawable.bg_left_sub_navigation_on);
			tabIndicators[1]
					.setBackgroundResource(R.drawable.bg_right_sub_navigation_off);
			tabLabels[0].setTextColor(getResources().getColor(
					R.color.black_end));
			tabLabels[1].setTextColor(getResources().getColor(
					R.color.bg_color_blue));
		}
	}

}
