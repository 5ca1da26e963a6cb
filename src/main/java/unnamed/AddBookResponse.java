package unnamed;

import com.quararex.cloudary.basetype.JsonResponse;

/** The reply of ApiClient.addBook: only its status counts. */
public final class AddBookResponse {
    public JsonResponse status;

    public AddBookResponse(JsonResponse status) {
        this.status = status;
    }
}
