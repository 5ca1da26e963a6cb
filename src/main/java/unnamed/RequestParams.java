/*
 * Builds request parameters for the recommend server: a JSON object of device and network fields,
 * a Bundle of common fields that the other Bundle builders extend, and download and detail URLs.
 * Values are read from the RecommendManager, PhoneIdentity and CurrentNetwork singletons at call
 * time. Several fields are encrypted with CryptoUtil and hex-encoded. Each html5 field is "1" when
 * RecommendManager is initialized and "0" otherwise.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数生成
 * 
 */
public final class RequestParams {

    /**
     * Java string concatenation turns a null imei or imsi into the text "null" inside the joined
     * "imei|imsi|sessionId" string; an encoding failure leaves the session as "".
     */
    private static String buildSession() {
        String plain_session = PhoneIdentity.getInstance().imei + "|";
        plain_session += PhoneIdentity.getInstance().imsi + "|";
        plain_session += RecommendManager.getInstance().sessionId;
        String session = "";
        try {
            session = CryptoUtil.toHexString(CryptoUtil.encrypt(
                            "CLIENT_KEY_PLACEHOLDER".getBytes("utf-8"),
                            plain_session.getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
        }
        return session;
    }

    /**
     * On fresh keys, accumulate acts like put. Both username and sdid carry sessionId, channelid
     * carries userId, pn carries channelId, and ma repeats networkName.
     */
    public static JSONObject buildBaseParams() throws JSONException {
        JSONObject jobj = new JSONObject();
        jobj.accumulate("appid", RecommendManager.getInstance().getAppKey());
        jobj.accumulate("v", "6.0");
        jobj.accumulate("deviceName", android.os.Build.MODEL);
        jobj.accumulate("osVersion", android.os.Build.VERSION.RELEASE);
        jobj.accumulate("imei", PhoneIdentity.getInstance().imei);
        jobj.accumulate("imsi", PhoneIdentity.getInstance().imsi);
        jobj.accumulate("mn", PhoneIdentity.getInstance().mobileNumber);
        jobj.accumulate("mb", PhoneIdentity.getInstance().mobileBrand);
        jobj.accumulate("mnt", CurrentNetwork.getInstance().networkType);
        jobj.accumulate("mnn", CurrentNetwork.getInstance().networkName);
        jobj.accumulate("ma", CurrentNetwork.getInstance().networkName);
        // Without a deviceProfile, screen size and resolution are sent as "0".
        if(RecommendManager.getInstance().deviceProfile!=null){
            jobj.accumulate("mss", RecommendManager.getInstance().deviceProfile.getScreenSize());
            jobj.accumulate("mr", RecommendManager.getInstance().deviceProfile.getResolution());
        }else{
            jobj.accumulate("mss", "0");
            jobj.accumulate("mr", "0");
        }
        jobj.accumulate("pn", RecommendManager.getInstance().channelId);
        jobj.accumulate("sdkVersion", "2.6h");
        jobj.accumulate("username", RecommendManager.getInstance().sessionId);
        jobj.accumulate("sdid", RecommendManager.getInstance().sessionId);
        jobj.accumulate("channelid", RecommendManager.getInstance().userId);
        return jobj;
    }

    /**
     * Common base for the other Bundles: username is the encrypted channelId from RecommendPrefs,
     * htmlv carries deviceId, and session comes from buildSession.
     */
    public static Bundle buildCommonBundle() {
        Bundle params = new Bundle();
        params.putString("appid", String.valueOf(RecommendManager.getInstance().appKey));
        params.putString("username", RecommendPrefs.getEncryptedDeviceId());
        params.putString("sdk_v", "2.6h");
        params.putString("sdk_sub_v", "");
        params.putString("v", "6.0");
        params.putString("htmlv", RecommendManager.getInstance().deviceId);
        params.putString("mnt", CurrentNetwork.getInstance().networkType);
        params.putString("mnn", CurrentNetwork.getInstance().networkName);
        params.putString("ma", CurrentNetwork.getInstance().networkName);
        params.putString("session", buildSession());
         
        String channelid = RecommendManager.getInstance().userId; 
        // channelid is added only for a non-blank userId; if encoding fails, the key is still
        // added with "".
        if (!(channelid==null||channelid.trim().equalsIgnoreCase(""))) {
           String encryptedChannelid ="";
            try { 
                encryptedChannelid= CryptoUtil.toHexString(CryptoUtil
                                .encrypt(
                                        "CLIENT_KEY_PLACEHOLDER"
                                                .getBytes("utf-8"), 
                                        channelid.getBytes("utf-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.putString("channelid", encryptedChannelid); 
        }
        return params;
    }

    /**
     * Concatenates an unencoded query onto downloadPath, such as
     * "<downloadPath>?appid=<appKey>&appreco=<appId>&v=6.0&sdk_v=2.6h&sdk_sub_v=&session=<hex>&status=install&html5=1";
     * a null item gives "".
     */
    public static String buildDownloadUrl(RecommendItem recommend) {
        String downUrl = "";
        if (recommend == null) {
            downUrl = "";
        } else {
            downUrl = recommend.downloadPath + "?";
            downUrl += "appid=" + RecommendManager.getInstance().appKey;
            downUrl += "&appreco=" + recommend.appId;
            downUrl += "&v=6.0";
            downUrl += "&sdk_v=2.6h";
            downUrl += "&sdk_sub_v=";
            downUrl += "&session=" + buildSession();
            // Status 3 adds install and status 2 adds update; other statuses add no status
            // parameter.
            if (recommend.status == 3) {
                downUrl += "&status=install";
            } else if (recommend.status == 2) {
                downUrl += "&status=update";
            }
            if (RecommendManager.getInstance().initialized) {
                downUrl += "&html5=1";
            } else {
                downUrl += "&html5=0";
            }
        }
        return downUrl;
    }
    /**
     * Each pair is URL-encoded in UTF-8 and followed by "&", so the query ends with "&". Pair
     * order follows the Bundle's keySet and is not fixed. Pairs with an empty key or a null value
     * are skipped, and a pair whose encoding throws is dropped.
     */
    public static String buildDetailUrl(String appKey) {
        String downUrl = "";
        if (TextUtils.isEmpty(appKey)) {
            downUrl = "";
        } else {
            Bundle mParams = buildCommonBundle();
            mParams.putString("dappid",appKey); 
            for (String key : mParams.keySet()) {
                String paramValue = mParams.getString(key);
                boolean isNullValue = !(key != null && !key.equals("") && paramValue != null);
                if (!isNullValue) {
                    try {
                        downUrl +=key+"=" +URLEncoder.encode(paramValue, "utf-8")+"&"; 
                    } catch (UnsupportedEncodingException e) {
                    }
                }
              
            } 
            // The endpoint is prefixed only in this branch, so an empty appKey returns "" rather
            // than a bare endpoint.
            downUrl="http://r.recommend.example/api/appdetail?"+downUrl;
        }
        return downUrl;
    }
    public static Bundle buildReportBundle(RecommendItem reco, boolean isSuccess) {
        Bundle reqData = null;
        // A null item returns a null Bundle, which callers must check.
        if (reco == null) {
            reqData = null;
        } else {
            reqData = buildCommonBundle();
            reqData.putString("appreco", reco.appId);
            if (RecommendManager.getInstance().initialized) {
                reqData.putString("html5", "1");
            } else {
                reqData.putString("html5", "0");
            }
            // Status 1 or 3 sends "download" and status 0 or 2 sends "update"; other statuses omit
            // the status field.
            if (reco.status == 1 || reco.status == 3) {
                reqData.putString("status", "download");
            } else if (reco.status == 0 || reco.status == 2) {
                reqData.putString("status", "update");
            }
            if (isSuccess) {
                reqData.putString("result", "1");
            } else {
                reqData.putString("result", "0");
            }
        }
        return reqData;
    }

    public static Bundle buildKeyValueBundle(String key, String value) {
        Bundle reqData = null;
        reqData = buildCommonBundle();
        if (RecommendManager.getInstance().initialized) {
            reqData.putString("html5", "1");
        } else {
            reqData.putString("html5", "0");
        }
        // The caller's pair is put last, so it replaces a common field with the same name, such as
        // "session".
        reqData.putString(key, value);
        return reqData;
    }

    public static Bundle buildVersionBundle(Context context) {
        Bundle reqData = null;
        reqData = buildCommonBundle();
        if (RecommendManager.getInstance().initialized) {
            reqData.putString("html5", "1");
        } else {
            reqData.putString("html5", "0");
        }
        if (context != null) {
            // versioncode is the host package's own version as reported by ApkInstaller.
            int code = ApkInstaller.getVersionCode(context, context.getPackageName());
            reqData.putString("versioncode", String.valueOf(code));
        }
        String packages = "";
        if (context == null) {
            packages = "";
        } else {
        	packages = context.getSharedPreferences(
        			"recommend_pref", 
        			0).getString("s_apppkg_names","");
            // The saved list is "|" separated. Each installed non-system package found in it is
            // joined with ":" in package-manager order, so a saved "a|b|c" with only a and c
            // installed gives "a:c". An empty saved string splits into a single empty name that
            // matches nothing.
            String[] pNames = packages.split("\\|");
            if (pNames == null || pNames.length == 0) {
                packages = "";
            } else {
                List<String> pack_list = Arrays.asList(pNames);
                StringBuffer sBuffer = new StringBuffer();
                List<PackageInfo> packageinfo = context.getPackageManager()
                                .getInstalledPackages(0);
                for (int i = 0; i < packageinfo.size(); i++) {
                    PackageInfo info = packageinfo.get(i);
                    // A zero FLAG_SYSTEM bit marks a non-system app; system apps are skipped even
                    // when they are in the saved list.
                    if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        if (pack_list.contains(info.packageName)) {
                            if (sBuffer.length() > 0) {
                                sBuffer.append(":");
                            }
                            sBuffer.append(info.packageName);
                        }
                    }
                }
                packages = sBuffer.toString();
            }
        }
        // paknames is left out when context is null or no listed package matched.
        boolean isEmpty = (packages == null || packages.equals("")) || false;
        if (!isEmpty) {
            reqData.putString("paknames", packages);
        }
        return reqData;
    }

}
