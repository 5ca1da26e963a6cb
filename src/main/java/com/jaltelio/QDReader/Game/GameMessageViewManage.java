/*
 * Shows a paged list of game messages, fetched over the network and appended page by page. The
 * constructor inflates the layout and creates the adapter, the footer and clear-button listeners
 * and the handler, each of which is handed this view. loadMessages starts an async request whose
 * callback also holds this view. parseMessages turns each response's "Data" array into
 * GameListData.Entry items, appends them to messageList and refreshes the adapter. The footer
 * stays only while pages come back full, and the clear button shows only while messageList holds
 * items.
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
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameMessageViewManage extends LinearLayout {
	private LinearLayout loadingBar;
	private RelativeLayout noMsgLayout,actionLayout;
	private ListView messageListView;
	private Button clearBtn;
	private MessageAdapter adapter;
	private Context context;
	private LayoutInflater inflater;
	private RelativeLayout contentView;
	private LinearLayout footer;
	private ResultListener listener;
	private ViewPager viewPager;
	private JSONObject messageJson;
	/**
	 * Every entry appended so far across all pages; nothing in this class clears it, so later
	 * pages add to earlier ones.
	 */
	private List messageList = new ArrayList();
	/**
	 * Only the entries of the most recent response; cleared at the start of each parseMessages
	 * call before they are added to messageList.
	 */
	private List newMessages = new ArrayList();
	/**
	 * pageIndex starts at 1 and moves only through nextPageIndex; pageSize goes into the request
	 * URL, while parseMessages compares against a fixed 20.
	 */
	private int pageIndex = 1, pageSize = 20;
	private Handler handler;
	private TextView footerName;
	private boolean hasLoaded = false;
	
	/**
	 * A request is sent only while no response JSON has been stored through setMessageJson, so
	 * once one is stored further calls do nothing.
	 */
	public final void loadMessages(){
		if(messageJson == null || messageJson.equals("")){
			NetworkRequest.requestAsync(getUrl(), new MessageCallback(this), loadingBar);
		}
	}
	
	public GameMessageViewManage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Only this constructor builds the views and helpers; an instance made with the (Context,
	 * AttributeSet) constructor keeps every view field null.
	 */
	public GameMessageViewManage(Context c, LayoutInflater inflater, ResultListener listener, ViewPager vp) {
		super(c);
		
		this.context = c;
		this.inflater = inflater;
		this.listener = listener;
		this.viewPager = vp;
		
		contentView = (RelativeLayout)inflater.inflate(R.layout.game_news_layout, null);
		
		footer = (LinearLayout) inflater.inflate(
				R.layout.bookstore_booklist_footer, null);
		// Hidden until parseMessages sees a full page of results.
		footer.setVisibility(View.GONE);
		
		loadingBar = (LinearLayout)contentView.findViewById(R.id.loadingBar);
		footerName = (TextView)footer.findViewById(R.id.bookstore_booklist_footer_name);
		noMsgLayout = (RelativeLayout)contentView.findViewById(R.id.noMsgLayout);
		actionLayout = (RelativeLayout)contentView.findViewById(R.id.actionLayout);

		messageListView = (ListView)contentView.findViewById(R.id.messageListView);
		messageListView.setDividerHeight(0);
		// Added before setAdapter, since ListView before Android 4.4 accepts footer views only at
		// that point.
		messageListView.addFooterView(footer);
		
		adapter = new MessageAdapter(this, (byte) 0);
		messageListView.setAdapter(adapter);
		
		clearBtn = (Button)contentView.findViewById(R.id.clearBtn);
		// Kept hidden until parseMessages finds at least one stored message.
		clearBtn.setVisibility(View.GONE);
		
		footer.setOnClickListener(new MessageFooterClickListener(this));
		
		clearBtn.setOnClickListener(new MessageClearClickListener(this));
		
		handler = new MessageHandler(this);

		addView(contentView);
	}
	
	/**
	 * The context given to the constructor must be a BaseActivity or the cast throws
	 * ClassCastException; the task then runs on that activity's UI thread.
	 */
	public final void runOnActivity(){
		((BaseActivity)context).runOnUiThread(new MessageActivityTask(this));
	}
	
	/**
	 * Changes view visibility and refreshes the adapter, so it has to run on the UI thread;
	 * messageJson must not be null.
	 */
	static void parseMessages(GameMessageViewManage manage, JSONObject messageJson){
		manage.newMessages.clear();
		JSONArray dataList = messageJson.optJSONArray("Data");
		if(dataList != null){
			// An empty array with nothing loaded before shows the empty layout but still runs the
			// steps below, which remove the footer and hide the clear button.
			if(dataList.length() == 0 && manage.messageList.size() == 0){
				manage.noMsgLayout.setVisibility(View.VISIBLE);
				manage.actionLayout.setVisibility(View.GONE);
			}
			for(int i = 0; i < dataList.length(); i++){
				JSONObject obj = dataList.optJSONObject(i);
				GameListData.Entry entry = new GameListData.Entry();
				entry.setTitle(obj.optString("MsgTitle"));
				entry.setId(obj.optString("MsgId"));
				entry.setType(obj.optString("MsgType"));
				entry.setCreateTime(obj.optString("JsonCreateTime"));
				entry.setRelNewsId(obj.optString("RelNewsId"));
				manage.newMessages.add(entry);
			}
			// A page with fewer than 20 entries is taken as the last one: for example 7 entries
			// remove the footer, while exactly 20 make it visible for another load.
			if(manage.newMessages.size() < 20){
						manage.messageListView.removeFooterView(manage.footer);
			}else{
				manage.footer.setVisibility(View.VISIBLE);
			}
			// Appended after the footer decision, so the clear-button check below counts all
			// pages, not just this one.
			manage.messageList.addAll(manage.newMessages);
			if(manage.messageList.size() == 0){
				manage.clearBtn.setVisibility(View.GONE);
			}else{
				manage.clearBtn.setVisibility(View.VISIBLE);
			}
			manage.adapter.refresh();
		}else{
			manage.noMsgLayout.setVisibility(View.VISIBLE);
			manage.actionLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Builds the URL from the message id held by GameBaseActivity and the current pageIndex and
	 * pageSize, so a later page is requested only after pageIndex has been advanced.
	 */
	private String getUrl(){
		Context context = this.context;
		return String.format(UrlConstants.messageListUrl, GameBaseActivity.getMsgId(), pageIndex, pageSize);
	}
	
	/**
	 * Shows a two-button confirmation dialog; what confirming or cancelling does is left to
	 * ConfirmClearListener and CancelClearListener, which both receive this view.
	 */
	static void showClearDialog(GameMessageViewManage manage){
		AlertDialogBuilder ab = new AlertDialogBuilder(manage.context);
		ab.setMessage(manage.context.getString(R.string.shifou_qingchu_xiaoxi));
		ab.setTitle(manage.context.getString(R.string.wenxin_tishi));
		ab.setPositiveButton(manage.context.getString(R.string.queren), new ConfirmClearListener(manage));
		ab.setNegativeButton(manage.context.getString(R.string.quxiao), new CancelClearListener(manage));
		ab.show();
	}
	
	// Accessors used by the adapter, listeners and callbacks of this view.
	static LinearLayout getLoadingBar(GameMessageViewManage manage){
		return manage.loadingBar;
	}
	
	static Button getClearBtn(GameMessageViewManage manage){
		return manage.clearBtn;
	}
	
	static RelativeLayout getActionLayout(GameMessageViewManage manage){
		return manage.actionLayout;
	}
	
	static List getMessageList(GameMessageViewManage manage){
		return manage.messageList;
	}
	
	static MessageAdapter getAdapter(GameMessageViewManage manage){
		return manage.adapter;
	}
	
	static LayoutInflater getInflater(GameMessageViewManage manage){
		return manage.inflater;
	}
	
	static Handler getHandler(GameMessageViewManage manage){
		return manage.handler;
	}
	
	static JSONObject getMessageJson(GameMessageViewManage manage){
		return manage.messageJson;
	}
	
	static ListView getMessageListView(GameMessageViewManage manage){
		return manage.messageListView;
	}
	
	static ResultListener getListener(GameMessageViewManage manage){
		return manage.listener;
	}
	
	static String getRequestUrl(GameMessageViewManage manage){
		return manage.getUrl();
	}
	
	/**
	 * Returns the current index and then increments it: with pageIndex at 1 the call returns 1 and
	 * stores 2, so a later getUrl builds the URL for page 2.
	 */
	static int nextPageIndex(GameMessageViewManage manage){
		return manage.pageIndex++;
	}
	
	static TextView getFooterName(GameMessageViewManage manage){
		return manage.footerName;
	}
	
	static LinearLayout getFooter(GameMessageViewManage manage){
		return manage.footer;
	}
	
	static Context getHostContext(GameMessageViewManage manage){
		return manage.context;
	}
	
	/**
	 * Stores the JSON and returns the same object; a non-null value stops later loadMessages calls
	 * from requesting again.
	 */
	static JSONObject setMessageJson(GameMessageViewManage manage, JSONObject messageJson){
		manage.messageJson = messageJson;
		return messageJson;
	}
	
	static RelativeLayout getNoMsgLayout(GameMessageViewManage manage){
		return manage.noMsgLayout;
	}
}
