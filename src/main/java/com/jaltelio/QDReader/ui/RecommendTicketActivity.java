/*
 * Shows a book's weekly recommendation-ticket screen. It loads the ticket data for bookId, fills a
 * list header with the book, its rank, the week's and today's counts and the user's remaining
 * tickets, and lists the people who gave tickets below it. The user picks a count with the minus,
 * plus and "all" buttons, can type a message, and casts the vote through a task. On success the
 * same data URL is requested again through the second response listener. ticketData and
 * ticketCount are shared by the data handler, the buttons and the vote request, and onCreate must
 * build the views and listeners before the first refresh.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.LogFileNamer;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.model.TicketInfo;
import com.jaltelio.QDReader.network.DataRequester;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.jaltelio.QDReader.ui.widget.QDVeticalSlider;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 *         周推荐票Activity
 */
public class RecommendTicketActivity extends InteractionBaseActivity {

    private TextView ticketNameText;
    private TextView ticketNumText;
    private TextView weekTicketText;
    private TextView voteNameText;
    private TextView timeText;
    private TextView otherInfoText;
    private TextView bookNameText;
    private TextView bookAuthorText;

    private TextView editLabelText;
    private EditText inputEditText;
    private ImageView editImage;
    private TextView presentTicketText;
    private TextView userLevelText;

    private QDImageView bookCoverImg;
    private ImageView cancelImage;
    private Button actionButton;
    private Button cutButton;
    private Button addButton;
    private Button voteNumButton;
    private Button allTicketButton;

    private QDVeticalSlider contentSlider;
    private RelativeLayout ticketInfoLayout;
    private ListView mainListView;
    private RelativeLayout headerLayout;

    private TicketListAdapter ticketAdapter;

    private String lastInput = "";
    private TicketInfo ticketData;
    private int ticketCount = 1;
    private String recommendType = "tj";

    // 本类监听器定义
    private class ListScrollListener implements OnScrollListener {
        /**
         * isFooterVisible is recomputed on every scroll callback. isToFooter latches true once the
         * end is reached and is cleared only when a load is started, so each arrival at the bottom
         * starts at most one load.
         */
        private boolean isFooterVisible = false;
        private boolean isToFooter = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // Counts include the header view. For example, firstVisibleItem 5 plus
            // visibleItemCount 6 equals totalItemCount 11, so the last row is on screen.
            isFooterVisible = (firstVisibleItem + visibleItemCount) == totalItemCount;
            if (isFooterVisible)
                isToFooter = true;

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // 支持底部添加
            if (isFooterVisible && isToFooter) {
                // Loading is tried only on a scroll-state change while the end is in view. If
                // every page is loaded, a request is running or there is no footer row, isToFooter
                // stays set, so a later state change can try again.
                if (isLoadFinished) {
                    return;
                }
                if (widgetHelper.isLoading()) {
                    return;
                }
                if (footerCount > 0) {
                    isToFooter = false;
                    onListRefresh();
                }
            }
        }
    }

    private class ContentSliderListener implements QDVeticalSlider.OnSlideListener {
        @Override
        public void onSlideToTop() {
            // Sliding the content to the top also scrolls the list back to its first row, the
            // header.
            mainListView.setSelection(0);
        }

        @Override
        public void onClose() {

        }
    }

    private class EditLabelClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Runs only while the edit field is hidden. It copies the label's text into the field,
            // swaps the label for the field and its icon, focuses it, puts the cursor after the
            // last character and asks for the soft keyboard; nothing here copies the typed text
            // back to the label.
            if (inputEditText.getVisibility() == View.GONE) {

                lastInput = editLabelText.getText().toString();
                inputEditText.setVisibility(View.VISIBLE);
                editImage.setVisibility(View.VISIBLE);
                editLabelText.setVisibility(View.GONE);
                inputEditText.requestFocus();
                inputEditText.setText(lastInput);

                // 光标移到末尾
                int mIndex = lastInput.length();
                inputEditText.setSelection(mIndex);
                InputMethodManager inputManager = getInputManager();
                if (inputManager != null) {
                    inputManager.showSoftInput(inputEditText, 0);
                }
            }
        }
    }

    private class AllTicketClickListener implements View.OnClickListener {
        public void onClick(View v) {
            String text = ((TextView) v).getText().toString();
            // The text comes from onDataLoaded as "全部" + n + "张". substring(2, length - 1) drops
            // the two leading characters and the last one, so "全部5张" gives 5; any other shape
            // makes parseInt throw.
            int ticketnum = Integer.parseInt(text.substring(2, text.length() - 1));
            // Each button sets ticketCount and the displayed number together, so the vote request
            // sends what the user sees.
            ticketCount = ticketnum;
            voteNumButton.setText(String.valueOf(ticketnum));
        }
    }

    private class CancelClickListener2 implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 加号 (list刷新重新进入 需要重置)
     */
    private class AddClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (ticketData == null) {
                return;
            }
            // The upper bound is the remaining ticket count from the last load. If nothing is
            // loaded yet, the tap does nothing.
            int maxTicket = ticketData.recommendTicketCount;
            String ticketnum = voteNumButton.getText().toString();
            int counr = 0;
            // The number is parsed only when the text is not empty, through the assignment in the
            // condition. For example, with 3 remaining, 2 becomes 3, while a shown 3 or empty text
            // gives the "最多只剩下3票" toast.
            if (!ticketnum.equals("") && (counr = Integer.parseInt(ticketnum)) < maxTicket) {
                counr = counr + 1;
                ticketCount = counr;
                voteNumButton.setText(String.valueOf(counr));
            }
            else
                showToast("杯具了 最多只剩下" + maxTicket + "票 ");
        }
    }

    private class CutClickListener implements View.OnClickListener {
        public void onClick(View v) {
            String ticketnum = voteNumButton.getText().toString();
            // Decrements only above 1, so the count never drops below 1 here. A shown 1, or the 0
            // set when no tickets remain, is left unchanged with no message.
            if (!ticketnum.equals("") && Integer.parseInt(ticketnum) > 1) {
                int counr = Integer.parseInt(ticketnum);
                counr = counr - 1;
                ticketCount = counr;
                voteNumButton.setText(String.valueOf(counr));
            }
        }
    }

    private class ActionClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // The checks run in order: logged in, a positive count, data loaded, and a count
            // within the remaining tickets. Only after all pass is the keyboard hidden and the
            // request sent.
            if (!isLoggedIn()) {
                showLoginTip();
                return;
            }
            if (ticketCount <= 0) {
                showToast("您还没有推荐票");
                return;
            }

            if (ticketData == null) {
                return;
            }
            if (ticketCount > ticketData.recommendTicketCount) {
                showToast("您的推荐票还不够，快去投票给你看好的书把票攒着吧。");
                return;
            }
            InputMethodManager inputManager = getInputManager();
            if (inputManager != null) {

                inputManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            }

            // The loading dialog is created on first use and reused; onReady does the same.
            if (loadingDialog == null)
                loadingDialog = new com.jaltelio.QDReader.ui.dialog.LoadingDialog(
                        RecommendTicketActivity.this, R.style.loadingDialog);
            loadingDialog.setMessage("正在投票...");
            submitRequest(new VoteCallback());
        }
    }

    private class TicketInfoClickListener implements View.OnClickListener {
        public void onClick(View v) {

            if (!ticketData.weeklist.equals("")) {
                Intent intent = new Intent(RecommendTicketActivity.this, WeeklistActivity.class);
                intent.putExtra("bookid", bookId);
                startActivity(intent);
            }

        }
    }

    private class VoteCallback extends Callback {
        @Override
        public void onCallbacked(Object data) {
            // On success the ticket data is requested again so the counts reflect the vote.
            // Otherwise the server's message, or a code-based fallback, is shown. The dialog is
            // cancelled in both cases.
            NetResult result = (NetResult) data;
            boolean success = result.isSucceed;

            if (success) {
                sendTicketRequest();

            }
            else {
                showToast(result.errorCode, result.errorMessage);
            }
            loadingDialog.cancel();
        }
    }

    public final void sendTicketRequest() {
        // Uses the same URL as onRefresh, but the response goes to toastHelper2, the vote response
        // listener, and not to the main data listener.
        DataRequester.requestAsync(String.format(UrlConstants.recommendTicketUrl, bookId), toastHelper2, false);
    }

    private class TicketListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero until data is loaded. While more pages remain, footerCount extra rows
            // are added, e.g. 10 tickets with footerCount 1 gives 11 rows.
            if (ticketData == null)
                return 0;

            int total = ticketData.tickets.length;

            return isLoadFinished ? total : (total + footerCount);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            if (ticketData == null)
                return 0;

            if (position >= ticketData.tickets.length) {
                // Footer rows all get Integer.MAX_VALUE, which sets them apart from ticket rows,
                // whose id is their position.
                return Integer.MAX_VALUE;
            }

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (ticketData == null)
                return convertView;

            // A recycled view that was the load-more footer (id listLoadMore) can't show a ticket,
            // so a fresh item is inflated when this position is a ticket row.
            if (convertView == null
                    || convertView.getId() == R.id.listLoadMore && position < getCount()
                            - footerCount) {
                convertView = inflater.inflate(R.layout.recommend_ticket_item, null);
            }

            // 底部加载更多
            if (position >= getCount() - footerCount) {
                // Footer positions are those at or past getCount() - footerCount, e.g. position 10
                // of 11 with footerCount 1. The flag passed is the same test and is therefore true
                // here.
                convertView = changeListViewFooter(convertView, position >= getCount()
                        - footerCount);
                return convertView;
            }
            TextView nametext = (TextView) convertView.findViewById(R.id.ticketNikeNameText);
            TextView numtext = (TextView) convertView.findViewById(R.id.ticketNumText);
            TextView valuetext = (TextView) convertView.findViewById(R.id.ticketNumValue);
            TextView timetext = (TextView) convertView.findViewById(R.id.ticketTimeText);
            ImageView infoText1 = (ImageView) convertView.findViewById(R.id.ticketTypeText);
            View divider = convertView.findViewById(R.id.item_divider);
            // 分割线
            if (position == ticketData.tickets.length - 1) {
                // The last ticket row gets a different divider drawable from the rows above it.
                divider.setBackgroundResource(R.drawable.reader_split);
            }
            else {
                divider.setBackgroundResource(R.drawable.book_html_split);
            }
            // Ticket rows map one-to-one onto ticketData.tickets, because the header is not
            // counted by this adapter.
            JSONObject item = ticketData.tickets[position];
            try {
                nametext.setText(item.getString("UserName"));
                int ticketnum = item.getInt("TicketNum");
                if (ticketnum == 1) {
                    numtext.setText("赠送1张票");
                }
                else {
                    numtext.setText("赠送" + ticketnum + "张票");
                }
                valuetext.setText(String.valueOf(item.getInt("Rank")));
                timetext.setText(LogFileNamer.formatDate(item.getLong("CreateTime")));
                // The first time a view is filled, its original text colours are kept in the name
                // view's tag. A recycled row that was turned red can then be restored for a user
                // without the red-name flag.
                if (nametext.getTag() == null) {
                    nametext.setTag(nametext.getTextColors());
                }
                if (item.getBoolean("IsRedNeme")) {
                    nametext.setTextColor(Color.RED);
                }
                else {
                    nametext.setTextColor((ColorStateList) nametext.getTag());
                }
            } catch (Exception ex) {
                // A missing or mistyped key stops filling the row at that field. Fields set before
                // it keep their values, and the row is still returned.
                ex.printStackTrace();
            }
            // The rank icon shows only on the first ticket row. It is made INVISIBLE rather than
            // GONE elsewhere, so the layout keeps its space.
            if (position == 0) {
                infoText1.setVisibility(View.VISIBLE);
            }
            else {
                infoText1.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置activity没有title，必须放在setContentView之前
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 设置activity全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 设置透明主题
        this.setTheme(android.R.style.Theme_Translucent);
        this.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.trans_bg));
        // Without a login a tip is shown and the activity finishes without a layout, so none of
        // the views or listeners below are set up.
        if (!this.isLoggedIn()) {
            showLoginTip();
            this.finish();
        }
        else {
            setContentView(R.layout.recommend_ticket_layout);

            this.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // onPrepare must run first because it creates the listeners onRefresh sends requests
            // to. initView must run before any listener is attached, since it fills every view
            // field.
            onPrepare();
            initView(null);
            mainListView.setOnScrollListener(new ListScrollListener());
            mainListView.setOnTouchListener(new ListTouchListener(this));
            ticketInfoLayout.setOnClickListener(new TicketInfoClickListener());
            cancelImage.setOnClickListener(new CancelClickListener2());
            actionButton.setOnClickListener(new ActionClickListener());
            cutButton.setOnClickListener(new CutClickListener());
            addButton.setOnClickListener(new AddClickListener());
            allTicketButton.setOnClickListener(new AllTicketClickListener());
            editLabelText.setOnClickListener(new EditLabelClickListener());
            setListener(new DataCallback(this));
            onRefresh();
        }
    }

    public void initView(View view) {
        // Views inside the header are looked up on headerLayout itself because it is not part of
        // the activity's content until it is added to the list.
        headerLayout = (RelativeLayout) inflater.inflate(R.layout.recommend_ticket_headlayout,
                null);
        this.bookCoverImg = (QDImageView) findViewById(R.id.bookCoveImg);
        this.cancelImage = (ImageView) findViewById(R.id.cancelImg);
        this.bookAuthorText = (TextView) findViewById(R.id.bookNameAuthor);
        this.bookNameText = (TextView) findViewById(R.id.bookNameText);

        ticketNameText = (TextView) headerLayout.findViewById(R.id.ticketName);
        ticketNameText.setText("周推荐榜");
        ticketNumText = (TextView) headerLayout.findViewById(R.id.ticketNumText);
        weekTicketText = (TextView) headerLayout.findViewById(R.id.allticketNum);
        otherInfoText = (TextView) headerLayout.findViewById(R.id.otherInfoText);

        this.voteNameText = (TextView) headerLayout.findViewById(R.id.voteNameText);
        this.timeText = (TextView) headerLayout.findViewById(R.id.timeText);

        loadingBar = (LinearLayout) findViewById(R.id.loadingBar);
        mainListView = (ListView) findViewById(R.id.mainScrollView);
        this.actionButton = (Button) findViewById(R.id.actionBtn);
        this.cutButton = (Button) headerLayout.findViewById(R.id.ticketCutText);
        this.addButton = (Button) headerLayout.findViewById(R.id.ticketAddText);
        this.voteNumButton = (Button) headerLayout.findViewById(R.id.ticketNumVoteText);
        this.allTicketButton = (Button) headerLayout.findViewById(R.id.ticketAllText);
        ticketInfoLayout = (RelativeLayout) headerLayout.findViewById(R.id.ticketInfoLayout);
        this.editLabelText = (TextView) headerLayout.findViewById(R.id.yp_edit);
        this.inputEditText = (EditText) headerLayout.findViewById(R.id.yp_edittext);
        this.editImage = (ImageView) headerLayout.findViewById(R.id.image_edit);
        this.presentTicketText = (TextView) headerLayout.findViewById(R.id.presentHasTicket);
        this.userLevelText = (TextView) headerLayout.findViewById(R.id.userLevelText);
        contentSlider = (QDVeticalSlider) findViewById(R.id.layout_content);
        contentSlider.setSlideListener(new ContentSliderListener());
        // The header is added before the adapter is set, the order ListView needs on older Android
        // versions.
        mainListView.addHeaderView(headerLayout);

        ticketAdapter = new TicketListAdapter();
        mainListView.setAdapter(ticketAdapter);
    }

    @Override
    public final void onRefresh() {
        String url = String.format(UrlConstants.recommendTicketUrl, bookId);
        // The popup helper is built once with the first URL and reused on later refreshes. The
        // scroll listener asks it whether a load is still running.
        if (widgetHelper == null) {
            widgetHelper = new CheckAwardsPopup(url, toastHelper, loadingBar);
        }

        DataRequester.requestAsync(url, toastHelper, false);
    }

    @Override
    public final void onPrepare() {
        toastHelper = new DataResponseListener(RecommendTicketActivity.this);
        toastHelper2 = new VoteResponseListener(RecommendTicketActivity.this);
    }

    @Override
    public final void onDataLoaded(JSONObject json) {
        try {
            // Every load replaces ticketData and resets the vote count below. For example, a week
            // count of 12 and a today count of 3 show "本周 ：12票 今天 ：3票"; when today is 0, only the
            // week part is shown.
            ticketData = new TicketInfo(json.optJSONObject("Data"), "0");
            if (ticketData.todayTicketCount == 0) {
                weekTicketText.setText("本周 ：" + ticketData.weekTicketCount + "票");
            }
            else {
                weekTicketText.setText("本周 ：" + ticketData.weekTicketCount + "票" + " 今天 ："
                        + ticketData.todayTicketCount + "票");
            }
            if (ticketData.voteName.equals("")) {
                voteNameText.setText("期待你投出神圣的一票");
                timeText.setVisibility(View.GONE);
            }
            else {
                voteNameText.setText(ticketData.voteName);
                // voteTime is parsed as a long. If it isn't numeric, the catch skips every field
                // after this one.
                timeText.setText(LogFileNamer.formatDate(Long.valueOf(ticketData.voteTime).longValue()));
            }

            this.bookCoverImg.loadImage(bookId, null);

            bookNameText.setText(ticketData.bookName);
            bookAuthorText.setText(ticketData.author);

            otherInfoText.setText(ticketData.otherInfo);
            presentTicketText.setText("你还有推荐票 " + String.valueOf(ticketData.recommendTicketCount) + " 张");
            allTicketButton.setText("全部" + String.valueOf(ticketData.recommendTicketCount) + "张");
            if (ticketData.userLevel.equals("")) {
                userLevelText.setVisibility(View.GONE);
            }
            else {
                userLevelText.setVisibility(View.VISIBLE);
                userLevelText.setText(ticketData.userLevel);
            }
            // A rank of 0 shows the "求上榜" prompt in place of a number and hides the list name.
            if (ticketData.rank == 0) {
                ticketNumText.setText("求上榜");
                ticketNameText.setVisibility(View.GONE);
            }
            else {
                ticketNumText.setText(String.valueOf(ticketData.rank));
            }

            // With no tickets left, the count is set to 0 so the vote button's check stops at
            // "您还没有推荐票", and the "all" button is disabled.
            if (ticketData.recommendTicketCount == 0) {
                allTicketButton.setEnabled(false);
                ticketCount = 0;
                voteNumButton.setText("0");
            }
            else {
                // The displayed number and ticketCount both go back to 1.
                allTicketButton.setEnabled(true);
                ticketCount = 1;
                voteNumButton.setText("1");
            }
            if (ticketData.showAction == 0) {
                // The action button is only ever hidden here, never shown again on a later load.
                actionButton.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onReady() {
        // Submits a vote directly, without the login, count and remaining-ticket checks that
        // ActionClickListener runs first.
        if (loadingDialog == null)
            loadingDialog = new com.jaltelio.QDReader.ui.dialog.LoadingDialog(
                    RecommendTicketActivity.this, R.style.loadingDialog);
        loadingDialog.setMessage("正在投票...");
        submitRequest(new VoteCallback());
    }

    /** Casts ticketCount tickets of recommendType with the typed words; the callback gets the outcome. */
    final void submitRequest(Callback callback) {
        // The typed words are read from the edit field at submit time, so text entered after the
        // last load is included.
        submitTask(new RecommendVoteTask(this, recommendType, ticketCount, inputEditText.getText().toString(), callback));
    }

    final void showToast(int errorCode, String errorMessage) {
        // The server's message is preferred. If it is empty, a generic message with the code is
        // shown, e.g. code 5 gives "投票失败(5)".
        showToast(errorMessage.length() > 0 ? errorMessage : "投票失败(" + errorCode + ")");
    }
}
