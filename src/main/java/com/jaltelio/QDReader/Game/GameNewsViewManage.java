/*
 * Shows a paged list of game news entries, fetched over the network for a given dataKey and
 * appended page by page. The constructor builds the same layout the message view uses, keeps the
 * action area and clear button hidden, and hands this view to its adapter, footer and clear-button
 * listeners and handler. loadNews starts an async request whose callback holds this view.
 * parseNews turns each response's "Data" array into GameListData.Entry items that carry publish,
 * expire and server times, appends them to newsList and refreshes the adapter. isNewsExpired then
 * compares those three times for a single entry.
 */
package com.jaltelio.QDReader.Game;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.callback.ResultListener;
import com.jaltelio.QDReader.common.LogFileNamer;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameNewsViewManage extends LinearLayout {
	private LinearLayout loadingBar;
	private RelativeLayout emptyLayout,actionLayout;
	private ListView newsListView;
	private Button clearBtn;
	private NewsAdapter adapter;
	private Context context;
	private LayoutInflater inflater;
	private RelativeLayout contentView;
	private LinearLayout footer;
	private ResultListener listener;
	private ViewPager viewPager;
	private JSONObject newsJson;
	/**
	 * All entries appended across pages; tempNews holds only the latest response and is cleared at
	 * the start of each parse.
	 */
	private List newsList = new ArrayList();
	private List tempNews = new ArrayList();
	private int pageIndex = 1, pageSize = 20;
	private Handler handler;
	/**
	 * Set only by loadNews, and only for a non-empty id that the activity reports as an installed
	 * package.
	 */
	private String newsId,newsTag;
	private TextView footerName,emptyText;
	private boolean hasLoaded = false;
	/**
	 * Inserted into the list URL as its first format argument, ahead of the page index and page
	 * size.
	 */
	private String dataKey;
	
	/**
	 * The request goes out only while newsJson is null. The id check runs whether or not a request
	 * was made, and it needs the context to be a GameBaseActivity.
	 */
	public final void loadNews(String newsId, String newsTag){
		if(newsJson == null || newsJson.equals("")){
			NetworkRequest.requestAsync(buildUrl(), new NewsCallback(this), loadingBar);
		}
		if(newsId != null && !newsId.equals("") && ((GameBaseActivity)context).isPackageInstalled(newsId)){
			this.newsId = newsId;
			this.newsTag = newsTag;
		}
	}
	
	public GameNewsViewManage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Only this constructor builds the views; an instance made with the (Context, AttributeSet)
	 * constructor keeps every view field null.
	 */
	public GameNewsViewManage(Context c, LayoutInflater inflater, ResultListener listener, ViewPager vp, String dataKey) {
		super(c);
		
		this.context = c;
		this.inflater = inflater;
		this.listener = listener;
		this.viewPager = vp;
		this.dataKey = dataKey;
		
		contentView = (RelativeLayout)inflater.inflate(R.layout.game_news_layout, null);
		
		footer = (LinearLayout) inflater.inflate(
				R.layout.bookstore_booklist_footer, null);
		footer.setVisibility(View.GONE);
		
		loadingBar = (LinearLayout)contentView.findViewById(R.id.loadingBar);
		footerName = (TextView)footer.findViewById(R.id.bookstore_booklist_footer_name);
		// Reuses the message layout's ids, so emptyLayout is the noMsgLayout view and the news
		// list is messageListView.
		emptyLayout = (RelativeLayout)contentView.findViewById(R.id.noMsgLayout);
		emptyText = (TextView)contentView.findViewById(R.id.textOne);
		actionLayout = (RelativeLayout)contentView.findViewById(R.id.actionLayout);
		// Unlike in the message view, the action area is hidden from the start, and nothing in
		// this class shows it again.
		actionLayout.setVisibility(View.GONE);
		newsListView = (ListView)contentView.findViewById(R.id.messageListView);
		newsListView.setDividerHeight(0);
		newsListView.addFooterView(footer);
		
		adapter = new NewsAdapter(this, (byte) 0);
		newsListView.setAdapter(adapter);
		
		clearBtn = (Button)contentView.findViewById(R.id.clearBtn);
		clearBtn.setVisibility(View.GONE);
		
		footer.setOnClickListener(new NewsFooterClickListener(this));
		
		clearBtn.setOnClickListener(new NewsClearClickListener(this));
		
		handler = new NewsHandler(this);

		addView(contentView);
	}
	
	/**
	 * Needs a BaseActivity context for the cast; the task then runs on that activity's UI thread.
	 */
	public final void runOnActivity(){
		((BaseActivity)context).runOnUiThread(new NewsActivityTask(this));
	}
	
	static void parseNews(GameNewsViewManage manage, JSONObject newsJson){
		manage.tempNews.clear();
		JSONArray dataList = newsJson.optJSONArray("Data");
		// A missing or empty "Data" array removes the load-more footer and shows the empty text
		// only when no news has been loaded yet.
		if(dataList == null || dataList.length() == 0){
			manage.newsListView.removeFooterView(manage.footer);
			// When earlier pages are already present, an empty response only ends paging and
			// leaves the shown list as it is.
			if(manage.newsList.isEmpty()){
				manage.emptyLayout.setVisibility(View.VISIBLE);
				manage.emptyText.setText(manage.context.getString(R.string.qin_zheli_zanshi_meiyouxinwen));
			}
		}else{
			// Dtimer is read once per response and copied into every entry, so all entries of a
			// page share one server time for isNewsExpired.
			String dtimer = newsJson.optString("Dtimer");
			for(int i = 0; i < dataList.length(); i++){
				JSONObject obj = dataList.optJSONObject(i);
				GameListData.Entry entry = new GameListData.Entry();
				entry.setTitle(obj.optString("NewsTitle"));
				entry.setId(obj.optString("NewsId"));
				entry.setType(obj.optString("NewsType"));
				entry.setCreateTime(obj.optString("JsonCreateTime"));
				entry.setPublishTime(obj.optString("JsonPublishTime"));
				entry.setContent(obj.optString("NewsContent"));
				entry.setExpireTime(obj.optString("JsonExpireTime"));
				entry.setDtimer(dtimer);
				manage.tempNews.add(entry);
			}
			// Same page rule as the message view: fewer than 20 entries, such as 12, end paging by
			// removing the footer, and 20 keep it visible.
			if(manage.tempNews.size() < 20){
						manage.newsListView.removeFooterView(manage.footer);
			}else{
				manage.footer.setVisibility(View.VISIBLE);
			}
			manage.newsList.addAll(manage.tempNews);
			manage.adapter.refresh();
		}
	}
	/**
	 * With the defaults, the first request is for page 1 with 20 items of dataKey.
	 */
	private String buildUrl(){
		return String.format(UrlConstants.newsListUrl, dataKey, pageIndex, pageSize);
	}
	
	// True when the server time lies outside the item's publish/expire window.
	static boolean isNewsExpired(GameListData.Entry entry){
		String start = entry.getPublishTime();
		String end = entry.getExpireTime();
		String dtimer = entry.getDtimer();
		LogFileNamer.log(String.valueOf(dtimer));
		LogFileNamer.log(start);
		LogFileNamer.log(end);
		// Both bounds count as live: with publish 100 and expire 200, a Dtimer of 100, 150 or 200
		// gives false and 250 gives true. Each string must parse as a long, or Long.parseLong
		// throws NumberFormatException.
		return Long.parseLong(start) > Long.parseLong(dtimer) || Long.parseLong(dtimer) > Long.parseLong(end);
	}
	
	// Accessors used by the adapter, listeners and callbacks of this view.
	static NewsAdapter getAdapter(GameNewsViewManage manage){
		return manage.adapter;
	}
	
	/**
	 * Returns the index before incrementing it: a call with pageIndex at 1 returns 1 and stores 2,
	 * so the next buildUrl asks for page 2.
	 */
	static int nextPageIndex(GameNewsViewManage manage){
		return manage.pageIndex++;
	}
	
	static LayoutInflater getInflater(GameNewsViewManage manage){
		return manage.inflater;
	}
	
	/**
	 * Sets hasLoaded and always returns true.
	 */
	static boolean markLoaded(GameNewsViewManage manage){
		manage.hasLoaded = true;
		return true;
	}
	
	static String getRequestUrl(GameNewsViewManage manage){
		return manage.buildUrl();
	}
	
	static RelativeLayout getEmptyLayout(GameNewsViewManage manage){
		return manage.emptyLayout;
	}
	
	static List getNewsList(GameNewsViewManage manage){
		return manage.newsList;
	}
	
	static ResultListener getListener(GameNewsViewManage manage){
		return manage.listener;
	}
	
	static Handler getHandler(GameNewsViewManage manage){
		return manage.handler;
	}
	
	static TextView getFooterName(GameNewsViewManage manage){
		return manage.footerName;
	}
	
	static Context getHostContext(GameNewsViewManage manage){
		return manage.context;
	}
	
	/**
	 * Returns the object it stores; once it is non-null, loadNews stops sending requests.
	 */
	static JSONObject setNewsJson(GameNewsViewManage manage, JSONObject newsJson){
		manage.newsJson = newsJson;
		return newsJson;
	}
	
	static TextView getEmptyText(GameNewsViewManage manage){
		return manage.emptyText;
	}
}
