/*
 * Header strip for the shelf list that rotates notification entries from the app config's adConfig
 * items in a ViewFlipper, one text view per entry. addToList creates it only when adConfig.show is
 * set and links a ListRefreshCallback. Attaching registers a broadcast receiver for the cloudary
 * action and rebuilds the entries; detaching unregisters it. Tapping an entry of type 1 to 3 opens
 * a screen chosen by that type, and the close button calls AppPrefs.saveShelfCloseTime before
 * asking the callback to refresh.
 */
package com.quararex.cloudary.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.PageOneSubject;
import com.quararex.cloudary.PageShelfTabHost;
import com.quararex.cloudary.PageWebView;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.AdEntry;
import com.quararex.cloudary.util.AppConfigManager;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;

import unnamed.AppPrefs;
import unnamed.CharMapper;

public class ShelfNotificationView extends LinearLayout implements
		View.OnClickListener {

	private ViewFlipper flipper;
	private Context context;
	AppConfigManager dataManager;
	private AnimationDrawable animation;
	/**
	 * Created with a reference to this view; it is registered only between attach and detach.
	 */
	private BroadcastReceiver receiver = new ShelfNotificationReceiver(this);

	@SuppressWarnings("unused")
	private Handler handler = new Handler();

	/**
	 * addToList sets it; views built from XML leave it null, which the close handler checks.
	 */
	RefreshCallback callback;

	/**
	 * Private, so within this class only addToList creates views this way, without attributes.
	 */
	private ShelfNotificationView(Context context) {
		super(context);
		init(context);
	}

	public ShelfNotificationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShelfNotificationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		animation = new AnimationDrawable();

		this.context = context;
		// AbsListView params let the view serve as a ListView header.
		setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		dataManager = AppConfigManager.getInstance();

		LayoutInflater factory = LayoutInflater.from(this.context);
		View view = factory.inflate(
				R.layout.custom_shelf_notification_item, null);

		flipper = (ViewFlipper) view
				.findViewById(R.id.custom_shelf_notification_item_viewflipper);
		View button = view.findViewById(R.id.btn_close);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button
				.getLayoutParams();
		layoutParams.rightMargin = DensityUtil.dipToPx(context, 1.0f);
		button.setLayoutParams(layoutParams);
		button.setOnClickListener(this);

		flipper.setOnClickListener(this);
		addView(view);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		// The receiver gets only broadcasts with action cloudary and the default category.
		filter.addAction("cloudary");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		getContext().registerReceiver(receiver, filter);
		refresh();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// unregisterReceiver throws if the receiver is not registered, so the failure is logged
		// rather than propagated.
		try {
			getContext().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	final void refresh() {
		ArrayList<AdEntry> notifications = dataManager.getConfig().content.adConfig.items;
		int size = notifications.size();
		// Old entries are cleared only when the new list has entries; an empty list leaves the
		// previous ones showing.
		if(size != 0){
			flipper.removeAllViews();
		}
		// a single entry must not flip
		if (1 == size) {
			flipper.stopFlipping();
			flipper.setAnimateFirstView(false);
			flipper.clearAnimation();
			// setAutoStart exists only from API level 7, so the call is guarded.
			boolean apiLevelContains7 = Build.VERSION.SDK_INT >= 7;
			if (apiLevelContains7) {
				flipper.setAutoStart(false);
			}
		}
		for (int i = 0; i < size; i++) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			TextView textView = (TextView) layoutInflater.inflate(
					R.layout.custom_shelf_notification_textview, null);
			AdEntry adEntry = notifications.get(i);
			// The tag carries the AdEntry so onClick can tell which entry was tapped.
			textView.setTag(adEntry);
			String text = adEntry.text;
			// Text goes through CharMapper.mapChars with true unless readingMode equals 1, in
			// which case false is passed.
			boolean isNightMode = CloudaryApplication.readingMode == 1;
			if (!isNightMode) {
				text = CharMapper.mapChars(true, text);
			} else {
				text = CharMapper.mapChars(false, text);
			}
			textView.setText(text);
			textView.setOnClickListener(this);
			flipper.addView(textView);
		}
	}

	public static void addToList(ListView listView, Context context) {
		if (AppConfigManager.getInstance().getConfig().content.adConfig.show) {
			ShelfNotificationView shelfNotificationView = new ShelfNotificationView(
					context);
			shelfNotificationView.callback = new ListRefreshCallback(listView,
					shelfNotificationView);
			// Added as a non-selectable header with no data object.
			listView.addHeaderView(shelfNotificationView, null, false);
		}
	}

	@Override
	public void onClick(View view) {
		// Taps on the flipper itself do nothing; entry taps fall to default and are matched by
		// their AdEntry tag rather than an id.
		switch (view.getId()) {
		case R.id.custom_shelf_notification_item_viewflipper:
			break;
		case R.id.btn_close:
			CloudaryApplication.getAppContext();
			AppPrefs appPrefs = AppPrefs.getInstance();
			appPrefs.saveShelfCloseTime();
			if (callback != null) {
				callback.refresh();
			}
			break;
		default:			
			if (view instanceof TextView) {
				Object data = view.getTag();
				if (data instanceof AdEntry) {
					AdEntry adEntry = (AdEntry) data;
					Context context = getContext();
					// Type 1 opens PageWebView on the entry url, 2 opens PageOneSubject with its
					// text, desc and listId, 3 brings the shelf tab host to tab 1 with source 101,
					// and any other type does nothing.
					switch (adEntry.type) {
					case 1:
						Intent intent = new Intent();
						intent.setClass(context, PageWebView.class);
						Bundle bundle = new Bundle();
						bundle.putString("intent_extra_webview_url",
								adEntry.url);
						intent.putExtras(bundle);
						// NEW_TASK lets startActivity work even when the view's context is not an
						// Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						break;
					case 2:
						Intent subjectIntent = new Intent(context,
								PageOneSubject.class);
						subjectIntent.putExtra("SUBJECTNAME", adEntry.text);
						subjectIntent.putExtra("SUBJECTDETAIL", adEntry.desc);
						subjectIntent.putExtra("SUBJECTBOOKLISTID", adEntry.listId);
						subjectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(subjectIntent);
						break;
					case 3:
						Intent shelfIntent = new Intent(context,
								PageShelfTabHost.class);
						// SINGLE_TOP with CLEAR_TOP reuses an existing shelf activity and removes
						// those above it instead of stacking a new one.
						shelfIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						shelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						shelfIntent.putExtra("TABID", 1);
						shelfIntent.putExtra("source", 101);
						shelfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(shelfIntent);
						break;
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// onVisibilityChanged exists only from API level 8, so the super call is skipped below it.
		boolean apiLevelContainsEight = Build.VERSION.SDK_INT >= 8;
		if (apiLevelContainsEight) {
			super.onVisibilityChanged(changedView, visibility);
		}
		if (visibility == VISIBLE) {
			// Becoming visible advances one entry and restarts flipping; any other visibility
			// stops it.
			flipper.showNext();
			flipper.startFlipping();
			boolean apiLevelContains7 = Build.VERSION.SDK_INT >= 7;
			if (apiLevelContains7) {
				flipper.setAutoStart(true);
			}
		} else {
			flipper.stopFlipping();
		}
		ArrayList<AdEntry> notifications = dataManager.getConfig().content.adConfig.items;
		if (notifications != null) {
			int size = notifications.size();
			// Runs after the start above so that a single entry stays still even when the view
			// becomes visible.
			if (1 == size) {
				flipper.stopFlipping();
				flipper.setAnimateFirstView(false);
				flipper.clearAnimation();
				boolean apiLevelContains7 = Build.VERSION.SDK_INT >= 7;
				if (apiLevelContains7) {
					flipper.setAutoStart(false);
				}
			}
		}
	}
}
