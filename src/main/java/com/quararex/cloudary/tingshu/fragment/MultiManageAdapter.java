/*
 * Variant of the chapter list adapter for choosing chapters in bulk. Rows are inflated from the
 * multi-manage layout and drawn by MultiSelectViewHolder, which toggles each chapter's offline
 * flag and reports changes to the selection callback set here. Chapter data, getItem and the
 * download update path are inherited from ChapterListAdapter. This getView does not add rows to
 * the parent's holder map.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.download.DownloadItem;

public final class MultiManageAdapter extends ChapterListAdapter {
	
	private ChapterSelectionCallback selectionListener;
	int lastIndex = 0;
	int checkedCount;
	
	private boolean selectionMode;


	/**
	 * manageMode is passed as false to the parent; in this list, chapters are selected by row
	 * clicks rather than through the download control's manage path.
	 */
	public MultiManageAdapter(final Context context, final Book book) {
		super(context, book, false);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.selectionMode = false;
	}

	public final void setSelectionListener(
			final ChapterSelectionCallback listener) {
		this.selectionListener = listener;
	}

	public final View getView(final int position, final View convertView1,
			final ViewGroup parent) {

		final OneChapter FMChapter = (OneChapter) getItem(position);

		View convertView;
		MultiSelectViewHolder holder;

		if (convertView1 == null) {
			convertView = inflater.inflate(
					R.layout.tingshu_item_multi_manager, null);
			holder = new MultiSelectViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			convertView = convertView1;
			holder = (MultiSelectViewHolder) convertView.getTag();
		}

		holder.bindChapter(context, FMChapter, selectionListener,book);

		return convertView;
	}

	public final void updateDownloadState(final DownloadItem downloadItem,
			final OneChapter chapterItem, final boolean isCurrentTask) {
		super.updateDownloadState(downloadItem, chapterItem, isCurrentTask);
	}
}
