/*
 * Shows download tasks as list rows, backed by a TaskList that stands in for ArrayAdapter's own
 * storage: setDataSource, add and clear change that list, and getCount, getItem and getView read
 * it. Each row is inflated once and keeps a DownloadViewHolder in its tag. getView takes the icon
 * from the RecommendManager entry with the same appId and picks the status drawable from the task
 * status. It then shows the finish time for status 1, or the progress block for any other status.
 */
package com.quararex.recommend.listview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Date;

import unnamed.DateFormatter;
import unnamed.DownloadTask;
import unnamed.FileUtils;
import unnamed.RecommendImageLoader;
import unnamed.RecommendItem;
import unnamed.RecommendManager;
import unnamed.StorageDirs;
import unnamed.TaskList;

/**
 * <p>
 * 下载
 * </p>
 * 
 */
public final class DownloadAdapter extends ArrayAdapter {

	// 下载队列
	private TaskList downloadQueue = null;

	private LayoutInflater inflater;

	/**
	 * Package-visible so DownloadViewHolder can resolve view IDs through it.
	 */
	Context context;

	// 构造函数
	public DownloadAdapter(Activity act) {
		// Resource 0 is passed because rows are inflated by name in getView, not by ArrayAdapter.
		super(act, 0);
		this.context = act;
		inflater = LayoutInflater.from(act);
	}

	// 设置下载项列表数据源
	public final void setDataSource(TaskList downloadQueue) {
		this.downloadQueue = downloadQueue;
		notifyDataSetChanged();
	}

	/**
	 * Creates the list on first use; unlike setDataSource it does not call notifyDataSetChanged,
	 * so callers refresh the view themselves.
	 */
	public final void add(Object object) {
		DownloadTask download = (DownloadTask) object;
		if (downloadQueue == null) {
			downloadQueue = new TaskList();
		}
		downloadQueue.add(download);
	}

	public final void clear() {
		if (downloadQueue != null) {
			downloadQueue.clear();
		}
	}

	public final int getCount() {
		return downloadQueue == null ? 0 : downloadQueue.size();
	}

	public final Object getItem(int position) {
		return downloadQueue.get(position);
	}

	public final DownloadTask getDownloadItem(int position) {
		return downloadQueue.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		Activity act = (Activity) this.getContext();

		DownloadTask download = downloadQueue.get(position);
		if (download != null) {
			DownloadViewHolder holder = null;

			if (convertView == null) {
				// The layout and every ID below are looked up by name at run time through
				// getIdentifier, so they must exist in the app package's resources.
				convertView = inflater.inflate(context.getResources().getIdentifier(
						"sdw_recommend_download_item", "layout", context.getPackageName()),null);

				holder = new DownloadViewHolder(this, convertView);

				convertView.setTag(holder);
			} else {
				holder = (DownloadViewHolder) convertView.getTag();
			}
			
			LinearLayout processLayout = (LinearLayout)convertView.findViewById(act.getResources().getIdentifier(
					"layout_process", "id", act.getPackageName()));
			
			LinearLayout processBarLayout = (LinearLayout)convertView.findViewById(act.getResources().getIdentifier(
					"layout_process_bar", "id", act.getPackageName()));
			
			LinearLayout timeLayout = (LinearLayout)convertView.findViewById(act.getResources().getIdentifier(
					"layout_time", "id", act.getPackageName()));

			RecommendManager rmdMgr = RecommendManager.getInstance();
			// The icon comes from the recommend list entry with the same appId. When there is
			// none, the default icon is shown for this row.
			RecommendItem item = rmdMgr.recommendList.getItem(download.appId);

			// 加载图标
			if (item != null) {
				String url = "http://res.example"+item.iconPath;
				// flg is true when iconPath is null or empty, so the first branch runs only for a
				// non-empty path; a path of "/a.png" gives flg false and loads the remote icon.
				boolean flg = false == 	(null!=item.iconPath && !item.iconPath.equals(""));
				if(!flg){
					holder.iconView.setTag(url);
					RecommendImageLoader.display(this.context,
							holder.iconView, url, StorageDirs.getImageDir());
				}else{
					holder.iconView.setImageResource(context.getResources().getIdentifier(
							"sdw_recommend_icon", "drawable", context.getPackageName()));
				}
			} else {
				holder.iconView.setTag(null);
				holder.iconView.setImageResource(context.getResources().getIdentifier(
						"sdw_recommend_icon", "drawable", context.getPackageName()));
			}
			
			
			ImageView statusView = holder.statusView;

			// 根据下载状态设置图标
			if (download.status == 0) {
				// Status 0 shows the play drawable, statuses 2 to 6 the pause drawable, and status
				// 1 the finish drawable.
				statusView.setBackgroundResource(act.getResources().getIdentifier(
						"sdw_play", "drawable", act.getPackageName()));
			} else if ((download.status == 4)
					|| (download.status == 2)
					|| (download.status == 3)
					|| (download.status == 5)
					|| (download.status == 6)) {
				statusView.setBackgroundResource(act.getResources().getIdentifier(
						"sdw_pause", "drawable", act.getPackageName()));
			} else if (download.status == 1) {
				statusView.setBackgroundResource(act.getResources().getIdentifier("sdw_finish", "drawable", act.getPackageName()));
			}

			holder.nameView.setText(download.displayName);
			// 状态 1：下载完成
			if(download.status == 1){
				processLayout.setVisibility(View.GONE);
				processBarLayout.setVisibility(View.GONE);
				timeLayout.setVisibility(View.VISIBLE);
				
				// updateTime is read as milliseconds since the epoch, the unit java.util.Date
				// takes, and shown to the hour.
				long lastDate = download.updateTime;
				String finishedDate = DateFormatter.format(new Date(lastDate),"yyyy年MM月dd日 HH点");
				holder.timeText.setText(finishedDate);
			}else{
				
				processLayout.setVisibility(View.VISIBLE);
				processBarLayout.setVisibility(View.VISIBLE);
				timeLayout.setVisibility(View.GONE);
				
				// 设置进度
			    int percent = 0;
		
			    // A total of 0 leaves percent at 0 and avoids dividing by zero; otherwise 512 of
			    // 2048 bytes gives 51200 / 2048 = 25, with the multiply done in long before the
			    // cast.
			    if (download.totalSize != 0L){
			    	percent = (int) (download.downloadedSize * 100L / download.totalSize);
			    }
			    
			    String process = FileUtils.formatSize(download.downloadedSize) + "/" +
			                      FileUtils.formatSize(download.totalSize);
			    holder.processText.setText(process);
				// Only status 0 shows the number; the other statuses show a fixed label instead,
				// while the bar still shows the computed percent.
				if(download.status == 3){
					holder.percentText.setText("等待WIFI下载");
				}else if(download.status == 0){
					holder.percentText.setText(String.valueOf(percent)+"%");
				}else if(download.status == 4){
					holder.percentText.setText("已被手工暂停");
				}else if(download.status == 2){
					holder.percentText.setText("下载失败");
				}else if(download.status == 5){
					holder.percentText.setText("等待下载中");
				}else if(download.status == 6){
					holder.percentText.setText("正在取消下载");
				}
				
			    // 进度不同时才更新
			    if (holder.progressBar.getProgress() != percent){
			    	holder.progressBar.setProgress(percent);
			    }
			}

		}

		// When the task at this position is null, convertView is returned as it came in.
		return convertView;
	}
	
	
	
}
