package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageOneTop;
import com.quararex.cloudary.basetype.TopList;

/**
 * Opens PageOneTop for one ranking list, passing its id and name as TOPLISTID and TOPLISTNAME
 * extras.
 */
final class TopListClickListener implements View.OnClickListener {
	final TopListAdapter adapter;
	final TopList topList;

	TopListClickListener(TopListAdapter adapter, TopList topList) {
		this.adapter = adapter;
		this.topList = topList;
	}

	@Override
	public final void onClick(View v) {
        Intent intent = new Intent(adapter.activity, PageOneTop.class);                      
		intent.putExtra("TOPLISTID", topList.id);
		intent.putExtra("TOPLISTNAME", topList.name);
        adapter.activity.startActivity(intent);		
	}
}
