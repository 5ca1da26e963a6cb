/*
 * Records download and install statistics for recommended apps, looking each one up by dappid in
 * RecommendManager's recommendList and choosing the counter name from the item's status. In the
 * click, success and failure reports, status 3 selects the download counters and status 2 the
 * update counters; the direct-install report uses status 1 and 0. Null ids, unknown ids and other
 * statuses record nothing. Success and failure also write a per-hour flag into the
 * "recommend_stat_prefs" preferences through PrefsUtils, and failures are also counted by reason
 * code.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <h3>统计相关类</h3>
 */
public final class DownloadStats {

    /**
     * Status 1 counts a direct install of a new download and status 0 a direct install of an
     * update; each is both recorded against dappid and passed to sendStatus.
     */
    public static void reportInstallDirect(String dappid) {
        if (dappid != null) {
            // 获取下载的信息
            RecommendItem item = RecommendManager.getInstance().recommendList
                    .getItem(dappid);
            if (item != null) {
                if (item.status == 1) {
                    // "直接安装"
                    RecommendStats.recordStat(
                            "download_install_direct", dappid);
                    RecommendStats
                            .sendStatus("download_install_direct");
                } else if (item.status == 0) {
                    RecommendStats.recordStat(
                            "update_install_direct", dappid);
                    // "更新直接安装"
                    RecommendStats
                            .sendStatus("update_install_direct");
                }
            }
        }
    }

    /**
     * 点击下载及继续下载的统计
     *
     * @param dappid
     * @param currentSize
     */
    public static void reportClickAndContinue(String dappid, long currentSize) {
        if (dappid != null) {
            // 获取下载的信息
            RecommendItem item = RecommendManager.getInstance().recommendList
                    .getItem(dappid);
            if (item != null) {
                if (item.status == 3) {
                    RecommendStats.recordStat(
                            "click_download", dappid);
                } else if (item.status == 2) {
                    RecommendStats.recordStat(
                            "click_update", dappid);
                }
                // A currentSize above 0 marks a resumed download, so a continue counter, without
                // the id, is recorded in addition to the click counter.
                if (currentSize > 0) { // 继续
                    if (item.status == 3) {
                        RecommendStats
                                .recordStat("download_continue");
                    } else if (item.status == 2) {
                        RecommendStats
                                .recordStat("update_continue");
                    }
                }
            }
        }
    }

    /**
     * 下载完成统计
     *
     * @param dappid
     */
    public static void reportSuccess(String dappid) {
        if (dappid != null) {
            // 获取下载的信息
            RecommendItem item = RecommendManager.getInstance().recommendList
                    .getItem(dappid);
            if (item != null) {
                // Without a RecommendManager Context, nothing is recorded, not even the counter.
                if (RecommendManager.getInstance().context != null) {
                    Context context = RecommendManager.getInstance().context;
                    // The prefix is the current hour in the default time zone followed by "|", so
                    // keys take the form "<yyyy-MM-dd-HH>|download_app_success-<appId>".
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd-HH");
                    String date = dateFormat.format(new Date()) + "|";
                    if (item.status == 3) {
                        RecommendStats.recordStat(
                                "download_success", dappid);

                        // The value 1 marks success; reportFailure writes 0 under the same key
                        // form.
                        PrefsUtils.put(
                                context,
                                "recommend_stat_prefs",
                                date
                                        + "download_app_success-"
                                        + item.appId, 1);
                    } else if (item.status == 2) {
                        RecommendStats.recordStat(
                                "update_success", dappid);
                        PrefsUtils.put(
                                context,
                                "recommend_stat_prefs",
                                date + "update_app_success-"
                                        + item.appId, 1);
                    }
                }
            }
        }
    }

    /**
     * Counters get the download_ prefix when bDownload is true and update_ otherwise. Codes 103
     * and 105 go to no-network; 109, 104 and 203 go to no-space; 2 goes to cancel, 107 to no-file
     * and 202 to server-error. Any other code adds nothing beyond the caller's general fail
     * counter.
     */
    private static void reportFailReason(boolean bDownload, int reason) {
        if (bDownload) {
            if (reason == 103 || reason == 105) {
                RecommendStats
                        .recordStat("download_failed_no_network");
            } else if (reason == 109 || reason == 104 || reason == 203) {
                RecommendStats
                        .recordStat("download_failed_no_space");
            } else if (reason == 2) {
                RecommendStats
                        .recordStat("download_failed_cancel");
            } else if (reason == 107) {
                RecommendStats.recordStat("download_no_file");
            } else if (reason == 202) {
                RecommendStats
                        .recordStat("download_server_error");
            }
        } else {
            if (reason == 103 || reason == 105) {
                RecommendStats
                        .recordStat("update_failed_no_network");
            } else if (reason == 109 || reason == 104 || reason == 203) {
                RecommendStats
                        .recordStat("update_failed_no_space");
            } else if (reason == 2) {
                RecommendStats
                        .recordStat("update_failed_cancel");
            } else if (reason == 107) {
                RecommendStats.recordStat("update_no_file");
            } else if (reason == 202) {
                RecommendStats
                        .recordStat("update_server_error");
            }
        }
    }

    /**
     * 下载失败统计
     *
     * @param dappId
     * @param reason
     */
    public static void reportFailure(String dappId, int reason) {
        if (dappId != null) {
            // 获取下载的信息
            RecommendItem item = RecommendManager.getInstance().recommendList
                    .getItem(dappId);
            if (item != null) {
                if (RecommendManager.getInstance().context != null) {
                    Context context = RecommendManager.getInstance().context;
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd-HH");
                    String date = dateFormat.format(new Date()) + "|";
                    // Status 3 records download_fail and its reason with bDownload true; status 2
                    // records update_fail with false.
                    if (item.status == 3) {
                        RecommendStats.recordStat(
                                "download_fail", dappId);

                        // 报告失败原因
                        reportFailReason(true, reason);
                        // The failure is stored with value 0 under the same key reportSuccess
                        // uses, so success and failure for an app in one hour differ only in the
                        // value.
                        PrefsUtils.put(
                                context,
                                "recommend_stat_prefs",
                                date
                                        + "download_app_success-"
                                        + item.appId, 0);
                    } else if (item.status == 2) {
                        RecommendStats.recordStat(
                                "update_fail", dappId);
                        // 报告失败原因
                        reportFailReason(false, reason);
                        PrefsUtils.put(
                                context,
                                "recommend_stat_prefs",
                                date + "update_app_success-"
                                        + item.appId, 0);
                    }
                }
            }
        }
    }
}
