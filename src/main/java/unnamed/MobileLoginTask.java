/*
 * Background task that runs one mobile login and reports the outcome on the main thread.
 * doInBackground takes TaskLock, then doLogin tries, in order, a stored account, a session built
 * from loaded configuration, and an SMS path that sends a uuid and polls its status. Each exit
 * posts a Runnable to the handler, either directly or through notifyResult. Along the way
 * ReportRecord fields collect timings and codes, and onPostExecute uploads every non-null one
 * through StatReporter2. The shared LoginStatus.state decides whether summary records are built
 * and how records are tagged on upload.
 */
package unnamed;

import com.quararex.cloudary.util.Logger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MobileLoginTask extends BaseAsyncTask
{
  private boolean reportSecondary;
  /**
   * Timing and result records. Each stays null unless its step ran, and onPostExecute uploads the
   * non-null ones in field order.
   */
  private ReportRecord authRecord = null;
  private ReportRecord sessionRecord = null;
  private ReportRecord completeRecord = null;
  private ReportRecord loginRecord = null;
  private ReportRecord failRecord = null;
  private ReportRecord smsRecord = null;
  private ReportRecord sendRecord = null;
  private ReportRecord pollRecord = null;
  private ReportRecord secondaryRecord = null;
  private ReportRecord extraRecord = null;
  private ReportRecord cancelRecord = null;
  private ReportRecord finalRecord = null;
  private ReportRecord lastRecord = null;
  private Context context;
  /**
   * Receives every outcome through onError, called from Runnables run on the main-looper handler.
   */
  ErrorCallback callback;
  private boolean debug;
  /**
   * When true, a stored account is used only if a SIM id exists, and the configuration wait and
   * createSession path are tried before the SIM checks.
   */
  private boolean sessionMode;
  private String loginId;
  private Handler handler;

  public MobileLoginTask(Context context, ErrorCallback callback, boolean debug, String loginId)
  {
    this.context = context;
    this.callback = callback;
    this.debug = debug;
    this.sessionMode = false;
    this.loginId = loginId;
    // Created on the main looper, so notifiers posted from doInBackground run on the UI thread.
    this.handler = new Handler(Looper.getMainLooper());
  }

  /**
   * Returns 0 after the stored-account or session path, whatever code those paths posted.
   * Otherwise it returns the code already reported through notifyResult.
   */
  private int doLogin()
  {
    String simId = SdkStorage.getSimId(this.context);
    StoredAccount storedAccount = SdkStorage.getStoredAccount(this.context);
    int result;
    // Stored-account path. Outside sessionMode any stored account is used; in sessionMode a
    // non-blank SIM id is also needed. For example, with sessionMode true and simId "  ", control
    // goes to the next branch, which reports -10801004.
    if ((storedAccount != null) && ((!this.sessionMode) || ((simId != null) && (!"".equals(simId.trim())))))
    {
      SdkStorage.consumeStoredAccount(this.context);
      // State 15 is never overwritten here or below. While it holds, no completeRecord or
      // fail/secondary summary is created, and uploadRecord tags each record.
      if (LoginStatus.state != 15) {
        LoginStatus.state = 33;
      }
      String accountId = storedAccount.getAccountId();
      String credential = storedAccount.getCredential();
      StopWatch stopWatch = StopWatch.create().start();
      StatusInfo statusInfo = LoginService.loginWithAccount(this.context, accountId, credential);
      stopWatch.stop();
      String sessionId;
      // Only a zero code carries a session id in message; any other code reports and records null.
      if (statusInfo.code == 0) {
        sessionId = statusInfo.message;
      } else {
        sessionId = null;
      }
      this.loginRecord = new ReportRecord(this.context, 33, "120", stopWatch.getStartTime(), statusInfo.code, stopWatch.getElapsedTime(), 1, StringUtil.abbreviateMiddle(sessionId));
      int code = statusInfo.code;
      // Released before the callback is posted; onPostExecute calls unlock again as well.
      TaskLock.unlock();
      if (this.debug)
        LoginStatus.notifyStatusChanged();
      this.handler.post(new LoginResultNotifier(this, code, sessionId));
      if (LoginStatus.state != 15)
      {
        // Total time since LoginStatus.startTime. For example, a start at 1000 ms and now at 4500
        // ms gives 3500.
        long duration = new Date().getTime() - LoginStatus.startTime.getTime();
        this.completeRecord = new ReportRecord(this.context, 33, "0", LoginStatus.startTime.getTime(), code, duration, 1, StringUtil.abbreviateMiddle(sessionId));
      }
      // 0 regardless of the login code, because the outcome has already been posted to the
      // callback.
      result = 0;
    }
    else if ((simId == null) || ("".equals(simId.trim())))
    {
      notifyResult(this.context, -10801004, null, null);
      result = -10801004;
    }
    else
    {
      if (this.sessionMode)
      {
        // Session path: waits for configuration only while LoginStatus.isRunning() is true.
        long waitStart = System.currentTimeMillis();
        // Wait up to 20 seconds for the configuration to be loaded
        try
        {
          // Exits when 20000 ms have passed, the config status becomes "1", or running turns
          // false. An interrupt also ends the wait and falls through to the status check.
          while ((System.currentTimeMillis() - waitStart < 20000L) && (!"1".equals(SdkStorage.getConfigStatus(this.context))) && (LoginStatus.isRunning()))
          {
            Logger.debug("MobileLoginTask", "VarControlTools.getLoadConfStatus() " + LoginStatus.getLoginStage());
            Thread.sleep(100L);
          }
        }
        catch (InterruptedException e)
        {
        }
        Logger.debug("MobileLoginTask", "VarControlTools.getLoadConfStatus() " + LoginStatus.getLoginStage());
        if ("1".equals(SdkStorage.getConfigStatus(this.context)))
        {
          LoginStatus.state = 39;
          StopWatch stopWatch = StopWatch.create().start();
          StatusInfo statusInfo = LoginService.createSession(this.context);
          stopWatch.stop();
          String sessionId;
          if (statusInfo.code == 0) {
            sessionId = statusInfo.message;
          } else {
            sessionId = null;
          }
          Logger.debug("MobileLoginTask", "sessionId received: " + (sessionId != null));
          this.sessionRecord = new ReportRecord(this.context, 39, "120", stopWatch.getStartTime(), statusInfo.code, stopWatch.getElapsedTime(), 1, StringUtil.abbreviateMiddle(sessionId));
          int code = statusInfo.code;
          TaskLock.unlock();
          if (this.debug)
            LoginStatus.notifyStatusChanged();
          this.handler.post(new LoginSuccessNotifier(this, code, sessionId));
          long duration = new Date().getTime() - LoginStatus.startTime.getTime();
          this.completeRecord = new ReportRecord(this.context, 39, "0", LoginStatus.startTime.getTime(), code, duration, 1, StringUtil.abbreviateMiddle(sessionId));
          return 0;
        }
        // Without configuration, only loginStage 100 lets the flow go on to the SIM checks; any
        // other stage reports -10801018.
        if (LoginStatus.getLoginStage() != 100)
        {
          notifyResult(this.context, -10801018, null, null);
          return -10801018;
        }
      }
      // SIM checks in order. No SIM gives -10801013, and a failed operator check gives -10801014.
      // A SIM that is neither isChinaMobile nor isChinaSim falls through to -10801016 at the end.
      if (!SimUtil.hasSim(this.context))
      {
        notifyResult(this.context, -10801013, null, null);
        result = -10801013;
      }
      else if (!SimUtil.isMobileOrUnknownOperator(this.context))
      {
        notifyResult(this.context, -10801014, null, null);
        result = -10801014;
      }
      else
      {
        if ((SimUtil.isChinaMobile(this.context)) || (SimUtil.isChinaSim(this.context)))
        {
          // Nonzero default, so the poll loop still runs when an existing uuid is reused without a
          // query because auto login is off.
          result = -10801001;
          boolean autoLogin = SdkStorage.isAutoLoginEnabled(this.context);
          String uuid = SdkStorage.getUuid(this.context);
          Logger.info("MobileLoginTask", "uuid present: " + (uuid != null));
          if ((uuid != null) && (!"".equals(uuid.trim())) && (autoLogin))
          {
            // A stored uuid is queried only when auto login is on. A code in SdkConfig.retryCodes
            // discards the uuid, so a new one is created and sent below.
            result = LoginService.queryLoginStatus(this.context, uuid, "", "", false).code;
            Logger.info("MobileLoginTask", "code=" + result);
            if (SdkConfig.retryCodes.contains(result))
            {
              uuid = null;
              SdkStorage.clearUuid(this.context);
            }
          }
          // No usable identifier yet: create one and send it by SMS
          if ((uuid == null) || ("".equals(uuid.trim())))
          {
            StopWatch stopWatch = StopWatch.create().start();
            LoadedConfig loadedConfig;
            // A preset uuid from the loaded configuration is used only at loginStage 100 and only
            // when it is non-blank; otherwise ContextIdGenerator makes one.
            if (LoginStatus.getLoginStage() == 100) {
              loadedConfig = SdkStorage.getLoadedConfig(this.context);
            } else {
              loadedConfig = null;
            }
            if (loadedConfig != null)
            {
              String presetUuid = loadedConfig.getUuid();
              if ((presetUuid != null) && (!"".equals(presetUuid.trim()))) {
                uuid = loadedConfig.getUuid();
              } else {
                uuid = ContextIdGenerator.generate(this.context);
              }
            }
            else {
              uuid = ContextIdGenerator.generate(this.context);
            }
            stopWatch.stop();
            if (LoginStatus.state != 15) {
              LoginStatus.state = 30;
            }
            this.smsRecord = ReportRecord.create(this.context, 30, "110", stopWatch.getStartTime(), stopWatch.getElapsedTime(), uuid);
            String smsContent = LoginService.buildSmsContent(this.context, uuid, false);
            StopWatch sendWatch = StopWatch.create().start();
            // The SIM is checked again just before sending. SmsSender's 100 means sent and becomes
            // 0; any other value is reported as the error.
            if (!SimUtil.hasSim(this.context)) {
              result = -10801013;
            } else {
              result = SmsSender.sendSms(this.context, SdkStorage.getSmsNumber(this.context), smsContent);
            }
            sendWatch.stop();
            if (result == 100)
            {
              result = 0;
              // Send records use "121" on success and "120" with the error code otherwise.
              this.sendRecord = new ReportRecord(this.context, "121", sendWatch.getStartTime(), 0, sendWatch.getElapsedTime());
            }
            else
            {
              this.sendRecord = new ReportRecord(this.context, "120", sendWatch.getStartTime(), result, sendWatch.getElapsedTime());
            }
            if (result != 0)
            {
              notifyResult(this.context, result, null, null);
              return result;
            }
            // The uuid is stored only after a successful send, so a failed send leaves no saved
            // uuid.
            SdkStorage.saveUuid(this.context, uuid);
            SdkStorage.saveValue(this.context, 6, uuid);
            Logger.error("MobileLoginTask", "发送短信成功");
          }
          // When early notify is on, the callback gets the current result and uuid before polling,
          // and the final poll result is recorded but not posted.
          boolean notifyEarly = SdkStorage.isEarlyNotifyEnabled(this.context);
          if (notifyEarly)
          {
            notifyResult(this.context, result, uuid, null);
          }
          StopWatch pollWatch = StopWatch.create().start();
          long pollStart = System.currentTimeMillis();
          Logger.info("MobileLoginTask", "准备登录");
          // Counts status queries; the first query counts as attempt 1.
          int attempts = 1;
          long timeout = CountryTable.getPollTimeout(this.context);
          long interval = CountryTable.getPollInterval(this.context);
          List<Long> attemptDurations = new ArrayList<>(0);
          System.currentTimeMillis();
          System.currentTimeMillis();
          try
          {
            // Initial delay before the first query; an interrupt just skips the rest of the delay.
            Thread.sleep(CountryTable.getInitialDelay(this.context));
          }
          catch (InterruptedException e)
          {
          }
          String detail = "";
          String results = "";
          // Poll the login status until it leaves the retry codes or the timeout passes
          while (result != 0)
          {
            // Each pass records the query duration and appends the message plus a comma to
            // results. A zero code, or any code outside retryCodes, ends the loop. For example,
            // with timeout 30000 and interval 2000, retry codes keep polling about every 2 s until
            // more than 30000 ms have passed since pollStart.
            long attemptStart = System.currentTimeMillis();
            StatusInfo statusInfo = LoginService.queryLoginStatus(this.context, uuid, "", "", false);
            attemptDurations.add(Long.valueOf(System.currentTimeMillis() - attemptStart));
            results = results + statusInfo.message + ",";
            result = statusInfo.code;
            detail = statusInfo.detail;
            if ((result == 0) || (!SdkConfig.retryCodes.contains(statusInfo.code)))
              break;
            if (System.currentTimeMillis() - pollStart <= timeout)
            {
              attempts++;
              try
              {
                Thread.sleep(interval);
                continue;
              }
              catch (InterruptedException e)
              {
                // An interrupted sleep goes straight to the next query.
                continue;
              }
            }
            // On timeout, result keeps the last retry code and the pending uuid is stored as expired.
            SdkStorage.saveExpiredUuid(this.context, SdkStorage.getPendingUuid(this.context));
            // Becomes the message posted by notifyResult, in place of OpenApi's text for the last
            // retry code.
            detail = "超时";
            break;
          }
          pollWatch.stop();
          // The poll record carries the attempt count and the abbreviated comma-joined messages.
          this.pollRecord = new ReportRecord(this.context, "150", pollWatch.getStartTime(), result, pollWatch.getElapsedTime(), attempts, StringUtil.abbreviateMiddle(results));
          if (!notifyEarly)
          {
            notifyResult(this.context, result, uuid, detail);
          }
          return result;
        }
        notifyResult(this.context, -10801016, null, null);
        result = -10801016;
      }
    }
    return result;
  }

  /**
   * Releases TaskLock, posts the outcome and, unless state is 15, builds a summary record. A null
   * or blank message is replaced by OpenApi's text for the code.
   */
  private void notifyResult(Context context, int code, String uuid, String message)
  {
    String sessionId = null;
    if ((message == null) || ("".equals(message.trim())))
      message = OpenApi.getErrorMessage(code);
    TaskLock.unlock();
    if (this.debug)
      LoginStatus.notifyStatusChanged();
    // A zero code triggers a second LoginService call for the session id. The callback then gets
    // that call's code and message, so a failure there is what the caller sees, with a null extra
    // value.
    if (code == 0)
    {
      StatusInfo statusInfo = LoginService.fetchSessionId(context, uuid, null, true);
      int resultCode = statusInfo.code;
      String resultMessage = OpenApi.getErrorMessage(resultCode);
      if (resultCode == 0)
        sessionId = statusInfo.message;
      this.handler.post(new LoginFailureNotifier(this, resultCode, resultMessage, sessionId));
    } else {
      this.handler.post(new LoginErrorNotifier(this, code, message));
      sessionId = null;
    }
    if (LoginStatus.state != 15)
    {
      long duration = new Date().getTime() - LoginStatus.startTime.getTime();
      // reportSecondary selects step 35 secondaryRecord instead of step 30 failRecord. Both carry
      // the total time and pass 0 where the success paths pass 1.
      if (this.reportSecondary)
      {
        this.secondaryRecord = new ReportRecord(this.context, 35, "0", LoginStatus.startTime.getTime(), code, duration, 0, StringUtil.abbreviateMiddle(sessionId));
      } else
      {
        this.failRecord = new ReportRecord(this.context, 30, "0", LoginStatus.startTime.getTime(), code, duration, 0, StringUtil.abbreviateMiddle(sessionId));
      }
    }
  }

  private void uploadRecord(ReportRecord record)
  {
    // Null records are skipped. While state is 15, the phone number gets "03" appended for step 30
    // and "05" for any other step, and the record is marked finished before StatReporter2 sends
    // it.
    if (record != null)
    {
      if ((record != null) && (LoginStatus.state == 15))
      {
        if (record.getStep() == 30)
          record.setPhoneNumber(record.getPhoneNumber() + "03");
        else {
          record.setPhoneNumber(record.getPhoneNumber() + "05");
        }
        record.markFinished();
      }

      if ((this.context != null) && (record != null))
        new StatReporter2(this.context, false).execute(new ReportRecord[] { record });
    }
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    Integer result;
    // If TaskLock is already held, -10801019 is reported through notifyResult and no login runs.
    if (!TaskLock.tryLock())
    {
      notifyResult(this.context, -10801019, null, null);
      result = Integer.valueOf(-10801019);
    }
    else
    {
      int code = doLogin();

      // A nonzero code calls ExpLoginState.markStarted; zero calls setDebugMode(true).
      if (code != 0)
        ExpLoginState.markStarted();
      else {
        ExpLoginState.setDebugMode(true);
      }
      result = Integer.valueOf(code);
    }
    return result;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Integer resultCode = (Integer)result;
    super.onPostExecute(resultCode);
    if (this.debug)
      LoginStatus.notifyStatusChanged();
    // Runs on the main thread after doInBackground; TaskLock is unlocked again here whichever path
    // ran.
    TaskLock.unlock();

    Logger.info("MobileLoginTask", "mobilelogin onPostExecute code " + resultCode);
    uploadRecord(this.authRecord);
    uploadRecord(this.sessionRecord);
    uploadRecord(this.completeRecord);
    uploadRecord(this.loginRecord);
    uploadRecord(this.failRecord);
    uploadRecord(this.smsRecord);
    uploadRecord(this.sendRecord);
    uploadRecord(this.pollRecord);
    uploadRecord(this.secondaryRecord);
    uploadRecord(this.extraRecord);
    uploadRecord(this.cancelRecord);
    uploadRecord(this.finalRecord);
    uploadRecord(this.lastRecord);

    // After the per-record uploads, one more StatReporter2 runs with flag true and a single null
    // record.
    new StatReporter2(this.context, true).execute(new ReportRecord[] { null });
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    // In debug mode a progress dialog is shown before the background work; notifyStatusChanged
    // later posts its hide.
    if (this.debug)
      LoginStatus.showProgress(this.context, "检查通讯网络情况");
  }
}
