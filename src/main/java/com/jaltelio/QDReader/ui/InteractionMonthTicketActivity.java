/*
 * Shows a vote screen for one kind of ticket, monthly ("yp") or pink ("fhp"), for a single book.
 * onCreate reads the intent extras, fills a TicketInfo from the head JSON, turns the available
 * ticket count into at most one vote option, then finds the views, attaches listeners and hands
 * the options to TicketGridAdapter. The static methods take the activity as an argument so that
 * the listener, handler and task classes can read and change its private state. startVote is the
 * entry point for casting a vote: it updates the loading dialog text and submits a VoteTask.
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
 * State lives in instance fields that onCreate fills once; the helper classes reach it only
 * through the static accessors and setters below.
 */
public class InteractionMonthTicketActivity extends BaseActivity {
   private int colorBlack = 0;
   private int colorTopText = 0;
   /**
    * currentPage and selectedPage both start at 1, and in this code they change only through
    * setCurrentPage and setSelectedPage.
    */
   private int currentPage = 1;
   private int qdBookId;
   private int selectedPage = 1;
   /**
    * The default type 1 matches the default key "yp"; onCreate replaces both from the intent.
    */
   private int ticketType = 1;
   private Button startVoteButton;
   private EditText contentEditText;
   private GridViewForScrollview ticketGridView;
   private Handler handler;
   private JSONObject headDataJsonObject;
   private LayoutInflater inflater;
   private LinearLayout headLayout;
   /**
    * ticketItems holds one TicketItem per index of ticketValues.
    */
   private List ticketItems = new ArrayList();
   private List ticketList = new ArrayList();
   private List ticketSubtitles = new ArrayList();
   /**
    * ticketValues and ticketSubtitles are parallel lists: the entries at the same index form one
    * option.
    */
   private List ticketValues = new ArrayList();
   private LoadingDialog loadingDialog;
   private String headDataJsonStr;
   private String ticketTypeKey = "yp";
   private TextView backButton;
   private TextView monthShangNumView;
   private TextView otherInfoView;
   private TextView todayShangNumView;
   private TextView rankView;
   private TicketGridAdapter ticketGridAdapter;
   private TicketInfo ticketInfo;
   private ActiveCodeTask ticketTask;
   private CheckBox shareCheckBox;
   private int pendingCount = 0;

   static int getQdBookId(InteractionMonthTicketActivity activity) {
      return activity.qdBookId;
   }

   static LayoutInflater getInflater(InteractionMonthTicketActivity activity) {
      return activity.inflater;
   }

   static int getColorBlack(InteractionMonthTicketActivity activity) {
      return activity.colorBlack;
   }

   static int getPendingCount(InteractionMonthTicketActivity activity) {
      return activity.pendingCount;
   }

   static int getTicketType(InteractionMonthTicketActivity activity) {
      return activity.ticketType;
   }

   static List getTicketItems(InteractionMonthTicketActivity activity) {
      return activity.ticketItems;
   }

   /**
    * loadingDialog is created near the end of onCreate, so the null check covers a call made
    * before then; the VoteTask does the voting itself.
    */
   static void startVote(InteractionMonthTicketActivity activity) {
      if(activity.loadingDialog != null) {
         activity.loadingDialog.setMessage("正在投票...");
      }

      VoteTask task = new VoteTask(activity);
      activity.submitTask(task);
   }

   static int getSelectedPage(InteractionMonthTicketActivity activity) {
      return activity.selectedPage;
   }

   static String getTicketTypeKey(InteractionMonthTicketActivity activity) {
      return activity.ticketTypeKey;
   }

   static List getTicketValues(InteractionMonthTicketActivity activity) {
      return activity.ticketValues;
   }

   static Handler getHandler(InteractionMonthTicketActivity activity) {
      return activity.handler;
   }

   static ActiveCodeTask getTicketTask(InteractionMonthTicketActivity activity) {
      return activity.ticketTask;
   }

   static int getColorTopText(InteractionMonthTicketActivity activity) {
      return activity.colorTopText;
   }

   static int getCurrentPage(InteractionMonthTicketActivity activity) {
      return activity.currentPage;
   }

   /**
    * Returns the assigned value so a caller can set the page and use it in the same expression.
    */
   static int setCurrentPage(InteractionMonthTicketActivity activity, int value) {
      activity.currentPage = value;
      return value;
   }

   static List getTicketList(InteractionMonthTicketActivity activity) {
      return activity.ticketList;
   }

   static int setSelectedPage(InteractionMonthTicketActivity activity, int value) {
      activity.selectedPage = value;
      return value;
   }

   static ActiveCodeTask setTicketTask(InteractionMonthTicketActivity activity, ActiveCodeTask task) {
      activity.ticketTask = task;
      return task;
   }

   static LoadingDialog getLoadingDialog(InteractionMonthTicketActivity activity) {
      return activity.loadingDialog;
   }

   static EditText getContentEditText(InteractionMonthTicketActivity activity) {
      return activity.contentEditText;
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // requestFeature must run before setContentView.
      this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      this.setContentView(R.layout.interaction_dashang_activity_layout);
      InteractionMonthTicketActivity activity = this;
      int index = 0;
      Intent intent = activity.getIntent();

      try {
         // A missing extras bundle makes getExtras() null and the next call throws; the outer
         // catch swallows this and the fields keep their defaults (qdBookId 0, ticketType 1,
         // headDataJsonStr null).
         activity.headDataJsonStr = (String)intent.getExtras().get("headDataJsonStr");
         activity.qdBookId = intent.getExtras().getInt("qdBookId");
         activity.ticketType = intent.getExtras().getInt("ticketType");
         // Only type 1 maps to "yp". Any other value maps to "fhp", including the 0 that getInt
         // returns when "ticketType" is absent from an existing bundle.
         if(activity.ticketType == 1) {
            activity.ticketTypeKey = "yp";
         } else {
            activity.ticketTypeKey = "fhp";
         }

         activity.inflater = LayoutInflater.from(activity);
         // Created before parsing so the JSON values have an object to land in.
         if(activity.ticketInfo == null) {
            activity.ticketInfo = new TicketInfo(activity, ((byte)0));
         }

         try {
            activity.headDataJsonObject = new JSONObject(activity.headDataJsonStr);
            // When "YuePiao" is absent, optJSONObject returns null and the next line throws; the
            // outer catch takes it, so ticketAvailable, hadVoteCount and userType stay at their
            // defaults.
            JSONObject yuePiao = activity.headDataJsonObject.optJSONObject("YuePiao");
            activity.ticketInfo.ticketAvailable = yuePiao.optInt("ticketAvailable");
            activity.ticketInfo.hadVoteCount = yuePiao.optInt("hadVoteCount");
            activity.ticketInfo.userType = activity.headDataJsonObject.optString("UserType");
         } catch(JSONException e) {
            e.printStackTrace();
         }
      } catch(Exception e) {
         e.printStackTrace();
      }

      // The check is repeated because an exception earlier in the outer try can skip the first
      // creation.
      if(activity.ticketInfo == null) {
         activity.ticketInfo = new TicketInfo(activity, ((byte)0));
      }

      activity.handler = new MonthTicketHandler(activity);
      // At most one option is built. For example, ticketAvailable 1 gives "1", 2 gives "2", and 5
      // gives "5" with the third subtitle. A value of 0 or less adds nothing, which leaves the
      // grid empty.
      if(activity.ticketInfo.ticketAvailable == 1) {
         activity.ticketValues.add("1");
         activity.ticketSubtitles.add("小小意思！");
      } else if(activity.ticketInfo.ticketAvailable == 2) {
         activity.ticketValues.add("2");
         activity.ticketSubtitles.add("鼓励一下！");
      } else if(activity.ticketInfo.ticketAvailable > 2) {
         activity.ticketValues.add(String.valueOf(activity.ticketInfo.ticketAvailable));
         activity.ticketSubtitles.add("大力支持！");
      }

      // Builds one grid item per ticket option, then sets up the views once all items exist.
      while(true) {
         if(index >= activity.ticketValues.size()) {
            activity.backButton = ((TextView)activity.findViewById(R.id.btnBack));
            activity.backButton.setText(activity.getString(R.string.yue_piao));
            activity.loadingDialog = new LoadingDialog(activity, R.style.loadingDialog);
            activity.headLayout = ((LinearLayout)activity.findViewById(R.id.headLayout));
            activity.ticketGridView = ((GridViewForScrollview)activity.findViewById(R.id.gridview));
            activity.shareCheckBox = ((CheckBox)activity.findViewById(R.id.shareCheckBox));
            ((Button)activity.findViewById(R.id.dashangBtn)).setVisibility(View.GONE);
            activity.startVoteButton = ((Button)activity.findViewById(R.id.startDaShangBtn));
            activity.startVoteButton.setText(R.string.toupiao);
            activity.contentEditText = ((EditText)activity.findViewById(R.id.contentEditText));
            try {
               // A null head string is parsed as "{}", so both counters show 0.
               JSONObject headData = new JSONObject(activity.headDataJsonStr != null ? activity.headDataJsonStr : "{}");
               // Each header view is looked up only when its field is still null.
               if(activity.headLayout != null) {
                  if(activity.todayShangNumView == null) {
                     activity.todayShangNumView = ((TextView)activity.headLayout.findViewById(R.id.todayShangNum));
                  }

                  if(activity.monthShangNumView == null) {
                     activity.monthShangNumView = ((TextView)activity.headLayout.findViewById(R.id.monthShangNum));
                  }

                  if(activity.otherInfoView == null) {
                     activity.otherInfoView = ((TextView)activity.headLayout.findViewById(R.id.otherInfo));
                  }

                  if(activity.rankView == null) {
                     activity.rankView = ((TextView)activity.headLayout.findViewById(R.id.shangPaihang));
                  }

                  TextView todayView = activity.todayShangNumView;
                  StringBuilder text = new StringBuilder("今天：");
                  // optInt gives 0 for a missing or non-numeric "TodayCount".
                  todayView.setText(text.append(String.valueOf(headData.optInt("TodayCount"))).append(" 票").toString());
                  TextView monthView = activity.monthShangNumView;
                  text = new StringBuilder("本月：");
                  // The month line is filled from the "WeekCount" key.
                  monthView.setText(text.append(String.valueOf(headData.optInt("WeekCount"))).append(" 票").toString());
                  activity.otherInfoView.setText("暂无数据");
                  activity.rankView.setText("月票排行  NO.");
               }
            } catch(JSONException e) {
               e.printStackTrace();
            }

            // Listeners are attached only after every view field has been assigned, because they
            // act on those fields.
            activity.shareCheckBox.setOnCheckedChangeListener(new ShareCheckedListener(activity));
            activity.backButton.setOnClickListener(new BackClickListener(activity));
            activity.startVoteButton.setOnClickListener(new VoteClickListener(activity));
            activity.ticketGridView.setOnItemClickListener(new TicketItemClickListener(activity));
            // The adapter is attached last and return ends onCreate.
            activity.ticketGridAdapter = new TicketGridAdapter(activity, ((byte)0));
            activity.ticketGridView.setAdapter(activity.ticketGridAdapter);
            return;
         }

         // Each pass pairs the value and subtitle at the same index.
         TicketItem item = new TicketItem(activity, ((byte)0));
         item.value = (String)activity.ticketValues.get(index);
         item.subtitle = (String)activity.ticketSubtitles.get(index);
         activity.ticketItems.add(item);
         ++index;
      }
   }
}
