package com.quararex.cloudary.bookreader;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.PageBookDetail;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;

import java.util.ArrayList;

/**
 * Covers and names of the author's other books on the tail page; a tap opens the book's detail
 * page.
 */
final class RecommendGridAdapter extends BaseAdapter {
    final PageReadTailRecommendView view;
    ArrayList books = new ArrayList();

    RecommendGridAdapter(PageReadTailRecommendView view) {
        this.view = view;
    }

    final void setBooks(ArrayList books) {
        this.books = books;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(view.recommend).inflate(R.layout.item_list_recommend, null);
        }
        final Book book = (Book) books.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.item_list_book_covert);
        ((TextView) convertView.findViewById(R.id.item_list_book_name)).setText(book.bookName);
        view.recommend.imageLoader.loadImage(book.hashKey, cover);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(view.recommend, PageBookDetail.class);
                intent.putExtra("BOOKRID", book.rpId);
                intent.putExtra("BOOKID", book.bookId);
                intent.putExtra("BOOKNAME", book.bookName);
                intent.putExtra("BOOKCOVERTURL", book.hashKey);
                view.recommend.startActivity(intent);
            }
        });
        return convertView;
    }
}
