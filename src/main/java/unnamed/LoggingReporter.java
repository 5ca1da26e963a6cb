/*
 * Wraps a mobile-login result callback so that each result is first sent as a self-check event and
 * then passed on unchanged.
 */
package unnamed;

public final class LoggingReporter implements MobileLoginResultCallback {
  /** Self-check event names of the mobile-code steps, and the step that opens an event's context. */
  public static final String SEND_CODE = AutoTestSender.customMobileLoginOp;
  public static final String VERIFY_CODE = AutoTestSender.validateCodeLoginOp;
  public static final String MODULE = AutoTestSender.initOp;

  private MobileLoginResultCallback delegate;
  
  public LoggingReporter(MobileLoginResultCallback listener) {
    // Unwraps a reporter that is already wrapping a callback and keeps its inner callback, so
    // nested reporters still send one event per result, not one per layer.
    if (listener instanceof LoggingReporter) {
      this.delegate = ((LoggingReporter)listener).delegate;
    } else {
      this.delegate = listener;
    } 
  }
  
  @Override
  public final void onResult(int code, String message, String uuid, String sessionId) {
    // Records the code, message, uuid and session id under matching keys before the delegate runs.
    AutoTestSender.sendEvent(AutoTestSender.currentOp, AutoTestSender.callbackOp, new String[] { AutoTestSender.codeKey, "message", "uuid", "sessionId" }, new Object[] { Integer.valueOf(code), message, uuid, sessionId });
    this.delegate.onResult(code, message, uuid, sessionId);
  }
}
