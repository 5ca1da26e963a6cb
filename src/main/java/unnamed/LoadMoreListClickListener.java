/*
 * Tapping a LoadMoreListAdapter's tail shows its spinner and loading text, then sends empty
 * message 200 to the adapter's handler.
 */
package unnamed;

import android.view.View;

import com.quararex.cloudary.R;

final class LoadMoreListClickListener implements View.OnClickListener {
	   final LoadMoreListAdapter adapter;

	   LoadMoreListClickListener(LoadMoreListAdapter adapter) {
	      this.adapter = adapter;
	   }

	   public final void onClick(View v) {
	      adapter.setLoading(true);
	      adapter.tailText.setText(R.string.common_loading);
	      adapter.handler.sendEmptyMessage(200);
	   }
	}
