/*
 * Runs the monthly ticket voting screen for one book. It requires a login. After login it builds a
 * list with a header of vote controls and attaches listeners. It then requests ticket data from a
 * book-specific URL. onDataLoaded fills the header from the response and sets the starting vote
 * count. onReady either warns that no tickets are left or shows a loading dialog and submits a
 * vote task. Listener, adapter and task classes read and change this screen's state only through
 * the static accessors at the end.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.core.QDHttp;
import com.jaltelio.QDReader.model.TicketInfo;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.view.AdView;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.jaltelio.QDReader.ui.widget.QDVeticalSlider;
import com.jaltelio.QDReader.util.QDUrls;
import com.jaltelio.QDReader.common.TimeFormatter;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * ticketCount and ticketType are the vote state. onDataLoaded resets them and the listeners and
 * tasks change or read them through the accessors.
 */
public class MonthTicketActivity extends InteractionBaseActivity {
	private RelativeLayout headerLayout;
	private ListView scrollList;
	private ImageView cancelImage;
	private ImageView editImage;
	private RelativeLayout ticketInfoLayout;
	private Button actionButton;
	private Button ticketCutButton;
	private Button ticketAddButton;
	private Button ticketNumVoteButton;
	private Button ticketAllButton;
	private EditText ypEditText;
	private TextView ypEditLabel;
	private TextView presentHasTicketText;
	private TextView bookNameText;
	private TextView timeText;
	private TextView bookNameAuthorText;
	private TextView otherInfoText;
	private TextView voteNameText;
	private TextView userLevelText;
	private TextView ticketNumText;
	private TextView ticketNameText;
	private TextView allTicketNumText;
	private QDImageView bookCover;
	/**
	 * Number of tickets to cast, mirrored in ticketNumVoteButton. It is reset to 0 or 1 on each
	 * data load.
	 */
	private int ticketCount = 1;
	/**
	 * Ticket kind sent with a vote, either "yp" or "fhp", chosen in onDataLoaded from
	 * ticketInfo.ticketKind.
	 */
	private String ticketType = "yp";
	/**
	 * Starts empty and is only read or written through getPendingInput and setPendingInput.
	 */
	private String pendingInput = "";
	private QDVeticalSlider contentSlider;
	private TicketInfo ticketInfo;
	private TicketListAdapter ticketAdapter;
	AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both window requests must precede setContentView below.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTheme(android.R.style.Theme_Translucent);
		getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.trans_bg));

		// If not logged in, the login screen is opened and nothing below is set up, so the view
		// fields stay null for this instance.
		if (!checkLogin())
		{
			goToLogin();
			finish();
		}
		else
		{
			setContentView(R.layout.recommend_ticket_layout);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			// onPrepare must run before onRefresh because onRefresh hands toastHelper to both the
			// popup and the request.
			onPrepare();
			initView(null);
			scrollList.setOnScrollListener(new TicketScrollListener(this));
			scrollList.setOnTouchListener(new TicketTouchListener(this));
			ticketInfoLayout.setOnClickListener(new TicketCancelClickListener(this));
			cancelImage.setOnClickListener(new TicketImageClickListener(this));
			actionButton.setOnClickListener(new TicketActionClickListener(this));
			ticketCutButton.setOnClickListener(new TicketCutClickListener(this));
			ticketAddButton.setOnClickListener(new TicketAddClickListener(this));
			ticketAllButton.setOnClickListener(new TicketAllClickListener(this));
			ypEditLabel.setOnClickListener(new TicketEditClickListener(this));
			setListener(new TicketSliderListener(this));
			onRefresh();
			// Relies on initView having assigned adView from the inflated header.
			adView.loadAds();
		}
	}

	public void initView(View view)
	{
		// The header is inflated on its own and not yet attached, so its children are found
		// through headerLayout while the others come from the activity layout.
		headerLayout = (RelativeLayout)inflater.inflate(R.layout.recommend_ticket_headlayout, null);
		bookCover = (QDImageView)findViewById(R.id.bookCoveImg);
		cancelImage = (ImageView)findViewById(R.id.cancelImg);
		bookNameAuthorText = (TextView)findViewById(R.id.bookNameAuthor);
		bookNameText = (TextView)findViewById(R.id.bookNameText);
		ticketNumText = ((TextView)headerLayout.findViewById(R.id.ticketNumText));
		ticketNameText = ((TextView)headerLayout.findViewById(R.id.ticketName));
		allTicketNumText = ((TextView)headerLayout.findViewById(R.id.allticketNum));
		otherInfoText = ((TextView)headerLayout.findViewById(R.id.otherInfoText));
		voteNameText = ((TextView)headerLayout.findViewById(R.id.voteNameText));
		timeText = ((TextView)headerLayout.findViewById(R.id.timeText));
		container = ((LinearLayout)findViewById(R.id.loadingBar));
		scrollList = ((ListView)findViewById(R.id.mainScrollView));
		actionButton = ((Button)findViewById(R.id.actionBtn));
		presentHasTicketText = ((TextView)headerLayout.findViewById(R.id.presentHasTicket));
		ticketCutButton = ((Button)headerLayout.findViewById(R.id.ticketCutText));
		ticketAddButton = ((Button)headerLayout.findViewById(R.id.ticketAddText));
		ticketNumVoteButton = ((Button)headerLayout.findViewById(R.id.ticketNumVoteText));
		ticketAllButton = ((Button)headerLayout.findViewById(R.id.ticketAllText));
		ticketInfoLayout = ((RelativeLayout)headerLayout.findViewById(R.id.ticketInfoLayout));
		ypEditLabel = ((TextView)headerLayout.findViewById(R.id.yp_edit));
		ypEditText = ((EditText)headerLayout.findViewById(R.id.yp_edittext));
		editImage = ((ImageView)headerLayout.findViewById(R.id.image_edit));
		userLevelText = ((TextView)headerLayout.findViewById(R.id.userLevelText));
		adView = ((AdView)headerLayout.findViewById(R.id.bookstore_showbook_ad));
		adView.setPositionMark("bookInteractionMonthTicket");
		contentSlider = ((QDVeticalSlider)findViewById(R.id.layout_content));
		contentSlider.setSlideListener(new TicketLayoutListener(this));
		// The header is added before setAdapter, which older ListView versions require.
		scrollList.addHeaderView(headerLayout);
		ticketAdapter = new TicketListAdapter(this, (byte)0);
		scrollList.setAdapter(ticketAdapter);
	}

	@Override
	public final void onRefresh()
	{
		// Builds the request URL by inserting bookId into the month-ticket template.
		String url = String.format(QDUrls.monthTicketUrl, Integer.valueOf(bookId));
		// The popup is created only on the first refresh and reused on later ones.
		if (widgetHelper == null)
			widgetHelper = new CheckAwardsPopup(url, toastHelper, container);
		QDHttp.requestAsync(url, toastHelper, false);
	}

	/**
	 * Requests the same URL as onRefresh but reports to toastHelper2 instead, so a reload can be
	 * handled apart from the first load.
	 */
	public final void loadTicketData()
	{
		String url = String.format(QDUrls.monthTicketUrl, Integer.valueOf(bookId));
		QDHttp.requestAsync(url, toastHelper2, false);
	}

	@Override
	public final void onPrepare()
	{
		toastHelper = new TicketCallbackA(this);
		toastHelper2 = new TicketCallbackB(this);
	}

	@Override
	public final void onDataLoaded(JSONObject json)
	{
		try
		{
			// optJSONObject yields null when "Data" is missing. Any exception from building or
			// reading ticketInfo is caught below and stops the rest of the update.
			ticketInfo = new TicketInfo(json.optJSONObject("Data"), "1");
			voteNameText.setText(ticketInfo.voteTitle);
			bookCover.loadImage(bookId, null);
			bookNameText.setText(ticketInfo.bookName);
			bookNameAuthorText.setText(ticketInfo.bookNameAuthor);
			String[] arrayOfStrings;

			// Without a rank the list and action button are hidden, and only the title, cover and
			// names set above are shown.
			if (ticketInfo.hasRank == 0)
			{
				scrollList.setVisibility(View.GONE);
				actionButton.setVisibility(View.GONE);
			}
			else
			{
				// Rank 0 shows a fixed prompt text instead of a number and hides the rank name.
				if (ticketInfo.rank == 0)
				{
					ticketNumText.setText("求上榜");
					ticketNameText.setVisibility(View.GONE);
				}
				else
				{
					ticketNumText.setText(String.valueOf(ticketInfo.rank));
					ticketNameText.setVisibility(View.VISIBLE);
				}
				if (ticketInfo.rankTitle.equals(""))
					ticketNameText.setText("月票榜");
				else
					ticketNameText.setText(ticketInfo.rankTitle);
				voteNameText.setText(ticketInfo.voteName);
				if (ticketInfo.userLevel.equals(""))
					userLevelText.setVisibility(View.GONE);
				else
					userLevelText.setText(ticketInfo.userLevel);
				// The summary must contain at least one CRLF: its first line goes to the total
				// text and its second to the other-info text. A summary with no CRLF throws here,
				// and the rest of the update is skipped.
				arrayOfStrings = ticketInfo.summary.split("\r\n");
				allTicketNumText.setText(arrayOfStrings[0]);
				otherInfoText.setText(arrayOfStrings[1]);
				// Kinds 0 and 2 both vote as "fhp" and kind 1 as "yp". Any other kind keeps the
				// previous ticketType and leaves the tickets-left text as it was.
				if (ticketInfo.ticketKind == 0)
				{
					presentHasTicketText.setText("你还有粉红票 " + ticketInfo.totalTickets + " 张");
					ticketType = "fhp";
				}
				else if (ticketInfo.ticketKind == 1)
				{
					presentHasTicketText.setText("你还有月票 " + ticketInfo.totalTickets + " 张");
					ticketType = "yp";
				}
				else if (ticketInfo.ticketKind == 2)
				{
					presentHasTicketText.setText("你还有精品票 " + ticketInfo.totalTickets + " 张");
					ticketType = "fhp";
				}
				ticketAllButton.setText("全部" + String.valueOf(ticketInfo.totalTickets) + "张");
				// With 0 tickets left the count starts at 0 and the "all" button is disabled.
				// Otherwise the count starts at 1, for example 5 tickets left shows "1".
				if (ticketInfo.totalTickets == 0)
				{
					ticketNumVoteButton.setText("0");
					ticketCount = 0;
					ticketAllButton.setEnabled(false);
				}
				else
				{
					ticketAllButton.setEnabled(true);
					ticketCount = 1;
					ticketNumVoteButton.setText("1");
				}
				if (ticketInfo.hasRank == 0)
					actionButton.setVisibility(View.GONE);
				timeText.setText(TimeFormatter.format(Long.valueOf(ticketInfo.timestamp).longValue()));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void onReady()
	{
		// The out-of-tickets message appears only when both the chosen count and the remaining
		// total are 0. Any other case, such as count 0 with tickets left, still submits a vote.
		if ((ticketCount == 0) && (ticketInfo.totalTickets == 0))
		{
			Toast.makeText(this, "票用完了", 5000).show();
		}
		else
		{
			// The loading dialog is created once and reused, with its message reset before each
			// vote.
			if (loadingDialog == null)
				loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
			loadingDialog.setMessage("正在投票...");
			submitTask(new TicketVoteTask(this));
		}
	}

	// Accessors for the screen's listeners, adapter and tasks.
	static ListView getScrollList(MonthTicketActivity a) { return a.scrollList; }
	static QDVeticalSlider getContentSlider(MonthTicketActivity a) { return a.contentSlider; }
	static TicketInfo getTicketInfo(MonthTicketActivity a) { return a.ticketInfo; }
	static TicketListAdapter getTicketAdapter(MonthTicketActivity a) { return a.ticketAdapter; }
	static Button getTicketNumVoteButton(MonthTicketActivity a) { return a.ticketNumVoteButton; }
	static int getTicketCount(MonthTicketActivity a) { return a.ticketCount; }
	static void setTicketCount(MonthTicketActivity a, int count) { a.ticketCount = count; }
	static String getTicketType(MonthTicketActivity a) { return a.ticketType; }
	static EditText getYpEditText(MonthTicketActivity a) { return a.ypEditText; }
	static TextView getYpEditLabel(MonthTicketActivity a) { return a.ypEditLabel; }
	static ImageView getEditImage(MonthTicketActivity a) { return a.editImage; }
	static String getPendingInput(MonthTicketActivity a) { return a.pendingInput; }
	static void setPendingInput(MonthTicketActivity a, String input) { a.pendingInput = input; }
}
