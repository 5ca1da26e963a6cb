/*
 * Holds the icon and title views of one options menu cell. OptionsMenuAdapter stores it as the
 * cell view's tag for reuse.
 */
package com.quararex.cloudary.widget;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder 
{
	ImageView iconView;
	TextView titleView;
}
