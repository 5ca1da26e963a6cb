/*
 * Shows the purchase page for one comic book: onCreate reads the book id, chapter id and start
 * page from the intent, and loadBookInfo fires an asynchronous request for the buy URL while a
 * loading layout is shown. handleBuyInfo reads the response from resultJson, which must already be
 * set, and branches on its Result code. On success it fills balance, auto-buy and unit id, adds a
 * ComicBuyView page, and sets up the tab cursor and pager. On an expired login it opens the login
 * dialog, whose result reruns loadBookInfo. finishWithChapters hands the chosen chapter ids to the
 * shared ComicChapterLoader and closes with RESULT_OK; package-level static helpers let outside
 * listener classes reach private members.
 */
package com.jaltelio.QDReader.comic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.adapter.ComicPagerAdapter;
import com.jaltelio.QDReader.comic.loader.ComicChapterLoader;
import com.jaltelio.QDReader.comic.model.ComicChapter;
import com.jaltelio.QDReader.comic.ui.view.ComicBuyView;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.ChapterBuyView;
import com.jaltelio.QDReader.ui.v3.view.UnitBuyView;
import com.jaltelio.QDReader.ui.v3.view.UnitBagView;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.jaltelio.QDReader.ui.widget.TabCursorAnimator;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ComicBuyActivity extends BaseActivity {

	// 其他常量
	public static final int REQUEST_COMIC_LOGIN = 103;

	//控件
	private LinearLayout dragTopLayout;//顶部容器
	private ImageView cursorImage;//游标图片
	private ImageView lineImage;//底部线条
	TextView unitRentText;//卷租按钮
	TextView unitBuyText;//卷购按钮
	TextView chapterBuyText;//章购按钮
	QDViewPager viewPager;//滑动容器
	public LinearLayout loadingLayout;//加载布局

	/**
	 * Raw list of pager pages; updatePage wraps this same list in a fresh adapter each time, and
	 * handleBuyInfo appends to it without clearing it first.
	 */
	public ArrayList views = new ArrayList();//滑动页面
	ComicPagerAdapter pagerAdapter = new ComicPagerAdapter(views);
	private TabCursorAnimator tabCursorAnimator;
	
	ComicBuyView buyView;//单个章节

	public int tabIndex = 0;//现在的游标位置
	public JSONObject resultJson;//请示结果json
	private Handler uiHandler = new Handler();
	public boolean isBusy = false;//是否提交事件
	/**
	 * Set on the first Result -2 so the login dialog opens at most once; no shown code resets it.
	 */
	public boolean isRelogin = false;//是否已重新登录
	public HashMap extraParams = new HashMap();//额外参数
	public int bookId;//bid
	public long unitId;//uid
	public int chapterId;//cid
	public int chapterPrice;//购买章节花费
	int defaultScreenIndex;//默认页面
	public int autoBuy;//支付方式是否自动
	public int balance;//余额
	public ShelfBookItem bookInfo;//基本信息

	//源
	String source;
	
	//加载框
	private CheckAwardsPopup dataLoader;
	
	//按键
	TextView backText;

	//匹配源
	String statPage = "";
	
	//章节获取器
	public ComicChapterLoader chapterData;
	
	//刷新标志位
	boolean needRefresh = false;

	ViewPager.OnPageChangeListener pageListener = new BuyPageListener(this);

	//供外部监听类访问的方法
	static ImageView getCursorImage(ComicBuyActivity activity) {
		return activity.cursorImage;
	}

	static String getActivityString(ComicBuyActivity activity, int stringId) {
		return activity.getStringRes(stringId);
	}

	static TabCursorAnimator setTabCursorAnimator(ComicBuyActivity activity, TabCursorAnimator animator) {
		activity.tabCursorAnimator = animator;
		return animator;
	}

	static CheckAwardsPopup getDataLoader(ComicBuyActivity activity) {
		return activity.dataLoader;
	}

	static void changeTabColors(ComicBuyActivity activity, int type) {
		activity.setTabColors(type);
	}

	static void showPage(ComicBuyActivity activity, int index, boolean needRefresh) {
		activity.updatePage(index, needRefresh);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, or the window throws an
		// AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.buy);	
		
		cursorImage = (ImageView) findViewById(R.id.buy_cursor);//游标
		lineImage = (ImageView) findViewById(R.id.img_line);//线条
		dragTopLayout = (LinearLayout) findViewById(R.id.dragable_top);//整个头部容器
		backText = (TextView) findViewById(R.id.buy_back);//返回按钮
		unitRentText = (TextView) findViewById(R.id.buy_unit_rent);//租卷时文字
		unitBuyText = (TextView) findViewById(R.id.buy_unit_buy);//购卷时文字
		chapterBuyText = (TextView) findViewById(R.id.buy_chapter_buy);//购章时文字
		viewPager = (QDViewPager) findViewById(R.id.viewpager);//滑动容器
		loadingLayout = (LinearLayout) findViewById(R.id.buy_loading);//加载容器
		backText.setOnClickListener(backClickListener);//注册点击返回按钮事件
				
		Intent intent = getIntent();
		bookId = intent.getIntExtra("QDBookId", 0);
		chapterId = intent.getIntExtra("ChapterId", 0);
		defaultScreenIndex = intent.getIntExtra("DefaultScreenIndex", 0);
		// The default of 0 means the "QDBookId" extra is missing; only a message is shown, the
		// activity stays open, and chapterData stays null.
		if(bookId==0){
			showMessage(getStringRes(R.string.canshu_cuowu), false);
		}else{
			bookInfo = BookStore.getRecordByBookId(bookId, defaultSortProvider.getDefaultSort());		
			
			if (intent.hasExtra("Source")) {
				statPage = intent.getStringExtra("Source");
			}
			
			// finishWithChapters reads its chapter list from this loader.
			chapterData = ComicChapterLoader.getInstance(bookId);
			loadBookInfo();//加载购买页面数据
		}
	}
	
	//页面加载
    public final void loadBookInfo() {
    	// Tabs and pager stay hidden until the response arrives; loadingLayout is hidden and then
    	// shown, so its net state is visible.
    	unitBuyText.setVisibility(View.GONE);//隐藏购卷文字
    	chapterBuyText.setVisibility(View.GONE);//隐藏购章文字
    	loadingLayout.setVisibility(View.GONE);//隐藏加载容器
		viewPager.setVisibility(View.GONE);//隐藏页面容器
		loadingLayout.setVisibility(View.VISIBLE);//显示加载框
		
    	// The query string is inserted into the buyUrl format; for bookId 1234 it is
    	// "?BookId=1234".
    	String url = String.format(UrlConstants.buyUrl, "?BookId="+ bookId);//组装购买页面URL
    	BuyDataListener listener = new BuyDataListener(this);
    	// The popup gets the same URL, listener and loading layout, and the listener reaches it
    	// through getDataLoader.
    	dataLoader = new CheckAwardsPopup(url, listener, loadingLayout);
    	NetworkRequest.requestAsync(url, listener, false);//请求网络数据
    }
    
    //更新页面
	private void updatePage(int index, boolean needRefresh) {
		// An index at or past the page count does nothing; with a single page the tab header,
		// cursor and line are hidden.
		if (index < pagerAdapter.getCount()) {
			if (pagerAdapter.getCount() == 1) {
				dragTopLayout.setVisibility(View.GONE);
				cursorImage.setVisibility(View.GONE);
				lineImage.setVisibility(View.GONE);
			} else {
				dragTopLayout.setVisibility(View.VISIBLE);
				cursorImage.setVisibility(View.VISIBLE);
				lineImage.setVisibility(View.VISIBLE);
			}
			View currentView = (View) views.get(index);
			if (currentView instanceof ChapterBuyView) {
				loadingLayout.setVisibility(View.GONE);
				ChapterBuyView tmpView = (ChapterBuyView) currentView;
				tmpView.refresh();

				// needRefresh false hides the chapter tab text, and true highlights it; with
				// exactly two pages the text is reset and shown anyway.
				if (!needRefresh) {
					chapterBuyText.setVisibility(View.GONE);
				} else {
					setTabColors(2);
				}

				if (pagerAdapter.getCount() == 2) {
					chapterBuyText.setText(getStringRes(R.string.zhengben_goumai));
					chapterBuyText.setVisibility(View.VISIBLE);
					setTabColors(2);
				}
			}
			if (currentView instanceof UnitBagView) {
				loadingLayout.setVisibility(View.GONE);
				UnitBagView tmpView = (UnitBagView) currentView;
				tmpView.refresh();
				setTabColors(0);
			}
			if (currentView instanceof UnitBuyView) {
				if (pagerAdapter.getCount() == 2) {
					chapterBuyText.setText(getStringRes(R.string.zhengben_goumai));
				}
				loadingLayout.setVisibility(View.GONE);
				UnitBuyView tmpView = (UnitBuyView) currentView;
				tmpView.refresh();
				setTabColors(0);
			}
			// A new adapter is built over the same views list and attached on every call, so the
			// pager reads the current pages again.
			pagerAdapter = new ComicPagerAdapter(views);
			viewPager.setAdapter(pagerAdapter);
		}
	}
	
	
	private String getStringRes(int stringId) {
		return getResources().getString(stringId);
	}

	//显示提示
	public final void showMessage(String msg, boolean isAlert) {
		// Finishing activities and null text are ignored; posting through uiHandler, built on the
		// main thread with the activity, runs the display there even when called from the network
		// listener.
		if (isFinishing())
			return;
		if (msg == null)
			return;
		uiHandler.post(new MessageRunnable(this, msg, isAlert));
	}

	//点击返回事件
	View.OnClickListener backClickListener = new BuyClickListener(this);

	// 遍历并处理json数据
	static void handleBuyInfo(final ComicBuyActivity activity) {
		int ret;
		String msg;
		try {
			// Both keys are required: getInt and getString throw when a key is missing, so a
			// success reply with no Message still ends in the generic error.
			ret = activity.resultJson.getInt("Result");
			msg = activity.resultJson.getString("Message");
		} catch (Exception ex) {
			ex.printStackTrace();
			activity.showMessage(activity.getStringRes(R.string.huoqu_xinxi_chucuo), false);
			return;
		}
		switch (ret) {
		case 0:
			activity.viewPager.setVisibility(View.VISIBLE);
			activity.chapterBuyText.setVisibility(View.VISIBLE);
			// Old pager children are cleared before the new page is added; the opt calls default
			// the account fields to 0.
			activity.viewPager.removeAllViews();
		
			// 获取用户账户余额
			activity.balance = activity.resultJson.optInt("Balance", 0);
			activity.autoBuy = activity.resultJson.optInt("IsAutoBuy", 0);
			activity.unitId = activity.resultJson.optLong("UnitId", 0);
			
			activity.buyView = new ComicBuyView(activity);
			activity.views.add(activity.buyView);
			activity.buyView.refresh();
			
			// The cursor animator is sized to the current page count and starts at tab 0.
			activity.tabCursorAnimator = new TabCursorAnimator(activity, activity.cursorImage, activity.views
					.size(), 0);
			activity.viewPager.setOnPageChangeListener(activity.pageListener);
			
			activity.updatePage(0, activity.needRefresh);
			
			activity.trackEvent(activity.statPage,
					"",
					String.valueOf(activity.chapterPrice),
					"BuyVipChapter",
					String.valueOf(activity.bookId),
					activity.defaultSortProvider.sortName);
			
			if(activity.defaultScreenIndex!=0){
				// A nonzero start page is applied through DefaultScreenRunnable after a 100 ms
				// delay, not inline.
				activity.uiHandler.postDelayed(new DefaultScreenRunnable(activity), 100);
			}
			
			break;

		case -1:
			activity.showMessage(msg, false);
			break;

		case -2:// 尚未登录
			String tipMsg = activity.getStringRes(R.string.denglu_shixiao_chongxin);
			// 重新登录
			activity.toastWrapper.showToast(activity, tipMsg, Toast.LENGTH_SHORT);
			// pendingCallback is stored before the login dialog is shown.
			activity.pendingCallback = new BuyCursorImageGetter(activity);
			if (!activity.isRelogin) {
				activity.isRelogin = true;
				activity.showLoginDialog();
			}
			break;

		case -3:
			activity.showMessage(msg, false);
			break;
		case 1:
			activity.showMessage(msg, false);
			break;
		// Codes -1, -3 and 1 show the server's Message; any other code shows a generic chapter
		// error.
		default:
			activity.showMessage(activity.getStringRes(R.string.huoqu_zhangjie_chucuo), false);
			break;
		}
	}
	
	//设置颜色
	private void setTabColors(int type) {
		// Type 0 highlights the rent tab, 1 the unit-buy tab and 2 the chapter-buy tab; the other
		// two tabs get bst_top_text, and any other value changes nothing.
		if (type == 0) {
			unitRentText.setTextColor(getResources().getColor(R.color.btn_black));
			unitBuyText.setTextColor(getResources().getColor(R.color.bst_top_text));
			chapterBuyText.setTextColor(getResources().getColor(R.color.bst_top_text));
		}
		else if (type == 1) {
			unitBuyText.setTextColor(getResources().getColor(R.color.btn_black));
			unitRentText.setTextColor(getResources().getColor(R.color.bst_top_text));
			chapterBuyText.setTextColor(getResources().getColor(R.color.bst_top_text));
		}
		else if (type == 2) {
			chapterBuyText.setTextColor(getResources().getColor(R.color.btn_black));
			unitRentText.setTextColor(getResources().getColor(R.color.bst_top_text));
			unitBuyText.setTextColor(getResources().getColor(R.color.bst_top_text));
		}
	}

	//选择章节
	public final void finishWithChapters(int type , int leftChapterCount, final ArrayList chapterIds)
	{
		// Type 2 walks the loader's chapters in order from the one matching chapterId and takes up
		// to leftChapterCount ids; for chapters 10,11,12,13, chapterId 11 and count 2, it yields
		// [11,12]. If chapterId is absent, nothing is taken.
		ArrayList rentIds = new ArrayList();
		//租卷
		if (type == 2) {
			rentIds = new ArrayList(); 
			boolean flag = false;
			for (int i = 0; i < chapterData.chapters.size(); i++) {
				ComicChapter chapter = (ComicChapter)chapterData.chapters.get(i);
				if (chapter.chapterId == chapterId) {
					flag = true;
				}

				if (flag && rentIds.size() < leftChapterCount) {
					rentIds.add(chapter.chapterId);
				}
			}
		}
		
		//一键购买
		if (type == 1) {
			// Type 1 collects every chapter with vip 1 and buy 0; other types start from an empty
			// list.
			rentIds = new ArrayList();
			for (int i = 0; i < chapterData.chapters.size(); i++) {
				ComicChapter chapter = (ComicChapter)chapterData.chapters.get(i);
				if (chapter.vip == 1 && chapter.buy == 0) {
					rentIds.add(chapter.chapterId);
				}
			}
		}

		if (chapterIds != null) {
			// The extra ids are merged after the type-based ones, skipping duplicates; each
			// element must be an Integer or the loop throws ClassCastException.
			for (Integer i : (ArrayList<Integer>) chapterIds) {
				if (!rentIds.contains(i))
					rentIds.add(i);
			}
		}
		this.chapterData.setSelectedIds(rentIds);
		Intent data = new Intent();
		// source is replaced only by a non-empty sourceBuffer; otherwise the current field value,
		// possibly null, is returned as "mzt".
		if ((this.buyView != null) && (this.buyView.sourceBuffer != null)	&& (this.buyView.sourceBuffer.length() > 0)) {
			this.source = this.buyView.sourceBuffer.toString();
		}
		data.putExtra("mzt", this.source);
		setResult(RESULT_OK, data);
		finish();
	}
	
	//提示购买成功对话框
	public final void showBuyDialog() {
		// The dialog has a single button, whose click goes to BuySuccessAction.
		BuySuccessAction listener = new BuySuccessAction(this);		
		final AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.reset();
		builder.setTitle(R.string.zhengben_goumai);
		builder.setPositiveButton(R.string.suanle, listener);
		builder.show();
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {	
		if (requestCode == REQUEST_COMIC_LOGIN) {
			loadBookInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
