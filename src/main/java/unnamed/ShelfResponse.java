package unnamed;

import com.quararex.cloudary.basetype.JsonResponse;

import java.util.ArrayList;

/**
 * A list reply of the older screens' calls (ApiClient.getShelfBookList, getBookBasicInfoList,
 * getPushCouponMsg): the reply's status, and its books (ShelfBookInfo) or pushed coupons
 * (CouponItem).
 */
public final class ShelfResponse {
    public JsonResponse status;
    public ArrayList<ShelfBookInfo> books = new ArrayList<ShelfBookInfo>();
    public ArrayList items = new ArrayList();

    public ShelfResponse(JsonResponse status) {
        this.status = status;
    }
}
