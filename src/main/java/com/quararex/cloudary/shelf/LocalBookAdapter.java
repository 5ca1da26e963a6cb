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

/**
 * List adapter for the local file browser. Each Book row is a folder (typeCode 0), a supported
 * file (1) or an up-one-level entry (2).
 */
final class LocalBookAdapter extends BaseAdapter
{
    public ArrayList items;

    public LocalBookAdapter(PageLocalBooks pagelocalbooks)
    {
        super();
        items = new ArrayList();
        books = pagelocalbooks;
    }

    /**
     * The old list is cleared before it is replaced, so any other holder of that same list sees it
     * emptied.
     */
    public final void setItems(ArrayList arraylist)
    {
        if(items != null)
            items.clear();
        items = arraylist;
        notifyDataSetChanged();
    }

    public final void addItem(Book book, boolean flag)
    {
        items.add(book);
        notifyDataSetChanged();
        // When flag is set, the list scrolls to the row just appended at the end.
        if(flag)
            books.fileList.setSelection(items.size() - 1);
    }

    public final void refresh()
    {
        ArrayList arraylist = items;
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

    /**
     * A null list counts as empty, so callers always get a count of zero or more.
     */
    public final int getCount()
    {
        int i;
        if(items != null)
            i = items.size();
        else
            i = 0;
        return i;
    }

    public final Object getItem(int i)
    {
        Object obj = null;
        // A position at or past the end returns null, and getView then leaves that row's views
        // untouched.
        if(items != null && i < getCount())
            obj = items.get(i);
        return obj;
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    /**
     * A recycled convertView is reused along with its ViewHolder tag. Otherwise file_item is
     * inflated and its child views are cached.
     */
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1;
        ViewHolder viewholder;
        if(view == null)
        {
            viewholder = new ViewHolder();
            view1 = books.inflater.inflate(R.layout.file_item, null);
            viewholder.icon = (ImageView)view1.findViewById(R.id.icon);
            viewholder.title = (TextView)view1.findViewById(R.id.text_f);
            viewholder.subtitle = (TextView)view1.findViewById(R.id.text_s);
            viewholder.time = (TextView)view1.findViewById(R.id.text_t);
            viewholder.checkbox = (ImageView)view1.findViewById(R.id.checkbox);
            view1.setTag(viewholder);
        } else
        {
            viewholder = (ViewHolder)view.getTag();
            view1 = view;
        }
        // The row view and its checkbox both carry the position as their id, because every row
        // shares one click listener.
        view1.setId(i);
        Book book = (Book)getItem(i);
        if(book != null)
        {
            // The checkbox tag holds extraText, which FolderLoadTask fills with the file or folder
            // path.
            viewholder.checkbox.setTag(book.extraText);
            switch(book.typeCode)
            {
            default:
                break;

            case 0:
                viewholder.icon.setImageResource(R.drawable.format_dir);
                viewholder.title.setText(book.bookName);
                // Folder and up rows clear the checkbox image, because a recycled row may still
                // show a file's checkbox.
                viewholder.checkbox.setImageBitmap(null);
                viewholder.subtitle.setText(book.description);
                viewholder.time.setText(DensityUtil.formatTime(book.parcelSeq));
                break;

            case 1:
                String s = DensityUtil.getFileFormat(book.extraText);
                viewholder.icon.setImageResource(R.drawable.format_txt);
                viewholder.title.setText(book.bookName);
                // The subtitle is the file type, then two spaces, then the description.
                viewholder.subtitle.setText((new StringBuilder(String.valueOf(s))).append("  ").append(book.description).toString());
                viewholder.time.setText(DensityUtil.formatTime(book.parcelSeq));
                if(book.selected)
                    viewholder.checkbox.setImageResource(R.drawable.ic_checkbox_blue_selected);
                else
                    viewholder.checkbox.setImageResource(R.drawable.ic_checkbox_blue_normal);
                break;

            case 2:
                viewholder.icon.setImageResource(R.drawable.action_up);
                viewholder.title.setText(R.string.txt_pre_level);
                viewholder.checkbox.setImageBitmap(null);
                viewholder.subtitle.setText("");
                viewholder.time.setText("");
                break;
            }
        }
        viewholder.checkbox.setId(i);
        view1.setOnClickListener(books.clickListener);
        return view1;
    }

    final PageLocalBooks books;
}
