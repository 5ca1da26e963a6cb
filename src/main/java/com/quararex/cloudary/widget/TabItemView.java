/*
 * A tab label that measures normally, then measures again at exactly the indicator's maxWidth when
 * it came out wider.
 */
package com.quararex.cloudary.widget;

import android.widget.TextView;

final class TabItemView extends TextView {
    TabPageIndicator indicator;
    private int index;

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A maxWidth of zero or less disables the cap; with a cap of 200, a width of 260 is
        // measured again as exactly 200.
        if (indicator.maxWidth > 0 && getMeasuredWidth() > indicator.maxWidth) {
            // Re-measure if we went beyond our maximum size.
            super.onMeasure(MeasureSpec.makeMeasureSpec(indicator.maxWidth, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
    }

    public final int getIndex() {
        return index;
    }

    protected TabItemView() {
        super(null);
    }
}
