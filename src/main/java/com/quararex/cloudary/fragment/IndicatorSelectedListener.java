/*
 * Keeps a row of indicator dots in step with an endlessly wrapping gallery. On each selection the
 * position is reduced modulo the dot count; that dot's background gets level 1 and every other dot
 * gets level 0.
 */
package com.quararex.cloudary.fragment;

import android.view.View;
import android.widget.AdapterView;

final class IndicatorSelectedListener
    implements AdapterView.OnItemSelectedListener
{
    final int count;
    final View dots[];
    final RecommendFragment owner;

    IndicatorSelectedListener(RecommendFragment fragment, int dotCount, View dotViews[])
    {
        owner = fragment;
        count = dotCount;
        dots = dotViews;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        // With 4 dots, position 10 selects dot 10 % 4 = 2; count must be nonzero or the remainder
        // throws, and dots must hold at least count views.
        int selected = position % count;
        int k = 0;
        do
        {
            if (k >= count)
            {
                return;
            }
            if (k == selected)
            {
                dots[k].getBackground().setLevel(1);
            } else
            {
                dots[k].getBackground().setLevel(0);
            }
            k++;
        } while (true);
    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
    }
}
