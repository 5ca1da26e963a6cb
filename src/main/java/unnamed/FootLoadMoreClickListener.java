/*
 * On a tap on the load-more footer, switches BookListAdapter into its loading state, then sends
 * message 200 to its handler.
 */
package unnamed;

import android.view.View;

final class FootLoadMoreClickListener implements View.OnClickListener {
	final BookListAdapter adapter;

	FootLoadMoreClickListener(BookListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		adapter.setLoading(true);
		adapter.handler.sendEmptyMessage(200);
	}
}
