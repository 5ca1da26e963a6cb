/*
 * Holds the views of one chapter row and draws that row. It shows a lock icon based on purchase
 * and availability, the title, a size and duration line, the playing highlight and a round
 * download control. bindViewHolder fills a row and wires the download control's click handler.
 * updateDownloadProgress derives the control's look from the download queue's task for the
 * chapter, while updateDownloadStatus applies one download item's progress to a row that is
 * already bound. The static downloadWarningShown flag is shared by every row and every
 * DownloadClickListener.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.download.DownloadStore;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.tingshu.player.PlayerItem;
import com.quararex.cloudary.widget.RoundProgressBar;

public class ChapterItemViewHolder {
	ImageView lockIcon;
	ProgressBar progressBar;
	TextView titleView;
	TextView subtitleView;

	LinearLayout downloadStateLayout;
	RoundProgressBar downloadProgress;
	TextView downloadStateText;
	View playingIndicator;
	boolean highlightPlaying = true;
	View itemView;
	/**
	 * Once the first non-wifi warning has been shown, this flag is set to true and the code never
	 * resets it, so later clicks download without the warning.
	 */
	static boolean downloadWarningShown = false;

	DownloadStore downloadManager;

	public ChapterItemViewHolder(View item) {
		if (item != null) {
			downloadManager = CloudaryApplication.getInstance()
					.getDownloadManager().getQueue();

			itemView = item;
			lockIcon = (ImageView) item
					.findViewById(R.id.tingshu_chapterlist_item_lock);
			titleView = (TextView) item
					.findViewById(R.id.tingshu_chapterlist_item_title);
			subtitleView = (TextView) item
					.findViewById(R.id.tingshu_chapterlist_item_second_title);
			progressBar = (ProgressBar) item
					.findViewById(R.id.tingshu_chapterlist_item_playing_progressbar);

			downloadStateLayout = (LinearLayout) item
					.findViewById(R.id.tingshu_item_list_download_state);
			downloadProgress = (RoundProgressBar) item
					.findViewById(R.id.download_progress_bar);
			downloadProgress.showProgressForced();
			downloadStateText = (TextView) item
					.findViewById(R.id.tingshu_item_list_download_state_desc);
			playingIndicator = item
					.findViewById(R.id.tingshu_chapterlist_item_indicator);

		}

	}

	/**
	 * 
	 * 绘制每个Item
	 * 
	 */
	public static void bindViewHolder(final ChapterItemViewHolder holder,
			final Context context, OneChapter chapterItemmini, int position,
			final ChapterActionListener listener, final PlayerItem playerItem,
			final int progress, final boolean manageMode, final Book book,
			final BaseAdapter adapter) {

		// A null chapter skips all drawing, but the download control still receives its position
		// tag and click listener below.
		if (chapterItemmini != null) {

			int lockVisibility = View.VISIBLE;

			if (chapterItemmini.purchased) {
				lockVisibility = View.INVISIBLE;
			} else {
				lockVisibility = View.VISIBLE;
			}

			holder.lockIcon.setVisibility(lockVisibility);
			// Lock image choice: an unpurchased, available chapter uses the lock_no drawable, and
			// an unpurchased, unavailable one uses the plain lock. Purchased rows keep the icon
			// invisible.
			if (!chapterItemmini.purchased && chapterItemmini.isAvailable()) {
				holder.lockIcon
						.setBackgroundResource(R.drawable.tingshu_download_lock_no);
			} else if (!chapterItemmini.purchased
					&& !chapterItemmini.isAvailable()) {
				holder.lockIcon
						.setBackgroundResource(R.drawable.tingshu_download_lock);
			} else if (chapterItemmini.purchased) {
				holder.lockIcon.setVisibility(View.INVISIBLE);
			}

			holder.titleView.setText(chapterItemmini.subtitle);

			if (AppConfig.debugEnabled) {
			}

			String size = chapterItemmini.getFormattedSize() + " | "
					+ PlayerCommands.formatFileSize(chapterItemmini.duration);

			holder.subtitleView.setText(size);

			// A row counts as current when the player item reports the same chapter; only then is
			// the title highlighted and the current-row background used.
			if (playerItem != null
					&& playerItem.isSameChapter(chapterItemmini)) {
				final boolean currentChapterIsPlaying = playerItem.isPlaying();

				holder.progressBar.setVisibility(View.INVISIBLE);
				holder.progressBar.setMax(chapterItemmini.size);

				// Zero or negative progress is shown as 1. For example, progress 0 becomes 1,
				// while 350 stays 350 against a max equal to the chapter size.
				if (progress <= 0) {
					holder.progressBar.setProgress(1);
				} else {
					holder.progressBar.setProgress(progress);
				}

				if (holder.highlightPlaying) {
					holder.titleView.setTextColor(0xff0075b1);
				}

				holder.playingIndicator.setVisibility(View.GONE);

				holder.itemView
						.setBackgroundResource(R.drawable.selector_white_white_listrow_tingshu);

			} else {
				holder.progressBar.setVisibility(View.INVISIBLE);
				holder.progressBar.setMax(chapterItemmini.size);
				if (holder.highlightPlaying) {
					holder.titleView.setTextColor(0xff333333);
					holder.subtitleView.setTextColor(0xffaaaaaa);
				}

				holder.playingIndicator.setVisibility(View.GONE);
				holder.itemView
						.setBackgroundResource(R.drawable.selector_white_listrow_tingshu);
			}

			updateDownloadProgress(context, holder, chapterItemmini, book);
		}

		// DownloadClickListener uses this position tag to find the chapter again, so the tag must
		// be reset each time a recycled row is bound.
		holder.downloadProgress.setTag(Integer.valueOf(position));
		holder.downloadProgress.setOnClickListener(new DownloadClickListener(
				adapter, holder, book, manageMode, listener, context));

	}

	/**
	 * 
	 * 绘制下载状态
	 * 
	 */
	public static void updateDownloadProgress(final Context context,
			final ChapterItemViewHolder item,
			final OneChapter chapterItemmini, final Book book) {
		// Tasks are looked up by a key built from the book key and the chapter id as text, so book
		// must be non-null here.
		DownloadItem chapterTask = item.downloadManager.getTask(PlayerCommands
				.buildChapterKey(book.getBookKey(),
						chapterItemmini.chapterId + ""));
		if (chapterTask != null) {
			int status = chapterTask.getStatus();
			final int progress = chapterTask.getProgress();

			// Progress of 100 or more counts as finished, whatever the status: the state text is
			// hidden, the progress ring is turned off and the background is switched to level 4.
			if (progress >= 100) {
				item.downloadStateText.setVisibility(View.INVISIBLE);

				item.downloadProgress.setVisibility(View.INVISIBLE);

				item.downloadProgress.setProgressVisible(false);

				item.downloadProgress.setVisibility(View.VISIBLE);

				item.downloadProgress.getBackground().setLevel(4);

			} else {
				item.downloadStateText.setVisibility(View.VISIBLE);
				item.downloadProgress.setVisibility(View.VISIBLE);
				item.downloadProgress.setProgressVisible(true);
				item.downloadProgress.setProgress(progress);

				item.downloadProgress.getBackground().setLevel(2);

				// Status 1 shows the downloading label and status 5 the failure label; any other
				// status shows the waiting label.
				switch (status) {
				case 1:
					item.downloadStateText.setText(context
							.getString(R.string.shelf_downloading));
					break;

				case 5:
					item.downloadStateText.setText(context
							.getString(R.string.shelf_download_fail));
					break;

				default:
					item.downloadStateText.setVisibility(View.VISIBLE);
					item.downloadStateText.setText(context
							.getString(R.string.common_waiting));
					item.downloadProgress.setVisibility(View.VISIBLE);
					item.downloadProgress.setProgressVisible(true);

					item.downloadProgress.getBackground().setLevel(2);

					break;
				}

			}
		} else {
			// When no task is queued, a chapter marked selected gets background level 4, the same
			// as a finished download; every other chapter gets level 3.
			item.downloadProgress.setVisibility(View.VISIBLE);
			item.downloadProgress.setProgressVisible(false);
			item.downloadStateText.setVisibility(View.INVISIBLE);
			if (chapterItemmini.isSelected()) {
				item.downloadProgress.setProgressVisible(false);
				item.downloadProgress.setVisibility(View.VISIBLE);
				item.downloadProgress.getBackground().setLevel(4);

			} else {
				if (chapterItemmini.isAvailable()) {
					item.downloadProgress.getBackground().setLevel(3);
				} else {
					item.downloadProgress.getBackground().setLevel(3);
				}
			}
		}
	}

	/**
	 * Unlike updateDownloadProgress, this works from the given item's own status and progress and
	 * does not consult the queue. A null item or chapter does nothing.
	 */
	public static void updateDownloadStatus(final Context context,
			final DownloadItem manager, final OneChapter chapter,
			final ChapterItemViewHolder item) {
		if (manager != null && chapter != null) {
			int state = manager.getStatus();

			if (state == 1) {
				int progress = manager.getProgress();

				// The downloading label is set only when progress is exactly 0; later updates
				// leave whatever text is already shown.
				if (progress == 0) {
					item.downloadStateText.setVisibility(View.VISIBLE);
					item.downloadStateText
							.setText(R.string.shelf_downloading);
				}

				item.downloadProgress.setVisibility(View.VISIBLE);

				item.downloadProgress.setProgress(progress);

				// Reaching 100 marks the chapter selected, which the no-task branch of
				// updateDownloadProgress then draws at level 4.
				if (progress >= 100) {
					chapter.setSelected(true);
					item.downloadProgress.setProgressVisible(false);
					item.downloadProgress.setVisibility(View.INVISIBLE);
					item.downloadStateText.setVisibility(View.INVISIBLE);
				} else {
					item.downloadProgress.setProgressVisible(true);
					item.downloadProgress.getBackground().setLevel(2);
				}

			} else if (state >= 5) {
				item.downloadStateText.setVisibility(View.VISIBLE);
				item.downloadStateText.setText(context
						.getString(R.string.shelf_download_fail));

			}
		}
	}
}
