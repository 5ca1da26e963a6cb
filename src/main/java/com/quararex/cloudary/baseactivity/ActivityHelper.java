/*
 * Collects activity-side utilities behind one object that keeps only the application context, cast
 * to CloudaryApplication: network and keyboard checks, toasts, and launching the web page, tab
 * host and recharge screens. It also sends the app's "cloudary" broadcasts. logActivityCreate and
 * releaseActivity log heap and /proc/meminfo figures when AppConfig.debugEnabled is set, and
 * releaseActivity also unhooks and empties the view tree under root_view. The static helpers log
 * the user out through UserAccount and then reach the tab host through openTab, the one
 * TabNavigator method.
 */
package com.quararex.cloudary.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Debug;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.PageShelfTabHost;
import com.quararex.cloudary.PageWebView;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.order.RechargeActivity;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.UiUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ActivityHelper implements TabNavigator {
    /**
     * Changed through setEnabled and checked by reset and clearState.
     */
    private boolean enabled = true;
    protected CloudaryApplication app;
	private Logger logger = Logger.getInstance();

    /**
     * Any Context will do because only its application context is kept, so the helper holds no
     * activity. The cast throws ClassCastException if the application object is not a
     * CloudaryApplication.
     */
    public ActivityHelper(Context context) {
        this.app = (CloudaryApplication) context.getApplicationContext();
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void log(String tag, String message) {
        Logger.info(tag, message);
    }

    public final void showToast(String text) {
        UiUtil.showToast(this.app, text, 0);
    }

    /**
     * Returns true at the first connected entry. It returns false when the service is missing, the
     * array is null or empty, or no entry is connected.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
        if (allNetworkInfo == null) {
            return false;
        }
        for (int i = 0; i < allNetworkInfo.length; i++) {
            if (allNetworkInfo[i].isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to the decor view when nothing has focus, so a window token can still be found.
     * If the token is null, for example because the view is not attached, nothing is hidden.
     */
    public final void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) this.app.getSystemService(Context.INPUT_METHOD_SERVICE); // "input_method"
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = activity.getWindow().getDecorView();
        }
        if (currentFocus != null) {
            IBinder windowToken = currentFocus.getWindowToken();
            if (windowToken != null) {
                // A keyboard the user forced open stays shown.
                inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * A null field is ignored. Unlike hideKeyboard, this passes the field's own token with no
     * flags.
     */
    public final void hideSoftInput(EditText editText) {
        if (editText != null) {
            ((InputMethodManager) this.app.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * A null or empty URL shows the "nodata" string as a toast and opens nothing. Otherwise the
     * URL travels in the "intent_extra_webview_url" extra.
     */
    public final void openWebPage(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            UiUtil.showToast(this.app, this.app.getString(R.string.nodata), 0);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, PageWebView.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_extra_webview_url", url);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Tab 0 with source -1, the same values logoutAndViewShelf passes.
     */
    public final void openHome(Activity activity) {
        openTab(activity, 0, -1);
    }

    @Override
    public final void openTab(Activity activity, int tabId, int source) {
        // With CLEAR_TOP, an existing PageShelfTabHost in the task has the activities above it
        // finished and receives this intent, instead of a second copy being stacked.
        Intent intent = new Intent(activity, PageShelfTabHost.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TABID", tabId);
        intent.putExtra("source", source);
        activity.startActivity(intent);
    }

    /**
     * sendBookRefresh and sendLoadAction send the same "cloudary" action with "cloudary" = 1000.
     * They differ only in "title_bar": 1002 here and 1003 below. Receivers must tell them apart by
     * that extra.
     */
    public final void sendBookRefresh() {
        Intent intent = new Intent();
        intent.setAction("cloudary");
        intent.putExtra("cloudary", 1000);
        intent.putExtra("title_bar", 1002);
        this.app.sendBroadcast(intent);
    }

    public final void sendLoadAction() {
        Intent intent = new Intent();
        intent.setAction("cloudary");
        intent.putExtra("cloudary", 1000);
        intent.putExtra("title_bar", 1003);
        this.app.sendBroadcast(intent);
    }

    /**
     * The simple class name serves as the log tag, so entries from different screens can be told
     * apart.
     */
    public final void logActivityCreate(Activity activity) {
        if (AppConfig.debugEnabled) {
            String simpleName = activity.getClass().getSimpleName();
            Logger.info(simpleName, "onMyCreate");
            logMemInfo(simpleName);
        }
    }

    /**
     * Each figure is reduced by integer division. For example, a maxMemory of 268435456 bytes
     * becomes 262144 K and then "256M". The native heap is reported in K.
     */
    private void logMemInfo(String tag) {
        String memTag = tag + ":meminfo";
        Logger.info(memTag, "printMemInfo:");
        long maxMemory = Runtime.getRuntime().maxMemory();
        Logger.info(memTag, "Max heap size = " + (maxMemory / 1024) / 1024 + "M");
        Logger.info(memTag, "Allocate heap size = " + (Debug.getNativeHeapAllocatedSize() / 1024) + "K");
        try {
            // Reads /proc/meminfo through the hidden Process.readProcLines method
            Method method = Class.forName("android.os.Process").getMethod("readProcLines", new Class[]{String.class, String[].class, long[].class});
            // readProcLines fills sizes in place, one slot per label in fields. /proc/meminfo
            // reports kB, so dividing by 1024 prints MB. A reflection failure only prints a stack
            // trace and never reaches the caller.
            Object[] args = new Object[3];
            String[] fields = {"MemTotal:", "MemFree:", "Buffers:", "Cached:"};
            long[] sizes = new long[fields.length];
            sizes[0] = 30;
            sizes[1] = -30;
            args[0] = new String("/proc/meminfo");
            args[1] = fields;
            args[2] = sizes;
            if (method != null) {
                method.invoke(null, args);
                for (int i = 0; i < sizes.length; i++) {
                    Logger.info(memTag, fields[i] + " = " + (sizes[i] / 1024) + "M");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public final void reset() {
        if (this.enabled) {
        }
    }

    /**
     * Logging runs first, while the views are still intact. If the layout has no root_view id,
     * findViewById returns null and recycleViews does nothing. System.gc is only a request to the
     * runtime.
     */
    public final void releaseActivity(Activity activity) {
        if (AppConfig.debugEnabled) {
            String simpleName = activity.getClass().getSimpleName();
            Logger.info(simpleName, "onMyDestroy");
            logMemInfo(simpleName);
        }
        recycleViews(activity.findViewById(R.id.root_view));
        System.gc();
    }

    /**
     * Clearing each background's callback drops the drawable's link back to its view. Children are
     * visited depth-first before removeAllViews, because that call empties the list the loop
     * reads. AdapterView subclasses and their children are skipped, since
     * AdapterView.removeAllViews throws UnsupportedOperationException.
     */
    public final void recycleViews(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                if (!(view instanceof AdapterView)) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        recycleViews(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                }
            }
        }
    }

    public final void clearState() {
        if (this.enabled) {
        }
    }
    
    /**
     * The method number, 1 or 2 from the public wrappers, goes in the "rechargemethod" extra.
     * setFlags replaces any existing flags with NEW_TASK.
     */
    private static void openRecharge(Activity activity, int method) {
        Intent intent = new Intent();
		intent.setClass(activity, RechargeActivity.class);
		intent.putExtra("rechargemethod", method);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

    /**
     * Logs out and opens the main frame on its first tab.
     */
    public static void logoutAndViewHome(Activity activity) {
        UserAccount.logout();
        // A short-lived helper is built from the activity only to send the tab intent. The calling
        // page stays on the back stack.
        new ActivityHelper(activity).openHome(activity);
    }

    /**
     * Logs out, opens the shelf tab and closes the calling page.
     */
    public static void logoutAndViewShelf(Activity activity) {
        UserAccount.logout();
        new ActivityHelper(activity).openTab(activity, 0, -1);
        // Finishing after startActivity removes the calling page, which logoutAndViewHome leaves
        // in place.
        activity.finish();
    }

    public static void openRechargeMethodOne(Activity activity) {
        openRecharge(activity, 1);
	}
    
    public static void openRechargeMethodTwo(Activity activity) {
        openRecharge(activity, 2);
	}
}
