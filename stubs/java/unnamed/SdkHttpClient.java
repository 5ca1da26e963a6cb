/*
 * Stand-in for the bundled login SDK's transport to its passport server and the passport
 * server itself (outside; sign-in is not rebuilt). The passport calls are answered in-process:
 * - "/passport/login.shtm" requestcode=204 hands out a GUID and a key word;
 * - RequestCode=201 takes the DES-encrypted Account and Pwd and accepts them only when the book
 *   service knows that account with that password (device.validateoatoken on "<login>:<password>",
 *   over HTTP); it then answers with the user id, the session id (the sign-in token the book
 *   service minted in that reply) and a session key; else RetValue -10242201 with a message;
 * - RequestCode=205 accepts a session key this stand-in handed out, with that key's session id;
 * - the other passport modes (e-key, e-card, check code) are refused;
 * - the SDK's self-check and data-collection posts are taken and dropped.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class SdkHttpClient {
    private static final String SEP = "^$^";
    /** session key -> login and session id */
    private static final Map<String, String[]> sessions = new HashMap<String, String[]>();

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
            String sessionId = login == null || password == null ? null : signIn(login + ":" + password);
            if (sessionId != null) {
                return success(login, sessionId);
            }
            return refuse();
        }
        if ("205".equals(code)) {
            String[] session;
            synchronized (sessions) {
                session = sessions.get(ParamHelper.extractParam(p, "SessionKey", "&"));
            }
            return session != null ? success(session[0], session[1]) : refuse();
        }
        return reply("RetValue=-10801002" + SEP + "DescMsg=" + OpenApi.getErrorMessage(-10801002));
    }

    /** The book service's sign-in token for these credentials, or null when it refuses them. */
    static String signIn(String authToken) {
        try {
            ItemResult result = ApiClient.getInstance().requestApiResult(RequestFactory.validateOaToken(authToken));
            return result.hasItem() ? ((com.quararex.cloudary.basetype.AuthInfo) result.getItem()).oaToken : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static ApiResult success(String login, String sessionId) {
        String key = RandomStrings.generate(24);
        synchronized (sessions) {
            sessions.put(key, new String[] {login, sessionId});
        }
        return reply("RetValue=0" + SEP + "SndaID=" + login + SEP + "SessionID=" + sessionId + SEP + "SESSIONKEY="
                + key);
    }

    private static ApiResult refuse() {
        return reply("RetValue=-10242201" + SEP + "DescMsg=用户名或密码错误");
    }

    private static ApiResult reply(String resultMsg) {
        return new ApiResult(0, resultMsg);
    }
}
