/*
 * Checks the login session status with the server in the background, then reports the result.
 * onPreExecute can show a progress message. doInBackground returns an error code unless
 * ConnectionGate is ready and a cached session with a service exists; in that case it times a
 * StatusFetcher call and keeps the token when the call succeeds. onPostExecute resets the gate,
 * hands the code, its message and any token to the callback, and starts StatReporter2 tasks for up
 * to two records, followed by one more run created with flag true.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Date;

public final class NetworkCheckTask extends AsyncTask {

    private Context context;
    private ResultListener callback;
    private String token;
    private boolean showNotice;  // 是否显示“检查通讯网络情况”这个进度条
    // 第一份log
    private ReportRecord resultRecord = null;
    // 第二份log 可能没有日志要上报
    private ReportRecord pendingRecord = null;
    
    private String label;
    
    /**
     * canDismiss is stored as showNotice. It controls both the progress message and the
     * notifyStatusChanged call after the check.
     */
    public NetworkCheckTask(Context context, boolean canDismiss,
            ResultListener resultListener, String pageCode) {
        super();
        this.context = context;
        this.showNotice = canDismiss;
        this.callback = resultListener;
        this.label = pageCode;
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        if (showNotice) {
            LoginStatus.showProgress(context, "检查通讯网络情况");
        }
        SdkLogger.error("E", "pre");
    }
    
    @Override
    protected final Object doInBackground(Object[] params) {
        SdkLogger.error("E", "backg");
        // Returns early when the gate is not ready. No pending record is created in that case, so
        // at most the state record is reported.
        if (!ConnectionGate.isReady()) {
            return -10801019;
        }

        // This code is returned when there is no cached session or no service.
        int result = -10801005;
        if (LoginStatus.hasCachedSession(context)) {
            SdkService service = AccountStore.getService(context);
            if (service != null) {
                StopWatch timer = StopWatch.create().start();
                // 向服务器发查询状态请求
                StatusInfo statusInfo = StatusFetcher.fetchStatus(context, service.getAppId(), service.getChannel());
                timer.stop();
                // The token is taken from the status message only when the code is 0.
                if (statusInfo.code == 0) {
                    this.token = statusInfo.message;
                }
                int resultCode = statusInfo.code;
                
                // The record's result field is 0 when a non-empty token was obtained and -1
                // otherwise. The token is stored in abbreviated form.
                pendingRecord = new ReportRecord(
                        this.context,
                        LoginStatus.state,
                        "120",
                        timer.getStartTime(),
                        this.token !=null && this.token.length() != 0 ? 0 : -1,
                        timer.getElapsedTime(), 1,
                        StringUtil.abbreviateMiddle(this.token)
                        );
                result = resultCode;
            }
        }
        return result;
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        // doInBackground always returns an autoboxed int, so this cast holds.
        Integer precedResult = (Integer) result;
        super.onPostExecute(precedResult);
        if (showNotice) {
            LoginStatus.notifyStatusChanged();
        }
        // 表明任务已经完成
        ConnectionGate.reset();
        // The token reaches the callback only on code 0. Every other code passes null.
        if (precedResult.intValue() == 0) {
            callback.onValidateResult(precedResult, OpenApi.getErrorMessage(precedResult .intValue() ), token);
        } else {
            callback.onValidateResult(precedResult, OpenApi.getErrorMessage(precedResult .intValue() ), null );
        }
        
        // When the state is 15, the first record is skipped. Otherwise the elapsed time is
        // measured from LoginStatus.startTime to now.
        if(LoginStatus.state != 15){
          long consume = new Date().getTime()-LoginStatus.startTime.getTime();
          resultRecord = new ReportRecord(this.context, LoginStatus.state, "0", 
            LoginStatus.startTime.getTime(), precedResult.intValue(), consume,0,
            StringUtil.abbreviateMiddle( this.token));
        }
        if (resultRecord != null) {
          // 第一份log上报
          StatReporter2 reportTask = new StatReporter2(context, false);
          reportTask.execute(new ReportRecord[]{resultRecord});
        }
        
        // 第二份log上报
        if (pendingRecord != null) {
          // 状态为15时，在记录内容后加02
          if (LoginStatus.state == 15 && pendingRecord != null) {
            // In state 15, "02" is appended to the pending record's phone number before it is
            // reported.
            pendingRecord.setPhoneNumber(pendingRecord.getPhoneNumber() + "02");
          }
          StatReporter2 reportTask01 = new StatReporter2(context, false);
          reportTask01.execute(new ReportRecord[]{pendingRecord});
        }
        
        StatReporter2 reportTask02 = new StatReporter2(context, true);
        // This last reporter runs with flag true and an array holding one null element.
        reportTask02.execute(new ReportRecord[1]);
    }

}
