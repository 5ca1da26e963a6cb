package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.PageOneCategory;
import com.quararex.cloudary.PageOneSubject;
import com.quararex.cloudary.PageOneTop;
import com.quararex.cloudary.PageSearch;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.util.DensityUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * Book list adapter with a trailing load-more row. The position equal to items.size() has view
 * type 0.
 */
public final class BookListAdapter2 extends LoadMoreAdapter implements Observer{

	private int selectedIndex;
	/** Number of books the server holds for this list; more rows load while it exceeds the items shown. */
	private int totalCount;
	private ImageLoader imageLoader;
	String referPage;
	private String completeText;
	private String ongoingText;
	private String splitText;
	private Drawable indicatorIcon;

	public BookListAdapter2(Context context, CallbackHandler callbackHandler, ImageLoader imageLoader) {
		super(context, callbackHandler);
		// The refer code depends on the hosting page type. Other hosts send an empty string unless
		// setReferPage overrides it.
		if (context instanceof PageOneSubject) {
			referPage = "33";
		} else if (context instanceof PageOneCategory) {
			referPage = "32";
		} else if (context instanceof PageSearch) {
			referPage = "27";
		} else if (context instanceof PageOneTop) {
			referPage = "31";
		} else {
			referPage = "";
		}	
		this.imageLoader = imageLoader;
		completeText = context.getString(R.string.book_complete);
		ongoingText = context.getString(R.string.book_ongoing);
		splitText = context.getString(R.string.book_split);
		indicatorIcon = context.getResources().getDrawable(R.drawable.tingshu_book_indicator_icon);
		// Bounds must be set here because setCompoundDrawables draws with the drawable's existing
		// bounds.
		indicatorIcon.setBounds(0, 3, DensityUtil.dp(context, 25.0F), DensityUtil.dp(context, 17.0F));
	}

	public final long getItemId(int paramInt)
	{
	    return paramInt;
	 }

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View v = null;
        // The tail row always returns the shared tailView and ignores convertView.
        if (getItemViewType(position) == 0) {
			v = tailView;
		} else {
			BookListViewHolder localViewHolder;
		    if (convertView == null) {
		       localViewHolder = new BookListViewHolder();
		       v = inflater.inflate(R.layout.item_list_book, null);
		       localViewHolder.name = ((TextView)v.findViewById(R.id.item_list_book_bookname));
		       localViewHolder.info = ((TextView)v.findViewById(R.id.item_list_book_info));
		       localViewHolder.cover = ((ImageView)v.findViewById(R.id.item_list_book_covert));
		       localViewHolder.description = ((TextView)v.findViewById(R.id.item_list_book_des));
		       localViewHolder.chapterInfo = ((TextView)v.findViewById(R.id.item_list_book_chapterinfo));
		       localViewHolder.chapterTime = ((TextView)v.findViewById(R.id.item_list_book_chaptertime));
		       localViewHolder.musicBadge = v.findViewById(R.id.item_image_music);
		       localViewHolder.freeBadge = v.findViewById(R.id.item_image_free);
		       v.setTag(localViewHolder);
		    } else {
		      v = convertView;
		      localViewHolder = (BookListViewHolder)v.getTag();
		    }
		    
		    final Book localBook = (Book)getItem(position);
		    localViewHolder.name.setText(CharMapper.mapIfEnabled(localBook.bookName));
		    // The styled author line is cached on the Book. Later changes to its author or status
		    // are not shown until styledAuthor is cleared.
		    if (localBook.styledAuthor == null) {
		    	if (localBook.isFormat8()) {	    		
		    		// Format-8 books with a performer add "|performer[...]". The performer name is
		    		// not passed through CharMapper.
		    		if (!TextUtils.isEmpty(localBook.performer)) {	 
			    		localBook.styledAuthor = formatBookInfo(CharMapper.mapIfEnabled(localBook.authorName) 
			    				+ "|" + localBook.performer + "[" + activity.getString(R.string.tingshu_ying) + "]", 
			    				localBook.bookStatus == 1 ? ongoingText : completeText, splitText,localBook.bookStatus);
		    		} else {
		    			localBook.styledAuthor = formatBookInfo(CharMapper.mapIfEnabled(localBook.authorName), 
				    			localBook.bookStatus == 1 ? ongoingText : completeText, 
				    			splitText,localBook.bookStatus);
		    		}
		    	} else {
	    			localBook.styledAuthor = formatBookInfo(CharMapper.mapIfEnabled(localBook.authorName), 
			    			localBook.bookStatus == 1 ? ongoingText : completeText, 
			    			splitText,localBook.bookStatus);
		    	}			
		    }
		    localViewHolder.info.setText(localBook.styledAuthor);
		    localViewHolder.description.setText(CharMapper.mapIfEnabled(localBook.description));
		    // Only status 1 shows the last-chapter lines. Other rows hide them so recycled views
		    // do not keep old text.
		    if (localBook.bookStatus == 1) {
		    	localViewHolder.chapterInfo.setVisibility(View.VISIBLE);
		    	localViewHolder.chapterTime.setVisibility(View.VISIBLE);
		    	
		    	// The chapter text and the update-time text are also built once and cached on the
		    	// Book.
		    	if(localBook.displayName == null) {
		    		localBook.displayName = activity.getString(R.string.book_list_lastchaptername)
		     	    	    + CharMapper.mapIfEnabled(localBook.lastUpdateChapterName);
		    	}
		    	
		    	if(localBook.displayAuthor == null) {
		    		localBook.displayAuthor = activity.getString(R.string.book_list_lastupdatetime)
		     	    	    + localBook.lastInsertTime;
		    	}

		    	localViewHolder.chapterInfo.setText(CharMapper.mapIfEnabled(localBook.displayName));
		    	localViewHolder.chapterTime.setText(localBook.displayAuthor);
		    } else {
		    	localViewHolder.chapterInfo.setVisibility(View.GONE);
		    	localViewHolder.chapterTime.setVisibility(View.GONE);
		    }
		    // The free badge is hidden only for VIP flag 1 with a billingType other than "0000".
		    // It is shown in every other case.
		    if (localBook.vipFlag == 1 && !localBook.billingType.equals("0000") ) {
		    	localViewHolder.freeBadge.setVisibility(View.GONE);
		    } else {
		    	localViewHolder.freeBadge.setVisibility(View.VISIBLE);
		    }

	       imageLoader.load(localBook.hashKey,localViewHolder.cover);
	       v.setOnClickListener(new BookListClickListener(this, localBook));
	       // Non-format-8 rows clear the indicator because a recycled view may still carry it.
	       if (localBook.isFormat8()) {
	    	   localViewHolder.name.setCompoundDrawables(null,null,indicatorIcon, null);
           } else {
        	   localViewHolder.name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
           }
		}
	    return v;
	}
	  
	@Override
    public final int getItemViewType(int paramInt)
	{
	    // Only the position just past the last item is the tail row.
	    return paramInt == this.items.size() ? 0 : 1;
	}

	@Override
    public final int getViewTypeCount()
	{
	    return 2;
	}
		
	public final void setSelectedIndex(int index)
	{
	    this.selectedIndex = index;
	}
	
	public final int getSelectedIndex()
	{
	    return this.selectedIndex;
	}

	public final void setTotalCount(int totalCount)
	{
	    this.totalCount = totalCount;
	}

	public final int getTotalCount()
	{
	    return this.totalCount;
	}
	
	@Override
	public final void update(Observable observable, Object data) {
	}
	
	public final void setReferPage(int referPage) {
		this.referPage = String.valueOf(referPage);
	}	
	/**
	 * Colours split and status after concatenation. For example, author "Ann", split "/" and
	 * status "Done" give a grey span [3,4) and a status span [4,8), green when status is 1 and
	 * dark grey otherwise.
	 */
	public static SpannableStringBuilder formatBookInfo(String authorName, String bookStatus, String split,int status) {
    	SpannableStringBuilder style=new SpannableStringBuilder();
		int splitStart = authorName.length();
		int statusStart = split.length() + splitStart;
		int statusEnd = bookStatus.length() + statusStart;
		style.append(authorName).append(split).append(bookStatus);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff999999")), 
				splitStart, 
				statusStart, 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(status == 1) {
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4f8800")), 
					statusStart, 
					statusEnd, 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff666666")), 
					statusStart, 
					statusEnd, 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	return style;
    }
}
