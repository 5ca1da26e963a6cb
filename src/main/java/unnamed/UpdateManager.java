/*
 * Shared entry point for update checks. getInstance keeps a single instance and rebinds it to
 * whichever Activity asks, dropping the old callback so that a new one is built for that Activity.
 * checkUpdate runs a check immediately when asked to; otherwise it checks at most once per
 * calendar day, or every time if the "checkversionmode" preference is 0. startCheck cancels any
 * running checker before starting a new one.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.util.ProgressListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class UpdateManager {
	
	private Activity activity;
	
	UpdateChecker updateChecker;
	private ProgressListener callback;
	
	private UpdateManager(Activity activity) {
		this.activity = activity;
	}
	
	private static UpdateManager instance;
	
	public static UpdateManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new UpdateManager(activity);
		} else if (instance.activity != activity) {
			instance.activity = activity;
			instance.callback = null;
		}
		return instance;
	}
	
	public final void checkUpdate(boolean isImmediate, int mode) {
		if (isImmediate) {      //立刻检查
			startCheck(mode);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			SharedPreferences preference = CloudaryApplication.getDefaultPrefs();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			String currentDate = dateFormat.format(new Date());
			// Defaults to 0, the epoch, whose date never equals today, so the very first call
			// checks.
			long lastCheckDate = preference.getLong("LASTTIME", 0);
			boolean isDateUpdated = false;
			
			// Compares whole yyyyMMdd dates, so a check at 23:59 followed by one at 00:01 the next
			// day does run.
			String formattedDate = dateFormat.format(new Date(lastCheckDate));
			if (!formattedDate.equals(currentDate)) { //符合更新日期
				isDateUpdated = true;
			}
			boolean hasUpdateConfigEnabled = preference.getInt("checkversionmode", 1) != 0;
			
			//设置为0时每次都检查
			boolean shouldCheckUpdate = hasUpdateConfigEnabled ? isDateUpdated : true;
			if (shouldCheckUpdate) {
				SharedPreferences.Editor editor = preference.edit();
				// The timestamp is saved before the check starts, so a check that fails still uses
				// up the day.
				editor.putLong("LASTTIME", System.currentTimeMillis());
				editor.commit();
				
				startCheck(mode);
			}
		}
	}
	
	private void startCheck(int mode) {
		if (updateChecker != null) {
			// Cancels the previous checker with interruption, so its result never reaches the UI.
			updateChecker.cancel(true);
			updateChecker = null;
		}
		
		// A reused callback keeps the mode it was created with, even if a later call passes a
		// different mode.
		if (callback == null) {
			callback = new UpdateCallback(activity, mode);
		}
		
		updateChecker = new UpdateChecker(activity, callback);
		updateChecker.setMode(mode);
		
		updateChecker.execute(new Void[0]);
	}
}
