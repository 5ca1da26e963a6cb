/*
 * Checked exception with a message, an optional detail, and a code that stays 0 until
 * setRedirectCode sets it to 302.
 */
package unnamed;

public final class ServerException extends Exception {
	public ServerException(String detailMessage) {
		super(detailMessage);
	}

	public ServerException(String detailMessage, String detail) {
		super(detailMessage);
		this.detail = detail;
	}

	private String detail;

	private int code;

	public final void setRedirectCode() {
		code = 302;
	}

	public final int getCode() {
		return code;
	}
}
