package unnamed;

import android.os.AsyncTask;

import com.quararex.sdw.woa.recommend.SoftWareDetailActivity;

import org.json.JSONObject;

/** Fetches one app's details ("AppDataDetail") and hands them to the callback; null on failure. */
public final class SoftwareDetailLoadTask extends AsyncTask<DetailLoadCallback, Void, SoftwareInfo> {
    private final String appId;
    private DetailLoadCallback callback;

    public SoftwareDetailLoadTask(SoftWareDetailActivity activity, String appId) {
        this.appId = appId;
    }

    @Override
    protected final SoftwareInfo doInBackground(DetailLoadCallback... callbacks) {
        callback = callbacks[0];
        String body = SoftListLoadTask.fetch(RecommendConstants.API_URL + "appdetail?appid=" + appId);
        if (body == null) {
            return null;
        }
        try {
            JSONObject detail = new JSONObject(body).optJSONObject("AppDataDetail");
            return detail == null ? null : SoftwareInfo.parse(detail);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected final void onPostExecute(SoftwareInfo info) {
        callback.onLoaded(info);
    }
}
