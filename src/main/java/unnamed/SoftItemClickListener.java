package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;
import com.quararex.sdw.woa.recommend.SoftWareDetailActivity;

/** Opens the detail screen of the app a row shows. */
public final class SoftItemClickListener implements AdapterView.OnItemClickListener {
    private final PublicSoftWareListActivity activity;

    public SoftItemClickListener(PublicSoftWareListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        SoftwareInfo info = (SoftwareInfo) parent.getItemAtPosition(position);
        Intent intent = new Intent(activity, SoftWareDetailActivity.class);
        intent.putExtra("appid", info.appId);
        intent.putExtra("tag", PublicSoftWareListActivity.getAppId(activity));
        intent.putExtra("softstate", info.state);
        intent.putExtra("position", position);
        intent.putExtra("title", info.name);
        activity.startActivity(intent);
    }
}
