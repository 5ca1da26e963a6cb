/*
 * Shows a paged list of books fetched from the update-notify list URL, and lets the user select
 * books and confirm cancelling them. onCreate binds the views and attaches the footer, item and
 * button listeners and the adapter, then requests the first page. Each loadPage call advances
 * pageIndex and hands the response to LoadCallback asynchronously. The static helpers expose
 * reloading, the view refresh, the footer and the progress dialog to code that holds an activity
 * reference. bookItems decides what refreshViews shows, and selectedBooks is what
 * confirmCancelSelected counts.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UpdateNotifyActivity extends BaseActivity
{
  /**
   * Items the list shows; refreshViews treats null or empty as the empty state.
   */
  ArrayList bookItems = new ArrayList();
  Button cancelButton;
  TextView emptyText;
  boolean isLoading = false;
  ListView listView;
  private LinearLayout promptLayout;
  private View footerView;
  Button helpButton;
  private ImageView divider;
  private LoadingDialog progressDialog;
  private TextView footerNameText;
  UpdateNotifyAdapter adapter;
  public ArrayList pendingBooks;
  public ArrayList selectedBooks;
  /**
   * Page size sent with each request; pageIndex is the last page requested and stays 0 until the
   * first load.
   */
  int pageSize = 30;
  int pageIndex = 0;
  Button selectAllButton;
  View backButton;

  /**
   * pageIndex is incremented before it is sent, so the first call asks for page 1 of 30 items and
   * the next for page 2. The response goes to LoadCallback asynchronously, so this returns before
   * any data arrives.
   */
  private void loadPage()
  {
    ArrayList params = new ArrayList();
    params.add(new BasicNameValuePair("pagesize", this.pageSize + ""));
    this.pageIndex += 1;
    params.add(new BasicNameValuePair("pageindex", this.pageIndex + ""));
    NetworkRequest.requestAsync(String.format(UrlConstants.UPDATE_NOTIFY_LIST_URL), new LoadCallback(this), params);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // FEATURE_NO_TITLE must be requested before setContentView, or the window
    // throws.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    // Keeps the status bar shown.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    // The window pans instead of resizing when the keyboard opens.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    setContentView(R.layout.updatenotify);
    this.listView = ((ListView)findViewById(R.id.updatenotify_list));
    // The list stays hidden until refreshViews finds items.
    this.listView.setVisibility(View.GONE);
    this.promptLayout = ((LinearLayout)findViewById(R.id.updatePromtLayout));
    this.divider = ((ImageView)findViewById(R.id.imgLine));
    this.emptyText = ((TextView)findViewById(R.id.txtEmpty));
    this.selectAllButton = ((Button)findViewById(R.id.updatenotify_selectall));
    this.cancelButton = ((Button)findViewById(R.id.updatenotify_cancel));
    this.backButton = findViewById(R.id.btnBack);
    this.helpButton = ((Button)findViewById(R.id.btnHelp));
    this.selectedBooks = new ArrayList();
    this.pendingBooks = new ArrayList();
    // The footer is the clickable last row of the list. FooterClickListener handles its clicks,
    // and refreshViews resets its name text.
    this.footerView = ((LinearLayout)LayoutInflater.from(this).inflate(R.layout.bookstore_booklist_footer, null));
    this.footerView.setOnClickListener(new FooterClickListener(this));
    this.footerNameText = ((TextView)this.footerView.findViewById(R.id.bookstore_booklist_footer_name));
    // The footer is added before setAdapter, which ListView requires on older Android versions.
    this.listView.addFooterView(this.footerView);
    this.listView.setOnItemClickListener(new ItemClickListener(this));
    // One listener instance serves all four buttons.
    ButtonClickListener clickListener = new ButtonClickListener(this);
    this.cancelButton.setOnClickListener(clickListener);
    this.selectAllButton.setOnClickListener(clickListener);
    this.backButton.setOnClickListener(clickListener);
    this.helpButton.setOnClickListener(clickListener);
    this.adapter = new UpdateNotifyAdapter(this);
    this.listView.setAdapter(this.adapter);
    // Requested last, once the adapter and the views it updates exist, since refreshViews
    // dereferences them.
    loadPage();
  }

  /**
   * Allows 1 to 100 selected books. With 0, a toast asks for a choice; with 101 or more, a toast
   * reports the limit; neither case shows the dialog. With 5 selected, the message joins a fixed
   * text with the count 5, and the positive button runs ConfirmListener.
   */
  public final void confirmCancelSelected()
  {
    if (this.selectedBooks.size() <= 0)
    {
      ToastHelper.showToast(this, getResources().getString(R.string.qingxuanzeyaoquxiaodeshuji), Toast.LENGTH_SHORT);
      return;
    }
    if (this.selectedBooks.size() > 100)
    {
      ToastHelper.showToast(this, getResources().getString(R.string.quxiao_gengxintixing_shuliang_100), Toast.LENGTH_SHORT);
      return;
    }
    // No dialog is built on a finishing activity, since its window is going away.
    if (isFinishing())
      return;
    String message = "\u662f\u5426\u53d6\u6d88\u9009\u4e2d\u7684" + this.selectedBooks.size() + "\u672c\u4e66";
    ConfirmListener positiveListener = new ConfirmListener(this);
    if (!isFinishing())
    {
      new AlertDialogBuilder(this).setTitle("\u63d0\u793a").setMessage(message).setPositiveButton(getResources().getString(R.string.queding), positiveListener).setNegativeButton(getResources().getString(R.string.quxiao), null).show();
    }
  }

  /**
   * Each call loads the next page rather than reloading the current one, because loadPage advances
   * pageIndex.
   */
  static void requestLoadPage(UpdateNotifyActivity activity)
  {
    activity.loadPage();
  }

  static TextView getFooterNameText(UpdateNotifyActivity activity)
  {
    return activity.footerNameText;
  }

  /**
   * The adapter is notified first. The list, prompt and divider show only when bookItems has
   * entries; otherwise only the empty text shows.
   */
  static void refreshViews(UpdateNotifyActivity activity)
  {
    activity.adapter.notifyDataSetChanged();
    if ((activity.bookItems != null) && (activity.bookItems.size() > 0))
    {
      activity.listView.setVisibility(View.VISIBLE);
      activity.emptyText.setVisibility(View.GONE);
      activity.promptLayout.setVisibility(View.VISIBLE);
      activity.divider.setVisibility(View.VISIBLE);
    }
    else
    {
      activity.listView.setVisibility(View.GONE);
      activity.emptyText.setVisibility(View.VISIBLE);
      activity.promptLayout.setVisibility(View.GONE);
      activity.divider.setVisibility(View.GONE);
    }
    // The footer label is reset on every refresh, whatever other code set it to in between.
    if (activity.footerNameText != null)
      activity.footerNameText.setText("\u70b9\u51fb\u52a0\u8f7d\u66f4\u591a");
  }

  static String getResourceString(UpdateNotifyActivity activity, int resId)
  {
    return activity.getResources().getString(resId);
  }

  /**
   * Returns the dialog it stores, so a caller can assign and use it in one expression.
   */
  static LoadingDialog setProgressDialog(UpdateNotifyActivity activity, LoadingDialog dialog)
  {
    activity.progressDialog = dialog;
    return dialog;
  }

  static LoadingDialog getProgressDialog(UpdateNotifyActivity activity)
  {
    return activity.progressDialog;
  }

  static View getFooterView(UpdateNotifyActivity activity)
  {
    return activity.footerView;
  }
}
