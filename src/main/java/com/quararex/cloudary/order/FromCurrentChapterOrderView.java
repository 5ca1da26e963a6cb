/*
 * Drives the screen for buying a chosen number of chapters from the current one on. prepare builds
 * the layout and wires the buttons, then loadData fetches the data into the inherited delegate;
 * succeed and onFinished preselect chapters for some launch sources and show the remaining count
 * or an error state. The confirm button runs validateAndSetCount and updatePreview, which fix
 * orderCount and show its price, and the order button posts orderCount chapters, whose result fail
 * turns into retry, balance tips or the success outcome. orderCount is the one value carried from
 * confirmation to posting.
 */
package com.quararex.cloudary.order;

import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.JsonResponse;

final class FromCurrentChapterOrderView extends DelegatingCallback {
    final OrderMultiChapterActivity activity;
    /**
     * Package-visible because the confirm listener hands this input to the activity after a valid
     * count.
     */
    EditText numberInput;
    private TextView tipsView;
    /**
     * Count chosen at confirmation, already capped at the chapters left; stays 0 until a
     * confirmation succeeds, and that 0 is what submitOrder would post.
     */
    private int orderCount = 0;
    private TextView remainCountView;
    private TextView insufficientTipsView;
    private TextView orderTipsView2;
    private TextView orderTipsView3;
    private TextView orderTipsView;

    FromCurrentChapterOrderView(OrderMultiChapterActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the typed count and returns true only when it is stored. Empty text, text
     * Integer.valueOf rejects (letters, or a value past the int range such as 99999999999) and
     * counts of 0 or below each save their own message and return false. A larger valid count is
     * capped: typing 12 with 8 left stores 8 and moves the delegate position to 8.
     */
    final boolean validateAndSetCount() {
        boolean result = false;
        String numberText = this.numberInput.getText().toString();
        if(activity.isEmptyText(numberText)) {
            activity.saveValue(activity.getString(R.string.order_please_input_correct_order_number));
        } else {
            int number;
            try {
                number = Integer.valueOf(numberText);
            } catch(Exception ex) {
                activity.saveValue(activity.getString(R.string.order_please_input_correct_order_number_format));
                return result;
            }
            if(number <= 0) {
                activity.saveValue(activity.getString(R.string.order_please_input_correct_order_number_larger_than_zero));
            } else {
                this.orderCount = number;
                int chapterCount = this.getChapterCount();
                // never order more chapters than are left
                if(number > chapterCount) {
                    this.orderCount = chapterCount;
                }

                int count = this.orderCount;
                if(this.delegate != null) {
                    delegate.setPosition(count);
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Must run before the buttons are used, since it looks up the views the other methods write
     * to; the cancel button is only wired when the layout provides it, and loading starts at the
     * end.
     */
    @Override
    public final void prepare() {
        activity.setTitle(activity.getString(R.string.order_menu_item_order_from_current_chapter));
        OrderMultiChapterActivity.addLayout(activity, R.layout.page_order_multi_chapter_order_from_current_chapter_layout);
        this.numberInput = (EditText)activity.findViewById(R.id.page_order_multi_chapter_order_from_current_chapter_layout_number_input_edittext);
        this.tipsView = (TextView)activity.findViewById(R.id.page_order_multi_chapter_confirm_layout_tips_textview);
        this.remainCountView = (TextView)activity.findViewById(R.id.page_order_multi_chapter_order_from_current_chapter_layout_remain_count_textview);
        this.insufficientTipsView = (TextView)activity.findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview);
        this.orderTipsView = (TextView)activity.findViewById(R.id.page_order_multi_chapter_order_from_current_chapter_layout_order_tips);
        activity.twoButtonOkButton.setOnClickListener(new FromChapterConfirmClickListener(this));
        if(activity.confirmCancelButton != null) activity.confirmCancelButton.setOnClickListener(new FromChapterInfoClickListener(this));
        activity.confirmOkButton.setOnClickListener(new FromChapterOrderClickListener(this));
        activity.retryOkButton.setOnClickListener(new FromChapterReloadClickListener(this));
        loadData();
    }

    /**
     * Also called by the reload listener; the returned delegate replaces the earlier one.
     */
    public final void loadData() {
        OrderMultiChapterActivity.showProgressText(activity, activity.getString(R.string.order_is_loading));
        FromChapterLoadCallback loadCallback = new FromChapterLoadCallback(this);
        this.delegate = OrderMultiChapterActivity.loadFromChapterData(activity, loadCallback);
    }

    /**
     * Base class handling of the result runs first, then onFinished sets the screen state.
     */
    @Override
    public final void succeed(Object result) {
        super.succeed(result);
        this.onFinished();
    }

    /**
     * Preselects chapters, then picks the state: missing data shows the empty state only if
     * isEmpty agrees, a paid result with at least one chapter shows the content, one with none
     * shows the error state, and an unpaid result sends the server code and message to the order
     * error handler.
     */
    @Override
    public final void onFinished() {
        boolean hasData = this.hasData();
        // For a catalog list, range order or VIP range download launch with a source id, a
        // ChapterOrderData delegate selects chapters by that id before the state is shown; the
        // three checks are independent, so more than one can run.
        if(activity.startInfo.isFromCatalogList()) {
            if(this.delegate instanceof ChapterOrderData) {
                ChapterOrderData ordersDataBase = (ChapterOrderData)this.delegate;
                if(activity.startInfo.hasSourceId()) {
                    ordersDataBase.selectChapters(activity.sourceId);
                }
            }
        }

        if(activity.startInfo.isFromRangeOrder()) {
            if(this.delegate instanceof ChapterOrderData) {
                ChapterOrderData ordersDataBase = (ChapterOrderData)this.delegate;
                if(activity.startInfo.hasSourceId()) {
                    ordersDataBase.selectChapters(activity.sourceId);
                }
            }
        }

        if(activity.startInfo.isFromVipRangeDownload()) {
            if(this.delegate instanceof ChapterOrderData) {
                ChapterOrderData ordersDataBase = (ChapterOrderData)this.delegate;
                if(activity.startInfo.hasSourceId()) {
                    ordersDataBase.selectChapters(activity.sourceId);
                }
            }
        }

        if(!hasData) {
            if(this.isEmpty()) {
                OrderMultiChapterActivity.showEmptyState(activity);
            }
        } else if(this.isPaid()) {
            // Holds whether the delegate reports any chapter; a null delegate counts as none and
            // shows the error state.
            boolean paid = (this.delegate != null ? this.delegate.getChapterCount() : 0) > 0;
            if(!paid) {
                OrderMultiChapterActivity.showErrorState(activity);
            } else {
                OrderMultiChapterActivity.showContent(activity);
                if(this.delegate instanceof ChapterOrderData) {
                    ChapterOrderData ordersDataBase = (ChapterOrderData)this.delegate;
                    activity.startInfo.isFromCatalogList();
                    Order_GetUnPaidChapterInfo order = ordersDataBase.getOrder();
                    // Two billing type codes end the screen early with a saved message, the first
                    // always and the second only when nothing is left unpaid; any other type shows
                    // the remaining count and the launch-source tip.
                    if(order.getBillingType().equals("0000")) {
                        activity.saveValue(activity.getString(R.string.purchase_3107));
                        activity.finish();
                    } else if(order.getBillingType().equals("0011") && order.getUnpaidAmount() == 0) {
                        activity.saveValue(activity.getString(R.string.purchase_3111));
                        activity.finish();
                    } else {
                        // The chapter count, not a price, is formatted into the remaining-count
                        // template; with 25 chapters left, the string 25 fills the template and is
                        // also passed twice to buildReplacedText.
                        String priceOfChapters = "" + this.getChapterCount();
                        SpannableString highlightedText = OrderLauncher.buildReplacedText(String.format(activity.getString(R.string.order_the_book_remain_has_the_number_to_order),
                                priceOfChapters), priceOfChapters, priceOfChapters);
                        this.remainCountView.setText(highlightedText);
                        String sourceTip = this.getSourceTip();
                        this.orderTipsView.setText(sourceTip);
                    }
                } else {
                    // A BookOrderData delegate shows the same remaining count and tip without the
                    // billing type checks; other delegate types show only the content.
                    if(this.delegate instanceof BookOrderData) {
                        String priceOfChapters = "" + this.getChapterCount();
                        SpannableString highlightedText = OrderLauncher.buildReplacedText(String.format(activity.getString(R.string.order_the_book_remain_has_the_number_to_order),
                                priceOfChapters), priceOfChapters, priceOfChapters);
                        this.remainCountView.setText(highlightedText);
                        String sourceTip = this.getSourceTip();
                        this.orderTipsView.setText(sourceTip);
                    }
                }
            }
        } else {
            JsonResponse response = this.getBookInfo();
            if (activity != null && response != null) {
                OrderLauncher.handleOrderError(activity, response.code, response.getMessage());
            }
        }
    }

    /**
     * The first matching launch source wins, checked as page shelf, catalog list, reader order
     * button, then reader next page; with none set the page shelf tip is used, so a launch from
     * both catalog list and reader button gets the catalog list tip.
     */
    private String getSourceTip() {
        String sourceTip;
        if(activity.startInfo.isFromPageShelf()) {
            sourceTip = activity.getString(R.string.order_from_current_chapter_source_from_page_shelf_tips);
        } else if(activity.startInfo.isFromCatalogList()) {
            sourceTip = activity.getString(R.string.order_from_current_chapter_source_from_catalog_list_tips);
        } else if(activity.startInfo.isFromReaderOrderButton()) {
            sourceTip = activity.getString(R.string.order_from_current_chapter_source_from_reader_order_button_tips);
        } else if(activity.startInfo.isFromReaderTurnToNextPage()) {
            sourceTip = activity.getString(R.string.order_from_current_chapter_source_from_reader_turn_to_nextpage_tips);
        } else {
            sourceTip = activity.getString(R.string.order_from_current_chapter_source_from_page_shelf_tips);
        }

        return sourceTip;
    }

    /**
     * Clears the preview, then for a ChapterOrderData delegate fills the template with orderCount
     * in the highlight color and the delegate's total price in the warning color; the confirm
     * listener calls it only after a valid count, so the count shown is the capped one.
     */
    public final void updatePreview() {
        OrderMultiChapterActivity.clearPreview(activity);
        if(this.delegate instanceof ChapterOrderData) {
            ChapterOrderData orderData = (ChapterOrderData)this.delegate;
            String notInfo = activity.getString(R.string.order_you_will_order_some_chapter_need_use);
            String count = "" + this.orderCount;
            int countColor = ThemeColors.highlightColor;
            int orderedCount = this.orderCount;
            SpannableString highlightedText = OrderLauncher.buildDoubleColoredText(notInfo, "%1$s", count, countColor, "%2$s", "" + orderData.getTotalPrice(), ThemeColors.warningColor);
            this.tipsView.setText(highlightedText);
        }
    }

    /**
     * Posts orderCount chapters starting at the chapter from startInfo.getAuthor(), the same way
     * for chapter and book order data; with any other delegate type no order is sent.
     */
    public final void submitOrder() {
        OrderMultiChapterActivity.showProgressText(activity, activity.getString(R.string.order_is_posting));
        FromChapterOrderCallback orderCallback = new FromChapterOrderCallback(this);
        String chapterId;
        if(this.delegate instanceof ChapterOrderData) {
            ((ChapterOrderData)this.delegate).getSummary();
            chapterId = activity.startInfo.getAuthor();
            OrderMultiChapterActivity.orderChapters(activity, this.orderCount, chapterId, orderCallback);
        } else {
            if(this.delegate instanceof BookOrderData) {
                chapterId = activity.startInfo.getAuthor();
                OrderMultiChapterActivity.orderChapters(activity, this.orderCount, chapterId, orderCallback);
            }
        }
    }

    /**
     * Handles every posting result. A missing or invalid delegate hides loading and either offers
     * a resubmitting retry for an incomplete result or shows the chapter info; a valid one shows
     * sufficient or insufficient tips and then the balance details or the launch-source success
     * outcome.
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
                // Rebinds the retry button from reload to resubmit.
                activity.retryOkButton.setOnClickListener(new FromChapterRetryClickListener(this));
            } else {
                OrderMultiChapterActivity.bindChapterInfo(activity, this.delegate != null? this.delegate.getInfo(): null);
            }
        } else {
            SelectionState shouldRetry;
            if(this.delegate != null) {
                shouldRetry = this.delegate.getSelection();
            } else {
                shouldRetry = null;
            }

            // A positive selectStart or index picks the sufficient tips, so 0 and 3 still counts;
            // both at 0 or below show the insufficient ones.
            boolean isValid = shouldRetry.selectStart > 0 || shouldRetry.index > 0;
            if(isValid) {
                OrderMultiChapterActivity.showSufficientTips(activity);
            } else {
                OrderMultiChapterActivity.showInsufficientTips(activity);
            }

            // When changed is set, the three balance tips are filled with the price the balance
            // could not pay, what is short of it and the balance. For example, 30, 28 and 2.
            if(shouldRetry.changed) {
                OrderMultiChapterActivity.showExternalTips(activity);
                TextView externalView = (TextView)activity.findViewById(R.id.page_order_multi_chapter_external_textview);
                externalView.setVisibility(View.VISIBLE);
                OrderMultiChapterActivity.bindExternalView(activity, externalView);
                insufficientTipsView = (TextView)activity.findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview);
                orderTipsView2 = (TextView)activity.findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview2);
                orderTipsView3 = (TextView)activity.findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview3);
                String tipsText = activity.getString(R.string.order_when_insufficient_balance_tips);
                String tipsText2 = activity.getString(R.string.order_when_insufficient_balance_tips2);
                String tipsText3 = activity.getString(R.string.order_when_insufficient_balance_tips3);
                String na = "" + getInfo().getUnpaidPrice();
                String need = "" + (getInfo().getUnpaidPrice() - getInfoCount());
                String a = "" + (delegate != null?delegate.getInfoCount(): 0);
                SpannableString needText = OrderLauncher.buildHighlightedText(tipsText, "%1$s", na);
                SpannableString highlightedText = OrderLauncher.buildHighlightedText(tipsText2, "%1$s", need);
                SpannableString aText = OrderLauncher.buildHighlightedText(tipsText3, "%1$s", a);
                this.insufficientTipsView.setText(needText);
                this.orderTipsView2.setText(highlightedText);
                this.orderTipsView3.setText(aText);
            } else {
                String state = activity.getText(R.string.txt_purchase_chp_count).toString() + this.orderCount + activity.getText(R.string.txt_chapter).toString() + activity.getText(R.string.txt_purchase_success).toString() + (shouldRetry.selectStart) + activity.getText(R.string.txt_chapter).toString() + activity.getText(R.string.txt_purchase_quan).toString() + (shouldRetry.index) + activity.getText(R.string.txt_dianquan).toString();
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
