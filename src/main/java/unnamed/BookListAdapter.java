/*
 * Feeds a ListView with a mixed list of books, comments and plain SimpleItem rows such as dividers
 * and footers. getItemViewType sorts each item by its class, and getView builds and fills a row of
 * that type. Book and comment rows are recycled through a DetailViewHolder kept in the view tag.
 * Footer rows are built fresh, and their progress bar and text are kept in fields so setLoading
 * can switch the latest footer between loading and idle. Row clicks go to small listener classes
 * that reach back into the adapter's context and handler, and until setItems supplies a list,
 * getCount reports zero rows.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.basetype.SimpleItem;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public final class BookListAdapter extends BaseAdapter implements Observer
{

    /**
     * Caches the inflater, the split string and the free-icon drawable once, so getView does not
     * look them up per row. createdAt is taken here and stays fixed, so every comment time is
     * formatted against the adapter's creation moment rather than the moment a row is drawn.
     */
    public BookListAdapter(Context context, CallbackHandler handler, ImageLoader imageLoader)
    {
        this.context = context;
        this.handler = handler;
        inflater = LayoutInflater.from(this.context);
        createdAt = new Date(System.currentTimeMillis());
        this.imageLoader = imageLoader;
        splitText = this.context.getString(R.string.book_split);
        freeIcon = context.getResources().getDrawable(R.drawable.icon_item_list_free);
        // setCompoundDrawables, used in getView, draws a drawable only inside bounds set
        // beforehand; the icon is sized from 28 by 14 dip through DensityUtil.dipToPx.
        freeIcon.setBounds(0, 0, DensityUtil.dipToPx(context, 28F), DensityUtil.dipToPx(context, 14F));
    }


    
    /**
     * Returns null only when no list has been set; a position outside the list throws from
     * ArrayList.get, and an element that is not a BaseResponse fails the cast.
     */
    @Override
    public final Object getItem( int position )
    {
        return items == null ? null : (BaseResponse)items.get(position);
    }

    public final void setCommentSource(String source) {
        this.commentSource = source;
    }

   
    
    public final void setBookSource(String source) {
        this.bookSource = source;
    }
    
    /**
     * Keeps the caller's list itself, not a copy, and does not notify the list view; elements are
     * expected to be Book, CommentInfo or SimpleItem.
     */
    public final void setItems( ArrayList arrayList )
    {
        items = arrayList;
    }

    @Override
    public final int getCount()
    {
        return items != null ? items.size() : 0;
    }

    /**
     * The id is the position itself, so ids change whenever items are inserted or removed before a
     * row.
     */
    @Override
    public final long getItemId( int position )
    {
        return (long)position;
    }

    /**
     * Chooses the comment row whose divider icon getView hides; see the check against position in
     * the comment branch.
     */
    public final void setDividerPosition(int position) {
        this.dividerPosition = position;
    }
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        SimpleItem simpleItems = null;
        // Read by the divider check below; during this call it always equals the position
        // argument.
        this.position=position;
        int type = getItemViewType(position);
        // Types 1 and 3 use recycled rows with a holder; type 2 rows are inflated anew on every
        // call in the else branch.
        if(type != 2) {
        	BaseResponse detailInfo =  null;
            DetailViewHolder holder;
            if (convertView == null) {
                holder = new DetailViewHolder();
                convertView = null;
                // Records which layout this new row got; the fill step below starts from it.
                viewType = type;
                switch(viewType) {
                case 3:
                    convertView = inflater.inflate(R.layout.item_list_book, null);
                    holder.title = (TextView)convertView.findViewById(R.id.item_list_book_bookname);
                    holder.subtitle = (TextView)convertView.findViewById(R.id.item_list_book_info);
                    holder.cover = (ImageView)convertView.findViewById(R.id.item_list_book_covert);
                    holder.extra = (TextView)convertView.findViewById(R.id.item_list_book_des);
                    holder.label = (TextView)convertView.findViewById(R.id.item_list_book_chapterinfo);
                    holder.count = (TextView)convertView.findViewById(R.id.item_list_book_chaptertime);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.item_list_comment, null);
                    holder.description = (TextView)convertView.findViewById(R.id.comment_author);
                    holder.author = (TextView)convertView.findViewById(R.id.comment_time);
                    holder.time = (TextView)convertView.findViewById(R.id.comment_comefrom);
                    holder.tag = (TextView)convertView.findViewById(R.id.comment_content);
                    holder.status = (TextView)convertView.findViewById(R.id.comment_count);
                    holder.icon = (ImageView)convertView.findViewById(R.id.item_devider);
                    holder.info = (TextView)convertView.findViewById(R.id.comment_useful);
                    break;
                    
                default:
                    break;
                }
                
                // Only a freshly inflated row gets the holder as its tag, which the else branch
                // reads back when the row is recycled.
                if(convertView != null)  {
                    convertView.setTag(holder);
                }
                
            } else {
                // A recycled row brings back the holder stored at inflation; viewType is not
                // changed on this path, so the fill starts from the last inflated type and the
                // loop below moves to the item's real type.
                holder = (DetailViewHolder)convertView.getTag();
            }

            // With no list, detailInfo stays null, both instanceof tests fail and the casts yield
            // null.
            if (items != null) {
            	detailInfo =  (BaseResponse)items.get(position);
            }
            
            // viewType holds the type of the last inflated row; switch over when the item is of the other kind
            int shownType = viewType;
            // Runs at most twice: each case either returns or jumps once to the other case, and an
            // item that already matches the case it lands in is filled there.
            while (true) {
            switch(shownType) {
            case 1:
            	if (detailInfo instanceof Book) {
            		shownType = 3;
            		continue;
            	}
            	
            	CommentInfo info = (CommentInfo)detailInfo;
            	holder.description.setText(info.nickname);
            	// Passing the fixed createdAt gives every comment row the same reference moment.
            	holder.author.setText(DensityUtil.formatTime(createdAt,info.createTime));
            	holder.time.setText(info.rcName);
            	holder.tag.setText(info.content);
            	holder.status.setVisibility(View.VISIBLE);
            	holder.status.setText(String.valueOf(info.replyCount));
            	
            	if (holder.icon != null) {
            	    // With dividerPosition left at its default 0, row 0 hides its divider and
            	    // every other comment row shows it; after setDividerPosition(3), row 3 hides
            	    // it instead.
            	    if (dividerPosition == this.position)
            	            holder.icon.setVisibility(View.GONE);
            	    else
            	            holder.icon.setVisibility(View.VISIBLE);
            	}
            	
            	holder.info.setText(info.usefulCount + "");
            	
            	// New listeners are made on every fill, so a recycled row's clicks always refer to
            	// the comment it now shows.
            	holder.info.setOnClickListener(new BookListUsefulListener(this, info));
            	
                convertView.setOnClickListener(new BookListReplyListener(this, info));
                
            	return convertView;
            
            case 3:
                if (detailInfo instanceof CommentInfo) {
            		shownType = 1;
            		continue;
            	}      
                Book info0 =  (Book)detailInfo;
                holder.title.setText(CharMapper.mapIfEnabled(info0.bookName));
                // The styled author line is built once and cached on the Book, so later fills of
                // the same book reuse it without formatting again.
                if (info0.styledAuthor == null) {
                    // Builds "author label: name", which formatBookInfo joins with the status text
                    // using splitText and bookStatus.
                    StringBuffer statusText = new StringBuffer();
                    statusText.append(context.getString(R.string.book_author)).append(": ")
                    	.append(CharMapper.mapIfEnabled(info0.authorName));
                    String status = info0.getStatusText();
                    info0.styledAuthor = LoadMoreBookListAdapter.formatBookInfo(statusText.toString(), status, splitText, info0.bookStatus);
                }
                holder.subtitle.setText(info0.styledAuthor);

                // A non-empty recommendation reason takes precedence; otherwise the description is
                // shown, passed through CharMapper like the other book strings, while the reason
                // is shown as is.
                if (!TextUtils.isEmpty(info0.recommendReason)) {
                    holder.extra.setText(info0.recommendReason);
                } else {
                    holder.extra.setText(CharMapper.mapIfEnabled(info0.description));
                }
                
                // The chapter line and update time show only for bookStatus 1; any other status
                // hides both views, which also clears what a recycled row showed before.
                if (info0.bookStatus == 1) {
                    holder.label.setVisibility(View.VISIBLE);
                    holder.count.setVisibility(View.VISIBLE);
                    String lastChapter = CharMapper.mapIfEnabled(info0.lastUpdateChapterName);

                    holder.label.setText(context.getString(R.string.book_list_lastchaptername) + lastChapter);
                    holder.count.setText(context.getString(R.string.book_list_lastupdatetime) + info0.lastInsertTime);
                } else {
                    holder.label.setVisibility(View.GONE);
                    holder.count.setVisibility(View.GONE);
                }

                // Books with vipFlag 1 and a billingType other than "0000" get no side drawable;
                // every other book shows freeIcon on the right. Both branches set the drawables,
                // so a recycled row does not keep the previous book's icon.
                if(info0.vipFlag == 1 && !info0.billingType.equals("0000")) {
                	holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                else{
                	holder.title.setCompoundDrawables(null, null, freeIcon, null);
                }
        
                // The cover request goes to the shared ImageLoader, keyed by the book's hashKey.
                imageLoader.loadImage(info0.hashKey, holder.cover);
                
                // The listener gets the row position along with the book.
                convertView.setOnClickListener(new BookDetailClickListener(this, info0, position));
                return convertView;

            // Reached only when viewType is neither 1 nor 3; the row is returned without being
            // filled.
            default:
            	return convertView;
           }
            }
        } else {
        	// Type 2 items are cast to SimpleItem; its value and name choose one of three layouts,
        	// and convertView is never reused for them.
        	simpleItems =  (SimpleItem)(items != null ? (BaseResponse)items.get(position) : null);
        	// Value 100 builds a divider row whose text is the item's name.
        	if( simpleItems.value == 100) {
        		convertView = inflater.inflate(R.layout.item_list_divider, null);
        		((TextView)convertView.findViewById(R.id.item_devider_text)).setText(simpleItems.name);
        		return convertView;
        	} else {
        		// Any name other than the load-more string gets a plain tail footer; exactly that
        		// name gets the footer with load-more and write-comment areas.
        		if(!simpleItems.name.equals(context.getString(R.string.bookdetail_common_loadmore))){
        			convertView = inflater.inflate(R.layout.item_list_tailview, null);
        			// These fields are overwritten by each footer built, so setLoading only
        			// reaches the most recently built footer.
        			footProgress = (ProgressBar)convertView.findViewById(R.id.cloudaryadapter_ProgressBar);
        			footText = (TextView)convertView.findViewById(R.id.cloudaryadapter_tailview_text);
        			
        			// When not loading, the spinner is hidden and the item's name shown; while
        			// loading, both views stay as the layout inflates them.
        			if (!loading) {
        			    footProgress.setVisibility(View.GONE);
        			    footText.setText(simpleItems.name);
        			}

        			return convertView;
        		}

        		convertView = inflater.inflate(R.layout.bookdetail_comment_list_footview, null);
        		footProgress = (ProgressBar)convertView.findViewById(R.id.cloudaryadapter_ProgressBar);
        		footText = (TextView)convertView.findViewById(R.id.cloudaryadapter_tailview_text);
        		LinearLayout loadMoreLayout = (LinearLayout)convertView.findViewById(R.id.cloudaryadapter_tailview_loadmore);

        		if (!loading) {
        		    footProgress.setVisibility(View.GONE);
        		    footText.setText(simpleItems.name);
        		}

        		// Load-more enters the loading state and messages the handler with 200;
        		// write-comment only sends 5 (see the two listener classes).
        		loadMoreLayout.setOnClickListener(new FootLoadMoreClickListener(this));
                
        		LinearLayout writeCommentLayout = (LinearLayout)convertView.findViewById(R.id.cloudaryadapter_tailview_writecomment);
        		writeCommentLayout.setOnClickListener(new WriteCommentClickListener(this));
        		
        		return convertView;
        	}
        }
    }
    
	/**
	 * Stores the flag for footers built later and, when a footer exists, updates it at once: true
	 * shows the spinner and the loading text, false hides it and shows the load-more text instead
	 * of the item's name.
	 */
	public final void setLoading(boolean loadinga){
        loading = loadinga;
        if( footProgress != null && footText != null){
            if(loading) {
                footProgress.setVisibility(View.VISIBLE);
                footText.setText(R.string.common_loading);
            } else {
                footProgress.setVisibility(View.GONE);
                footText.setText(R.string.common_loadmore);
            }
        }
    }

    /**
     * Classifies by runtime class: CommentInfo gives 1, Book gives 3, and anything else, including
     * the case of no list, gives 2; 0 is never returned.
     */
    @Override
    public final int getItemViewType(int position)
    {
    	BaseResponse detailInfo = null;
        if (items != null ) 
        	detailInfo = (BaseResponse)items.get(position);
 
        if (detailInfo instanceof CommentInfo) {
            return 1;
        } else if(detailInfo instanceof Book) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * ListView uses view types as indexes below this count, so it must exceed 3, the largest value
     * getItemViewType returns.
     */
    @Override
    public final int getViewTypeCount()
    {
        return 4;
    }

   
    
	@Override
	public final void update(Observable observable, Object obj) {
	}
	


	/**
	 * Compared with the row position in getView; stays 0 until setDividerPosition runs.
	 */
	int dividerPosition;
	    
	//作者和全本状态之间的分割
	private String splitText;
	
	 /*充值书免费标示*/
    private Drawable freeIcon;
    
	/**
	 * The position argument of the current getView call.
	 */
	private int position;
	
    
	private ImageLoader imageLoader;
	
	Context context;
    
    /**
     * Type of the most recently inflated detail row; the fill switch in getView starts from it.
     */
    private int viewType;
    
    String commentSource;
    
    String bookSource;
    
    /**
     * Receives the what-codes the footer listeners send: 200 for load more and 5 for write
     * comment.
     */
    Handler handler;
    
    /**
     * Read whenever a footer is built and changed only through setLoading.
     */
    private boolean loading;
   

    /**
     * Null until a footer row has been built; before that, setLoading only stores the flag.
     */
    private ProgressBar footProgress;
    private TextView footText;
    
    private LayoutInflater inflater;
    
    //显示默认时间的
    public Date createdAt;
    
    /**
     * Null until setItems is called; elements are cast to BaseResponse on every access.
     */
    private ArrayList items;
}
