/*
 * Runs the screen for rewarding a book's author. onCreate reads the header JSON, book id and
 * balance from the intent extras and builds eight reward tiers as DashangItem entries in
 * amountList. The 1888 tier starts selected, matching the default rewardAmount. It shows the
 * balance, shows the recharge row when the balance cannot cover rewardAmount, fills the header
 * counts from the JSON, and wires listener classes and the grid adapter. Those classes read and
 * change the selection, the amount and the recharge row through the static accessors. A confirmed
 * reward goes through showConfirmDialog and then startDaShang, which shows the loading dialog and
 * runs a DaShangTask.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.json.NetworkHelper;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.GridViewForScrollview;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏
 */
public class InteractionDaShangActivity extends BaseActivity {

	private TextView backButton;
	private LayoutInflater inflater;
	private LinearLayout headLayout;
	private GridViewForScrollview gridView;
	private Button startButton;
	private EditText contentEdit;
	private CheckBox shareCheckBox;
	private LoadingDialog loadingDialog;
	private String headDataJson;
	private DashangAdapter dashangAdapter;
	private Handler uiHandler;
	private String channel = "ds";
	private TextView todayShangView;
	private TextView monthShangView;
	private TextView otherInfoView;
	private TextView rankView;
	private int bookId;
	private NetworkHelper networkHelper;
	private LinearLayout chongzhiLayout;
	private TextView balanceView;
	private Button chongzhiButton;

	/**
	 * Holds the DashangItem entries shown in the grid; valueList and descList are parallel lists
	 * used only to build it.
	 */
	private List amountList = new ArrayList();
	private List descList = new ArrayList();
	private List valueList = new ArrayList();
	/**
	 * The default matches the tier at index 5, the one marked selected in onCreate.
	 */
	private int rewardAmount = 1888;
	private int balance;
	private int userBalance = 0;
	private int selectedIndex = 0;

	private int selectedPosition = 1;

	private List dataList = new ArrayList();

	static String getChannel(InteractionDaShangActivity activity) {
		return activity.channel;
	}

	static int getSelectedIndex(InteractionDaShangActivity activity) {
		return activity.selectedIndex;
	}

	static List getDataList(InteractionDaShangActivity activity) {
		return activity.dataList;
	}

	static int getBookId(InteractionDaShangActivity activity) {
		return activity.bookId;
	}

	/**
	 * The null check matters only before onCreate has created the dialog; after that the message
	 * is shown before the task starts.
	 */
	static void startDaShang(InteractionDaShangActivity activity) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.show("正在打赏...");
		}
		activity.executeTask(new DaShangTask(activity));
	}

	static List getAmountList(InteractionDaShangActivity activity) {
		return activity.amountList;
	}

	static NetworkHelper getNetworkHelper(InteractionDaShangActivity activity) {
		return activity.networkHelper;
	}

	static EditText getContentEdit(InteractionDaShangActivity activity) {
		return activity.contentEdit;
	}

	static LayoutInflater getInflater(InteractionDaShangActivity activity) {
		return activity.inflater;
	}

	/**
	 * The amount is embedded as HTML in a colored font tag between two string resources; for
	 * example, a rewardAmount of 588 produces "<font color='#cb0b3e'>588</font>" inside the
	 * message. Confirming goes to ConfirmListener and cancelling goes to CancelListener.
	 */
	static void showConfirmDialog(InteractionDaShangActivity activity) {
		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setMessage(Html.fromHtml(activity
				.getString(R.string.shifou_sure_dashang)
				+ "<font color='#cb0b3e'>" + activity.rewardAmount + "</font>"
				+ activity.getString(R.string.dian_kongge)));
		builder.setTitle(activity.getString(R.string.wenxin_tishi));
		builder.setPositiveButton(activity.getString(R.string.queren),
				new ConfirmListener(activity));
		builder.setNegativeButton(activity.getString(R.string.quxiao),
				new CancelListener(activity));
		builder.show();
	}

	static Handler getUiHandler(InteractionDaShangActivity activity) {
		return activity.uiHandler;
	}

	static int getSelectedPosition(InteractionDaShangActivity activity) {
		return activity.selectedPosition;
	}

	static int getRewardAmount(InteractionDaShangActivity activity) {
		return activity.rewardAmount;
	}

	/**
	 * Both setters return the value they store, so a caller can assign and use it in one
	 * expression.
	 */
	static int setRewardAmount(InteractionDaShangActivity activity, int amount) {
		activity.rewardAmount = amount;
		return amount;
	}

	static int getBalance(InteractionDaShangActivity activity) {
		return activity.balance;
	}

	static int setSelectedPosition(InteractionDaShangActivity activity,
			int position) {
		activity.selectedPosition = position;
		return position;
	}

	static NetworkHelper setNetworkHelper(InteractionDaShangActivity activity,
			NetworkHelper helper) {
		activity.networkHelper = helper;
		return helper;
	}

	static LoadingDialog getLoadingDialog(InteractionDaShangActivity activity) {
		return activity.loadingDialog;
	}

	/**
	 * Exposes the private setChongzhiVisible to the helper classes; it needs chongzhiLayout, which
	 * is only assigned in onCreate.
	 */
	static void changeChongzhiVisible(InteractionDaShangActivity activity,
			boolean visible) {
		activity.setChongzhiVisible(visible);
	}

	static int getUserBalance(InteractionDaShangActivity activity) {
		return activity.userBalance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.interaction_dashang_activity_layout);

		Intent intent = getIntent();

		// All three values come from the intent's extras Bundle; a missing int extra reads as 0.
		headDataJson = (String) intent.getExtras().get("headDataJsonStr");
		bookId = intent.getExtras().getInt("qdBookId");
		balance = intent.getExtras().getInt("balance");

		inflater = LayoutInflater.from(this);
		uiHandler = new DaShangHandler(this);
		// 对打赏框entity数组进行初始化
		if (valueList != null) {
			// Values and descriptions are added in pairs, so index i in both lists describes the
			// same tier. The order, from 100000 down to 100, is the grid order.
			valueList.add("100000");
			descList.add("赠月票 10 张！");

			valueList.add("50000");
			descList.add("赠月票 5 张！");

			valueList.add("10000");
			descList.add("赠月票 1 张！");

			valueList.add("8888");
			descList.add(getString(R.string.tuhao_dashang));

			valueList.add("5888");
			descList.add("热情鼓励！");

			valueList.add("1888");
			descList.add(getString(R.string.zuozhe_jiayou));

			valueList.add("588");
			descList.add("鼓励一下！");

			valueList.add("100");
			descList.add(getString(R.string.xiaoxiao_yisi));
		}

		// Each tier becomes one DashangItem, and only index 5 is marked selected.
		for (int i = 0; i < valueList.size(); ++i) {
			DashangItem entity = new DashangItem(this, (byte) 0);
			// The entry at index 5 ("1888") starts out selected, matching rewardAmount.
			if (i == 5)
				entity.selected = true;
			else
				entity.selected = false;

			// The lists are raw, so each element is cast back to String.
			entity.amount = (String) valueList.get(i);
			entity.desc = (String) descList.get(i);

			amountList.add(entity);
		}

		backButton = (TextView) findViewById(R.id.btnBack);
		loadingDialog = new LoadingDialog(this, R.style.loadingDialog);

		headLayout = (LinearLayout) findViewById(R.id.headLayout);

		gridView = (GridViewForScrollview) findViewById(R.id.gridview);

		Button dashangButton = (Button) findViewById(R.id.dashangBtn);
		dashangButton.setVisibility(View.GONE);

		startButton = (Button) findViewById(R.id.startDaShangBtn);
		contentEdit = (EditText) findViewById(R.id.contentEditText);
		shareCheckBox = (CheckBox) findViewById(R.id.shareCheckBox);

		chongzhiLayout = (LinearLayout) findViewById(R.id.chongzhiLayout);
		balanceView = (TextView) findViewById(R.id.yuerTextValue);

		balanceView.setText(String.valueOf(balance));
		// The balance is compared with the default 1888 only: a balance of 1000 shows the recharge
		// row and a balance of 2000 hides it. This step must run after chongzhiLayout is looked
		// up.
		if (balance < rewardAmount) {
			setChongzhiVisible(true);
		} else {
			setChongzhiVisible(false);
		}

		chongzhiButton = (Button) findViewById(R.id.chongzhiBtn);

		try {
			// If the JSON does not parse, the exception is caught and the header views keep their
			// layout text.
			JSONObject headInfo = new JSONObject(headDataJson);

			if (headLayout != null) {
				// Each header view is looked up only if it is still unset.
				if (todayShangView == null)
					todayShangView = (TextView) headLayout
							.findViewById(R.id.todayShangNum);
				if (monthShangView == null)
					monthShangView = (TextView) headLayout
							.findViewById(R.id.monthShangNum);
				if (otherInfoView == null)
					otherInfoView = (TextView) headLayout
							.findViewById(R.id.otherInfo);
				if (rankView == null)
					rankView = (TextView) headLayout
							.findViewById(R.id.shangPaihang);

				// optInt gives 0 for a missing key, so a header without "TodayCount" shows a count
				// of 0.
				todayShangView.setText("今天：" + headInfo.optInt("TodayCount") + " 赏");
				monthShangView.setText("本周：" + headInfo.optInt("WeekCount") + " 赏");
				otherInfoView.setText("暂无数据");
				rankView.setText("打赏排行  NO.");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		shareCheckBox.setOnCheckedChangeListener(new ShareCheckedListener(this));
		// The recharge row and the recharge button share the same listener class, so tapping
		// either one has the same effect.
		chongzhiLayout.setOnClickListener(new ChongzhiButtonListener(this));
		backButton.setOnClickListener(new BackListener(this));
		startButton.setOnClickListener(new StartListener(this));
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		chongzhiButton.setOnClickListener(new ChongzhiButtonListener(this));

		// The adapter is attached last, after amountList has been filled, so the grid shows all
		// eight tiers at once.
		dashangAdapter = new DashangAdapter(this, (byte) 0);
		gridView.setAdapter(dashangAdapter);

	}

	/**
	 * GONE removes the row from the layout instead of only hiding it.
	 */
	private void setChongzhiVisible(boolean visible) {
		if (visible) {
			chongzhiLayout.setVisibility(View.VISIBLE);

		} else {
			chongzhiLayout.setVisibility(View.GONE);

		}
	}

}
