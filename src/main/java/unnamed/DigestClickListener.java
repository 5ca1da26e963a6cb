/*
 * A tap on a digest row hides the reader's view group with a DigestCallback, which reaches the
 * digest and the adapter through this listener.
 */
package unnamed;

import android.view.View;

import com.quararex.cloudary.basetype.FileInfo;

final class DigestClickListener implements View.OnClickListener
{
  DigestClickListener(DigestAdapter adapter, FileInfo digest)
  {
    this.adapter = adapter;
    this.book = digest;
  }

  @Override
  public final void onClick(View view)
  {
    this.adapter.activity.viewGroup.hide(new DigestCallback(this));
  }

  final DigestAdapter adapter;
  final FileInfo book;
}
