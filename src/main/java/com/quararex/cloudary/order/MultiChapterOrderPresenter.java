/*
 * Drives the multi-chapter ordering screen from loading unpaid chapters to posting the order and
 * showing its result. prepare binds views and listeners and starts loadChapters; the load callback
 * calls succeed, whose onFinished splits the chapters into pages of 100 as ChapterGroup objects
 * and shows the first. Check marks live in each group's items, so showGroup and the submit
 * listener write the adapter's list back into a group before it is replaced or read.
 * submitSelection stores the chosen ids and count, submitOrder posts them, and the post callback's
 * call to fail routes the outcome to retry, insufficient-balance or success handling.
 */
package com.quararex.cloudary.order;

import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.JsonResponse;

import java.util.ArrayList;

/**
 * Extends DelegatingCallback; its delegate field holds the object requestUnpaidChapters returns,
 * and later steps read counts, selection state and order info from it.
 */
final class MultiChapterOrderPresenter extends DelegatingCallback {

    MultiChapterOrderPresenter(OrderMultiChapterActivity activity) {
        this.activity = activity;
    }

    final OrderMultiChapterActivity activity;
    
    private TextView tipsView;
    
    private TextView remainToOrderView;
    
    private TextView insufficientTipsView;
    
    private TextView insufficientTipsView2;
    
    private TextView insufficientTipsView3;


    private ListView chapterListView;
    
    TextView selectAllCheckbox;
    
    private TextView selectAllTextView;
    
    private TextView rangeTextView;

    ChapterSelectionAdapter chapterAdapter;

    /**
     * Pages of at most 100 chapters in list order, rebuilt on each load that reaches the grouping
     * step.
     */
    ArrayList chapterGroups;
    
    ChapterGroup currentGroup;
    
    /**
     * Index of the page on screen; the group dialog preselects it.
     */
    int selectedGroupIndex = 0;
    
    /**
     * Index of the page whose items the adapter holds, so showGroup saves them into the right
     * group before switching.
     */
    int pendingGroupIndex = 0;

    /**
     * Runs first: creates the layout, looks up views, wires the buttons back to this presenter and
     * ends by starting the chapter load; the other methods rely on the views and adapter set here.
     */
    @Override
    public final void prepare()
    {
        activity.setTitle(activity.getString(R.string.order_menu_item_order_special_vip_chapters));
        
        activity.createView(R.layout.page_order_multi_chapter_order_special_chapters_layout);
        
        tipsView = (TextView) activity.findViewById(R.id.page_order_multi_chapter_confirm_layout_tips_textview);
        
        remainToOrderView = (TextView) activity.findViewById(R.id.page_order_multi_chapter_order_special_chapters_layout_remain_to_order_textview);
        
        insufficientTipsView = (TextView) activity.findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview);
        
        insufficientTipsView2 = (TextView) activity.findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview2);
        
        insufficientTipsView3 = (TextView) activity.findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview3);
        
        final OnClickListener twobuttonOKListener = new SubmitSelectionClickListener(this);
        
        activity.twoButtonOkButton.setOnClickListener(twobuttonOKListener);
        
        final OnClickListener confirmPageOkListener = new PostOrderClickListener(this);
        
        activity.confirmOkButton.setOnClickListener(confirmPageOkListener);
        
        // The confirm cancel button can be null, so its listener is installed only when it exists.
        if (activity.confirmCancelButton != null) {
            
            final OnClickListener confirmPageCancelListener = new HideTipsClickListener(this);
            
            activity.confirmCancelButton.setOnClickListener(confirmPageCancelListener);
        }
        
        // The retry button reloads chapters until fail swaps this listener after an incomplete
        // order.
        final OnClickListener okListener = new ReloadClickListener(this);
        activity.retryOkButton.setOnClickListener(okListener);

        chapterListView = (ListView) activity.findViewById(R.id.page_order_multi_chapter_order_special_chapters_layout_chapter_listview);
        
        selectAllCheckbox = (TextView) activity.findViewById(R.id.page_order_multi_chapter_order_special_chapters_layout_select_all_checkbox);
        
        selectAllTextView = (TextView) activity.findViewById(R.id.page_order_multi_chapter_order_special_chapters_layout_select_all_textview);
        
        // Starts unchecked; showGroup later sets the image from each group's flag.
        selectAllCheckbox.setBackgroundResource(R.drawable.ic_checkbox_normal);
        
        rangeTextView = (TextView) activity.findViewById(R.id.page_order_multi_chapter_order_special_chapters_layout_select_range_textview);

        chapterAdapter = new ChapterSelectionAdapter(activity.application);
        
        // The adapter reports check changes to SelectAllCheckedListener, which keeps
        // currentGroup's flag and the box image in step.
        chapterAdapter.setCheckListener(new SelectAllCheckedListener(this));

        chapterListView.setAdapter(chapterAdapter);
        
        activity.updateViews();

        // The box and its label share one listener, so tapping either toggles select-all.
        final SelectAllClickListener selectAllListener = new SelectAllClickListener(this);
        selectAllCheckbox.setOnClickListener(selectAllListener);
        selectAllTextView.setOnClickListener(selectAllListener);

        loadChapters();
        
        activity.onSelectionPageReady();
    }
    
    /**
     * Switches the list to another page. It first stores the adapter's current items into the
     * group at pendingGroupIndex so check marks made there survive, then shows the target group's
     * items, restores its select-all image and title, and scrolls to the top. E.g. with
     * pendingGroupIndex 0 and groupIndex 2, items edited on page 0 go back into group 0 before
     * group 2's list is shown.
     */
    void showGroup(int groupIndex)
    {
        // save current page
        {
            final ArrayList items = chapterAdapter.getItems();
            // Null after the adapter was cleared, as onFinished does before showing page 0, so the
            // freshly built first page is not overwritten with old items.
            if (null != items) {
                
                final ChapterGroup pendingGroup = (ChapterGroup) chapterGroups.get(pendingGroupIndex);
                pendingGroup.chapters = items;
            }
        }
        
        final ChapterGroup group = (ChapterGroup) chapterGroups.get(groupIndex);
        final ArrayList chapters = group.chapters;
        chapterAdapter.setItems(chapters);
        
        currentGroup = group;
        
        final boolean checked = currentGroup.checked;
        currentGroup.checked = checked;
        
        if (checked) {
            selectAllCheckbox.setBackgroundResource(R.drawable.ic_checkbox_checked);
        }
        else {
            selectAllCheckbox.setBackgroundResource(R.drawable.ic_checkbox_normal);   
        }
        
        rangeTextView.setText(group.title);
        
        chapterListView.setSelection(0);
    }

    /** Load latest chapters. */
    public final void loadChapters()
    {
        activity.showProgressTip(activity.getString(R.string.order_is_loading));

        // The request's return value replaces delegate, so later reads in onFinished and fail see
        // this load's state.
        delegate = activity.requestUnpaidChapters(new LoadChaptersCallback(this));
    }

    /**
     * Runs the base handling of the loaded data first, then builds the page from it in onFinished.
     */
    @Override
    public final void succeed(Object data) {
        
        super.succeed(data);
        
        onFinished();
    }

    /**
     * Builds the selection page after a load. It returns early when hasData is false, showing the
     * error layout only if the result is empty; reports the book info's code and message when
     * isPaid is false; and shows the no-chapter state when the count is zero or less. Otherwise it
     * groups the chapters and fills the remain count and the group picker.
     */
    @Override
    public final void onFinished()
    {
        if (!hasData()) {
            
            if (isEmpty()) {
                activity.showErrorLayout();
                return;
            }
            return;
        }
        
        if (!isPaid()) {
            final OrderMultiChapterActivity owner = activity;
            final JsonResponse info = getBookInfo();
            if (owner != null && info != null) {
                OrderLauncher.handleOrderError(owner, info.code, info.getMessage());
            }
            return;
        }
        
        // A null delegate counts as zero chapters.
        final int chapterCount = delegate != null ? delegate.getChapterCount() : 0;
        if (chapterCount <= 0) {
            
            activity.compatOrderNoChapterAvaliable();
            
            return;
        }
        
        activity.removeTip();
        
        activity.showSelectionButtons(true);
        
        final ArrayList chapters = delegate.getChapters();

        // Groups are rebuilt from scratch, dropping check marks from any earlier load.
        chapterGroups = new ArrayList();

        if (null != chapters && chapters.size() > 0) {

            final int chapterCount100 = chapters.size();
            // Full pages of 100 plus one shorter page for the remainder; e.g. 250 chapters give
            // segments 2 and leftChapters 50, so groups cover indexes 0-99, 100-199 and 200-249,
            // titled 1-100, 101-200 and 201-250.
            final int segments = chapterCount100 / 100;
            final int leftChapters = chapterCount100 % 100;
            
            for (int i = 0; i < segments; i++) {
                
                final int startIndex = i * 100;
                // endIndex is inclusive, matching the <= loop in buildChapterItems.
                final int endIndex = (i + 1) * 100 - 1;
                
                final ChapterGroup group = new ChapterGroup(this);
                group.chapterCount = 100;
                group.startIndex = startIndex;
                group.endIndex = endIndex;
                
                group.title = (startIndex + 1) + "-" + (endIndex + 1);
                
                final ArrayList items = buildChapterItems(chapters, startIndex, endIndex);
                
                group.chapters = items;
                
                chapterGroups.add(group);
            }

            // Skipped when the count is an exact multiple of 100, e.g. 200 chapters give exactly
            // two groups.
            if (leftChapters != 0) {

                final int startIndex = segments * 100;
                final int endIndex = chapterCount100 - 1;
                
                final ChapterGroup group = new ChapterGroup(this);
                group.chapterCount = leftChapters;
                group.startIndex = startIndex;
                group.endIndex = endIndex;
                
                group.title = (startIndex + 1) + "-" + (endIndex + 1);
                
                final ArrayList items = buildChapterItems(chapters, startIndex, endIndex);
                
                group.chapters = items;
                
                chapterGroups.add(group);
            }
            
            // Clearing the adapter and both indexes makes showGroup skip its save step and start
            // at page 0.
            chapterAdapter.setItems(null);
            pendingGroupIndex = 0;
            selectedGroupIndex = 0;
            showGroup(0);
        }
        
        // The count comes from getChapterCount, is formatted into the resource text and is passed
        // twice to buildHighlightedText.
        final String remainCount = "" + getChapterCount();

        final String remainToOrderString = String.format(
                activity
                        .getString(R.string.order_the_book_remain_has_the_number_to_order),
                remainCount);
        
        final SpannableString sp = OrderLauncher.buildHighlightedText(remainToOrderString,
                remainCount,
                remainCount);
        
        remainToOrderView.setText(sp);
        
        // When the chapter list was null or empty, chapterGroups stays empty and the picker gets
        // no titles.
        final int count = chapterGroups.size();
        final String[] entries = new String[count];
        for (int i = 0; i < count; i++) {
            
            final ChapterGroup group = (ChapterGroup) chapterGroups.get(i);
            entries[i] = group.title;
        }
        
        // The picker keeps this title array, so it is rebuilt here each time groups are rebuilt.
        rangeTextView.setOnClickListener(new GroupPickerClickListener(this, entries));
    }

    /** Build chapter entry given the information. */
    private final ArrayList buildChapterItems(ArrayList chapters, int startIndex, int endIndex)
    {
        // Wraps chapters startIndex through endIndex inclusive as unchecked ChapterItems with the
        // price as a string; e.g. start 100 and end 199 yield 100 items.
        final ArrayList items = new ArrayList();
        
        for (int i = startIndex; i <= endIndex; i++) {
            
            final Chapter chapter = (Chapter) chapters.get(i);

            final ChapterItem item = new ChapterItem();
            item.chapter = chapter;
            item.price = "" + chapter.price;
            item.checked = false;

            // A chapter whose name isEmptyText rejects is labelled with its chapter id instead.
            if (activity.isEmptyText(chapter.chapterName)) {
                item.name = "" + chapter.chapterId;
            }
            else {
                item.name = chapter.chapterName;
            }

            items.add(item);
        }
        
        return items;
    }
    
    /** Shows the confirmation for the selected chapters. */
    public final void submitSelection()
    {
        // Expects selectedChapters set and non-empty, as SubmitSelectionClickListener checks
        // before calling; it switches to the confirm layout, hides the selection buttons, stores
        // count and ids for submitOrder and fills the tip with count and total.
        activity.showConfirmLayout();
        
        activity.showSelectionButtons(false);
        
        selectedCount = selectedChapters.size();

        if (null != delegate) {
            delegate.setPosition(selectedCount);
        }

        String orderedChaptersId = null;
        if (null != selectedChapters && selectedChapters.size() > 0) {

            final int count = selectedChapters.size();
            // Joins ids with commas and drops the trailing one; e.g. ids 12, 15 and 20 give
            // "12,15,20".
            final StringBuilder ids = new StringBuilder();
            for (int i = 0; i < count; i++) {
                ids.append(((Chapter) selectedChapters.get(i)).chapterId);
                ids.append(",");
            }

            final String temp = ids.toString();
            if (temp.endsWith(",")) {
                ids.deleteCharAt(temp.length() - 1);
            }

            orderedChaptersId = ids.toString();

        }
        
        // Stays null when nothing is selected.
        this.orderIds = orderedChaptersId;
        
        final int dianquan = totalLength(selectedChapters);
        
        // The count fills the %1$s slot and the totalLength of the selection fills %2$s, each in
        // its own colour.
        final SpannableString sp = OrderLauncher.buildDoubleColoredText(activity.getString(R.string.order_you_will_order_some_chapter_need_use),
                "%1$s",
                "" + selectedCount,
                ThemeColors.highlightColor,
                "%2$s",
                String.valueOf(dianquan),
                ThemeColors.warningColor);

        tipsView.setText(sp);
    }

    /**
     * Comma-separated chapter ids built by submitSelection and posted by submitOrder.
     */
    String orderIds;
    
    /**
     * Set by SubmitSelectionClickListener, in group order then item order.
     */
    ArrayList selectedChapters;
    
    /**
     * Number of selected chapters, stored by submitSelection and posted with the ids.
     */
    int selectedCount;
    
    /**
     * Uses the count and ids stored by submitSelection, so it must follow that call;
     * PostOrderCallback routes the result to fail.
     */
    public final void submitOrder()
    {
        activity.showProgressTip(activity.getString(R.string.order_is_posting));

        final OrderCallback callback = new PostOrderCallback(this);
        activity.postOrder(selectedCount, orderIds, callback);
    }

    /**
     * Handles the post result. With no delegate or an invalid one, it shows the retry layout when
     * the order is incomplete or hands the order info to the activity. With valid data it reports
     * whether any chapter was ordered, then shows either the insufficient-balance tips or the
     * success path chosen by how the screen was started.
     */
    @Override
    final public void fail(Object data)
    {
        super.fail(data);
        
        if (delegate  == null ? true : !delegate.isValid()) {
            
            activity.dismissProgress();
            
            // A null delegate counts as complete, so the activity receives null info.
            final boolean incomplete = delegate == null ? false : delegate.isIncomplete();
            
            if (incomplete) {
                
                activity.showErrorLayout();
                activity.showOrderRetryTips();
                
                // Replaces ReloadClickListener so retry posts the same ids again instead of
                // reloading chapters.
                activity.retryOkButton.setOnClickListener(new BalanceOrderClickListener(this));
            }
            else {
                final ChapterOrderInfo info = delegate != null ? delegate.getInfo() : null;
                
                activity.performOrderResultThings(info);
            }
            
        } // invalid data
        else {
            
            final SelectionState selection = delegate != null ? delegate.getSelection() : null;
            
            // Any positive selectStart or index counts as some chapters ordered; selectStart 0
            // with index 0 means none were.
            boolean orderSucceed = selection.selectStart > 0 || selection.index > 0;

            if (orderSucceed) {
                activity.onSomeChaptersOrdered();
            }
            else {
                activity.onNoChapterOrdered();
            }
                
            // When selection.changed is set, the insufficient-balance layout is filled in. It
            // shows the price the balance could not pay, what is short of it and the balance, each
            // highlighted in its own tip line.
            final boolean insufficient = selection.changed;
            
            if (insufficient) {

                activity.setInsufficentBalance();
                
                {
                    final TextView externalTextView = (TextView) activity.findViewById(R.id.page_order_multi_chapter_external_textview);
                    externalTextView.setVisibility(View.VISIBLE);
                    activity.callBuyDianquan(externalTextView);
                    
                    insufficientTipsView = (TextView) activity.findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview);
                    insufficientTipsView2 = (TextView) activity.findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview2);
                    insufficientTipsView3 = (TextView) activity.findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_tips_textview3);
                    
                    String tips = activity.getString(R.string.order_when_insufficient_balance_tips);
                    String tips2 = activity.getString(R.string.order_when_insufficient_balance_tips2);
                    String tips3 = activity.getString(R.string.order_when_insufficient_balance_tips3);
                    
                    // E.g. an unpaid price of 80 and getInfoCount 50 give 80 and 30 in the first
                    // two tips; the third uses the delegate's getInfoCount, or 0 without a
                    // delegate.
                    String chapterIndex0 = "" + getInfo().getUnpaidPrice(); 
                    String chapterIndex1 = "" + (getInfo().getUnpaidPrice() - getInfoCount()); 
                    String orderBeforeIndex = "" + (null != delegate && delegate != null ? delegate.getInfoCount() : 0); 
                    
                    SpannableString sp1 = OrderLauncher.buildHighlightedText(
                            tips,
                            "%1$s",
                            chapterIndex0);
            
                    SpannableString sp2 = OrderLauncher.buildHighlightedText(
                            tips2,
                            "%1$s",
                            chapterIndex1);
                    
                    SpannableString sp3 = OrderLauncher.buildHighlightedText(
                            tips3,
                            "%1$s",
                            orderBeforeIndex);
                    
                    insufficientTipsView.setText(sp1);
                    
                    insufficientTipsView2.setText(sp2);

                    insufficientTipsView3.setText(sp3);
                }
            }
            else {
                
                final String messageFormat = activity.getText(R.string.txt_purchase_success).toString() 
                        + selection.selectStart 
                        + activity.getText(R.string.txt_chapter).toString()
                        + activity.getText(R.string.txt_purchase_quan).toString()
                        + selection.index
                        + activity.getText(R.string.txt_dianquan).toString();

                // Screens opened from download, a buy order or the shelf page show the same toast
                // and close; any other start dismisses the progress and calls onMultiOrderSucceed.
                if (activity.startInfo.isFromDownload())
                {
                    activity.showToast(activity
                            .getString(R.string.order_success_start_download_vip_chapter));
                    
                    activity.finish();
                }
                else if (activity.startInfo.isBuyOrder())
                {
                    activity.showToast(activity
                            .getString(R.string.order_success_start_download_vip_chapter));

                    activity.finish();
                }
                else if (activity.startInfo.isFromPageShelf()) {
                    activity.showToast(activity
                            .getString(R.string.order_success_start_download_vip_chapter));
                    
                    activity.finish();
                }
                else {
                    activity.dismissProgress();
                    
                    activity.onMultiOrderSucceed();
                }
            }
        }
    }
}
