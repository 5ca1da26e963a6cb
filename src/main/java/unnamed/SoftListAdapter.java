package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.cloudary.R;

import java.util.ArrayList;

/** Rows of the app-store list: name, author, description, a "new" mark and the state button. */
final class SoftListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList items;

    SoftListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items == null ? new ArrayList() : items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.sdw_recommend_soft_item, parent, false);
        SoftwareInfo info = (SoftwareInfo) items.get(position);
        ((TextView) v.findViewById(R.id.app_name)).setText(info.name);
        ((TextView) v.findViewById(R.id.app_author)).setText(info.author);
        ((TextView) v.findViewById(R.id.app_desc)).setText(info.description);
        v.findViewById(R.id.app_new).setVisibility(info.isNew ? View.VISIBLE : View.GONE);
        Button button = (Button) v.findViewById(R.id.app_download);
        button.setText(info.state == 2 ? R.string.installed : info.state == 3 ? R.string.update : R.string.download);
        button.setTextColor(info.state == 2 ? RecommendConstants.INSTALLED_TEXT_COLOR : RecommendConstants.BUTTON_TEXT_COLOR);
        button.setFocusable(false);
        return v;
    }
}
