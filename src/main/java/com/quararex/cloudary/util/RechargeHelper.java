/*
 * Opens a recharge-coupon web page and launches the SMS composer. openRechargeCoupon gathers a
 * random request number, a timestamp, the Wi-Fi IP and the login name. It signs them with an MD5
 * digest over a pipe-joined string ending in a key, appends them as query parameters and opens the
 * URL in PageWebView. sendSms parses an "sms:" URL into a number and a body. Both use the context
 * stored by the lazily created singleton.
 */
package com.quararex.cloudary.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.quararex.cloudary.PageWebView;
import com.quararex.cloudary.basetype.UserAccount;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.HexUtil;

public final class RechargeHelper {
    private Context context;

    private RechargeHelper() {
    }

    private RechargeHelper(Context context){
        this.context = context;
    }

    private static RechargeHelper instance;
    /**
     * The context from the first call is kept for the singleton's lifetime; contexts passed on
     * later calls are ignored.
     */
    public static RechargeHelper getInstance(Context context){
        if(instance == null){
            instance = new RechargeHelper(context);
        }
        return instance;
    }


    /**
     * Hashes the UTF-8 bytes with MD5 and returns HexUtil.encode of the digest; any exception is
     * printed and yields null.
     */
    private static String md5(String param) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(param.getBytes("UTF-8"));
            byte[] messageDigest = md5.digest();

            StringBuffer sb = new StringBuffer(messageDigest.length * 2);
            for (int offset = 0; offset < messageDigest.length; offset++) {
                if ((messageDigest[offset] & 0xff) < 0x10)
                    sb.append("0");
                sb.append(Long.toHexString(messageDigest[offset] & 0xff));
            }
            return HexUtil.encode(messageDigest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    //充值券入口
    public final void openRechargeCoupon(){
        UUID uuid = UUID.randomUUID();

        String clientID = "YOUR_CLIENT_ID";

        // A random UUID with its hyphens removed, 32 hex characters.
        String requestNo = uuid.toString().replace("-", "");
        Date requestTime = new Date();
        // Fourteen digits, year through seconds, in the device's default time zone.
        String requestTimeStr = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(requestTime);

        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int i = wifiInfo.getIpAddress();
        StringBuffer buffer = new StringBuffer("");
        // WifiInfo stores the address with the first octet in the low byte, so the int 0x0100A8C0
        // is read as 192.168.0.1.
        buffer.append(String.valueOf(i & 0xFF));
        buffer.append(".");
        buffer.append(String.valueOf((i & 0xFFFF) >>> 8));
        buffer.append(".");
        buffer.append(String.valueOf((i & 0xFFFFFF) >>> 16));
        buffer.append(".");
        buffer.append(String.valueOf(i >>> 24));

        String userIP = buffer.toString();
        if (userIP == null || userIP.toString().length() > 15) {
            userIP = "0.0.0.0";
        }
        String loginId = UserAccount.getLoginName();
        String account = loginId;

        String key = "YOUR_MAC_KEY";

        // The signed string joins clientID, requestNo, time, IP, loginId, account and key with
        // '|'. The key goes into the digest but not into the URL, and loginId fills both the
        // loginId and account slots.
        StringBuilder param = new StringBuilder();
        param.append(clientID);
        param.append('|');
        param.append(requestNo);
        param.append('|');
        param.append(requestTimeStr);
        param.append('|');
        param.append(userIP);
        param.append('|');
        param.append(loginId);
        param.append('|');
        param.append(account);
        param.append('|');
        param.append(key);

        String mac = md5(param.toString());

        // HashMap iteration order is unspecified, so the query parameters may appear in any order;
        // the digest uses its own fixed order.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("clientID", clientID);
        paramMap.put("requestNo", requestNo);
        paramMap.put("requestTime", requestTimeStr);
        paramMap.put("pageUrl", "");
        paramMap.put("notifyUrl", "");
        paramMap.put("userIP", userIP);
        paramMap.put("loginId", loginId);
        paramMap.put("account", account);
        paramMap.put("mac", mac);

        String url = "http://coupon-api.shengpay.com/smk-coupon/buyCoupon.htm?page=mobile";
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            // Each value goes through the single-argument URLEncoder.encode, which uses the
            // platform default charset.
            url += "&" + entry.getKey().toString() + "="
                    + URLEncoder.encode(entry.getValue());
        }

        System.out.println(url);

        Intent intent = new Intent();
        intent.setClass(context, PageWebView.class);
        intent.putExtra("intent_extra_webview_url", url);
        intent.putExtra("intent_extra_is_recharge", true);
        context.startActivity(intent);
    }

    //调起短信发送功能
    public final void sendSms(String url) {

        String numString = null;
        String contentString = null;
        boolean isSms = false;
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
            // Only "sms:" URLs are handled; anything else, including null or empty input, leaves
            // isSms false and nothing is launched.
            if (url.startsWith("sms:")) {
                isSms = true;
                if (url.indexOf("?") != -1) {
                    // For "sms:12345?body=hi" the number is "12345" and the body is "hi", taken
                    // after the first '='; a URL ending in "?" has no body.
                    numString = url.substring(4, url.indexOf("?"));
                    if (!url.endsWith("?")) {
                        if (url.indexOf("=") != -1) {
                            contentString = url.substring(url.indexOf("=") + 1);
                        }
                    }
                } else {
                    // Without a '?', everything after "sms:" is the number and the body stays
                    // null.
                    numString = url.substring(4);
                }
            }
        }
        if (isSms) {
            Uri uri = Uri.parse("smsto:" + numString);
            Intent mSmsIntent = new Intent(Intent.ACTION_SENDTO, uri);
            if (!TextUtils.isEmpty(url)) {
                // The body extra is added whenever the URL is non-empty, even when contentString
                // is null.
                mSmsIntent.putExtra("sms_body", contentString);
            }
            context.startActivity(mSmsIntent);
        }

    }
}
