package unnamed;

import com.quararex.cloudary.basetype.JsonResponse;

/** The reply of ApiClient.getBookInfo: its status and the book (a ShelfBookInfo, null when none). */
public final class BookResponse {
    public JsonResponse status;
    public Object data;

    public BookResponse(JsonResponse status) {
        this.status = status;
    }
}
