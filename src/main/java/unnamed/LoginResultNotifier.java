/*
 * Runnable posted after a stored-account login; it forwards the code, the message OpenApi gives
 * for that code, and the session id to callback.onError.
 */
package unnamed;

final class LoginResultNotifier
  implements Runnable
{
  final MobileLoginTask owner;
  final int code;
  final String message;

  LoginResultNotifier(MobileLoginTask owner, int code, String message)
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
