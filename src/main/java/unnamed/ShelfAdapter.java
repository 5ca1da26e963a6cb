package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.shelf.PageMyShelf;

import java.util.ArrayList;

/**
 * Rows of the legacy "My shelf" list: each book's name over its author.
 */
public final class ShelfAdapter extends BaseAdapter {
    private final PageMyShelf shelf;
    private ArrayList books = new ArrayList();

    public ShelfAdapter(PageMyShelf shelf) {
        this.shelf = shelf;
    }

    /** Replaces the rows; null clears them. */
    public final void setBooks(ArrayList books) {
        this.books = books != null ? books : new ArrayList();
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return books.size();
    }

    @Override
    public final Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(shelf).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Book book = (Book) books.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(book.bookName);
        ((TextView) view.findViewById(android.R.id.text2)).setText(book.authorName);
        return view;
    }
}
