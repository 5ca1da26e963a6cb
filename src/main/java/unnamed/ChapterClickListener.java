/*
 * Handles a chapter-row click: unless the row's view type is 0, it posts a ChapterLoadCallback on
 * the activity's book view, which then sends the chapter's id to the activity handler.
 */
package unnamed;

import android.view.View;

import com.quararex.cloudary.basetype.OneChapter;

final class ChapterClickListener implements View.OnClickListener {
   final int position;
   final OneChapter chapter;
   final EpubChapterListAdapter adapter;

   ChapterClickListener(EpubChapterListAdapter adapter, int position, OneChapter chapter) {
      this.adapter = adapter;
      this.position = position;
      this.chapter = chapter;
   }

   public final void onClick(View view) {
      if(this.adapter.getItemViewType(this.position) != 0) {
         this.adapter.activity.bookView.post(new ChapterLoadCallback(this));
      }

   }
}
