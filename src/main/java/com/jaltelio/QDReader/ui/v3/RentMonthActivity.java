/*
 * Shows a bottom-anchored purchase panel for monthly chapter bags: onCreate reads balance,
 * selection, price, book id and a JSON payload from the launching Intent, then parseUserUnitBag
 * fills buyTypeList and the grid. Static accessors take the activity as an argument and return or
 * change its private fields. buildUnitSelection joins the selected unit ids that can be covered
 * and records bought and unbought counts as a side effect. runRentRequest and showLoadingMessage
 * show the loading dialog and submit a background task. Toasts go through the Handler created in
 * the constructor.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.service.download.DownloadService;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.GridViewForScrollview;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RentMonthActivity extends BaseActivity {
	private ImageView bottomLine;
	int bookId;

	/**
	 * Holds bag entries for the grid; it is never filled in this class, only exposed through
	 * getBagItemList.
	 */
	private List bagItemList = new ArrayList();
	private int bagFontColor;

	/**
	 * Each BuyTypeItem holds an amount and a price in whole units, added in JSON order by
	 * parseUserUnitBag.
	 */
	private List buyTypeList = new ArrayList();// 购买类型（数量与价格）集合

	private JSONObject bagInfo;
	public ShelfBookItem bookInfo;
	int chapterId;


	private int btnColor;
	int boughtCount;
	TextView cancelButton;
	int balance;
	private Handler handler;
	JSONObject json;
	private LoadingDialog loadingDialog;
	private ImageView topLine;

	LayoutInflater inflater;

	private GridViewForScrollview gridView;

	public JSONObject rentInfo;

	/**
	 * Comma-separated unit ids from the "SelectedUnits" extra; buildUnitSelection splits it, so it
	 * must be non-null before that call.
	 */
	String selectedUnits;	
	int selectedBag;// 用户选择的总章包裹数
	ArrayList selectedChapters;	
	/**
	 * availableBag and currentBagCount come from the UserUnitBag JSON object and stay 0 when it is
	 * absent.
	 */
	int availableBag;
	int currentBagCount;
	int totalRentPrice;
	int unboughtCount;	
	JSONObject userUnitBag;

	/**
	 * Listeners and the handler are built here, before onCreate, so they exist before any view is
	 * bound.
	 */
	public RentMonthActivity() {
		isAllRented = false;
		bagIndex = 0;
		requestCode = 0;
		useAllUnits = false;
		handler = new RentMonthHandler(this);
		buttonClickListener = new RentButtonClickListener(this);
		bagClickListener = new BagClickListener(this);
	}	

	int bagIndex;
	View.OnClickListener bagClickListener;
	View.OnClickListener buttonClickListener;
	int requestCode;
	boolean isAllRented;
	boolean useAllUnits;
	
	
	TextView durationText;
	TextView priceText;
	TextView balanceText;
	TextView noticeText;
	TextView okButton;
	LinearLayout infoLayout;
	/**
	 * Each static accessor reads one field of the given activity, so code holding only the
	 * activity reference can reach its private state.
	 */
	static int getBtnColor(RentMonthActivity activity) {
		return activity.btnColor;
	}

	static ImageView getTopLine(RentMonthActivity activity) {
		return activity.topLine;
	}

	static List getPendingList(RentMonthActivity activity) {
		return activity.pendingList;
	}

	static JSONObject getBagInfo(RentMonthActivity activity) {
		return activity.bagInfo;
	}

	static int getBagFontColor(RentMonthActivity activity) {
		return activity.bagFontColor;
	}

	static List getBagItemList(RentMonthActivity activity) {
		return activity.bagItemList;
	}

	static Handler getHandler(RentMonthActivity activity) {
		return activity.handler;
	}

	static List getBuyTypeList(RentMonthActivity activity) {
		return activity.buyTypeList;
	}

	static LoadingDialog getLoadingDialog(RentMonthActivity activity) {
		return activity.loadingDialog;
	}

	static String loadStringFor(RentMonthActivity activity, int resId) {
		return activity.loadString(resId);
	}	
	

	/**
	 * Returns the unit ids that will be bought and sets boughtCount and unboughtCount. With
	 * selectedUnits "a,b,c,d", selectedBag 4, availableBag 2 and useAllUnits false, the result is
	 * "a,b", with boughtCount 2 and unboughtCount 2.
	 */
	static StringBuffer buildUnitSelection(RentMonthActivity activity) {
		StringBuffer sb = new StringBuffer();
		String arr[] = activity.selectedUnits.split(",");

		// With useAllUnits set, every id is kept whatever availableBag holds.
		if (activity.useAllUnits) {
			for (int i = 0; i < arr.length; i++) {
				if (i == arr.length - 1) {
					sb.append(arr[i]);
				} else {
					sb.append(arr[i] + ",");
				}
			}
		} else {
			// When the available bags cover the selection, every id is joined with no trailing
			// comma.
			if (activity.availableBag >= activity.selectedBag) {
				for (int i = 0; i < arr.length; i++) {
					if (i == arr.length - 1) {
						sb.append(arr[i]);
					} else {
						sb.append(arr[i] + ",");
					}
				}
			} else {
				// Otherwise only the first availableBag ids are kept; availableBag must not exceed
				// the number of ids, or arr[i] goes out of bounds.
				for (int i = 0; i < activity.availableBag; i++) {
					if (i == activity.availableBag - 1) {
						sb.append(arr[i]);
					} else {
						sb.append(arr[i] + ",");
					}
				}
			}
		}

		if (activity.useAllUnits) {
			activity.unboughtCount = 0;
			activity.boughtCount = activity.selectedBag;
		} else {
			// The counts follow the formula selectedBag minus availableBag, not the number of ids
			// actually joined.
			activity.unboughtCount = activity.selectedBag - activity.availableBag;
			activity.boughtCount = activity.availableBag;
		}
		Logger.log("购买册数:" + activity.boughtCount);
		Logger.log("未购买的册数:" + activity.unboughtCount);
		return sb;
	}

	/**
	 * Stores the JSON and returns it unchanged, so a caller can assign and use it in one
	 * expression.
	 */
	static JSONObject setBagInfo(RentMonthActivity activity, JSONObject info) {
		activity.bagInfo = info;
		return info;
	}

	/**
	 * Shows the loading dialog with an empty message and then submits the rent request with the
	 * chosen amount and price.
	 */
	static void runRentRequest(RentMonthActivity activity, int amount, int price) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.showMessage("");
			
		}
		
			activity.submitTask(new RentRequestTask(activity, amount, price));
		
	}

	/**
	 * Submits a LoadingMessageTask carrying the given message after the loading-dialog check.
	 */
	static void showLoadingMessage(RentMonthActivity activity, String message) {
		if (activity.loadingDialog == null || !activity.loadingDialog.isShowing()) {
			activity.loadingDialog.showMessage("");
		}
		
			activity.submitTask(new LoadingMessageTask(activity, message));
		
	}	

	static ImageView getBottomLine(RentMonthActivity activity) {
		return activity.bottomLine;
	}

	private List pendingList = new ArrayList();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// requestFeature must precede setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The window is anchored to the bottom, full width, wrap-content height, so the activity
		// appears as a panel over the previous screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		setContentView(R.layout.rent_month_activity);
		inflater = LayoutInflater.from(this);
		gridView = (GridViewForScrollview) findViewById(R.id.gridview);
		loadingDialog = new LoadingDialog(this,
				R.style.loadingDialog);
		noticeText = (TextView) findViewById(R.id.rent_notice_txt);
		durationText = (TextView) findViewById(R.id.rent_during_time_value);
		priceText = (TextView) findViewById(R.id.rent_price_value);
		balanceText = (TextView) findViewById(R.id.rent_balance_value);
		cancelButton = (TextView) findViewById(R.id.rent_cancel_btn);
		okButton = (TextView) findViewById(R.id.rent_ok_btn);
		infoLayout = (LinearLayout) findViewById(R.id.rent_info_layout);
		topLine = (ImageView) findViewById(R.id.img_line_top);
		bottomLine = (ImageView) findViewById(R.id.img_line_bottom);
		btnColor = getResources().getColor(R.color.btn_black);
		bagFontColor = getResources().getColor(R.color.month_bag_fontbg);
		Intent intent = getIntent();
		// Each extra is read only if present, so missing ones leave the field at its default of 0.
		if (intent.hasExtra("Balance")) {
			balance = intent.getIntExtra("Balance", 0);
		}
		
		if (intent.hasExtra("SelectedBag")) {
			selectedBag = intent.getIntExtra("SelectedBag", 0);
		}
		
		if (intent.hasExtra("TotalRentPrice")) {
			totalRentPrice = intent.getIntExtra("TotalRentPrice", 0);
		}
		
		if (intent.hasExtra("ChapterId")) {
			chapterId = intent.getIntExtra("ChapterId", 0);
		}
		
		if (intent.hasExtra("QDBookId")) {
			bookId = intent.getIntExtra("QDBookId", 0);
		}
		
		// A zero book id only shows a toast; no listeners are attached and the JSON is not parsed,
		// so the buttons do nothing.
		if (bookId == 0) {
			showToast(loadString(R.string.canshu_cuowu), Toast.LENGTH_SHORT);
		} else {
			// bookInfo is later read by downloadChapters for the user id.
			bookInfo = BookStore.getRecordByBookId(bookId,StatConfig.getUserId());
			
			// A malformed Json extra is logged and leaves json null, so parseUserUnitBag returns
			// at once.
			if (intent.hasExtra("Json")) {
				try {
					json = new JSONObject(intent.getStringExtra("Json"));
					Logger.log("json=======" + json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (intent.hasExtra("SelectedUnits")) {
				selectedUnits = intent.getStringExtra("SelectedUnits");			
			}
			
			if (intent.hasExtra("RequestCodeByRentMonthBag")){
				requestCode = intent.getIntExtra("RequestCodeByRentMonthBag", 0);
			}	
			
			parseUserUnitBag();
			cancelButton.setOnClickListener(buttonClickListener);
			okButton.setOnClickListener(buttonClickListener);
			gridView.setOnItemClickListener(new GridItemClickListener(this));
		}

	}

	/**
	 * Starts DownloadService with the chapter list for this book; bookInfo must be non-null
	 * because its userId is read.
	 */
	public final void downloadChapters(ArrayList chapters) {
		Intent intent = new Intent("com.jaltelio.QDReader.ACTION_DOWNLOAD_CHAPTERS");
		intent.setClass(this, DownloadService.class);
		intent.putExtra("QDBookId", bookId);
		intent.putExtra("BookName", "");
		intent.putExtra("IsDownloadBook", 0);
		intent.putExtra("ChapterList", chapters);
		intent.putExtra("QDUserId", bookInfo.userId);
		startService(intent);
	}

	/**
	 * Reads the bag balance and the list of buy types from json. It returns early when json is
	 * null or the type list is not an array.
	 */
	private void parseUserUnitBag() {
		if (json == null) {
			return;
		}	
		
		if (json.has("UserUnitBag")) {
			userUnitBag = json.optJSONObject("UserUnitBag");
			
			if (userUnitBag != null && userUnitBag.has("AvailableBag")) {
				availableBag = userUnitBag.optInt("AvailableBag");
				currentBagCount = userUnitBag.optInt("CurrBagCnt");
			}
		}	
		
		if (json.has("UserUnitBagBuyTypeList")) {
			JSONArray jsonArray = json.optJSONArray("UserUnitBagBuyTypeList");
			
			if (jsonArray == null) {
				return;
			}
			
			for (int i = 0; i < jsonArray.length(); i++) {
				if (i != jsonArray.length()) {
					JSONObject typeJson = jsonArray.optJSONObject(i);					
					
					if (typeJson != null) {
						BuyTypeItem item = new BuyTypeItem(this,(byte) 0);
						item.amount = typeJson.optInt("Amount", 0);
						// Prices arrive in hundredths and are integer-divided, so 250 becomes 2
						// and 99 becomes 0.
						item.price = typeJson.optInt("Price", 0) / 100;
						buyTypeList.add(item);
					}
				}
				
				// The adapter is created and set inside the loop, once per element, so an empty
				// array leaves the grid without an adapter.
				BagGridAdapter bagGridView = new BagGridAdapter(this, (byte) 0);
				gridView.setAdapter(bagGridView);
			}
		}
	}	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Rect rect = new Rect(0, 0, 0, 0);
			// Fills rect with the decor view's hit rectangle; an ACTION_UP outside it finishes the
			// activity, so tapping outside the panel closes it.
			getWindow().getDecorView().getHitRect(rect);

			// 点击窗口外部时关闭
			if (!rect.contains((int) event.getX(), (int) event.getY())) {
				finish();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}	

	/**
	 * Posts the toast through the handler so it runs on the handler's thread, and skips it once
	 * the activity is finishing.
	 */
	public final void showToast(String text, int duration) {
		if (!isFinishing()) {
			getHandler(this).post(new ToastTask(this, text, duration));
		}
	}

	private String loadString(int resId) {
		return getResources().getString(resId);
	}
}
