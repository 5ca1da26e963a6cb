/*
 * Caches the child views of one recommended-app row so RecommendAdapter can refill a recycled row
 * directly. The constructor resolves each view by resource name through the adapter's activity,
 * once per inflated row.
 */
package com.quararex.recommend.listview;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * <p>
 * 列表项信息
 * </p>
 * 
 */
final class SoftViewHolder {

	/** 应用名称 */
	TextView appName;

	/** 应用描述 */
	TextView appDesc;

	/** 应用发布商 */
	TextView appAuthor;

	/** 应用图标 */
	ImageView appIcon;

	/** 下载应用的按钮 */
	Button downloadButton;

	/** 最新 */
	TextView newBadge;

	/**
	 * Links the holder to its adapter, whose activity supplies the resources for the lookups.
	 */
	final RecommendAdapter adapter;

	/**
	 * 构造函数
	 * 
	 * @param adapter
	 *            父适配器
	 * @param convertView
	 *            视图
	 */
	SoftViewHolder(RecommendAdapter adapter, View convertView) {
		this.adapter = adapter;
		// IDs are resolved by name in the app package, so the row layout must define each one;
		// app_name and app_icon are searched only within this row's view tree.
		appName = (TextView) convertView.findViewById(adapter.activity.getResources().getIdentifier(
				"app_name", "id", adapter.activity.getPackageName()));
		appDesc = (TextView) convertView.findViewById(adapter.activity.getResources().getIdentifier(
				"app_desc","id", adapter.activity.getPackageName()));
		appAuthor = (TextView) convertView.findViewById(adapter.activity.getResources().getIdentifier(
				"app_author", "id", adapter.activity.getPackageName()));
		appIcon = (ImageView) convertView.findViewById(adapter.activity.getResources().getIdentifier(
				"app_icon", "id", adapter.activity.getPackageName()));
		// getView later wires this button through RecommendUtils.bindButton.
		downloadButton = (Button) convertView.findViewById(adapter.activity.getResources().getIdentifier(
				"app_download", "id", adapter.activity.getPackageName()));
		// RecommendAdapter shows or hides this badge from the item's isNew flag.
		newBadge = (TextView) convertView.findViewById(adapter.activity.getResources().getIdentifier(
				"app_new", "id", adapter.activity.getPackageName()));
	}

}
