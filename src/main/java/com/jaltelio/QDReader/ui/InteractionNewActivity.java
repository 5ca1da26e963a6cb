/*
 * Hosts a book's interaction pages as tabs (comment, recommend, monthly ticket, pink ticket,
 * reward) above a QDViewPager. For a logged-in user, onCreate wires the views and loadTicketPage
 * sends an asynchronous request through PageLoadListener. handleTicketResponse then turns the JSON
 * response into tab titles and headers, and setupPagerViews creates one page view per title.
 * tabTitles, tabHolders and tabViews are filled in the same order, so index i refers to the same
 * tab in each; highlightTab, selectTab and onActivityResult rely on that. The chosen page view and
 * its JSON are bound to PagerController, either when the pages are built or when an activity
 * result names a tab.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.pager.PagerView;
import com.jaltelio.QDReader.ui.view.CommentView;
import com.jaltelio.QDReader.ui.view.RecommendView;
import com.jaltelio.QDReader.ui.view.RewardView;
import com.jaltelio.QDReader.ui.view.TicketView;
import com.jaltelio.QDReader.ui.widget.ActionSheetDialog;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three tab lists must stay index-aligned: title i, header holder i and page view i describe
 * the same tab.
 */
public class InteractionNewActivity extends BaseActivity {
   /**
    * Only read through getDefaultHeight.
    */
   private int defaultHeight = 300;
   private int qdBookId;
   /**
    * Defaults to 0, the first tab, when requestPage matches no tab.
    */
   private int selectedTab;
   private int selectedTextColor;
   private int unselectedTextColor;
   private CheckAwardsPopup contentLoader;
   private Context context;
   private Handler handler;
   private ImageView moreButton;
   private LayoutInflater inflater;
   private LinearLayout loadingBar;
   private LinearLayout tabContainer;
   private List tabHolders;
   private List tabTitles = new ArrayList();
   private List tabViews = new ArrayList();
   private PagerController pagerController;
   private QDViewPager viewPager;
   private ResponseListener pageLoader;
   private String requestPage;
   private TextView backButton;

   static int getDefaultHeight(InteractionNewActivity activity) {
      return activity.defaultHeight;
   }

   /**
    * Goes through loadTicketPage, so an existing contentLoader is reused and only a new request is
    * sent.
    */
   static void reloadTicketPage(InteractionNewActivity activity) {
      activity.loadTicketPage();
   }

   static List getTabViews(InteractionNewActivity activity) {
      return activity.tabViews;
   }

   static Handler getHandler(InteractionNewActivity activity) {
      return activity.handler;
   }

   static PagerController getPagerController(InteractionNewActivity activity) {
      return activity.pagerController;
   }

   /**
    * Scrolls the pager with animation and updates the headers; updateTabHighlight changes only the
    * headers.
    */
   static void selectTab(InteractionNewActivity activity, int position) {
      activity.viewPager.setCurrentItem(position, true);
      activity.highlightTab(position);
   }

   /**
    * The sheet is built only while the activity is not finishing and is anchored to moreButton.
    */
   static void showMoreMenu(InteractionNewActivity activity) {
      if(!activity.isFinishing()) {
         ActionSheetDialog dialog = new ActionSheetDialog(activity);
         dialog.addItem(activity.getString(R.string.chongzhi));
         dialog.addItem(new ResetConfirmListener(activity));
         dialog.show(activity.moreButton);
      }
   }

   static void updateTabHighlight(InteractionNewActivity activity, int position) {
      activity.highlightTab(position);
   }

   /**
    * A null response is ignored. Result 0 builds the tabs, -3 shows a toast and closes the
    * activity, and -1 stores a ResetRetryListener as retryListener and then shows the login.
    */
   static void handleTicketResponse(InteractionNewActivity activity, JSONObject response) {
      if(response != null) {
         try {
            int result = response.optInt("Result");
            if(result == 0) {
               // The comment tab is added only for 0 < qdBookId < 50000000. For example, 49999999
               // gets it and 50000000 does not.
               if(activity.qdBookId > 0) {
                  if(activity.qdBookId < 50000000) {
                     activity.tabTitles.add("评论");
                  }
               }

               // Tabs are appended in a fixed order (comment, recommend, monthly, pink, reward),
               // skipping the missing ones, so tab indices depend on which keys the response has.
               if(response.has("TuiJian")) {
                  activity.tabTitles.add("推荐");
               }

               // The monthly and pink tabs need an "Enable" value of 1 inside their objects, not
               // just the key.
               if(response.has("YuePiao") && response.optJSONObject("YuePiao").optInt("Enable") == 1) {
                  activity.tabTitles.add("月票");
               }

               if(response.has("FenHongPiao") && response.optJSONObject("FenHongPiao").optInt("Enable") == 1) {
                  activity.tabTitles.add("粉红票");
               }

               if(response.has("DaShang")) {
                  activity.tabTitles.add("打赏");
               }

               // Weight 1 gives every tab an equal share of the width.
               LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
               params.weight = 1.0F;
               int index = 0;
               while(index < activity.tabTitles.size()) {
                  // Inflated without a parent; the shared weighted params are applied by addView.
                  LinearLayout itemLayout = (LinearLayout)activity.inflater.inflate(R.layout.bookstore_paihang_titleitem, null);
                  TextView titleView = (TextView)itemLayout.findViewById(R.id.group_title);
                  ImageView lineView = (ImageView)itemLayout.findViewById(R.id.imgLine);
                  titleView.setText((CharSequence)activity.tabTitles.get(index));
                  activity.tabContainer.addView(((View)itemLayout), params);
                  // Only the first tab starts underlined. The other tabs keep
                  // their height.
                  if(index == 0) {
                     lineView.setVisibility(View.VISIBLE);
                  }
                  else {
                     lineView.setVisibility(View.INVISIBLE);
                  }

                  TabHolder holder = new TabHolder(activity, ((byte)0));
                  holder.lineView = lineView;
                  holder.titleView = titleView;
                  activity.tabHolders.add(holder);
                  // The tag carries the tab's index for the click listener.
                  titleView.setTag(index);
                  titleView.setOnClickListener(new TabClickListener(activity));
                  ++index;
               }

               // Pages are built after every header exists, so highlightTab inside setupPagerViews
               // can reach each holder.
               activity.setupPagerViews(response);
            }
            else if(result == -3) {
               Toast.makeText(((Context)activity), activity.getString(R.string.benshubuzhichipinglun), Toast.LENGTH_LONG).show();
               activity.finish();
            }
            else if(response.getInt("Result") == -1) {
               activity.retryListener = new ResetRetryListener(activity);
               activity.showLogin();
            }
         }
         catch(JSONException e) {
            e.printStackTrace();
         }
      }
   }

   static CheckAwardsPopup getContentLoader(InteractionNewActivity activity) {
      return activity.contentLoader;
   }

   public InteractionNewActivity() {
      super();
      this.tabHolders = new ArrayList();
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      // When not logged in, no layout is set and no field is initialized; the activity only opens
      // the login and finishes.
      if(!this.isLoggedIn()) {
         this.showLogin();
         this.finish();
      }
      else {
         this.setContentView(R.layout.interaction_activity_layout);
         this.inflater = LayoutInflater.from(((Context)this));
         this.context = ((Context)this);
         this.handler = new Handler();
         this.selectedTextColor = this.getResources().getColor(R.color.btn_black);
         this.unselectedTextColor = this.getResources().getColor(R.color.bst_top_text);
         Intent intent = this.getIntent();
         // A missing "qdbookid" gives 0, which leaves out the comment tab.
         this.qdBookId = intent.getIntExtra("qdbookid", 0);
         this.requestPage = intent.getStringExtra("requestPage");
         this.pagerController = new PagerController(this.qdBookId);
         this.backButton = (TextView)this.findViewById(R.id.btnBack);
         this.moreButton = (ImageView)this.findViewById(R.id.hudong_charge_btn_more);
         this.viewPager = (QDViewPager)this.findViewById(R.id.viewPager);
         this.tabContainer = (LinearLayout)this.findViewById(R.id.viewContainer);
         this.loadingBar = (LinearLayout)this.findViewById(R.id.loadingBar);
         this.moreButton.setOnClickListener(new MoreClickListener(this));
         this.backButton.setOnClickListener(new BackListener(this));
         this.viewPager.setOnPageChangeListener(new PageChangeListener(this));
         // pageLoader has to exist before loadTicketPage, which passes it to both CheckAwardsPopup
         // and the request.
         this.pageLoader = new PageLoadListener(this);
         this.loadTicketPage();
      }
   }

   /**
    * Every title the response handler can add maps to a view, so tabViews gets exactly one entry
    * per title.
    */
   private void setupPagerViews(JSONObject data) {
      int index;
      TabPagerAdapter adapter = new TabPagerAdapter(this, ((byte)0));
      // Both ticket titles get a TicketView. Recommend, reward and ticket views carry the whole
      // response as their tag, which is read back when a view is bound; the comment view gets no
      // tag.
      for(index = 0; index < this.tabTitles.size(); ++index) {
         if(this.tabTitles.get(index).equals("评论")) {
            CommentView commentView = new CommentView(this.context);
            this.tabViews.add(commentView);
         }
         else if(this.tabTitles.get(index).equals("打赏")) {
            RewardView rewardView = new RewardView(this.context);
            ((View)rewardView).setTag(data);
            this.tabViews.add(rewardView);
         }
         else if(!this.tabTitles.get(index).equals("月票") && !this.tabTitles.get(index).equals("粉红票")) {
            if(this.tabTitles.get(index).equals("推荐")) {
               RecommendView recommendView = new RecommendView(this.context);
               ((View)recommendView).setTag(data);
               this.tabViews.add(recommendView);
            }
         }
         else {
            TicketView ticketView = new TicketView(this.context);
            ((View)ticketView).setTag(data);
            this.tabViews.add(ticketView);
         }
      }

      // The adapter is attached only after every page view exists.
      this.viewPager.setAdapter(adapter);
      adapter.notifyDataSetChanged();
      String page = this.requestPage;
      // Pick the tab asked for by the caller; without a match the current selection is kept.
      for(index = 0; index < this.tabTitles.size(); ++index) {
         // "yp" matches the first ticket tab of either kind. For example, titles [推荐, 月票, 打赏] with
         // requestPage "ds" give selectedTab 2.
         if((this.tabTitles.get(index).equals("月票") || this.tabTitles.get(index).equals("粉红票")) && page.equals("yp")) {
            this.selectedTab = index;
            break;
         }

         if(this.tabTitles.get(index).equals("打赏") && page.equals("ds")) {
            this.selectedTab = index;
            break;
         }

         if(this.tabTitles.get(index).equals("推荐") && page.equals("tj")) {
            this.selectedTab = index;
            break;
         }

         if(this.tabTitles.get(index).equals("评论") && page.equals("pj")) {
            this.selectedTab = index;
            break;
         }
      }

      // For a nonzero tab the pager is moved there and the method returns without binding. For tab
      // 0 the pager already shows that page, so its view and tag JSON are bound directly below.
      this.highlightTab(this.selectedTab);
      if(this.selectedTab != 0) {
         this.viewPager.setCurrentItem(this.selectedTab, true);
         return;
      }

      if(this.pagerController != null) {
         // Each tab view is cast to PagerView, so every view type added above must be one.
         PagerView pagerView = (PagerView)this.tabViews.get(this.selectedTab);
         this.pagerController.bind(pagerView);
         this.pagerController.bind((JSONObject)((View)pagerView).getTag());
      }
   }

   /**
    * An out-of-range position leaves every header in the unselected style.
    */
   private void highlightTab(int position) {
      int index;
      for(index = 0; index < this.tabHolders.size(); ++index) {
         if(position == index) {
            ((TabHolder)this.tabHolders.get(index)).lineView.setVisibility(View.VISIBLE);
            ((TabHolder)this.tabHolders.get(index)).titleView.setTextColor(this.selectedTextColor);
         }
         else {
            ((TabHolder)this.tabHolders.get(index)).lineView.setVisibility(View.INVISIBLE);
            ((TabHolder)this.tabHolders.get(index)).titleView.setTextColor(this.unselectedTextColor);
         }
      }
   }

   private void loadTicketPage() {
      // contentLoader is created only on the first call, while a new async request is sent on
      // every call.
      String url = String.format(UrlConstants.INTERACTION_URL, Integer.valueOf(30), Integer.valueOf(this.qdBookId));
      if(this.contentLoader == null) {
         this.contentLoader = new CheckAwardsPopup(url, this.pageLoader, this.loadingBar);
      }

      NetworkRequest.requestAsync(url, this.pageLoader, false);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only requestCode 1 together with resultCode 1 is handled; "key" is compared with the tab
      // titles, and the first match binds that tab's view and the whole extras bundle.
      if((requestCode == 1) && (resultCode == 1)) {
         try {
            Bundle extras = data.getExtras();
            String key = extras.getString("key");
            int index;
            for(index = 0; index < this.tabTitles.size(); ++index) {
               if(key.equals(this.tabTitles.get(index))) {
                  PagerView pagerView = (PagerView)this.tabViews.get(index);
                  this.pagerController.bind(pagerView);
                  this.pagerController.bind(extras);
                  break;
               }
            }
         }
         catch(Exception e) {
            // Results without usable extras are ignored.
         }
      }
   }
}
