/*
 * Shows ranking lists on top of LoadMoreAdapter's inflater and items; each row has a cover, the
 * list name and a numbered block of its book names. Rows are recycled through a TopListHolder,
 * covers go through an ImageLoader, and a tap opens that list through TopListClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.TopList;

public final class TopListAdapter extends LoadMoreAdapter {

	private ImageLoader imageLoader;
	
	/**
	 * Uses a loader the caller has already configured and started.
	 */
	public TopListAdapter(Context context, CallbackHandler handler, ImageLoader imageLoader)
    {
		super(context, handler);
		this.imageLoader = imageLoader;
    }

	/** For a page that has no loader of its own: the adapter starts one with the image cache's settings. */
	public TopListAdapter(Context context, CallbackHandler handler)
    {
		this(context, handler, new ImageLoader(context));
		// The loader is configured and started before any row can ask it for a cover.
		imageLoader.setConfig(ClientConfig.load(context, "test"));
		imageLoader.start();
    }
    
    @Override
    public final long getItemId(int position)
    {
    	return position;
    }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TopListHolder hoder;
		if (convertView == null){
			hoder = new TopListHolder();
			convertView = inflater.inflate(
					R.layout.item_list_alltop, null);
			hoder.cover = (ImageView) convertView
					.findViewById(R.id.item_list_book_covert);
			hoder.title = (TextView) convertView
					.findViewById(R.id.item_list_alltop_topname);
			hoder.books = (TextView) convertView.findViewById(R.id.item_list_alltop_books);

			convertView.setTag(hoder);
		} 
		else {
			hoder = (TopListHolder) convertView.getTag();
		}
		// Every element is cast to TopList, and its books to Book.
		TopList top = (TopList) getItem(position);
		String bookStr = "";
		int bookSize = top.books.size();
		// Builds "1.A\n2.B" for two books A and B: number, dot and mapped name, with a line break
		// between entries but none after the last; an empty book list gives an empty string.
		for (int i = 0; i < bookSize; i++) {
			bookStr += (i + 1);
			bookStr += ".";
			bookStr += CharMapper.mapIfEnabled(((Book) top.books.get(i)).bookName);
			if (i < bookSize - 1)
				bookStr += "\n";
		}
		hoder.title.setText(top.name);
		hoder.books.setText(bookStr);
		// The cover is keyed by the list's url.
		imageLoader.loadImage(top.url, hoder.cover);
		convertView.setOnClickListener(new TopListClickListener(this, top));
		// The background is set on every fill, recycled rows included.
		convertView.setBackgroundResource(R.drawable.selector_white_listrow);
		return convertView;
	}
}
