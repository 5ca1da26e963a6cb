/*
 * Tapping the tail row switches it to its loading spinner and text and then sends empty message
 * 200 to the adapter's handler.
 */
package unnamed;

import android.view.View;

import com.quararex.cloudary.R;

final class LoadMoreClickListener implements View.OnClickListener {

  final LoadMoreAdapter adapter;

  LoadMoreClickListener(LoadMoreAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View v) {
    adapter.setLoading(true);
    adapter.tailText.setText(R.string.common_loading);
    adapter.handler.sendEmptyMessage(200);
  }
}
