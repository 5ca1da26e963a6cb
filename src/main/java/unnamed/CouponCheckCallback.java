package unnamed;

/** What CouponCheckTask asks of its page: fetch the coupons (off the main thread), then show them. */
public interface CouponCheckCallback {
    ShelfResponse fetchCouponData();

    void showCouponNotification(ShelfResponse couponResult);
}
