/*
 * Holds one page of list results from an API call: the JsonResponse, the item list, the page
 * number and a total count. setResponse also reads totalCount from the first object of the
 * response JSON's content array, which keeps the count in step with the response.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.JsonResponse;

/**
 * 接口展现结果类,包括翻页信息.
 */
public final class PageResult {
    private ArrayList items;
    private int page = 0;
    private int totalCount;
    private JsonResponse response;

    public final int getTotalCount() {
        return totalCount;
    }

    public final void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Unlike isSuccessful, this ignores the response code.
     */
    public final boolean hasSuccessfulResponse() {
        boolean result = false;
        if (response != null && response.isSuccess()) {
            result = true;
        }
        return result;
    }
    
    /**
     * successful 表示 isSuccess() && code == 0
     */
    public final boolean isSuccessful() {
        return response != null && response.isSuccess() && response.code == 0;
    }
    
    public final int getResponseCode() {
        return response == null ? -1 : response.code;
    }
    

    /**
     * Requires a non-null response.
     */
    public final JSONObject getResponseJson() {
        return response.getJson();
    }

    public final boolean hasItemList() {
        return isSuccessful() && items != null;
    }

    /**
     * Null when the response failed, items is unset or the list is empty.
     */
    public final BaseResponse getFirstItem() {
        boolean result = hasItemList() && items.size() > 0;
        return result ? (BaseResponse) items.get(0) : null;
    }
    
    public final int getPage() {
        return page;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    public final ArrayList getItems() {
        return items;
    }

    /**
     * items starts as null, so setItems must be called before addItem or getItemCount.
     */
    public final void addItem(BaseResponse item) {
        items.add(item);
    }

    public final void setItems(ArrayList items) {
        this.items = items;
    }

    public final int getItemCount() {
        return items.size();
    }

    public final boolean hasItems() {
        return hasItemList() && items.size() > 0;
    }

    public final JsonResponse getResponse() {
        return response;
    }

    public final void setResponse(JsonResponse response) {
        this.response = response;
        // When content or its first object is absent, totalCount keeps its earlier value; a first
        // object without totalCount sets it to 0 through optInt.
        if (this.response != null && this.response.getJson() != null) {
            JSONArray contentArray = this.response.getJson().optJSONArray("content");
            if (contentArray != null && contentArray.optJSONObject(0) != null) {
                this.totalCount = contentArray.optJSONObject(0).optInt("totalCount");
            }
        }
    }
}
