// Stand-in for the Domob offer wall SDK (cn.dm.android), which no registry serves. A plain ad
// stand-in: the wall's offers are the ones program B's server stand-in lists (its api/Dianle, from
// its data); a task click does nothing, so nothing is installed or paid.
package cn.dm.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.dm.android.model.AOWObject;
import cn.dm.android.model.Task;

public class DMOfferWall {
	private static final String OFFERS_URL = "http://m.reader.example/api/Dianle";
	private static DMOfferWall instance;

	/** Gets the wall's offers. */
	public interface OffersListener {
		void onOffers(List<AOWObject> offers);
	}

	public static synchronized DMOfferWall getInstance(Context context) {
		if (instance == null) {
			instance = new DMOfferWall();
		}
		return instance;
	}

	public static void init(Context context, String publisherId, String userId) {
	}

	/** Fetches the offers in the background; the listener gets them (none when the fetch fails) on the main thread. */
	public void loadOffers(Context context, final OffersListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<AOWObject> offers = new ArrayList<AOWObject>();
				try (InputStream in = new URL(OFFERS_URL).openStream()) {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
					JSONArray data = new JSONObject(body.toString("UTF-8")).optJSONArray("Data");
					for (int i = 0; data != null && i < data.length(); i++) {
						JSONObject o = data.getJSONObject(i);
						AOWObject offer = new AOWObject();
						offer.logo = o.optString("Icon");
						offer.name = o.optString("Name");
						offer.size = o.optString("Size");
						offer.texts = o.optString("ShortDesc");
						offer.point = o.optInt("Number");
						offer.desc = o.optString("Description");
						JSONArray rewards = o.optJSONArray("Rewards");
						for (int k = 0; rewards != null && k < rewards.length(); k++) {
							offer.tasks.add(new Task(rewards.getJSONObject(k).optString("name"), rewards.getJSONObject(k).optInt("step_rmb")));
						}
						offers.add(offer);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onOffers(offers);
					}
				});
			}
		}).start();
	}

	public void doTaskClick(Context context, AOWObject offer) {
	}
}
