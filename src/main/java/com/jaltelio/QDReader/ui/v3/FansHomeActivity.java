/*
 * Shows a user's profile page. onCreate builds a post list with an inflated header and a load-more
 * footer, then requests the user's info for the id given in the "weiboUserId" extra.
 * bindAuthorInfo fills the header from authorInfo: follow state, counts, head image and, for
 * MFUserType 1, up to three books and level badges. It ends by calling requestWeiboList, so posts
 * are fetched only after the profile is bound. appendWeiboItems adds the latest page in weiboArray
 * to loadedWeibos, the running list given to the adapter together with isFollowed. The static
 * helpers take the activity as a parameter, so outside listener and callback classes can reach its
 * private fields through them.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.adapter.EmojiListController;
import com.jaltelio.QDReader.config.Constants;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.jaltelio.QDReader.ui.widget.ListViewWithBg;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.jaltelio.QDReader.util.BitmapHelper;
import com.jaltelio.QDReader.AppConfig2.ImageLoader;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class FansHomeActivity extends BaseActivity {
    TextView backBtnView;
    String daShenUrl;
    String authLevelUrl;
    String baseUrl;
    TextView jianjieView;
    TextView authorUpdateView;
    TextView addActionView;
    TextView bookCountView;
    LinearLayout worksLayout;
    QDImageView authorLevel1View;
    QDImageView authorLevel2View;
    QDImageView authorLevel3View;
    QDImageView authorBaseLevelView;
    QDImageView userBgView;
    RelativeLayout authorWorksLayout;
    RelativeLayout authorIntroLayout;
    TextView chengJiuView;
    TextView fansCountView;
    TextView actionCountView;
    LinearLayout loadingLayout;
    public String weiboUserId;
    TextView fansNameView;
    ImageView headShowView;
    LinearLayout weiboEditLayout;
    ListViewWithBg weiboListView;
    private int largeImageSize;
    private int horizontalPadding;
    LinearLayout splitLineView;
    TextView emptyTipView;
    View headerView;
    LinearLayout weiboFooterLayout;
    TextView footerNameView;
    LayoutInflater inflater;
    private LoadingDialog loadingDialog;
    JSONObject authorInfo;
    JSONArray weiboArray;
    JSONArray loadedWeibos;
    /**
     * Stays 2 until bindAuthorInfo reads MFUserType; only the value 1 turns on the works and badge
     * section.
     */
    public int mfUserType = 2;
    /**
     * Page number put into the list URL; it starts at 1.
     */
    public int pageIndex = 1;
    /**
     * Used both as the page size in the list URL and as the threshold that decides whether the
     * load-more footer is shown.
     */
    public final int pageSize = 10;
    public final int startPage = 1;
    String listUrl;
    public EmojiListController weiboAdapter;
    /**
     * True only when IsFollow is 2; passed to the adapter through setState whenever items are
     * appended.
     */
    private boolean isFollowed = false;
    String nickName;
    String authorDesc;
    int isFollow;
    String authorId;
    ImageView refreshLoadingView;
    private CheckAwardsPopup weiboListLoader;

    String authorLevelInfoUrl;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestFeature has to run before setContentView, or the platform rejects the feature
        // request.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.fans_home_layout);
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.length_220);
        largeImageSize = getResources().getDimensionPixelSize(R.dimen.length_350);
        inflater = LayoutInflater.from(this);
        loadingDialog = new LoadingDialog(this, R.style.loadingDialog);

        Intent intent = getIntent();
        // Without the extra, weiboUserId stays null and String.format writes it into both request
        // URLs as the text "null".
        if (intent.hasExtra("weiboUserId")) {
            weiboUserId = intent.getStringExtra("weiboUserId");
        }
        weiboListView = (ListViewWithBg) findViewById(R.id.weibo_list);
        // Inflated with no parent because the list receives it through initHeader rather than
        // through the layout tree.
        headerView = (LinearLayout) inflater.inflate(R.layout.fans_home_header_layout, null);
        loadingLayout = (LinearLayout) findViewById(R.id.body_loading);
        emptyTipView = (TextView) headerView.findViewById(R.id.empty_tip);
        chengJiuView = (TextView) headerView.findViewById(R.id.cheng_jiu);
        fansCountView = (TextView) headerView.findViewById(R.id.fans_count);
        actionCountView = (TextView) headerView.findViewById(R.id.action_count);
        headShowView = (ImageView) headerView.findViewById(R.id.head_show);
        fansNameView = (TextView) headerView.findViewById(R.id.fans_name);
        authorWorksLayout = (RelativeLayout) headerView.findViewById(R.id.author_works_show);
        worksLayout = (LinearLayout) headerView.findViewById(R.id.works_layout);
        bookCountView = (TextView) headerView.findViewById(R.id.book_count);
        userBgView = (QDImageView) headerView.findViewById(R.id.user_bg);
        weiboEditLayout = (LinearLayout) headerView.findViewById(R.id.weibo_edit_layout);
        refreshLoadingView = (ImageView) headerView.findViewById(R.id.refresh_loading);
        splitLineView = (LinearLayout) headerView.findViewById(R.id.splite_line);

        backBtnView = (TextView) findViewById(R.id.back_btn);
        addActionView = (TextView) findViewById(R.id.add_action);

        // Hidden until bindAuthorInfo has the follow state and shows it in a form that matches.
        addActionView.setVisibility(View.GONE);

        weiboListView.setRange(horizontalPadding, largeImageSize, largeImageSize);
        weiboListView.initHeader(headerView);
        weiboFooterLayout = (LinearLayout) inflater.inflate(R.layout.weibo_list_footer, null);
        footerNameView = (TextView) weiboFooterLayout.findViewById(R.id.weibo_footer_name);
        // The footer label stays hidden until appendWeiboItems receives a full page.
        footerNameView.setVisibility(View.GONE);
        weiboListView.addFooterView(weiboFooterLayout);
        authorLevel1View = (QDImageView) headerView.findViewById(R.id.author_leve1);
        authorLevel2View = (QDImageView) headerView.findViewById(R.id.author_leve2);
        authorLevel3View = (QDImageView) headerView.findViewById(R.id.author_leve3);
        authorBaseLevelView = (QDImageView) headerView.findViewById(R.id.author_leve0);
        authorIntroLayout = (RelativeLayout) headerView.findViewById(R.id.authorIntroLayout);
        authorUpdateView = (TextView) headerView.findViewById(R.id.gengxin);
        jianjieView = (TextView) headerView.findViewById(R.id.jianjie);
        weiboListView.setPullListener(new RefreshListener(this));
        weiboListView.setScrollCallback(new ScrollListener(this));
        // The adapter is created only once, so the list keeps a single adapter bound to
        // weiboListView.
        if (weiboAdapter == null) {
            weiboAdapter = new EmojiListController(this, 1, weiboListView);
            weiboListView.setAdapter(weiboAdapter);
        }

        // clickListener is a field initializer, so it already exists here; field initializers run
        // when the activity is constructed, before onCreate.
        chengJiuView.setOnClickListener(clickListener);
        fansCountView.setOnClickListener(clickListener);
        addActionView.setOnClickListener(clickListener);
        authorWorksLayout.setOnClickListener(clickListener);
        actionCountView.setOnClickListener(clickListener);
        authorIntroLayout.setOnClickListener(clickListener);
        String strURL = String.format(Constants.USER_INFO_JSON_URL, weiboUserId);
        Log.e("user", strURL + "...");
        // The profile request shows loadingLayout while it runs; the result goes to
        // FansInfoCallback.
        NetworkRequest.requestAsync(strURL, new FansInfoCallback(this), loadingLayout);

        backBtnView.setOnClickListener(new FansHomeBackClickListener(this));
        weiboFooterLayout.setOnClickListener(new FooterClickListener(this));
        weiboEditLayout.setOnClickListener(new EditClickListener(this));
    }

    /**
     * Built at construction with this activity; each page request in requestWeiboList reuses the
     * same listener instance.
     */
    ResponseListener requestCallback = new WeiboLoadCallback(this);

    private void requestWeiboList() {
        // The URL takes the user id, the current pageIndex, the fixed startPage of 1 and pageSize
        // of 10, in that order.
        listUrl = String.format(Constants.WEIBO_LIST_JSON_URL, weiboUserId, pageIndex, startPage, pageSize);
        Log.e("strListURL", listUrl + "...");
        weiboListLoader = new CheckAwardsPopup(listUrl, requestCallback, loadingLayout);
        // The loader above is built with the same URL and listener, but the request sent here
        // passes no loading view.
        NetworkRequest.requestAsync(listUrl, requestCallback, null);
    }

    /**
     * Precondition: weiboArray holds the newest page. A short page is taken as the last one. With
     * 7 items the footer is hidden; with 10 it reappears as a clickable "load more" entry.
     */
    protected final void appendWeiboItems() {
        if (weiboArray.length() < pageSize) {
            weiboFooterLayout.setVisibility(View.GONE);
            footerNameView.setVisibility(View.GONE);
        } else {
            weiboFooterLayout.setVisibility(View.VISIBLE);
            footerNameView.setVisibility(View.VISIBLE);
            footerNameView.setText(getString(R.string.dianji_jiazai_more));
            weiboFooterLayout.setClickable(true);
        }
        // Created lazily and never reset here, so each call adds the new page to what earlier
        // pages supplied.
        if (loadedWeibos == null) {
            loadedWeibos = new JSONArray();
        }

        for (int i = 0; i < weiboArray.length(); i++) {
            loadedWeibos.put(weiboArray.optJSONObject(i));
        }

        // The adapter always receives the whole accumulated list, not just the new page, together
        // with the current follow flag.
        weiboAdapter.setData(loadedWeibos);
        weiboAdapter.setState(isFollowed);
        weiboAdapter.notifyDataSetChanged();

        // The empty tip depends on the accumulated total, so one empty later page does not show it
        // after earlier posts loaded.
        if (loadedWeibos.length() > 0) {
            emptyTipView.setVisibility(View.GONE);
        } else {
            emptyTipView.setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener clickListener = new HeaderClickListener(this);

    /**
     * Gives classes outside the activity access to the private dialog.
     */
    static LoadingDialog getLoadingDialog(FansHomeActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * With no login, this starts the login flow and returns without sending a request or showing
     * the dialog.
     */
    static void followAuthor(FansHomeActivity activity, int weiboId) {
        if (!isLoggedIn()) {
            activity.login();
            return;
        }
        activity.loadingDialog.show("");
        // The URL takes weiboId first, then the profile's weiboUserId; FollowCallback receives the
        // same weiboId.
        String requestURL = String.format(Constants.FOLLOW_AUTHOR_JSON_URL, weiboId, activity.weiboUserId);
        NetworkRequest.requestAsync(requestURL, new FollowCallback(activity, weiboId), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 124 with a "content" extra resets the list's scroll listener; any other
        // result is ignored.
        if (resultCode == 124 && data.hasExtra("content")) {
            weiboListView.initScrollListener();
        }
    }

    /**
     * Precondition: authorInfo is set. Writes follow state, header text, images and the works
     * section, then starts the first post request.
     */
    static void bindAuthorInfo(FansHomeActivity activity) {
        // optInt gives 0 when the key is missing, so an absent IsFollow shows the follow button.
        activity.isFollow = activity.authorInfo.optInt("IsFollow");
        activity.addActionView.setVisibility(View.VISIBLE);
        // 0 shows the follow label with its add icon, 1 shows the followed label with no icon, and
        // 2 hides the button and shows the edit layout. Any other value leaves the button visible
        // with its layout text and keeps isFollowed as it was.
        if (activity.isFollow == 0) {
            activity.addActionView.setText(activity.getString(R.string.guanzhu));
            activity.weiboEditLayout.setVisibility(View.GONE);
            activity.isFollowed = false;
            activity.addActionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_action_icon, 0, 0, 0);
        } else if (activity.isFollow == 1) {
            activity.addActionView.setText(activity.getString(R.string.yi_guanzhu));
            activity.weiboEditLayout.setVisibility(View.GONE);
            activity.isFollowed = false;
            activity.addActionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (activity.isFollow == 2) {
            activity.addActionView.setVisibility(View.GONE);
            activity.weiboEditLayout.setVisibility(View.VISIBLE);

            activity.isFollowed = true;
        }

        // optString never returns null here. A JSON null comes back as the text "null", which this
        // check filters out; an empty string still shows the view.
        if (activity.authorInfo.has("AuthorUpdate") && activity.authorInfo.optString("AuthorUpdate") != null && !"null".equals(activity.authorInfo.optString("AuthorUpdate"))) {
            activity.authorUpdateView.setVisibility(View.VISIBLE);
            activity.authorUpdateView.setText(activity.authorInfo.optString("AuthorUpdate"));
            activity.splitLineView.setVisibility(View.VISIBLE);
        } else {
            activity.splitLineView.setVisibility(View.GONE);
            activity.authorUpdateView.setVisibility(View.GONE);
        }

        activity.nickName = activity.authorInfo.optString("NickName");
        activity.authorDesc = activity.authorInfo.optString("AuthorDesc");

        // A missing AuthorDesc yields an empty string, which passes this check and shows the intro
        // layout with empty text.
        if (activity.authorDesc != null && !"null".equals(activity.authorDesc)) {
            activity.authorIntroLayout.setVisibility(View.VISIBLE);
            activity.jianjieView.setText(activity.authorDesc);
        } else {
            activity.authorIntroLayout.setVisibility(View.GONE);
        }

        activity.userBgView.loadUrl(activity.authorInfo.optString("UserGround"), null);
        activity.fansNameView.setText(activity.authorInfo.optString("NickName"));
        // Expects a FansCountInfo object. Each count is appended in parentheses to its label, as
        // in label + "(12)".
        activity.fansCountView.setText(activity.getString(R.string.guanzhuta) + "(" + activity.authorInfo.optJSONObject("FansCountInfo").optInt("BefollowCnt") + ")");
        activity.actionCountView.setText(activity.getString(R.string.taguanzhu) + "(" + activity.authorInfo.optJSONObject("FansCountInfo").optInt("FollowCnt") + ")");
        // With isFollow 2 a locally stored head image is preferred over the remote one
        String strHeadUrl;
        Bitmap icon = null;
        if (activity.appContext.data != null) {
            strHeadUrl = activity.appContext.data.getImageUrl(activity.appContext);

            // A stored image URL is decoded only when it is non-empty, so icon stays null when no
            // local data exists.
            if (strHeadUrl != null && strHeadUrl.length() > 0) {
                icon = BitmapHelper.BitmapDecoder.decode(strHeadUrl);
            }
        }
        if (icon != null && activity.isFollow == 2) {
            activity.headShowView.setImageBitmap(icon);
        } else {
            ImageLoader.display(activity.authorInfo.optString("RealImageUrl"), activity.headShowView);
        }
        activity.mfUserType = activity.authorInfo.optInt("MFUserType");
        activity.authorId = activity.authorInfo.optString("AuthorId");
        activity.chengJiuView.setText(activity.getString(R.string.chengjiu));
        // The works section and level badges are filled only for MFUserType 1; every other value
        // hides the works layout.
        if (activity.mfUserType == 1) {
            activity.authorWorksLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if (activity.authorInfo.has("MFBookInfo")) {
                activity.authorWorksLayout.setVisibility(View.VISIBLE);
                JSONArray authorBooks = activity.authorInfo.optJSONArray("MFBookInfo");
                int authorBooksCount = authorBooks.length();
                // The text shows the full count while at most three rows are built: with 5 books
                // it reports 5 but adds 3 rows.
                activity.bookCountView.setText("共" + authorBooksCount + "本");
                int maxBookCount = 3;
                authorBooksCount = authorBooksCount > maxBookCount ? maxBookCount : authorBooksCount;

                for (int i = 0; i < authorBooksCount; i++) {
                    JSONObject bookItem = authorBooks.optJSONObject(i);
                    // Each book gets its own horizontal wrapper, appended to worksLayout, which
                    // carries the click background and listener.
                    LinearLayout container = new LinearLayout(activity);
                    activity.worksLayout.addView(container, layoutParams);
                    container.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout item = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.weibo_item_type1_layout, null);
                    container.addView(item, layoutParams);
                    QDImageView itemCoverView = (QDImageView) item.findViewById(R.id.book_cover_type1);
                    TextView itemNameView = (TextView) item.findViewById(R.id.book_name_type1);
                    TextView itemAuthorView = (TextView) item.findViewById(R.id.book_author_type1);
                    TextView itemCategoryView = (TextView) item.findViewById(R.id.book_category_type1);
                    container.setBackgroundResource(R.drawable.item_click_selector_bg);
                    // Each field is hidden when its key is absent or the entry is not an object,
                    // so partial book data still renders.
                    if (bookItem != null && bookItem.has("BookName")) {
                        itemNameView.setVisibility(View.VISIBLE);
                        itemNameView.setText(bookItem.optString("BookName"));
                    } else {
                        itemNameView.setVisibility(View.GONE);
                    }
                    if (bookItem != null && bookItem.has("AuthorName")) {
                        itemAuthorView.setVisibility(View.VISIBLE);
                        // A fixed suffix character is appended after the author name.
                        itemAuthorView.setText(bookItem.optString("AuthorName") + " \u8457");
                    } else {
                        itemAuthorView.setVisibility(View.GONE);
                    }
                    if (bookItem != null && bookItem.has("BookType")) {
                        itemCategoryView.setVisibility(View.VISIBLE);
                        itemCategoryView.setText(bookItem.optString("BookType"));
                    } else {
                        itemCategoryView.setVisibility(View.GONE);
                    }
                    // A cover is loaded only when ImageUrl exists; otherwise the view keeps
                    // whatever its layout shows.
                    if (bookItem != null && bookItem.has("ImageUrl")) {
                        itemCoverView.loadUrl(bookItem.optString("ImageUrl"), null);
                    }
                    // A non-object entry gives book id 0 to the click listener.
                    int bookId = bookItem != null ? bookItem.optInt("BookId") : 0;
                    container.setOnClickListener(new BookClickListener(activity, bookId));
                }

            }
            // Expects AuthorAuthLevel, DaShenInfo and AuthorLevelInfo objects. Each of the four
            // badges loads from its URL or is hidden when the URL is empty.
            activity.authLevelUrl = activity.authorInfo.optJSONObject("AuthorAuthLevel").optString("AuthLevelUrl");
            if (activity.authLevelUrl != null && activity.authLevelUrl.length() > 0) {
                activity.authorLevel1View.loadUrl(activity.authLevelUrl, null);
            } else {
                activity.authorLevel1View.setVisibility(View.GONE);
            }
            activity.daShenUrl = activity.authorInfo.optJSONObject("DaShenInfo").optString("DaShenUrl");
            if (activity.daShenUrl != null && activity.daShenUrl.length() > 0) {
                activity.authorLevel2View.loadUrl(activity.daShenUrl, null);
            } else {
                activity.authorLevel2View.setVisibility(View.GONE);
            }
            activity.authorLevelInfoUrl = activity.authorInfo.optJSONObject("AuthorLevelInfo").optString("AuthorLevelUrl");
            if (activity.authorLevelInfoUrl != null && activity.authorLevelInfoUrl.length() > 0) {
                activity.authorLevel3View.loadUrl(activity.authorLevelInfoUrl, null);
            } else {
                activity.authorLevel3View.setVisibility(View.GONE);
            }
            activity.baseUrl = activity.authorInfo.optJSONObject("AuthorAuthLevel").optString("BaseUrl");
            if (activity.baseUrl != null && activity.baseUrl.length() > 0) {
                activity.authorBaseLevelView.loadUrl(activity.baseUrl, null);
            } else {
                activity.authorBaseLevelView.setVisibility(View.GONE);
            }
        } else {
            activity.authorWorksLayout.setVisibility(View.GONE);
        }
        // Called last, so isFollowed is already set when the first page reaches appendWeiboItems.
        activity.requestWeiboList();
    }
}
