/*
 * Detail screen for one time-limited activity, backed by a list with an inflated header holding an
 * image, rule text, a countdown and an add button. onCreate formats the detail URL from the
 * "activityId" extra and requests it asynchronously with ActivityDataCallback. updateViews renders
 * the header and list from fields that must already be set: pageTitle, imageUrl, ruleHtml,
 * endTime, bookList and sourceId. A countdown timer runs until endTime; it is replaced on each
 * render and cancelled in onDestroy. Each book row can open a popup menu whose entries carry the
 * row index as their tag.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.adapter.FreeLimitAdapter;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.jaltelio.QDReader.ui.widget.QDPopupWindow;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreeLimitDetailsActivity extends BaseActivity {

    String activityUrl;

    TextView titleView;
    ImageView addBookButton;
    PullToRefreshListView listView;
    LinearLayout loadingLayout;
    String activityId;
    int sourceId;
    String pageTitle;
    String imageUrl;
    TextView ruleText;
    RelativeLayout ruleLayout;
    String ruleHtml;
    QDImageView activityImage;
    TextView limitTimeText;
    /**
     * JSON array of book objects; showItemMenu reads "BookId" from the object at the row index.
     */
    public JSONArray bookList;
    FreeLimitAdapter adapter;
    LayoutInflater inflater;
    View headView;
    QDPopupWindow popupWindow;
    /**
     * Epoch milliseconds, compared against System.currentTimeMillis() in updateViews.
     */
    long endTime;
    long startTime;
    private LimitCountDownTimer countDownTimer;
    /**
     * Both listeners are built once and shared by every row and menu; they tell rows apart by view
     * tags.
     */
    View.OnClickListener itemClickListener = new ItemClickListener(this);
    View.OnClickListener menuClickListener = new ItemMenuListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.free_limt_layout);
        inflater = LayoutInflater.from(this);
        // Inflated without a parent and added to the list as a header, so the header scrolls
        // together with the books.
        headView = (LinearLayout) inflater.inflate(R.layout.activity_details_head_layout, null);
        activityId = getIntent().getStringExtra("activityId");
        listView = (PullToRefreshListView) findViewById(R.id.free_limit_list);
        titleView = (TextView) findViewById(R.id.title);
        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        limitTimeText = (TextView) headView.findViewById(R.id.limit_time);
        activityImage = (QDImageView) headView.findViewById(R.id.activity_image);
        ruleText = (TextView) headView.findViewById(R.id.activity_rule);
        ruleLayout = (RelativeLayout) headView.findViewById(R.id.rule_layout);
        addBookButton = (ImageView) headView.findViewById(R.id.add_book);
        listView.addHeaderView(headView);
        // activityId is put into the URL template; if the extra is absent, the formatter writes
        // "null".
        activityUrl = String.format(UrlConstants.FREE_LIMIT_DETAIL_URL, activityId);
        NetworkRequest.requestAsync(activityUrl, new ActivityDataCallback(this), loadingLayout);
        titleView.setOnClickListener(new TitleClickListener(this));
        listView.setRefreshListener(new PullRefreshListener(this));
        ruleLayout.setOnClickListener(new RuleClickListener(this));
    }

    protected final void updateViews() {
        titleView.setText(pageTitle);
        // An empty or null URL hides the image. A URL starting with "http" (so "https" too) is
        // used as is. Any other value, such as a relative path, is put into the IMAGE_URL
        // template.
        if (imageUrl != null && imageUrl.length() > 0) {
            activityImage.setVisibility(View.VISIBLE);
            String requestUrl = imageUrl.startsWith("http") ? imageUrl : String.format(UrlConstants.IMAGE_URL, imageUrl);
            activityImage.loadUrl(requestUrl, null);
        } else {
            activityImage.setVisibility(View.GONE);
        }
        // The rule section is hidden when there is no HTML; otherwise the HTML is rendered as
        // styled text.
        if (ruleHtml != null && ruleHtml.length() > 0) {
            ruleText.setText(Html.fromHtml(ruleHtml));
            ruleLayout.setVisibility(View.VISIBLE);
        } else {
            ruleLayout.setVisibility(View.GONE);
        }
        // Remaining time in ms. If endTime lies 90,000 ms ahead, the timer counts 90,000 ms. If
        // endTime has passed, time is zero or less and the text shows zero days without a timer.
        long time = endTime - System.currentTimeMillis();
        // The old timer is cancelled first, so repeated calls such as a refresh never leave two
        // timers writing the same text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (time > 0) {
            countDownTimer = new LimitCountDownTimer(this, time);
            countDownTimer.start();
        } else {
            limitTimeText.setText(getString(R.string.limit_time) + "0天");
        }
        // The adapter and its callback (sourceId, list view, row click listener) are built on the
        // first call only; later calls just swap the data.
        if (adapter == null) {
            AdapterCallback callback = new AdapterCallback(this);
            callback.sourceId = sourceId;
            callback.listView = this.listView;
            callback.clickListener = itemClickListener;
            adapter = new FreeLimitAdapter(this, bookList, callback);
            this.listView.setAdapter(adapter);
        }
        adapter.setData(bookList);
    }

    public final void openBook(int bookId) {
        // Opens ShowBookActivity with the book id in the "QDBookId" extra.
        Intent intent = new Intent();
        intent.putExtra("QDBookId", bookId);
        intent.setClass(this, ShowBookActivity.class);
        startActivity(intent);
    }

    public final void showItemMenu(View view, int index) {
        // A new menu view is inflated on each call. Both entries get the row index as their tag,
        // so the shared menuClickListener can find the book.
        View datailMenu = inflater.inflate(R.layout.bookstore_complete_view_item_menu, null);
        View addRead = datailMenu.findViewById(R.id.book_list_item_menu_read);
        TextView addCollections = (TextView) datailMenu.findViewById(R.id.book_list_item_add_shelf);
        addRead.setOnClickListener(menuClickListener);
        addCollections.setOnClickListener(menuClickListener);
        addRead.setTag(index);
        addCollections.setTag(index);
        // index must be a valid position in bookList; its "BookId" is looked up in the shelf
        // records for the current user.
        JSONObject bookJson = bookList.optJSONObject(index);
        ShelfBookItem item = BookStore.getRecordByBookId(bookJson.optInt("BookId"), StatConfig.getUserId());
        // the book is already on the shelf
        if (item != null && item.shelfStatus != -100) {
            addCollections.setEnabled(false);
            addCollections.setText(R.string.yijiaru_shujia);
        }
        // popupWindow only references the latest menu, which is the one dismissMenu closes.
        popupWindow = new QDPopupWindow(datailMenu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.book_more_menu_popop_ani);
        // Fully transparent background, set together with outside touchability.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.update();
        // The negative y offset of length_53 pulls the menu up so it overlaps the tapped row
        // instead of sitting below it.
        popupWindow.showAsDropDown(view, 0, (int) -getResources().getDimension(R.dimen.length_53));
    }

    public final void dismissMenu() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the base teardown so the countdown stops ticking once the screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Static helper that returns the limit_time string from the given activity's resources.
     */
    static String getLimitTimeText(FreeLimitDetailsActivity mActivity) {
        return mActivity.getString(R.string.limit_time);
    }
}
