package unnamed;

import android.view.View;

import com.quararex.cloudary.basetype.OneChapter;

final class ChapterItemClickListener implements View.OnClickListener {
  final ChapterListAdapter adapter;
  final int position;
  final OneChapter chapter;

  ChapterItemClickListener(ChapterListAdapter adapter, int position, OneChapter chapter) {
    this.adapter = adapter;
    this.position = position;
    this.chapter = chapter;
  }

  @Override
  public final void onClick(View v) {
    // Header rows, and the rows of the catalogue page's list, ignore taps. For a chapter, the view
    // group hides first and the callback then opens the chapter.
    if (adapter.getItemViewType(position) != 0 && adapter.activity != null) {
      // it's a chapter
      adapter.activity.viewGroup.hide(new ChapterItemCallback(this));
    }
  }
}
