/*
 * Shows the list of conversation senders in a pull-to-refresh list and opens a chat or the
 * feedback form when a row is tapped. It also builds the confirmation dialogs for deleting one
 * conversation or all of them. The activity binds MsgService in onCreate and unbinds it in
 * onDestroy. It registers its message broadcast receiver in onResume and unregisters it in
 * onPause, so each pair stays balanced. Loading runs through LoadSendersTask, with argument 0 on
 * resume and argument 1 for a refresh from a timestamp. Listener and task classes reach the
 * adapter, sender list, service and views only through the static accessors at the end, which
 * expose the activity's own fields.
 */
package com.jaltelio.QDReader.message;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaltelio.QDReader.core.AppConfig2;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.SubmitFeedBackActivity;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.RefreshListView.HeaderRefreshListener;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息列表界面
 */
public class MsgListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Set only through setMsgService; while it is null, onResume starts no load.
     */
    private MsgService msgService;
    private PullToRefreshListView listView;
    /**
     * Holds MsgSender items in list order; onItemClick indexes it by adapter position, so it has
     * to stay in step with the rows the adapter shows.
     */
    private ArrayList senders = new ArrayList();
    private View backButton, deleteAllButton;
    private SenderAdapter adapter;
    private HeaderRefreshListener refreshListener = new RefreshListener(this);

    private BroadcastReceiver messageReceiver = new MessageReceiver(this);
    private ServiceConnection serviceConnection = new MsgServiceConnection(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.message_list_activity);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setRefreshEnabled(true);
        listView.setHeaderListener(refreshListener);
        // The no-message view is shown in place of the list whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.no_msg));
        adapter = new SenderAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new LongClickListener(this));
        backButton = findViewById(R.id.btnBack);
        ((TextView) backButton).setText(R.string.xiaoxi);
        backButton.setOnClickListener(new BackClickListener(this));
        deleteAllButton = findViewById(R.id.btnDelAll);
        deleteAllButton.setOnClickListener(new DeleteAllClickListener(this));
        Intent intent = new Intent(this, MsgService.class);
        bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bindService connects asynchronously, so on the first resume msgService can still be null
        // and no load starts here.
        if (msgService != null) {
            LoadSendersTask task = new LoadSendersTask(this);
            task.execute(0);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(MsgBroadcast.ACTION);
        registerReceiver(messageReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume; broadcasts sent while the screen is paused are not
        // received.
        unregisterReceiver(messageReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

    //加载最新的会话列表
    protected final void loadData(long time) {
        LoadSendersTask task = new LoadSendersTask(this);
        // The task gets the refresh time and is marked as a refresh, then runs with argument 1
        // instead of the 0 used in onResume.
        task.timestamp = time;
        task.isRefresh = true;
        task.execute(1);
    }

    @Override
    public void onItemClick(AdapterView adapter, View v, int pos, long id) {
        // Positions count header rows such as the pull-to-refresh header: with one header, a tap
        // at position 3 reads senders index 2, and a tap on the header gives -1 and is ignored.
        pos = pos - listView.getHeaderViewsCount();
        if (pos >= 0) {
            MsgSender sender = (MsgSender) senders.get(pos);
            AppConfig2.logSenderClick(sender.name);
            // A sender whose name equals this string resource opens the feedback form instead of a
            // chat.
            if (sender.name.equals(getString(R.string.yijianfankui))) {
                Intent intent = new Intent(this, SubmitFeedBackActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MsgActivity.class);
                // The sender travels as a Parcelable, so MsgActivity receives only the fields that
                // MsgSender writes to its parcel.
                intent.putExtra("sender", sender);
                startActivity(intent);
            }
        }
    }

    private String getResourceString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Returns the text after the first ']' up to the end of that line, because '.' does not match
     * line breaks; for "[pic]hello" it gives "hello", and with no ']' it gives an empty string.
     */
    static String extractAfterBracket(String text) {
        String pattern = "](.*)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(text);
        String r = "";
        if (m.find()) {
            r = m.group(1);
        }
        return r;
    }

    /**
     * Static so that listener classes can open it by passing the activity; confirm goes to
     * DeleteAllConfirmListener and cancel goes to DeleteCancelListener.
     */
    static void showDeleteAllDialog(MsgListActivity mlActivity) {
        AlertDialogBuilder builder = new AlertDialogBuilder(mlActivity);
        builder.setTitle(mlActivity.getResourceString(R.string.queding_shanchu_suoyouxiaoxi));
        builder.setMessage(mlActivity.getResourceString(R.string.shanchu_suoyouxiaoxi));
        builder.setPositiveButton(mlActivity.getResourceString(R.string.queren), new DeleteAllConfirmListener(mlActivity));
        builder.setNegativeButton(mlActivity.getResourceString(R.string.quxiao), new DeleteCancelListener(mlActivity));
        builder.show();
    }

    static void showDeleteDialog(MsgListActivity mlActivity, int position) {
        AlertDialogBuilder builder = new AlertDialogBuilder(mlActivity);
        builder.setTitle(mlActivity.getResourceString(R.string.shanchu_citiao_huihua));
        builder.setMessage(mlActivity.getResourceString(R.string.shanchu_xiaoxi));
        // The position is passed to DeleteConfirmListener so it knows which row the dialog was
        // opened for.
        builder.setPositiveButton(mlActivity.getResourceString(R.string.queren), new DeleteConfirmListener(mlActivity, position));
        builder.setNegativeButton(mlActivity.getResourceString(R.string.quxiao), new DeleteCancelListener(mlActivity));
        builder.show();
    }

    // Accessors used by the listeners and tasks of this screen
    static SenderAdapter getAdapter(MsgListActivity mlActivity) {
        return mlActivity.adapter;
    }

    static View getDeleteAllButton(MsgListActivity mlActivity) {
        return mlActivity.deleteAllButton;
    }

    static ArrayList getSenders(MsgListActivity mlActivity) {
        return mlActivity.senders;
    }

    static MsgService getMsgService(MsgListActivity mlActivity) {
        return mlActivity.msgService;
    }

    /**
     * Returns the service it stores, so a caller can assign it and use it in one expression.
     */
    static MsgService setMsgService(MsgListActivity mlActivity, MsgService service) {
        mlActivity.msgService = service;
        return service;
    }

    static PullToRefreshListView getListView(MsgListActivity mlActivity) {
        return mlActivity.listView;
    }

    static String getDeletingText(MsgListActivity mlActivity) {
        return mlActivity.getResourceString(R.string.zhengzai_shanchu);
    }
}
