/*
 * Wraps the app's server API calls. Each method here posts a prepared list of form pairs to
 * baseUrl, or to secureBaseUrl for the batched book lists, through the shared HttpServer. It
 * parses the reply with JsonResponse.parseResponse and, in most methods only on a success with
 * code 0, hands the JSON to one model parser. Results come back in ItemResult (one object) or
 * PageResult (a list), which carry the parsed JsonResponse whenever parsing got that far, so
 * callers read failure codes themselves. Some methods let errors reach the caller while others
 * catch them and return a partly filled result. The methods near the end GET whole URLs instead
 * and wrap replies in ShelfResponse, BookResponse or AddBookResponse.
 */
package unnamed;

import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.AlipayPayInfo;
import com.quararex.cloudary.basetype.AppUpdate;
import com.quararex.cloudary.basetype.AuthInfo;
import com.quararex.cloudary.basetype.AuthItemInfo;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.Category;
import com.quararex.cloudary.basetype.CategoryInfo;
import com.quararex.cloudary.basetype.CategoryItem;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.CloudConfig;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.basetype.Coupon;
import com.quararex.cloudary.basetype.IdListResult;
import com.quararex.cloudary.basetype.JsonResponse;
import com.quararex.cloudary.basetype.JsonResponseList;
import com.quararex.cloudary.basetype.MessageInfo;
import com.quararex.cloudary.basetype.MessageItem;
import com.quararex.cloudary.basetype.PeriodState;
import com.quararex.cloudary.basetype.StateInfo;
import com.quararex.cloudary.basetype.StateResult;
import com.quararex.cloudary.basetype.TopList;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.order.ChapterOrderInfo;
import com.quararex.cloudary.order.Order_GetChapterOrderInfo;
import com.quararex.cloudary.order.Order_GetUnPaidChapterInfo;
import com.quararex.cloudary.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient {
    public static final String baseUrl = "http://" + RequestFactory.getApiUrl(false).replace("?", "");
    /**
     * Same construction from RequestFactory's secure address; only the two batched book-list calls
     * post here and read the reply with parseResponseList.
     */
    public static final String secureBaseUrl = "http://" + RequestFactory.getApiUrl(true).replace("?", "");
    /**
     * Created lazily by getInstance, and re-created in requestChapterWithRetry if it is found null
     * there.
     */
    private static ApiClient instance = null;
    /**
     * Fetched once in the constructor; every call made by this class goes through this one client.
     */
    private HttpServer httpClient;

    private ApiClient(){
        this.httpClient = HttpServer.getInstance();
    }

    /**
     * Creates the client on the first call and returns that same object on every later call.
     */
    public static ApiClient getInstance(){
        if(instance == null){
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Posts the form pairs and, on a success reply with code 0, parses an AuthInfo into the
     * result's item. Any exception is caught. If it carries a message, the response is replaced by
     * a fresh JsonResponse holding only that message, so callers can show it like a server error.
     * An exception with no message leaves whatever response was set before the failure, possibly
     * none.
     */
    public final ItemResult requestApiResult(ArrayList request){
        ItemResult itemResult = new ItemResult();
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            itemResult.setResponse(jsonResponse);
            if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
                itemResult.setItem(AuthInfo.parseAuth(jsonResponse.getJson()));
            }
        }catch(Exception e){
            if(e.getMessage() != null){
                JsonResponse err = new JsonResponse();
                err.setMessage(e.getMessage().toString());
                itemResult.setResponse(err);
            }
        }
        return itemResult;
    }

    /**
     * Returns content[0].code of a success reply. org.json's optString gives an empty string, not
     * null, when that entry has no code, so callers may get "" as well as null. Null means the
     * call failed, threw, or had a missing or empty content array.
     */
    public final String requestResultCode(ArrayList request){
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
                JSONArray contentArr = jsonResponse.getJson().optJSONArray("content");
                if(contentArr != null && contentArr.length() > 0){
                    String code = contentArr.getJSONObject(0).optString("code");
                    return code;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The challenge string of a device.getchallenge reply (content[0].challenge), or null when the
     * call failed or the reply has none.
     */
    public final String requestString(ArrayList request){
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
                JSONArray contentArr = jsonResponse.getJson().optJSONArray("content");
                if(contentArr != null && contentArr.length() > 0){
                    String challenge = contentArr.getJSONObject(0).optString("challenge", null);
                    // An empty challenge is mapped to null, so callers need to test for null only.
                    return TextUtils.isEmpty(challenge) ? null : challenge;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Success with code 0 fills the item with a UserAccount; otherwise only the response is set.
     * Transport and parse errors are not caught here and go to the caller.
     */
    public final ItemResult requestParsedResult(ArrayList request)
            throws JSONException
    {
        ItemResult itemResult = new ItemResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        itemResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            itemResult.setItem(UserAccount.parseUser(jsonResponse.getJson()));
        }
        return itemResult;
    }

    /**
     * Reads the coupon list of a success reply into the page's items; on failure no items are set
     * and the caller checks the response.
     */
    public final PageResult requestWrappedResult(ArrayList request)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        pageResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            pageResult.setItems(Coupon.parseCoupons(jsonResponse.getJson()));
        }
        return pageResult;
    }

    /**
     * Asks util.getresource for the three resources named in resourceIds, sent as one
     * comma-separated resids value. The raw reply goes straight to CloudConfig.parseJson without
     * the success check the other calls make. A failed call still returns a CloudConfig whose
     * contents depend on what parseJson does with that text.
     */
    public final CloudConfig fetchResourceConfig(){
        String resourceIds = "80000536_LauncherIMG,80000536_AdItem,80000536_CommonConfig";
        ApiRequest req = new ApiRequest("util.getresource", 0, "json", false);
        req.params.put("resids", resourceIds);
        ArrayList pairs = req.buildNameValuePairs();
        String jsonStr = this.httpClient.postForm(baseUrl, pairs);
        CloudConfig result = new CloudConfig();
        result.parseJson(jsonStr);
        return result;
    }

    /**
     * Although it declares checked exceptions, every exception inside is caught and printed, so it
     * returns normally; on success with code 0 the item is a PeriodState.
     */
    public final ItemResult requestCommonResult(ArrayList request) throws InterruptedException, ServerException, java.io.IOException {
        ItemResult itemResult = new ItemResult();
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            itemResult.setResponse(jsonResponse);
            if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
                org.json.JSONObject json = jsonResponse.getJson();
                itemResult.setItem(PeriodState.parsePeriodState(json));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return itemResult;
    }

    /**
     * Passes true to parseBookArray here, whereas the batched book lists pass false; what the flag
     * changes is decided inside Book.
     */
    public final PageResult requestBookResult(ArrayList request)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        pageResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            pageResult.setItems(Book.parseBookArray(jsonResponse.getJson(), true));
        }
        return pageResult;
    }

    /**
     * Items are the shelf books Book.parseShelfBooks reads from a success reply; errors go to the
     * caller.
     */
    public final PageResult requestBookDetail(ArrayList request)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        pageResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            pageResult.setItems(Book.parseShelfBooks(jsonResponse.getJson()));
        }
        return pageResult;
    }

    /**
     * Sets only the response and parses no items, for calls whose caller needs just the code,
     * message or JSON.
     */
    public final PageResult requestRawResult(ArrayList request)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        pageResult.setResponse(jsonResponse);
        return pageResult;
    }

    /**
     * Like requestRawResult but swallows every exception, so the page may have no response at all
     * when the post or parse fails. requestChapterWithRetry uses it for a refresh whose outcome it
     * ignores.
     */
    public final PageResult requestRawResultQuietly(ArrayList request){
        PageResult pageResult = new PageResult();
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            pageResult.setResponse(jsonResponse);
        }catch(Exception ignored){}
        return pageResult;
    }

    /**
     * On success with code 0 the item is an AppUpdate read from the reply; exceptions are printed
     * and the partial result is returned.
     */
    public final ItemResult requestTypedResult(ArrayList request){
        ItemResult itemResult = new ItemResult();
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            itemResult.setResponse(jsonResponse);
            if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
                org.json.JSONObject json = jsonResponse.getJson();
                itemResult.setItem(AppUpdate.parse(json));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return itemResult;
    }

    /**
     * Items come from TopList.parseItems; errors reach the caller.
     */
    public final PageResult requestTopListResult(ArrayList request)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        pageResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            pageResult.setItems(TopList.parseItems(jsonResponse.getJson()));
        }
        return pageResult;
    }

    /**
     * Posts a batch to secureBaseUrl and gets back one outer response plus sub-responses in the
     * batch's order. If the outer response is missing or failed, or has no subs, the returned list
     * is empty. Otherwise one PageResult is made per sub, in order, each holding its sub-response
     * even when that sub failed. Positions 1 and 3 are parsed as book arrays and every other
     * position as CategoryInfo book-list items, so the caller must build the batch in that layout.
     */
    public final ArrayList requestBookListWithChapters(ArrayList request)
            throws JSONException
    {
        ArrayList<PageResult> wrapperList = new ArrayList<PageResult>();
        JsonResponseList partitionList = JsonResponse.parseResponseList(
                this.httpClient.postForm(secureBaseUrl, request), secureBaseUrl);

        if(partitionList.response != null && partitionList.response.isSuccess()
                && partitionList.responses != null && partitionList.responses.size() > 0){
            int len = partitionList.responses.size();
            for(int i = 0; i < len; i++){
                PageResult pageResult = new PageResult();
                JsonResponse sub = (JsonResponse)partitionList.responses.get(i);
                pageResult.setResponse(sub);
                if(sub != null && sub.isSuccess() && sub.code == 0){
                    // Example: a batch of four subs gives category items at 0 and 2 and books at 1
                    // and 3; a fifth sub at position 4 would again be read as category items.
                    if(i == 1){
                        pageResult.setItems(Book.parseBookArray(sub.getJson(), false));
                    }else if(3 == i){
                        pageResult.setItems(Book.parseBookArray(sub.getJson(), false));
                    }else{
                        pageResult.setItems(CategoryInfo.parseBookListItems(sub.getJson()));
                    }
                }
                wrapperList.add(pageResult);
            }
        }
        return wrapperList;
    }

    /**
     * Same batch handling as requestBookListWithChapters, but every successful sub is parsed as a
     * book array, so the batch order only sets the order of the results.
     */
    public final ArrayList requestBookListSimple(ArrayList request)
            throws JSONException
    {
        ArrayList<PageResult> wrapperList = new ArrayList<PageResult>();
        JsonResponseList partitionList = JsonResponse.parseResponseList(
                this.httpClient.postForm(secureBaseUrl, request), secureBaseUrl);

        if(partitionList.response != null && partitionList.response.isSuccess()
                && partitionList.responses != null && partitionList.responses.size() > 0){
            int len = partitionList.responses.size();
            for(int i = 0; i < len; i++){
                PageResult pageResult = new PageResult();
                JsonResponse sub = (JsonResponse)partitionList.responses.get(i);
                pageResult.setResponse(sub);
                if(sub != null && sub.isSuccess() && sub.code == 0){
                    pageResult.setItems(Book.parseBookArray(sub.getJson(), false));
                }
                wrapperList.add(pageResult);
            }
        }
        return wrapperList;
    }

    /**
     * Returns content[0].state of a success reply, or the reply's own code when it was not a
     * success, so one int covers both cases. It gives -1 when the response is null or a success
     * has a missing or empty content array. org.json's optInt gives 0 when the state field is
     * absent.
     */
    public final int requestChapterStateCode(ArrayList request)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        pageResult.setResponse(jsonResponse);
        int stateCode = -1;
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            JSONArray contents = jsonResponse.getJson().optJSONArray("content");
            if(contents != null && contents.length() > 0){
                try{
                    JSONObject first = contents.getJSONObject(0);
                    if(first != null){
                        stateCode = first.optInt("state");
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }else if(jsonResponse != null){
            stateCode = jsonResponse.code;
        }
        return stateCode;
    }

    /**
     * Like requestChapterStateCode, but every failed reply returns -1 instead of its code, so a
     * failure and a state of -1 look the same to the caller.
     */
    public final int requestChapterState(ArrayList request)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        pageResult.setResponse(jsonResponse);
        int state = -1;
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            JSONArray contents = jsonResponse.getJson().optJSONArray("content");
            if(contents != null && contents.length() > 0){
                try{
                    JSONObject first = contents.getJSONObject(0);
                    if(first != null){
                        state = first.optInt("state");
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }
        return state;
    }

    /**
     * The item is the IdListResult parsed from a success reply; errors reach the caller.
     */
    public final ItemResult requestIdList(ArrayList request)
            throws JSONException
    {
        ItemResult itemResult = new ItemResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        itemResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            itemResult.setItem(IdListResult.parseIdList(jsonResponse.getJson()));
        }
        return itemResult;
    }

    /**
     * Parses the book's detail and stamps it with the reply's systime as lastSyncTime. A null
     * parse result is stored as a null item without the stamp.
     */
    public final ItemResult requestBookWithOrder(ArrayList request)
            throws JSONException
    {
        ItemResult itemResult = new ItemResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        itemResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            org.json.JSONObject json = jsonResponse.getJson();
            Book result = Book.parseBookDetail(json);
            if(result != null){
                result.lastSyncTime = jsonResponse.systime;
            }
            itemResult.setItem(result);
        }
        return itemResult;
    }

    /**
     * Items are the AuthItemInfo entries of a success reply.
     */
    public final PageResult requestAuthItems(ArrayList request)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        pageResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            pageResult.setItems(AuthItemInfo.parseAuthList(jsonResponse.getJson()));
        }
        return pageResult;
    }

    /**
     * Returns false only when a success reply's content[0].state is exactly -1. A failed reply, an
     * empty content array, a missing state (optInt gives 0) or any exception all return true, so a
     * network error never marks a chapter unavailable.
     */
    public final boolean isChapterAvailable(ArrayList request){
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
                JSONArray contents = jsonResponse.getJson().optJSONArray("content");
                if(contents != null && contents.length() > 0){
                    int state = contents.getJSONObject(0).optInt("state");
                    if(state == -1){
                        return false;
                    }
                }
            }
        }catch(Exception ignored){}
        return true;
    }

    /**
     * Posts and ignores both the reply and any exception, for calls whose result nothing reads.
     */
    public final void sendRequest(ArrayList request){
        try{
            this.httpClient.postForm(baseUrl, request);
        }catch(Exception ignored){}
    }

    /**
     * Logs the raw reply at error level before parsing. On success it stores the comments as items
     * and CommentInfo's total count through setPage. Every exception is swallowed, leaving
     * whatever was set before it.
     */
    public final PageResult requestComments(ArrayList request){
        PageResult pageResult = new PageResult();
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            pageResult.setResponse(jsonResponse);
            Logger.getInstance();
            Logger.error("Comment.....", response);
            if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
                pageResult.setItems(CommentInfo.parseComments(jsonResponse.getJson()));
                pageResult.setPage(CommentInfo.getTotalCount(jsonResponse.getJson()));
            }
        }catch(Exception ignored){}
        return pageResult;
    }

    /**
     * Items are the chapters Chapter.parseChapters reads; errors go to the caller.
     */
    public final PageResult requestChapterDetail(ArrayList request)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        pageResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            pageResult.setItems(Chapter.parseChapters(jsonResponse.getJson()));
        }
        return pageResult;
    }

    /**
     * Same parsing as requestComments without the logging: comments as items, total count through
     * setPage, and exceptions swallowed.
     */
    public final PageResult requestCommentSummary(ArrayList request){
        PageResult pageResult = new PageResult();
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            pageResult.setResponse(jsonResponse);
            if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
                pageResult.setItems(CommentInfo.parseComments(jsonResponse.getJson()));
                pageResult.setPage(CommentInfo.getTotalCount(jsonResponse.getJson()));
            }
        }catch(Exception ignored){}
        return pageResult;
    }

    /**
     * Items are chapter links. A JSONException from parsing is not caught by the IOException
     * handler and reaches the caller.
     */
    public final PageResult requestChapterSafe(ArrayList request)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        try{
            // never taken; keeps the IOException handler valid for the compiler
            if(false){
                throw (IOException)null;
            }
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            pageResult.setResponse(jsonResponse);
            if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
                pageResult.setItems(Chapter.parseChapterLinks(jsonResponse.getJson()));
            }
        }catch(IOException e){
            e.printStackTrace();
        }
        return pageResult;
    }

    /**
     * On success the items are the chapters Chapter.parseAuthChapters reads. When the reply's code
     * is 200012, it posts RequestFactory.updateRsaPublicKey's request through the shared instance
     * and ignores its outcome and errors. It still returns the original failed page; this method
     * does not send the chapter request again.
     */
    public final PageResult requestChapterWithRetry(ArrayList request)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        pageResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            pageResult.setItems(Chapter.parseAuthChapters(jsonResponse.getJson()));
        }else if(pageResult.getResponseCode() == 200012){
            ArrayList refreshReq = RequestFactory.updateRsaPublicKey();
            if(instance == null){
                instance = new ApiClient();
            }
            instance.requestRawResultQuietly(refreshReq);
        }
        return pageResult;
    }

    /**
     * Parses the book list from the JSON the page reports through getResponseJson after
     * setResponse, not from jsonResponse directly.
     */
    public final PageResult requestBookById(ArrayList request)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        pageResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            pageResult.setItems(Book.parseBookList(pageResult.getResponseJson()));
        }
        return pageResult;
    }

    /**
     * Keeps only the first parsed comment as the item; a null or empty list leaves a null item
     * even on success.
     */
    public final ItemResult requestSimpleResult(ArrayList request)
            throws JSONException
    {
        ItemResult itemResult = new ItemResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        itemResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            ArrayList<CommentInfo> comments = CommentInfo.parseComments(jsonResponse.getJson());
            itemResult.setItem(comments == null || comments.isEmpty() ? null : comments.get(0));
        }
        return itemResult;
    }

    /**
     * Items are the download entries Chapter.parseDownloadItems reads from a success reply.
     */
    public final PageResult requestChapterExtra(ArrayList request)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        pageResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            pageResult.setItems(Chapter.parseDownloadItems(jsonResponse.getJson()));
        }
        return pageResult;
    }

    /**
     * Items are CategoryItem entries; exceptions are printed and the partial page is returned.
     */
    public final PageResult requestCategoryItems(ArrayList request){
        PageResult pageResult = new PageResult();
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            pageResult.setResponse(jsonResponse);
            if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
                pageResult.setItems(CategoryItem.parseList(jsonResponse.getJson()));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return pageResult;
    }

    /**
     * The extra flag is passed unchanged to TopList.parseTopLists.
     */
    public final PageResult requestTopLists(ArrayList request, boolean extra)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        pageResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            pageResult.setItems(TopList.parseTopLists(jsonResponse.getJson(), extra));
        }
        return pageResult;
    }

    /**
     * The item is the payment info AlipayPayInfo.parse reads from a success reply; errors are
     * printed, not thrown.
     */
    public final ItemResult requestAlipayPayInfo(ArrayList request){
        ItemResult itemResult = new ItemResult();
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            itemResult.setResponse(jsonResponse);
            if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
                itemResult.setItem(AlipayPayInfo.parse(jsonResponse.getJson()));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return itemResult;
    }

    /**
     * Items are the categories of a success reply; errors reach the caller.
     */
    public final PageResult requestCategories(ArrayList request)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        pageResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            pageResult.setItems(Category.parseCategories(jsonResponse.getJson()));
        }
        return pageResult;
    }

    /**
     * The item is the StateInfo of a success reply; errors reach the caller.
     */
    public final ItemResult requestStateInfo(ArrayList request)
            throws JSONException
    {
        ItemResult itemResult = new ItemResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        itemResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            itemResult.setItem(StateInfo.parseState(jsonResponse.getJson()));
        }
        return itemResult;
    }

    /**
     * encryptedId goes to the parser along with the JSON, so the parsed unpaid-chapter info is
     * built for that id.
     */
    public final ItemResult requestUnpaidChapterInfo(ArrayList request, String encryptedId)
            throws JSONException
    {
        ItemResult itemResult = new ItemResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        itemResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            itemResult.setItem(Order_GetUnPaidChapterInfo.parseFromJson(jsonResponse.getJson(), encryptedId));
        }
        return itemResult;
    }

    /**
     * Same shape as requestUnpaidChapterInfo, but it parses the chapter order info for
     * encryptedId.
     */
    public final ItemResult requestChapterOrderInfo(ArrayList request, String encryptedId)
            throws JSONException
    {
        ItemResult itemResult = new ItemResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        itemResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            itemResult.setItem(Order_GetChapterOrderInfo.parseFromJson(jsonResponse.getJson(), encryptedId));
        }
        return itemResult;
    }

    /**
     * Unlike the other calls, this one parses whenever the code is zero or more, without checking
     * isSuccess. A reply with a positive code still gets an item built from its JSON together with
     * orderId and rsaKey.
     */
    public final ItemResult requestOrderInfo(ArrayList request, String orderId, String rsaKey)
            throws JSONException
    {
        ItemResult itemResult = new ItemResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        itemResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.code >= 0){
            itemResult.setItem(ChapterOrderInfo.parseOrderInfo(jsonResponse.getJson(), orderId, rsaKey));
        }
        return itemResult;
    }

    /**
     * Sends the same request and returns the same result as requestOrderInfo.
     */
    public final ItemResult requestOrderInfoAlias(ArrayList request, String orderId, String rsaKey)
            throws JSONException
    {
        return requestOrderInfo(request, orderId, rsaKey);
    }

    /**
     * Items are the tips CategoryInfo.parseTips reads from a success reply.
     */
    public final PageResult requestTips(ArrayList request)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        pageResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            pageResult.setItems(CategoryInfo.parseTips(jsonResponse.getJson()));
        }
        return pageResult;
    }

    /**
     * Items are the category's books from CategoryInfo.parseBookList.
     */
    public final PageResult requestCategoryBookList(ArrayList request)
            throws JSONException
    {
        PageResult pageResult = new PageResult();
        String response = this.httpClient.postForm(baseUrl, request);
        JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
        pageResult.setResponse(jsonResponse);
        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
            pageResult.setItems(CategoryInfo.parseBookList(jsonResponse.getJson()));
        }
        return pageResult;
    }

    /**
     * Decodes the stream as UTF-8 and returns its text with each line ending in a newline. If the
     * UTF-8 reader cannot be made, it prints the error and returns an empty string.
     */
    public static String readStream(InputStream inputStream){
        String result = "";
        try{
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            result = readLines(reader);
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads line by line and appends a newline after each, so \r\n and \r endings become \n and a
     * last line without a newline gains one. For example "a\r\nb" becomes "a\nb\n", and an empty
     * stream gives "". Read errors are printed and the text read so far is returned.
     */
    private static String readLines(InputStreamReader reader){
        BufferedReader bufferedReader = new BufferedReader(reader);
        String result = "";
        try{
            while(true){
                String line;
                if((line = bufferedReader.readLine()) == null){
                    break;
                }
                result = result + line + "\n";
            }
            reader.close();
            bufferedReader.close();
        }catch(IOException e){
            e.printStackTrace();
        }finally{
            // The finally block closes the buffered reader on both paths, so it is closed even
            // when reading failed.
            try{
                bufferedReader.close();
            }catch(IOException ignored){}
        }
        return result;
    }

    /**
     * The item is a StateResult from a success reply; exceptions are printed and the partial
     * result is returned.
     */
    public final ItemResult requestStateResult(ArrayList request){
        ItemResult itemResult = new ItemResult();
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            itemResult.setResponse(jsonResponse);
            if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
                itemResult.setItem(StateResult.parseState(jsonResponse.getJson()));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return itemResult;
    }

    /**
     * Fills only the response; the caller reads success and code from it.
     */
    public final ItemResult requestFlagResult(ArrayList request){
        ItemResult itemResult = new ItemResult();
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            itemResult.setResponse(jsonResponse);
            boolean success = jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0;
        }catch(Exception e){
            e.printStackTrace();
        }
        return itemResult;
    }

    /**
     * Unlike the comment calls, the total goes to setTotalCount rather than setPage.
     */
    public final PageResult requestMessages(ArrayList request){
        PageResult pageResult = new PageResult();
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            pageResult.setResponse(jsonResponse);
            if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
                pageResult.setItems(MessageInfo.parseMessages(jsonResponse.getJson()));
                pageResult.setTotalCount(MessageInfo.getTotalCount(jsonResponse.getJson()));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return pageResult;
    }

    /**
     * Same as requestFlagResult: only the response is set, and exceptions are printed.
     */
    public final ItemResult requestFlagResultAlt(ArrayList request){
        ItemResult itemResult = new ItemResult();
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            itemResult.setResponse(jsonResponse);
            boolean success = jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0;
        }catch(Exception e){
            e.printStackTrace();
        }
        return itemResult;
    }

    /**
     * A util.getresource reply whose entries are app or plug-in resources (AppUpdate, each read
     * from its "Content" text), such as the speech engine download.
     */
    public final PageResult requestZResult(ArrayList request){
        PageResult pageResult = new PageResult();
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            pageResult.setResponse(jsonResponse);
            if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
                pageResult.setItems(AppUpdate.parseList(jsonResponse.getJson()));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return pageResult;
    }

    /**
     * Items are set only when the parsed list is non-empty, so an empty list leaves the page's
     * items as they were when it was built.
     */
    public final PageResult requestMessageItems(ArrayList request){
        PageResult pageResult = new PageResult();
        try{
            String response = this.httpClient.postForm(baseUrl, request);
            JsonResponse jsonResponse = JsonResponse.parseResponse(response, baseUrl);
            pageResult.setResponse(jsonResponse);
            if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.code == 0){
                org.json.JSONObject json = jsonResponse.getJson();
                ArrayList items = MessageItem.parseList(json);
                if(items != null && items.size() > 0){
                    pageResult.setItems(items);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return pageResult;
    }

    // ---- the older screens' calls: a GET of a UrlBuilder URL, read into the older reply types

    private JsonResponse requestUrl(String url) throws IOException, ServerException, JSONException {
        // GETs the full URL through requestJson instead of posting form pairs. A null body gives a
        // null response, which each public method below passes on as a null result.
        String response = this.httpClient.requestJson(url);
        return response == null ? null : JsonResponse.parseResponse(response, url);
    }

    /**
     * Wraps the reply and turns each Book into a ShelfBookInfo in list order; null books leave the
     * wrapper's list as its constructor made it.
     */
    private static ShelfResponse shelfResponse(JsonResponse jsonResponse, ArrayList books) {
        ShelfResponse result = new ShelfResponse(jsonResponse);
        if (books != null) {
            for (Object book : books) {
                result.books.add(ShelfBookInfo.fromBook((Book) book));
            }
        }
        return result;
    }

    /**
     * Expects a non-null response; every caller checks for null first.
     */
    private static boolean hasContent(JsonResponse jsonResponse) {
        return jsonResponse.isSuccess() && jsonResponse.code == 0;
    }

    /** The coupons to tell the user of, each as a CouponItem with the coupon's text. */
    public final ShelfResponse getPushCouponMsg(String url) throws IOException, ServerException, JSONException {
        JsonResponse jsonResponse = requestUrl(url);
        if (jsonResponse == null) {
            return null;
        }
        ShelfResponse result = new ShelfResponse(jsonResponse);
        // Coupons are parsed only from a success with code 0; otherwise the result holds just the
        // response.
        ArrayList coupons = hasContent(jsonResponse) ? Coupon.parseCoupons(jsonResponse.getJson()) : null;
        if (coupons != null) {
            for (Object coupon : coupons) {
                // Each coupon becomes a CouponItem holding the text its describe method builds
                // from the application context.
                result.items.add(new CouponItem(((Coupon) coupon).describe(CloudaryApplication.getAppContext())));
            }
        }
        return result;
    }

    /**
     * This and getBookBasicInfoList both parse the reply as a book array with the true flag, so
     * they differ only in the URL the caller builds.
     */
    public final ShelfResponse getShelfBookList(String url) throws IOException, ServerException, JSONException {
        JsonResponse jsonResponse = requestUrl(url);
        if (jsonResponse == null) {
            return null;
        }
        return shelfResponse(jsonResponse, hasContent(jsonResponse) ? Book.parseBookArray(jsonResponse.getJson(), true) : null);
    }

    public final ShelfResponse getBookBasicInfoList(String url) throws IOException, ServerException, JSONException {
        JsonResponse jsonResponse = requestUrl(url);
        if (jsonResponse == null) {
            return null;
        }
        return shelfResponse(jsonResponse, hasContent(jsonResponse) ? Book.parseBookArray(jsonResponse.getJson(), true) : null);
    }

    public final BookResponse getBookInfo(String url) throws IOException, ServerException, JSONException {
        JsonResponse jsonResponse = requestUrl(url);
        if (jsonResponse == null) {
            return null;
        }
        BookResponse result = new BookResponse(jsonResponse);
        // On success the book's detail becomes the result's data as a ShelfBookInfo.
        Book book = hasContent(jsonResponse) ? Book.parseBookDetail(jsonResponse.getJson()) : null;
        if (book != null) {
            result.data = ShelfBookInfo.fromBook(book);
        } else {
            // no book in the reply: the sync skips it as a failed call
            jsonResponse.success = false;
        }
        return result;
    }

    /**
     * Returns only the wrapped reply; the URL decides the action and the caller reads the outcome
     * from the response. deleteBook and updateBookInfo do the same.
     */
    public final AddBookResponse addBook(String url) throws IOException, ServerException, JSONException {
        JsonResponse jsonResponse = requestUrl(url);
        return jsonResponse == null ? null : new AddBookResponse(jsonResponse);
    }

    public final AddBookResponse deleteBook(String url) throws IOException, ServerException, JSONException {
        JsonResponse jsonResponse = requestUrl(url);
        return jsonResponse == null ? null : new AddBookResponse(jsonResponse);
    }

    public final AddBookResponse updateBookInfo(String url) throws IOException, ServerException, JSONException {
        JsonResponse jsonResponse = requestUrl(url);
        return jsonResponse == null ? null : new AddBookResponse(jsonResponse);
    }
}
