/*
 * Preference helpers: timestamps stored in the "recommend_pref" file, the WiFi-only setting read
 * from "recommend_settings_prefs", and an encrypted identifier.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;

public final class RecommendPrefs {

    /**
     * Stores the current time in milliseconds, written synchronously by commit; a null context or
     * key stores nothing.
     */
    public static void saveTimestamp(Context context, String key) {
        if(context!=null&&key!=null){
        	Long time = System.currentTimeMillis();
        	SharedPreferences.Editor editor = context.getSharedPreferences("recommend_pref", Context.MODE_PRIVATE).edit();
        	if (time == null) {
        		editor.remove(key);
        	} else {
        		editor.putLong(key, time);
        	}
        	editor.commit();
        }
    }
    
    /**
     * Null arguments or an absent key give 0, so 0 means never saved.
     */
    public static long getTimestamp(Context context, String key) {
        if(context!=null&&key!=null){
        	return context.getSharedPreferences("recommend_pref", Context.MODE_PRIVATE).getLong(key, 0L);
        }
        return 0;
    }

    
    
    /**
     * 返回加密后的deviceId
     */
    public static String getEncryptedDeviceId(){
        // The value encrypted and hex-encoded here is channelId; an empty channelId or an encoding
        // failure returns "".
        String deviceId = RecommendManager.getInstance().channelId ;
        if (!"".equals(deviceId)) {
            try {
                    return CryptoUtil.toHexString(CryptoUtil.encrypt(
                            "CLIENT_KEY_PLACEHOLDER".getBytes("utf-8"),
                            deviceId.getBytes("utf-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } 
        }
        return ""; 
    }
    
    /**
     * 获取wifi下载设置
     */
    public static boolean isWifiOnlyDownload(){
        Context context = RecommendManager.getInstance().context;
        if(context==null) return false;
        int bWifiDownload = context.getSharedPreferences("recommend_settings_prefs", Context.MODE_PRIVATE)
                .getInt("b_wifi_download", 0);
        // Only a stored value of exactly 1 enables WiFi-only download; a missing key reads as 0.
        return bWifiDownload == 1 ? true : false;
    }
    
}
