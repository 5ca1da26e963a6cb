package com.jaltelio.QDReader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaltelio.QDReader.emoji.EmojiResources;
import com.jaltelio.QDReader.model.EmojiItem;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

/** A grid of emoji: all 60, or one page of the emoji keyboard (where id 0 is the delete key). */
public class EmojiAdapter extends BaseAdapter {
	private final Context context;
	private final List items;

	public EmojiAdapter(Context context) {
		this(context, all());
	}

	public EmojiAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	private static List all() {
		List list = new ArrayList();
		for (int id = 1; id <= EmojiResources.COUNT; id++) {
			EmojiItem item = new EmojiItem();
			item.id = id;
			list.add(item);
		}
		return list;
	}

	public static Bitmap getEmojiBitmap(Context context, int id) {
		return EmojiResources.getEmojiDrawable(context, id);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		int size = (int) (32 * context.getResources().getDisplayMetrics().density);
		view.setLayoutParams(new AbsListView.LayoutParams(size, size));
		EmojiItem item = (EmojiItem) items.get(position);
		if (item.id > 0) {
			view.setImageBitmap(EmojiResources.getEmojiDrawable(context, item.id));
		} else {
			view.setImageResource(R.drawable.emoji_delete);
		}
		return view;
	}
}
