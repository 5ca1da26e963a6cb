/*
 * Shrinks the reading font by one fontScale step. It updates the size buttons, flashes the new
 * size in the letter overlay and applies the size to both the menu and the page view group.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

import com.quararex.cloudary.R;

final class FontSizeDownListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  FontSizeDownListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onClick(View view)
  {
    ReaderPreferences.getInstance();
    int i = ReaderPreferences.computeFontSize(this.menuView.activity);
    // Nothing happens once the current size is at or below fontSizeMin. Example: with min 12 and
    // scale 2, a current size of 14 gives 12, which reaches the minimum, so the smaller button
    // shows its pressed image.
    if (i > this.menuView.fontSizeMin)
    {
      i -= this.menuView.fontScale;
      if (i <= this.menuView.fontSizeMin)
      {
        this.menuView.fontSmallerView.setImageResource(R.drawable.ic_font_less_press);
      }
      else
      {
        this.menuView.fontSmallerView.setImageResource(R.drawable.ic_font_less);
        this.menuView.fontLargerView.setImageResource(R.drawable.ic_font_more);
      }
      this.menuView.letterOverlay.setVisibility(View.VISIBLE);
      this.menuView.letterOverlay.setText(String.valueOf(i));
      this.menuView.setFontSize(i);
      this.menuView.activity.viewGroup.setFontSize(i);
      // The pending runnable is removed first, so only one delayed menuHandler call is queued,
      // 2500 ms after the last tap.
      this.menuView.handler.removeCallbacks(this.menuView.menuHandler);
      this.menuView.handler.postDelayed(this.menuView.menuHandler, 2500L);
    }
  }
}
