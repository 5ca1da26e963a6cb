/*
 * Shows a list of categories held in a CategoryListData holder, and loads them through a
 * CallbackHandler that wraps a CategoryListCallback. onCreate reuses a holder handed over from a
 * configuration change, or builds a new one, and then binds the list. onResume asks the handler
 * for a load (message 1) when no items exist yet, and closes the page when loading left an empty
 * list. A refresh from the popup or the menu sends message 500. The holder is detached when it is
 * handed to the next instance, and released only when the activity is finishing.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import unnamed.CategoryListAdapter;
import unnamed.DataManager;
import unnamed.CallbackHandler;
import unnamed.Utils;

public class PageCategoryList extends LoadableListActivity {
    CategoryListData dataHolder = null;
    DataManager appData;
    CallbackHandler handler;
    private ListView listView;
    private CategoryListAdapter adapter;

    /**
     * The adapter is created on every call but attached only when the holder already has at least
     * one item; with null or empty items the list gets no adapter here.
     */
    final void initListView() {
        listView = getListView();
        adapter = new CategoryListAdapter(this, handler);

        if (dataHolder.getItems() != null && dataHolder.getItems().size() > 0) {
            adapter.setItems(dataHolder.getItems());
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            listView.setSmoothScrollbarEnabled(true);
        }
    }

    @Override
    public final boolean isDataEmpty() {
        return Utils.isLoading(this.dataHolder);
    }

    @Override
    protected final boolean onPopupRefresh() {
        this.handler.sendEmptyMessage(500);
        return true;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        appData = DataManager.getInstance();
        handler = new CallbackHandler(new CategoryListCallback(this));

        Object lastInstance = getLastNonConfigurationInstance();
        // Anything other than a CategoryListData from a previous instance is ignored, and a fresh
        // holder is built.
        if ((lastInstance == null) || (!(lastInstance instanceof CategoryListData))) {
            this.dataHolder = new CategoryListData(this);
        } else {
            this.dataHolder = ((CategoryListData) lastInstance);
        }

        initListView();

    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        case 5: {
            openHelperPage(this);
            return true;
        }
        case 1: {
            this.handler.sendEmptyMessage(500);
            return true;
        }

        case 7: {
            startActivity(new Intent(this, PageSearch.class));
            return true;
        }
        default:
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Released only on a real exit; on a configuration change the holder lives on through
        // onRetainNonConfigurationInstance.
        if (isFinishing()) {
            dataHolder.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null items means nothing has been fetched yet, which is a different case from the empty
        // list checked below.
        if (dataHolder.getItems() == null) {
            handler.sendEmptyMessage(1);
        }

        // 异步拉取失败，退出到上一页
        if (dataHolder.getItems() != null && dataHolder.getItems().size() == 0) {
            finish();
        }

    }

    public Object onRetainNonConfigurationInstance() {
        dataHolder.detach();
        return dataHolder;
    }

}
