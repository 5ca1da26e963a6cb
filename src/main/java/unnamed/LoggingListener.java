/*
 * Wraps a LoginCallback. Each callback first reports its arguments through
 * AutoTestSender.sendEvent, under AutoTestSender.currentOp and callbackOp, and then passes the
 * same arguments unchanged to the wrapped listener.
 */
package unnamed;

/**
 * 用于记录测试日志的监听器，并将监听的操作转发至原始监听器
 * 
 */
public final class LoggingListener implements LoginCallback {

    private LoginCallback delegate;

    /**
     * 构造一个记录测试日志的监听器
     * 
     * @param listener 原始监听器
     */
    public LoggingListener(LoginCallback listener) {
        // Wrapping a LoggingListener unwraps it, because delegate is only ever set here. As a
        // result, delegate is never itself a LoggingListener, and each callback is reported once
        // rather than once per layer of wrapping.
        if (listener instanceof LoggingListener) {
            this.delegate = ((LoggingListener)listener).delegate;
        } else {
            this.delegate = listener;
        }
    }

    @Override
    public void onError(int error, String message, String guid) {
        AutoTestSender.sendEvent(AutoTestSender.currentOp, AutoTestSender.callbackOp,
                new String[] {AutoTestSender.codeKey, "message", "sessionId"},
                new Object[] {Integer.valueOf(error), message, guid});
        // Reporting happens before delegation, so an exception thrown by sendEvent stops the
        // wrapped listener from being called.
        delegate.onError(error, message, guid);
    }

    @Override
    public void onSuccess(int type, String message, String guid, String[] eCard) {
        // The eCard array is flattened to one string by StringUtil.arrayToString for the report,
        // while the delegate receives the original array.
        AutoTestSender.sendEvent(AutoTestSender.currentOp, AutoTestSender.callbackOp,
                new String[] {AutoTestSender.codeKey, "message", "guid", "eCard"},
                new Object[] {Integer.valueOf(type), message, guid, StringUtil.arrayToString(eCard)});
        delegate.onSuccess(type, message, guid, eCard);
    }

    @Override
    public void onLoginResult(int code, String message, String guid, String ecard) {
        AutoTestSender.sendEvent(AutoTestSender.currentOp, AutoTestSender.callbackOp,
                new String[] {AutoTestSender.codeKey, "message", "guid", "ekey"},
                new Object[] {Integer.valueOf(code), message, guid, ecard});
        delegate.onLoginResult(code, message, guid, ecard);
    }

    @Override
    public void onVerifyResult(int code, String message, String guid, String url) {
        AutoTestSender.sendEvent(AutoTestSender.currentOp, AutoTestSender.callbackOp,
                new String[] {AutoTestSender.codeKey, "message", "guid", "url"},
                new Object[] {Integer.valueOf(code), message, guid, url});
        delegate.onVerifyResult(code, message, guid, url);
    }

}
