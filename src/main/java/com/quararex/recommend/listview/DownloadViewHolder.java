/*
 * Holds the child views of one download row so DownloadAdapter can refill a recycled row without
 * searching again. The constructor resolves each view by resource name through the adapter's
 * context, once per inflated row.
 */
package com.quararex.recommend.listview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * <p>
 * 下载列表项信息
 * </p>
 *
 */
final class DownloadViewHolder
{
    /** 应用图标 */
    ImageView iconView;

    /** 下载状态 */
    ImageView statusView;

    /** 应用名称 */
    TextView nameView;

    /** 已下载大小/总大小 */
    TextView processText;

    /** 进度条 */
    ProgressBar progressBar;

    /** 下载百分比或状态 */
    TextView percentText;

    /** 完成时间 */
    TextView timeText;
    
    /**
     * Kept for the adapter that built the holder; the constructor reads its context.
     */
    final DownloadAdapter adapter;

    /**
     * 构造函数
     * 
     * @param adapter
     *            父适配器
     * @param convertView
     *            视图
     */
    DownloadViewHolder(DownloadAdapter adapter, View convertView)
    {
        this.adapter = adapter;
        
        // DownloadAdapter's constructor sets this context, so it is ready before any holder is
        // built.
        Context context = adapter.context;
        
        // Each ID is looked up by name in the app package; a name missing from the row layout
        // leaves that field null, as findViewById returns null for an unknown ID.
        iconView =
            (ImageView)convertView.findViewById(context.getResources().getIdentifier(
                "app_icon", "id", context.getPackageName()));
        statusView =
            (ImageView)convertView.findViewById(context.getResources().getIdentifier(
                "app_status", "id", context.getPackageName()));
        nameView =
            (TextView)convertView.findViewById(context.getResources().getIdentifier(
                "app_name", "id", context.getPackageName()));
        processText =
            (TextView)convertView.findViewById(context.getResources().getIdentifier(
                "app_download_process", "id", context.getPackageName()));
        percentText =
            (TextView)convertView.findViewById(context.getResources().getIdentifier(
                "app_download_percent", "id", context.getPackageName()));
        progressBar =
            (ProgressBar)convertView.findViewById(context.getResources().getIdentifier(
                "app_processbar", "id", context.getPackageName()));
        // timeText is filled only for rows with status 1; other rows hide its section.
        timeText = 
        	(TextView)convertView.findViewById(context.getResources().getIdentifier(
        			"app_download_time", "id", context.getPackageName()));
    }
}
