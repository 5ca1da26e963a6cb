/*
 * A RelativeLayout that, when built, adds an empty horizontal LinearLayout as tall as the bar and
 * pinned to its right edge. It also holds the action items and a click listener built around this
 * bar; its own onClick does nothing, and the static getActionItems returns a given bar's items.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class QDActionBar extends RelativeLayout
  implements View.OnClickListener
{
  private ActionBarItems actionItems;
  private LinearLayout actionContainer;
  private View.OnClickListener clickListener = new ActionBarClickListener(this);

  static ActionBarItems getActionItems(QDActionBar actionBar) {
    return actionBar.actionItems;
  }

  public QDActionBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public QDActionBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  private void initViews() {
    this.actionContainer = new LinearLayout(getContext());
    this.actionContainer.setOrientation(LinearLayout.HORIZONTAL);
    // WRAP_CONTENT width with ALIGN_PARENT_RIGHT keeps the container at the bar's right end, so it
    // grows leftwards as children are added.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    addView(this.actionContainer, layoutParams);
  }

  @Override
  public void onClick(View view)
  {
  }
}
