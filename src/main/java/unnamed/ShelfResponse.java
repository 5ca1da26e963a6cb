package unnamed;

import com.quararex.cloudary.basetype.JsonResponse;

import java.util.ArrayList;

/**
 * A list reply of the older screens' calls (ApiClient.getShelfBookList, getBookBasicInfoList,
 * getPushCouponMsg): the reply's status, and its books (ShelfBookInfo) or pushed coupons
 * (CouponItem); or two topic lists merged (PageSubject.mergeLists: header and items, SubjectItem).
 */
public final class ShelfResponse {
    public JsonResponse status;
    public ArrayList<ShelfBookInfo> books = new ArrayList<ShelfBookInfo>();
    public ArrayList items = new ArrayList();
    /** The list's header as the server gave it. */
    public Object header;

    public ShelfResponse() {
    }

    public ShelfResponse(JsonResponse status) {
        this.status = status;
    }
}
