/*
 * Screen for casting recommendation votes on a book. onCreate parses the JSON passed in the
 * "headDataJsonStr" extra. Its "TuiJian" object fills the available-ticket counts in
 * RecommendTicketInfo, and its top-level counts fill the header texts. Five fixed vote choices,
 * from 1 to 4 plus all, are each paired with a short message, turned into TuijianItem objects in
 * itemList and shown by RecommendTicketGridAdapter. The listener, handler and task classes read
 * and change this state through the static accessors, and startVote shows the loading dialog and
 * submits a VoteTask.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.json.ActiveCodeTask;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.GridViewForScrollview;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐投票界面
 */
public class InteractionTuijianActivity extends BaseActivity {

    /** 书籍ID */
    private int bookId;
    /** 头部数据Json */
    private String headDataJson;
    /**
     * Holds the screen title text as well as acting as the back control.
     */
    private TextView backButton;

    private RecommendTicketGridAdapter gridAdapter;
    private GridViewForScrollview gridView;
    /**
     * itemList gets one TuijianItem per index of the parallel titleList and contentList, which
     * onCreate fills pairwise.
     */
    private List itemList = new ArrayList();
    private List contentList = new ArrayList();
    private List titleList = new ArrayList();
    private LayoutInflater inflater;
    private RecommendTicketInfo ticketInfo;
    /**
     * Fixed at "tj" and only exposed through getType.
     */
    private String type = "tj";
    private int position = 0;

    private Button startButton;
    private CheckBox shareCheckBox;
    private LinearLayout headLayout;
    private TextView todayShangNumText;
    private TextView monthShangNumText;
    private TextView otherInfoText;
    private TextView rankText;
    /**
     * Defaults are no tickets, pageIndex 0 and currentPage 1; of these, only currentPage has a
     * setter here.
     */
    private int ticketTotal = 0;
    private int pageIndex = 0;
    private int currentPage = 1;
    /**
     * Exposed to helper classes through getRankListTemp; nothing in this class fills it.
     */
    private List rankListTemp = new ArrayList();
    private EditText contentEdit;
    /**
     * Starts at 1 and is changed only through setSelectedTab.
     */
    private int selectedTab = 1;
    private ActiveCodeTask voteController;
    private LoadingDialog loadingDialog;
    /** 消息处理器 */
    private Handler handler;

    /**
     * Static accessors give helper classes access to private fields; each returns whatever
     * onCreate stored, or the field default if onCreate failed first.
     */
    static int getPageIndex(InteractionTuijianActivity activity) {
        return activity.pageIndex;
    }

    static int getCurrentPage(InteractionTuijianActivity activity) {
        return activity.currentPage;
    }

    static List getItemList(InteractionTuijianActivity activity) {
        return activity.itemList;
    }

    static int getTicketTotal(InteractionTuijianActivity activity) {
        return activity.ticketTotal;
    }

    static RecommendTicketInfo getTicketInfo(InteractionTuijianActivity activity) {
        return activity.ticketInfo;
    }

    static Handler getHandler(InteractionTuijianActivity activity) {
        return activity.handler;
    }

    static int getBookId(InteractionTuijianActivity activity) {
        return activity.bookId;
    }

    static List getRankListTemp(InteractionTuijianActivity activity) {
        return activity.rankListTemp;
    }

    /**
     * If the dialog was never created, the vote task is still submitted, just with no loading
     * indicator.
     */
    static void startVote(InteractionTuijianActivity activity) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.showLoading("正在投票...");
        }
        activity.submitTask(new VoteTask(activity));
    }

    static ActiveCodeTask getVoteController(InteractionTuijianActivity activity) {
        return activity.voteController;
    }

    static int getSelectedTab(InteractionTuijianActivity activity) {
        return activity.selectedTab;
    }

    /**
     * This setter and the two below return the value they stored, so a caller can assign and use
     * it in one expression.
     */
    static int setSelectedTab(InteractionTuijianActivity activity, int tab) {
        activity.selectedTab = tab;
        return tab;
    }

    static LayoutInflater getInflater(InteractionTuijianActivity activity) {
        return activity.inflater;
    }

    static int setCurrentPage(InteractionTuijianActivity activity, int page) {
        activity.currentPage = page;
        return page;
    }

    static ActiveCodeTask setVoteController(InteractionTuijianActivity activity, ActiveCodeTask controller) {
        activity.voteController = controller;
        return controller;
    }

    static LoadingDialog getLoadingDialog(InteractionTuijianActivity activity) {
        return activity.loadingDialog;
    }

    static String getType(InteractionTuijianActivity activity) {
        return activity.type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must be called before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // The layout is shared with another screen, so below dashangBtn and contentEditText are
        // hidden and the start button is relabelled as a vote button.
        this.setContentView(R.layout.interaction_dashang_activity_layout);

        // Missing extras raise an exception that is swallowed, leaving bookId 0, headDataJson null
        // and possibly ticketInfo null.
        try {
            Intent intent = getIntent();
            headDataJson = (String) intent.getExtras().get("headDataJsonStr");
            bookId = intent.getExtras().getInt("qdBookId");
            inflater = LayoutInflater.from(this);
            // Created at most once per instance.
            if (ticketInfo == null) {
                ticketInfo = new RecommendTicketInfo(this, (byte) 0);
            }
            try {
                // A missing "TuiJian" object makes ob null; the next line then throws an exception
                // that only the outer catch handles, and all ticket counts keep their defaults.
                JSONObject ob = new JSONObject(headDataJson).optJSONObject("TuiJian");
                ticketInfo.ticketAvailable = ob.optInt("ticketAvailable");
                ticketInfo.ticketAvailableMain = ob.optInt("ticketAvailableMain");
                // optInt yields 0 unless the JSON has these exact key names.
                ticketInfo.ticketAvailableWX = ob.optInt("ticketAvallableWX");
                ticketInfo.ticketAvailableMM = ob.optInt("ticketAvallableMM");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
        }
        
        try {
            handler = new TuijianHandler(this);
            
            
            // titleList is initialised at declaration, so this branch always runs; the five pairs
            // are appended in order, so index i in both lists belongs to the same choice.
            if (titleList != null) {
                titleList.add("1");
                contentList.add("小小意思！");
                titleList.add("2");
                contentList.add("鼓励一下！");
                titleList.add("3");
                contentList.add("再接再厉！");
                titleList.add("4");
                contentList.add("大力支持！");
                titleList.add("所有");
                contentList.add("全部投了！");
            }
            
            // Relies on both lists having the same size, here five each.
            for (int i = 0; i < titleList.size(); i++) {
                TuijianItem item = new TuijianItem(this, (byte) 0);
                item.title = (String) titleList.get(i);
                item.content = (String) contentList.get(i);
                itemList.add(item);
            }
            backButton = (TextView) this.findViewById(R.id.btnBack);
            backButton.setText(this.getString(R.string.tuijian));
            // Created here even if an earlier step threw; startVote skips the dialog only when
            // this line was never reached.
            this.loadingDialog = new LoadingDialog(this, R.style.loadingDialog);

            headLayout = (LinearLayout) this.findViewById(R.id.headLayout);
            gridView = (GridViewForScrollview) this.findViewById(R.id.gridview);
            // startButton first points at dashangBtn only to hide it. It is then reassigned to
            // startDaShangBtn, which is the button that receives the vote listener.
            startButton = (Button) this.findViewById(R.id.dashangBtn);
            startButton.setVisibility(View.GONE);
            shareCheckBox = (CheckBox) this.findViewById(R.id.shareCheckBox);
            startButton = (Button) this.findViewById(R.id.startDaShangBtn);
            startButton.setText(R.string.toupiao);
            contentEdit = (EditText) this.findViewById(R.id.contentEditText);
            contentEdit.setVisibility(View.GONE);

            try {
                // The header is parsed again from the same JSON; a parse error only skips the
                // header texts and leaves the rest of setup running.
                JSONObject headData = new JSONObject(headDataJson);
                if (headLayout != null) {
                    // Each header view is looked up once and kept in its field.
                    if (todayShangNumText == null) {
                        todayShangNumText = (TextView) headLayout.findViewById(R.id.todayShangNum);
                    }
                    if (monthShangNumText == null) {
                        monthShangNumText = (TextView) headLayout.findViewById(R.id.monthShangNum);
                    }
                    if (otherInfoText == null) {
                        otherInfoText = (TextView) headLayout.findViewById(R.id.otherInfo);
                    }
                    if (rankText == null) {
                        rankText = (TextView) headLayout.findViewById(R.id.shangPaihang);
                    }
                    // The today line uses "TodayCount" and the month line uses "WeekCount"; a
                    // missing key shows 0, for example "今天：0 票".
                    todayShangNumText.setText("今天：" + headData.optInt("TodayCount") + " 票");
                    monthShangNumText.setText("本月：" + headData.optInt("WeekCount") + " 票");
                    // These two texts are fixed placeholders and do not come from the JSON.
                    otherInfoText.setText("暂无数据");
                    rankText.setText("月票排行  NO.");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            shareCheckBox.setOnCheckedChangeListener(new ShareCheckedListener(this));

            backButton.setOnClickListener(new TuijianBackListener(this));
            startButton.setOnClickListener(new RecommendVoteClickListener(this));
            gridView.setOnItemClickListener(new RecommendTicketItemClickListener(this));

            // The adapter is attached last, after itemList is filled, so the grid opens with all
            // five choices.
            gridAdapter = new RecommendTicketGridAdapter(this, (byte) 0);
            gridView.setAdapter(gridAdapter);
        } catch (Exception e) {
        }
    }
    
}
