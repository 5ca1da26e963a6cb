/*
 * Handles a click on a chapter row's download control. The chapter is read from the adapter using
 * the position tag that bindViewHolder set on the clicked view. The queued task is looked up from
 * the holder's download queue by book and chapter key. In manage mode the click is passed on as
 * action 1006. Otherwise an unavailable chapter goes to ordering, a selected chapter goes to
 * onChapterSelected, and any other chapter starts, restarts or cancels a download.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.UiUtil;

final class DownloadClickListener implements
		android.view.View.OnClickListener {

	final ChapterItemViewHolder holder;
	final Book book;
	final boolean manageMode;
	final ChapterActionListener listener;
	final BaseAdapter adapter;
	final Context context;

	

	 DownloadClickListener(BaseAdapter chapterListAdapter, ChapterItemViewHolder itemViewHolder,
			 Book book, boolean manageMode,
			ChapterActionListener chapterActionListener, Context context) {
		super();
		this.adapter=chapterListAdapter;
		this.holder = itemViewHolder;
		this.book = book;
		this.manageMode = manageMode;
		this.listener = chapterActionListener;
		this.context =context;

	}

	public void onClick(View view) {
		// The clicked view is the download control, whose tag holds the row position as an
		// Integer.
		final int position = (Integer) view.getTag();
		OneChapter chapterItem = (OneChapter) adapter.getItem(position);
		final DownloadItem task = holder.downloadManager
				.getTask(PlayerCommands.buildChapterKey(book.getBookKey(),
						"" + chapterItem.chapterId));

		if (manageMode) {
			listener.onAction(
					1006,
					chapterItem);
		} else {

			if (chapterItem.isAvailable()) {
				if (chapterItem.isSelected()) {
					listener.onChapterSelected(chapterItem);
				} else if (task == null) {

					// Warn once on a non-wifi connection, refuse without a connection
					if (PlayerCommands.hasNetworkConnection(context)
							&& !PlayerCommands.isWifiConnected(context)) {
						if (!ChapterItemViewHolder.downloadWarningShown) {
							ChapterItemViewHolder.downloadWarningShown = true;
							UiUtil.showShortToast(context,(context.getString(R.string.not_wifi_prompt_message)));
							return;
						}
					} else if (!PlayerCommands.hasNetworkConnection(context)) {
						UiUtil.showShortToast(context,
								context.getString(R.string.network_connection_error_please_check_settings));
						return;
					}

					// Queues the chapter and draws the waiting state immediately, without waiting
					// for the queue to report progress.
					PlayerCommands.saveChapter(chapterItem, book);
					holder.downloadProgress.setVisibility(View.VISIBLE);

					holder.downloadProgress.setActiveState();

					holder.downloadProgress.setProgress(0);

					holder.downloadStateText.setVisibility(View.VISIBLE);

					holder.downloadStateText
							.setText(context
									.getString(R.string.common_waiting));

					holder.downloadProgress.setProgressVisible(true);

					holder.downloadProgress.getBackground().setLevel(2);

				}

				else if (task.getStatus() == 5) {
					PlayerCommands.saveChapter(chapterItem, book);
					holder.downloadProgress.setVisibility(View.VISIBLE);

					holder.downloadProgress.setActiveState();

					holder.downloadProgress.setProgress(0);

					holder.downloadStateText.setVisibility(View.VISIBLE);

					holder.downloadStateText
							.setText(context
									.getString(R.string.common_waiting));
					holder.downloadProgress.setProgressVisible(true);

					holder.downloadProgress.getBackground().setLevel(2);
				} else {

					// Any other existing task is removed from the queue, and the control returns
					// to its idle look at level 3.
					CloudaryApplication.getInstance().getDownloadManager().getQueue()
							.removeTask(task);

					holder.downloadProgress.setProgressVisible(false);

					holder.downloadStateText.setVisibility(View.INVISIBLE);
					holder.downloadProgress.getBackground().setLevel(3);
				}

			} else {
				PlayerCommands.orderChapterAlt(context, book, chapterItem.chapterId);
			}
		}
	}

}
