/*
 * Receives a result code, a guid and a message when an operation fails.
 */
package unnamed;

public abstract interface ErrorCallback {
    public abstract void onError(int resultCode, String guid, String msg);
}
