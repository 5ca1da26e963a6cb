/*
 * Collects app analytics events and uploads them to a collection server. recordEvent and flush
 * check their input, build a small JSON record and post a ReportMessageTask to one background
 * HandlerThread, so records are handled off the caller's thread in the order they were posted.
 * sendBatched saves each message through RecordStore. When a network is available, it reads every
 * stored record back, groups them by event name under a header from headerProvider, and uploads
 * whenever shouldSend agrees. Records are deleted after a successful upload and marked unsent
 * after a failed one. logEvent and sendNow pass one JSON object straight to sendLog, which
 * compresses, encodes and posts it, and counts only resultCode 0 in the reply as success.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 功能描述：<br>
 * 数据采集 agent
 * 
 */
final class AnalyzeAgent {

    /**
     * 单例
     */
    public static final AnalyzeAgent INSTANCE = new AnalyzeAgent();

    /**
     * 日志前缀
     */
    private static final String LOG_TAG = "SDOAnalyzeAgent";

    /**
     * 日志上传地址(批量上传)
     */
    protected static String sendUrl = SdkConfig.baseUrl
            + "/datacollect/sendBase64.shtm";
    
    /**
     * 日志上传地址(立即发送)
     */
    protected static String batchSendUrl =  SdkConfig.baseUrl + "/datacollect/sendBase64.shtm";
            
    /**
     * 上报发送模式
     * <tt>1</tt>--发送批上报类型A 数据；
     * <tt>2</tt>--发送批上报类型B 数据；
     * <tt>3</tt>--发送批上报类型A+B 数据
     */
    private static int sendMode = 0;
    
    /**
     * 用户初始化的配置 
     */
    private static boolean enabled = true;
    
    /**
     * 用户初始化的配置 
     */
    private static AnalyzeHeaderProvider headerProvider  = new DefaultHeaderProvider();

    
    /**
     * 工作线程的handler
     */
    private final Handler workHandler;

    /**
     * 构造函数，创建线程
     */
    private AnalyzeAgent(){
        // 启动一个独立线程，
        // 用于执行准备要上传的记录及上传记录、清除已上传的记录操作
        HandlerThread workThread = new HandlerThread("SDOAnalyzeAgent");
        // The thread is started before getLooper is called so that its looper exists. Every task
        // posted through workHandler then runs on this one thread, in posting order.
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }


    /**
     * 取得消息头的提供者
     */
    public static AnalyzeHeaderProvider getHeaderProvider() {
        // Returns the shared static provider that sendBatched uses to build the header of each
        // upload.
        return headerProvider;
    }
    
    /**
     * 查看是否还有未发送的日志，尝试主动发送一次
     * 
     * @param context 上下文context
     */
    protected static void flush(Context context) {
        try {
            if (null == context) {
                SdkLogger.error(LOG_TAG, "unexpected null context");
            }
            
            // Any exception thrown while queueing is caught and only logged, so flush does not
            // pass an exception on to its caller.
            INSTANCE.flushQueue(context);
        } catch (Exception e) {
            SdkLogger.error("SDOAnalyzeAgent", "Exception occurred in SDO.flush(). ");
        }
    }

    /**
     * 记录一条app内部事件，供后续分析
     * 
     * @param tag 记录分类标签
     * @param label 记录采集时的分类
     */
    protected static void recordEvent(Context context, String tag, String label) {
        // context, tag and label must all be non-null, and tag and label must be non-empty. If any
        // check fails, the event is logged as an error and dropped, and nothing is queued.
        if (null == context) {
            SdkLogger.error(LOG_TAG, "unexpected null context");
            return;
        }
        
        if ((null == tag) || ("".equals(tag))) {
            SdkLogger.error(LOG_TAG, "tag is null or empty");
            return;
        }
        
        if ((null == label) || ("".equals(label))) {
            SdkLogger.error(LOG_TAG, "label is null or empty");
            return;
        }
        // 在记录时同时更新session
        INSTANCE.recordSession(context, tag, label);
    }


    /**
     * 将JSON对象编码之后发向服务器端
     * 
     * @param msg json对象
     * 
     * @return 是否发送成功
     */
    private synchronized boolean sendLog(Context context, JSONObject msg, String url) {
        // Synchronized on the single instance so that uploads do not overlap. It returns false
        // unless the server replies with a JSON body whose resultCode is 0. A null result, empty
        // content, non-JSON content or any exception along the way all give false.
        boolean isSuccess = false;
        
        try {
            String body = msg.toString();
            SdkLogger.info(LOG_TAG, "Log is " + body);
            
            // ISO-8859-1 maps each char of the compressed string to one byte, so chars in the
            // 0–255 range pass through unchanged.
            byte[] dat = ZipUtils.compress(body).getBytes("ISO-8859-1");
            
            String encryData = ByteEncoder.encode(dat, dat.length);
            // The encoded payload is URL-encoded and sent as the form field msg.
            String dat2 =  "msg=" + URLEncoder.encode(encryData, "UTF-8");

            // The type id is taken from SdkConfig.woaTypeIds at SdkConfig.woaTypeIndex, and the
            // request charset is given as GB2312.
            ApiResult ret= SdkHttpClient.post(context, SdkConfig.woaTypeIds[SdkConfig.woaTypeIndex], url, dat2, "GB2312");

            SdkLogger.info(LOG_TAG, "数据采集 resp：" + ret);

            if(null!=ret){
                String content=ret.getResponse();
                if ((content != null) && (content.length() > 0)){
                    JSONObject response = new JSONObject(content);
                    
                    // The default of -999 means that a reply without resultCode counts as a
                    // failure.
                    if (0 == response.optInt("resultCode", -999)) {
                        isSuccess = true;
                    }
                }
            }
        }catch(Exception e){
            SdkLogger.errorException(LOG_TAG, "数据采集 error:", e);
        }
        
        return isSuccess;
    }


    /**
     * 确定是否应该将数据发送至服务器
     * 
     * @param label 当前事件分类标识
     * @param len 本次上报数量
     * @return 是否上报信息
     */
    private static boolean shouldSend(String label, Context context, int len) {
        // The permission and network checks come first. After that, a body of 1000 or more chars,
        // or one of the immediate labels, decides the send.
        boolean isSend = false;
        SdkLogger.info(LOG_TAG, "Log Message Lenth is " + len + " event type=" + label);
        
        // 收集信息时检查联网状况
        int pi = context.getPackageManager().checkPermission(
                "android.permission.ACCESS_NETWORK_STATE", context.getPackageName());
        
        // The connectivity test runs only when the app holds ACCESS_NETWORK_STATE. Without that
        // permission the network check is skipped and the decision falls through to the size and
        // label rules.
        if (pi == PackageManager.PERMISSION_GRANTED) {
            // 有联网权限，监控网络
            // 若有网络，才继续，无网络则立即返回
            if (!NetworkUtil.isNetworkAvailable(context)) {
                return isSend;
            }
        }
        
        // 业务量不小于1k或上报级别为立即发送时，立即发送包含记录及当前促发事件分类的log
        if ((len >= 1000) || (StatEvents.EVENT_IMMEDIATE.equals(label))
                || (StatEvents.EVENT_PAGE_VIEW.equals(label))
                || (StatEvents.EVENT_VIEW.equals(label))
                || (StatEvents.EVENT_FLUSH.equals(label))) {
            // Example: a 1200-char body is sent whatever its label. A 300-char body is sent only
            // when the label is immediate, page view, view or flush.
            isSend = true;
        } else if ((sendMode == 1) && (StatEvents.EVENT_LARGE_A.equals(label))
                && (len >= 1000)) {
            // 只发送批上报类型A 数据
            isSend = true;
        } else if ((sendMode == 2) && (StatEvents.EVENT_LARGE_B.equals(label)) 
                && (len >= 1000)) {
            // 只发送批上报类型B 数据
            isSend = true;
        } else if ((sendMode == 3)
                && (StatEvents.EVENT_LARGE_B.equals(label) || StatEvents.EVENT_LARGE_A
                        .equals(label)) && (len >= 1000)) {
            // 全部发送 ，包括上报A和上报B
            isSend = true;
        } else if ((sendMode == 0) && (len >= 1000)) {
            isSend = true;
        }
        
        return isSend;
    }


    /**
     * 发送剩余的批上报数据
     */
    private synchronized void flushQueue(Context context) {
            // Builds a record whose only field is the flush event and hands it to the worker
            // thread. If the JSON put fails, it returns without posting anything.
            JSONObject header = new JSONObject();
            try {
                header.put(StatEvents.KEY_EVENT, StatEvents.EVENT_FLUSH);
            } catch (JSONException e) {
                return;
            }
            // Posting instead of running inline keeps this flush record in order behind any
            // records posted before it.
            workHandler.post(new ReportMessageTask(context, header));
    }


    /**
     * 记录session上报信息,用于统计分析用户使用习惯
     *
     * @param context
     * @param tag
     * @param label
     */
    private synchronized void recordSession(Context context, String tag, String label) {

            // The preferences file is named per package. Here it only serves as a non-null check
            // before the record is posted.
            SharedPreferences settings =context
                .getSharedPreferences("SDO_agent_state_"+context.getPackageName(),
                        Context.MODE_PRIVATE);
            if (settings != null) {
                    //记录session
                    JSONObject he = new JSONObject();
                    try {
                        he.put(StatEvents.KEY_EVENT, StatEvents.EVENT_SESSION);
                        // The timestamp is the wall-clock time at which the event was recorded,
                        // not the time of upload.
                        he.put(StatEvents.KEY_TIMESTAMP, System.currentTimeMillis());
                        he.put(StatEvents.KEY_TAG, tag);
                        he.put(StatEvents.KEY_LABEL, label);
                        he.put(StatEvents.KEY_COUNT, 1);
                    } catch (JSONException e) {
                        return;
                    }
                    // Each session record carries a count of 1 and is processed later on the
                    // worker thread.
                    workHandler.post(new ReportMessageTask(context, he));
                
            }
    }


    /**
    * 满足发送条件时立即发送
    */
    public final void logEvent(Context context, JSONObject msg) {
        // Because the label is EVENT_IMMEDIATE, shouldSend returns true unless the permission is
        // granted and no network is available, so the length does not affect the outcome.
        if (shouldSend(StatEvents.EVENT_IMMEDIATE, context, msg.toString().length())) {
            sendLog(context, msg, batchSendUrl);
        }
    }

    /**
     * 立即发送，不做判断
     * @param context
     * @param msg
     */
    public final void sendNow(Context context, JSONObject msg) {
      // Skips shouldSend entirely, and the success flag from sendLog is discarded.
      sendLog(context, msg, batchSendUrl);
 }
    
    /**
     * 将当前记录保存到待上传队列中，网络可用时批量上传
     * 
     * @param context
     * @param msg 本次上报信息
     */
    public final void sendBatched(Context context,JSONObject msg){
            //待批发送的消息保存下来
            RecordStore.save(context, msg.toString());
            //如果网络可用的情况下才继续进行，否则本次只保存
            if(NetworkUtil.isNetworkAvailable(context)){
                // The header is built once per call and reused for every chunk sent in this pass.
                // A null header aborts the pass, but the new message stays saved.
                JSONObject header=headerProvider.buildPayload(context);
                if(null==header){
                    SdkLogger.error(LOG_TAG, "Fail to construct message header");
                    return;
                }
                //读取保存的消息
                List<StoredRecord> queue = RecordStore.loadAll(context);
                // When the store is empty or cannot be read, nothing is sent. The message saved
                // above remains stored.
                if((null==queue)||(queue.isEmpty())){
                    //无日志
                    return;
                }
                //已经打包需要上传的log的日志内容
                JSONObject body=new JSONObject();
                JSONObject mMsg = new JSONObject();
                //待删除的记录
                List<Integer> cleared= new ArrayList<Integer>(0);

                Iterator<StoredRecord> iterator = queue.iterator();
                while (iterator.hasNext()) {
                    StoredRecord evt = iterator.next();
                    // Null or blank records are skipped but not removed, so they stay in the
                    // store.
                    if ((evt == null) || 
                            ((evt.getContent() == null)) ||
                            ("".equals(evt.getContent().trim()))) {
                        continue;
                    }
                    
                    // Records that fail isValid are deleted on the spot and never sent.
                    if(!evt.isValid()){
                        RecordStore.remove(context,evt.getId());
                        continue;
                    }
                    String jsStr = evt.getContent();
                    JSONObject js = null;
                    String event = "";

                    try {
                        js = new JSONObject(jsStr);
                        event = js.getString(StatEvents.KEY_EVENT);
                    } catch (Exception e) {
                        SdkLogger.errorException(LOG_TAG, "记录: " + jsStr
                                + " 非json格式", e);
                    }

                    // 若记录为非法记录，则删除该记录
                    if (js == null || ((event == null) ||
                            ("".equals(event.trim())))) {
                        // A record that is not JSON, or that lacks the event key, is deleted.
                        // getString throws when the key is missing, which leaves event as "" and
                        // sends the record down this branch.
                        RecordStore.remove(context,evt.getId());
                        continue;
                    }
                    //本次发送，可以删除的消息集合
                    cleared.add(evt.getId());
                    //封装消息内容
                    try {
                        // flush事件本身不加入消息内容
                        if(!StatEvents.EVENT_FLUSH.equals(event)){
                            // Flush records are added to cleared but not to mMsg, so they are
                            // deleted together with the next chunk that uploads successfully.
                            // isNull is true for an absent key, which starts a new array for that
                            // event name.
                            if (mMsg.isNull(event)) {
                                        // 此时为新类型事件
                                        JSONArray array = new JSONArray();
                                        array.put(js);
                                        mMsg.put(event, array);
                            }else {
                                // 此时已存在相关event数据，直接追加在现有记录后
                                JSONArray eArray = mMsg.getJSONArray(event);
                                eArray.put(js);
                                mMsg.put(event, eArray);
                            }
                        }
                        // 加上header信息
                        body.put(StatEvents.KEY_HEADER, header);
                        // body holds mMsg by reference, so records appended to mMsg later are
                        // still part of body when it is sent.
                        body.put(StatEvents.KEY_BODY, mMsg);
                        
                    }catch (Exception e) {
                       SdkLogger.errorException(LOG_TAG, "组装json串出错", e);
                    }
                    //判断是否应该发送
                    if((mMsg.length()>0)&&(shouldSend(
                            (StatEvents.EVENT_FLUSH.equals(event)) 
                                &&(iterator.hasNext())?
                                    StatEvents.EVENT_SESSION:event, 
                                    context, 
                                    body.toString().length()))){
                        // A flush record with more records after it is checked as a session, so a
                        // flush in mid-queue does not force a send, while a flush at the end does.
                        // Example: for a queue of [session, flush, session], the flush step sends
                        // only if the body has at least 1000 chars. Because mMsg must be
                        // non-empty, a queue of only flush records never sends.
                        if(sendLog(context, body, sendUrl)){
                            /*log发送成功，删除对应记录*/
                            for (Integer i : cleared) {
                                // On success, every record in the chunk, flush records included,
                                // is removed from the store.
                                RecordStore.remove(context,i.intValue());
                            }
                        } else {
                           /*发送失败，更新记录状态*/
                            
                            for (Integer i : cleared) {
                                // On failure, the records stay in the store and are only marked
                                // unsent.
                                RecordStore.markUnsent(context,i);
                            };
                        }
                        /* 发送完成后置空相应实例 */
                        body = new JSONObject();
                        // Each chunk starts empty. Records packed after the last send are not sent
                        // in this pass and remain stored until a later call.
                        mMsg = new JSONObject();
                        cleared.clear();
                    }
                }
            }
    }    
}
