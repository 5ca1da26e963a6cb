package com.quararex.cloudary.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Lights the dot for the selected gallery position and dims all the others.
 */
final class IndicatorSelectedListener
    implements AdapterView.OnItemSelectedListener
{
    final int count;
    final View dots[];
    final RecommendFragment owner;

    IndicatorSelectedListener(RecommendFragment param, int i, View aview[])
    {
        owner = param;
        count = i;
        dots = aview;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // Gallery positions run past the item count, so they wrap. With 5 dots, position 12 lights
        // dot 2. count must be at least 1 and no larger than dots.
        int j = i % count;
        int k = 0;
        do
        {
            if (k >= count)
            {
                return;
            }
            if (k == j)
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
    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
