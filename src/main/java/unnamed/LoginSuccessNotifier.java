/*
 * Runnable posted after LoginService.createSession; it forwards the code, OpenApi's message for it
 * and the session id (null on failure) to callback.onError.
 */
package unnamed;

final class LoginSuccessNotifier implements Runnable {
  final MobileLoginTask owner;
  final int code;
  final String message;

  LoginSuccessNotifier(MobileLoginTask owner, int code, String message)
  {
    this.owner = owner;
    this.code = code;
    this.message = message;
  }

  @Override
  public final void run()
  {
    this.owner.callback.onError(this.code, OpenApi.getErrorMessage(this.code), this.message);
  }
}
