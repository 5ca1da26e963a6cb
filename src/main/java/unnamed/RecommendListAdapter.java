package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.cloudary.PageBookDetail;
import com.quararex.cloudary.R;

import java.util.ArrayList;

/**
 * Rows of recommended books (ShelfBookInfo): name, author and summary; a tap opens the book's
 * detail page. The tail row loads more while hasMore is set.
 */
public final class RecommendListAdapter extends LoadMoreAdapter {

    public RecommendListAdapter(Context context, CallbackHandler handler) {
        super(context, handler);
    }

    public final void setBooks(ArrayList books) {
        setItems(books);
    }

    public final void setLoadingFlags(boolean loading, boolean hasMore) {
        setHasMore(hasMore);
        setLoading(loading);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (hasMore && position == items.size()) {
            return tailView;
        }
        if (convertView == null || convertView == tailView) {
            convertView = inflater.inflate(R.layout.item_list_book, null);
        }
        final ShelfBookInfo book = (ShelfBookInfo) getItem(position);
        ((TextView) convertView.findViewById(R.id.item_list_book_bookname)).setText(CharMapper.mapIfEnabled(book.name));
        ((TextView) convertView.findViewById(R.id.item_list_book_info)).setText(CharMapper.mapIfEnabled(book.author));
        ((TextView) convertView.findViewById(R.id.item_list_book_des)).setText(AppUtils.formatDescription(book.summary));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PageBookDetail.class);
                intent.putExtra("BOOKRID", book.rpid);
                intent.putExtra("BOOKID", book.bookId);
                intent.putExtra("BOOKNAME", book.name);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
