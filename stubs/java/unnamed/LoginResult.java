/*
 * Stand-in for the bundled login SDK's login result (outside SDK, no registry serves it):
 * what a passport login returns to LoginTask.
 */
package unnamed;

public final class LoginResult {
    public int code;
    public String message;
    public String userId;
    public String sessionId;
    public String guid;
    public String[] ecardPos;
    public String challenge;
    public String randomNum;
    public String checkCodeUrl;

    public LoginResult(int code) {
        this(code, OpenApi.getErrorMessage(code));
    }

    public LoginResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
