package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quararex.cloudary.TabHostActivity;
import com.quararex.cloudary.basetype.JsonResponse;
import com.quararex.cloudary.util.Logger;

/**
 * The frame's once-a-day upload of the device and version data (CloudaryApplication's collection
 * parameters). When the service took it, LASTTIME is set to now, so it runs again the next day.
 */
public final class LoadTask extends AsyncTask<Void, Void, Boolean> {
    private final TabHostActivity activity;

    public LoadTask(TabHostActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            String url = TabHostActivity.loadStoredValue(activity);
            String json = HttpServer.getInstance().requestJson(url);
            return json != null && JsonResponse.parseResponse(json, url).isSuccess();
        } catch (Exception e) {
            Logger.getInstance().debug("LoadTask", "data collection failed: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        if (sent) {
            SharedPreferences.Editor editor = TabHostActivity.setPreferencesEditor(activity,
                    TabHostActivity.getPreferences(activity).edit());
            editor.putLong("LASTTIME", System.currentTimeMillis());
            editor.commit();
        }
        TabHostActivity.setLoadTask(activity, null);
    }
}
