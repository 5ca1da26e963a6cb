/*
 * Lets the user pick chapters of one book to download or to save by id, keeping each row's
 * selection in the chapter's offline flag. onCreate reads the book and chapter list from the
 * arguments and registers a DownloadStatusWatcher. setupViews wires three bottom buttons and the
 * adapter. ChapterSelectionListener keeps the select-all label in step with row changes, and
 * onStatusChanged refreshes rows as downloads progress until onDestroyView unregisters the
 * watcher. PlayerCommands.playbackRequested is held true from onCreate to onDestroyView.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.download.DownloadStatusWatcher;
import com.quararex.cloudary.download.DownloadStatusListener;
import com.quararex.cloudary.fragment.BaseFragment;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.UiUtil;

import java.util.ArrayList;

/**
 * 下载章节列表
 */
public final class ChapterDownloadFragment extends BaseFragment implements View.OnClickListener, DownloadStatusListener {
	private View rootView;
	private TextView middleButton;
	private TextView leftButton;
	private TextView selectAllButton;

	
	private ListView listView;
	
	/**
	 * Raw list of OneChapter items; it may be null, which every loop here checks first.
	 */
	ArrayList chapters;
	private MultiManageAdapter adapter;
	private Book book;
	boolean allSelected = false;
	private DownloadStatusWatcher downloader;
	private ChapterSelectionCallback selectionListener = new ChapterSelectionListener(this);  // 被回调时触发，刷新数据更新UI
 
	/**
	 * When book is null no arguments bundle is set, so the chapter list is only stored together
	 * with a book.
	 */
	public static ChapterDownloadFragment newInstance(Book book, ArrayList chapters) {
		Bundle args = null;
		ChapterDownloadFragment fragment = new ChapterDownloadFragment();
		if (book != null) {
			args = new Bundle();
			args.putParcelable("book", book);
			args.putParcelableArrayList("list", chapters);
			fragment.setArguments(args);  // 为该碎片关联属性，与fragment.getArguments()相对应
		}
		return fragment;
	}
	

    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	book = PlayerCommands.getBookFromBundle(getArguments());
    	chapters = PlayerCommands.copyPlayListFromBundle(getArguments());
    	downloader = new DownloadStatusWatcher();
    	downloader.registerListener(getActivity(), this);
    	PlayerCommands.playbackRequested = true;
    }
    
    @Override
    public void onDestroyView(){
    	super.onDestroyView();
    	downloader.unregisterListener();  // 取消注册
    	// Clearing the cached root makes the next createView inflate a fresh layout instead of
    	// returning this one.
    	rootView = null;
    	PlayerCommands.playbackRequested = false;
    }

    
    protected final View createView(LayoutInflater inflater) {
    	// Inflates once per view lifetime; later calls return the same root until onDestroyView
    	// clears it.
    	if(rootView == null){
    		rootView = inflater.inflate(R.layout.tingshu_page_multi_manager, null);
    	}
        return rootView;
    }


	protected void setupViews() {
		// A failure in initViews is printed and ignored, so the title bar, buttons and list below
		// are still set up.
		try {
			initViews();
			} 
		catch (Exception e) {
			e.printStackTrace();
		}
		titleBar.setBackVisible(true);
		String mutilTxt = getString(R.string.multi_text);
        titleBar.titleText.setText(mutilTxt);	
        titleBar.menuButton.setVisibility(View.VISIBLE);

		listView = (ListView)rootView.findViewById(android.R.id.list);
		leftButton = (TextView)rootView.findViewById(R.id.tingshu_multi_manager_bottom_left_button);
		middleButton = (TextView)rootView.findViewById(R.id.tingshu_multi_manager_bottom_middle_button);
		selectAllButton = (TextView)rootView.findViewById(R.id.tingshu_multi_manager_bottom_right_button);

		leftButton.setOnClickListener(this);
		middleButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);

        adapter = new MultiManageAdapter(application, book);
        adapter.setChapters(chapters);
        adapter.setSelectionListener(selectionListener);
        listView.setAdapter(adapter);
 
        // Set true at the first chapter that isChapterAvailable accepts, and the loop stops there;
        // with a null list or no such chapter a toast says there is nothing to download.
        boolean hasDownloadedCount = false;
        if(chapters != null){
        	for (int i=0, len=chapters.size() ; i<len ; ++i) {
	        	OneChapter chapter = (OneChapter)chapters.get(i);
				if(PlayerCommands.isChapterAvailable(chapter)){
					hasDownloadedCount = true;
					break;
				}
	        }
        }
		if(!hasDownloadedCount)
			UiUtil.showShortToast(application, getString(R.string.no_chapter_to_download));

	}
	
	/*
	 * 点击全选，下载，取消时调用
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tingshu_multi_manager_bottom_left_button:{
			// Download needs at least one chapter with offline set, then Wi-Fi, then usable
			// external storage, checked in that order; the first failing check shows its toast and
			// nothing is saved.
			if (hasSelection()) {
				if(!DensityUtil.isWifi(application)){
					UiUtil.showShortToast(application, getString(R.string.not_wifi_prompt_message));
				}
				else if (!CloudaryApplication.isExternalStorageAvailable()) {
					UiUtil.showShortToast(application, getString(R.string.sdcarderror));
				}
				else{		
					UiUtil.showShortToast(application, getString(R.string.start_mp3_download));
					PlayerCommands.saveChaptersForBook(getSelectedChapters(), book);
					getActivity().finish();
				}
			}
			else {
				UiUtil.showShortToast(application, getString(R.string.select_one_first));
			}
			break;
		}
		case R.id.tingshu_multi_manager_bottom_middle_button:{
			// Here the activity is finished first and the ids are saved after; no network or
			// storage check applies.
			if (hasSelection()) {
				getActivity().finish();
				PlayerCommands.saveChapterIds(getSelectedChapters(), book.getBookKey());
			}
			else {
				UiUtil.showShortToast(application, getString(R.string.select_one_first));
			}
			break;
		}
		// 全选，取消
		case R.id.tingshu_multi_manager_bottom_right_button:{
			// Only available chapters change their offline flag; e.g. with 5 chapters of which 3
			// are available, one press sets offline on those 3 and the next clears them.
			allSelected = !allSelected;
			if(chapters != null){
				for (int i=0, len=chapters.size() ; i<len ; ++i) {
					OneChapter chapter = (OneChapter)chapters.get(i);
					if(PlayerCommands.isChapterAvailable(chapter))
						chapter.offline = allSelected ? true : false;
			    }
				adapter.setChapters(chapters);
			}
			updateSelectAllText();
			break;
		}
		}
	}
	
	
	// 得到被选择的章节列表
	private ArrayList getSelectedChapters() {
		ArrayList selection = new ArrayList();
		if(chapters != null){
			for (int i=0, len=chapters.size() ; i<len ; ++i) {
	        	OneChapter chapter = (OneChapter)chapters.get(i);
				if(chapter.offline)
					selection.add(chapter);
	        }
		}
		return selection;
	}


	/*
	 * @return 是否选中了章节
	 */
	public final boolean hasSelection() {
		// True at the first chapter with offline set; a null or empty list gives false.
		if(chapters != null){
			for (int i=0, len=chapters.size() ; i<len ; ++i) {
	        	OneChapter chapter = (OneChapter)chapters.get(i);
				if(chapter.offline)
					return true;
	        }
		}
		return false;
	}

	
	/*
	 * 当选中的章节改变的时候调用，更新全选按钮对应的文字
	 */
	public final void updateSelectAllText() {
		if (allSelected)
			selectAllButton.setText(getString(R.string.cancel_select_all));
		else
			selectAllButton.setText(getString(R.string.select_all));
	}

	public void onStatusChanged(DownloadItem item, int chapterIndex) {
			if(item == null){
				return;
			}
			// A finished item marks its chapter, found by index, as selected and redraws the whole
			// list before the single-row update below.
			if(item.isFinished()){
				OneChapter chapter = PlayerCommands.findChapterByIndex(chapters, chapterIndex);
				if (chapter != null) {
					PlayerCommands.isChapterDownloaded(chapter.chapterId, book.getBookKey());
					chapter.setSelected(true);
					adapter.notifyDataSetChanged();
				}
			}
			// Runs for every non-null item, finished or not; refreshItem then redraws only the row
			// at chapterIndex.
			adapter.updateDownloadState(item, PlayerCommands.findChapterByIndex(chapters, chapterIndex), false);
            adapter.refreshItem(chapterIndex, listView);
	}
	
	public void onStatusChangedWithMessage(DownloadItem item, int position, String message) {
        // ignore
    }
}
