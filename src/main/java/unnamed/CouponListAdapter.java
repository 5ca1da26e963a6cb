/*
 * Shows the coupons passed to setCoupons, one row each with a numbered label, an amount, a
 * description and a status icon. A new row is inflated and its four text views are cached in a
 * CouponViewHolder stored as the view's tag. A recycled row gets its holder back from that tag
 * before binding.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.Coupon;

import java.util.ArrayList;

public final class CouponListAdapter extends LoadMoreAdapter {
   private LayoutInflater layoutInflater;
   private Context context;
   private ArrayList coupons;

   public CouponListAdapter(Context context, CallbackHandler handler) {
      super(context, handler);
      this.context = context;
      this.layoutInflater = LayoutInflater.from(context);
   }

   public final void setCoupons(ArrayList coupons) {
      this.coupons = coupons;
   }

   public final int getCount() {
      // A list not yet set counts as empty, so no rows are requested.
      return this.coupons == null?0:this.coupons.size();
   }

   public final Object getItem(int position) {
      // Elements must be Coupon objects, because getView casts the result to Coupon.
      return this.coupons == null?null:(BaseResponse)this.coupons.get(position);
   }

   public final long getItemId(int position) {
      // The position is used as the id, so ids follow list order, not coupon identity.
      return (long)position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      CouponViewHolder holder = new CouponViewHolder();
      if(convertView == null) {
         convertView = this.layoutInflater.inflate(R.layout.item_list_user_coupon, null);
         holder.amountView = (TextView)convertView.findViewById(R.id.item_list_user_coupon_amount);
         holder.indexView = (TextView)convertView.findViewById(R.id.item_list_user_coupon_index);
         holder.detailView = (TextView)convertView.findViewById(R.id.item_list_user_coupon_detail);
         holder.validView = (TextView)convertView.findViewById(R.id.item_list_user_coupon_valid);
         convertView.setTag(holder);
      } else {
         holder = (CouponViewHolder)convertView.getTag();
      }

      Coupon coupon = (Coupon)this.getItem(position);
      // A null element skips binding, which leaves a recycled row's previous text in place.
      if(coupon != null) {
         // The label is the coupon string plus a 1-based index, so position 0 shows number 1.
         StringBuilder index = (new StringBuilder()).append(CloudaryApplication.getInstance().getString(R.string.user_coupon)).append(position + 1);
         holder.indexView.setText(index.toString());
         // The amount is stored in hundredths: 1250 becomes 12.5, followed by the price-unit
         // string.
         float amount = coupon.amount / 100.0F;
         holder.amountView.setText(amount + CloudaryApplication.getInstance().getString(R.string.bookdetail_price_yuan));
         String detail = coupon.describe(this.context);
         holder.detailView.setText(detail);
         holder.validView.setBackgroundResource(coupon.getStatusIcon());
      }

      return convertView;
   }
}
