/*
 * Holds the signed-in account in a static cache and keeps it in step with SharedPreferences.
 * parseUser builds an account from a reply, and saveUser makes it current and writes most of its
 * fields to the default preferences. getSdid restores the cache from those preferences when it is
 * empty, and logout clears the preferences, cache, API token and dependent app state. Most getters
 * read only the cache and return defaults until saveUser or getSdid has filled it. isLoggedIn goes
 * through getSdid, so it also triggers the restore, and an empty sdid counts as the "guest" user.
 */
package com.quararex.cloudary.basetype;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.appwidget.AppWidgetRequests;
import com.quararex.cloudary.shelf.ShelfManagerImpl;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.ApiRequest;
import unnamed.CharMapper;

public final class UserAccount extends BaseResponse {
    /**
     * Null means nothing is cached yet. After logout, getSdid refills it with empty fields read
     * from the cleared preferences.
     */
    private static UserAccount current = null;
    public int balance = 0;
    public int couponAmount = 0;
    public String createTime = null;
    public long headUpdateTime;
    public String headUrl = null;
    public int level = 0;
    public String levelDesc = null;
    ArrayList items = new ArrayList();
    public String nickname = null;
    public String ptid = null;
    public String sdid = null;

    public static UserAccount parseUser(JSONObject jsonObj) {
        JSONObject jObj = BaseResponse.getContent(jsonObj);
        if (jObj == null) {
            return null;
        }
        UserAccount user = new UserAccount();
        user.createTime = jObj.optString("createts");
        user.ptid = jObj.optString("pt");
        // The text "null" becomes a real null for pt, sdid and headurl.
        if (user.ptid == null || "null".equals(user.ptid)) {
            user.ptid = null;
        }
        user.sdid = jObj.optString("sdid");
        if (user.sdid == null || "null".equals(user.sdid)) {
            user.sdid = null;
        }
        user.headUrl = jObj.optString("headurl");
        if (user.headUrl == null || "null".equals(user.headUrl)) {
            user.headUrl = null;
        }
        user.balance = jObj.optInt("balance");
        user.level = jObj.optInt("level");
        user.couponAmount = jObj.optInt("couponamount");
        user.nickname = jObj.optString("nickname");
        // Backslash-u escapes in the nickname are decoded first; in reading mode 2 the decoded
        // text is then mapped.
        if (CloudaryApplication.readingMode == 2) {
            user.nickname = CharMapper.mapChars(true, decodeUnicode(user.nickname));
        } else {
            user.nickname = decodeUnicode(user.nickname);
        }
        if (CloudaryApplication.readingMode == 2) {
            user.levelDesc = CharMapper.mapChars(true, jObj.optString("leveldesc"));
        } else {
            user.levelDesc = jObj.optString("leveldesc");
        }
        user.headUpdateTime = DensityUtil.parseTimestamp(jObj.optString("headUpdateTime"));
        return user;
    }

    /**
     * canAutoLogin goes to the app's own preferences and the account fields to the default ones,
     * committed in that order. headUrl, level and headUpdateTime are not written, so an account
     * later restored by getSdid has level 0, and isVip is false until saveUser runs again.
     */
    public static void saveUser(UserAccount user) {
        current = user;
        SharedPreferences sP = CloudaryApplication.getCloudaryPrefs();
        SharedPreferences dP = CloudaryApplication.getDefaultPrefs();
        SharedPreferences.Editor sEditor = sP.edit();
        SharedPreferences.Editor dEditor = dP.edit();
        sEditor.putBoolean("canAutoLogin", true);
        dEditor.putString("user_ptid", user.ptid);
        dEditor.putString("user_sdid", user.sdid);
        dEditor.putString("user_nickname", user.nickname);
        dEditor.putInt("user_balance", user.balance);
        dEditor.putString("user_creates", user.createTime);
        dEditor.putString("user_leveldesc", user.levelDesc);
        dEditor.putBoolean("user_logout", false);
        dEditor.putInt("user_coupons", user.couponAmount);
        sEditor.commit();
        dEditor.commit();
    }

    public static String getSdid() {
        String result = "guest";
        if (current != null) {
            result = current.sdid;
            if (TextUtils.isEmpty(result)) {
                return "guest";
            }
            return result;
        }
        // Missing keys restore as "" or 0. The restored object becomes current even when it holds
        // no sdid, so later calls skip the preference read.
        if (current == null) {
            UserAccount user = new UserAccount();
            SharedPreferences dP = CloudaryApplication.getDefaultPrefs();
            user.ptid = dP.getString("user_ptid", "");
            user.sdid = dP.getString("user_sdid", "");
            user.nickname = dP.getString("user_nickname", "");
            user.balance = dP.getInt("user_balance", 0);
            user.createTime = dP.getString("user_creates", "");
            user.levelDesc = dP.getString("user_leveldesc", "");
            user.couponAmount = dP.getInt("user_coupons", 0);
            current = user;
        }
        result = current.sdid;
        if (TextUtils.isEmpty(result)) {
            return "guest";
        }
        return result;
    }

    /**
     * Applies the same guest fallback as getSdid to a value the caller supplies: null or "" gives
     * "guest".
     */
    public static String orGuest(String sdid) {
        if (TextUtils.isEmpty(sdid)) {
            return "guest";
        }
        return sdid;
    }

    public static String getNickname() {
        String result = "";
        if (current == null) {
            return "";
        }
        result = current.nickname;
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        return result;
    }

    public static String getLevelDesc() {
        if (current != null) {
            return current.levelDesc;
        }
        return "";
    }

    /** The account name shown on the account page (ptid). */
    public static String getAccountId() {
        return current == null ? "" : current.ptid;
    }

    /** The sdid of the cached account, null while none is cached. */
    public static String getCurrentSdid() {
        return current == null ? null : current.sdid;
    }

    /** Member levels above 0 are VIP. */
    public static boolean isVip() {
        return current != null && current.level > 0;
    }

    public static int getBalance() {
        if (current != null) {
            return current.balance;
        }
        return 0;
    }

    public static int getCouponAmount() {
        if (current != null) {
            return current.couponAmount;
        }
        return 0;
    }

    /**
     * The returned flag reflects only the commit of the default-preference removals; the later
     * steps run regardless. Afterwards, getSdid restores an account with empty fields and reports
     * "guest".
     */
    public static boolean logout() {
        SharedPreferences.Editor dEditor = CloudaryApplication.getDefaultPrefs().edit();
        dEditor.remove("user_ptid");
        dEditor.remove("user_sdid");
        dEditor.remove("user_nickname");
        dEditor.remove("user_balance");
        dEditor.remove("user_creates");
        dEditor.remove("lastread_bookname");
        dEditor.remove("lastread_bookid");
        dEditor.remove("key_base_isok");
        dEditor.remove("user_logout");
        dEditor.remove("user_leveldesc");
        dEditor.remove("user_coupons");
        dEditor.remove("is_get_subscribe_success");
        dEditor.remove("click_send_coupon_event_last_time");
        dEditor.remove("is_get_subscribe_success");
        boolean result = dEditor.commit();
        if (current != null) {
            // sdid is cleared on the old object too, so any other holder of that reference sees no
            // sdid.
            current.sdid = null;
            current = null;
        }
        ApiRequest.setToken(null);
        // The whole auto_pay_config.xml preference file is cleared, not just selected keys.
        SharedPreferences.Editor autoPayEdit = CloudaryApplication.getAppContext().getSharedPreferences("auto_pay_config.xml", Context.MODE_PRIVATE).edit();
        autoPayEdit.clear();
        autoPayEdit.commit();
        if (ShelfManagerImpl.getInstance() != null) {
            ShelfManagerImpl.getInstance().setSortMode(11);
        }
        // Sends a "cloudary" broadcast with action_notify_type 1004, then tells the app widget and
        // the player.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("action_notify_type", 1004);
        intent.putExtras(bundle);
        intent.setAction("cloudary");
        CloudaryApplication.getAppContext().sendBroadcast(intent);
        AppWidgetRequests.sendUserLogout(CloudaryApplication.getAppContext());
        PlayerCommands.resetPlayer(CloudaryApplication.getAppContext());
        return result;
    }

    /**
     * Runs logout first, so receivers get the 1004 broadcast followed by this one with type 1010.
     */
    public static void logoutAndNotify() {
        logout();
        Intent in = new Intent();
        in.putExtra("action_notify_type", 1010);
        in.setAction("cloudary");
        CloudaryApplication.getInstance().sendBroadcast(in);
    }

    public static boolean isLoggedIn() {
        return !"guest".equals(getSdid());
    }

    /**
     * Migrates the name between stores. If the default preferences lack "user_login_name", a
     * non-empty "login_user_name" from the app preferences is copied there and removed from the
     * old store, so later calls find it directly. When both are empty, the result is "".
     */
    public static String getLoginName() {
        String result = "";
        SharedPreferences dP = CloudaryApplication.getDefaultPrefs();
        result = dP.getString("user_login_name", "");
        if (TextUtils.isEmpty(result)) {
            SharedPreferences sP = CloudaryApplication.getCloudaryPrefs();
            result = sP.getString("login_user_name", "");
            if (TextUtils.isEmpty(result)) {
                return dP.getString("user_login_name", "");
            }
            SharedPreferences.Editor sEditor = CloudaryApplication.getDefaultPrefs().edit();
            sEditor.putString("user_login_name", result);
            sEditor.commit();
            SharedPreferences.Editor editor = sP.edit();
            editor.remove("login_user_name");
            editor.commit();
        }
        return result;
    }

    public static void setLoginName(String loginName) {
        SharedPreferences.Editor dEditor = CloudaryApplication.getDefaultPrefs().edit();
        dEditor.putString("user_login_name", loginName);
        dEditor.commit();
    }

    /**
     * True only when CloudaryApplication.launchCount is exactly 1.
     */
    public static boolean isSpecialChannel() {
        return 1 == CloudaryApplication.launchCount;
    }

    /**
     * Changes only the cache, so the preferences keep the old nickname; nothing happens when no
     * account is cached.
     */
    public static void setNickname(String nickname) {
        if (current != null) {
            current.nickname = nickname;
        }
    }

    private static String decodeUnicode(String text) {
        String result = text;
        Matcher matchHanzi = Pattern.compile("(\\\\u(\\p{XDigit}{4}))").matcher(text);
        while (matchHanzi.find()) {
            result = result.replace(matchHanzi.group(1), String.valueOf((char) Integer.parseInt(matchHanzi.group(2), 16)));
        }
        return result;
    }
}
