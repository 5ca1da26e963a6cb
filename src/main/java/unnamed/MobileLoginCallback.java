/*
 * Single-method callback receiving an integer result code and three strings.
 */
package unnamed;

public abstract interface MobileLoginCallback {
    public abstract void onResult(int resultCode, String guid, String mobile, String token);
}
