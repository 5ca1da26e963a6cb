package com.jaltelio.QDReader.message;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

import java.util.ArrayList;

/**
 * One conversation: the messages of a sender (intent extra "sender"), from the message service;
 * new ones are added as they come, and all shown are marked read.
 */
public class MsgActivity extends BaseActivity {
	private MsgSender sender;
	private MsgService msgService;
	private final ArrayList messages = new ArrayList();
	private ListView listView;
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextViewForMessage view = (TextViewForMessage) convertView;
			if (view == null) {
				view = new TextViewForMessage(MsgActivity.this);
				view.setPadding(20, 12, 20, 12);
				view.setTextColor(0xff222222);
			}
			view.setMessageText(((ChatMessage) messages.get(position)).content, true);
			return view;
		}
	};
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof ChatMessage) {
				ChatMessage message = (ChatMessage) msg.obj;
				messages.add(message);
				adapter.notifyDataSetChanged();
				if (msgService != null) {
					msgService.markRead(message.msgId);
				}
			}
		}
	};
	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			if (!(binder instanceof ServiceBinder)) {
				return;
			}
			msgService = ((ServiceBinder) binder).getService();
			messages.clear();
			messages.addAll(msgService.getMessages(sender.userId, sender.senderId, 0, 50));
			adapter.notifyDataSetChanged();
			if (messages.size() > 0) {
				ChatMessage first = (ChatMessage) messages.get(0);
				ChatMessage last = (ChatMessage) messages.get(messages.size() - 1);
				msgService.markRange(first.msgId, last.msgId);
				msgService.bindActivity(MsgActivity.this, handler, 0, last);
			} else {
				msgService.bindActivity(MsgActivity.this, handler, 0, null);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			msgService = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_activity);
		sender = (MsgSender) getIntent().getParcelableExtra("sender");
		if (sender == null) {
			finish();
			return;
		}
		TextView title = (TextView) findViewById(R.id.msg_title);
		title.setText(sender.name);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.msg_list);
		listView.setAdapter(adapter);
		bindService(new Intent(this, MsgService.class), connection, Service.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sender != null) {
			if (msgService != null) {
				msgService.bindActivity(this, null, 0, null);
			}
			unbindService(connection);
		}
	}
}
