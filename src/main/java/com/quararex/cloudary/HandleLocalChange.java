/*
 * Receiver that inserts a newly posted comment at the top of an on-screen comment list when its
 * broadcast arrives. bindViews, and optionally bindEmptyViews, must run before the first
 * broadcast. items, adapter and listView are used without null checks, and any exception in
 * onReceive is swallowed, so the broadcast would then be dropped silently.
 */
package com.quararex.cloudary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.basetype.CommentInfo;

import java.util.ArrayList;

import unnamed.LoadMoreAdapter;

public class HandleLocalChange extends BroadcastReceiver {
    private View tipView;
    private View emptyView;
    private ArrayList items;
    private ListView listView;
    private LinearLayout listLayout;
    private LoadMoreAdapter adapter;
    private TextView countView;
    private RelativeLayout emptyLayout;

    public final void bindViews(TextView countView, ListView listView, View emptyView, View tipView, ArrayList items,
                                LoadMoreAdapter adapter) {
        this.items = items;
        this.adapter = adapter;
        this.listView = listView;
        this.emptyView = emptyView;
        this.tipView = tipView;
        this.countView = countView;
    }

    public final void bindEmptyViews(LinearLayout listLayout, RelativeLayout emptyLayout) {
        this.listLayout = listLayout;
        this.emptyLayout = emptyLayout;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                CommentInfo commentInfo = (CommentInfo) bundle.getSerializable("COMMENT");
                // The empty check comes before the insert, so these views change only for the
                // first comment. listLayout and emptyLayout are bound together by bindEmptyViews,
                // so only listLayout is null-checked.
                if (items.size() == 0) {
                    if (listLayout != null) {
                        listLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
                    if (tipView != null) tipView.setVisibility(View.VISIBLE);
                }
                if (countView != null) {
                    // The count text must be an integer, e.g. "4" becomes "5". Any other text
                    // throws, and the catch below then skips the insert as well.
                    int number = Integer.valueOf(countView.getText().toString()) + 1;
                    countView.setText(String.valueOf(number));
                }
                // Index 0 puts the newest comment first.
                items.add(0, commentInfo);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
                // Switches stack-from-bottom on if it was off, then ends with it off in every
                // case.
                if (!listView.isStackFromBottom()) {
                    listView.setStackFromBottom(true);
                }
                listView.setStackFromBottom(false);
            }
        } catch (Exception e) {
        }
    }
}
