package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;

import java.util.ArrayList;

/** Works out an app's button state from what is installed: 1 download, 2 installed, 3 update. */
public final class DownloadStateHelper {
    private final Context context;

    public DownloadStateHelper(Context context) {
        this.context = context;
    }

    public final int getState(String packageName, int versionCode) {
        try {
            PackageInfo installed = context.getPackageManager().getPackageInfo(packageName, 0);
            return installed.versionCode < versionCode ? 3 : 2;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        } catch (RuntimeException e) {
            return 1;
        }
    }

    /** Recomputes the state of every app in the list the activity shows. */
    public static void refreshStates(PublicSoftWareListActivity activity) {
        ArrayList list = (ArrayList) RecommendConstants.APP_LISTS.get(PublicSoftWareListActivity.getAppId(activity));
        if (list == null) {
            return;
        }
        DownloadStateHelper helper = new DownloadStateHelper(activity);
        for (Object o : list) {
            SoftwareInfo info = (SoftwareInfo) o;
            info.state = helper.getState(info.getPackageName(), info.getVersionCode());
        }
    }
}
