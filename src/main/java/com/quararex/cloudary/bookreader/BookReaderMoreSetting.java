/*
 * Full-screen panel of extra reader settings. The constructor inflates the layout, loads four
 * on/off options from ReaderPreferences into the boolean fields and shows each with an on or off
 * toggle image. It then fills the screen-off and line-spacing labels from stored preferences
 * through updateLabels. Each of the seven setting rows gets its own click listener plus a
 * SettingTouchListener, and the back control gets a close listener. dispatchTouchEvent passes
 * every event through a GestureDetector before normal dispatch.
 */
package com.quararex.cloudary.bookreader;

import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;

public class BookReaderMoreSetting extends RelativeLayout {
	SharedPreferences prefs;
	BookReaderActivity activity;
	private TextView titleView;
	private RelativeLayout lineLayout;
	private RelativeLayout ttManagerLayout;
	private RelativeLayout screenOffLayout;
	private RelativeLayout timeLayout;
	private RelativeLayout progressLayout;
	private RelativeLayout intervalLayout;
	private TextView screenTimeText;
	TextView lineIntervalText;
	ImageView timeSwitch;
	ImageView progressSwitch;
	ImageView intervalSwitch;
	ImageView pageAnimSwitch;
	private GestureDetector gestureDetector;
	private RelativeLayout pageAnimLayout;
	/**
	 * The four toggle states; the true defaults last only until the constructor loads the stored
	 * values.
	 */
	boolean intervalEnabled = true;
	boolean timeEnabled = true;
	
	boolean pageAnimEnabled = true;
	
	boolean progressEnabled = true;
	public BookReaderMoreSetting(
			BookReaderActivity activity) {
		super(activity);
		this.activity = activity;
		// Source of the "screenoff" index that updateLabels reads.
		this.prefs = CloudaryApplication.getDefaultPrefs();
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		View rootView = LayoutInflater.from(this.activity).inflate(
				R.layout.page_bookreader_setting, null);
		this.addView(rootView, params);

		timeSwitch = (ImageView) rootView
				.findViewById(R.id.page_setting_is_time);
		progressSwitch = (ImageView) rootView
				.findViewById(R.id.page_setting_is_can_progress);
		intervalSwitch = (ImageView) rootView
				.findViewById(R.id.page_setting_is_can_interval);
		pageAnimSwitch = (ImageView) rootView
				.findViewById(R.id.page_setting_is_can_pageanimation);
		
		intervalEnabled = ReaderPreferences.getInstance().isIntervalEnabled();
		timeEnabled = ReaderPreferences.getInstance().isShowTimeAndBattery();
		progressEnabled = ReaderPreferences.getInstance().isShowReadProgress();
		pageAnimEnabled = ReaderPreferences.getInstance().isPageAnimationEnabled();
		
		// The listener's return values decide which events dispatchTouchEvent turns into cancels.
		gestureDetector = new GestureDetector(new SettingFlingListener(this, (byte) 0));
		
		if(timeEnabled)
			this.timeSwitch.setImageResource(R.drawable.icon_toggle_btn_on);
		else
			this.timeSwitch.setImageResource(R.drawable.icon_toggle_btn_off);
		
		if(progressEnabled)
			this.progressSwitch.setImageResource(R.drawable.icon_toggle_btn_on);
		else
			this.progressSwitch.setImageResource(R.drawable.icon_toggle_btn_off);
		
		if(intervalEnabled)
			this.intervalSwitch.setImageResource(R.drawable.icon_toggle_btn_on);
		else
			this.intervalSwitch.setImageResource(R.drawable.icon_toggle_btn_off);
		
		if(pageAnimEnabled)
			this.pageAnimSwitch.setImageResource(R.drawable.icon_toggle_btn_on);
		else
			this.pageAnimSwitch.setImageResource(R.drawable.icon_toggle_btn_off);

		this.titleView = (TextView) rootView
				.findViewById(R.id.common_titlebar_name); // 找到文本
		this.titleView.setText(this.activity.getString(R.string.menu_more)); // 设置文本内容
		lineIntervalText = (TextView) rootView.findViewById(R.id.mLineIntervalText);
		screenTimeText = (TextView) rootView.findViewById(R.id.mScreenTimeText);
		// Called only after lineIntervalText and screenTimeText are looked up, since updateLabels
		// writes to both.
		updateLabels();
		// The shared title bar's left text is cleared and given a back-arrow background, and
		// tapping its layout goes to MoreSettingCloseListener.
		TextView leftTextView = (TextView)rootView.findViewById(R.id.common_titlebar_left);
		View leftView = rootView.findViewById(R.id.common_titlebar_left_layout);
		leftTextView.setBackgroundResource(R.drawable.ic_back);
		leftTextView.setText("");
		leftView.setOnClickListener(new MoreSettingCloseListener(this));
		
		this.timeLayout = (RelativeLayout) rootView.findViewById(R.id.page_read_setting_time); 
		this.progressLayout = (RelativeLayout) rootView.findViewById(R.id.page_read_setting_progress); 
		this.intervalLayout = (RelativeLayout) rootView.findViewById(R.id.page_read_setting_interval); 
		this.pageAnimLayout = (RelativeLayout) rootView.findViewById(R.id.page_read_setting_pageanimation); 
		this.lineLayout = (RelativeLayout) rootView.findViewById(R.id.page_read_setting_line); 
		this.screenOffLayout = (RelativeLayout) rootView.findViewById(R.id.page_read_setting_screenoff); 
		this.ttManagerLayout = (RelativeLayout) rootView.findViewById(R.id.page_read_setting_TTmanger); 
		
		this.timeLayout.setOnClickListener(new TimeBatteryToggleListener(this));
		this.progressLayout.setOnClickListener(new ReadProgressToggleListener(this));
		this.intervalLayout.setOnClickListener(new IntervalToggleListener(this));
		this.pageAnimLayout.setOnClickListener(new PageAnimationToggleListener(this));
		this.lineLayout.setOnClickListener(new LineIntervalClickListener(this));
		this.screenOffLayout.setOnClickListener(new ScreenOffClickListener(this));
		this.ttManagerLayout.setOnClickListener(new SettingMessageClickListener(this));
		
		// Every row also gets a touch listener, in addition to its click listener.
		this.bindTouchListeners(new RelativeLayout[] {	
										this.timeLayout,
										this.progressLayout,
										this.intervalLayout,
										this.pageAnimLayout,
										this.lineLayout,
										this.screenOffLayout,
										this.ttManagerLayout});
	}
	
	@Override
	protected void onLayout (boolean changed, int l, int t, int r, int b){
		super.onLayout(changed, l, t, r, b);

	}

	/**
	 * Rereads both stored values on each call. A "screenoff" index from 0 to 4 selects one of five
	 * timeout strings, and any other value leaves the label as it was. The line spacing is read
	 * with 4 as the default and shown plus one, so the default displays as "5".
	 */
	final void updateLabels(){
		switch (prefs.getInt("screenoff", 0)) {
		case 0:
			this.screenTimeText.setText(this.activity.getString(R.string.more_setting_one));
			break;
		case 1:
			this.screenTimeText.setText(this.activity.getString(R.string.more_setting_two));
			break;
		case 2:
			this.screenTimeText.setText(this.activity.getString(R.string.more_setting_five));
			break;
		case 3:
			this.screenTimeText.setText(this.activity.getString(R.string.more_setting_ten));
			break;
		case 4:
			this.screenTimeText.setText(this.activity.getString(R.string.more_setting_never));
			break;
		}
		
		int spacing = BookReaderActivity.getPrefInt(activity, "line_interval", 4);
		lineIntervalText.setText(""+(spacing+1));
	}
	
	/**
	 * 阻止拖动
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector consumes an event, the same event object is changed to ACTION_CANCEL
		// before normal dispatch, so child rows receive a cancel instead of the original action.
		if (gestureDetector.onTouchEvent(ev)){
			ev.setAction(MotionEvent.ACTION_CANCEL);
		} 
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Each row gets its own SettingTouchListener, constructed with that row.
	 */
	private void bindTouchListeners(RelativeLayout[] layouts){
		for(RelativeLayout layout : layouts){
			layout.setOnTouchListener(new SettingTouchListener(this, layout));
		}
	}
}
