/*
 * Shows the shared download task list and lets the user pause, resume, restart, install or delete
 * each task by tapping a row or through the long-press menu; it also toggles the wifi-only
 * preference. Every handler works on DownloadTask objects from RecommendManager's appInfoMap. A
 * handler changes the task's status field, writes the change to the LocalStore when one exists,
 * and posts message 0 on handler, the same path refreshList uses. startDownload only sets status
 * 5, records tryResume and posts that message. A static instance lets other code reach the live
 * screen between onCreate and onDestroy.
 */
package com.quararex.recommend.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quararex.recommend.listview.DownloadAdapter;
import com.quararex.recommend.listview.RmdListView;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.BaseTask;
import unnamed.DialogHelper;
import unnamed.DownloadNotifier;
import unnamed.DownloadTask;
import unnamed.LocalStore;
import unnamed.CurrentNetwork;
import unnamed.PrefsUtils;
import unnamed.RecommendItem;
import unnamed.RecommendManager;
import unnamed.RecommendPrefs;
import unnamed.RecommendScheduler;
import unnamed.RecommendStats;
import unnamed.RecommendUtils;
import unnamed.TaskList;
import unnamed.TaskQueue;

/**
 * Extends DownloadApkActivity, so results of download requests started from this screen arrive
 * through onTaskFailed and onTaskSucceeded.
 */
public class DownloadActivity extends DownloadApkActivity implements AdapterView.OnItemClickListener {

	// 显示下载列表的 listview
	private RmdListView listView = null;
	// 对应的adapter，数据源需要根据实际情况进行赋值
	DownloadAdapter adapter = null;
	/**
	 * Non-null while the "cancelling" toast counts as shown. resumeDownload checks it so the toast
	 * does not stack, and clearToastRunnable clears it through onToastCancelled.
	 */
	Toast toast = null;

	// 当前实例
	private static DownloadActivity instance = null;

	/**
	 * Returns null when no download screen is alive. onDestroy clears the field only if it still
	 * points at this object, so destroying an older instance never wipes a newer one.
	 */
	public static DownloadActivity getInstance() {
		return instance;
	}

	/**
	 * 显示或隐藏 listview/无任务显示界面
	 * 
	 * @param bList
	 *            true 显示 listview, false 无任务，显示提示文字的 layout
	 */
	private void showListLayout(boolean bList) {

		// Layouts are resolved by resource name at runtime. If either one is missing, neither
		// visibility is changed.
		LinearLayout layoutListView = (LinearLayout) findViewById(getResources()
				.getIdentifier("layout_listview", "id", getPackageName()));
		LinearLayout layoutNoRecord = (LinearLayout) findViewById(getResources()
				.getIdentifier("layout_norecord", "id", getPackageName()));
		if (layoutListView == null || layoutNoRecord == null) {
			return;
		}

		if (bList) {
			layoutListView.setVisibility(View.VISIBLE);
			layoutNoRecord.setVisibility(View.GONE);
		} else {
			layoutListView.setVisibility(View.GONE);
			layoutNoRecord.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends message 0 to handler instead of redrawing directly, so the work runs later on the
	 * handler's looper.
	 */
	public final void refreshList() {
		handler.sendEmptyMessage(0);
	}

	Handler handler = new RefreshHandler(this);

	/**
	 * First posted on handler 2000 ms after onCreate.
	 */
	private Runnable checkRunnable = new DownloadProgressTicker(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getResources().getIdentifier("sdw_recommend_download_list", "layout", getPackageName()));

		instance = this;

		// 初始化wifi下载标志
		setWifiDownload(RecommendPrefs.isWifiOnlyDownload());

		// 初始化ListView
		// 1、获取listview控件实例
		listView = (RmdListView) findViewById(getResources().getIdentifier("download_list", "id", getPackageName()));

		// Without the list view the screen shows the empty-state layout and returns early. The
		// adapter, back button, wifi icon listener and delayed checkRunnable are then never set
		// up.
		if (listView == null) {
			showListLayout(false);
			return;
		}

		// 2、获取数据源
		TaskList data = RecommendManager.getInstance().appInfoMap;

		// 3、创建adapter，并传入数据源
		adapter = new DownloadAdapter(this);
		adapter.setDataSource(data);

		// 4、设置adapter到listview
		listView.setAdapter(adapter);

		// 5、ListView点击事件
		listView.setOnItemClickListener(this);

		// A long press on a row now calls onCreateContextMenu with the AdapterContextMenuInfo for
		// that row.
		registerForContextMenu(listView);

		// 有任务时显示列表，否则显示无记录提示
		if (data == null || data.size() == 0) {
			showListLayout(false);
		} else {
			showListLayout(true);
		}

		// 返回按钮
		Button btnBack = (Button) findViewById(getResources().getIdentifier("back", "id", getPackageName()));
		if (btnBack != null) {
			btnBack.setOnClickListener(new BackClickListener(this));
		}

		// wifi设置
		ImageView imageWifi = (ImageView) findViewById(getResources().getIdentifier("image_wifi_status", "id",
				getPackageName()));
		if (imageWifi != null) {
			imageWifi.setOnClickListener(new WifiStatusClickListener(this));
		}
		handler.postDelayed(checkRunnable, 2000);
		RecommendStats.recordStat("into_downloadActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清除实例对象
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Item ids are action codes shared with onContextItemSelected: 2 pause or cancel, 3
		// continue, 4 delete, 5 restart, 6 install, 7 start now, 8 wifi download. Which ids appear
		// depends on task.status. Status 7 and any unlisted value add no entries.
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}
		DownloadTask item = (DownloadTask) listView.getAdapter().getItem(info.position);
		if (item != null) {
			if (item.status == 0) {
				menu.add(Menu.NONE, 2, Menu.NONE, "暂停下载");
				menu.add(Menu.NONE, 4, Menu.NONE, "删除该软件");
			} else if (item.status == 2 || item.status == 4) {
				menu.add(Menu.NONE, 3, Menu.NONE, "继续下载");
				// The wifi download entry is offered only while the device is not on wifi.
				if (!CurrentNetwork.isWifi()) {
					menu.add(Menu.NONE, 8, Menu.NONE, "WIFI下载");
				}
				menu.add(Menu.NONE, 5, Menu.NONE, "重新下载");
				menu.add(Menu.NONE, 4, Menu.NONE, "删除该软件");
			} else if (item.status == 1) {
				menu.add(Menu.NONE, 6, Menu.NONE, "安装软件");
				menu.add(Menu.NONE, 4, Menu.NONE, "删除该软件");
			} else if (item.status == 3) {
				menu.add(Menu.NONE, 7, Menu.NONE, "立即下载");
				menu.add(Menu.NONE, 4, Menu.NONE, "删除该软件");
			} else if (item.status == 5) {
				menu.add(Menu.NONE, 2, Menu.NONE, "取消下载");
				if (!CurrentNetwork.isWifi()) {
					menu.add(Menu.NONE, 8, Menu.NONE, "WIFI下载");
				}
				menu.add(Menu.NONE, 4, Menu.NONE, "删除该软件");
			} else if (item.status == 6) {
				menu.add(Menu.NONE, 4, Menu.NONE, "删除该软件");
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		long id = ((AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo()).id;
		DownloadTask task = adapter.getDownloadItem((int) id);

		if (task == null) {
			return false;
		}

		switch (aItem.getItemId()) {
		case 2:
			pauseDownload(task);
			break;
		case 3:
			resumeDownload(task);
			break;
		case 4: {
			if (task == null) {
				return true;
			}
			// pauseDownload returns early unless status is 0 or 5. Status 7 is therefore assigned
			// after that call, so the pause still sees the original status.
			pauseDownload(task);

			task.status = 7;

			// 1. delete file
			String path = task.filePath;
			// A false return from delete is ignored. The inner catch only runs on an exception,
			// and then deleteOnExit is tried; any further exception is swallowed.
			File f = new File(path);
			try {
				try {
					f.delete();
				} catch (Exception e) {
					f.deleteOnExit();
				}
			} catch (Exception e) {
			}

			// 2. remove this item from list and db
			TaskList data = RecommendManager.getInstance().appInfoMap;
			data.removeById(task.appId);
			LocalStore db = RecommendManager.getInstance().getDbHelper();
			if (db != null) {
				db.deleteTask(task.appId);
			}

			// 3. update the status of the recommend item
			RecommendItem ai = RecommendManager.getInstance().getAppItem(task.appId);
			if (ai != null) {
				ai.updateStatus(getApplicationContext());
				RecommendScheduler.reportAppStatus(ai);
			}

			// 4. delete notification for active downloading
			DownloadNotifier.getInstance().cancelNotification(task.taskId);

			// 5. show the empty layout if no item is left
			if (adapter.getCount() == 0) {
				showListLayout(false);
			}

			// 6. check whether all downloading tasks has been finished
			if (data.countFinished() == 0 && data.countQueued() == 0) {
				DownloadNotifier.getInstance().cancelDownloadNotification();
			}
			handler.sendEmptyMessage(0);
			break;
		}
		case 5:
			RecommendStats.sendStatus("download_from_manager");
			// Zeroing both sizes and passing tryResume=false marks the task as not resumable and
			// with no recorded progress before it is queued again.
			task.downloadedSize = 0L;
			task.totalSize = 0L;
			startDownload(task, false);
			break;
		case 6: {
			if (task.filePath != null) {
				RecommendUtils.startDownload(this, this, task.filePath);
			}
			break;
		}
		case 7:
			resumeDownload(task);
			break;
		case 8:
			// Only a task whose status is not 0 is moved to status 3 with wifiOnly set, and its
			// queue notification is then updated.
			if (task != null && task.status != 0) {
				task.wifiOnly = true;
				task.status = 3;
				DownloadNotifier.getInstance().updateQueueNotification(task);
			}
			break;
		default:
			break;
		}

		return true;
	}

	/** 开始下载 （如果处于非 WIFI 环境且设置了仅WiFi下载，弹窗提示用户） */
	private void startDownload(DownloadTask task, boolean tryResume) {

		// When on wifi, or when the wifi-only preference is off, the task is started at once.
		// Otherwise only a dialog is shown and its listeners decide the outcome. A status 3 task
		// gets a two-button dialog; any other status also gets a neutral wifi-download button.
		if (CurrentNetwork.isWifi() || !RecommendPrefs.isWifiOnlyDownload()) {
			task.resumable = tryResume;
			task.status = 5;
			handler.sendEmptyMessage(0);
			return;
		}

		DownloadCancelClickListener listenerNo = new DownloadCancelClickListener(this, task);
		DownloadResumeClickListener listenerWifi = new DownloadResumeClickListener(this, task);

		if (task.status == 3) {
			DialogHelper helper = new DialogHelper(this);
			helper.show2("提示", "当前网络不是WiFi，确定要下载吗", listenerNo, null);
		} else {
			DialogHelper helper = new DialogHelper(this);
			helper.setNeutralLabel("WIFI下载");
			helper.show2("提示", "当前网络不是WiFi，确定要下载吗", listenerNo, listenerWifi);
		}
	}

	/***
	 * 继续下载，支持断点续传
	 */
	private void resumeDownload(DownloadTask task) {
		// Status 6 is the value pauseDownload sets while a queued task is being cancelled, so the
		// resume is refused. The toast appears at most once until clearToastRunnable runs 2000 ms
		// later and nulls it.
		if (task.status == 6) {
			if (toast == null) {
				toast = Toast.makeText(getApplicationContext(), "正在取消下载，请稍候...", Toast.LENGTH_SHORT);
				toast.show();
				handler.postDelayed(clearToastRunnable, 2000);
			}
		} else {
			RecommendStats.sendStatus("download_from_manager");
			task.pausedByUser = false;
			// The weak reference lets the task reach this activity without keeping it alive after
			// destruction. An existing reference is kept as is.
			if (task.callbackRef == null) {
				task.callbackRef = new WeakReference<>(this);
			}
			startDownload(task, true);
		}
	}

	private Runnable clearToastRunnable = new DownloadCancelTask(this);

	/** The "cancelling" toast is gone, so the next resume attempt may show it again. */
	final void onToastCancelled() {
		toast = null;
	}

	private void pauseDownload(DownloadTask task) {
		// Only status 0 or 5 is paused. The status becomes 6 while the matching TaskQueue entry is
		// cancelled. If no entry matches taskId, there is nothing to cancel and the status goes
		// straight to 4. The result is stored before the list refresh is posted.
		if (task == null || (task.status != 0 && task.status != 5)) {
			return;
		}
		if (task == null) {
			return;
		}

		task.status = 6;
		BaseTask t = TaskQueue.getInstance().get(task.taskId);
		if (t != null) {
			t.cancelTask();
		} else {
			task.status = 4;
		}
		LocalStore db = RecommendManager.getInstance().getDbHelper();
		if (db != null) {
			db.updateTask(task);
		}

		handler.sendEmptyMessage(0);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// Guards against a position past the last row, for example position 3 when getCount is 3.
		if (position > adapter.getCount() - 1) {
			return;
		}
		DownloadTask task = adapter.getDownloadItem(position);
		if (task == null) {
			return;
		}
		// Taps mirror the menu: 0 pauses; 2, 4 and 6 resume, where 6 only shows the cancelling
		// toast; 1 passes filePath to RecommendUtils.startDownload; 3 resumes. Any other status is
		// ignored.
		if (task.status == 0) {
			pauseDownload(task);
		} else if (task.status == 4 || task.status == 2 || task.status == 6) {
			resumeDownload(task);
		} else if (task.status == 1) {
			RecommendUtils.startDownload(this, this, task.filePath);
		} else if (task.status == 3) {
			if (!CurrentNetwork.isWifi()) {
				// Off wifi, a tap on a status 3 task clears wifiOnly, so the tap overrides the
				// wifi-only marker set by menu id 8.
				task.wifiOnly = false;
			}
			resumeDownload(task);
		}
	}

	/** 设置wifi下载设置 */
	private void setWifiDownload(boolean wifi) {
		// The preference is written only when the wifi icon exists and the manager context is
		// non-null, as integer 1 or 0 under b_wifi_download in recommend_settings_prefs. The icon
		// drawable is then swapped to match.
		final boolean bWifi = wifi;
		final Context context = getApplicationContext();
		ImageView imageWifi = (ImageView) findViewById(context.getResources().getIdentifier("image_wifi_status", "id",
				context.getPackageName()));
		if (imageWifi != null) {
			Context c = RecommendManager.getInstance().context;
			if (c != null) {
				PrefsUtils.put(c, "recommend_settings_prefs", "b_wifi_download", Integer.valueOf(bWifi ? 1 : 0));
			}
			if (!bWifi) {
				imageWifi.setImageResource(context.getResources().getIdentifier("sdw_wifi_off", "drawable",
						context.getPackageName()));
			} else {
				imageWifi.setImageResource(context.getResources().getIdentifier("sdw_wifi_on", "drawable",
						context.getPackageName()));
			}
		}
	}

	/** 切换wifi下载设置 */
	public final void toggleWifiDownload() {
		// Writes the inverse of the stored preference, shows a toast for the new mode, then reads
		// the preference again. If wifi-only is now on, tasks exist and the device is off wifi, it
		// asks whether running tasks should become wifi downloads.
		boolean wifi = RecommendPrefs.isWifiOnlyDownload();
		setWifiDownload(!wifi);
		if (wifi) {
			Toast.makeText(getApplicationContext(), "所有网络环境下均下载", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "仅使用WiFi的时候下载", Toast.LENGTH_SHORT).show();
		}
		wifi = RecommendPrefs.isWifiOnlyDownload();
		TaskList data = RecommendManager.getInstance().appInfoMap;
		if (data.size() != 0 && wifi && !CurrentNetwork.isWifi()) {
			PauseAllClickListener listener = new PauseAllClickListener(this);
			new DialogHelper(this).show3("提示", "正在下载的任务是否需要设置为WIFI下载？", listener);
		}
	}
}
