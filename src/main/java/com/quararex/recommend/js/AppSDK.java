/*
 * Serves methods called from the script of the HTML app list and detail screens: version and
 * device queries, opening detail views, recording stats, a key/value store with expiry, loading
 * list and detail data, downloads, HTTP helpers, logging and toasts. Most calls go through the
 * RecommendManager singleton for its context, its in-memory recommendList and its LocalStore. List
 * data follows getListData, which tries getApplistFromCache and on a miss calls
 * getListDataFromNetwork and then updateAppCache. Detail data is cached per appId in shared
 * preferences. Screen actions reach the live list or detail activity through the static
 * getInstance accessors and do nothing when there is none.
 */
package com.quararex.recommend.js;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quararex.recommend.task.TaskScheduler;
import com.quararex.recommend.task.AppListTask;
import com.quararex.recommend.ui.HtmlAppDetailActivity;
import com.quararex.recommend.ui.HtmlAppListActivity;
import com.quararex.recommend.ui.HtmlBaseActivity;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RecommendScheduler;
import unnamed.LocalStore;
import unnamed.RecommendManager;
import unnamed.RecommendHttpClient;
import unnamed.ResultCallback;
import unnamed.DialogHelper;
import unnamed.PrefsUtils;
import unnamed.DeviceProfile;
import unnamed.AppInfoList;
import unnamed.FileInfo;
import unnamed.RecommendStats;
import unnamed.RequestParams;
import unnamed.DownloadStats;
import unnamed.DownloadTask;
import unnamed.CurrentNetwork;
import unnamed.RecommendItem;
import unnamed.RecommendPrefs;
import unnamed.RecommendUtils;

public class AppSDK {
    /**
     * Held weakly so this object does not keep the callback alive; getCallBack returns null once
     * the callback has been collected.
     */
    protected WeakReference<ResultCallback> callback;

    public AppSDK(ResultCallback rc) {
        this.callback = new WeakReference(rc);
    }

    /**
     * The manager may have no context yet, so several callers return a default such as 0 or null
     * when this returns null.
     */
    private Context getApplicationContext() {
        return RecommendManager.getInstance().getContext();
    }

    /**
     * Integer form of the "2.6h" string below, so 26 corresponds to 2.6.
     */
    public int getVersion() {
        return 26;
    }

    /**
     * Returns 0 when no context is available, otherwise the width reported by DeviceProfile.
     */
    public int getWidth() {
        Context context = getApplicationContext();
        if (context == null) {
            return 0;
        }
        return DeviceProfile.getInstance(context).getWidth();
    }

    /**
     * The same lastUploadTime is the baseline for the elapsed-time logs in this class.
     */
    public long getBeginTime() {
        return RecommendManager.getInstance().lastUploadTime;
    }

    /**
     * Returns 1 when a connection exists and 0 otherwise, so the page gets a plain number.
     */
    public int isOnline() {
        return CurrentNetwork.hasNetworkConnection() ? 1 : 0;
    }

    public String getVersionString() {
        return "2.6h";
    }

    public String getSubVersionString() {
        return "";
    }

    private ResultCallback getCallBack() {
        return (this.callback == null || this.callback.get() == null) ? null : this.callback.get();
    }

    public void setJsVersion(String version) {
        RecommendStats.recordStat("jsversion", version);
    }

    /**
     * Marks the list page loaded, reloads it, then logs the milliseconds since lastUploadTime;
     * does nothing when no list activity exists.
     */
    public void onListReady() {
        if (HtmlAppListActivity.getInstance() != null) {
            HtmlAppListActivity.getInstance().onPageLoaded();
            HtmlAppListActivity.getInstance().reloadPage();
            Log.d("Rmd2.6h", "Begin ListReady:" + (System.currentTimeMillis() - RecommendManager.getInstance().lastUploadTime));
        }
    }

    public void onDetailReady() {
        if (HtmlAppDetailActivity.getInstance() != null) {
            HtmlAppDetailActivity.getInstance().onPageLoaded();
        }
    }

    public String getAppId() {
        return RecommendManager.getInstance().getAppKey();
    }

    /**
     * Returns 1 only when the id is in the in-memory list and the item is flagged isNew; unknown
     * ids give 0.
     */
    public int isNew(String appId) {
        RecommendItem item = RecommendManager.getInstance().recommendList.getItem(appId);
        if (item == null || !item.isNew) {
            return 0;
        }
        return 1;
    }

    public void openDetail(String appId, String appName, String from) {
        // Opening is allowed when the app is already known to the manager or the device is online,
        // so known apps open even offline.
        if (RecommendManager.getInstance().getAppItem(appId) != null || CurrentNetwork.hasNetworkConnection()) {
            HtmlAppListActivity htmllist = HtmlAppListActivity.getInstance();
            // With no live list activity there is nothing to start from, so the call returns
            // silently.
            if (htmllist != null) {
                Intent i = new Intent(htmllist, HtmlAppDetailActivity.class);
                i.putExtra("appid", appId);
                i.putExtra("appname", appName);
                i.putExtra("from", from);
                // A missing detail activity is swallowed instead of propagating to the page.
                try {
                    htmllist.startActivity(i);
                    return;
                } catch (ActivityNotFoundException e) {
                    return;
                }
            }
            return;
        }
        // Reached only when the app is unknown and there is no network.
        Toast.makeText(getApplicationContext(), "没有检测到网络连接", Toast.LENGTH_SHORT).show();
    }

    // Maps the install state to the status code the page expects; 1 is the default.
    public int notifyStatus(String appId, int status) {
        Context context = getApplicationContext();
        if (context == null) {
            return 1;
        }
        // The state comes from RecommendScheduler, which is given the caller's status; the checks
        // below map 4 to 0, 3 to 1, 2 to 2, and 1 or 0 to 3.
        status = RecommendScheduler.getInstallState(context, appId, status);
        if (status == 4) {
            return 0;
        }
        if (status == 3) {
            return 1;
        }
        if (status == 2) {
            return 2;
        }
        if (status == 1 || status == 0) {
            return 3;
        }
        return 1;
    }

    public int getCurrentVersionCode() {
        if (getApplicationContext() == null) {
            return 0;
        }
        PackageManager pm = getApplicationContext().getPackageManager();
        try {
            // Any exception from the package lookup yields 0, the same as having no context.
            return pm.getPackageInfo(getApplicationContext().getPackageName(), 16384).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void notifyAction(String key, String valueString) {
        RecommendStats.recordStat(key, valueString);
    }

    public void notifyAction(String key) {
        RecommendStats.recordStat(key);
    }

    /**
     * The RealTime variants call sendStat or sendStatus, while notifyAction calls recordStat.
     */
    public void notifyRealTimeAction(String key, String valueString) {
        RecommendStats.sendStat(key, valueString);
    }

    public void notifyRealTimeAction(String key) {
        RecommendStats.sendStatus(key);
    }

    /**
     * Saves a string in the LocalStore as a FileInfo, with url holding the key, path the value and
     * timestamp the expiry that getData compares with the current time in milliseconds.
     */
    public void setData(String strKeyName, String strData, String strExpireTime) {
        Log.d("Rmd2.6h", "begin to Set data into memory :" + strKeyName);
        LocalStore store = RecommendManager.getInstance().getDbHelper();
        if (store != null) {
            FileInfo info = new FileInfo();
            info.url = strKeyName;
            info.path = strData;
            Log.d("Rmd2.6h", "strKeyName :" + strKeyName + " nExpireTime:" + info.timestamp);
            // An expiry of "0" keeps the FileInfo's default timestamp; any other text must parse
            // as a long or parseLong throws NumberFormatException.
            if (!strExpireTime.trim().equalsIgnoreCase("0")) {
                info.timestamp = Long.parseLong(strExpireTime);
            }
            store.saveFileInfo(info);
        }
    }

    /**
     * Returns the value only while now <= timestamp; for example a timestamp of 1000 read at 1001
     * gives null, as do a missing key and a null store.
     */
    public String getData(String strKeyName) {
        Log.d("Rmd2.6h", "begin to get data from memory of :" + strKeyName);
        LocalStore store = RecommendManager.getInstance().getDbHelper();
        if (store != null) {
            FileInfo info = store.getFileInfo(strKeyName);
            if (info == null) {
                Log.d("Rmd2.6h", "Can't find :" + strKeyName + " in db");
            } else {
                long nNow = System.currentTimeMillis();
                Log.d("Rmd2.6h", "strKeyName :" + strKeyName + " nNow :" + nNow + "nExpireTime:" + info.timestamp);
                if (nNow <= info.timestamp) {
                    Log.d("Rmd2.6h", "JS: " + strKeyName + ":" + info.path);
                    return info.path;
                }
            }
        }
        return null;
    }

    // Cached list is used only if it is younger than a day and the in-memory list is not empty.
    public String getApplistFromCache() {
        String strData = "";
        Context context = getApplicationContext();
        if (context == null) {
            strData = "";
        } else {
            // The raw list text is read from s_list_data in recommend_html5_prefs; an absent value
            // reads as "" and leads to null below.
            strData = context.getSharedPreferences("recommend_html5_prefs", Context.MODE_PRIVATE).getString("s_list_data", "");
        }
        if (strData == null || strData.equalsIgnoreCase("")) {
            return null;
        }
        // The time of the last list fetch is read from RecommendPrefs under l_time_getapplist.
        long nOldData = RecommendPrefs.getTimestamp(getApplicationContext(), "l_time_getapplist");
        long nNow = System.currentTimeMillis();
        AppInfoList list = RecommendManager.getInstance().recommendList;
        // 86400000 ms is 24 hours, so a list saved at t is stale when read at t+86400001; an empty
        // in-memory list also forces a reload.
        if (nNow - nOldData > 86400000L || list == null || list.size() <= 0) {
            return null;
        }
        Log.d("Rmd2.6h", "JS: listview is not outdate:" + strData);
        return strData;
    }

    /**
     * Builds a query from RequestParams.buildVersionBundle, sends a GET to the applist endpoint
     * and returns the body, or null when readUrl gives null.
     */
    public String getListDataFromNetwork() {
        String strParam;
        String strData;
        Log.d("Rmd2.6h", "Begin getListDataFromNetwork:" + (System.currentTimeMillis() - RecommendManager.getInstance().lastUploadTime));
        Bundle paramsList = RequestParams.buildVersionBundle(getApplicationContext());
        if (paramsList != null) {
            strParam = "";
            Iterator<String> it = paramsList.keySet().iterator();
            // strData is set to strParam at the start of each pass, so it holds the full query
            // when the loop breaks; pairs with a null or empty key or value are skipped.
            while (true) {
                strData = strParam;
                if (!it.hasNext()) {
                    break;
                }
                String strKey = it.next();
                String value = paramsList.getString(strKey);
                boolean isSkip = strKey == null || strKey.equals("");
                boolean isSkip2 = value == null || value.equals("");
                if (!(isSkip || isSkip2)) {
                    // Each kept pair adds key=encoded-value&, so the query keeps a trailing &, for
                    // example a=1&b=x+y&.
                    strData = new StringBuilder(String.valueOf(new StringBuilder(String.valueOf(strData)).append(strKey).append("=").toString())).append(URLEncoder.encode(value)).append("&").toString();
                }
                strParam = strData;
            }
        } else {
            // With no bundle the request goes out with nothing after the ?.
            strData = "";
        }
        Log.d("Rmd2.6h", "Begin GetData From NetWork:" + (System.currentTimeMillis() - RecommendManager.getInstance().lastUploadTime));
        String strRequestUrl2 = new StringBuilder("http://recommend.example/api/applist").append("?").append(strData).toString();
        Log.d("Rmd2.6h", "JS: URL:" + strRequestUrl2);
        strData = RecommendUtils.readUrl(strRequestUrl2);
        Log.d("Rmd2.6h", "End GetData From NetWork:" + (System.currentTimeMillis() - RecommendManager.getInstance().lastUploadTime));
        if (strData == null) {
            Log.d("Rmd2.6h", "JS:" + strData);
        } else {
            Log.d("Rmd2.6h", "ListView Data: " + strData);
        }
        return strData;
    }

    public boolean updateAppCache(String strData) {
        return RecommendScheduler.updateAppCache(getApplicationContext(), strData);
    }

    /**
     * The cache is tried first; only on a miss is the network used, and its result is written back
     * through updateAppCache.
     */
    public String getListData() {
        Log.d("Rmd2.6h", "Begin getListData:" + (System.currentTimeMillis() - RecommendManager.getInstance().lastUploadTime));
        String strData = getApplistFromCache();
        if (strData == null) {
            strData = getListDataFromNetwork();
            updateAppCache(strData);
            Log.d("Rmd2.6h", "End getListData:" + (System.currentTimeMillis() - RecommendManager.getInstance().lastUploadTime));
        }
        return strData;
    }

    /**
     * Returns cached or fetched detail JSON for appId, and "" rather than null on each failure
     * path.
     */
    public String getDetailData(String appId) {
        String strDetail = "";
        if (appId == null) {
            return strDetail;
        }
        Context context = getApplicationContext();
        if (context == null || appId == null) {
            strDetail = "";
        } else {
            strDetail = context.getSharedPreferences("recommend_html5_detail_data", Context.MODE_PRIVATE).getString(appId, "");
        }
        if (!(strDetail == null || strDetail.equals(""))) {
            Log.d("Rmd2.6h", "strDetail is not null:" + strDetail);
            return strDetail;
        } else {
            // On a cache miss the detail is fetched, and the response must contain an
            // AppDataDetail object that AppListTask can turn into a RecommendItem.
            String url = RequestParams.buildDetailUrl(appId);
            strDetail = RecommendUtils.readUrl(url);
            if (strDetail == null) {
                return "";
            }
            JSONObject info = null;
            try {
                info = new JSONObject(strDetail).getJSONObject("AppDataDetail");
            } catch (Exception ex) {
                Log.w("Rmd2.6h", "getDetailData e:" + ex.toString());
                return "";
            }
            RecommendItem item = AppListTask.parseAppItem(info);
            if (item == null) {
                Log.w("Rmd2.6h", "appInfo is null");
                return "";
            }
            // The parsed item is reported; it is added to the in-memory list and the database,
            // with fromList cleared, only when the manager does not already know the id.
            RecommendScheduler.reportAppStatus(item);
            RecommendManager.getInstance();
            if (RecommendManager.getAppItem(item.appId) == null) {
                item.fromList = false;
                RecommendManager.getInstance().recommendList.add(item);
                LocalStore database = RecommendManager.getInstance().getDbHelper();
                if (database != null) {
                    database.saveAppItem(item);
                }
            }
            // The whole response text is cached, not just the extracted object, so a cache hit
            // returns the same payload as a fetch.
            PrefsUtils.put(getApplicationContext(), "recommend_html5_detail_data", appId, strDetail);
            return strDetail;
        }
    }

    /**
     * Source 1 targets the list activity and any other value the detail activity; ids missing from
     * the in-memory list are only logged.
     */
    public void downloadApk(String appId, int source) {
        if (appId != null) {
            RecommendItem state = RecommendManager.getInstance().recommendList.getItem(appId);
            if (state == null) {
                Log.d("Rmd2.6h", "Can't find app:" + appId);
                return;
            }
            HtmlBaseActivity activity;
            if (source == 1) {
                activity = HtmlAppListActivity.getInstance();
            } else {
                activity = HtmlAppDetailActivity.getInstance();
            }
            RecommendManager.getInstance();
            DownloadTask record = RecommendManager.getCachedAppInfo(state.appId);
            // Status 6 means the download is being cancelled.
            if (record == null || record.status != 6) {
                // When the item's status is 0 or 1 and both a cached DownloadTask and an activity
                // exist, record.filePath goes to startDownload and a direct install is reported;
                // otherwise the item is queued.
                if ((state.status == 1 || state.status == 0) && record != null && activity != null && record != null) {
                    RecommendUtils.startDownload(activity, activity, record.filePath);
                    DownloadStats.reportInstallDirect(state.appId);
                } else {
                    Context ctx = RecommendManager.getInstance().context;
                    if (ctx != null) {
                        // Results: -3 opens a confirmation dialog about a non-WiFi network, -2
                        // means already queued, 1 means waiting for WiFi, 0 means queued; other
                        // values show nothing.
                        int nResult = TaskScheduler.getInstance().enqueueDownload(state, activity);
                        if (nResult == -3) {
                            new DialogHelper(activity).show3("提示", "当前网络不是WiFi，确定要下载吗", new DownloadConfirmListener(this, source, state));
                        } else if (nResult == -2) {
                            Toast.makeText(ctx, state.appName + "已经在下载队列中等待", Toast.LENGTH_SHORT).show();
                        } else if (nResult == 1) {
                            Toast.makeText(ctx, state.appName + "在WiFi联网后将自动下载", Toast.LENGTH_SHORT).show();
                        } else if (nResult == 0) {
                            Toast.makeText(ctx, state.appName + "已经加入队列等待下载", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                return;
            }
            // Reached only when the record's status is 6; the toast name prefers displayName and
            // falls back to appName.
            String appName = record.displayName;
            if (TextUtils.isEmpty(appName)) {
                appName = record.appName;
            }
            Toast.makeText(activity, new StringBuilder(String.valueOf(appName)).append("正在取消下载").toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds key=encoded-value& pairs from the common bundle, skipping empty keys only, and
     * returns "" when there is no bundle.
     */
    public String getCommonParams() {
        String strParams = "";
        Bundle paramsList = RequestParams.buildCommonBundle();
        if (paramsList != null) {
            strParams = "";
            Iterator<String> it = paramsList.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = paramsList.getString(key);
                if (!(key == null || key.equals(""))) {
                    strParams = new StringBuilder(String.valueOf(strParams)).append(key).append("=").append(URLEncoder.encode(value)).append("&").toString();
                }
            }
        }
        return strParams;
    }

    /**
     * Same encoding as getCommonParams, but over the version bundle that getListDataFromNetwork
     * also uses.
     */
    public String getAppListParams() {
        String strParams = "";
        Bundle paramsList = RequestParams.buildVersionBundle(getApplicationContext());
        if (paramsList != null) {
            strParams = "";
            Iterator<String> it = paramsList.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = paramsList.getString(key);
                if (!(key == null || key.equals(""))) {
                    strParams = new StringBuilder(String.valueOf(strParams)).append(key).append("=").append(URLEncoder.encode(value)).append("&").toString();
                }
            }
        }
        return strParams;
    }

    /**
     * Returns the base parameters as JSON text, or null when building them throws JSONException.
     */
    public String getSystemInfo() {
        try {
            getApplicationContext();
            return RequestParams.buildBaseParams().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the content string only when the client's map has errcode 1; a null map or any other
     * code gives null.
     */
    public String doGetRequest(String requestUrl) {
        Map<Object, Object> map = new RecommendHttpClient(getApplicationContext()).doGet(requestUrl);
        if (map == null || ((Integer) map.get("errcode")).intValue() != 1) {
            return null;
        }
        return (String) map.get("content");
    }

    public String doPostRequest(String url, String strParam) {
        Map<Object, Object> map = new RecommendHttpClient(getApplicationContext()).postForm(url, strParam);
        if (map == null || ((Integer) map.get("errcode")).intValue() != 1) {
            return null;
        }
        return (String) map.get("content");
    }

    /**
     * Levels 0 to 4 map to verbose, debug, info, warn and error; any other value logs at debug.
     */
    public void LocalLog(String strMsg, int iLevel) {
        switch (iLevel) {
            case 0:
                Log.v("Rmd2.6h", strMsg);
                return;
            case 1:
                Log.d("Rmd2.6h", strMsg);
                return;
            case 2:
                Log.i("Rmd2.6h", strMsg);
                return;
            case 3:
                Log.w("Rmd2.6h", strMsg);
                return;
            case 4:
                Log.e("Rmd2.6h", strMsg);
                return;
            default:
                Log.d("Rmd2.6h", strMsg);
                return;
        }
    }

    public void showToastMessage(String strMsg, int duration) {
        // A duration of 1 selects a long toast and any other value a short one.
        Toast.makeText(getApplicationContext(), strMsg, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false when there is no live list activity; otherwise starts a VIEW intent for the
     * URL and returns true.
     */
    public boolean openBrowser(String strUrl) {
        HtmlAppListActivity htmllist = HtmlAppListActivity.getInstance();
        if (htmllist == null) {
            return false;
        }
        htmllist.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(strUrl)));
        return true;
    }

    /**
     * Returns JSON with network_type, plus network_wifi_name only when the type equals WiFi
     * ignoring case; null when building the JSON fails.
     */
    public String getConnectionInfo() {
        JSONObject jsonObj = new JSONObject();
        try {
            String type = CurrentNetwork.getCurrentNetworkType();
            jsonObj.accumulate("network_type", type);
            if ("WiFi".equalsIgnoreCase(type)) {
                jsonObj.accumulate("network_wifi_name", CurrentNetwork.getInstance().networkName);
            }
            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
