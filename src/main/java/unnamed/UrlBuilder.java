package unnamed;

import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * The request URLs of the older screens: the book service call that RequestFactory builds for the
 * same job, as a GET query on the service's address. The token is the one ApiRequest adds to
 * every request; the user is the one it signs for.
 */
public final class UrlBuilder {
    private static UrlBuilder instance;

    private UrlBuilder() {
    }

    public static synchronized UrlBuilder getInstance() {
        if (instance == null) {
            instance = new UrlBuilder();
        }
        return instance;
    }

    public static String getBaseUrl() {
        return ApiClient.baseUrl;
    }

    public static String build(List params, String baseUrl) {
        return baseUrl + "?" + URLEncodedUtils.format(params, "UTF-8");
    }

    /** The user's coupons (the signed-in user's; date and type don't narrow the present call). */
    public static String buildCouponUrl(String date, String type, String userId, String extra) {
        return build(RequestFactory.getCoupon(), getBaseUrl());
    }

    public static String getAddBookUrl(String rpid, String bookId, String token) {
        return build(RequestFactory.addToBookshelf(rpid + "_" + bookId), getBaseUrl());
    }

    public static String getDeleteBookUrl(String rpid, String bookId, String token) {
        return build(RequestFactory.deleteShelfBook(rpid + "_" + bookId), getBaseUrl());
    }

    /** Stops the automatic ordering of a book's new chapters. */
    public static String getUpdateBookInfoUrl(String rpid, String bookId, String token) {
        return build(RequestFactory.cancelSubscribe(rpid, bookId), getBaseUrl());
    }

    /** The whole server shelf (from update tag 0). */
    public static String getShelfBookListUrl(String orderId, String count, String token) {
        return build(RequestFactory.getBookshelf(0), getBaseUrl());
    }

    public static String getBookInfoUrl(int rpid, int bookId) {
        return build(RequestFactory.getBookDetail(String.valueOf(rpid), String.valueOf(bookId)), getBaseUrl());
    }

    /** bookIds: rpid_bookid keys joined by commas. */
    public static String getBookBasicInfoListUrl(String bookIds) {
        return build(RequestFactory.syncBookList(bookIds), getBaseUrl());
    }
}
