/*
 * Runs the full-screen, translucent tipping screen for one book. onCreate first checks canShow,
 * then binds the views, fills two fixed option lists and sends a privilege request plus an
 * InitTask. It then wires every listener and calls onRefresh, which requests the book's tip data
 * with the callback built in onPrepare. onDataLoaded fills the header from the returned
 * DashangInfo, and parseDaojuOptions fills up to four prop slots and starts a thread per slot
 * icon. The static accessors and slot helpers at the end give the listeners, adapters, tasks and
 * handler read and write access to the shared selection, count and slot state.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.DateUtil;
import com.jaltelio.QDReader.common.QDConst;
import com.jaltelio.QDReader.http.QDHttpCallback;
import com.jaltelio.QDReader.http.QDHttpClient;
import com.jaltelio.QDReader.model.DashangInfo;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.CountdownHelper;
import com.jaltelio.QDReader.ui.widget.InteractionScrollView;
import com.jaltelio.QDReader.ui.widget.LoadingHelper;
import com.jaltelio.QDReader.ui.widget.QDDialogBuilder;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.jaltelio.QDReader.ui.widget.QDVeticalSlider;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the fields of four prop slots side by side, one field per slot for id, name, price, dates,
 * icon and views. The getSlot helpers turn a slot index 0 to 3 into the right field, so code that
 * handles a slot by number goes through them.
 */
public class DaShangActivity extends InteractionBaseActivity {
	/**
	 * Public and static, so one value is shared by every instance and by any class that reads it.
	 */
	public static int typeZero = 0;
	/** 成功对话框中输入的月票张数 */
	public static int typeOne = 1;
	/**
	 * Public and static, so it is shared across instances. onDataLoaded overwrites it with
	 * dashangInfo.defaultIndex, so -1 holds only until the first data load succeeds.
	 */
	public static int unselectedValue = -1;
	
	/** 打赏起点币选项 */
	private List daojuList = new ArrayList();
	/** 赠月票选项 */
	private List ticketList = new ArrayList();
	private String daojuSelectedName = "";
	/** 打赏类型参数 */
	private String daojuTypeDs = "ds";
	/** 月票类型参数 */
	private String daojuTypeYp = "yp";
	/** 确认打赏的起点币数 */
	private int daojuPriceTypeOne;
	/** 赠送选中的Index */
	private int selectedZengIndex = 0;
	/** 道具一ID */
	private int daojuIdOne = -1;
	/** 道具二ID */
	private int daojuIdTwo = -1;
	/** 道具三ID */
	private int daojuIdThree = -1;
	/** 道具四ID */
	private int daojuIdFour = -1;
	/** 数量输入框中的数量 */
	private int selectedCount = 1;
	/** 被选中的索引 -1代表没被选中 */
	private int selectedTypeIndex = -1;
	/** 不可选时的文字颜色 */
	private int colorGray;
	/** 可选时的文字颜色 */
	private int colorText;
	/** 道具一 */
	private LinearLayout daojuLayoutOne;
	/** 道具二 */
	private LinearLayout layoutTwo;
	/** 道具三 */
	private LinearLayout layoutThree;
	/** 道具四 */
	private LinearLayout layoutFour;
	/** 道具一 ICON */
	private ImageView daojuIconOne;
	/** 道具二 ICON */
	private ImageView daojuIconTwo;
	/** 道具三 ICON */
	private ImageView daojuIconThree;
	/** 道具四 ICON */
	private ImageView daojuIconFour;

	/** 道具一名字 */
	private TextView daojuNameOneText;
	/** 道具二名字 */
	private TextView daojuNameTwoText;
	/** 道具三名字 */
	private TextView daojuNameThreeText;
	/** 道具四名字 */
	private TextView daojuNameFourText;
	/** 道具一价格 */
	private TextView daojuPriceOneText;
	/** 道具二价格 */
	private TextView daojuPriceTwoText;
	/** 道具三价格 */
	private TextView daojuPriceThreeText;
	/** 道具四价格 */
	private TextView daojuPriceFourText;
	/** 道具一单位 */
	private TextView daojuUnitOneText;
	/** 道具二单位 */
	private TextView daojuUnitTwoText;
	/** 道具三单位 */
	private TextView daojuUnitThreeText;
	/** 道具四单位 */
	private TextView daojuUnitFourText;
	/** 道具一赠月票数 */
	private TextView ticketNumOneText;
	/** 道具二赠月票数 */
	private TextView ticketNumTwoText;
	/** 道具三赠月票数 */
	private TextView ticketNumThreeText;
	/** 道具四赠月票数 */
	private TextView ticketNumFourText;

	/** 月票的数量TextView */
	private TextView ticketNumText;
	/**
	 * Shown only when dashangInfo.ticketCount is non-zero and hidden when the count is 0.
	 */
	private TextView dashangText;
	/** 打赏人数 */
	private TextView allTicketNumText;
	/** 道具一描述 */
	private String daojuDescriptionOne;
	/** 道具二描述 */
	private String daojuDescriptionTwo;
	/** 道具三描述 */
	private String daojuDescriptionThree;
	/** 道具四描述 */
	private String daojuDescriptionFour;
	/** 道具一开始时间 */
	private long daojuStartDateOne;
	/** 道具二开始时间 */
	private long daojuStartDateTwo;
	/** 道具三开始时间 */
	private long daojuStartDateThree;
	/** 道具四开始时间 */
	private long daojuStartDateFour;
	/** 道具一结束时间 */
	private long daojuEndDateOne;
	/** 道具二结束时间 */
	private long daojuEndDateTwo;
	/** 道具三结束时间 */
	private long daojuEndDateThree;
	/** 道具四结束时间 */
	private long daojuEndDateFour;
	/** 道具一 ImgUrl */
	private String daojuImgUrlOne;
	/** 道具二 ImgUrl */
	private String daojuImgUrlTwo;
	/** 道具三 ImgUrl */
	private String daojuImgUrlThree;
	/** 道具四 ImgUrl */
	private String daojuImgUrlFour;
	/** 道具一 name */
	private String daojuNameOne;
	/** 道具二 name */
	private String daojuNameTwo;
	/** 道具三 name */
	private String daojuNameThree;
	/** 道具四 name */
	private String daojuNameFour;
	/** 道具一 价格 */
	private int daojuPriceOneValue;
	/** 道具二 价格 */
	private int daojuPriceTwo;
	/** 道具四 价格 */
	private int daojuPriceThree;
	/** 道具三 价格 */
	private int daojuPriceThreeValue;
	/**
	 * Bound in initView and handed to listeners through getImageEdit; no method here changes it.
	 */
	private ImageView imageEdit;
	/**
	 * Its clicks go to YpEditClickListener, and listeners reach it through getYpEditLabel.
	 */
	private TextView ypEditLabel;
	/**
	 * Bound in initView and reached by listeners through getYpEditText.
	 */
	private EditText ypEditText;
	
	/** 数量选择栏 */
	private LinearLayout layoutNewAdd;
	/** 减少的Button */
	private ImageView reduceButton;
	/** 显示数量的Edit */
	private EditText countEdit;
	/** 增加的Buuton */
	private ImageView addButton;
	
	/**
	 * Parent of the four slot layouts, so each slot's icon, name, price, unit and ticket views are
	 * looked up inside it rather than across the whole window.
	 */
	private LinearLayout daojuContainer;
	
	/**
	 * Shows daojuAdapter, and its item clicks go to DaojuItemClickListener.
	 */
	private GridView gridViewOne;
	/**
	 * Shows zengAdapter, and its item clicks go to ZengItemClickListener.
	 */
	private GridView gridViewTwo;

	/**
	 * Created only once, in initView, and refreshed together with zengAdapter by selectDaojuThree.
	 */
	private DaojuAdapter daojuAdapter;
	/**
	 * Created only once, in initView, and refreshed only when daojuAdapter also exists.
	 */
	private ZengAdapter zengAdapter;
	
	/**
	 * Its clicks go to ActionClickListener.
	 */
	private Button actionButton;
	
	/** 时间 */
	private TextView timeText;
	/** 用户起点币 */
	private TextView qidianbiText;
	
	/**
	 * Filled with dashangInfo.voteName, and only while voteInfoLayout is visible.
	 */
	private TextView voteNameText;
	/**
	 * Shown or hidden together with imgLineThree, depending on dashangInfo.voteName.
	 */
	private RelativeLayout voteInfoLayout;
	/**
	 * Its clicks go to TicketJiaClickListener.
	 */
	private TextView ticketJiaText;
	
	/** 书名 */
	private TextView bookNameText;
	/** 作者 */
	private TextView bookNameAuthor;
	/** 数据结构 */
	private DashangInfo dashangInfo;
	
	/**
	 * Set to one fixed text in onDataLoaded; nothing from the response goes into it.
	 */
	private TextView otherInfoText;

	/**
	 * Handed to mainScrollView in initView, so the scroll view and the slider are linked before
	 * the scroll listeners are attached in onCreate.
	 */
	private QDVeticalSlider contentSlider;

	private ImageView imgViewLine;
	/**
	 * Shown or hidden in step with voteInfoLayout.
	 */
	private ImageView imgLineThree;
	/**
	 * Its clicks go to CancelClickListener.
	 */
	private ImageView cancelImage;
	
	/**
	 * Loads its image from the inherited bookId once the data has loaded.
	 */
	private QDImageView bookCoverImage;
	/**
	 * Fetched in onCreate before initView and handed to listeners through getInputMethodManager.
	 */
	private InputMethodManager inputMethodManager;

	/**
	 * Set by setSlotBitmap for slot 0, next to the ImageView that shows it; the other three fields
	 * do the same for slots 1 to 3.
	 */
	private Bitmap daojuBitmapOne;
	private Bitmap daojuBitmapTwo;
	private Bitmap daojuBitmapThree;
	private Bitmap daojuBitmapFour;
	
	
	/**
	 * Despite its name, this holds the HTTP callback for the book's tip-data request. onPrepare
	 * must create it before onRefresh, which passes it to both LoadingHelper and QDHttpClient.get.
	 */
	private QDHttpCallback dialogBuilder;
	/** 主滑动窗体 */
	private InteractionScrollView mainScrollView;

    /**
     * Static, so listeners can open the dialog with only the activity. The message wraps
     * daojuPriceTypeOne in a red font tag between two string resources, so a price of 588 shows
     * the prefix, then 588 in red, then the suffix. Both buttons get a listener that holds the
     * activity.
     */
    static void showConfirmDialog(DaShangActivity daShangActivity) {
		QDDialogBuilder builder = new QDDialogBuilder(daShangActivity);
        builder.setMessage(Html.fromHtml(
        		new StringBuilder().append(daShangActivity.getString(R.string.shifou_sure_dashang)).append("<font color='#cb0b3e'>")
        		.append(daShangActivity.daojuPriceTypeOne).append("</font>")
        		.append(daShangActivity.getString(R.string.dian_kongge)).toString()));
        builder.setTitle(daShangActivity.getString(R.string.wenxin_tishi));
        builder.setPositiveButton(daShangActivity.getString(R.string.queren), 
				new DashangSureListener(daShangActivity));
        builder.setNegativeButton(daShangActivity.getString(R.string.quxiao),
				new DashangCancelListener(daShangActivity));
        builder.show();
	}

	/**
	 * The setup order matters: canShow gates everything, onPrepare must come before onRefresh, and
	 * initView must come before any listener is attached, because the listeners go on fields that
	 * initView fills.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of the layout being set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTheme(android.R.style.Theme_Translucent);
		this.getWindow().setBackgroundDrawable(
				this.getResources().getDrawable(R.drawable.trans_bg));
		// When the screen cannot be shown, it stops before setContentView, so none of the view
		// fields are bound and no request is sent.
		if (!canShow()) {
			onCannotShow();
			finish();
			return;
		}
		// With ADJUST_PAN the window pans to keep the focused input visible instead of resizing
		// the layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.dashang_layout);
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		colorText = getResources().getColor(R.color.bookdirectory_qd_item_text_color_night);
		colorGray = getResources().getColor(R.color.month_bag_fontbg);
		
		// Five fixed amount strings that the screen's other classes read through getDaojuList.
		daojuList.add("100");
		daojuList.add("588");
		daojuList.add("1888");
		daojuList.add("5888");
		daojuList.add("8888");
		
		// Each entry is a number, an equals sign and a label text; these are read through
		// getTicketList.
		ticketList.add("1=赠1月票");
		ticketList.add("5=赠5月票");
		ticketList.add("10=赠10月票");
		ticketList.add("100=赠100月票");
		ticketList.add("1000=赠1000月票");
	
		// Creates the info callback before anything can use it, since onRefresh at the end of this
		// method passes it to the HTTP client.
		this.onPrepare();
		// The argument is ignored, because initView looks up every view from the activity's own
		// content.
		this.initView(null);
		// The privilege URL is formatted with no arguments, and its response goes to
		// PrivilegeCallback. The cast to View picks which overload of get is called.
		QDHttpClient.get(String.format(QDConst.URL_PRIVILEGE),
				new PrivilegeCallback(this), (View) null);
		this.submitTask(new InitTask(this));
		
		// Attaching these listeners needs mainScrollView, countEdit, the slot layouts and the grid
		// views from initView, so they have to come after it.
		mainScrollView.setScrollListener(new MainScrollListener(this));
		mainScrollView.setOnTouchListener(new MainScrollTouchListener(this));
		
		countEdit.addTextChangedListener(new CountTextWatcher(this));
		
		reduceButton.setOnClickListener(new ReduceClickListener(this));
		addButton.setOnClickListener(new AddClickListener(this));

		daojuLayoutOne.setOnClickListener(new DaojuOneClickListener(this));
		layoutTwo.setOnClickListener(new DaojuTwoClickListener(this));
		layoutThree.setOnClickListener(new DaojuThreeClickListener(this));
		layoutFour.setOnClickListener(new DaojuFourClickListener(this));

		actionButton.setOnClickListener(new ActionClickListener(this));
		ypEditLabel.setOnClickListener(new YpEditClickListener(this));
		ticketJiaText.setOnClickListener(new TicketJiaClickListener(this));
		cancelImage.setOnClickListener(new CancelClickListener(this));
		gridViewOne.setOnItemClickListener(new DaojuItemClickListener(this));
		gridViewTwo.setOnItemClickListener(new ZengItemClickListener(this));
		
		// Starts the tip-data request; its result is handled by the callback created in onPrepare.
		onRefresh();
	}

	@Override
	public final void onRefresh() {
		// The request URL is DASHANG_INFO_ONE formatted with the inherited bookId.
		String 
		message = 
		String.format(QDConst.DASHANG_INFO_ONE, 
				Integer.valueOf(bookId));
		// The LoadingHelper is built on the first refresh only, and later refreshes reuse it with
		// the same URL and callback.
		if (loadingHelper == null) {
			loadingHelper = new LoadingHelper(message, 
					dialogBuilder, loadingBar);
		}
		QDHttpClient.get(message, dialogBuilder, false);
	}

	@Override
	public final void onPrepare() {
		// Each call replaces the callback, so a request already in flight keeps the old instance.
		dialogBuilder = new DashangInfoCallback(this);
	}

	/**
	 * Binds every view field and then attaches the two adapters and the slider. Calling it again
	 * reuses the existing adapters, because they are created only when null.
	 */
	public void initView(View view) {
		voteInfoLayout = (RelativeLayout) findViewById(R.id.voteInfoLayout);
		imgLineThree = (ImageView) findViewById(R.id.imgLineThree);
		bookCoverImage = (QDImageView) findViewById(R.id.bookCoveImg);
		cancelImage = (ImageView) findViewById(R.id.cancelImg);
		bookNameAuthor = (TextView) findViewById(R.id.bookNameAuthor);
		bookNameText = (TextView) findViewById(R.id.bookNameText);
		imgViewLine = (ImageView) findViewById(R.id.imgViewLine);
		loadingBar = (LinearLayout) findViewById(R.id.loadingBar);
		actionButton = (Button) findViewById(R.id.actionBtn);
		/** 主滑动窗体 */
		mainScrollView = (InteractionScrollView) findViewById(R.id.mainScrollView);
		
		ticketNumText = (TextView) findViewById(R.id.ticketNumText);
		dashangText = (TextView) findViewById(R.id.dashangText);
		allTicketNumText = (TextView) findViewById(R.id.allticketNum);
		otherInfoText = (TextView) findViewById(R.id.otherInfoText);
	
		daojuContainer = (LinearLayout) findViewById(R.id.layout_dashang_daoju);
		// These lookups are scoped to daojuContainer, so the ids only need to be unique inside
		// that container.
		daojuLayoutOne = (LinearLayout) daojuContainer.findViewById(R.id.layoutOne);
		daojuIconOne = (ImageView) daojuContainer.findViewById(R.id.daojuIcon_one);
		daojuNameOneText = (TextView) daojuContainer.findViewById(R.id.daojuName_one);
		daojuPriceOneText = (TextView) daojuContainer.findViewById(R.id.daojuPrice_one);
		daojuUnitOneText = (TextView) daojuContainer.findViewById(R.id.daojuUnit_one);
		ticketNumOneText = (TextView) daojuContainer.findViewById(R.id.ticketNum_one);
		
		layoutTwo = (LinearLayout) daojuContainer.findViewById(R.id.layoutTwo);
		daojuIconTwo = (ImageView) daojuContainer.findViewById(R.id.daojuIcon_two);
		daojuNameTwoText = (TextView) daojuContainer.findViewById(R.id.daojuName_two);
		daojuPriceTwoText = (TextView) daojuContainer.findViewById(R.id.daojiPrice_two);
		daojuUnitTwoText = (TextView) daojuContainer.findViewById(R.id.daojuUnit_two);
		ticketNumTwoText = (TextView) daojuContainer.findViewById(R.id.ticketNum_two);
		
		layoutThree = (LinearLayout) daojuContainer.findViewById(R.id.layoutThree);	
		daojuIconThree = (ImageView) daojuContainer.findViewById(R.id.daojuIcon_three);
		daojuNameThreeText = (TextView) daojuContainer.findViewById(R.id.daojuName_three);
		daojuPriceThreeText = (TextView) daojuContainer.findViewById(R.id.daojuPrice_three);
		daojuUnitThreeText = (TextView) daojuContainer.findViewById(R.id.daojuUnit_three);
		ticketNumThreeText = (TextView) daojuContainer.findViewById(R.id.ticketNum_three);
		
		layoutFour = (LinearLayout) daojuContainer.findViewById(R.id.layoutFour);	
		daojuIconFour = (ImageView) daojuContainer.findViewById(R.id.daojuIcon_four);
		daojuNameFourText = (TextView) daojuContainer.findViewById(R.id.daojuName_four);
		daojuPriceFourText = (TextView) daojuContainer.findViewById(R.id.daojuPrice_four);
		daojuUnitFourText = (TextView) daojuContainer.findViewById(R.id.daojuUnit_four);
		ticketNumFourText = (TextView) daojuContainer.findViewById(R.id.ticketNum_four);
		
		layoutNewAdd = (LinearLayout) findViewById(R.id.layout_new_add);
		reduceButton = (ImageView) layoutNewAdd.findViewById(R.id.image_btn_reduct);
		countEdit = (EditText) layoutNewAdd.findViewById(R.id.edit);
		addButton = (ImageView) layoutNewAdd.findViewById(R.id.image_btn_add);
		// Writes selectedCount (1 at start) into the box, makes the keyboard numeric and puts the
		// caret at the end.
		countEdit.setText(String.valueOf(selectedCount));
		countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		countEdit.setSelection(countEdit.getText().length());
		// Limits the box to 5 characters, so a typed count can be at most 99999.
		countEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				5) });
		// Reads the text back into selectedCount. Since that text was just written from the same
		// int, the value does not change here.
		selectedCount = Integer.parseInt(countEdit.getText().toString());
		
		gridViewOne = (GridView) findViewById(R.id.gridviewOne);
		gridViewTwo = (GridView) findViewById(R.id.gridviewTwo);
		// Guarded by a null check, so repeated initView calls keep the same adapter and its state.
		if (daojuAdapter == null) {
			daojuAdapter = new DaojuAdapter(this,
					(byte) 0);
		}
		gridViewOne.setAdapter(daojuAdapter);
		if (zengAdapter == null) {
			zengAdapter = new ZengAdapter(this,
					(byte) 0);
		}
		gridViewTwo.setAdapter(zengAdapter);
		
		voteNameText = (TextView) findViewById(R.id.voteNameText);
		timeText = (TextView) findViewById(R.id.timeText);
		qidianbiText = (TextView) findViewById(R.id.userQidianbi);
		ticketJiaText = (TextView) findViewById(R.id.ticketJiaText);
		ypEditLabel = (TextView) findViewById(R.id.yp_edit);
		ypEditText = (EditText) findViewById(R.id.yp_edittext);
		imageEdit = (ImageView) findViewById(R.id.image_edit);
		
		// The slider gets its own listener and is then registered with mainScrollView, so the
		// scroll view can work with it.
		contentSlider = (QDVeticalSlider) findViewById(R.id.layout_content);
		contentSlider.setSlideListener(new ContentSlideListener(this));
		mainScrollView.setSlider(contentSlider);
	}

	/**
	 * Only updates the message when a progress dialog already exists; unlike showVoteDialog, it
	 * does not create one. The tip itself is carried out by DashangTipTask.
	 */
	@Override
	public final void onReady() {
		if (progressDialog != null) {
			progressDialog.setMessage("正在打赏...");
		}
		submitTask(new DashangTipTask(this));
	}

	/**
	 * Any exception while parsing or filling the views is caught and printed. The views set before
	 * the failing step keep their new values, and the rest keep their old ones.
	 */
	@Override
	public final void onDataLoaded(JSONObject jsonObject) {
		try {
				// Everything below reads from the object under the key Data.
				dashangInfo = new DashangInfo(
				jsonObject.optJSONObject("Data"));
			
			// Copies the server's default index into the static unselectedValue, which every
			// instance then sees.
			unselectedValue = (dashangInfo.defaultIndex);
			
			// With weekCount 12 and todayCount 3, this builds the week label, 12, the person unit,
			// the today label, 3 and the person unit, in one line.
			allTicketNumText.setText(
					new StringBuilder().append("本周打赏 ：")
							.append(dashangInfo.weekCount).append("人").append(" 今天 ：")
							.append(dashangInfo.todayCount).append("人").toString()
							);
			
			otherInfoText.setText(
					new StringBuilder().append("10000起点币以上，赠月票")
							.toString()
					);
		
			// The vote row and its divider line are shown only when voteName is not empty and not
			// the literal text "null". In every other case both are set to GONE.
			if(!dashangInfo.voteName.equals("") &&
					!dashangInfo.voteName.equals("null") &&
					dashangInfo.voteName != null){
				voteInfoLayout.setVisibility(View.VISIBLE);
				imgLineThree.setVisibility(View.VISIBLE);
				voteNameText.setText(dashangInfo.voteName);
			}else{
				voteInfoLayout.setVisibility(View.GONE);
				imgLineThree.setVisibility(View.GONE);
			}
			
			// A countdown is started only for a positive value, and its updates go to countdownHandler.
			if (dashangInfo.countdown > 0) {
				CountdownHelper.start(this, dashangInfo.countdown, countdownHandler);
			}

			// Shows the balance in red between two grey labels, built as inline HTML font tags.
			qidianbiText.setText(Html.fromHtml("<font color='#333333'>我的余额 ："
							+ "</font>"
							+ "<font color='#cb0b3e'>"
							+ dashangInfo.balance
							+ "</font>"
							+ "<font color='#333333'>"
							+ "起点币"
							+ "</font>"
							));

			// The cover is looked up by the inherited bookId, not by anything in the response.
			bookCoverImage
					.loadImage(bookId, null);
			bookNameText.setText(dashangInfo.bookName);
			bookNameAuthor.setText(dashangInfo.authorName);

			// A count of 0 replaces the number with a placeholder text and hides dashangText; any
			// other value is shown as its digits, with dashangText visible.
			if (dashangInfo.ticketCount == 0) {
				ticketNumText.setText("求打赏");
				dashangText.setVisibility(View.GONE);
			} else {
				ticketNumText.setText(String.valueOf(dashangInfo.ticketCount));
				dashangText.setVisibility(View.VISIBLE);
			}
			// The time value goes through Long.valueOf and then longValue before being formatted
			// by DateUtil.formatTime.
			timeText.setText(DateUtil.formatTime(Long
							.valueOf(dashangInfo.time).longValue()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析打赏道具数据
	 * @param jsonObject 接口返回的数据
	 */ 
	public final void parseDaojuOptions(JSONObject jsonObject) {
		// Reads the array GetDashangOptionsObj under Data. Entries at index 0 to 3 fill slots one
		// to four, and entries past index 3 are read but ignored. A missing key or null entry
		// leaves that field unchanged, so an id stays -1 unless set. A missing Data object throws,
		// and the catch at the end skips the rest.
		try {
			JSONObject object = jsonObject.optJSONObject("Data");
			// optInt gives 0 when the key is missing, so the display part below runs only when the
			// flag is exactly 1. The slot fields are still parsed either way.
			int IsGetDashangOptions = object.optInt("IsGetDashangOptions");
			JSONArray jsa = object.optJSONArray("GetDashangOptionsObj");
			// A missing array counts as zero entries, and then no slot field is touched.
			int count = jsa == null ? 0 : jsa.length();
			if (jsa != null && count > 0) {
				for (int i = 0; i < count; i++){		
					JSONObject getDashangOptionsObj = jsa.optJSONObject(i);
					// Slot one's price goes to daojuPriceOneValue, which getSlotPrice reads for
					// slot 0.
					if(i == 0) {
						if(getDashangOptionsObj!=null &&
								getDashangOptionsObj.has("Id")) {
							daojuIdOne = getDashangOptionsObj.optInt("Id");
						}
						if(getDashangOptionsObj!=null && 
								getDashangOptionsObj.has("Name")) {
							daojuNameOne = getDashangOptionsObj.optString("Name");
						}
						if(getDashangOptionsObj!=null && 
								getDashangOptionsObj.has("Price")) {
							daojuPriceOneValue = getDashangOptionsObj.optInt("Price");
						}
						
						if(getDashangOptionsObj!=null && 
								getDashangOptionsObj.has("Description")) {
							daojuDescriptionOne = getDashangOptionsObj.optString("Description");
						}
						if(getDashangOptionsObj!=null && 
								getDashangOptionsObj.has("StartDate")) {
							daojuStartDateOne = getDashangOptionsObj.optLong("StartDate");
						}
						if(getDashangOptionsObj!=null &&
								getDashangOptionsObj.has("EndDate")) {
							daojuEndDateOne = getDashangOptionsObj.optLong("EndDate");
						}
						if(getDashangOptionsObj!=null &&
								getDashangOptionsObj.has("ImgUrl")) {
							daojuImgUrlOne = getDashangOptionsObj.optString("ImgUrl");
						}
					}
					
					// Slot two's price goes to daojuPriceTwo, which getSlotPrice reads for slot 1.
					if(i == 1) {
						if(getDashangOptionsObj!=null &&
								getDashangOptionsObj.has("Id")) {
							daojuIdTwo = getDashangOptionsObj.optInt("Id");
						}
						if(getDashangOptionsObj!=null && 
								getDashangOptionsObj.has("Name")) {
							daojuNameTwo = getDashangOptionsObj.optString("Name");
						}
						if(getDashangOptionsObj!=null && 
								getDashangOptionsObj.has("Price")) {
							daojuPriceTwo = getDashangOptionsObj.optInt("Price");
						}
						
						if(getDashangOptionsObj!=null && 
								getDashangOptionsObj.has("Description")) {
							daojuDescriptionTwo = getDashangOptionsObj.optString("Description");
						}
						if(getDashangOptionsObj!=null && 
								getDashangOptionsObj.has("StartDate")) {
							daojuStartDateTwo = getDashangOptionsObj.optLong("StartDate");
						}
						if(getDashangOptionsObj!=null &&
								getDashangOptionsObj.has("EndDate")) {
							daojuEndDateTwo = getDashangOptionsObj.optLong("EndDate");
						}
						if(getDashangOptionsObj!=null &&
								getDashangOptionsObj.has("ImgUrl")) {
							daojuImgUrlTwo = getDashangOptionsObj.optString("ImgUrl");
						}
					}
					// Slot three's price goes to daojuPriceThreeValue, which getSlotPrice reads
					// for slot 2.
					if(i == 2) {
						if(getDashangOptionsObj!=null &&
								getDashangOptionsObj.has("Id")) {
							daojuIdThree = getDashangOptionsObj.optInt("Id");
						}
						if(getDashangOptionsObj!=null && 
								getDashangOptionsObj.has("Name")) {
							daojuNameThree = getDashangOptionsObj.optString("Name");
						}
						if(getDashangOptionsObj!=null && 
								getDashangOptionsObj.has("Price")) {
							daojuPriceThreeValue = getDashangOptionsObj.optInt("Price");
						}
						
						if(getDashangOptionsObj!=null && 
								getDashangOptionsObj.has("Description")) {
							daojuDescriptionThree = getDashangOptionsObj.optString("Description");
						}
						if(getDashangOptionsObj!=null && 
								getDashangOptionsObj.has("StartDate")) {
							daojuStartDateThree = getDashangOptionsObj.optLong("StartDate");
						}
						if(getDashangOptionsObj!=null &&
								getDashangOptionsObj.has("EndDate")) {
							daojuEndDateThree = getDashangOptionsObj.optLong("EndDate");
						}
						if(getDashangOptionsObj!=null &&
								getDashangOptionsObj.has("ImgUrl")) {
							daojuImgUrlThree = getDashangOptionsObj.optString("ImgUrl");
						}
					}
					// Slot four's price goes to daojuPriceThree, which is the field that both the
					// slot-four display below and getSlotPrice for slot 3 read.
					if(i == 3) {
						if(getDashangOptionsObj!=null &&
								getDashangOptionsObj.has("Id")) {
							daojuIdFour = getDashangOptionsObj.optInt("Id");
						}
						if(getDashangOptionsObj!=null && 
								getDashangOptionsObj.has("Name")) {
							daojuNameFour = getDashangOptionsObj.optString("Name");
						}
						if(getDashangOptionsObj!=null && 
								getDashangOptionsObj.has("Price")) {
							daojuPriceThree = getDashangOptionsObj.optInt("Price");
						}
						
						if(getDashangOptionsObj!=null && 
								getDashangOptionsObj.has("Description")) {
							daojuDescriptionFour = getDashangOptionsObj.optString("Description");
						}
						if(getDashangOptionsObj!=null && 
								getDashangOptionsObj.has("StartDate")) {
							daojuStartDateFour = getDashangOptionsObj.optLong("StartDate");
						}
						if(getDashangOptionsObj!=null &&
								getDashangOptionsObj.has("EndDate")) {
							daojuEndDateFour = getDashangOptionsObj.optLong("EndDate");
						}
						if(getDashangOptionsObj!=null &&
								getDashangOptionsObj.has("ImgUrl")) {
							daojuImgUrlFour = getDashangOptionsObj.optString("ImgUrl");
						}
					}
			}
		}
		// Each slot is shown only if its id is not -1; otherwise its layout is set to GONE. A
		// shown slot gets its name and price and starts its icon load.
		if(IsGetDashangOptions == 1){
			//打赏道具一 显示
			if(daojuIdOne!=-1) {
				daojuLayoutOne.setVisibility(View.VISIBLE);
				daojuNameOneText.setText(daojuNameOne);
				daojuPriceOneText.setText(String.valueOf(daojuPriceOneValue));
				startDashangThread(daojuImgUrlOne, daojuIdOne);
				// Prices of 10000 or more show a ticket bonus of price / 10000 with integer
				// division: 25000 gives 2, and 19999 gives 1. Lower prices hide the bonus text.
				if(daojuPriceOneValue >= 10000){
					ticketNumOneText.setVisibility(View.VISIBLE);
					ticketNumOneText.setText(
							String.format(getResources().getString(R.string.zeng_yuepiao), 
									(daojuPriceOneValue/10000))
									);
					
				}else {
					ticketNumOneText.setVisibility(View.GONE);
				}
			}else {
				daojuLayoutOne.setVisibility(View.GONE);
			}
			//打赏道具二 显示
			if(daojuIdTwo!=-1) {
				layoutTwo.setVisibility(View.VISIBLE);
				daojuNameTwoText.setText(daojuNameTwo);
				daojuPriceTwoText.setText(String.valueOf(daojuPriceTwo));
				startDashangThread(daojuImgUrlTwo, daojuIdTwo);
				// Same rule as slot one, applied to daojuPriceTwo: 30000 shows 3.
				if(daojuPriceTwo >= 10000){
					ticketNumTwoText.setVisibility(View.VISIBLE);
					ticketNumTwoText.setText(
							String.format(getResources().getString(R.string.zeng_yuepiao), 
									(daojuPriceTwo/10000))
									);
				}else {
					ticketNumTwoText.setVisibility(View.GONE);
				}
			}else {
				layoutTwo.setVisibility(View.GONE);
			}
			//打赏道具三显示
			if(daojuIdThree!=-1) {
				layoutThree.setVisibility(View.VISIBLE);	
				daojuNameThreeText.setText(daojuNameThree);
				daojuPriceThreeText.setText(String.valueOf(daojuPriceThreeValue));
				startDashangThread(daojuImgUrlThree, daojuIdThree);
				// Same rule, applied to daojuPriceThreeValue.
				if(daojuPriceThreeValue >= 10000){
					ticketNumThreeText.setVisibility(View.VISIBLE);
					ticketNumThreeText.setText(String.format(getResources().getString(R.string.zeng_yuepiao), 
							(daojuPriceThreeValue/10000)));
				}else {
					ticketNumThreeText.setVisibility(View.GONE);
				}
			}else {
				layoutThree.setVisibility(View.GONE);
			}
			//打赏道具四显示
			if(daojuIdFour!=-1) {
				layoutFour.setVisibility(View.VISIBLE);	
				daojuNameFourText.setText(daojuNameFour);
				// Slot four reads its price from daojuPriceThree, the field filled from the fourth
				// array entry.
				daojuPriceFourText.setText(String.valueOf(daojuPriceThree));
				startDashangThread(daojuImgUrlFour, daojuIdFour);
				if(daojuPriceThree >= 10000){
					ticketNumFourText.setVisibility(View.VISIBLE);
					ticketNumFourText.setText(String.format(getResources().getString(R.string.zeng_yuepiao), 
							(daojuPriceThree/10000)));
				}else {
					ticketNumFourText.setVisibility(View.GONE);
				}
			}else {
				layoutFour.setVisibility(View.GONE);
			}		
		} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 刷新两个表格 */
	public final void selectDaojuThree(){
		// Refreshes nothing unless both adapters exist, so calling it before initView has no
		// effect.
		if(daojuAdapter != null && zengAdapter != null){
			daojuAdapter.refresh();
			zengAdapter.refresh();
		}
	}
	
	/** 选中礼物一 */
	public final void selectDaojuOne(){
		// The chosen slot is disabled so it cannot be clicked again, and its unit and price turn
		// grey. The other three are enabled in colorText. Only unit and price colours change, not
		// the name. The next three methods follow the same pattern for slots two to four.
		daojuLayoutOne.setEnabled(false);
		daojuUnitOneText.setTextColor(colorGray);
		daojuPriceOneText.setTextColor(colorGray);
		layoutTwo.setEnabled(true);
		daojuUnitTwoText.setTextColor(colorText);
		daojuPriceTwoText.setTextColor(colorText);
		layoutThree.setEnabled(true);
		daojuUnitThreeText.setTextColor(colorText);
		daojuPriceThreeText.setTextColor(colorText);
		layoutFour.setEnabled(true);
		daojuUnitFourText.setTextColor(colorText);
		daojuPriceFourText.setTextColor(colorText);
	}
	
	/** 选中礼物二 */
	public final void selectDaojuTwo(){
		daojuLayoutOne.setEnabled(true);
		daojuUnitOneText.setTextColor(colorText);
		daojuPriceOneText.setTextColor(colorText);
		layoutTwo.setEnabled(false);
		daojuUnitTwoText.setTextColor(colorGray);
		daojuPriceTwoText.setTextColor(colorGray);
		layoutThree.setEnabled(true);
		daojuUnitThreeText.setTextColor(colorText);
		daojuPriceThreeText.setTextColor(colorText);
		layoutFour.setEnabled(true);
		daojuUnitFourText.setTextColor(colorText);
		daojuPriceFourText.setTextColor(colorText);
	}
	
	/** 选中礼物三 */
	public final void selectDaojuThreeNew(){
		daojuLayoutOne.setEnabled(true);
		daojuUnitOneText.setTextColor(colorText);
		daojuPriceOneText.setTextColor(colorText);
		layoutTwo.setEnabled(true);
		daojuUnitTwoText.setTextColor(colorText);
		daojuPriceTwoText.setTextColor(colorText);
		layoutThree.setEnabled(false);
		daojuUnitThreeText.setTextColor(colorGray);
		daojuPriceThreeText.setTextColor(colorGray);
		layoutFour.setEnabled(true);
		daojuUnitFourText.setTextColor(colorText);
		daojuPriceFourText.setTextColor(colorText);
	}
	
	/** 选中礼物四 */
	public final void selectDaojuFour(){
		daojuLayoutOne.setEnabled(true);
		daojuUnitOneText.setTextColor(colorText);
		daojuPriceOneText.setTextColor(colorText);
		layoutTwo.setEnabled(true);
		daojuUnitTwoText.setTextColor(colorText);
		daojuPriceTwoText.setTextColor(colorText);
		layoutThree.setEnabled(true);
		daojuUnitThreeText.setTextColor(colorText);
		daojuPriceThreeText.setTextColor(colorText);
		layoutFour.setEnabled(false);
		daojuUnitFourText.setTextColor(colorGray);
		daojuPriceFourText.setTextColor(colorGray);
	}
	
	/** 什么也没有选中道具 */
	public final void selectNoneDaoju(){
		// Enables all four slots and sets them to colorText, which undoes any of the select
		// methods above.
		daojuLayoutOne.setEnabled(true);
		daojuUnitOneText.setTextColor(colorText);
		daojuPriceOneText.setTextColor(colorText);
		layoutTwo.setEnabled(true);
		daojuUnitTwoText.setTextColor(colorText);
		daojuPriceTwoText.setTextColor(colorText);
		layoutThree.setEnabled(true);
		daojuUnitThreeText.setTextColor(colorText);
		daojuPriceThreeText.setTextColor(colorText);
		layoutFour.setEnabled(true);
		daojuUnitFourText.setTextColor(colorText);
		daojuPriceFourText.setTextColor(colorText);
	}
	
	/**
	 * 打赏道具确认Dialog
	 */
    public final QDDialogBuilder 
    buildDaojuConfirmDialog(Context context, int selectedCount, int daojuIndex) {
    	// daojuIndex is compared with the stored slot ids in order one to four, and the first
    	// match picks the name. If two slots share an id, the earlier slot wins; if none matches,
    	// the text is not set. The parameter selectedCount hides the field of the same name, so
    	// the dialog shows the value passed in. For example, 1888 gives "1888" in red followed by
    	// that slot's name.
    	QDDialogBuilder builder = 
    		new QDDialogBuilder(context);
        builder.setTitle(R.string.dashang_queren);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_of_confirm_ds, null);
        TextView tixing = (TextView) view.findViewById(R.id.txt_tixing);
        
		if(daojuIndex == daojuIdOne ) {
			tixing.setText(Html.fromHtml("是否确认打赏共计<font color='#cb0b3e'>" + selectedCount + "</font>"+String.format("起点币的%s?", daojuNameOne)));
		}else if(daojuIndex == daojuIdTwo){
			tixing.setText(Html.fromHtml("是否确认打赏共计<font color='#cb0b3e'>" + selectedCount +"</font>"+String.format("起点币的%s?", daojuNameTwo)));
		}else if(daojuIndex == daojuIdThree){
			tixing.setText(Html.fromHtml("是否确认打赏共计<font color='#cb0b3e'>" + selectedCount + "</font>"+String.format("起点币的%s?", daojuNameThree)));
		}else if(daojuIndex == daojuIdFour){
			tixing.setText(Html.fromHtml("是否确认打赏共计<font color='#cb0b3e'>" + selectedCount + "</font>"+String.format("起点币的%s?", daojuNameFour)));
		}
        TextView btn_true = (TextView) view.findViewById(R.id.btn_true);
        TextView btn_flase = (TextView) view.findViewById(R.id.btn_false);
        // Both listeners receive the builder, so they can act on this dialog; the method returns
        // the builder after show for the same reason.
        btn_true.setOnClickListener(new ConfirmTrueListener(this,builder));
        btn_flase.setOnClickListener(new ConfirmFalseListener(this,builder));
        builder.setView(view);
        builder.show();
        return builder;
	}
    
    /**
     * 打赏成功后 询问是否投出月票的Dialog
     */
    public final QDDialogBuilder buildSuccessDialog(Context context, int selectCount, String bookName){
    	// Reuses the confirm layout but makes the next-pay row visible, with a count box, minus
    	// and plus buttons, and a yes and a no button.
    	QDDialogBuilder builder = 
    		new QDDialogBuilder(context);
        builder.setTitle(R.string.dashang_chenggong);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_of_confirm_ds, null);
        TextView tixing = (TextView) view.findViewById(R.id.txt_tixing);
        // The book name is put into the HTML without escaping, next to the count in red; for
        // example, 5 shows 5 in red followed by the question text naming the book.
        tixing.setText(Html.fromHtml("有<font color='#cb0b3e'>"+selectCount+"</font>"+"张打赏月票已收入囊中，是否投给《"+bookName+"》？"));
        LinearLayout layout_next_pay =  (LinearLayout) view.findViewById(R.id.layout_next_pay);
        layout_next_pay.setVisibility(View.VISIBLE);
        TextView txt_stick_number = (TextView) view.findViewById(R.id.txt_stick_number);
        txt_stick_number.setText(context.getResources().getString(R.string.touchu_huozeng_yuepiao_zhangshu));
        EditText countEdit = (EditText) view.findViewById(R.id.edit);
        // Pre-fills the box with selectCount and copies the same number into the static typeOne,
        // so every instance sees the latest dialog value.
        countEdit.setText(String.valueOf(selectCount));            
        typeOne = Integer.parseInt(countEdit.getText().toString());
        countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        countEdit.setSelection(countEdit.getText().length());
        // Allows up to 10 characters here, twice the limit of the main count box.
        countEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
        // The watcher and the plus listener get the dialog's own count box and the context; the
        // minus listener gets only the box.
        countEdit.addTextChangedListener(new VoteCountTextWatcher(this,countEdit,context));
        ImageView reduceButton = (ImageView) view.findViewById(R.id.image_btn_reduct);
        reduceButton.setOnClickListener(new VoteReduceClickListener(this,countEdit));
        ImageView addButton = (ImageView) view.findViewById(R.id.image_btn_add);
        addButton.setOnClickListener(new VoteAddClickListener(this,countEdit,context));
        TextView btn_true = (TextView) view.findViewById(R.id.btn_true);
        TextView btn_flase = (TextView) view.findViewById(R.id.btn_false);
        btn_true.setOnClickListener(new VoteTrueListener(this,builder));
        // The no button uses the same ConfirmFalseListener as the prop confirm dialog.
        btn_flase.setOnClickListener(new ConfirmFalseListener(this,builder));
        builder.setView(view);
        builder.show();
        return builder;
    }
	
	/*
	 * 打赏道具方法
	 */
	public final void onVoteClick() {
		// Updates the message only if a progress dialog already exists, then hands the prop tip to
		// DaojuDashangTask.
		if (progressDialog != null) {
			progressDialog.setMessage("正在打赏...");
		}
		submitTask(new DaojuDashangTask(this));
	}

	/**
	 * 投月票
	 */
	public final void showVoteDialog() {
		// Creates the loading dialog when it is missing, so the message is always set before
		// DaShangVoteTask is submitted.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, R.style.loadingDialog);
		}
		progressDialog.setMessage("正在投票...");
		submitTask(new DaShangVoteTask(this));

	}
	
	/**
	 * Initialised when the activity is constructed, before onCreate, so it already exists when
	 * onDataLoaded starts a countdown with it.
	 */
	private Handler countdownHandler = new DashangCountdownHandler(this);
	
	/**
	 * 启动线程 处理道具图片
	 */
	private void startDashangThread(String strURL, int entityId){
		// Starts one new thread per call, and parseDaojuOptions calls it once for each visible
		// slot. The runnable gets the URL and the slot's entity id; getSlotById can map such an id
		// back to a slot index.
		new Thread(new LoadIconRunnable(this,strURL,entityId)).start();
	}

	// Accessors for the screen's listeners, adapters, tasks and handler.
	static List getDaojuList(DaShangActivity a) { return a.daojuList; }
	static List getTicketList(DaShangActivity a) { return a.ticketList; }
	static int getSelectedTypeIndex(DaShangActivity a) { return a.selectedTypeIndex; }
	static void setSelectedTypeIndex(DaShangActivity a, int index) { a.selectedTypeIndex = index; }
	static int getSelectedZengIndex(DaShangActivity a) { return a.selectedZengIndex; }
	static void setSelectedZengIndex(DaShangActivity a, int index) { a.selectedZengIndex = index; }
	static int getDaojuPriceTypeOne(DaShangActivity a) { return a.daojuPriceTypeOne; }
	static void setDaojuPriceTypeOne(DaShangActivity a, int price) { a.daojuPriceTypeOne = price; }
	/**
	 * selectedCount starts at 1 and is also set from countEdit in initView; these two give read
	 * and write access to it.
	 */
	static int getSelectedCount(DaShangActivity a) { return a.selectedCount; }
	static void setSelectedCount(DaShangActivity a, int count) { a.selectedCount = count; }
	static EditText getCountEdit(DaShangActivity a) { return a.countEdit; }
	static EditText getYpEditText(DaShangActivity a) { return a.ypEditText; }
	static TextView getYpEditLabel(DaShangActivity a) { return a.ypEditLabel; }
	static ImageView getImageEdit(DaShangActivity a) { return a.imageEdit; }
	static InputMethodManager getInputMethodManager(DaShangActivity a) { return a.inputMethodManager; }
	static InteractionScrollView getMainScrollView(DaShangActivity a) { return a.mainScrollView; }
	static DashangInfo getDashangInfo(DaShangActivity a) { return a.dashangInfo; }
	static TextView getTimeText(DaShangActivity a) { return a.timeText; }
	static String getDaojuTypeDs(DaShangActivity a) { return a.daojuTypeDs; }
	static String getDaojuTypeYp(DaShangActivity a) { return a.daojuTypeYp; }
	static DaojuAdapter getDaojuAdapter(DaShangActivity a) { return a.daojuAdapter; }
	static ZengAdapter getZengAdapter(DaShangActivity a) { return a.zengAdapter; }

	/** Slot 0 to 3 of the tipping props: its id (-1 unset), price and icon. */
	static int getSlotId(DaShangActivity a, int slot) {
		// Slot 0, 1 and 2 map to slots one to three. Any other value, including a negative number
		// or 4 and above, returns slot four's id.
		return slot == 0 ? a.daojuIdOne : slot == 1 ? a.daojuIdTwo : slot == 2 ? a.daojuIdThree : a.daojuIdFour;
	}

	static int getSlotPrice(DaShangActivity a, int slot) {
		// Slot 2 reads daojuPriceThreeValue and every other value outside 0 to 2 reads
		// daojuPriceThree, matching where parseDaojuOptions stored the third and fourth prices.
		return slot == 0 ? a.daojuPriceOneValue : slot == 1 ? a.daojuPriceTwo : slot == 2 ? a.daojuPriceThreeValue : a.daojuPriceThree;
	}

	static String getSlotName(DaShangActivity a, int slot) {
		// Falls through to slot four's name for any index outside 0 to 2.
		return slot == 0 ? a.daojuNameOne : slot == 1 ? a.daojuNameTwo : slot == 2 ? a.daojuNameThree : a.daojuNameFour;
	}

	/**
	 * Scans slots 0 to 3 and returns the first whose id matches, or -1 when none does. Unset slots
	 * hold -1, so an entityId of -1 matches the first unset slot: with only two slots filled, it
	 * returns 2.
	 */
	static int getSlotById(DaShangActivity a, int entityId) {
		for (int slot = 0; slot < 4; slot++) {
			if (getSlotId(a, slot) == entityId) {
				return slot;
			}
		}
		return -1;
	}

	static void setSlotBitmap(DaShangActivity a, int slot, Bitmap bitmap) {
		// Any slot outside 0 to 2, including -1 from a failed getSlotById, goes to slot four's
		// ImageView and bitmap field.
		ImageView icon = slot == 0 ? a.daojuIconOne : slot == 1 ? a.daojuIconTwo : slot == 2 ? a.daojuIconThree : a.daojuIconFour;
		// Keeps the bitmap in the slot's field as well as showing it. setImageBitmap changes a
		// view, which Android allows only on the main thread.
		if (slot == 0) a.daojuBitmapOne = bitmap; else if (slot == 1) a.daojuBitmapTwo = bitmap;
		else if (slot == 2) a.daojuBitmapThree = bitmap; else a.daojuBitmapFour = bitmap;
		icon.setImageBitmap(bitmap);
	}
}
