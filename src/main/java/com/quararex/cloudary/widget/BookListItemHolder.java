/*
 * Fills one list row from either a category entry or a book. The constructor looks up the name,
 * author, cover and type views once. bind picks a filler by the runtime type of the response, then
 * passes the name view and a format flag to the BookIndicator's applyIndicator. The image loader
 * given to bind is kept in a field that both fillers read, so it is stored before they run; a null
 * loader leaves the cover untouched.
 */
package com.quararex.cloudary.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.CategoryInfo;
import com.quararex.cloudary.tingshu.player.BookIndicator;

import unnamed.CharMapper;
import unnamed.ImageLoader;

public final class BookListItemHolder {
    public ImageView coverView;
    public TextView nameView;
    public TextView authorView;
    public ImageView typeView;
    private ImageLoader imageLoader;
    private BookIndicator player;

    public BookListItemHolder(View view, BookIndicator player) {
        this.player = player;
        this.nameView = (TextView) view.findViewById(R.id.item_list_book_name);
        this.authorView = (TextView) view.findViewById(R.id.item_list_book_author);
        this.coverView = (ImageView) view.findViewById(R.id.item_list_book_covert);
        this.typeView = (ImageView) view.findViewById(R.id.item_list_recommend_type);
    }

    /**
     * A response that is neither a CategoryInfo nor a Book, including null, changes nothing but
     * the stored loader.
     */
    public final void bind(BaseResponse response, ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        if (response instanceof CategoryInfo) {
            CategoryInfo categoryInfo = (CategoryInfo) response;
            bindCategoryInfo(categoryInfo);
            int type = categoryInfo.type;
            // Only category entries of type 4 pass their book format to the indicator; every other
            // type gets false.
            boolean isAlbum = 4 == type;
            if (isAlbum) {
                player.applyIndicator(nameView, Book.isFormat8Code(categoryInfo.bookFormat));
            } else {
                player.applyIndicator(nameView, false);
            }
        } else if (response instanceof Book) {
            Book object = (Book) response;
            bindBook(object);
            player.applyIndicator(nameView, object.isFormat8());
        }
    }

    private void bindCategoryInfo(CategoryInfo obj) {
        if (obj != null) {
            // The replacement is written back into the caller's CategoryInfo, so later reads of
            // bookListId see "0".
            if (TextUtils.isEmpty(obj.bookListId)) {
                obj.bookListId = "0"; // 空值按0处理
            }
            // Ids above zero show the type badge, e.g. "15" shows it while "0" or "-3" hide it; a
            // non-numeric id makes Integer.valueOf throw NumberFormatException.
            if (Integer.valueOf(obj.bookListId) <= 0) {
                typeView.setVisibility(View.GONE);
            } else {
                typeView.setVisibility(View.VISIBLE);
            }
            nameView.setText(obj.title);
            authorView.setText(obj.shortDesc);
            if (imageLoader != null) {
                imageLoader.displayImage(obj.imageUrl, coverView);
            }
        }
    }

    private void bindBook(Book book) {
        if (book != null) {
            // Books never show the type badge, so a reused row that showed one for a category is
            // reset here.
            typeView.setVisibility(View.GONE);
            nameView.setText(CharMapper.mapIfEnabled(book.bookName));
            authorView.setText(CharMapper.mapIfEnabled(book.description));
            if (imageLoader != null) {
                imageLoader.displayImage(book.hashKey, coverView);
            }
        }
    }

}
