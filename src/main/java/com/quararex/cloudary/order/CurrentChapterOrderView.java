/*
 * Drives the screen for buying the one chapter the order screen was opened for. prepare builds the
 * layout, wires the buttons and starts loading; the load callback feeds succeed, and onFinished
 * then shows the empty, error, content or server-error state. submitOrder saves the auto-pay
 * choice and posts a one-chapter order, whose result comes back through fail, where retry, balance
 * tips or the success outcome for the launch source are shown. The inherited delegate is shared by
 * every step and is replaced on each load.
 */
package com.quararex.cloudary.order;

import android.text.SpannableString;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.JsonResponse;

import java.util.ArrayList;

final class CurrentChapterOrderView extends DelegatingCallback {
    /**
     * Package-visible so the callbacks and click listeners created here can reach the host
     * activity.
     */
    final OrderMultiChapterActivity activity;
    private TextView confirmTipsView;
    private TextView needMoneyView;
    private TextView insufficientTipsView;
    private TextView insufficientTipsView2;
    private TextView insufficientTipsView3;
    private CheckBox autoPayCheckBox;
    private int orderCount = 0;
    CurrentChapterOrderView(OrderMultiChapterActivity activity) {
        this.activity = activity;
    }

    /**
     * Must run once before any button is used, since it looks up the views that onFinished and
     * submitOrder write to and binds every listener; it ends by starting the first load.
     */
    @Override
    public final void prepare() {
        activity.setTitle(activity.getString(R.string.order_menu_item_order_current_chapter));
        OrderMultiChapterActivity.addLayout(activity, R.layout.page_order_multi_chapter_order_current_chapter_layout);
        confirmTipsView = (TextView)activity.findViewById(R.id.page_order_multi_chapter_confirm_layout_tips_textview);
        needMoneyView = (TextView)activity.findViewById(R.id.page_order_multi_chapter_order_current_chapter_layout_need_money_textview);
        insufficientTipsView = (TextView)activity.findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview);
        autoPayCheckBox = (CheckBox)activity.findViewById(R.id.page_order_multi_chapter_order_current_chapter_layout_auto_pay_checkbox);
        // The stored auto-pay state for this book is an int, and only 1 checks the box.
        boolean autoPay = OrderMultiChapterActivity.getAutoPayState(activity.startInfo.getBookId()) == 1;
        autoPayCheckBox.setChecked(autoPay);
        // The three buttons map to submit, submit again from the confirm layout, and reload; fail
        // may later rebind the retry button to resubmit instead.
        activity.twoButtonOkButton.setOnClickListener(new CurrentChapterSubmitClickListener(this));
        activity.confirmOkButton.setOnClickListener(new CurrentChapterSubmitRetryClickListener(this));
        activity.retryOkButton.setOnClickListener(new CurrentChapterReloadClickListener(this));
        loadData();
    }

    /**
     * Also called by the reload listener; the delegate returned by startLoading replaces the
     * previous one, so later queries read the new load.
     */
    public final void loadData() {
        OrderMultiChapterActivity.showProgressText(activity, activity.getString(R.string.order_is_loading));
        delegate = OrderMultiChapterActivity.startLoading(activity, new CurrentChapterLoadCallback(this));
    }

    /**
     * Base class handling of the result runs first; onFinished then picks the screen state.
     */
    @Override
    public final void succeed(Object result) {
        super.succeed(result);
        this.onFinished();
    }

    /**
     * No data shows the empty state only if isEmpty agrees; a paid result with at least one
     * chapter shows the price, a paid result with none shows the error state, and an unpaid result
     * sends the server code and message to the order error handler.
     */
    @Override
    public final void onFinished() {
        if(!this.hasData()) {
            if(this.isEmpty()) {
                OrderMultiChapterActivity.showEmptyState(activity);
            }
        } else if(this.isPaid()) {
            // A null delegate counts as zero chapters and so takes the error path.
            int chapterCount = this.delegate != null ? this.delegate.getChapterCount() : 0;
            if (!(chapterCount > 0)) {
                OrderMultiChapterActivity.showErrorState(activity);
                return;
            }
            OrderMultiChapterActivity.showContent(activity);
            String tipsText = activity.getString(R.string.order_current_chapter_tips);
            // The price text is only filled when the delegate is a ChapterOrderDataSource; for
            // other types the content shows without it.
            if (this.delegate instanceof ChapterOrderDataSource) {
                ChapterOrderDataSource dataSource = (ChapterOrderDataSource)this.delegate;
                ArrayList chapters = dataSource.getChapters();
                int count = chapters.size();
                // price of the chapter the order was opened for, "0" when it is not in the list
                String needMoneyValue = "0";
                for (int i = 0; i < count; i++) {
                    Chapter chapter = (Chapter)chapters.get(i);
                    String chapterId = String.valueOf(chapter.chapterId);
                    // Chapter ids are matched as text against startInfo.getAuthor(), ignoring
                    // case; with chapters 101 at 5 and 102 at 8 and a value of 102, the text shows
                    // 8.
                    if (chapterId.equalsIgnoreCase(activity.startInfo.getAuthor())) {
                        needMoneyValue = "" + chapter.price;
                        break;
                    }
                }
                SpannableString needMoneyText = OrderLauncher.buildHighlightedText(tipsText, "%1$s", needMoneyValue);
                this.needMoneyView.setText(needMoneyText);
            }
        } else {
            JsonResponse response = this.getBookInfo();
            if (activity != null && response != null) {
                OrderLauncher.handleOrderError(activity, response.code, response.getMessage());
            }
        }
    }

    /**
     * Saves the checkbox as 1 or 0 for the book before posting, so the next prepare restores the
     * same choice even if the order fails.
     */
    public final void submitOrder() {
        OrderMultiChapterActivity.showProgressText(activity, activity.getString(R.string.order_is_posting));
        int autoPay = 0;
        autoPay = this.autoPayCheckBox.isChecked()?1: 0;
        OrderMultiChapterActivity.setAutoPayState(activity.startInfo.getBookId(), autoPay);
        String chapterId = activity.startInfo.getAuthor();
        // Always orders a count of 1, starting at the chapter from startInfo.getAuthor().
        OrderMultiChapterActivity.orderChapters(activity, 1, chapterId, new CurrentChapterOrderCallback(this));
    }

    /**
     * Handles every posting result. A missing or invalid delegate hides loading and either offers
     * a resubmitting retry for an incomplete result or shows the chapter info; a valid one shows
     * balance tips and then the balance details or the success outcome.
     */
    @Override
    public final void fail(Object result) {
        super.fail(result);
        if(this.delegate != null? !this.delegate.isValid(): true) {
            OrderMultiChapterActivity.hideLoading(activity);
            boolean isIncomplete = this.delegate != null?this.delegate.isIncomplete(): false;
            if(isIncomplete) {
                OrderMultiChapterActivity.showEmptyState(activity);
                OrderMultiChapterActivity.showRetryState(activity);
                // Rebinds the retry button from reload to resubmit, so a retry now posts the order
                // again instead of reloading.
                activity.retryOkButton.setOnClickListener(new CurrentChapterRetryClickListener(this));
            } else {
                OrderMultiChapterActivity.bindChapterInfo(activity, this.delegate != null?this.delegate.getInfo(): null);
            }
        } else {
            SelectionState selectionState;
            if(this.delegate != null) {
                selectionState = this.delegate.getSelection();
            } else {
                selectionState = null;
            }

            // A positive selectStart or index picks the sufficient tips, so selectStart 0 with
            // index 3 still counts; both at 0 or below show the insufficient ones.
            boolean shouldRetry = selectionState.selectStart > 0 || selectionState.index > 0;
            if (shouldRetry) {
                OrderMultiChapterActivity.showSufficientTips(activity);
                boolean isWhenTurnToNextPage = activity.startInfo.isFromReaderTurnToNextPage();
                // When opened by turning to the next page in the reader, the reader is reopened at
                // the chapter and this screen closes, skipping the tips below.
                if (isWhenTurnToNextPage) {
                    OrderMultiChapterActivity.openReader(activity, activity.startInfo.getAuthor());
                    activity.finish();
                    return;
                }
            } else {
                OrderMultiChapterActivity.showInsufficientTips(activity);
            }
            // When changed is set, the three balance tips are filled: the price the balance could
            // not pay, what is short of it and the balance. For example, 30 and a balance of 2 give
            // 30, 28 and 2.
            if(selectionState.changed) {
                OrderMultiChapterActivity.showExternalTips(activity);
                TextView externalView = (TextView)activity.findViewById(R.id.page_order_multi_chapter_external_textview);
                externalView.setVisibility(View.VISIBLE);
                OrderMultiChapterActivity.bindExternalView(activity, externalView);
                insufficientTipsView = (TextView)activity.findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview);
                insufficientTipsView2 = (TextView)activity.findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview2);
                insufficientTipsView3 = (TextView)activity.findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview3);
                String tipsText = activity.getString(R.string.order_when_insufficient_balance_tips);
                String tipsText2 = activity.getString(R.string.order_when_insufficient_balance_tips2);
                String tipsText3 = activity.getString(R.string.order_when_insufficient_balance_tips3);
                String price = "" + getInfo().getUnpaidPrice();
                String need = "" + (getInfo().getUnpaidPrice() - getInfoCount());
                String infoCount = "" + (this.delegate != null? this.delegate.getInfoCount(): 0);
                SpannableString priceText = OrderLauncher.buildHighlightedText(tipsText, "%1$s", price);
                SpannableString needText = OrderLauncher.buildHighlightedText(tipsText2, "%1$s", need);
                SpannableString infoCountText = OrderLauncher.buildHighlightedText(tipsText3, "%1$s", infoCount);
                this.insufficientTipsView.setText(priceText);
                this.insufficientTipsView2.setText(needText);
                this.insufficientTipsView3.setText(infoCountText);
            } else {
                String state = activity.getText(R.string.txt_purchase_chp_count).toString() + this.orderCount + activity.getText(R.string.txt_chapter).toString() + activity.getText(R.string.txt_purchase_success).toString() + (selectionState.selectStart) + activity.getText(R.string.txt_chapter).toString() + activity.getText(R.string.txt_purchase_quan).toString() + (selectionState.index) + activity.getText(R.string.txt_dianquan).toString();
                // Opened from the reader order button, a message is saved and the screen closes;
                // from a VIP chapter or range download the reader is also reopened at the chapter;
                // otherwise loading is hidden and the success state shown.
                if (activity.startInfo.isFromReaderOrderButton()) {
                    activity.saveValue(activity.getString(R.string.order_success_start_download_vip_chapter));
                    activity.finish();
                } else {
                    if (activity.startInfo.isFromVipChapterDownload()) {
                        activity.saveValue(activity.getString(R.string.order_success_start_download_vip_chapter));
                        OrderMultiChapterActivity.openReader(activity, activity.startInfo.getAuthor());
                        activity.finish();
                    } else if (activity.startInfo.isFromVipRangeDownload()) {
                        activity.saveValue(activity.getString(R.string.order_success_start_download_vip_chapter));
                        OrderMultiChapterActivity.openReader(activity, activity.startInfo.getAuthor());
                        activity.finish();
                    } else {
                        OrderMultiChapterActivity.hideLoading(activity);
                        OrderMultiChapterActivity.showSuccessState(activity);
                    }
                }
            }
        }
    }
}
