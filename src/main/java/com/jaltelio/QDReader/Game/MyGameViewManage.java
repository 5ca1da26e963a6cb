/*
 * Shows the user's games as a list, with an update bar that counts the games flagged for update
 * and a panel for when the list is empty. The constructor builds the list of update items,
 * inflates the layout, binds a GameListAdapter and installs a ServiceCallback on the DownloadQueue
 * singleton. Static helpers take the view as an argument so the adapter, listener and callback
 * classes can read its fields and open dialogs, uninstalls and status refreshes. The status
 * helpers cast the context to GameBaseActivity, so the view must be built with that activity.
 */
package com.jaltelio.QDReader.Game;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.Game.model.GameItem;
import com.jaltelio.QDReader.Game.service.DownloadQueue;
import com.jaltelio.QDReader.Game.service.GameDownLoadService;
import com.jaltelio.QDReader.json.JsonDataProvider;
import com.jaltelio.QDReader.ui.util.ViewStateHelper;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MyGameViewManage extends LinearLayout {
    public GameListAdapter adapter;
    private JsonDataProvider dataProvider;
    private LayoutInflater inflater;
    private RelativeLayout noGameLayout;
    private TextView updateNumber;
    private Context context = null;
    private RelativeLayout rootView = null;
    private Intent downloadIntent = null;
    /**
     * Games whose isUpdate() is true, rebuilt by filterUpdateItems; its size is the count shown in
     * the update bar.
     */
    private List updateItems = new ArrayList();
    private List gameList = null;
    /**
     * Position of the expanded row, or -1 for none; collapseOtherItems keeps only the panel at
     * this position open.
     */
    public int selectedPosition = -1;
    private ListView listView = null;
    private RelativeLayout updateLayout = null;
    /**
     * Maps each GameViewHolder to its Integer list position; collapseOtherItems casts keys and
     * values to these types.
     */
    private HashMap positionMap = new HashMap();

    /**
     * Inflates nothing and leaves context, the lists' views and the adapter null, so the static
     * helpers cannot be used on a view built this way.
     */
    public MyGameViewManage(Context context, AttributeSet set) {
        super(context, set);
    }

    public MyGameViewManage(Context context, LayoutInflater inflater, JsonDataProvider dataProvider, List gameList) {
        super(context);
        this.context = context;
        this.inflater = inflater;
        this.dataProvider = dataProvider;
        this.gameList = gameList;
        // Must run before the check below, which reads the size of updateItems.
        filterUpdateItems(this.gameList);
        if (this.downloadIntent == null) {
            this.downloadIntent = new Intent(this.context, GameDownLoadService.class);
        }
        this.rootView = (RelativeLayout) this.inflater.inflate(R.layout.mygame_view_layout, null);
        this.noGameLayout = (RelativeLayout) this.rootView.findViewById(R.id.noGameLayout);
        this.updateLayout = (RelativeLayout) this.rootView.findViewById(R.id.updateLayout);
        this.updateNumber = (TextView) this.rootView.findViewById(R.id.updateNumber);
        if (this.updateItems.size() != 0) {
            // The update bar stays in its layout default state when no item
            // needs an update.
            this.updateLayout.setVisibility(View.VISIBLE);
            // With three flagged games, for example, the count reads "(3)".
            this.updateNumber.setText("(" + this.updateItems.size() + ")");
        }
        this.listView = (ListView) this.rootView.findViewById(R.id.myGameListView);
        this.listView.setDividerHeight(0);
        this.adapter = new GameListAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.adapter.setItems(this.gameList);
        // gameList must not be null; an empty list shows the no-game panel over the list.
        if (this.gameList.size() == 0) {
            this.noGameLayout.setVisibility(View.VISIBLE);
        }
        // Overwrites any callback already on the shared queue, so only the most recently built
        // view receives service callbacks.
        registerServiceCallback();
        this.updateLayout.setOnClickListener(new UpdateClickListener(this));
        addView(this.rootView);
    }

    static RelativeLayout getUpdateLayout(MyGameViewManage myGameViewManage) {
        return myGameViewManage.updateLayout;
    }

    static HashMap getPositionMap(MyGameViewManage myGameViewManage) {
        return myGameViewManage.positionMap;
    }

    static RelativeLayout getNoGameLayout(MyGameViewManage myGameViewManage) {
        return myGameViewManage.noGameLayout;
    }

    static Intent getDownloadIntent(MyGameViewManage myGameViewManage) {
        return myGameViewManage.downloadIntent;
    }

    static TextView getUpdateNumber(MyGameViewManage myGameViewManage) {
        return myGameViewManage.updateNumber;
    }

    // Collapses every shown item panel except the one at the selected position.
    static void collapseOtherItems(MyGameViewManage myGameViewManage) {
        for (GameViewHolder holder : (Set<GameViewHolder>) myGameViewManage.positionMap.keySet()) {
            int position = (Integer) myGameViewManage.positionMap.get(holder);
            if (myGameViewManage.selectedPosition != position && holder.expandLayout.isShown()) {
                ViewStateHelper.collapse(holder.expandLayout, true);
            }
        }
    }

    static List getUpdateItems(MyGameViewManage myGameViewManage) {
        return myGameViewManage.updateItems;
    }

    /**
     * Clears and refills updateItems only; neither the count text nor gameList changes here.
     */
    static void refreshUpdateItems(MyGameViewManage myGameViewManage, List games) {
        myGameViewManage.filterUpdateItems(games);
    }

    static Context getHostContext(MyGameViewManage myGameViewManage) {
        return myGameViewManage.context;
    }

    /**
     * Returns its argument so a caller can assign and use the list in one expression.
     */
    static List setGameList(MyGameViewManage myGameViewManage, List games) {
        myGameViewManage.gameList = games;
        return games;
    }

    static LayoutInflater getInflater(MyGameViewManage myGameViewManage) {
        return myGameViewManage.inflater;
    }

    static void bindViewClickListener(MyGameViewManage myGameViewManage, GameViewHolder holder, View v, int position, GameItem item) {
        v.setOnClickListener(new ItemViewClickListener(myGameViewManage, holder, position, item));
    }

    /**
     * The button and the row each get their own listener, and both capture the row's position and
     * item.
     */
    static void bindItemClickListeners(MyGameViewManage myGameViewManage, GameViewHolder holder, int position, GameItem item) {
        holder.button.setOnClickListener(new ItemButtonClickListener(myGameViewManage, holder, position, item));
        holder.itemLayout.setOnClickListener(new ButtonClickListener(myGameViewManage, holder, position, item));
    }

    /**
     * Confirming runs DeleteConfirmListener with the file name and view; cancelling runs
     * CancelClickListener.
     */
    static void showDeleteDialog(MyGameViewManage myGameViewManage, String fileName, View v) {
        AlertDialogBuilder builder = new AlertDialogBuilder(myGameViewManage.context);
        builder.setMessage(myGameViewManage.context.getString(R.string.shifou_shanchu_bendiwenjian));
        builder.setTitle(myGameViewManage.context.getString(R.string.wenxin_tishi));
        builder.setPositiveButton(myGameViewManage.context.getString(R.string.queren), new DeleteConfirmListener(myGameViewManage, fileName, v));
        builder.setNegativeButton(myGameViewManage.context.getString(R.string.quxiao), new CancelClickListener(myGameViewManage));
        builder.show();
    }

    static void uninstallGame(MyGameViewManage myGameViewManage, GameItem item) {
        // Pauses the shared queue before the system uninstall screen opens; a package URI looks
        // like "package:com.example.game".
        DownloadQueue.getInstance().paused = true;
        Uri packageURI = Uri.parse("package:" + item.getPackageName());
        Intent uninstallIntent = new Intent("android.intent.action.DELETE", packageURI);
        myGameViewManage.context.startActivity(uninstallIntent);
    }

    static void updateItemStatus(MyGameViewManage myGameViewManage, GameViewHolder holder, GameItem item) {
        String completeUrl = item.getUrl();
        String apkName = completeUrl.substring(completeUrl.lastIndexOf(47) + 1);
        // The label's tag must not be null here, or toString() throws; the badge appears only when
        // the tag matches the jinru label.
        if (holder.actionText.getTag().toString().equals(myGameViewManage.context.getString(R.string.jinru))) {
            holder.openedBadge.setVisibility(View.VISIBLE);
        } else {
            holder.openedBadge.setVisibility(View.GONE);
        }
        // The icon shows for either a complete apk or a partial ".qdtmp" file of the same name.
        boolean needShowDownloadStatus = false;
        if (((GameBaseActivity) myGameViewManage.context).isApkDownloaded(apkName)) {
            needShowDownloadStatus = true;
        } else if (((GameBaseActivity) myGameViewManage.context).isApkDownloaded(String.valueOf(apkName) + ".qdtmp")) {
            needShowDownloadStatus = true;
        }
        if (needShowDownloadStatus) {
            holder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }
        if (item.isUpdate()) {
            holder.updateText.setVisibility(View.VISIBLE);
            String completeUrl2 = item.getUrl();
            String apkName2 = completeUrl2.substring(completeUrl2.lastIndexOf(47) + 1);
            // Order matters: a URL in the download map shows tingzhi first, then a complete apk
            // shows anzhuang, then a partial file that is not the current download shows jixu,
            // then the current download shows tingzhi, and anything else shows pilianggengxin.
            if (DownloadQueue.getInstance().getDownloadMap().containsKey(completeUrl2)) {
                holder.updateText.setText(myGameViewManage.context.getString(R.string.tingzhi));
            } else if (((GameBaseActivity) myGameViewManage.context).isApkDownloaded(apkName2)) {
                holder.updateText.setText(myGameViewManage.context.getString(R.string.anzhuang));
            } else if (((GameBaseActivity) myGameViewManage.context).isApkDownloaded(String.valueOf(apkName2) + ".qdtmp") && !DownloadQueue.getInstance().getCurrentUrl().equals(completeUrl2)) {
                holder.updateText.setText(myGameViewManage.context.getString(R.string.jixu));
            } else if (DownloadQueue.getInstance().getCurrentUrl().equals(completeUrl2)) {
                holder.updateText.setText(myGameViewManage.context.getString(R.string.tingzhi));
            } else {
                holder.updateText.setText(myGameViewManage.context.getString(R.string.pilianggengxin));
            }
        } else {
            holder.updateText.setVisibility(View.GONE);
        }
    }

    // Works out the action label for a game item and updates its state flags on the way.
    static String getActionText(MyGameViewManage myGameViewManage, GameItem item) {
        String completeUrl = item.getUrl();
        String apkName = completeUrl.substring(completeUrl.lastIndexOf(47) + 1);
        // A URL already in the download map skips all file and package checks and falls through to
        // the tingzhi label at the end.
        if (!DownloadQueue.getInstance().getDownloadMap().containsKey(completeUrl)) {
            // An installed package wins over any file on disk: the item is marked installed,
            // marked pending if its apk is still downloaded, and loses its update flag.
            if (((GameBaseActivity) myGameViewManage.context).isPackageInstalled(item.getPackageName())) {
                item.markInstalled();
                if (((GameBaseActivity) myGameViewManage.context).isApkDownloaded(apkName)) {
                    item.markPending();
                }
                if (item.isUpdate()) {
                    item.clearUpdateFlag();
                }
                return myGameViewManage.context.getString(R.string.jinru);
            }
            // A complete apk without an installed package gives anzhuang and likewise clears the
            // update flag.
            if (((GameBaseActivity) myGameViewManage.context).isApkDownloaded(apkName)) {
                if (((GameBaseActivity) myGameViewManage.context).isApkDownloaded(apkName)) {
                    item.markPending();
                }
                if (item.isUpdate()) {
                    item.clearUpdateFlag();
                }
                return myGameViewManage.context.getString(R.string.anzhuang);
            }
            // A partial file whose URL is not the current download is resumable, so the label is
            // jixu; getCurrentUrl() must not return null here.
            if (((GameBaseActivity) myGameViewManage.context).isApkDownloaded(String.valueOf(apkName) + ".qdtmp") && !DownloadQueue.getInstance().getCurrentUrl().equals(completeUrl)) {
                item.markPending();
                return myGameViewManage.context.getString(R.string.jixu);
            }
            // With no file on disk the label is xiazai, unless this URL is the current download,
            // which falls through to tingzhi.
            if (!DownloadQueue.getInstance().getCurrentUrl().equals(completeUrl)) {
                return myGameViewManage.context.getString(R.string.xiazai);
            }
        }
        return myGameViewManage.context.getString(R.string.tingzhi);
    }

    private void filterUpdateItems(List games) {
        // Clearing first keeps repeated calls from adding the same item twice.
        this.updateItems.clear();
        Iterator it = games.iterator();
        while (it.hasNext()) {
            GameItem item = (GameItem) it.next();
            if (item.isUpdate()) {
                this.updateItems.add(item);
            }
        }
    }

    public final void registerServiceCallback() {
        DownloadQueue.getInstance().serviceCallback = new ServiceCallback(this);
    }

    /**
     * fromContext only sets the intent's source; the activity is started from this view's own
     * context, with extraContent stored under the key intentExtra.
     */
    public final void startActivityWithExtra(Context fromContext, Class toActivity, String extraContent, String intentExtra) {
        Intent intent = new Intent(fromContext, toActivity);
        intent.putExtra(intentExtra, extraContent);
        this.context.startActivity(intent);
    }
}
