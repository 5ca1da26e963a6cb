/*
 * Drives the page for ordering all available VIP chapters. prepare sets the title and layout,
 * looks up the tips views, wires the two-button, confirm and retry buttons, and starts the first
 * load, so it must run before anything else. A load goes through the activity's loadOrderInfo with
 * a LoadOrderCallback, which ends in succeed. The object that loadOrderInfo returns is kept as
 * delegate, and onFinished and fail query it to choose what the page shows. onFinished picks the
 * retry, confirm or no-chapter layout, or reports an order error. fail picks among retry, error,
 * partial or full failure, the insufficient-balance tips, or closing the activity.
 */
package com.quararex.cloudary.order;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.JsonResponse;

final class OrderPageController extends DelegatingCallback {

    private TextView tipsTextView;

    private TextView stillHaveChaptersTextView;

    private TextView insufficientBalanceTipsView;

    private TextView insufficientBalanceTipsView2;

    private TextView insufficientBalanceTipsView3;

    final OrderMultiChapterActivity activity;

    OrderPageController(OrderMultiChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void prepare() {
        activity.setTitle(activity.getString(R.string.order_menu_item_order_all_available_vip_chapters));
        activity.setPageLayout(R.layout.page_order_multi_chapter_order_all_available_vip_chapters_layout);
        // Only tipsTextView and insufficientBalanceTipsView are looked up here; the second and
        // third balance tips views are first looked up inside fail.
        tipsTextView = (TextView) activity
                .findViewById(R.id.page_order_multi_chapter_confirm_layout_tips_textview);
        stillHaveChaptersTextView = (TextView) activity
                .findViewById(R.id.page_order_multi_chapter_order_all_available_vip_chapters_layout_still_have_chapters_textview);
        insufficientBalanceTipsView = (TextView) activity
                .findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview);
        // Both submit buttons post the order with an OrderPostingCallback; the retry button
        // reloads the order info until fail rebinds it.
        activity.twoButtonOkButton.setOnClickListener(new SubmitOrderClickListener(this));
        activity.confirmOkButton.setOnClickListener(new SubmitOrderRetryClickListener(this));
        activity.retryOkButton.setOnClickListener(new ReloadOrderClickListener(this));
        loadOrderData();
    }

    public final void loadOrderData() {
        activity.showProgress(activity.getString(R.string.order_is_loading));
        // The returned object becomes the delegate queried by onFinished and fail, replacing any
        // earlier one on each reload.
        delegate = activity.loadOrderInfo(new LoadOrderCallback(this));
    }

    @Override
    public final void succeed(Object data) {
        super.succeed(data);
        onFinished();
    }
    
    @Override
    public final void onFinished() {
        // Without data, only an empty result shows the retry layout; otherwise the current layout
        // stays as it is.
        if (!hasData()) {
            if (isEmpty()) {
                activity.showRetryLayout();
            }
            return;
        }
        if (isPaid()) {
            // A null delegate counts as zero chapters, so that case shows the no-chapter layout.
            if ((delegate != null ? delegate.getChapterCount() : 0) > 0) 
            {
            	activity.showConfirmLayout();
                String format = activity.getString(R.string.order_all_available_vip_chapters_tips);
                // Fills two placeholders: %1$s with getChapterCount() in the highlight color and
                // %2$s with getPrice() in the warning color; with 12 chapters at 240, those two
                // numbers go into the tips string.
                SpannableString s = OrderLauncher.buildDoubleColoredText(format, "%1$s", "" + getChapterCount(),
                        ThemeColors.highlightColor, "%2$s", "" + getPrice(),
                        ThemeColors.warningColor);
                stillHaveChaptersTextView.setText(s);
            }else{
            	activity.showNoChapterLayout();
            }
            return;
        }
        // Not paid: the error code and message come from getBookInfo; nothing is shown when either
        // it or the activity is null.
        OrderMultiChapterActivity activity = this.activity;
        JsonResponse errorInfo = getBookInfo();
        if (activity != null && errorInfo != null) {
            OrderLauncher.handleOrderError(activity, errorInfo.code, errorInfo.getMessage());
        }
    }

    @Override
    public final void fail(Object data) {
        super.fail(data);
        // A null delegate counts as having no data and takes this branch, so the else branch
        // always has a non-null delegate.
        if (delegate != null ? !delegate.hasData() : true) {
            activity.dismissProgress();
            // For an empty result the retry button is rebound to OrderPostClickListener, replacing
            // the reload listener set in prepare.
            if (delegate != null ? delegate.isEmpty() : false) {
                activity.showRetryLayout();
                activity.showNetworkError();
                activity.retryOkButton.setOnClickListener(new OrderPostClickListener(this));
            } else {
                activity.showOrderError(delegate != null ? delegate.getBookInfo() : null);
            }
        } else {
            // The delegate's selection state decides the outcome: any selectStart or index above
            // zero counts as partial success, and both at zero count as full failure.
            SelectionState ss = (delegate != null ? delegate.getSelection() : null);
            if (ss.selectStart > 0 || ss.index > 0) {
                // 部分成功
                activity.showPartialSuccess();
            } else {
                // 全部失败
                activity.showAllFailed();
            }
            // The balance tips views are looked up after showInsufficientBalance, so they are read
            // from the layout that call brings up.
            if (ss.changed) {
                // 余额不足
                activity.showInsufficientBalance();
                // configure external tab
                TextView t = (TextView) activity.findViewById(R.id.page_order_multi_chapter_external_textview);
                // The external view is made visible and handed to setupRechargeEntry, so it serves
                // as the recharge entry on this layout.
                t.setVisibility(View.VISIBLE);
                activity.setupRechargeEntry(t);
                // set up UI
                insufficientBalanceTipsView = (TextView) activity
                        .findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview);
                insufficientBalanceTipsView2 = (TextView) activity
                        .findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview2);
                insufficientBalanceTipsView3 = (TextView) activity
                        .findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview3);

                String format = activity.getString(R.string.order_when_insufficient_balance_tips);
                String format2 = activity.getString(R.string.order_when_insufficient_balance_tips2);
                String format3 = activity.getString(R.string.order_when_insufficient_balance_tips3);

                // The three tips get the unpaid price, the unpaid price minus getInfoCount(), and
                // the delegate's info count (0 without a delegate); an unpaid price of 300 with an
                // info count of 120 gives 300, 180 and 120.
                SpannableString tipText = OrderLauncher.buildHighlightedText(format, "%1$s", getInfo().getUnpaidPrice() + "");
                SpannableString tipText2 = OrderLauncher.buildHighlightedText(format2, "%1$s",
                        (getInfo().getUnpaidPrice() - getInfoCount()) + "");
                SpannableString tipText3 = OrderLauncher.buildHighlightedText(format3, "%1$s",
                        (delegate != null ? delegate.getInfoCount() : 0) + "");

                insufficientBalanceTipsView.setText(tipText);
                insufficientBalanceTipsView2.setText(tipText2);
                insufficientBalanceTipsView3.setText(tipText3);
            } else {
                String summary = activity.getText(R.string.txt_purchase_success).toString() + ss.selectStart
                        + activity.getText(R.string.txt_chapter).toString()
                        + activity.getText(R.string.txt_purchase_quan).toString() + ss.index
                        + activity.getText(R.string.txt_dianquan).toString();
                // Single, bulk and trial orders save the download message and close the activity;
                // bulk and trial orders also start a download for startInfo.getAuthor() first. Any
                // other type dismisses the progress and shows the chapter list instead.
                if (activity.startInfo.isSingleOrder()) {
                    activity.saveValue(activity.getString(R.string.order_success_start_download_vip_chapter));
                    activity.finish();
                } else if (activity.startInfo.isBulkOrder()) {
                    activity.saveValue(activity.getString(R.string.order_success_start_download_vip_chapter));
                    activity.startDownload(activity.startInfo.getAuthor());
                    activity.finish();
                } else if (activity.startInfo.isTrialOrder()){
                	activity.saveValue(activity.getString(R.string.order_success_start_download_vip_chapter));
                    activity.startDownload(activity.startInfo.getAuthor());
                    activity.finish();
                }else {
                    activity.dismissProgress();
                    activity.showChapterList();
                }
            }
        }
    }

}
