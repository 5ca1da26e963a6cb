/*
 * Runnable posted to a main-looper handler; it passes the stored code and message to the owner's
 * callback.onError with a null extra value.
 */
package unnamed;

final class LoginErrorNotifier
  implements Runnable
{
  final MobileLoginTask owner;
  final int code;
  final String message;

  LoginErrorNotifier(MobileLoginTask owner, int code, String message)
  {
    this.owner = owner;
    this.code = code;
    this.message = message;
  }

  @Override
  public final void run()
  {
    this.owner.callback.onError(this.code, this.message, null);
  }
}
