package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Checks the signed-in user's coupons in the background and hands the reply to the callback on
 * the main thread. The user id and coupon type travel as the execute parameters.
 */
public final class CouponCheckTask extends AsyncTask<String, Void, ShelfResponse> {
    private final Context context;
    private final CouponCheckCallback callback;
    private final String userId;
    private final String type;

    public CouponCheckTask(Context context, CouponCheckCallback callback, String userId, String type) {
        this.context = context;
        this.callback = callback;
        this.userId = userId;
        this.type = type;
    }

    @Override
    protected ShelfResponse doInBackground(String... params) {
        return callback.fetchCouponData();
    }

    @Override
    protected void onPostExecute(ShelfResponse result) {
        callback.showCouponNotification(result);
    }
}
