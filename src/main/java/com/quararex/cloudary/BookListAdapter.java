/*
 * Adapter for a ranked book list built on a load-more base class. Its rows are the book entries
 * plus one tail row at index items.size(). getView reuses row views through BookViewHolder and
 * fills in the text, chapter lines, cover image and rank badge. It also attaches a new
 * BookClickListener on each bind. As an Observer, it posts data-change notifications to the base
 * class's handler. The position field is a plain int that callers set and read; GetTopListTask
 * stores the list's total count in it.
 */
package com.quararex.cloudary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.util.DensityUtil;

import java.util.Observable;
import java.util.Observer;

import unnamed.LoadMoreBookListAdapter;
import unnamed.CallbackHandler;
import unnamed.CharMapper;
import unnamed.ImageLoader;
import unnamed.LoadMoreAdapter;

public final class BookListAdapter extends LoadMoreAdapter implements Observer {

    private int position;
    private String splitText;
    private ImageLoader imageLoader;
    private Drawable freeIcon;
    private Drawable indicatorIcon;
    /**
     * Left padding that centres the top-three badge in the rank column. A value of 0 means it has
     * not been measured yet; it is computed on the first bind of rows 0 to 2.
     */
    private int topNumberPadding = 0;

    public BookListAdapter(Context mContext, CallbackHandler callbackHandler, ImageLoader imageLoadHelper) {
        super(mContext, callbackHandler);
        imageLoader = imageLoadHelper;
        splitText = CloudaryApplication.getAppContext().getString(R.string.book_split);
        freeIcon = mContext.getResources()
                .getDrawable(R.drawable.icon_item_list_free);
        // The free icon gets fixed bounds of 28 by 14 dp, so setCompoundDrawables can use it
        // without intrinsic sizing.
        freeIcon.setBounds(0, 0, DensityUtil.dpToPx(mContext, 28.0F), DensityUtil.dpToPx(mContext, 14.0F));

        indicatorIcon = mContext.getResources().getDrawable(R.drawable.tingshu_book_indicator_icon);
        // The top edge is at 3 px and the bottom at 17 dp, so the box is 3 px shorter than 17 dp
        // and sits lower on the line.
        indicatorIcon.setBounds(0, 3, DensityUtil.dpToPx(mContext, 25.0F), DensityUtil.dpToPx(mContext, 17.0F));
    }

    /** With an image loader of its own, for pages that keep none. */
    public BookListAdapter(Context mContext, CallbackHandler callbackHandler) {
        this(mContext, callbackHandler, new ImageLoader(mContext));
        // Only this constructor starts the loader, because it created that loader; a loader passed
        // to the other constructor is used as given.
        imageLoader.start();
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int getPosition() {
        return position;
    }

    /**
     * Ids are simply row positions.
     */
    public final long getItemId(int position) {
        return position;
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        // The tail row (type 0) returns the base class's single tailView and skips all book
        // binding.
        if(getItemViewType(position)==0) {
            return tailView;
        }
        BookViewHolder holder;
        // On first use the row is inflated and its child views are cached in a holder set as the
        // view's tag. Recycled rows read that tag back, so the ids must come from item_list_book.
        if (convertView == null) {
            holder = new BookViewHolder();
            convertView = inflater.inflate(R.layout.item_list_book, null);
            holder.name = (TextView) convertView.findViewById(R.id.item_list_book_bookname);
            holder.info = (TextView) convertView.findViewById(R.id.item_list_book_info);
            holder.cover = (ImageView) convertView.findViewById(R.id.item_list_book_covert);
            holder.topNumber = (TextView) convertView.findViewById(R.id.item_list_book_top_number);
            holder.description = (TextView) convertView.findViewById(R.id.item_list_book_des);
            holder.chapterInfo = (TextView) convertView.findViewById(R.id.item_list_book_chapterinfo);
            holder.chapterTime = (TextView) convertView.findViewById(R.id.item_list_book_chaptertime);
            holder.freeImage = convertView.findViewById(R.id.item_image_free);

            convertView.setTag(holder);
        } else {
            holder = (BookViewHolder) convertView.getTag();
        }
        final Book book = (Book) getItem(position);
        holder.name.setText(CharMapper.mapIfEnabled(book.bookName));
        // The author line is built once and cached on the Book, so later binds and recycled rows
        // reuse the same styled text.
        if (book.styledAuthor == null) {
            book.styledAuthor = LoadMoreBookListAdapter.formatBookInfo(CharMapper.mapIfEnabled(book.authorName),
                    book.getCategoryName(), splitText, book.bookStatus);
        }
        holder.info.setText(book.styledAuthor);
        holder.description.setText(CharMapper.mapIfEnabled(book.description));

        // Only status 1 shows the last chapter name and update time. Other statuses hide both
        // views, so a recycled row does not show the previous book's values.
        if (book.bookStatus==1) {
            holder.chapterInfo.setVisibility(View.VISIBLE);
            holder.chapterTime.setVisibility(View.VISIBLE);
            holder.chapterInfo.setText(activity.getString(R.string.book_list_lastchaptername)
                    + book.lastUpdateChapterName);
            holder.chapterTime.setText(activity.getString(R.string.book_list_lastupdatetime)
                    + book.lastInsertTime);
        } else {
            holder.chapterInfo.setVisibility(View.GONE);
            holder.chapterTime.setVisibility(View.GONE);
        }

        if (book.vipFlag==1 && !book.billingType.equals("0000")) {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    0);
        } else {
            holder.name.setCompoundDrawables(
                    null,
                    null,
                    freeIcon,
                    null);
        }

        holder.topNumber.setVisibility(View.VISIBLE);
        // Ranks 1 to 3 (positions 0 to 2) show a badge drawable instead of text. Example: a 40 px
        // rank column and a 24 px top1 badge give padding (40 - 24) / 2 = 8.
        if (position <= 2) {
            if (topNumberPadding == 0) {
                Drawable temp = parent.getContext().getResources()
                        .getDrawable(R.drawable.top_list_top1);
                topNumberPadding = (parent.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.top_number_width) - temp
                        .getIntrinsicWidth()) / 2;
            }
            // The text is cleared because a recycled row may still hold a number such as "7.".
            holder.topNumber.setText("");
            holder.topNumber.setPadding(topNumberPadding, 0, 0, 0);
            switch (position) {
                case 0:
                    holder.topNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_list_top1,
                            0, 0,
                            0);
                    break;
                case 1:
                    holder.topNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_list_top2,
                            0, 0,
                            0);
                    break;
                case 2:
                    holder.topNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_list_top3,
                            0, 0,
                            0);
                    break;
            }
        } else {
            // Padding and drawables are reset because a recycled row may come from a top-three
            // position. Position 4 then shows "5.".
            holder.topNumber.setPadding(0, 0, 0, 0);
            holder.topNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.topNumber.setText((position + 1) + ".");
        }


        this.imageLoader.displayImage(book.hashKey,
                holder.cover);

        // A new listener on each bind ties the click to this row's current book, since recycled
        // views change books.
        convertView.setOnClickListener(new BookClickListener(this, book));

        // When isFormat8 is true, the name gets the indicator icon on its right; otherwise its
        // compound drawables are cleared.
        if (book.isFormat8()) {
            holder.name.setCompoundDrawables(
                    null,
                    null,
                    indicatorIcon,
                    null);
        } else {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    0);
        }

        // VIP books whose billingType is not "0000" hide the free badge; all other books show it.
        if (book.vipFlag == 1 && !book.billingType.equals("0000")) {
            holder.freeImage.setVisibility(View.GONE);
        } else {
            holder.freeImage.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // the extra last row is the tail view
        if (position == items.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // There are two types to match getItemViewType, so a book row view is never reused for the
        // tail position, nor the tail view for a book row.
        return 2;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Observable calls update on the notifying thread, and posting moves notifyDataSetChanged
        // onto the handler's thread. With no handler, the update is dropped.
        if (handler != null) {
            handler.post(new BookAdapterNotifier(this));
        }
    }
}
