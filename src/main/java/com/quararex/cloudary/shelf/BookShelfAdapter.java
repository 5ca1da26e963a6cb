/*
 * Backs the shelf ListView by asking the shelf's category adapter for the visible sort keys, then
 * looking each key up in the id-to-Book map to bind one ShelfViewHolder per row. holderToId links
 * every bound holder to its book key, so download events from the download queue can repaint only
 * that row through bindItem. Static helpers and the small listener classes read and write
 * package-visible fields such as highlightIndex, editMode, checkedIds and waitingIds. getBook
 * dereferences booksById, so setData has to supply the map before any row is bound.
 */
package com.quararex.cloudary.shelf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.BookSortKey;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.bookreader.ReadPagingParams;
import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.epubreader.EpubBookReaderActivity;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.widget.RoundProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.CallbackHandler;
import unnamed.CharMapper;
import unnamed.ImageLoader;

public final class BookShelfAdapter extends BaseAdapter {
    
    /**
     * Holds the PageShelf passed to the constructor; notifyDataSetChanged and DeleteClickListener
     * cast it back to PageShelf, so it must stay that type.
     */
    Context context; 
    /**
     * Header views shift list positions by one relative to adapter positions, which
     * bookAtListPosition corrects for.
     */
    ListView listView;
    
    /**
     * Created lazily on the first getView from the parent's context and reused for every later
     * row.
     */
    private LayoutInflater inflater;
    
    /**
     * Used only to post DownloadDoneTask 100 ms after a download reports completion.
     */
    private CallbackHandler handler;
    
    //数据源，保存当前显示的书籍
    private ArrayList<BookSortKey> visibleItems;
    
    //保存数据的HashMap,key为书籍ID，value为Book
    HashMap booksById;
    /**
     * Passed with booksById to the category filter, which builds visibleItems from both.
     */
    private ArrayList bookOrder;
    
    /**
     * Book keys ticked in edit mode; CheckClickListener toggles entries, selectAll adds every
     * visible key and getView reads it to restore checkbox state on recycled rows.
     */
    HashSet checkedIds = new HashSet();
    
    //封面加载管理
    public ImageLoader coverLoader;

    //过滤关键字
    private String keyword = "";
    
    //全选标示
    private boolean allSelected = false;
    
    //多选框按钮部分监听
    private View.OnClickListener checkClickListener = new CheckClickListener(this); 
    
    //view holder储存数据用
    HashMap holderToId = new HashMap();
    
    //等待中的书的ID
    HashSet waitingIds = new HashSet();
    
    //手势监听
    GestureDetector gestureDetector;
    
    //将列表的触摸事件交给手势监听
    private View.OnTouchListener touchListener = new ShelfTouchListener(this);
    
    //展开操作栏的书籍序号，-1表示没有
    int highlightIndex = -1;
    
    //更新/下载按钮监听
    private View.OnClickListener updateClickListener = new DownloadClickListener(this);
    
    //移动图书分类监听
    private View.OnClickListener categoryClickListener = new ShelfRemoveClickListener(this);
    
    //书籍下单监听
    private View.OnClickListener buyClickListener = new OrderClickListener(this);
    
    //删除书籍监听
    private View.OnClickListener deleteClickListener = new DeleteClickListener(this);
    
    //下载管理实例
    com.quararex.cloudary.download.DownloadStore downloadManager;
    
    //有声小说提示图
    private Drawable indicatorIcon = null;
            
    //是否为编辑状态
    boolean editMode = false;
    
    /**
     * 按列表位置获取书籍，有头部项时第一项没有书籍
     */
    static Book bookAtListPosition(BookShelfAdapter adapter, int position) {
        // With any header view present, list position 0 is the header and position n maps to
        // adapter position n-1; for example, with one header a tap at position 3 returns
        // getBook(2).
        if (adapter.listView.getHeaderViewsCount() > 0) {
            return position == 0 ? null : adapter.getBook(position - 1);
        }
        return adapter.getBook(position);
    }
    
    /**
     * 重新加载当前可见项的封面
     */
    static void reloadVisibleCovers(BookShelfAdapter adapter) {
        // Only the child views currently attached to the list are visited, so off-screen rows are
        // not reloaded.
        int childCount = adapter.listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View vw = adapter.listView.getChildAt(i);
            if (vw == null)
                continue;
            ShelfViewHolder holder = (ShelfViewHolder) vw.getTag();
            if (holder == null)
                continue;
            // The tag holds the hash key set in getView; local books get an empty tag there, so
            // they are skipped and keep their default or cached cover.
            String tag = (String) holder.cover.getTag();
            if (adapter.coverLoader != null && !TextUtils.isEmpty(tag))
                adapter.coverLoader.loadCover(tag, holder.cover);
        }
    }
    
    /**
     * 打开书籍阅读
     */
    static void openBook(BookShelfAdapter adapter, Book book) {
        // Clears the expanded row before leaving the list.
        adapter.highlightIndex = -1;
        // A bookState of -1 only shows a toast and opens nothing.
        if (book.bookState == -1) {
            com.quararex.cloudary.util.UiUtil.showShortToast(adapter.context,
                    adapter.context.getString(R.string.shelf_book_delete));
        } else if (book.isFormat8()) {
            // Format 8 books open through the player page with request code 1007 and never reach
            // the reader intent below.
            com.quararex.cloudary.tingshu.player.PlayerCommands.openBookPage(
                    adapter.context, book.bookKey, 1007);
        } else {
            Intent intent = new Intent();
            intent.putExtra("rpid_bookid", book.bookKey);
            intent.putExtra("bookstatus", book.bookStatus);
            intent.putExtra("booktype", book.typeCode);
            intent.putExtra("bookformat", book.bookFormat);
            intent.putExtra("bookname", book.bookName);
            // kindCode 3 marks an online-read book; the reader gets paging parameters, and the
            // book counts as ordered when buyState is 1 or when it is free.
            if (book.kindCode == 3) {
                //在线阅读
                intent.putExtra("isonlineread", 1);
                ReadPagingParams params = new ReadPagingParams(book.chapterTotalCount);
                params.needRefresh = false;
                params.finished = book.bookStatus == 1;
                intent.putExtra("onlinemanager", params);
                boolean ordered = book.buyState == 1;
                if (book.isFree()) {
                    ordered = true;
                }
                intent.putExtra("chaptertotalcount", book.chapterTotalCount);
                intent.putExtra("isordered", ordered);
                intent.putExtra("isfromreadhistory", true);
            } else if (book.typeCode == 1) {
                intent.putExtra("savepath", book.extraText);
                intent.putExtra("bookname", book.bookName);
            } else if (book.bookFormat == 5) {
                // A store EPUB is one download, the file of its chapter 0.
                intent.putExtra("savepath", com.quararex.cloudary.download.DownloadPaths.getBookDir(book.bookKey)
                        + com.quararex.cloudary.download.DownloadPaths.getFileName(0, "0"));
            }
            // Only formats 0 and 5 have a reader here; for any other format no activity is
            // started.
            switch (book.bookFormat) {
                case 0:
                    intent.setClass(adapter.context, BookReaderActivity.class);
                    intent.putExtra("REFERPAGE", "20");
                    // REORDER_TO_FRONT brings an existing reader instance forward rather than
                    // stacking a new one on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    adapter.context.startActivity(intent);
                    break;
                case 5:
                    intent.setClass(adapter.context, EpubBookReaderActivity.class);
                    intent.putExtra("REFERPAGE", "20");
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    adapter.context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * 根据书籍及下载状态设置操作栏按钮
     */
    static void updateItemButtons(BookShelfAdapter adapter, ShelfViewHolder holder, Book book) {
        // typeCode 0 is a store book and typeCode 1 a local book; local books get both buttons
        // disabled.
        switch (book.typeCode) {
            case 0:
                // Online-read books show the update label but the button stays disabled.
                if (book.kindCode == 3) {
                    holder.downloadButton.setText(R.string.shelf_sort_update);
                    holder.downloadButton.setEnabled(false);
                } else {
                    holder.downloadButton.setEnabled(true);
                    DownloadItem task = adapter.downloadManager.getTask(book.bookKey);
                    // A queued task takes precedence over the book's own state: status 1 shows the
                    // stop label, status 0 the cancel label, anything else the download label.
                    if (task != null) {
                        int status = task.getStatus();
                        if (status == 1) {
                            holder.downloadButton.setText(R.string.shelf_download_stop);
                        } else if (status == 0) {
                            holder.downloadButton.setText(R.string.common_cancel);
                        } else {
                            holder.downloadButton.setText(R.string.shelf_download);
                        }
                    } else {
                        // Without a task the book's download state decides: 0 offers download, 2
                        // offers update, any other value shows downloaded and disables the button.
                        int downloadState = Book.getDownloadState(book);
                        if (downloadState == 0) {
                            holder.downloadButton.setText(R.string.shelf_download);
                        } else if (downloadState == 2) {
                            holder.downloadButton.setText(R.string.shelf_sort_update);
                        } else {
                            holder.downloadButton.setText(R.string.shelf_button_downloaded);
                            holder.downloadButton.setEnabled(false);
                        }
                    }
                }
                // Free is checked before buyState, and each break skips the remaining checks, so a
                // free book never shows the bought label.
                if (book.isFree()) {
                    holder.listenButton.setEnabled(false);
                    holder.listenButton.setText(adapter.context.getString(R.string.tab_free_book));
                    break;
                }
                if (1 == book.buyState) {
                    holder.listenButton.setEnabled(false);
                    holder.listenButton.setText(
                            adapter.context.getString(R.string.bookdetail_btn_buy_already));
                    break;
                }
                holder.listenButton.setEnabled(true);
                holder.listenButton.setText(adapter.context.getString(R.string.bookdetail_btn_buy));
                break;
            case 1:
                holder.downloadButton.setEnabled(false);
                holder.listenButton.setEnabled(false);
                break;
            default:
                break;
        }
        // Applied after the switch, so every format 8 book shows the catalog label whatever its
        // typeCode.
        if (book.isFormat8()) {
            holder.downloadButton.setText(R.string.chapter_catalog);
        }
    }
    
    /**
     * 收起非展开项的操作栏
     */
    static void collapseOtherItems(BookShelfAdapter adapter) {
        // Walks every holder bound so far; a row stays open only when its book's pendingState
        // equals highlightIndex.
        for (ShelfViewHolder holder : (Set<ShelfViewHolder>) adapter.holderToId.keySet()) {
            String bookId = (String) adapter.holderToId.get(holder);
            Book book = (Book) adapter.booksById.get(bookId);
            if (book != null && adapter.highlightIndex != book.pendingState
                    && holder.controlsLayout.isShown()) {
                LayoutAnimationUtil.animateLayout(holder.controlsLayout, true);
                holder.progressBar.setNormalState();
            }
        }
    }
    
    public BookShelfAdapter(PageShelf shelf, ListView listView,
            CallbackHandler handler, ImageLoader coverLoader) {
        this.context = shelf;      
        this.handler = handler;
        
        this.coverLoader = coverLoader;
        
        this.listView = listView;
        // The scroll listener pauses and resumes cover loading, and the touch listener forwards
        // events to gestureDetector.
        this.listView.setOnScrollListener(new ShelfScrollListener(this));
        
        // Must be created here because touchListener, set just below, reads gestureDetector on
        // each touch.
        gestureDetector = new GestureDetector(context, new ShelfGestureListener(this));
        this.listView.setOnTouchListener(touchListener);
        this.listView.setOnItemClickListener(new BookItemClickListener(this));
        this.listView.setOnItemLongClickListener(new BookItemLongClickListener(this, shelf));
        
        // The shared download queue is what updateItemButtons and getView query for a book's task.
        downloadManager = CloudaryApplication.getInstance().getDownloadManager().getQueue();
        
        indicatorIcon = shelf.getResources().getDrawable(
                R.drawable.tingshu_book_indicator_icon);
        // setCompoundDrawables draws a drawable only with its bounds set, so the icon is sized
        // once here to 25 by 17 dp.
        indicatorIcon.setBounds(0, 0, DensityUtil.dipToPx(shelf, 25.0F), DensityUtil.dipToPx(shelf, 17.0F));
    }
    
    @Override
    public final void notifyDataSetChanged() {
        // Each call re-runs the category filter over booksById and bookOrder with the current
        // keyword; callers that only need a repaint use notifyViewsChanged instead.
        PageShelf shelf = (PageShelf)context;
        if (visibleItems != null) {
            visibleItems.clear();
            visibleItems = null;
        }
        //查询该分类需要显示的数据
        visibleItems = 
            shelf.categoryAdapter.filterBooks(booksById, bookOrder, keyword);   
        super.notifyDataSetChanged();
    }
    
    /**
     * 只刷新列表显示，不重新查询数据
     */
    public final void notifyViewsChanged() {
        // Calls the base class directly so the filter is skipped and existing visibleItems are
        // redrawn.
        super.notifyDataSetChanged();
    }
    
    /** 设置过滤关键字
     * @param keyword 过滤关键字
     */
    public final void setKeyword(String keyword) {
        this.keyword = keyword;
        // Changing the keyword re-filters immediately.
        notifyDataSetChanged();
    }
    
    /**
     * 获取指定键值的项的index
     */
    public final int indexOfBook(String bookId) {
        //没有数据时返回0
        if (visibleItems == null) {
            // Returns 0 when there is no data, and also when bookId matches the first item.
            return 0;
        }
        // Linear scan over sort keys; if no key matches, the loop runs to the end and returns the
        // list size, so with three visible items a missing id gives 3.
        int pos = 0;
        for (BookSortKey sortKey : visibleItems) {
            if (bookId.equals(sortKey.index)) {
                break;
            }
            pos++;
        }
        return pos;
    }
    
    @Override
    public final int getCount() {
        return visibleItems == null ? 0 : visibleItems.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return getBook(position);
    }
    
    @Override
    public final long getItemId(int position) {
        // The id is just the position, so it is not stable across re-filtering.
        return position;
    }
    
    public final Book getBook(int position) {
        if(visibleItems != null) {
            // The sort key's index field is the booksById key; a position outside visibleItems
            // throws from ArrayList.get.
            return (Book)booksById.get(visibleItems.get(position).index);
        }else {
            return null;
        }
    }


    /**
     * Stores references only, with no refresh; a notifyDataSetChanged call is needed to rebuild
     * visibleItems from them.
     */
    public final void setData(HashMap booksById, ArrayList bookOrder) {
        this.booksById = booksById;
        this.bookOrder = bookOrder;
    }
        
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ShelfViewHolder holder;
        
        // A holder is built once per inflated row and kept as the view's tag; recycled rows reuse
        // it and only rebind data.
        if (convertView == null) {
            holder = new ShelfViewHolder();
            if(inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            
            // attachToRoot is false because the ListView attaches the row itself.
            convertView = inflater.inflate(R.layout.item_list_shelf, parent, false);
            
            holder.title = (TextView) convertView
                    .findViewById(R.id.item_list_book_name);
            holder.author = (TextView) convertView
                    .findViewById(R.id.item_list_book_author);
            holder.subtitle = (TextView) convertView
                    .findViewById(R.id.item_list_book_categary);
            holder.coverContainer = convertView
                    .findViewById(R.id.item_list_book_state);
            holder.statusText = (TextView) convertView
                    .findViewById(R.id.item_list_book_state_desc);
            holder.progressContainer = 
                convertView.findViewById(R.id.item_downloading_anim);
            holder.progressBar = 
                (RoundProgressBar)convertView.findViewById(
                    R.id.download_progress_bar);
            holder.controlsLayout = 
                (LinearLayout) convertView.findViewById(R.id.item_list_book_op);
            holder.downloadButton 
                = (Button) convertView.findViewById(R.id.item_update);
            // The field names do not match the views: cancelButton is the category view,
            // orderButton the delete view and listenButton the buy view, and the listeners
            // attached below follow the ids.
            holder.cancelButton 
                = (Button) convertView.findViewById(R.id.item_category);
            holder.orderButton 
                = (Button) convertView.findViewById(R.id.item_delete);
            holder.listenButton 
                = (Button) convertView.findViewById(R.id.item_buy);
            holder.cover = (ImageView) convertView.findViewById(R.id.item_list_book_cover);
            holder.countText = (TextView)convertView
            	.findViewById(R.id.item_list_local_book_name);
            
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.item_list_selected);
            holder.divider = convertView.findViewById(R.id.item_list_book_online_read);
            convertView.setTag(holder);
        }else {
            holder = (ShelfViewHolder)convertView.getTag();
        }

        Book book = getBook(position);
        if (book == null) {
            // Unmapping the holder keeps download events from updating a row that shows no book.
            holderToId.remove(holder);
            return convertView;
        }
        
        // A recycled holder is re-mapped to the new book, replacing its previous key, so
        // findHolderById finds the row by the book it shows now.
        holderToId.put(holder, book.bookKey);
        
        if(book != null) {
            holder.statusText.setText("");
            switch(book.typeCode) {
                case 1:
                // Local books get an empty tag so reloadVisibleCovers leaves them alone; a local
                // EPUB uses a bitmap already cached under its hashKey, otherwise the default local
                // cover.
                holder.cover.setTag("");
                if(book.bookFormat==5){
                    Bitmap bm = coverLoader.getCachedBitmap(book.hashKey);                  
                    if(bm != null) {
                        holder.cover.setImageBitmap(bm);
                        holder.countText.setText("");
                    }
                    else
                        holder.cover.setImageResource(R.drawable.ic_local_cover);
                }else
                    holder.cover.setImageResource(R.drawable.ic_local_cover);
                
                // Names longer than 8 characters are cut to their first 9, so a 12-character name
                // shows 9 and a 9-character name shows whole.
                if(book.bookName != null && book.bookName.length() > 8){
                	holder.countText.setText(book.bookName.substring(0,9));
                }else
                	holder.countText.setText(book.bookName);
                break;
                default:
                // The hash is recomputed and stored as the tag before loading, so the loader and
                // reloadVisibleCovers use the same key.
                book.hashKey = Book.getBookHash(book);
                holder.cover.setTag(book.hashKey);
                holder.countText.setText("");
                if(coverLoader != null) {
                    coverLoader.loadCover(book.hashKey, holder.cover);
                }
                break;
            }
            
            //在线阅读的书显示在线阅读标识
            if(book.kindCode == 3){
            	// Visibility is changed only when it differs, which avoids redundant layout
            	// requests on each rebind.
            	if(holder.divider!=null){
            		if(holder.divider.getVisibility()!=View.VISIBLE)
            			holder.divider.setVisibility(View.VISIBLE);
            	}
            }else{
            	if(holder.divider!=null){
            		if(holder.divider.getVisibility()!=View.GONE)
            			holder.divider.setVisibility(View.GONE);
            	}
            }
            
            // readingMode 2 is passed to CharMapper as a flag for every displayed name.
            holder.title.setText(CharMapper.mapChars(
                    CloudaryApplication.readingMode == 2, book.bookName));                
            
            if(!TextUtils.isEmpty(book.authorName)) {               
                holder.author.setText(CharMapper.mapChars(
                        CloudaryApplication.readingMode == 2, book.authorName));
            } else {
                holder.author.setText(CharMapper.mapChars(
                        CloudaryApplication.readingMode == 2,
                        context.getString(R.string.shelf_author_unknown)));
            }
            
            //如果是有声书，显示有声书标识
            if(book.isFormat8()) {
                // Format 8 books hide the download button; every other book makes it visible
                // again, since recycled rows may carry the hidden state.
                View v = holder.downloadButton;
                if(v != null) {
                    if(v.getVisibility() != View.GONE) {
                        v.setVisibility(View.GONE);
                    }
                }
                // Draws with the bounds fixed in the constructor.
                holder.title.setCompoundDrawables(null, null, indicatorIcon, null);
                if(!TextUtils.isEmpty(book.performer)) {
                    // The performer is appended to the author text set just above, so rebinding
                    // does not repeat it.
                    holder.author.append("|" + CharMapper.mapChars(CloudaryApplication.readingMode == 2, book.performer)+ "[" + 
                            context.getString(R.string.tingshu_ying) + "]");
                }
            }else{
                holder.title.setCompoundDrawables(null, null, null, null);
                View v = holder.downloadButton;
                if(v != null) {
                    if(v.getVisibility() != View.VISIBLE) {
                        v.setVisibility(View.VISIBLE);
                    }
                }
            }
            
            // Edit mode swaps the cover area for the checkbox; the checked state is set from
            // checkedIds every time because recycled checkboxes keep their previous state.
            if (editMode) {
                holder.coverContainer.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                if (checkedIds.contains(book.bookKey)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.coverContainer.setVisibility(View.VISIBLE);
            }
                    
            // Each button carries the adapter position, not the list position, which the listeners
            // read back through getTag and pass to getBook.
            holder.downloadButton.setTag(Integer.valueOf(position));
            holder.downloadButton.setOnClickListener(updateClickListener);
            
            holder.orderButton.setTag(Integer.valueOf(position));
            holder.orderButton.setOnClickListener(deleteClickListener);
            
            holder.cancelButton.setTag(Integer.valueOf(position));
            holder.cancelButton.setOnClickListener(categoryClickListener);
            
            holder.listenButton.setTag(Integer.valueOf(position));
            holder.listenButton.setOnClickListener(buyClickListener);
            
            holder.checkBox.setTag(Integer.valueOf(position));
            holder.checkBox.setOnClickListener(checkClickListener); 
        }
        
        // A new listener is made on each bind so it captures the current holder and book.
        holder.progressBar.setOnClickListener(new ExpandClickListener(this, holder, book));
        
        // The operation bar is open only on the row whose pendingState equals highlightIndex.
        if(highlightIndex == book.pendingState) {
            holder.controlsLayout.setVisibility(View.VISIBLE);
        } else {
            holder.controlsLayout.setVisibility(View.GONE);
        }
        switch(book.typeCode) {
            // 订购部分
            case 0:
                String subtitleText = "";
                // For store books, purchasedCount 0 means not downloaded, readProgress -1 means
                // finished, 0 shows the unread count from purchasedCount, and any other value
                // shows readProgress as that count.
                if(book.purchasedCount == 0){
                    subtitleText = context.getString(R.string.shelf_download_not);
                }else if(book.readProgress == -1){
                    subtitleText = context.getString(R.string.already_read_complete);
                } else if (book.readProgress == 0) {	
                	if(book.isFormat8())
                        subtitleText = 
                    context.getString(R.string.shelf_unread_tingshu, book.purchasedCount);
                    else
                        subtitleText = 
                    	context.getString(R.string.shelf_unread, book.purchasedCount);	
                } else {
                	if(book.isFormat8())
                        subtitleText = 
                        	context.getString(R.string.shelf_unread_tingshu, book.readProgress);
                	else
                        subtitleText = 
                        	context.getString(R.string.shelf_unread, book.readProgress);	
                }
                holder.subtitle.setText(subtitleText);
                // The colour span covers as many leading characters as newChapterCount has digits,
                // so a count of 12 colours the first two characters.
                if(book.lastChapterInsertTag > 0 && book.newChapterCount != 0) {
                    String updateText = 
                        context.getString(R.string.shelf_newupdate, book.newChapterCount);
                    SpannableString spannableString = new SpannableString(updateText);
                    spannableString.setSpan(
                            new ForegroundColorSpan(Color.rgb(0xFF, 0x60, 0x00)), 
                            0, 
                            String.valueOf(book.newChapterCount).length(), 
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.statusText.setText(spannableString);
                }
                //如果是在线阅读的书
                if(book.kindCode==3){
                	//清空状态信息
                	holder.statusText.setText("");
                	// For online-read books the status is cleared and the subtitle and category
                	// button invite adding the book to the shelf.
                	holder.subtitle.setText(R.string.shelf_need_add_shelf);
                	holder.cancelButton.setText(R.string.shelf_add_shelf);
                } else {                	
                	holder.cancelButton.setText(R.string.txt_shelf_btn_category);
                }
                break;
            case 1:
                holder.statusText.setText("");
                // Local progress is kept in tenths of a percent: 1000 or more reads as finished,
                // and 456 is shown as 45.6%.
                float progress = (float)book.readProgress;
                String text ="";
                if(progress>=1000){
                    text = context.getString(R.string.already_read_complete);
                }else{
                    // The pattern always keeps one decimal and a leading zero, so 5 is shown as
                    // 0.5%.
                    DecimalFormat df = new DecimalFormat("#0.0");
                    text = context.getString(R.string.txt_local_hasreadprocess) 
                             + df.format(progress / 10.0f) + "%";
                }
                holder.subtitle.setText(text);
                break;
        }
        
        // Overlays download state from the current task, which may be null, on top of the text set
        // above.
        if (holder != null && book != null) {
            String bookId = book.bookKey;
            if(bookId != null) {
                //显示状态提示信息
                bindItem(holder, book, downloadManager.getTask(bookId));
            }
        }
        return convertView;
    }
    
    
    /**
     * 下载状态变化事件处理
     */
    public final void onDownloadChanged(DownloadItem item) {
        // Events with no item or no id are ignored, as are events that arrive before setData.
        if (item == null) {
            return;
        }
        
        ShelfViewHolder view = null;
        Book book = null;
        if (item == null) {
            return;
        }
        String bookId = item.getId();
        if (bookId == null || booksById == null) {
            return;
        }
        // Because the id leaves waitingIds here, a status 0 event passed on to bindItem clears the
        // status text instead of showing the waiting message.
        waitingIds.remove(item.getId());
        book = (Book)booksById.get(bookId);
        // The holder is null when the book is not bound to any row; bindItem then still updates
        // the book's fields.
        view = findHolderById(bookId);
        
        bindItem(view, book, item);
    }
    
    /**
     * 绑定下载数据相关数据
     */
    private void bindItem(
            final ShelfViewHolder holder, Book book, DownloadItem downloadItem) {
        // A positive retry count replaces readProgress and clears newChapterCount; when it exceeds
        // the old readProgress, lastChapterUpdateTag is restored from its copy. For example,
        // readProgress 3 and retryCount 5 restore the tag and set readProgress to 5.
        if (book != null && downloadItem != null) {
            int retryCount = downloadItem.getRetryCount();
            
            if(retryCount > 0) {
                if(retryCount - book.readProgress > 0) {
                    book.lastChapterUpdateTag = book.lastUpdateTagCopy;
                }
                book.readProgress = retryCount;
                book.newChapterCount = 0;
                // purchasedCount is filled from the retry count only when it was 0.
                if(book.purchasedCount == 0) {
                    book.purchasedCount = retryCount;
                }
            }
        }
        
        if(holder != null) {
            // Redraws the subtitle with the same rules as getView, only for store books that are
            // not online-read.
            if(book != null && 
                    book.typeCode == 0
                    && book.kindCode != 3) {
                switch(book.readProgress) {
                    case -1:
                        holder.subtitle.setText(
                                context.getString(R.string.already_read_complete));
                        break;
                    case 0:
                        if(book.purchasedCount > 0) {
                        	if(book.isFormat8())
                            holder.subtitle.setText(
                                context.getString(R.string.shelf_unread_tingshu, 
                                        book.purchasedCount));
                        	else
                                holder.subtitle.setText(
                                        context.getString(R.string.shelf_unread, 
                                                book.purchasedCount));
                        } else {
                            holder.subtitle.setText(R.string.shelf_download_not);
                        }
                        break;
                    default:
                    	if(book.isFormat8())
                        holder.subtitle.setText(
                            context.getString(R.string.shelf_unread_tingshu, 
                                    book.readProgress));
                    	else
                          holder.subtitle.setText(
                              context.getString(R.string.shelf_unread, 
                                      book.readProgress));
                    	break;
                }
            }
            // Status 4 is done, 0 waiting, 1 downloading; any other value stops the animation,
            // with 2 shown as stopped and the rest as retry.
            if (downloadItem != null) {
                int progress = downloadItem.getProgress();
                int status = downloadItem.getStatus();
                if(4 == status) {                 
                    //下载完成
                    waitingIds.remove(book.bookKey);
                    holder.progressBar.setActiveState();
                    holder.progressBar.setProgress(progress);

                    holder.statusText.setText(
                            context.getString(R.string.shelf_download_suc));
                    AnimationDrawable animationDrawable = 
                        (AnimationDrawable)holder.progressContainer.getBackground();
                    animationDrawable.stop();
                    holder.progressContainer.setVisibility(View.GONE);
                
                    // Final handling of the finished download is posted 100 ms later through the
                    // handler.
                    handler.postDelayed(new DownloadDoneTask(this, holder, book), 100L);
                
                } else if(0 == status) {
                    //等待下载
                    holder.progressBar.setNormalState();
                    AnimationDrawable animationDrawable = 
                        (AnimationDrawable)holder.progressContainer.getBackground();
                    animationDrawable.stop();
                    if(holder.progressContainer.getVisibility() != View.GONE) {
                        holder.progressContainer.setVisibility(View.GONE);
                    }
                    if(waitingIds.contains(book.bookKey)) {
                        holder.statusText.setText(
                                context.getString(R.string.common_waiting));
                    } else {
                        holder.statusText.setText("");
                    }
        
                } else if(1 == status) {
                    //下载中
                    holder.progressBar.setActiveState();
                    holder.progressBar.setProgress(progress);
                    // At progress 0 the updating text and looping animation show; once progress is
                    // above 0 the animation stops and the downloading text replaces it.
                    if(progress == 0) {
                        holder.statusText.setText(
                                context.getString(R.string.shelf_chapter_updating));
                        holder.progressContainer.setVisibility(View.VISIBLE);
                        AnimationDrawable animationDrawable = 
                            (AnimationDrawable)holder.progressContainer.getBackground();
                        // The running check keeps repeated progress events from restarting the
                        // animation.
                        if(!animationDrawable.isRunning()){
                            animationDrawable.start();
                        }
                    } else {
                        AnimationDrawable animationDrawable = 
                            (AnimationDrawable)holder.progressContainer.getBackground();
                        animationDrawable.stop();
                        holder.progressContainer.setVisibility(View.GONE);
                        holder.statusText.setText(
                                context.getString(R.string.shelf_downloading));
                    }
                } else {
                    com.quararex.cloudary.util.Logger.getInstance().error(
                            "test", "unhandled status:" + status);
                    AnimationDrawable animationDrawable = 
                        (AnimationDrawable)holder.progressContainer.getBackground();
                    animationDrawable.stop();
                    holder.progressContainer.setVisibility(View.GONE);
                
                    if(2 == status){
                        holder.statusText.setText(
                                context.getString(R.string.shelf_download_stop));
                    } else {
                        holder.statusText.setText(
                                context.getString(R.string.shelf_download_retry));
                    }
                    // A partly done download keeps its progress ring; one with no progress returns
                    // to the normal state.
                    if(progress != 0) {
                        holder.progressBar.setActiveState();
                        holder.progressBar.setProgress(progress);
                    } else {
                        holder.progressBar.setNormalState();
                    }
                }
            } else {
                AnimationDrawable animationDrawable = 
                    (AnimationDrawable)holder.progressContainer.getBackground();
                animationDrawable.stop();
                holder.progressContainer.setVisibility(View.GONE);
                
                // Without a task, the expanded row shows the waiting state and all others the
                // normal state.
                if(book != null && highlightIndex == book.pendingState) {
                    holder.progressBar.setWaitingState();
                } else {
                    holder.progressBar.setNormalState();
                }
            }
        }
    }
    
    /**
     * 设置是否编辑模式
     */
    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Any open operation bar closes when edit mode changes.
        resetHighlight();
        //刷新列表，对checkBox重新设置visibility
        super.notifyDataSetChanged();
    }
    
    /**
     * 重置展开操作栏的项
     */
    public final void resetHighlight() {
        highlightIndex = -1;
    }
    
    /**
     * 全选
     */
    public final void selectAll() {
        // Only keys of the currently visible books are added, so books hidden by the filter keep
        // their previous selection.
        allSelected = true;
        for (BookSortKey sortKey : visibleItems) {
            checkedIds.add(sortKey.index);
        }
        notifyDataSetChanged();
    }
    
    /**
     * 取消全选
     */
    public final void deselectAll() {
        allSelected = false;
        checkedIds.clear();
        notifyDataSetChanged();
    }
    
    /**
     * 是否全选
     */
    public final boolean isAllSelected() {
        // Reflects only the last selectAll or deselectAll; ticking single checkboxes does not
        // change it.
        return allSelected;
    }
    
    /**
     * 获得选中的item
     */
    public final HashSet getCheckedIds() {
        // Returns the live set, so changes made by the caller affect the adapter's selection.
        return checkedIds;
    }
    
    final ShelfViewHolder findHolderById(String id) {
        // containsValue scans all entries first, and the loop then returns the first holder whose
        // key equals id.
        if(holderToId != null && holderToId.containsValue(id)) {
            Iterator iterator = holderToId.keySet().iterator();
            while(iterator.hasNext()) {
                ShelfViewHolder holder = (ShelfViewHolder)iterator.next();
                if(((String)holderToId.get(holder)).equals(id)) {
                    return holder;
                }
            }
        }
        return null;
    }
    
    /**
     * 清空数据资源
     */
    public final void clearItems() {
        // Does not notify the list; until the next notifyDataSetChanged, getCount reports 0.
        if (visibleItems != null) {
            visibleItems.clear();
            visibleItems = null;
        }
    }
    
    /**
     * 清空选中
     */
    public final void clearChecked() {
        if (checkedIds != null) {
            checkedIds.clear();
        }
    }
    
    /**
     * 释放Adapter相关资源
     */
    public final void release(){
        // Drops list data, selection and the holder map; getCount reports 0 afterwards.
        if (visibleItems != null) {
            visibleItems.clear();
            visibleItems = null;
        }
        if (checkedIds != null) {
            checkedIds.clear();
            checkedIds = null;
        }
        if (holderToId != null) {
            holderToId.clear();
            holderToId = null;
        }
    }
}
