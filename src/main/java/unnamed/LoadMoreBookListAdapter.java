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
public final class LoadMoreBookListAdapter extends LoadMoreAdapter implements Observer{

	private int selectedIndex;
	/** Number of books the server holds for this list; more rows load while it exceeds the items shown. */
	private int totalCount;
	private ImageLoader imageLoader;
	String referPage;
	private String completeText;
	private String ongoingText;
	private String splitText;
	private Drawable indicatorIcon;

	public LoadMoreBookListAdapter(Context context, CallbackHandler callbackHandler, ImageLoader imageLoader) {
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

	public final long getItemId(int position)
	{
	    return position;
	 }

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View v = null;
        // The tail row always returns the shared tailView and ignores convertView.
        if (getItemViewType(position) == 0) {
			v = tailView;
		} else {
			BookListViewHolder holder;
		    if (convertView == null) {
		       holder = new BookListViewHolder();
		       v = inflater.inflate(R.layout.item_list_book, null);
		       holder.name = ((TextView)v.findViewById(R.id.item_list_book_bookname));
		       holder.info = ((TextView)v.findViewById(R.id.item_list_book_info));
		       holder.cover = ((ImageView)v.findViewById(R.id.item_list_book_covert));
		       holder.description = ((TextView)v.findViewById(R.id.item_list_book_des));
		       holder.chapterInfo = ((TextView)v.findViewById(R.id.item_list_book_chapterinfo));
		       holder.chapterTime = ((TextView)v.findViewById(R.id.item_list_book_chaptertime));
		       holder.musicBadge = v.findViewById(R.id.item_image_music);
		       holder.freeBadge = v.findViewById(R.id.item_image_free);
		       v.setTag(holder);
		    } else {
		      v = convertView;
		      holder = (BookListViewHolder)v.getTag();
		    }
		    
		    final Book book = (Book)getItem(position);
		    holder.name.setText(CharMapper.mapIfEnabled(book.bookName));
		    // The styled author line is cached on the Book. Later changes to its author or status
		    // are not shown until styledAuthor is cleared.
		    if (book.styledAuthor == null) {
		    	if (book.isFormat8()) {	    		
		    		// Format-8 books with a performer add "|performer[...]". The performer name is
		    		// not passed through CharMapper.
		    		if (!TextUtils.isEmpty(book.performer)) {	 
			    		book.styledAuthor = formatBookInfo(CharMapper.mapIfEnabled(book.authorName) 
			    				+ "|" + book.performer + "[" + activity.getString(R.string.tingshu_ying) + "]", 
			    				book.bookStatus == 1 ? ongoingText : completeText, splitText,book.bookStatus);
		    		} else {
		    			book.styledAuthor = formatBookInfo(CharMapper.mapIfEnabled(book.authorName), 
				    			book.bookStatus == 1 ? ongoingText : completeText, 
				    			splitText,book.bookStatus);
		    		}
		    	} else {
	    			book.styledAuthor = formatBookInfo(CharMapper.mapIfEnabled(book.authorName), 
			    			book.bookStatus == 1 ? ongoingText : completeText, 
			    			splitText,book.bookStatus);
		    	}			
		    }
		    holder.info.setText(book.styledAuthor);
		    holder.description.setText(CharMapper.mapIfEnabled(book.description));
		    // Only status 1 shows the last-chapter lines. Other rows hide them so recycled views
		    // do not keep old text.
		    if (book.bookStatus == 1) {
		    	holder.chapterInfo.setVisibility(View.VISIBLE);
		    	holder.chapterTime.setVisibility(View.VISIBLE);
		    	
		    	// The chapter text and the update-time text are also built once and cached on the
		    	// Book.
		    	if(book.displayName == null) {
		    		book.displayName = activity.getString(R.string.book_list_lastchaptername)
		     	    	    + CharMapper.mapIfEnabled(book.lastUpdateChapterName);
		    	}
		    	
		    	if(book.displayAuthor == null) {
		    		book.displayAuthor = activity.getString(R.string.book_list_lastupdatetime)
		     	    	    + book.lastInsertTime;
		    	}

		    	holder.chapterInfo.setText(CharMapper.mapIfEnabled(book.displayName));
		    	holder.chapterTime.setText(book.displayAuthor);
		    } else {
		    	holder.chapterInfo.setVisibility(View.GONE);
		    	holder.chapterTime.setVisibility(View.GONE);
		    }
		    // The free badge is hidden only for VIP flag 1 with a billingType other than "0000".
		    // It is shown in every other case.
		    if (book.vipFlag == 1 && !book.billingType.equals("0000") ) {
		    	holder.freeBadge.setVisibility(View.GONE);
		    } else {
		    	holder.freeBadge.setVisibility(View.VISIBLE);
		    }

	       imageLoader.load(book.hashKey,holder.cover);
	       v.setOnClickListener(new BookListClickListener(this, book));
	       // Non-format-8 rows clear the indicator because a recycled view may still carry it.
	       if (book.isFormat8()) {
	    	   holder.name.setCompoundDrawables(null,null,indicatorIcon, null);
           } else {
        	   holder.name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
           }
		}
	    return v;
	}
	  
	@Override
    public final int getItemViewType(int position)
	{
	    // Only the position just past the last item is the tail row.
	    return position == this.items.size() ? 0 : 1;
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
