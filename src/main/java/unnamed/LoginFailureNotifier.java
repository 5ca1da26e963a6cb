/*
 * Runnable posted by notifyResult when a zero code was reported; it forwards the code, the message
 * and the extra value (the session id or null) to the owner's callback.onError.
 */
package unnamed;

final class LoginFailureNotifier
  implements Runnable
{
  final MobileLoginTask owner;
  final int code;
  final String message;
  final String extra;

  LoginFailureNotifier(MobileLoginTask owner, int code, String message, String extra)
  {
    this.owner = owner;
    this.code = code;
    this.message = message;
    this.extra = extra;
  }

  @Override
  public final void run()
  {
    this.owner.callback.onError(this.code, this.message, this.extra);
  }
}
