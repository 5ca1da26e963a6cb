/*
 * Lists recommended apps with name, description, publisher, an optional new badge, an icon and a
 * download button. setDataSource swaps the AppInfoList and refreshes, while getCount and getItem
 * read from it and report nothing while it is null. getView inflates a row once and keeps a
 * SoftViewHolder in its tag. It alternates backgrounds by position and hands the button and the
 * click callback to RecommendUtils.bindButton.
 */
package com.quararex.recommend.listview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;

import unnamed.AppInfoList;
import unnamed.RecommendImageLoader;
import unnamed.RecommendItem;
import unnamed.RecommendUtils;
import unnamed.ResultCallback;
import unnamed.StorageDirs;

/**
 * <p>
 * 应用项列表
 * </p>
 * 
 */
public final class RecommendAdapter extends BaseAdapter {

	/** 数据源 */
	private AppInfoList dataSource = null;

	/** 当前容器 */
	Activity activity = null;

	/**
	 * Holds the click callback weakly, so the adapter does not keep it alive; once it is
	 * collected, get() returns null and bindButton receives that null.
	 */
	private WeakReference listenerRef = null; // ResultCallback
	
	/**
	 * 构造函数
	 * 
	 * @param act
	 *            当前容器
	 * @param listener
	 *            下载点击回调
	 */
	public RecommendAdapter(Activity act, ResultCallback listener) {
		activity = act;
		listenerRef = new WeakReference(listener);
	}

	/**
	 * 设置数据源
	 * 
	 * @param dataSource 数据源
	 */
	public final void setDataSource(AppInfoList dataSource) {
		this.dataSource = dataSource;
		notifyDataSetChanged();
	}

	/**
	 * 适配器项个数
	 */
	public final int getCount() {
		return dataSource == null ? 0 : dataSource.size();
	}

	/**
	 * 适配器项
	 */
	public final Object getItem(int position) {
		// A null source yields null here, while DownloadAdapter's getItem has no such check.
		return dataSource == null ? null : dataSource.get(position);
	}

	/**
	 * 适配器项ID
	 */
	public final long getItemId(int position) {
		// Row IDs are just positions, so they change when the list is reordered.
		return position;
	}

	/**
	 * 获取视图
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		// 检测数据源是否为空
		if (dataSource != null) {
			SoftViewHolder holder = null;
			// 检测是否已经实例化过，没有实例化 开始实例化布局
			if (convertView == null) {
				LayoutInflater inflate = LayoutInflater.from(activity);
				
				convertView = inflate.inflate(activity.getResources().getIdentifier(
						"sdw_recommend_soft_item", "layout", activity.getPackageName()), null);
				
		
				holder = new SoftViewHolder(this, convertView);
				convertView.setTag(holder);
			} else {
				holder = (SoftViewHolder) convertView.getTag();
			}
			
			// Odd positions take background1 and even ones background2, so rows 0, 1, 2 get 2, 1,
			// 2.
			if(position % 2 == 1){
	        	 convertView.setBackgroundResource(activity.getResources().getIdentifier(
                         "sdw_recommend_softlist_item_background1", "drawable", activity.getPackageName()));
	         }else{
	        	 convertView.setBackgroundResource(activity.getResources().getIdentifier(
                         "sdw_recommend_softlist_item_background2", "drawable", activity.getPackageName()));
	         }
	        // 获取应用信息
			RecommendItem recommendItem = dataSource.get(position);
			// 判断应用信息是否为空
			if (recommendItem != null) {
				// 初始化
				holder.appName.setText(recommendItem.appName);// 应用名
				holder.appDesc.setText(recommendItem.description);// 描述
				holder.appAuthor.setText(recommendItem.author);// 发布者

				// 如果是最新版本显示最新的图标，否则不显示
				if (recommendItem.isNew) {
					holder.newBadge.setVisibility(View.VISIBLE);
				} else {
					holder.newBadge.setVisibility(View.GONE);
				}
				// 下载图片
				String url = recommendItem.iconPath;
				// flg is true for a null or empty path; the remote icon loads only for a non-empty
				// one, and the default icon is shown otherwise.
				boolean flg = false == 	(null!=url && !url.equals(""));
				if(!flg){
					RecommendImageLoader.display(activity, holder.appIcon, "http://res.example"+recommendItem.iconPath, StorageDirs.getImageDir());
				}else{
					holder.appIcon.setImageResource(activity.getResources().getIdentifier("sdw_recommend_icon", "drawable", activity.getPackageName()));
				}
				
				// The last argument is true for every row in this list.
				RecommendUtils.bindButton(activity, (ResultCallback)listenerRef.get(), holder.downloadButton, recommendItem, true);
			}
		}
		// 返回当前适配器中的项
		return convertView;
	}
	 
}
