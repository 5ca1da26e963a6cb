package unnamed;

import com.quararex.cloudary.util.Logger;

public final class RequestResult
{

    public String url;
    public String resultString;
    public int resultCode;

    public RequestResult()
    {
    }

    @Override
    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append((new StringBuilder("url=")).append(url).append(",mResultString=").append(resultString).append(",mResultCode=").append(resultCode).toString());
        Logger.getInstance();
        Logger.info("ResultHolder", stringbuilder.toString());
        return stringbuilder.toString();
    }
}
