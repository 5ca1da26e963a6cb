package unnamed;

import android.os.AsyncTask;

import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches the app store's list for an appID ("topData" then "others"), keeps it in
 * RecommendConstants.APP_LISTS and hands it to the callback; null when the request failed.
 */
public final class SoftListLoadTask extends AsyncTask<ListLoadCallback, Void, ArrayList> {
    private final String appId;
    private ListLoadCallback callback;

    public SoftListLoadTask(PublicSoftWareListActivity activity, String appId) {
        this.appId = appId;
    }

    /** The body of a GET, or null. */
    static String fetch(String url) {
        HttpURLConnection connection = RecommendHttpClient.openConnection2(url);
        if (connection == null) {
            return null;
        }
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected final ArrayList doInBackground(ListLoadCallback... callbacks) {
        callback = callbacks[0];
        String body = fetch(RecommendConstants.API_URL + "applist?appid=" + appId);
        if (body == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            ArrayList list = SoftwareInfo.parseList(json.optJSONArray("topData"));
            list.addAll(SoftwareInfo.parseList(json.optJSONArray("others")));
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected final void onPostExecute(ArrayList list) {
        if (list != null) {
            RecommendConstants.APP_LISTS.put(appId, list);
        }
        callback.onLoaded(list);
    }
}
