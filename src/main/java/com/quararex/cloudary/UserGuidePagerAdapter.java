/*
 * Supplies the four user-guide pages to the ViewPager. Each call inflates a fresh layout for its
 * position and adds it at child index 0. Position 2 has the start image, whose click goes to
 * UserGuideStartListener, and position 3 is an empty layout. destroyItem removes the same view
 * that instantiateItem returned, and isViewFromObject compares by identity because each page
 * object is its own view.
 */
package com.quararex.cloudary;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

final class UserGuidePagerAdapter extends PagerAdapter {
    final PageUserGuide guide;

    @Override
    public final int getCount() {
        // This count must equal the number of cases in instantiateItem's switch.
        return 4;
    }

    @Override
    public final Object instantiateItem(View collection, int position) {
        View view = null;
        LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (position) {
            case 0:
                view = inflater.inflate(R.layout.page_user_guide_item1, null);
                break;
            case 1:
                view = inflater.inflate(R.layout.page_user_guide_item2, null);
                break;
            case 2:
                view = inflater.inflate(R.layout.page_user_guide_item4, null);
                ((ImageView) view.findViewById(R.id.page_user_guide_start_imageview)).setOnClickListener(new UserGuideStartListener(this));
                break;
            case 3:
                view = inflater.inflate(R.layout.page_user_guide_empty, null);
                break;
        }
        ((ViewPager) collection).addView(view, 0);
        return view;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(((View) object));
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    UserGuidePagerAdapter(final PageUserGuide guide) {
        this.guide = guide;
    }

    UserGuidePagerAdapter(final PageUserGuide guide, final byte b) {
        this(guide);
    }
}
