/*
 * Stand-in for the bundled login SDK's callback wrapper (outside SDK): logs each one-tap result
 * as a self-check event, then hands it on.
 */
package unnamed;

public final class MobileCallbackWrapper implements MobileLoginCallback {
    private final MobileLoginCallback delegate;

    public MobileCallbackWrapper(MobileLoginCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onResult(int resultCode, String message, String uuid, String sessionId) {
        AutoTestSender.sendEvent(AutoTestSender.currentOp, AutoTestSender.callbackOp,
                new String[] {AutoTestSender.codeKey, "message", "uuid", "sessionId"},
                new Object[] {Integer.valueOf(resultCode), message, uuid, sessionId});
        delegate.onResult(resultCode, message, uuid, sessionId);
    }
}
