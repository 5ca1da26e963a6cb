/*
 * Two string helpers: readStream drains a stream into a single string and closes it, and
 * parseQuery splits a delimited list of key=value pairs into a JSONObject.
 */
package com.quararex.cloudary.alipay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class AlipayUtils
{
    /**
     * readLine strips line breaks and nothing adds them back, so "a\nb" reads as "ab". The stream
     * is closed in finally whether or not reading fails, and bytes are decoded with the platform
     * default charset.
     */
    public static String readStream(InputStream inputStream)
    {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line = null;
        try
        {
            while ((line = bufferedReader.readLine()) != null)
                stringBuilder.append(line);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                inputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * strSplit is a regular expression passed to String.split. Each value is everything after the
     * first '=', so "a=b=c" gives a -> "b=c". Any exception, such as a null query or an entry with
     * no '=', stops parsing and returns the entries added so far.
     */
    public static JSONObject parseQuery(String query, String strSplit)
    {
        JSONObject jsonRet = new JSONObject();
        try
        {
            String[] queryParam = query.split(strSplit);
            for (int i = 0; i < queryParam.length; i++)
            {
                String[] key = queryParam[i].split("=");
                jsonRet.put(key[0], queryParam[i].substring(
                        1 + key[0].length()));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonRet;
    }
}
