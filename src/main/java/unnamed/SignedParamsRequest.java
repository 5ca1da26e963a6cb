/*
 * Non-cached request whose addParams merges a map into params, replacing entries with equal keys.
 */
package unnamed;

import java.util.HashMap;

public final class SignedParamsRequest extends ApiRequest {
    public SignedParamsRequest(String method, int signType, String responseFormat)
    {
        super(method, signType, responseFormat, false);
    }

    public final void addParams(HashMap extraParams)
    {
        this.params.putAll(extraParams);
    }
}
