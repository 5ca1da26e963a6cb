/*
 * List adapter for the local-book browser: it holds the Book rows produced by the folder scan and
 * binds them into file_item rows. Rows arrive through setItems for a folder listing or through
 * addItem one at a time. getView picks the icon and texts by the book's typeCode: 0 is a folder, 1
 * is a file with a checkbox and 2 is a row that goes up one level. Every row gets the page's click
 * listener, and the row and checkbox ids are set to the row's position.
 */
package com.quararex.cloudary.shelf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;

final class LocalBookAdapter extends BaseAdapter
{
    /**
     * Public so that NameSortListener can sort it in place; setItems may replace it with another
     * list.
     */
    public ArrayList items;

    public LocalBookAdapter(PageLocalBooks localBooks)
    {
        super();
        items = new ArrayList();
        this.books = localBooks;
    }

    public final void setItems(ArrayList newItems)
    {
        // Clears the old list, then keeps newItems by reference and redraws.
        if(items != null)
            items.clear();
        items = newItems;
        notifyDataSetChanged();
    }

    public final void addItem(Book book, boolean scrollToEnd)
    {
        items.add(book);
        notifyDataSetChanged();
        // When scrollToEnd is set, the list scrolls to the row just appended at the end.
        if(scrollToEnd)
            books.fileList.setSelection(items.size() - 1);
    }

    public final void refresh()
    {
        notifyDataSetChanged();
    }

    public final void clear()
    {
        if(items != null)
        {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public final int getCount()
    {
        // A null list counts as empty.
        int count;
        if(items != null)
            count = items.size();
        else
            count = 0;
        return count;
    }

    public final Object getItem(int position)
    {
        Object item = null;
        // A position at or beyond the count yields null.
        if(items != null && position < getCount())
            item = items.get(position);
        return item;
    }

    public final long getItemId(int position)
    {
        return (long)position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View row;
        ViewHolder holder;
        // A new row is inflated and its child views are cached in a ViewHolder tag; a recycled row
        // reuses that holder.
        if(convertView == null)
        {
            holder = new ViewHolder();
            row = books.inflater.inflate(R.layout.file_item, null);
            holder.icon = (ImageView)row.findViewById(R.id.icon);
            holder.title = (TextView)row.findViewById(R.id.text_f);
            holder.subtitle = (TextView)row.findViewById(R.id.text_s);
            holder.time = (TextView)row.findViewById(R.id.text_t);
            holder.checkbox = (ImageView)row.findViewById(R.id.checkbox);
            row.setTag(holder);
        } else
        {
            holder = (ViewHolder)convertView.getTag();
            row = convertView;
        }
        // The row id is overwritten with the position each time the row is bound.
        row.setId(position);
        Book book = (Book)getItem(position);
        if(book != null)
        {
            // The checkbox tag holds the book's path, taken from extraText.
            holder.checkbox.setTag(book.extraText);
            switch(book.typeCode)
            {
            default:
                break;

            case 0:
                holder.icon.setImageResource(R.drawable.format_dir);
                holder.title.setText(book.bookName);
                // Folder rows show no checkbox image.
                holder.checkbox.setImageBitmap(null);
                holder.subtitle.setText(book.description);
                holder.time.setText(DensityUtil.formatTime(book.parcelSeq));
                break;

            case 1:
                String format = DensityUtil.getFileFormat(book.extraText);
                holder.icon.setImageResource(R.drawable.format_txt);
                holder.title.setText(book.bookName);
                // The subtitle is the format, two spaces and the description, e.g. "EPUB" and
                // "abc" give "EPUB  abc".
                holder.subtitle.setText((new StringBuilder(String.valueOf(format))).append("  ").append(book.description).toString());
                holder.time.setText(DensityUtil.formatTime(book.parcelSeq));
                // The book's checked flag chooses between the selected and normal checkbox images.
                if(book.checked)
                    holder.checkbox.setImageResource(R.drawable.ic_checkbox_blue_selected);
                else
                    holder.checkbox.setImageResource(R.drawable.ic_checkbox_blue_normal);
                break;

            case 2:
                holder.icon.setImageResource(R.drawable.action_up);
                holder.title.setText(R.string.txt_pre_level);
                holder.checkbox.setImageBitmap(null);
                holder.subtitle.setText("");
                holder.time.setText("");
                break;
            }
        }
        // The checkbox id is set to the position even when the book is null.
        holder.checkbox.setId(position);
        row.setOnClickListener(books.clickListener);
        return row;
    }

    final PageLocalBooks books;
}
