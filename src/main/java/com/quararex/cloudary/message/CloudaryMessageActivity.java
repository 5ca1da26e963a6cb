/*
 * Shows messages page by page in a ListView that has a tap-to-load-more footer. onCreate wires the
 * title bar, adapter, item clicks and footer, then loadMessages starts a MessageListTask for the
 * current page. After each loaded page and on each return to the screen, refreshReadStatus copies
 * stored read states from MessageDao onto the shown items and collects those marked 2 into
 * readMessages, which are then removed from the list. Leaving through finish starts
 * SyncMessagesTask to upload states not yet marked uploaded.
 */
package com.quararex.cloudary.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.baseactivity.BaseActivity;
import com.quararex.cloudary.basetype.MessageInfo;
import com.quararex.cloudary.basetype.UserAccount;

import java.util.ArrayList;

import unnamed.CallbackHandler;

public class CloudaryMessageActivity extends BaseActivity {
	
    BaseAdapter adapter;
    ListView listView;
    RelativeLayout footerView;
    ProgressBar footerProgress;
    TextView footerText;
    ImageView emptyImageView;
    private CallbackHandler callbackHandler;
    /**
     * Items the adapter shows by position; MessageListTask appends each page here, and items
     * marked 2 are removed after every status refresh.
     */
    ArrayList messages = new ArrayList();
    /**
     * Scratch list that refreshReadStatus fills with the very objects held in messages, so
     * removeAll drops them; callers clear it right after.
     */
    ArrayList readMessages = new ArrayList();
    private ArrayList queriedMessages;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_message);

		// The callback acts only on what 500, which reruns loadMessages.
		callbackHandler = new CallbackHandler(new MessageHandlerCallback(this));

		TextView tvLeft = (TextView) findViewById(R.id.common_titlebar_left);
		View vLeft = findViewById(R.id.common_titlebar_left_layout);
		tvLeft.setBackgroundResource(R.drawable.ic_back);
		tvLeft.setText("");
		vLeft.setOnClickListener(new BackClickListener(this));

		TextView tvTitle = (TextView) findViewById(R.id.common_titlebar_name);
		tvTitle.setText(getString(R.string.bookreader_message_allmessage));
		
        adapter = new MessageAdapter(this);
        listView = (ListView) findViewById(R.id.list);
        
        emptyImageView = (ImageView) findViewById(R.id.message_no_content);
        //添加Footer
		LayoutInflater inflater = LayoutInflater.from(this);
		footerView = (RelativeLayout)inflater.inflate(R.layout.item_list_tailview, null);
		RelativeLayout layout = (RelativeLayout)footerView.findViewById(R.id.cloudaryadapter_tailview_layout);
		footerView.setBackgroundColor(getResources().getColor(R.color.bg_color_white));
		layout.setBackgroundColor(getResources().getColor(R.color.bg_color_white));//永远不透明
		footerView.setVisibility(View.INVISIBLE);
		footerProgress = (ProgressBar)footerView.findViewById(R.id.cloudaryadapter_ProgressBar);
		footerText = (TextView)footerView.findViewById(R.id.cloudaryadapter_tailview_text);
		
		// The footer is added before setAdapter, as older Android releases require for ListView
		// footers.
		listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        
        footerView.setOnClickListener(new LoadMoreClickListener(this));

        loadMessages();
	}

	int page = 1;//读取到的页数
	int pageSize = 20;//每页几条

	/**
	 * Sends the page number as text; when CloudaryApplication.utilReady is false it shows an error
	 * tip with callbackHandler instead of starting a load.
	 */
	final void loadMessages() {
		if (CloudaryApplication.utilReady) {
			new MessageListTask(this, (byte) 0).execute(new String[] { "" + page });
		} else {
			showDataTip(getString(R.string.network_connection_error_please_check_settings), callbackHandler, 1);
		}
	}

	protected void onResume() {
		super.onResume();
		// A message may have been read or deleted on the detail screen, so states are reloaded
		// from the database and items marked 2 are dropped before redrawing.
		if (messages != null && messages.size()>0) {
			refreshReadStatus(messages);
			messages.removeAll(readMessages);
			readMessages.clear();
			adapter.notifyDataSetChanged();
		}
	}
	public void finish() {
		super.finish();
        // Runs after super.finish, so closing through this method, as BackClickListener does,
        // uploads any stored states not yet marked uploaded.
        new SyncMessagesTask(this, (byte) 0).execute(new String[0]);
	}
	/**
	 * Matches shown items to rows stored for the current sdid by msgId in a nested loop. Example:
	 * shown A, B, C with stored A=1 and C=2 leaves A marked read, B unchanged and C added to
	 * readMessages. Returns the same list it was given.
	 */
	ArrayList refreshReadStatus(ArrayList messages) {
		MessageDao messageDao = MessageDao.getInstance();
		queriedMessages = messageDao.queryByIds(UserAccount.getSdid(), messages);
		for (int index = 0; index < messages.size(); index++) {
			for (int readIdx = 0; readIdx < queriedMessages.size(); readIdx++) {
				if (((MessageInfo) messages.get(index)).msgId.equals(((MessageInfo) queriedMessages.get(readIdx)).msgId)) {
					((MessageInfo) messages.get(index)).isRead = ((MessageInfo) queriedMessages.get(readIdx)).isRead;
					if (((MessageInfo)messages.get(index)).isRead == 2) {
						readMessages.add(messages.get(index));
					}
				}
			}
		}
		return messages;
	}
	
}
