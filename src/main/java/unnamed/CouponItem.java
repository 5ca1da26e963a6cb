package unnamed;

/** A coupon the coupon check shows in a notification; message is its text. */
public final class CouponItem {
    public String message;

    public CouponItem(String message) {
        this.message = message;
    }
}
