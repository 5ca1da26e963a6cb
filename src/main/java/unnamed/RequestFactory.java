/*
 * Builds the parameter lists for calls to the book service's API. Most public methods create an
 * ApiRequest from a method name, an integer mode (read back later as signMode), the "json" format
 * and a boolean flag, then fill request.params and return request.buildNameValuePairs(). Three
 * builders return the unbuilt ApiRequest instead, which is the form batchRequest takes when it
 * merges several requests into one SignedParamsRequest. getApiUrl and buildUrl give endpoint text,
 * and AppConfig.useTestServer switches the host. Most optional arguments are left out of params
 * when null or empty, and UserAccount's login state picks the server method for two calls.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.prilaria.core.ChapterUnpacker;
import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * Holds no fields, so every method depends only on its arguments and on the global config, account
 * and device helpers it reads.
 */
public final class RequestFactory {
  /**
   * Returns host and path with no scheme, ending in '?' so query text can be appended. isHttps
   * picks the m.api path and false picks s.api. The test-server flag replaces the host in both
   * branches.
   */
  public static String getApiUrl(boolean isHttps) {
    String url = "";
    if (isHttps) {
      url = "api.bookservice.example/m.api?";
      if (AppConfig.useTestServer) {
        url = "10.241.186.102:8097/m.api?";
      }
    } else {
      url = "api.bookservice.example/s.api?";
      if (AppConfig.useTestServer) {
        url = "10.241.186.102:8097/s.api?";
      }
    }
    return url;
  }
  
  private static String buildUrl(String method) {
    if (method == null) {
      return "http://" + getApiUrl(false);
    }
    return "http://" + getApiUrl(false) + method;
  }

  public static ArrayList validateOaToken(String token){
    ApiRequest request = new ApiRequest("device.validateoatoken", 0, "json", false);
    request.params.put("authtype", "WOA");
    request.params.put("authtoken", token);
    return request.buildNameValuePairs();
  }

  /**
   * With a token, the auth type is WOA and the token goes under "authToken". This key is spelled
   * differently from the "authtoken" that validateOaToken sends, and each spelling is what that
   * call puts on the wire. With a null token, the auth type is CLOUDARY and no token key is added.
   */
  public static ArrayList registerDevice(String authToken, String deviceInfo){
    ApiRequest request = new ApiRequest("device.regist", 0, "json", false);
    request.params.put("appid", "YOUR_APP_ID");
    request.params.put("deviceId", DensityUtil.getDeviceId());
    request.params.put("devicetype", "Android_Phone");
    if(authToken!=null){
      request.params.put("authtype", "WOA");
      request.params.put("authToken", authToken);
    } else{
      request.params.put("authtype", "CLOUDARY");
    }
    // Gets the contentkey value from ChapterUnpacker, the same source updateRsaPublicKey uses.
    request.params.put("contentkey", ChapterUnpacker.getInstance().generateRsaKey());
    request.params.put("deviceinfo", deviceInfo);
    
    return request.buildNameValuePairs();
  }

  /**
   * Sends only a contentkey under mode 1, logging the call first under the NSAPI tag.
   */
  public static ArrayList updateRsaPublicKey(){
	Logger.getInstance();
    Logger.debug("NSAPI", "doRSAKey called in ApiUrlManager.UpdateRsaPublicKey");
    ApiRequest request = new ApiRequest("device.updatersapublickey", 1, "json", false);
    request.params.put("contentkey", ChapterUnpacker.getInstance().generateRsaKey());
    return request.buildNameValuePairs();
  }

  public static ArrayList getUserInfo(){
    ApiRequest request = new ApiRequest("user.getuserinfo", 2, "json", false);
    return request.buildNameValuePairs();
  }
  
  // 获取代金券详情接口
  public static ArrayList getCoupon() {
	    ApiRequest request = new ApiRequest("user.getcoupon", 2, "json", false);
	    // The flag is fixed at "1", and callers cannot change it.
	    request.params.put("flag","1");
	    return request.buildNameValuePairs();
  }

  public static ArrayList signIn(){
    ApiRequest request = new ApiRequest("user.signin", 2, "json", false);
    return request.buildNameValuePairs();
  }

  /**
   * Takes an int type id and sends no paging keys, unlike buildTipsListRequest.
   */
  public static ArrayList getTipsList(int typeId){
    ApiRequest request = new ApiRequest("tips.gettipslist", 1, "json", false);
    request.params.put("typeid", String.valueOf(typeId));
    return request.buildNameValuePairs();
  }

  /**
   * Delegates to buildBookListRequest, so a single call and a batched call send the same three
   * keys.
   */
  public static ArrayList getBookList(int toplistId, int pageIndex, int pageSize){
    ApiRequest request = buildBookListRequest(toplistId, pageIndex, pageSize);
    return request.buildNameValuePairs();
  }

  /**
   * Returns the request unbuilt so that it can be placed in a batch. All three ints are sent as
   * decimal text, for example 0 becomes "0".
   */
  public static ApiRequest buildBookListRequest(int toplistId, int pageIndex, int pageSize) {
    ApiRequest request = new ApiRequest("toplist.getbooklist", 1, "json", false);
    request.params.put("toplistid", String.valueOf(toplistId));
    request.params.put("pageindex", String.valueOf(pageIndex));
    request.params.put("pagesize", String.valueOf(pageSize));
    return request;
  }

  public static ArrayList getCategoryDetail(int pageIndex, int cateId, int sort){
    ApiRequest request = new ApiRequest("book.getcategorydetail", 1, "json", false);
    request.params.put("pageindex", String.valueOf(pageIndex));
    // The page size is fixed at 20, so only the page index, category and sort vary between calls.
    request.params.put("pagesize", "20");
    request.params.put("cateid", String.valueOf(cateId));
    request.params.put("sort", String.valueOf(sort));
    return request.buildNameValuePairs();
  }

  public static ArrayList searchBooks(String key, int pageIndex){
    ApiRequest request = new ApiRequest("book.search", 1, "json", false);
    request.params.put("key", key);
    request.params.put("pageindex", String.valueOf(pageIndex));
    // Uses the same fixed page size of 20 as getCategoryDetail.
    request.params.put("pagesize", "20");
    return request.buildNameValuePairs();
  }

  /**
   * Always asks for the first page, with count as the page size. For example, count 6 sends
   * pageindex "1" and pagesize "6".
   */
  public static ArrayList recommendBookList(final String books, final String type, final int count) {
    final ApiRequest request = new ApiRequest("util.recommendbooklist", 1, "json", false);
    request.params.put("bookids", books);
    request.params.put("type", type);
    request.params.put("pageindex", "1");
    request.params.put("pagesize", String.valueOf(count));
    return request.buildNameValuePairs();
  }

  /**
   * Collects device, version, channel and SIM details into one JSON object, encrypts its text with
   * RsaEncryptor, and sends it as the single "pkg" parameter of util.keepalive under mode 0. The
   * action int is sent as text inside the JSON.
   */
  public static ArrayList keepAlive(Context context, int action){
    final String imei = DensityUtil.getImei();
    final String sdk = "android.sdk." + String.valueOf(DensityUtil.getSdkVersion());
    // Removes every occurrence of "version " from the name, so "version 3.2" becomes "3.2".
    final String version = DensityUtil.getVersionName(context).replaceAll("version ", "");
    String pkg = "";

    final ApiRequest request = new ApiRequest("util.keepalive", 0, "json", false);

      TelephonyManager tm = null;
      tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      // Builds "&country&operator&serial", putting "nodata" in place of any empty or null part.
      // For example, an empty country and operator with serial S gives "&nodata&nodata&S".
      pkg += "&" + (TextUtils.isEmpty(tm.getSimCountryIso()) ? "nodata" : tm.getSimCountryIso()) + "&";
      pkg += (TextUtils.isEmpty(tm.getSimOperator()) ? "nodata" : tm.getSimOperator()) + "&";
      pkg += (TextUtils.isEmpty(tm.getSimSerialNumber()) ? "nodata" : tm.getSimSerialNumber());
      
      JSONObject jsonObject = new JSONObject();
      try{
        jsonObject.put("action", String.valueOf(action));
        jsonObject.put("versionname", version);
        jsonObject.put("imei", imei);
        jsonObject.put("os", sdk);
        jsonObject.put("channel", DensityUtil.getChannel(context));
        CloudaryApplication.getInstance();
        jsonObject.put("remark", CloudaryApplication.getApnName());
        jsonObject.put("clienttype", Build.MODEL);
        jsonObject.put("simcode", pkg);
        jsonObject.put("sn", DensityUtil.getSerialNumber());
        
        // pkg is reused here: it held the SIM text, which is already stored under "simcode", and
        // now holds the whole JSON text that gets encrypted.
        pkg = jsonObject.toString();
        request.params.put("pkg", RsaEncryptor.encrypt(pkg));
      }catch(Exception e){
        try{
          String szTemp = e.getMessage();
          StatPreference.getInstance().recordCodeUri("-1", szTemp, "");
        }catch(Exception e1){
        }
      }
      return request.buildNameValuePairs();
  }

  public static ArrayList getResource(final String rids) {
    final ApiRequest request = new ApiRequest("util.getresource", 0, "json", false);
    request.params.put("resids", rids);
    return request.buildNameValuePairs();
  }
  
  /**
   * The token argument is sent under the "channel" key.
   */
  public static ArrayList checkAppUpdate(final String appVersion, final String application, final String token) {
	    final ApiRequest request = new ApiRequest("util.checkappupdate", 0, "json", false);
	    request.params.put("cversion", appVersion);
	    request.params.put("application", application); 
	    request.params.put("channel", token);
	    return request.buildNameValuePairs();
	  }

  public static ArrayList getPromotionList(String promotiontype, String price,
      String pageindex, String pagesize) {
    // Delegates so that single and batched promotion lists carry the same filters.
    ApiRequest request = buildPromotionListRequest(promotiontype, price, pageindex, pagesize);
    return request.buildNameValuePairs();
  }

  public static ApiRequest buildPromotionListRequest(String promotiontype, String price,
      String pageindex, String pagesize) {
    // Each of the four filters is added only when non-empty, so a null or "" argument means the
    // server gets no such key. String.valueOf on a String returns the same text.
    ApiRequest request = new ApiRequest("book.getpromotionlist", 1, "json", false);
    if(!TextUtils.isEmpty(promotiontype)) {
      request.params.put("promotiontype", promotiontype);
    }
    if(!TextUtils.isEmpty(price)) {
      request.params.put("price", price);
    }
    if(!TextUtils.isEmpty(pageindex)) {
      request.params.put("pageindex", String.valueOf(pageindex));
    }
    if(!TextUtils.isEmpty(pagesize)) {
      request.params.put("pagesize", String.valueOf(pagesize));
    }
    final String schema = null;
    if(!TextUtils.isEmpty(schema)) {
      request.params.put("schema", String.valueOf(schema));
    }
    return request;
  }
  
  /**
   * Unlike getTipsList, typeid is a string and is put even when null or empty. The page keys are
   * added only when non-empty.
   */
  public static ApiRequest buildTipsListRequest(final String tid, final String pindex, final String psize) {
    ApiRequest request = new ApiRequest("tips.gettipslist", 1, "json", false);
    request.params.put("typeid", tid);
    if(!TextUtils.isEmpty(psize)) {
      request.params.put("pagesize", psize);
    }
    if(!TextUtils.isEmpty(pindex)) {
      request.params.put("pageindex", String.valueOf(pindex));
    }
    return request;
  }

  // Merges several requests into one: methods are joined by commas, extra params are prefixed with the request index.
  public static ArrayList batchRequest(final ArrayList batch) {
    // Collects the extras from every request in the batch, keyed by the request's position in the
    // list.
    final HashMap mapExtras = new HashMap();
    int authMode = 0;
    final StringBuilder builder = new StringBuilder();

    for(int i=0; i<batch.size(); ++i) {
      ApiRequest request = (ApiRequest) batch.get(i);

      // The strictest request decides the mode, taken as the largest number. For example, requests
      // with modes 1 and 2 give a master request with mode 2.
      authMode = Math.max(authMode, request.signMode);
      // Every "method" value is appended with a trailing comma. A key that came with the request's
      // initial params is skipped, and any other key is renamed with the request's index. For
      // example, a book-list request at index 0 and a promotion request at index 1 give
      // "toplist.getbooklist,book.getpromotionlist," plus "0_toplistid" and "1_price". Within one
      // request, keys follow the HashMap's order.
      for(String key : (Set<String>) request.params.keySet()) {
        if("method".equals(key)) {
          builder.append((String) request.params.get(key));
          builder.append(',');
          
        } else if(!request.initialParams.containsKey(key)){
          mapExtras.put(i + "_" + key, request.params.get(key));
        }
      }
    }
    // Drops the last comma. This needs at least one method appended, so the batch must hold one or
    // more requests whose params carry "method".
    builder.setLength(builder.length()-1);

    // The joined method list, the highest mode and "json" make up the single request, and the
    // prefixed extras are added after it.
    SignedParamsRequest masterRequest = new SignedParamsRequest(builder.toString(), authMode, "json");
    masterRequest.addParams(mapExtras);
    return masterRequest.buildNameValuePairs();
  }

  public static ArrayList subscribeBook(String rpid, String bookid) {
    // Subscribing and cancelling send the same two keys and differ only in the method name.
    ApiRequest request = new ApiRequest("book.subscribe", 2, "json", false);
    request.params.put("rpid", rpid);
    request.params.put("bookid", bookid);
    return request.buildNameValuePairs();
  }

  public static ArrayList cancelSubscribe(String rpid, String bookid) {
    ApiRequest request = new ApiRequest("book.cancelsubscribe", 2, "json", false);
    request.params.put("rpid", rpid);
    request.params.put("bookid", bookid);
    return request.buildNameValuePairs();
  }

  public static ArrayList getSubscribedBooks() {
    ApiRequest request = new ApiRequest("book.getsubscribedbooks", 2, "json", false);
    return request.buildNameValuePairs();
  }

  public static ArrayList getFreeAuth(String rpid, String bookid) {
    ApiRequest request = new ApiRequest("book.getfreeauth", 1, "json", false);
    request.params.put("rpid", rpid);
    request.params.put("bookid", bookid);
    return request.buildNameValuePairs();
  }

  public static ArrayList getBookDetail(final String rpid, final String bookid) {
    ApiRequest request;
    // A logged-out user gets book.getdetailinfo under mode 1. A logged-in user gets
    // book.getinfobysdid under mode 2. Both send the same rpid and bookid.
    if(!UserAccount.isLoggedIn()) {
      request = new ApiRequest("book.getdetailinfo", 1, "json", false);
    } else {
      request = new ApiRequest("book.getinfobysdid", 2, "json", false);
    }
    request.params.put("rpid", rpid);
    request.params.put("bookid", bookid);
    return request.buildNameValuePairs();
  }

  public static ArrayList getChapterInfo(int rpid, int bookId, String chapters) {
    ApiRequest request = new ApiRequest("book.getchapterinfo", 1, "json", false);
    request.params.put("rpid", String.valueOf(rpid));
    request.params.put("bookid", String.valueOf(bookId));
    // A null chapters value omits the key, but an empty string is still sent.
    if(chapters != null) {
      request.params.put("chapterids", chapters);
    }

    return request.buildNameValuePairs();
  }

  public static ArrayList getBookshelf(long updateTag) {
    ApiRequest request = new ApiRequest("user.getbookshelf", 2, "json", false);
    request.params.put("updatetag", String.valueOf(updateTag));
    // The schema is fixed at "4" and only the update tag varies.
    request.params.put("schema", "4");
    return request.buildNameValuePairs();
  }

  public static ArrayList addToBookshelf(String bookids) {
    ApiRequest request = new ApiRequest("user.addtobookshelf", 2, "json", false);
    // Only null is filtered out here, so an empty string is sent as an empty bookidlist.
    // deleteShelfBook below behaves the same way.
    if(bookids != null) {
      request.params.put("bookidlist", bookids);
    }
    return request.buildNameValuePairs();
  }

  public static ArrayList deleteShelfBook(String bookids) {
    ApiRequest request = new ApiRequest("user.delshelfbook", 2, "json", false);
    if(bookids != null) {
      request.params.put("bookidlist", bookids);
    }
    return request.buildNameValuePairs();
  }

  public static ArrayList getGrayFlag(final String imei) {
    Logger.getInstance();
    // Writes the device code to the log at error level before building the request.
    Logger.error("Config", "device code is :" + imei);
    ApiRequest request = new ApiRequest("Util.GetGrayFlag", 0, "json", false);
    // The type id is fixed at "100", and the device code goes under "code".
    request.params.put("typeid", "100");
    request.params.put("code", imei);
    return request.buildNameValuePairs();
  }

  public static ArrayList unbindDevice(String sdid) {
    ApiRequest request = new ApiRequest("device.unbind", 1, "json", false);
    request.params.put("sdid", sdid);
    return request.buildNameValuePairs();
  }

  public static ArrayList getInterestGraph(String sdid) {
    ApiRequest request = new ApiRequest("util.interestgraph", 2, "json", false);
    if (!TextUtils.isEmpty(sdid)) {
      // The argument named sdid is sent under the "bookids" key, and only when non-empty.
      request.params.put("bookids", sdid);
    }
    return request.buildNameValuePairs();
  }

  public static ArrayList getAuthorize(final int rpid, final int bookid, final String chapterIds) {
    final ApiRequest request = new ApiRequest("book.getauthorize", 2, "json", false);

    request.params.put("rpid", String.valueOf(rpid));
    request.params.put("bookid", String.valueOf(bookid));
    // The chapter ids are added only when non-null and non-empty. getDownloadUrl applies the same
    // rule.
    if(chapterIds != null && chapterIds.length()>0) {
      request.params.put("chapterids", chapterIds);
    }
    return request.buildNameValuePairs();
  }

  public static ArrayList getDownloadUrl(final int rpid, final int bookId, final String chapters){
    final ApiRequest request = new ApiRequest("book.getdownloadurl", 1, "json", false);
    request.params.put("rpid", String.valueOf(rpid));
    request.params.put("bookid", String.valueOf(bookId));
    if(chapters != null && chapters.length()>0) {
      request.params.put("chapterids", chapters);
    }
    return request.buildNameValuePairs();
  }

  public static ArrayList getBookComments(final String bid, final String cindex, final String csize) {
    final ApiRequest request = new ApiRequest("comment.getbookcomments", 1, "json", false);

    // bid must look like "rpid_bookid" with at least one underscore. For example, "12_345" sends
    // rpid "12" and bookid "345". postComment splits its bid the same way.
    final String[] rbid = bid.split("_");
    request.params.put("rpid", rbid[0]);
    request.params.put("bookid", rbid[1]);
    request.params.put("pageindex", cindex);
    request.params.put("pagesize", csize);
    return request.buildNameValuePairs();
  }

  /**
   * Pages the replies of one comment, with the index and size passed through as text.
   */
  public static ArrayList getReplyList(final String id, final String cindex, final String csize) {
    final ApiRequest request = new ApiRequest("comment.getreplylist", 1, "json", false);

    request.params.put("commentid", id);
    request.params.put("pageindex", cindex);
    request.params.put("pagesize", csize);
    return request.buildNameValuePairs();
  }

  public static ArrayList postComment(final String title, final String bid, final String rating, final String content){
    final ApiRequest request = new ApiRequest("comment.post", 2, "json", false);

    final String[] rbid = bid.split("_");
    request.params.put("title", title);
    request.params.put("rpid", rbid[0]);
    request.params.put("bookid", rbid[1]);
    request.params.put("rate", rating);
    request.params.put("content", content);
    return request.buildNameValuePairs();
  }

  /**
   * The comment id goes under "objid", the same key evaluateComment uses.
   */
  public static ArrayList replyComment(final String id, final String content) {
    final ApiRequest request = new ApiRequest("comment.reply", 2, "json", false);

    request.params.put("objid", id);
    request.params.put("content", content);
    return request.buildNameValuePairs();
  }

  /**
   * Same method as getDownloadUrl, but passes true as the last constructor argument and always
   * puts chapterids, even when null or empty.
   */
  public static ArrayList getSecureDownloadUrl(final int rpid, int bookid, final String chapterId) {
    final ApiRequest request = new ApiRequest("book.getdownloadurl", 1, "json", true);
    request.params.put("rpid", String.valueOf(rpid));
    request.params.put("bookid", String.valueOf(bookid));
    request.params.put("chapterids", chapterId);

    return request.buildNameValuePairs();
  }

  public static ArrayList syncBookList(String bookIds) {
    ApiRequest request = new ApiRequest("book.syncbooklist", 1, "json", false);
    request.params.put("bookidlist", bookIds);
    // needauthinfo is always "true", so callers cannot switch it off.
    request.params.put("needauthinfo", "true");
    return request.buildNameValuePairs();
  }

  public static ArrayList syncAuthorize(final String rpid, final String bookid, final String authCode) {
    final ApiRequest request = new ApiRequest("book.syncauthorize", 2, "json", false);

    request.params.put("rpid", rpid);
    request.params.put("bookid", bookid);
    // The auth code is optional and is left out when null or empty.
    if(authCode != null && authCode.length()>0) {
      request.params.put("authcode", authCode);
    }
    return request.buildNameValuePairs();
  }

  public static ArrayList syncChapterInfo(int rpid, int bookId, long updateTag) {
    ApiRequest request = new ApiRequest("book.syncchapterinfo", 1, "json", false);
    request.params.put("rpid", String.valueOf(rpid));
    request.params.put("bookid", String.valueOf(bookId));
    // The long update tag is sent as decimal text alongside the book identity.
    request.params.put("updatetag", String.valueOf(updateTag));

    return request.buildNameValuePairs();
  }

  /**
   * Uses the same server method as getChapterInfo, but selects chapters by page index and size
   * instead of by chapter ids.
   */
  public static ArrayList getChapterInfoPage(final String rpid, final String bookId, final String cindex, final String csize){
    final ApiRequest request = new ApiRequest("book.getchapterinfo", 1, "json", false);
    request.params.put("rpid", rpid);
    request.params.put("bookid", bookId);
    request.params.put("pageindex", cindex);
    request.params.put("pagesize", csize);

    return request.buildNameValuePairs();
  }

  public static ArrayList getAuthorizedUrl(final String rpid, final String bookId){
    final ApiRequest request;
    // A logged-in user gets book.getauthorizedurl under mode 2. Otherwise it falls back to
    // book.getdownloadurl under mode 1.
    if(UserAccount.isLoggedIn()){
      request = new ApiRequest("book.getauthorizedurl", 2, "json", false);
    } else {
      request = new ApiRequest("book.getdownloadurl", 1, "json", false);
    }
    request.params.put("rpid", rpid);
    request.params.put("bookid", bookId);
    // When the device has a non-empty auth tag, a chapterids key is added with a null value, so
    // the key is present but carries no text.
    if(!TextUtils.isEmpty(DensityUtil.getAuthTag())){
      request.params.put("chapterids", null);
    }
    return request.buildNameValuePairs();
  }

  public static ArrayList getListWithNtop(){
    final ApiRequest request = new ApiRequest("toplist.getlistwithntop", 1, "json", false);
    return request.buildNameValuePairs();
  }

  public static ArrayList createAlipayTrade(String chargeitemid){
    final ApiRequest request = new ApiRequest("deposit.alipaytrade", 2, "json", false);
    // The argument is sent under the "totalfee" key, and only when non-empty.
    if(!TextUtils.isEmpty(chargeitemid)){ 
      request.params.put("totalfee", chargeitemid); 
    }
    return request.buildNameValuePairs();
  }
  public static ArrayList getCategoryWithNtop(int cateId){
    final ApiRequest request = new ApiRequest("book.getcategorywithntop", 1, "json", false);
    request.params.put("cateid", String.valueOf(cateId));
    // The csize and sort values are fixed at "3" and "1", and only the category varies.
    request.params.put("csize", "3");	
    request.params.put("sort","1");
    return request.buildNameValuePairs();
  }
  
  // 意见反馈接口
  public static ArrayList addSuggest(String info){
	  final ApiRequest request = new ApiRequest("user.addsuggest", 0, "json", false);
	    if(!TextUtils.isEmpty(info)) {
	      request.params.put("content", info);
	    }
	    Logger.getInstance();
	    Logger.error("FeedBack..Url...", buildUrl(request.buildQueryString()));
	    return request.buildNameValuePairs();
  }
  
  // 获取未购买章节信息
  public static ArrayList getUnpaidChapterInfo(String rpid,String bookid,String startchapterid){
	  final ApiRequest request = new ApiRequest("order.getunpaidchapterinfo", 2, "json", false);
	  
	  request.params.put("rpid",rpid);
	  request.params.put("bookid", bookid);
	  // The start chapter is optional, and without it only rpid and bookid are sent.
	  if(!TextUtils.isEmpty(startchapterid)){
		  request.params.put("startchapterid", startchapterid);
	  }
	  return request.buildNameValuePairs();
  }
  
  // 章节购买检查
  public static ArrayList getChapterOrderInfo(String rpid,String bookid,String chapterids){
	  final ApiRequest request = new ApiRequest("order.getchapterorderinfo", 2, "json", false);
	  
	  request.params.put("rpid",rpid);
	  request.params.put("bookid", bookid);
	  // The chapter ids are added only when non-empty.
	  if(!TextUtils.isEmpty(chapterids)){
		  request.params.put("chapterids",chapterids);
	  }
	  return request.buildNameValuePairs();
  }
  
  // 包本
  public static ArrayList orderAllChapters(String rpid,String bookid){
	  final ApiRequest request = new ApiRequest("order.orderallchapter", 2, "json", false);
	  
	  // Orders the whole book, so no chapter keys are sent.
	  request.params.put("rpid",rpid);
	  request.params.put("bookid", bookid);
	  
	  return request.buildNameValuePairs();
  }
  
  // 购买多个章节
  public static ArrayList orderMultiChapters(String rpid,String bookid,String chapterids,int ordernum){
	  final ApiRequest request = new ApiRequest("order.ordermultichapter", 2, "json", false);
	  
	  request.params.put("rpid", rpid);
	  request.params.put("bookid", bookid);
	  if(!TextUtils.isEmpty(chapterids)){
		  request.params.put("chapterids", chapterids);
	  }
	  // ordernum is sent only when greater than 0, so 0 or a negative count leaves the key out.
	  // chapterids is likewise added only when non-empty.
	  if(ordernum>0){
		  request.params.put("ordernum", String.valueOf(ordernum));
	  }
	  
	  return request.buildNameValuePairs();
  }
  
  // 设置用户昵称
  public static ArrayList updateNickname(String nickname){
	  final ApiRequest request = new ApiRequest("user.updatenickname", 2, "json", false);
	  if(!TextUtils.isEmpty(nickname)) {
	      request.params.put("nickname", nickname);
	   }
	  Logger.getInstance();
	  // Logs the full request URL at error level, as addSuggest does.
	  Logger.error("NickName..Url...", buildUrl(request.buildQueryString()));
	  return request.buildNameValuePairs();
  }
  
  // 用户消息
  public static ArrayList getUserMessages(String msgTypes,String isRead,String pageIndex,String pageSize){
	  final ApiRequest request = new ApiRequest("user.getusermsg", 2, "json", false);
	  // Each of the four filters is added only when non-empty, so calling with all nulls sends no
	  // filter keys.
	  if(!TextUtils.isEmpty(msgTypes)){
		  request.params.put("msgtypes", msgTypes);
	  }
	  if(!TextUtils.isEmpty(isRead)){
		  request.params.put("isread", isRead);
	  }
	  if(!TextUtils.isEmpty(pageIndex)){
		  request.params.put("pageindex", pageIndex);
	  }
	  if(!TextUtils.isEmpty(pageSize)){
		  request.params.put("pagesize", pageSize);
	  }
	  
	  return request.buildNameValuePairs();
  }
  
  // 更新消息状态
  public static ArrayList updateMessageStatus(String msgIds,String msgStatuses){
	  final ApiRequest request = new ApiRequest("user.updatemsgstatus", 2, "json", false);
	  // Both lists are put as given, even when null.
	  request.params.put("msgids", msgIds);
	  request.params.put("msgstatuses", msgStatuses);
	  
	  return request.buildNameValuePairs();
  }
  
  //用户评论评价
  public static ArrayList evaluateComment(String commentId,String useful){
	  final ApiRequest request = new ApiRequest("comment.evaluate", 2, "json", false);
	  
	  request.params.put("objid", commentId);
	  request.params.put("useful", useful);
	  return request.buildNameValuePairs();
  }
  
  /**
   * Same call as getResource, but with a fixed resource id.
   */
  public static ArrayList getDefaultResource() {
	    final ApiRequest request = new ApiRequest("util.getresource", 0, "json", false);
	    request.params.put("resids", "YOUR_APP_ID_ChargeItemLite");
	    return request.buildNameValuePairs();
	  }
}
