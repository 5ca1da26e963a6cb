package com.jaltelio.QDReader.ui.v3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltelio.QDReader.adapter.StickyHeaderAdapter;
import com.jaltelio.QDReader.callback.ChapterSelectCallback;
import com.jaltelio.QDReader.content.OnlineContent;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.model.VolumeItem;
import com.jaltelio.QDReader.ui.view.GroupListView;
import com.quararex.cloudary.R;

import java.util.ArrayList;

/**
 * The chapters of the directory screen, grouped by volume: each row the chapter's name with a VIP
 * or downloaded mark, the first row of a volume with the volume's name above it, the chapter being
 * read highlighted, and a check box in edit mode. The list's pinned header shows the volume of the
 * first visible row.
 */
class ChapterListAdapter extends StickyHeaderAdapter {
	public boolean enabled;
	public boolean locked;
	private final QDDirectoryActivity activity;
	private final LayoutInflater inflater;
	private ChapterSelectCallback listener;

	ChapterListAdapter(QDDirectoryActivity activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	public void setListener(ChapterSelectCallback listener) {
		this.listener = listener;
	}

	private ArrayList list() {
		ArrayList list = QDDirectoryActivity.isReversedOrder(activity) ? QDDirectoryActivity.getReversedChapterList(activity)
				: QDDirectoryActivity.getChapterList(activity);
		return list == null ? new ArrayList() : list;
	}

	@Override
	public int getCount() {
		return enabled ? list().size() : 0;
	}

	public ChapterItem getChapter(int position) {
		ArrayList list = list();
		return position >= 0 && position < list.size() ? (ChapterItem) list.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getChapter(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String volumeOf(ChapterItem item) {
		ArrayList volumes = QDDirectoryActivity.getVolumeList(activity);
		String code = item.volumeCode == null ? "" : item.volumeCode;
		if (volumes != null) {
			for (Object o : volumes) {
				VolumeItem volume = (VolumeItem) o;
				if (code.equals(volume.code == null ? "" : volume.code)) {
					return volume.name;
				}
			}
			if (volumes.size() == 1) {
				return ((VolumeItem) volumes.get(0)).name;
			}
		}
		return "";
	}

	private boolean startsVolume(int position) {
		if (position == 0) {
			return true;
		}
		ChapterItem prev = getChapter(position - 1);
		ChapterItem item = getChapter(position);
		return prev != null && item != null && !volumeOf(prev).equals(volumeOf(item));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.v3_bookdirectory_qd_item, parent, false);
		ChapterItem item = getChapter(position);
		TextView volume = (TextView) view.findViewById(R.id.txvVolume);
		TextView name = (TextView) view.findViewById(R.id.txvChapterName);
		TextView flag = (TextView) view.findViewById(R.id.txvChapterFlag);
		CheckBox check = (CheckBox) view.findViewById(R.id.chkSelect);
		volume.setVisibility(startsVolume(position) ? View.VISIBLE : View.GONE);
		volume.setText(volumeOf(item));
		name.setText(item.chapterName);
		if (OnlineContent.getChapterFile(activity, QDDirectoryActivity.getBookId(activity), item.chapterId).exists()) {
			flag.setText(R.string.v3_directory_downloaded);
		} else {
			flag.setText(item.isVip == 1 ? activity.getString(R.string.v3_directory_vip) : "");
		}
		boolean editMode = QDDirectoryActivity.isEditMode(activity);
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		check.setChecked(editMode && QDDirectoryActivity.findSelectedIndex(activity, item.chapterId) >= 0);
		int index = QDDirectoryActivity.isReversedOrder(activity) ? QDDirectoryActivity.reverseIndexOf(activity, position) : position;
		view.setBackgroundColor(index == QDDirectoryActivity.getChapterIndex(activity)
				? activity.getResources().getColor(R.color.v3_current_bg) : 0);
		return view;
	}

	@Override
	public int getHeaderState(int position) {
		if (position < 0 || getChapter(position) == null) {
			return 0;
		}
		return startsVolume(position + 1) && getChapter(position + 1) != null ? 2 : 1;
	}

	@Override
	public void configureHeader(View header, int position, int alpha) {
		ChapterItem item = getChapter(position);
		if (item != null) {
			((TextView) header).setText(volumeOf(item));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof GroupListView) {
			((GroupListView) view).updateHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (listener == null) {
			return;
		}
		if (scrollState == SCROLL_STATE_IDLE) {
			listener.showBottomPanel();
		} else {
			listener.hideBottomPanel();
		}
	}
}
