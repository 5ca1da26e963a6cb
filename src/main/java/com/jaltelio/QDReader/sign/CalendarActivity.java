/*
 * Shows a check-in calendar with sign-in counts, rules and an awards popup. loadSignInfo starts an
 * async fetch through SignInfoCallback. updateSignView then turns the signInfo and signData fields
 * into a week or day grid, labels and the check-in button text. requestCheckIn submits a check-in
 * as a task behind a loading dialog, and onActivityResult can repeat it for pendingTime. The
 * static helpers that take the activity let other classes in this package read and drive its
 * private state.
 */
package com.jaltelio.QDReader.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.json.ActiveCodeTask;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.quararex.cloudary.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarActivity extends BaseActivity{

	private Context appContext;
	
	private GridView taskGridView;
	private CalendarAdapter calendarAdapter;
	private TaskAdapter taskAdapter;

	private RelativeLayout calendarMain;
	private LinearLayout calendarContainer;
	LinearLayout awardsLayout;
	private GridView calendarGrid;


	/**
	 * Date the task and day grids are built from; moveToWeekStart and updateSignView shift it, but
	 * buildCalendarLayout overwrites it from selectedDate before building.
	 */
	private Calendar currentCalendar = Calendar.getInstance();// 当前的日历
	/**
	 * Only a time in millis of exactly zero makes buildCalendarLayout fall back to the current
	 * time; any other value is copied into currentCalendar.
	 */
	private Calendar selectedDate = Calendar.getInstance();
	private Calendar weekCalendar = Calendar.getInstance();
	/**
	 * Applied to weekCalendar and currentCalendar each time the layout is rebuilt.
	 */
	private int firstDayOfWeek = Calendar.MONDAY;

	public LayoutInflater layoutInflater;
	LinearLayout loadingLayout;
	TextView currMonthCounts;
	TextView lastMonthCounts;
	TextView qiandaoButton;
	
	TextView checkAwardsButton;
	private CheckAwardsPopup awardsPopup;
	
	TextView ruleContent;
	RelativeLayout qiandaoInfoRegion;
	
	/**
	 * Set only through setCheckInRecords.
	 */
	private JSONArray checkInRecords;
	JSONArray taskContentArray;
	/**
	 * Consumed once: handleSignData clears it before acting on it.
	 */
	JSONObject signData;
	JSONObject signInfo;
	String pendingTime;
	private List pendingList = new ArrayList();
	private View backButton;
	ImageView iconTag;
	ActiveCodeTask loader;
	/**
	 * Both the loader and the loading dialog are created on the first check-in and reused
	 * afterwards.
	 */
	LoadingDialog loadingDialog;
	
	private LinearLayout taskContentLayout;
	private String extraData;
	private LinearLayout extendButton;
	TextView extendArrow;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appContext = this;
		setContentView(R.layout.calendar_activity);
		layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		
		calendarMain = (RelativeLayout)findViewById(R.id.calendar_main);
		awardsLayout = (LinearLayout)findViewById(R.id.btn_checkAwards_layout);
		checkAwardsButton = (TextView)findViewById(R.id.btn_checkAwards);
		loadingLayout = (LinearLayout)findViewById(R.id.calendar_activity_loading);
		currMonthCounts = (TextView)findViewById(R.id.currMonth_counts);
		lastMonthCounts = (TextView)findViewById(R.id.lastMonth_counts);
		qiandaoButton = (TextView)findViewById(R.id.btn_qiandao);
		ruleContent = (TextView)findViewById(R.id.rule_content);
		qiandaoInfoRegion = (RelativeLayout)findViewById(R.id.qiandao_info_region);
		backButton = findViewById(R.id.btnBack);
		taskContentLayout = (LinearLayout)findViewById(R.id.task_content_layout);
		iconTag = (ImageView)findViewById(R.id.icon_tag);
		extendButton = (LinearLayout)findViewById(R.id.extend_btn);
		iconTag = (ImageView)findViewById(R.id.icon_tag);
		extendArrow = (TextView)findViewById(R.id.extend_btn_arrow);
		loadSignInfo();
		
		backButton.setOnClickListener(clickListener);
		awardsLayout.setOnClickListener(clickListener);
		qiandaoButton.setOnClickListener(clickListener);
		extendButton.setOnClickListener(clickListener);
		
		Date d = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateFormat.format(d);
		
		trackEvent("GetUserCenter", "", "", "sign", "", AppSettings.statisticsFlag);

		
	}

	private void loadSignInfo(){
		// Hidden until updateSignView finds a non-null signInfo, so stale counts do not show while
		// reloading.
		qiandaoInfoRegion.setVisibility(View.GONE);
		String url = String.format(UrlConstants.signInfoUrl);
		// One listener is shared by the awards popup and the request; each call replaces the
		// previous popup.
		SignInfoCallback listener = new SignInfoCallback(this);
		awardsPopup = new CheckAwardsPopup(url, listener, loadingLayout);
		// The sign-info request carries an empty parameter list.
		NetworkRequest.requestAsync(url, listener, new ArrayList());
	}
	
	/**
	 * Created as a field initializer, so it already exists when onCreate attaches it to the back,
	 * awards, check-in and extend buttons.
	 */
	View.OnClickListener clickListener = new ViewClickListener(this);

	private void setupTaskGrid(){
		// The adapter gets a copy, so later shifts of currentCalendar do not move an adapter that
		// is already built.
		Calendar mCal = Calendar.getInstance();
		mCal.setTime(currentCalendar.getTime());
		taskGridView = new WeekGridView(appContext);
		// An empty task array is treated like a missing one: the adapter receives null.
		if(taskContentArray!= null && taskContentArray.length()>0 && !taskContentArray.equals("null")){
			taskAdapter = new TaskAdapter(this,mCal,taskContentArray);
		}else{
			taskAdapter = new TaskAdapter(this,mCal,null);
		}
		
		taskGridView.setAdapter(taskAdapter);
		taskGridView.setId(55);
		taskGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		taskGridView.setOnItemClickListener(new TaskItemClickListener(this));
		// Cleared first so the container holds only the newly built grid.
		if (calendarContainer.getChildCount() != 0) {
			calendarContainer.removeAllViews();
		}
		calendarContainer.addView(taskGridView);
		
	}
	/**
	 * Throws away the whole calendar area and builds a new container, so repeated calls never
	 * stack old grids.
	 */
	private void buildCalendarLayout(RelativeLayout calendarMain) {
		calendarMain.removeAllViews();

		calendarContainer = new LinearLayout(this);
		calendarContainer.setId(55);
		weekCalendar.setTimeInMillis(System.currentTimeMillis());
		this.weekCalendar.setFirstDayOfWeek(firstDayOfWeek);
		if (selectedDate.getTimeInMillis() == 0) {
			currentCalendar.setTimeInMillis(System.currentTimeMillis());
			currentCalendar.setFirstDayOfWeek(firstDayOfWeek);
		} else {
			currentCalendar.setTimeInMillis(selectedDate.getTimeInMillis());
			currentCalendar.setFirstDayOfWeek(firstDayOfWeek);
		}
		currentCalendar = currentCalendar;
		
		// The task grid is always built first. When extendArrow shows the shouqi text it is
		// rebuilt; otherwise the day grid below replaces it. Either way the container ends with
		// exactly one grid.
		setupTaskGrid();
		
		if(extendArrow.getText().toString().equals(getResourceText(R.string.shouqi))){
			setupTaskGrid();
		}else{
			Calendar mCal = Calendar.getInstance();
			mCal.setTime(currentCalendar.getTime());
			calendarGrid = new WeekGridView(appContext);
			// Same rule as setupTaskGrid: an empty or missing task array gives the adapter null.
			if(taskContentArray!= null && taskContentArray.length()>0 && !taskContentArray.equals("null")){
				calendarAdapter = new CalendarAdapter(this,mCal,taskContentArray);
			}else{
				calendarAdapter = new CalendarAdapter(this,mCal,null);
			}
			
			calendarGrid.setAdapter(calendarAdapter);
			calendarGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			calendarGrid.setOnItemClickListener(new DayItemClickListener(this));
			if (calendarContainer.getChildCount() != 0) {
				calendarContainer.removeAllViews();
			}
			calendarContainer.addView(calendarGrid);
		}
		// Full width and content height, so the container grows with the grid's rows.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		calendarMain.addView(calendarContainer, layoutParams);
	}
	
	@Override
    protected void onRestart() {
        super.onRestart();
        Logger.log("CalendarActivity  onRestart");
        // Reloads on return so counts and button state reflect anything done while the activity
        // was stopped.
        loadSignInfo();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("CalendarActivity  onResume");
    }
	
	/**
	 * Moves currentCalendar to the Monday on or before the 1st of its month. Example: if the 1st
	 * is a Wednesday (4), 4 − 2 = 2, so it steps back two days. If the 1st is a Sunday, 1 − 2 = −1
	 * becomes 6, stepping back to the previous Monday. It then rebuilds the layout.
	 */
	static void moveToWeekStart(CalendarActivity calendarActivity) {
		calendarActivity.currentCalendar.set(Calendar.DATE, 1);
		int firstDay = calendarActivity.currentCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
		if (firstDay < 0) {
			firstDay = 6;
		}
		calendarActivity.currentCalendar.add(Calendar.DAY_OF_WEEK, -firstDay);
		calendarActivity.buildCalendarLayout(calendarActivity.calendarMain);
	}

	/**
	 * Static accessors that give package classes access to private fields and methods; they add no
	 * logic of their own.
	 */
	static CalendarAdapter getCalendarAdapter(CalendarActivity calendarActivity) {
		return calendarActivity.calendarAdapter;
	}

	static CheckAwardsPopup getAwardsPopup(CalendarActivity calendarActivity) {
		return calendarActivity.awardsPopup;
	}

	static TaskAdapter getTaskAdapter(CalendarActivity calendarActivity) {
		return calendarActivity.taskAdapter;
	}

	static GridView getCalendarGrid(CalendarActivity calendarActivity) {
		return calendarActivity.calendarGrid;
	}

	static void accessLoadSignInfo(CalendarActivity calendarActivity) {
		calendarActivity.loadSignInfo();
	}

	static void accessRequestCheckIn(CalendarActivity calendarActivity, String date) {
		calendarActivity.requestCheckIn(date);
	}

	static String accessResourceText(CalendarActivity calendarActivity, int resID) {
		return calendarActivity.getResourceText(resID);
	}

	/**
	 * Returns the value stored so the caller can use it in the same expression.
	 */
	static String setExtraData(CalendarActivity calendarActivity, String data) {
		calendarActivity.extraData = data;
		return data;
	}

	static GridView getTaskGridView(CalendarActivity calendarActivity) {
		return calendarActivity.taskGridView;
	}

	/**
	 * Steps currentCalendar back to the Sunday of its week, then rebuilds the grids and, when
	 * signInfo exists, fills the counts, rule text and button label.
	 */
	static void updateSignView(CalendarActivity calendarActivity) {
		int nowWeek = calendarActivity.currentCalendar.get(Calendar.DAY_OF_WEEK);
		int nowMonthFirstDay = calendarActivity.currentCalendar.get(Calendar.DAY_OF_MONTH);
		Logger.log("CalendarActivity--周几-->>"+nowWeek);
		Logger.log("CalendarActivity--当月的哪一天-->>"+nowMonthFirstDay);
		// 回退到本周的第一天（周日）
		if(nowWeek == 1){
			calendarActivity.currentCalendar.set(Calendar.DAY_OF_MONTH, nowMonthFirstDay);
		}else if(nowWeek == 2){
			calendarActivity.currentCalendar.set(Calendar.DAY_OF_MONTH, nowMonthFirstDay-1);
		}else if(nowWeek == 3){
			calendarActivity.currentCalendar.set(Calendar.DAY_OF_MONTH, nowMonthFirstDay-2);
		}else if(nowWeek == 4){
			calendarActivity.currentCalendar.set(Calendar.DAY_OF_MONTH, nowMonthFirstDay-3);
		}else if(nowWeek == 5){
			calendarActivity.currentCalendar.set(Calendar.DAY_OF_MONTH, nowMonthFirstDay-4);
		}else if(nowWeek == 6){
			calendarActivity.currentCalendar.set(Calendar.DAY_OF_MONTH, nowMonthFirstDay-5);
		}else if(nowWeek == 7){
			calendarActivity.currentCalendar.set(Calendar.DAY_OF_MONTH, nowMonthFirstDay-6);
		}
		
		Logger.log("CalendarActivity--当前周的第一天是-->>"+calendarActivity.currentCalendar.get(Calendar.DAY_OF_MONTH));
		// buildCalendarLayout resets currentCalendar from selectedDate before creating the
		// adapters.
		calendarActivity.buildCalendarLayout(calendarActivity.calendarMain);

		// With no signInfo, only the grid is rebuilt and the info region stays hidden.
		if(calendarActivity.signInfo != null){
			
			calendarActivity.qiandaoInfoRegion.setVisibility(View.VISIBLE);
			String allTimes= calendarActivity.signInfo.optString("AllTimes");
			String monthTimes = calendarActivity.signInfo.optString("MonthTimes");
			String rule = calendarActivity.signInfo.optString("Rule");
			int todayCheckIn = calendarActivity.signInfo.optInt("TodayCheckIn");
			int draw = calendarActivity.signInfo.optInt("Draw");
			int isWinning = calendarActivity.signInfo.optInt("IsWinning");
			// The awards button shows only when IsWinning is exactly 1; optInt gives 0 for a
			// missing key, which hides it.
			if(isWinning ==1){
				calendarActivity.awardsLayout.setVisibility(View.VISIBLE);
			}else{
				calendarActivity.awardsLayout.setVisibility(View.GONE);
			}
			// Three labels: TodayCheckIn 0 gives qiandao_btn; otherwise a positive Draw gives
			// lijichoujiang, and anything else gives yijingqiandao.
			if(todayCheckIn == 0){
				calendarActivity.qiandaoButton.setText(calendarActivity.getResourceText(R.string.qiandao_btn));
			}else{
				if(draw>0){
					calendarActivity.qiandaoButton.setText(calendarActivity.getResourceText(R.string.lijichoujiang));
				}else{
					calendarActivity.qiandaoButton.setText(calendarActivity.getResourceText(R.string.yijingqiandao));
				}
			}
			
			// Gray caption, then the value and its day unit in a darker colour. MonthTimes fills
			// currMonthCounts and AllTimes fills lastMonthCounts.
			calendarActivity.currMonthCounts.setText(Html.fromHtml("<font color='#707070'>" + calendarActivity.getResourceText(R.string.txt_currMonth_counts) + "</font>  <font color='#333333'>"
					+ monthTimes + calendarActivity.getString(R.string.tian_one) + "</font>"));
			
			calendarActivity.lastMonthCounts.setText(Html.fromHtml("<font color='#707070'>" + calendarActivity.getResourceText(R.string.txt_lastMonth_counts) + "</font>  <font color='#333333'>"
					+ allTimes + calendarActivity.getString(R.string.tian_one) + "</font>"));
			
			
			// The rule text from the response is rendered as HTML.
			calendarActivity.ruleContent.setText(Html.fromHtml(rule));
			// Checked last so any popup opens over the fully updated screen.
			if(calendarActivity.signData != null){
				calendarActivity.handleSignData(calendarActivity.signData, calendarActivity);
			}
		}
	
		
	}
	
	/** The answer of a check-in: its awards, if it brings any, show in the awards popup. */
	private void handleSignData(JSONObject data, CalendarActivity calendarActivity) {
		// Cleared before use, so a later updateSignView will not open the same awards popup again.
		signData = null;
		JSONObject rewards = data.optJSONObject("BuyTicketRewards");
		// Nothing shows if the response has no BuyTicketRewards object or the popup was never
		// created by loadSignInfo.
		if (rewards != null && awardsPopup != null) {
			awardsPopup.getAwardsPopupWindow(rewards);
		}
	}

	static JSONArray setCheckInRecords(CalendarActivity calendarActivity, JSONArray records) {
		calendarActivity.checkInRecords = records;
		return records;
	}
	
	private String getResourceText(int resID){
		return getResources().getString(resID);
	}
	private void requestCheckIn(String date) {
		ArrayList paramsList = new ArrayList();
		// A null date sends no time parameter.
		if (date != null) {
			paramsList.add(new BasicNameValuePair("time", date));
		}
		
		// The URL constant is passed through String.format with no arguments.
		String frontUrl = String.format(UrlConstants.checkInUrl);
		
		if(loader == null){
			loader = new ActiveCodeTask(CalendarActivity.this);
		}
		
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(CalendarActivity.this, R.style.loadingDialog);
		}
		// The dialog is shown before the task is submitted, so it is up for the whole request.
		loadingDialog.show(getResourceText(R.string.txt_loading_qiandao));
		// The callback receives the URL, parameters and date, and carries out the request and its
		// result handling.
		submitTask(new SignRequestCallback(this, frontUrl, paramsList, date));
		
	}
	
	/**
	 * Asks whether to check in for checkInTime; the positive button goes through
	 * CheckInNowListener with that time.
	 */
	public final void showMakeupDialog(String checkInTime) {
		String title = getResourceText(R.string.buqian_notice);
		String content = getResourceText(R.string.buqian_content);
		CheckInNowListener listener = new CheckInNowListener(this, checkInTime);
		// Skipped while the activity is finishing, because a dialog cannot attach to a window that
		// is being torn down.
		if (!isFinishing()){
			new AlertDialogBuilder(CalendarActivity.this)
							.setTitle(title)
							.setMessage(content)
							.setPositiveButton(getResourceText(R.string.checkin_now), listener)
							.setNegativeButton(getResourceText(R.string.quxiao), null)
							.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 130 with RESULT_OK repeats the check-in, using the time saved in
		// pendingTime.
		if (requestCode == 130) {
			if(resultCode==RESULT_OK){
				requestCheckIn(pendingTime);
			}
		}
	}

	/**
	 * Built at field initialization with a reference to this activity.
	 */
	Handler handler = new SignHandler(this);
}
