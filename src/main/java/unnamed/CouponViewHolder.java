/*
 * Caches a coupon row's four text views and is kept as the row's tag.
 */
package unnamed;

import android.widget.TextView;

final class CouponViewHolder {
   TextView indexView;
   TextView amountView;
   TextView detailView;
   TextView validView;
}
