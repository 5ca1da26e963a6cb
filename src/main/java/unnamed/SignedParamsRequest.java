package unnamed;

import java.util.HashMap;

public final class SignedParamsRequest extends ApiRequest {
    public SignedParamsRequest(String s, int i, String s1)
    {
        super(s, i, s1, false);
    }

    public final void addParams(HashMap hashmap)
    {
        this.params.putAll(hashmap);
    }
}
