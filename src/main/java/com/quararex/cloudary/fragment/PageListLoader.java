/*
 * Holds the books loaded so far for FreeBookFragment and runs RecommendBookListTask loads one at a
 * time. The loading flag blocks further loadPage calls until resetLoading or cancelLoad clears it,
 * and isReady reports through FreeBookFragment.hasData whether any items are held.
 */
package com.quararex.cloudary.fragment;

import android.content.Context;

import com.quararex.cloudary.baseactivity.ReadinessCheck;

import java.util.ArrayList;

/**
 * 页面列表加载器
 * 
 */
final class PageListLoader implements ReadinessCheck {
    
    final FreeBookFragment fragment;
    
    private ArrayList items;
    
    private boolean loading;
    
    private RecommendBookListTask loadTask; // 加载任务
    
    public PageListLoader(FreeBookFragment fragment) {
        this.fragment = fragment;
        this.items = new ArrayList();
        this.loading = false;
    }
    
    public final ArrayList getItems() {
        return this.items;
    }
    
    public final void addItems(ArrayList addedItems) {
        // When the fragment is on page 1, the new items replace the list; on any other page they
        // are appended.
        if (this.fragment.page == 1) {
            this.items.clear(); // 第一页时清空已有数据
        }
        this.items.addAll(addedItems);
    }
    
    public final void resetLoading() {
        this.loading = false;
    }
    
    public final void loadPage(Context context) {
        if (!this.loading) {
            this.loading = true;
            this.loadTask = new RecommendBookListTask(this.fragment, context);
            this.loadTask.execute(new Void[0]);
        }
    }
    
    public final void cancelLoad() {
        // Cancels only while a task is running; cancel(true) may interrupt the background work,
        // and clearing the flag lets the next loadPage start a new task.
        if (this.loading && this.loadTask != null) {
            this.loading = false;
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }
    
    @Override
    public final boolean isReady() {
        return FreeBookFragment.hasData(this.items);
    }
    
}
