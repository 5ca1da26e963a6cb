/*
 * Stand-in for the bundled login SDK's transport to its passport server and the passport
 * server itself (outside; sign-in is not rebuilt). Nothing leaves the process:
 * - "/passport/login.shtm" requestcode=204 hands out a GUID and a key word;
 * - RequestCode=201 takes the DES-encrypted Account and Pwd and accepts them only when the book
 *   service knows that account with that password (device.validateoatoken on "<login>:<password>");
 *   it then answers with the user id, the session id "woa:<login>" (the sign-in token the book
 *   service takes) and a session key; else RetValue -10242201 with a message;
 * - RequestCode=205 accepts a session key this stand-in handed out;
 * - the other passport modes (e-key, e-card, check code) are refused;
 * - the SDK's self-check and data-collection posts are taken and dropped.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class HttpClient3 {
    private static final String SEP = "^$^";
    /** session key -> login */
    private static final Map<String, String> sessions = new HashMap<String, String>();

    public static ApiResult request(Context context, String host, String path, String params, String charset) {
        if (path == null || !path.endsWith("/passport/login.shtm")) {
            return new ApiResult(0, "");
        }
        String p = params == null ? "" : params;
        String code = ParamHelper.extractParam(p, "RequestCode", "&");
        if (code == null) {
            code = "";
        }
        if ("204".equals(code)) {
            return reply("GUID=" + UUID.randomUUID().toString().replace("-", "") + SEP + "KeyWord="
                    + RandomStrings.generate(20));
        }
        if ("201".equals(code)) {
            DesCipher des = new DesCipher(DesSdkUtil.getDesKey());
            String login = des.decrypt(ParamHelper.extractParam(p, "Account", "&"));
            String password = des.decrypt(ParamHelper.extractParam(p, "Pwd", "&"));
            if (login != null && password != null && isKnownAccount(login + ":" + password)) {
                return success(login);
            }
            return refuse();
        }
        if ("205".equals(code)) {
            String login;
            synchronized (sessions) {
                login = sessions.get(ParamHelper.extractParam(p, "SessionKey", "&"));
            }
            return login != null ? success(login) : refuse();
        }
        return reply("RetValue=-10801002" + SEP + "DescMsg=" + OpenApi.getErrorMessage(-10801002));
    }

    private static boolean isKnownAccount(String authToken) {
        try {
            return ApiClient.getInstance().requestApiResult(RequestFactory.validateOaToken(authToken)).hasItem();
        } catch (Exception e) {
            return false;
        }
    }

    private static ApiResult success(String login) {
        String key = RandomStrings.generate(24);
        synchronized (sessions) {
            sessions.put(key, login);
        }
        return reply("RetValue=0" + SEP + "SndaID=" + login + SEP + "SessionID=woa:" + login + SEP + "SESSIONKEY="
                + key);
    }

    private static ApiResult refuse() {
        return reply("RetValue=-10242201" + SEP + "DescMsg=用户名或密码错误");
    }

    private static ApiResult reply(String resultMsg) {
        return new ApiResult(0, resultMsg);
    }
}
