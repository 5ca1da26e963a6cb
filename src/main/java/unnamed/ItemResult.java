/*
 * Holds the parsed JsonResponse of an API call and the single BaseResponse item taken from it;
 * success means a non-null response whose isSuccess() is true and whose code is 0, and hasItem
 * also requires an item.
 */
package unnamed;

import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.JsonResponse;

/**
 * 接口展现结果类.
 * 
 */
public final class ItemResult {
    private JsonResponse response;
    private BaseResponse item;

    public final JsonResponse getResponse() {
        return response;
    }

    public final void setResponse(JsonResponse response) {
        this.response = response;
    }

    /**
     * successful 表示 isSuccess() && code == 0
     */
    public final boolean isSuccessful() {
        return response != null && response.isSuccess() && response.code == 0;
    }

    public final boolean hasItem() {
        return isSuccessful() && item != null;
    }

    public final BaseResponse getItem() {
        return this.item;
    }

    /**
     * Checks only the item field, so when an item is set but the response failed, hasItem and
     * hasNoItem are both false.
     */
    public final boolean hasNoItem() {
        return item == null;
    }
    
    public final void setItem(BaseResponse item) {
        this.item = item;
    }

    /**
     * 返回 response 的消息,如果 response 为空,则返回空字符串""
     * 
     * @return the message
     */
    public final String getMessage() {
        return response == null ? "" : response.getMessage();
    }
    
    /**
     * 返回 response 的 code,如果 response 为空,则返回 -1
     * 
     * @return the Code
     */
    public final int getResponseCode() {
        return response != null ? response.code : -1;
    }
}
