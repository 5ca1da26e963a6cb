package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.quararex.cloudary.TabHostActivity;
import com.quararex.cloudary.service.NetService;

/** Starts the sync of the signed-in user's shelf with the server (NetService, op 3). */
public final class SyncTask extends AsyncTask<Void, Void, Void> {
    private final TabHostActivity activity;

    public SyncTask(TabHostActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Intent intent = new Intent(activity, NetService.class);
        intent.putExtra("service_op", 3);
        activity.startService(intent);
        return null;
    }
}
