/*
 * A long press on a digest row opens a two-item menu built from the digest goto and delete
 * strings, and DigestMenuListener handles the chosen index. Unlike bookmark rows, every digest row
 * gets this menu.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.FileInfo;

final class DigestLongClickListener implements View.OnLongClickListener
{
  DigestLongClickListener(DigestAdapter adapter, FileInfo digest)
  {
    this.adapter = adapter;
    this.book = digest;
  }

  @Override
  public final boolean onLongClick(View view)
  {
    AlertDialog dialog = new AlertDialog.Builder(this.adapter.activity).setItems(new String[]{this.adapter.activity.getString(R.string.bookreader_digest_goto), this.adapter.activity.getString(R.string.bookmark_del)}, new DigestMenuListener(this)).create();
    // A touch outside the dialog dismisses it without making a choice.
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
    return true;
  }

  final DigestAdapter adapter;
  final FileInfo book;
}
