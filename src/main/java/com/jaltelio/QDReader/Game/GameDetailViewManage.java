/*
 * Builds a game detail screen inside a LinearLayout. The constructor inflates the detail layout, a
 * header of game info views and a paging footer, puts them around a comment ListView that starts
 * hidden, and starts an async request for the game detail. When that response is parsed,
 * parseGameJson fills the header, the GameItem and the first comments, binds click listeners,
 * builds the image gallery and shows the list. commentListEnd then appends later comment pages.
 * Package-level static accessors let the listener, callback and runnable classes read and change
 * private state such as page, isLoading and the comment lists.
 */
package com.jaltelio.QDReader.Game;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.Game.entity.CommentItem;
import com.jaltelio.QDReader.Game.model.GameItem;
import com.jaltelio.QDReader.Game.service.DownloadQueue;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.jaltelio.QDReader.ui.widget.QDPopupWindow;
import com.quararex.cloudary.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailViewManage extends LinearLayout {

	private LinearLayout bottomLayout;
	public LayoutInflater inflater;
	private ListView commentListView;
	private com.jaltelio.QDReader.json.ActiveCodeTask loader;
	private LinearLayout footerLayout;
	private TextView footerNameText;
	public QDPopupWindow commentPopupWindow;
	private ViewPager viewPager;

	/**
	 * Used for XML inflation: only the instance initializer's defaults are set here, so every
	 * view, context and game field stays null and the methods that touch them need the other
	 * constructor.
	 */
	public GameDetailViewManage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private RelativeLayout commentPopupLayout;

	public GameDetailViewManage(Context context, LayoutInflater inflater,
			ViewPager pager, String arg, com.jaltelio.QDReader.json.ActiveCodeTask loader,
			TextView titleText, LinearLayout bLayout, Button actionBtn,
			final ImageView actionIcon) {
		super(context);
		this.context = context;
		this.inflater = inflater;
		this.viewPager = pager;
		this.gameId = arg;
		this.loader = loader;
		this.titleText = titleText;
		this.actionButton = actionBtn;
		this.actionIcon = actionIcon;
		this.bottomLayout = bLayout;
		this.detailLayout = (RelativeLayout) inflater.inflate(
				R.layout.gameinfo_detail_layout, null);
		this.footerLayout = (LinearLayout) inflater.inflate(
				R.layout.bookstore_booklist_footer, null);
		this.footerNameText = (TextView) footerLayout
				.findViewById(R.id.bookstore_booklist_footer_name);

		// The list comes from detailLayout, while the header and footer are separately inflated
		// with no parent and attached to the list below.
		commentListView = (ListView) detailLayout.findViewById(R.id.gameCommentListView);
		this.commentAdapter = new SizeChangeListener(this, (byte) 0);

		this.headLayout = (LinearLayout) inflater.inflate(
				R.layout.gameinfo_detail_headlayout, null);
		galleryLayout = (MyRelativeLayout) headLayout
				.findViewById(R.id.galleryLayout);
		imgScrollView = (GameHorScrollView) headLayout
				.findViewById(R.id.imgScrollView);
		imgScrollView.setViewPager(viewPager);
		imgLayout = (LinearLayout) headLayout.findViewById(R.id.imgLayout);
		gameImageView = (QDImageView) headLayout.findViewById(R.id.gameImg);
		gameNameText = (TextView) headLayout.findViewById(R.id.gameName);
		gameTypeText = (TextView) headLayout.findViewById(R.id.gameTypeText);
		gameSizeText = (TextView) headLayout.findViewById(R.id.gameSize);
		gameVersonText = (TextView) headLayout.findViewById(R.id.gameVerson);
		pointNumText = (TextView) headLayout.findViewById(R.id.pointNum);
		commentProgressBar = (ProgressBar) headLayout
				.findViewById(R.id.commentProgressBar);
		gameInfoText = (TextView) headLayout.findViewById(R.id.gameInfoText);
		moreImg = (ImageView) headLayout
				.findViewById(R.id.moreDescribleImg);
		commentText = (TextView) headLayout.findViewById(R.id.commentText);

		// Header and footer are added before setAdapter, the order that older ListView versions
		// require.
		commentListView.addHeaderView(headLayout);
		commentListView.addFooterView(footerLayout);
		commentListView.setAdapter(commentAdapter);
		// The list stays hidden until the finally block of parseGameJson shows it, which happens
		// even when parsing fails.
		commentListView.setVisibility(View.GONE);

		pagerAdapter = new GalleryPagerAdapter(this, (byte) 0);

		// Replaces whatever listener the DownloadQueue singleton held, so the most recently built
		// detail view is the one that receives download events.
		DownloadQueue.getInstance().downloadListener = new QDGameDownloadListener(this);

		// The Handler is bound to the looper of the thread running the constructor.
		handler = new ViewHandler(this);

		this.addView(detailLayout);

		// The detail URL is GAME_DETAIL_URL formatted with the game id; the response is handled by
		// ViewDataCallback, which leads to parseGameJson.
		NetworkRequest.requestAsync(String.format(
				UrlConstants.GAME_DETAIL_URL, arg), new ViewDataCallback(
				this), bottomLayout);
	}

	/**
	 * Adds one gallery view per entry of imageUrls, in list order. The first has no left padding
	 * and each later one gets 5 px, so images are spaced only between each other. Each call adds
	 * views again, so it relies on being called once per parsed response.
	 */
	private void loadGalleryImages() {
		for (int i = 0; i < imageUrls.size(); i++) {
			View v = inflater.inflate(R.layout.game_detail_gallery_img, null);
			QDImageView imageView = (QDImageView) v
					.findViewById(R.id.galleryImg);
			if (i == 0) {
				v.setPadding(0, 0, 0, 0);
			} else {
				v.setPadding(5, 0, 0, 0);
			}
			imgLayout.addView(v);
			imageView.loadUrl((String) imageUrls.get(i), null);
		}
	}

	private GalleryPagerAdapter pagerAdapter;

	private MyRelativeLayout galleryLayout;
	private LinearLayout imgLayout;
	private GameHorScrollView imgScrollView;
	private LinearLayout headLayout;
	public String imageUrl;
	private Handler handler;
	private SizeChangeListener commentAdapter;
	private String packageName;
	private String gameId;
	private TextView titleText;
	private Button actionButton;
	private ImageView actionIcon;
	private String appUrl;
	/**
	 * Every comment loaded so far: the first batch from the detail response plus each later page
	 * appended by commentListEnd.
	 */
	private List comments = new ArrayList();
	/**
	 * Only the most recent page parsed by commentListEnd; it is cleared at the start of each
	 * parse.
	 */
	private List parsedComments = new ArrayList();
	/**
	 * Filled with the ImageUrl1 to ImageUrl4 values, in that order, by parseGameJson.
	 */
	private List imageUrls = new ArrayList();
	private RelativeLayout detailLayout;
	private Vector commentVector = new Vector();
	private QDImageView gameImageView;
	private TextView gameNameText;
	private TextView gameSizeText;
	private TextView gameVersonText;
	private TextView gameTypeText;
	private Context context;
	private TextView pointNumText;
	private ProgressBar commentProgressBar;
	private TextView gameInfoText;
	private ImageView moreImg;
	private TextView commentText;
	private String className;
	private boolean isLoading;
	private String description;
	private int page;
	private int pageSize;
	private GameItem gameDownloader;

	public final String getPackageName() {
		return this.packageName;
	}

	public final String getClassName() {
		return this.className;
	}

	{
		packageName = "";
		isLoading = false;
		page = 1;
		pageSize = 20;
		gameDownloader = new GameItem();
	}

	// Accessors used by the listener, callback and task classes of this screen.
	static String getDescription(GameDetailViewManage manage) {
		return manage.description;
	}

	/**
	 * Formats the game id, the current page and a fixed size of 20; with page 3 the template gets
	 * (gameId, 3, 20).
	 */
	static String buildCommentUrl(GameDetailViewManage manage, String gameId) {
		return String.format(UrlConstants.GAME_COMMENT_LIST_URL, gameId,
				Integer.valueOf(manage.page), Integer.valueOf(20));
	}

	static TextView getFooterNameText(GameDetailViewManage manage) {
		return manage.footerNameText;
	}

	/**
	 * Post-increment returns the old value: with page 1 this returns 1 and leaves page at 2.
	 */
	static int incrementPage(GameDetailViewManage manage) {
		return manage.page++;
	}

	static boolean isLoading(GameDetailViewManage manage) {
		return manage.isLoading;
	}

	/**
	 * Returns the value it stored so a caller can set and test the flag in one expression.
	 */
	static boolean setLoading(GameDetailViewManage manage, boolean loading) {
		manage.isLoading = loading;
		return loading;
	}

	static TextView getPointNumText(GameDetailViewManage manage) {
		return manage.pointNumText;
	}

	static com.jaltelio.QDReader.json.ActiveCodeTask getLoader(GameDetailViewManage manage) {
		return manage.loader;
	}

	static TextView getGameInfoText(GameDetailViewManage manage) {
		return manage.gameInfoText;
	}

	static List getImageUrls(GameDetailViewManage manage) {
		return manage.imageUrls;
	}

	static ProgressBar getCommentProgressBar(GameDetailViewManage manage) {
		return manage.commentProgressBar;
	}

	static Handler getHandler(GameDetailViewManage manage) {
		return manage.handler;
	}

	static Button getActionButton(GameDetailViewManage manage) {
		return manage.actionButton;
	}

	static Context getActivityContext(GameDetailViewManage manage) {
		return manage.context;
	}

	static List getComments(GameDetailViewManage manage) {
		return manage.comments;
	}

	static GameItem getGameDownloader(GameDetailViewManage manage) {
		return manage.gameDownloader;
	}

	static String shortenDescription(GameDetailViewManage manage, String text) {
		return manage.truncateDescription(text);
	}

	static String getGameId(GameDetailViewManage manage) {
		return manage.gameId;
	}

	static String buildEndorseUrl(String gameId) {
		return String.format(UrlConstants.GAME_ENDORSE_URL, gameId);
	}

	// The user text is percent-encoded for the request URL.
	static String buildCommentPostUrl(String gameId, String content) {
		// After encoding, any space left anywhere in the formatted URL, for example from the
		// template or the game id, is also replaced by %20.
		return String.format(UrlConstants.GAME_COMMENT_POST_URL, gameId,
				encodeQueryValue(content)).replaceAll(" ", "%20");
	}

	/**
	 * Null passes through, and String.format then inserts the text "null". URLEncoder uses form
	 * encoding, which writes spaces as "+", so those become "%20": "a b" gives "a%20b". A literal
	 * "+" in the input is already "%2B" before the replace, so it is not affected. UTF-8 is always
	 * available, so the catch only wraps the checked exception.
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Called only from the finally block of parseGameJson, so none of these views respond to
	 * clicks until the detail response has been handled. moreImg and gameInfoText each get their
	 * own DescriptionClickListener.
	 */
	private void bindClickListeners() {
		actionButton
				.setOnClickListener(new ActionClickListener(this));
		moreImg.setOnClickListener(new DescriptionClickListener(this));
		gameInfoText.setOnClickListener(new DescriptionClickListener(this));
		commentText.setOnClickListener(new CommentClickListener(this));

		pointNumText.setOnClickListener(new PointClickListener(this));

		footerLayout.setOnClickListener(new FooterClickListener(this));
	}

	public final void refreshCommentList() {
		commentAdapter.refresh();
	}

	/**
	 * context must be a BaseActivity; the fetch runs through its executeTask.
	 */
	static void loadGameList(GameDetailViewManage manage, String url) {
		((BaseActivity) manage.context).executeTask(new CommentListRunnable(manage, url));
	}

	/**
	 * Parses one comment page into parsedComments and, in the finally block, appends it to
	 * comments, so items read before a JSONException are still kept. The adapter is not notified
	 * here.
	 */
	static void commentListEnd(GameDetailViewManage manage, JSONObject json) {
		try {
			JSONArray array = json.getJSONArray("Data");
			manage.parsedComments.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				CommentItem item = new CommentItem();
				item
						.setId(obj.getString("Id"));
				item
						.setGameId(obj.getString("GameId"));
				item
						.setUserId(obj.getString("UserId"));
				item
						.setNickName(obj.getString("NickName"));
				item
						.setComments(obj
								.getString("Comments"));
				item
						.setCreateTime(obj.getString("CeateTime"));
				manage.parsedComments.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// A short page marks the end: 13 items, 0 items or a parse that failed early removes
			// the footer for good, while exactly 20 items keeps the footer visible for another
			// load.
			if (manage.parsedComments.size() < 20) {
				manage.commentListView.removeFooterView(manage.footerLayout);
			} else {
				manage.footerLayout.setVisibility(View.VISIBLE);
			}
			manage.comments.addAll(manage.parsedComments);
		}
	}

	static void requestCommentPage(GameDetailViewManage manage, String arg) {
		// The progress bar is shown before the task is queued; nothing in this method hides it.
		manage.commentProgressBar.setVisibility(View.VISIBLE);
		((BaseActivity) manage.context).executeTask(new ChapterItemCreator(manage, arg));

	}

	/**
	 * Builds the comment popup on first use and reuses it afterwards, then toggles it: a showing
	 * popup is dismissed, otherwise it is shown at the bottom of the window. The size is fixed at
	 * creation, with height three times the anchor view's height and width from screenWidth, so
	 * context must be a GameBaseActivity.
	 */
	static void showCommentPopup(GameDetailViewManage manage, View view) {
		if (manage.commentPopupWindow == null) {
			int height = view.getHeight() * 3;
			manage.commentPopupLayout = (RelativeLayout) manage.inflater.inflate(
					R.layout.game_comment_populayout, null);
			EditText content = (EditText) manage.commentPopupLayout
					.findViewById(R.id.commentEdit);
			((Button) manage.commentPopupLayout.findViewById(R.id.sendCommentBtn))
					.setOnClickListener(new SendCommentClickListener(manage, content));
			RelativeLayout layout = manage.commentPopupLayout;
			int width = ((GameBaseActivity) manage.context).screenWidth;
			manage.commentPopupWindow = new QDPopupWindow(layout, width, height);
			manage.commentPopupWindow.setAnimationStyle(R.style.game_comment_popu);
			manage.commentPopupWindow.setFocusable(true);
			// PopupWindow reacts to outside touches and the back key only when it has a background
			// drawable, so an empty BitmapDrawable is set.
			manage.commentPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Resizes the popup when the soft keyboard opens, so the edit field is not hidden
			// behind it.
			manage.commentPopupWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		if (manage.commentPopupWindow.isShowing()) {
			manage.commentPopupWindow.dismiss();
		} else {
			manage.commentPopupWindow.update();
			manage.commentPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}

	public final void dismissCommentPopup() {
		if ((commentPopupWindow != null) && commentPopupWindow.isShowing()) {
			commentPopupWindow.dismiss();
		}
	}

	static void sendComment(GameDetailViewManage manage, String content) {
		GameCommentRunnable runnable = new GameCommentRunnable(manage, content);
		((BaseActivity) manage.context).executeTask(runnable);
	}

	/**
	 * Shows the button and icon and, when appUrl is known, picks the first matching label in this
	 * order: the URL is in the queue's downloading map (tingzhi), the package is installed
	 * (jinru_youxi), the full apk exists (anzhuang), a ".qdtmp" file exists and this URL is not
	 * the queue's current one (jixu), this URL is the current one (tingzhi), otherwise xiazai.
	 * When appUrl is null the text is left unchanged.
	 */
	public final void updateActionButton() {
		actionButton.setVisibility(View.VISIBLE);
		actionIcon.setVisibility(View.VISIBLE);
		if (appUrl != null) {
			// The file name is the last path segment: "files/game.apk" gives "game.apk", and the
			// partial download is checked as "game.apk.qdtmp".
			String fileName = appUrl.substring(appUrl.lastIndexOf('/') + 1);
			if (DownloadQueue.getInstance().getDownloadingMap().containsKey(appUrl)) {
				actionButton.setText(context.getString(R.string.tingzhi));
			} else {
				if (((GameBaseActivity) context)
						.isPackageInstalled(packageName)) {
					actionButton.setText(context.getString(R.string.jinru_youxi));
				} else {
					if (((GameBaseActivity) context)
							.isApkDownloaded(fileName)) {
						actionButton.setText(context.getString(R.string.anzhuang));
					} else {
						if (((GameBaseActivity) context)
								.isApkDownloaded(fileName
										+ ".qdtmp")
								&& !DownloadQueue
										.getInstance()
										.getCurrentUrl()
										.equals(
												appUrl)) {
							// A partial file with another URL active means this download is
							// paused, so the resume label is chosen.
							actionButton.setText(context.getString(R.string.jixu));
						} else {
							if((DownloadQueue
									.getInstance()
									.getCurrentUrl()
									.equals(
											appUrl))){
								actionButton.setText(context.getString(R.string.tingzhi));
							}else{
								actionButton.setText(context.getString(R.string.xiazai));
							}
						
						}
					}
				}
			}
		}
	}

	/**
	 * Fills the header, the GameItem and the first comments from the detail JSON. A JSONException
	 * stops at the failing key, so later fields keep their previous values, but the finally block
	 * still binds listeners, calls onDetailLoaded (context must be a GameDetailActivity when not
	 * null), builds the gallery and shows the list.
	 */
	static void parseGameJson(GameDetailViewManage manage, JSONObject json) {
		try {
			JSONObject obj = json.getJSONObject("Data");
			JSONObject infoObj = obj.getJSONObject("GameInfo");
			manage.gameNameText.setText(infoObj
					.getString("GameName"));
			manage.gameDownloader
					.setGameName(infoObj
							.getString("GameName"));
			manage.titleText.setText(infoObj
					.getString("GameName"));
			manage.gameVersonText.setText(infoObj
					.getString("VerSion"));
			String updataDate = infoObj
					.getString("UpDateTime");
			updataDate.substring(6, updataDate.length() - 2);
			manage.gameSizeText.setText(infoObj
					.getString("GameSize"));
			// The <br> and &nbsp; markup is replaced before truncation, so the 60-character limit
			// counts the converted text.
			manage.description = infoObj.getString("Description").replaceAll("<br>",
					"\r\n").replaceAll("&nbsp;", " ");
			// truncateDescription also sets moreImg visibility, so the header text and the arrow
			// stay in step.
			manage.gameInfoText.setText(manage.truncateDescription(manage.description));
			manage.gameTypeText
					.setText(infoObj.getString("Gametype"));
			manage.imageUrl = infoObj
					.getString("ImageUrl");
			manage.pointNumText.setText(infoObj
					.getString("EndOrseNum"));
			manage.gameImageView.loadUrl(manage.imageUrl, null);
			String imageUrl1 = infoObj
					.getString("ImageUrl1");
			// Four URLs are appended to the shared list on each call, so a second parse would
			// leave eight and double the gallery.
			manage.imageUrls.add(imageUrl1);
			String imgageUrl2 = infoObj
					.getString("ImageUrl2");
			manage.imageUrls.add(imgageUrl2);
			String imageUrl3 = infoObj
					.getString("ImageUrl3");
			manage.imageUrls.add(imageUrl3);
			String imageUrl4 = infoObj
					.getString("ImageUrl4");
			manage.imageUrls.add(imageUrl4);
			manage.appUrl = infoObj
					.getString("GameAppUrl");
			manage.gameDownloader.setAppUrl(manage.appUrl);
			manage.packageName = infoObj
					.getString("PackageName");
			manage.gameDownloader
					.setPackageName(manage.packageName);
			manage.className = infoObj
					.getString("ClassName");
			manage.gameDownloader.setClassName(manage.className);
			// Called only after appUrl and packageName are stored, because the label depends on
			// both the download URL and the installed package.
			manage.updateActionButton();
			JSONArray array = obj.getJSONArray("GetGameCommentList");
			for (int i = 0; i < array.length(); i++) {
				CommentItem item = new CommentItem();
				JSONObject cObj = array.getJSONObject(i);
				item
						.setId(cObj.getString("Id"));
				item
						.setGameId(cObj.getString("GameId"));
				item
						.setUserId(cObj.getString("UserId"));
				item
						.setNickName(cObj.getString("NickName"));
				item
						.setComments(cObj
								.getString("Comments"));
				item
						.setCreateTime(cObj.getString("CeateTime"));
				// These go into comments directly, without parsedComments, because they are the
				// first batch and commentListEnd only handles later pages.
				manage.comments.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {

			manage.bindClickListeners();
			if (manage.context != null) {
				((GameDetailActivity) manage.context).onDetailLoaded();
			}
			manage.imageUrls.size();
			manage.loadGalleryImages();
			manage.commentListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Over 60 characters keeps the first 60 and adds "...", with moreImg shown: 75 characters give
	 * a 63-character result. Exactly 60 or fewer is returned as is with moreImg hidden. Null
	 * becomes "" and leaves moreImg unchanged.
	 */
	private String truncateDescription(String description) {
		if (description != null) {
			if (description.length() > 60) {
				moreImg.setVisibility(View.VISIBLE);
				description = description.substring(0, 60) + "...";
			} else {
				moreImg.setVisibility(View.GONE);
			}
		} else {
			description = "";
		}
		return description;
	}
}
