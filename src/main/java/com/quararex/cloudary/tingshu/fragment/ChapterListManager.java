/*
 * Holds the chapter list for ChapterListFragment and starts the background task that fills it:
 * OnlineListTask for free books, LocalListTask for the others. The loading flag blocks a second
 * load until a task calls finishLoading or cancelLoad runs.
 */
package com.quararex.cloudary.tingshu.fragment;

import com.quararex.cloudary.baseactivity.ReadinessCheck;
import com.quararex.cloudary.basetype.OneChapter;

import java.util.ArrayList;

final class ChapterListManager implements ReadinessCheck {
    private ArrayList chapters;
    final ChapterListFragment fragment;
    private LocalListTask localTask;
    private OnlineListTask onlineTask;
    private boolean loading;
    
    public ChapterListManager(ChapterListFragment chapterListFragment) {
        super();
        fragment = chapterListFragment;
        chapters = new ArrayList();
        loading = false;
    }
    
    public final ArrayList getChapters() {
        return chapters;
    }
    
    /**
     * Shallow copy: a new list holding the same OneChapter objects, so changing its order leaves
     * the shared list alone.
     */
    public final ArrayList getChaptersCopy() {
    	ArrayList list = new ArrayList();
    	
    	int size = chapters.size();
    	for (int i = 0; i < size; i++) {
    		list.add((OneChapter) chapters.get(i));
    	}
    	return list;
    }

    public final void addChapters(ArrayList list, boolean clearAll) {
        // The list is replaced on the fragment's first online page (retryCount 1) or when clearAll
        // is set; otherwise the chapters are appended, e.g. a second page adds to the first.
        if ((fragment.retryCount == 1) || clearAll) {
            chapters.clear();
        }
        chapters.addAll(list);
    }
    
    public final void finishLoading() {
        loading = false;
    }
    
    // 开始加载章节列表
    public final void load(boolean createNew, boolean refresh) {
        if (!loading) {
            if (fragment.isFreeBook) {
                loading = true;
                onlineTask = new OnlineListTask(fragment);
                onlineTask.execute(new Void[0]);
            }
            else {
                loading = true;
                localTask = new LocalListTask(fragment, createNew, refresh);
                localTask.execute(new Void[0]);
                // Runs right after execute returns, before the local task has delivered any
                // chapters.
                fragment.refreshChapters();
            }
        }
    }
    
    // 停止加载线程
    public final void cancelLoad() {
        if (loading && (fragment.isFreeBook ? (onlineTask != null) : (localTask != null))) {
            loading = false;
            if (fragment.isFreeBook) {
                onlineTask.cancel(true);
                onlineTask = null;
            }
            else {
                localTask.cancel(true);
                localTask = null;
            }
        }
    }

    // 判断数据列表是否加载好
    @Override
    public final boolean isReady() {
        return !ChapterListFragment.isInvalid(chapters);
    }
    
}
