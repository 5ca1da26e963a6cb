/*
 * Runs a purchase screen for one book, either for a single chapter or for the whole book. onCreate
 * reads the book, chapter and purchase type from the launching intent. It then either starts login
 * or requests the account balance asynchronously through loadDqBalance, which shows a loading
 * popup while the request runs. bindBuyInfo copies balances and feature flags from a JSON object
 * into public fields and builds the pager pages, which depend on the purchase type and those
 * flags. The package-level static accessors let helper classes, each given this activity, read and
 * change private state. One of that state is the isSyncing flag, which keeps syncUnitBag to one
 * running sync until clearSyncing resets it.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.adapter.ComicPagerAdapter;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.ui.helper.BookShelfQuery;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.v3.view.ChapterBuyView;
import com.jaltelio.QDReader.ui.v3.view.UnitBagView;
import com.jaltelio.QDReader.ui.v3.view.UnitBuyView;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.jaltelio.QDReader.sync.SyncHelper;
import com.jaltelio.QDReader.ui.widget.TabCursorAnimator;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyActivity extends BaseActivity
{

	/**
	 * Set from "DQBalance" in bindBuyInfo; syncUnitBag starts a sync only while this is above
	 * zero.
	 */
	int dqBalance;

	private ImageView cursorView;
	private ImageView lineImage;
	private LinearLayout dragableTopLayout;

	TextView unitBuyText;

	TextView unitRentText;

	QDViewPager viewPager;

	public LinearLayout loadingLayout;

	TextView backButton;

	String source = "";

	/**
	 * Read from the intent extra "type", defaulting to 0. A value of 0 builds the single chapter
	 * page, any other value builds the whole-book tabs, and 2 also schedules the delayed
	 * indicator.
	 */
	private int buyType;
	
	//买整本断更章节提示语
	public String mtmTip;

	/**
	 * 待执行的viewpager pageIndex 
	 */
	private int pendingIndex;

	ComicPagerAdapter pagerAdapter;
	/**
	 * Page list handed to the pager adapter; each page view is added at most once because it is
	 * created only while its field is null.
	 */
	public ArrayList views;

	LayoutInflater inflater;

	/** 可用单章阅读券数目 */
	public int availableBag = 0;
	public String label;
	public String unitTag;

	/** 是否开通整本购买 */
	public int enableUnitBuy;
	/** 是否开通整本包月 */
	public int enableUnitLease;
	//是否有买整本活动
	public boolean hasMtmActivity;
	//活动类型
	public int mtmActivityType;

	public int bookId;
	public int chapterId;
	int defaultScreenIndex;

	public int balance;
	/** < 闯入时间戳 */
	public long timestamp;
	/** < 是否自动购买 */
	public int autoBuy = 0;
	public ShelfBookItem buyInfo;

	public HashMap cache = new HashMap();

	ChapterBuyView chapterBuyView;

	UnitBuyView unitBuyView;

	UnitBagView unitBagView;
	
	boolean syncPending = false;

	public int availableBagCount = 0;
	
	public boolean isRefreshed = false;
	
	private Handler uiHandler = new Handler();
	
	/**
	 * Handed to SyncHelper.sync as the handler for that sync run.
	 */
	private Handler reloadHandler = new BuyHandler(this);
	
	View.OnClickListener clickListener = new BuyClickListener(this);

	private CheckAwardsPopup loadingTask;

	/**
	 * Set true when a sync starts and cleared only through clearSyncing.
	 */
	private boolean isSyncing = false;
	
	static CheckAwardsPopup getLoadingTask(BuyActivity buyActivity) {
		return buyActivity.loadingTask;
	}
	
	static ImageView getCursorView(BuyActivity buyActivity) {
		return buyActivity.cursorView;
	}
	
	static String getStringById(BuyActivity buyActivity,int id) {
		return buyActivity.getStringResource(id);
	}
	
	/**
	 * Returns the stored value so callers can assign and use it in one expression.
	 */
	static int setPendingIndex(BuyActivity buyActivity,int value) {
		buyActivity.pendingIndex = value ;
		return value;
	}
	
	static void loadDqBalanceDefault(BuyActivity buyActivity) {
		buyActivity.loadDqBalance(false) ;
	}
	
	/**
	 * Page 0 colours the rent tab black and the buy tab with the top-text colour, page 1 does the
	 * reverse, and any other index leaves both colours unchanged.
	 */
	static void highlightTab(BuyActivity buyActivity , int pageIndex) {
		if(pageIndex == 0) {
			buyActivity.unitRentText.setTextColor(buyActivity.getResources().getColor(R.color.btn_black));
			buyActivity.unitBuyText.setTextColor(buyActivity.getResources().getColor(R.color.bst_top_text));
		}else if(pageIndex == 1) {
			buyActivity.unitBuyText.setTextColor(buyActivity.getResources().getColor(R.color.btn_black));
			buyActivity.unitRentText.setTextColor(buyActivity.getResources().getColor(R.color.bst_top_text));
		}
	}
	
	/**
	 * Always returns false after clearing the flag.
	 */
	static boolean clearSyncing(BuyActivity buyActivity) {
		buyActivity.isSyncing = false ;
		return buyActivity.isSyncing ;
	}
	
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.buy);

		inflater = LayoutInflater.from(this);

		cursorView = (ImageView) findViewById(R.id.buy_cursor);
		lineImage = (ImageView) findViewById(R.id.img_line);

		dragableTopLayout = (LinearLayout) findViewById(R.id.dragable_top);

		backButton = (TextView) findViewById(R.id.buy_back);
		unitRentText = (TextView) findViewById(R.id.buy_unit_rent);
		unitBuyText = (TextView) findViewById(R.id.buy_unit_buy);

		viewPager = (QDViewPager) findViewById(R.id.viewpager);
		loadingLayout = (LinearLayout) findViewById(R.id.buy_loading);

		backButton.setOnClickListener(clickListener);
		unitRentText.setOnClickListener(clickListener);
		unitBuyText.setOnClickListener(clickListener);

		Intent intent = getIntent();
		bookId = intent.getIntExtra("QDBookId", 0);
		chapterId = intent.getIntExtra("ChapterId", -1);
		defaultScreenIndex = intent.getIntExtra("DefaultScreenIndex", 0);
		
		buyType = intent.getIntExtra("type", 0);
		
		// A missing "QDBookId" extra yields 0, which only shows the parameter error message;
		// nothing is loaded and login is not attempted.
		if (bookId == 0)
		{
			showMessage(getStringResource(R.string.canshu_cuowu), false, false);
		}
		else
		{
			buyInfo = BookStore.getRecordByBookId(bookId, DefaultSortProvider.getUserId());

			// buyInfo may be null when no record exists, so the status check is guarded; only a
			// record with status -100 starts the purchase and the shelf query.
			if (buyInfo != null && buyInfo.status == -100)
			{
				DefaultSortProvider.recordPage(507);
				startBuy(buyInfo.bookId, buyInfo.chapterId, buyInfo.volumeId, false, "buy", buyInfo.bookType,
						DefaultSortProvider.getSourceId());
				BookShelfQuery.query(buyInfo,this);
			}

			if (intent.hasExtra("Source"))
				source = intent.getStringExtra("Source");
			
			trackEvent("openbuyactivity", 
			buyType == 0?"chapter":"unit", 
					source,
					bookId + "",
					"",
					DefaultSortProvider.channel);
			
			// The balance load happens only once logged in; the login result comes back through
			// onActivityResult with request code 100.
			if (!isLoggedIn())
			{
				login();
			}
			else
			{
				loadDqBalance(true);
			}
		}
	}

	/**
	 * Passes the same JSON text to whichever unit views exist, then tries a sync even when neither
	 * view exists.
	 */
	public final void refreshUnitViews(JSONArray jSONArray)
	{

		if (unitBuyView != null)
		{
			unitBuyView.setData(jSONArray.toString());
			unitBuyView.refresh();
		}

		if (unitBagView != null)
		{
			unitBagView.setData(jSONArray.toString());
			unitBagView.refresh();
		}

		syncUnitBag();
	}

	/**
     *绑定购买所需的绑定信息 
     */
	public final void bindBuyInfo(JSONObject jSONObject, boolean fromServer)
	{
		balance = jSONObject.optInt("Balance");
		dqBalance = jSONObject.optInt("DQBalance");
		enableUnitBuy = jSONObject.optInt("EnableBookUnitBuy", 0);
		enableUnitLease = jSONObject.optInt("EnableBookUnitLease", 0);
		// Defaults to -1 when absent, so hasMtmActivity is true only when the key is present and
		// differs from -1.
		mtmActivityType = jSONObject.optInt("MTMActivityType",-1);
		mtmTip = jSONObject.optString("MTMTip") ;
		hasMtmActivity = mtmActivityType != -1;
		
		autoBuy = jSONObject.optInt("IsAutoBuy", 0);

		// A non-zero value is always stored, while 0 is stored only if the store already holds a
		// status other than -1. For example, server 0 with stored -1 writes nothing, but server 0
		// with stored 1 writes 0.
		if (autoBuy != 0
				|| (buyInfo != null && BookStore.getAutoBuyStatus(buyInfo.bookId) != -1))
		{
			BookStore.setAutoBuy(bookId, autoBuy);
		}

		// Without "UserUnitBag", availableBag keeps its previous value.
		JSONObject unitBag = jSONObject.optJSONObject("UserUnitBag");

		if (unitBag != null)
		{
			availableBag = unitBag.optInt("AvailableBag", 0);
		}

		viewPager.setVisibility(View.VISIBLE);

		// The cursor and line are hidden first and shown again only when the top layout has more
		// than one child.
		cursorView.setVisibility(View.GONE);
		lineImage.setVisibility(View.GONE);

		if (views == null)
		{
			views = new ArrayList();//初始化viewpager的视图
		}

		if (buyType == 0)//买单章，只有一个普通购买页
		{
			dragableTopLayout.setVisibility(View.GONE);
			unitRentText.setVisibility(View.GONE);
			unitBuyText.setVisibility(View.GONE);

			// The chapter view is created once; later binds reuse it but still re-run init and
			// refresh.
			if (chapterBuyView == null)
			{
				chapterBuyView = new ChapterBuyView(this);
				views.add(chapterBuyView);
			}

			chapterBuyView.init();
			chapterBuyView.refresh();
		}
		else
		{//买整本            
			
			dragableTopLayout.setVisibility(View.VISIBLE);
			unitRentText.setVisibility(View.VISIBLE);
			unitBuyText.setVisibility(View.VISIBLE);
					
			// 已有包月视图时，不再初始化阅读券视图
			boolean needInit = false;
			// When lease is enabled, needInit becomes true, and a newly created unit bag view then
			// skips its own init call.
			if (enableUnitLease == 1)//开通了整本包月,添加包月视图
			{
				if (unitBuyView == null)
				{
					unitBuyView = new UnitBuyView(this);
					views.add(unitBuyView);
					unitBuyView.init();
				}
				else
				{
					unitBuyView.refresh();
				}
				unitBuyView.show();
				needInit = true;
			}

			if (enableUnitBuy == 1)//开通了整本购买
			{
				if (unitBagView == null)
				{
					unitBagView = new UnitBagView(this);
					views.add(unitBagView);
					if (!needInit)
					{
						unitBagView.init();
					}
				}
				else
				{
					unitBagView.refresh();
				}
				unitBagView.show();
			}
			
			// The tab count comes from the top layout's child views, not from the size of the
			// views list.
			if(dragableTopLayout.getChildCount()>1){
    			//有两个选卡才显示tab
    			cursorView.setVisibility(View.VISIBLE);
    			lineImage.setVisibility(View.VISIBLE);
    			unitRentText.setVisibility(View.VISIBLE);
    			unitBuyText.setVisibility(View.VISIBLE);
    			new TabCursorAnimator(this, cursorView, dragableTopLayout.getChildCount(), viewPager.getCurrentItem());
    			if(buyType == 2){
    				// The indicator is posted one second later, and only for type 2 with data from
    				// the server.
    				if (fromServer) {
    					//延时
    					uiHandler.postDelayed(new ShowIndicatorRunnable(this), 1000);
    				}
    			}
    		}
		}
		// The adapter and page listener are set up only on the first bind; later binds leave both
		// in place.
		if (pagerAdapter == null)
		{
			pagerAdapter = new ComicPagerAdapter(views);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new PageChangeListener(this));
		}
	}

	//显示文本信息
	public final void showMessage(String msg, boolean finishSelf, boolean success)
	{
		// Posting through uiHandler runs the message on the thread that created the activity. Null
		// messages, and any message sent while the activity is finishing, are dropped.
		if (!isFinishing() && msg != null)
			uiHandler.post(new MessageRunnable(this, msg, finishSelf, success));
	}

	private void loadDqBalance(boolean showLoading)
	{
		// Tab controls stay hidden until bindBuyInfo decides which of them to show again.
		dragableTopLayout.setVisibility(View.GONE);
		cursorView.setVisibility(View.GONE);
		lineImage.setVisibility(View.GONE);
		unitRentText.setVisibility(View.GONE);
		unitBuyText.setVisibility(View.GONE);

		String requestUrl = String.format(UrlConstants.dqBalanceUrl + "?getdq=1");

		LoadDqCallback loadDqCallback = new LoadDqCallback(this ,showLoading);
		//显示加载中的动画
		loadingTask = new CheckAwardsPopup(requestUrl, loadDqCallback, findViewById(R.id.buy_loading));

		NetworkRequest.requestAsync(requestUrl, loadDqCallback, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		// Code 103 reloads the balance without the loading animation. Code 100 reloads with it
		// when now logged in, and otherwise closes the screen.
		if (requestCode == 103)
		{
			cursorView.setVisibility(View.GONE);
			loadDqBalance(false);
		}
		else if (requestCode == 100)
		{
			if (isLoggedIn())
			{
				loadDqBalance(true);

			}
			else
			{
				finish();
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

    public final void showBuyConfirmDialog()
    {
        ConfirmListener confirmListener = new ConfirmListener(this);
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.reset();
        builder.setTitle(R.string.zhengben_goumai);
        builder.setPositiveButton(R.string.wozhidaole, confirmListener);
        builder.show();
    }

	//阅读用
	public final void openReadActivity()
	{
		// Does nothing without a book record or when the intent carried "isRead" true; otherwise
		// it opens the reader for that book and closes this screen.
		if (buyInfo == null || getIntent().getBooleanExtra("isRead", false))
			return;
		Intent intent = new Intent();
		intent.putExtra("QDBookId", buyInfo.bookId);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.setClass(this, TextReadActivity.class);
		startActivity(intent);
		finish();
	}

	private String getStringResource(int resId) {
		return getResources().getString(resId) ;
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);

		// With no pages there is no tab cursor to place; otherwise it is rebuilt for the page
		// count at pendingIndex.
		if (pagerAdapter == null || pagerAdapter.getCount() == 0)
		{
			return;
		}
		else
		{
			new TabCursorAnimator(this, cursorView, pagerAdapter.getCount(), pendingIndex);
			return;
		}
	}

	/**
     *执行同步操作
     */
	public final void syncUnitBag()
	{
		// The check-then-set on isSyncing keeps repeated calls, such as from refreshUnitViews,
		// from starting overlapping syncs.
		if (dqBalance > 0 && !isSyncing)
		{
			isSyncing = true;
			SyncHelper.sync(this, dqBalance, reloadHandler);
		}
	}

	
}
