/*
 * Stand-in for the bundled login SDK's HTTP result (outside SDK): a result code (0 = the request
 * went through) and the body of the reply.
 */
package unnamed;

public final class ApiResult {
    private final int code;
    private final String response;

    public ApiResult(int code, String response) {
        this.code = code;
        this.response = response;
    }

    public final boolean isSuccess() {
        return code == 0;
    }

    public final int getCode() {
        return code;
    }

    public final String getResponse() {
        return response;
    }
}
