/*
 * Click handler with two modes chosen by its constructor. Built with a PageCloudaryCity, it opens
 * PageAllTop from that page. Built with an adapter and a TopList, it opens PageOneTop from
 * adapter.activity, passing the list's id and name as TOPLISTID and TOPLISTNAME.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageAllTop;
import com.quararex.cloudary.PageCloudaryCity;
import com.quararex.cloudary.PageOneTop;
import com.quararex.cloudary.basetype.TopList;

public final class TopListClickListener implements View.OnClickListener {
	final TopListAdapter adapter;
	final TopList topList;

	TopListClickListener(TopListAdapter adapter, TopList topList) {
		this.adapter = adapter;
		this.topList = topList;
		this.cityPage = null;
	}

	final PageCloudaryCity cityPage;

	/** The city page's rankings entry: opens all ranking lists. */
	public TopListClickListener(PageCloudaryCity cityPage) {
		this.adapter = null;
		this.topList = null;
		this.cityPage = cityPage;
	}

	@Override
	public final void onClick(View v) {
		// cityPage is non-null only when the PageCloudaryCity constructor was used, so it selects
		// the mode.
		if (cityPage != null) {
			cityPage.startActivity(new Intent(cityPage, PageAllTop.class));
			return;
		}
        Intent intent = new Intent(adapter.activity, PageOneTop.class);                      
		intent.putExtra("TOPLISTID", topList.id);
		intent.putExtra("TOPLISTNAME", topList.name);
        adapter.activity.startActivity(intent);		
	}
}
