package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;

import java.util.ArrayList;

/** The list screen's handler: 1 shows the list of its appID, 2 shows that loading failed. */
public final class ListHandler extends Handler {
    private final PublicSoftWareListActivity activity;

    public ListHandler(PublicSoftWareListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        PublicSoftWareListActivity.getLoadingLayout(activity).setVisibility(View.GONE);
        if (msg.what == 1) {
            DownloadStateHelper.refreshStates(activity);
            ArrayList list = (ArrayList) RecommendConstants.APP_LISTS.get(PublicSoftWareListActivity.getAppId(activity));
            PublicSoftWareListActivity.getSoftListView(activity).setAdapter(new SoftListAdapter(activity, list));
        } else {
            Toast.makeText(activity, R.string.sdw_load_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
