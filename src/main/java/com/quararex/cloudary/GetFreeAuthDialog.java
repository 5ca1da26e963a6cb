/*
 * Builds and runs the dialog that gets a free authorization for the detail page's book. The
 * constructor shows the dialog, sizes it, sets its layout and looks up each view. startAuthTask
 * then runs AuthCheckTask, which calls the show methods to switch between the loading, retry,
 * success and past-due views. The error field is shared with the task and the retry listener.
 * progressStarted links download progress to whether Read Now works. Dismissing the dialog cancels
 * the running task through the dismiss listener.
 */
package com.quararex.cloudary;

import android.app.AlertDialog;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.shelf.ShelfBookDao;

final class GetFreeAuthDialog
{
  /**
   * The AlertDialog itself; every cancel and Read Now listener dismisses it through this field.
   */
  AlertDialog dialog;
  Button resultCancelButton;
  AuthCheckTask authTask;
  /**
   * Set by AuthCheckTask when the request throws, and cleared by the retry listener before a new
   * attempt; while it is set, the task ends in the retry view.
   */
  Exception error;
  private TextView bookNameView;
  LinearLayout successLayout;
  LinearLayout normalLayout;
  LinearLayout orderLayout;
  LinearLayout retryLayout;
  RelativeLayout loadingLayout;
  LinearLayout pastDueLayout;
  Button pastDueCancelButton;
  Button retryButton;
  Button cancelButton;
  TextView titleView;
  final PageBookDetail detail;
  /**
   * Set to true by updateProgress on the first positive percent; ReadNowClickListener opens the
   * reader only after that.
   */
  boolean progressStarted;
  private ProgressBar resultProgressBar;
  private ProgressBar realProgressBar;
  private TextView progressText;
  Button readNowButton;
  private TextView pastDueTipsView;
  
  public GetFreeAuthDialog(PageBookDetail detail)
  {
    this.detail = detail;
    this.dialog = new AlertDialog.Builder(detail).create();
    this.dialog.setCanceledOnTouchOutside(false);
    // The window is sized and given its layout only after show(), and every view lookup below
    // depends on that layout.
    this.dialog.show();
    
    Display display = detail.getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams layoutParams = this.dialog.getWindow().getAttributes();
    // For example, a 720-pixel-wide display gives a 612-pixel-wide dialog.
    layoutParams.width = ((int) (display.getWidth() * 0.85D));
    this.dialog.getWindow().setAttributes(layoutParams);
    
    this.dialog.setContentView(R.layout.order_get_free_auth_layout);
    this.dialog.setOnDismissListener(new GetFreeAuthDismissListener(this, detail));
    this.titleView = ((TextView) this.dialog.findViewById(R.id.order_get_free_auth_title));
    this.retryLayout = ((LinearLayout) this.dialog.findViewById(R.id.order_get_free_auth_retry));
    this.normalLayout = ((LinearLayout) this.dialog.findViewById(R.id.order_get_free_auth_normal));
    this.bookNameView = ((TextView) this.dialog.findViewById(R.id.order_get_free_auth_bookname));
    this.loadingLayout = ((RelativeLayout) this.dialog.findViewById(R.id.order_get_free_auth_loading));
    this.pastDueTipsView = ((TextView) this.dialog.findViewById(R.id.order_get_free_auth_pastdue_tips));
    this.orderLayout = ((LinearLayout) this.dialog.findViewById(R.id.order_get_free_auth_orderbtn));
    this.pastDueLayout = ((LinearLayout) this.dialog.findViewById(R.id.order_get_free_auth_pastdue));
    this.successLayout = ((LinearLayout) this.dialog.findViewById(R.id.order_get_free_auth_success));
    // The retry and success views use the same two-button layout, so the same ok and cancel ids
    // are looked up inside each parent to get separate buttons.
    this.retryButton = ((Button) this.retryLayout.findViewById(R.id.page_order_multi_chapter_two_button_layout_ok_button));
    this.retryButton.setText(detail.getString(R.string.common_retry));
    this.cancelButton = ((Button) this.retryLayout.findViewById(R.id.page_order_multi_chapter_two_button_layout_cancel_button));
    this.pastDueCancelButton = ((Button) this.pastDueLayout.findViewById(R.id.order_get_free_auth_pastdue_cancel_btn));
    this.readNowButton = ((Button) this.successLayout.findViewById(R.id.page_order_multi_chapter_two_button_layout_ok_button));
    this.resultCancelButton = ((Button) this.successLayout.findViewById(R.id.page_order_multi_chapter_two_button_layout_cancel_button));
    this.resultProgressBar = ((ProgressBar) this.successLayout.findViewById(R.id.order_get_free_auth_result_layout_progressbar));
    this.realProgressBar = ((ProgressBar) this.successLayout.findViewById(R.id.order_get_free_auth_result_layout_real_progressbar));
    this.progressText = ((TextView) this.successLayout.findViewById(R.id.order_get_free_auth_result_layout_progress_textview));
    this.readNowButton.setText(detail.getString(R.string.order_read_immediate));
    this.bookNameView.setText(detail.getString(R.string.chinese_bracket_left) + detail.book.bookName + detail.getString(R.string.chinese_bracket_right));
  }
  
  // Shows the loading view while the request runs.
  final void showLoadingState()
  {
    // The normal layout stays visible underneath the loading view.
    this.retryLayout.setVisibility(View.GONE);
    this.pastDueLayout.setVisibility(View.GONE);
    this.orderLayout.setVisibility(View.GONE);
    this.successLayout.setVisibility(View.GONE);
    this.normalLayout.setVisibility(View.VISIBLE);
    this.loadingLayout.setVisibility(View.VISIBLE);
  }
  
  /**
   * The listeners are attached on each call, which replaces the earlier ones on the same buttons.
   */
  final void showRetryState()
  {
    this.normalLayout.setVisibility(View.GONE);
    this.loadingLayout.setVisibility(View.GONE);
    this.orderLayout.setVisibility(View.GONE);
    this.pastDueLayout.setVisibility(View.GONE);
    this.successLayout.setVisibility(View.GONE);
    this.retryLayout.setVisibility(View.VISIBLE);
    this.retryButton.setOnClickListener(new RetryClickListener(this));
    this.cancelButton.setOnClickListener(new CancelRetryClickListener(this));
  }
  
  /**
   * Besides switching views, this adds the book to the shelf if the user doesn't have it, or else
   * starts its download. It also marks the book paid and ordered and refreshes the page's price.
   * Each call repeats all of these steps.
   */
  final void showSuccessState()
  {
    this.normalLayout.setVisibility(View.GONE);
    this.loadingLayout.setVisibility(View.GONE);
    this.orderLayout.setVisibility(View.GONE);
    this.pastDueLayout.setVisibility(View.GONE);
    this.retryLayout.setVisibility(View.GONE);
    this.successLayout.setVisibility(View.VISIBLE);
    this.titleView.setText("限免图书获取成功");
    // Reading stays disabled until there is something to read.
    if (ShelfBookDao.countChapters(this.detail.bookIdPair) <= 0)
    {
      this.readNowButton.setClickable(false);
      this.readNowButton.setBackgroundResource(R.drawable.btn_gray);
    }
    this.resultCancelButton.setOnClickListener(new CancelResultClickListener(this));
    this.readNowButton.setOnClickListener(new ReadNowClickListener(this));
    if (!ShelfBookDao.hasUserBook(this.detail.bookIdPair)) {
      this.detail.addToShelf();
    } else {
      CloudaryApplication.getInstance().getDownloadManager().startDownload(this.detail.bookIdPair, 2, false, false);
    }
    this.detail.book.isPaid = true;
    this.detail.book.bookIsOrder = 1;
    PageBookDetail.updatePrice(this.detail, this.detail.book);
  }
  
  final void showPastDueState()
  {
    this.retryLayout.setVisibility(View.GONE);
    this.normalLayout.setVisibility(View.GONE);
    this.loadingLayout.setVisibility(View.GONE);
    this.orderLayout.setVisibility(View.GONE);
    this.successLayout.setVisibility(View.GONE);
    this.pastDueLayout.setVisibility(View.VISIBLE);
    this.pastDueCancelButton.setOnClickListener(new PastDueCancelClickListener(this));
  }
  
  public final void startAuthTask()
  {
    this.authTask = new AuthCheckTask(this);
    this.authTask.execute(new Void[0]);
  }
  
  /**
   * A positive percent swaps the result progress bar for the real one. Zero only updates the bar
   * and the text. For example, 0 shows "0%", while 37 shows the real bar at 37 and "37%" and turns
   * Read Now on.
   */
  public final void updateProgress(int percent)
  {
    if (percent > 0)
    {
      if (this.realProgressBar.getVisibility() == View.GONE) {
        this.realProgressBar.setVisibility(View.VISIBLE);
      }
      if (this.resultProgressBar.getVisibility() == View.VISIBLE) {
        this.resultProgressBar.setVisibility(View.GONE);
      }
    }
    this.realProgressBar.setProgress(percent);
    this.progressText.setText(percent + "%");
    // The flag makes the button turn on and change style only once, not on every update.
    if ((percent > 0) && (!this.progressStarted))
    {
      this.progressStarted = true;
      this.readNowButton.setClickable(true);
      this.readNowButton.setBackgroundResource(R.drawable.selector_blue_btn_short);
    }
  }
}
