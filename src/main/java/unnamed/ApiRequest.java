/*
 * Builds and signs parameter sets for calls to a remote API, and holds the process-wide
 * credentials those calls use. Static state (certificate, private key, device serial, token and
 * its expiry) is filled through loadCertificate and setToken, mostly by PfxManager, and is read by
 * every request. Each instance starts with common client entries from the constructor. Callers
 * then add their own entries to params and call buildQueryString or buildNameValuePairs, which
 * attach a token when one is needed, add a sig entry through addSignature, and flatten the map. A
 * signing failure deletes the stored certificate directory and the login state, so the next token
 * request starts over.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.BookFileUtils;
import com.quararex.cloudary.util.DensityUtil;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ApiRequest {
    /**
     * Set together with privateKey and signatureAlgorithm by loadCertificate. A signing failure
     * sets it back to null, after which certificate-mode signing in addSignature fails with
     * 'certificate is null.'.
     */
    public static X509Certificate certificate = null;
    private static String signatureAlgorithm = null;
    private static PrivateKey privateKey = null;
    protected static Charset charset;
    /**
     * Shared by every request and sent as the token parameter; replaced through setToken when a
     * login, bind or registration result arrives.
     */
    public static String token;
    /**
     * Built in loadCertificate from the certificate subject and sent as c_sn. PfxManager.loadPfx
     * treats null as meaning no certificate is loaded yet.
     */
    public static String deviceSn;
    /**
     * Read only by isTokenValid, where only its difference to tokenExpireTime matters.
     */
    public static long tokenIssuedTime;
    /**
     * buildQueryString compares this with the current time divided by 1000, so it is expected in
     * epoch seconds.
     */
    public static long tokenExpireTime;
    /** Server time of the last reply, from its stat.systime. */
    public static long serverTime;
    /**
     * Text that follows the 20-character key 1.2.7.21.4.8.4.14.3= in the certificate subject, set
     * by loadCertificate; certExtValue2 comes from the matching ...14.2= key.
     */
    public static String certExtValue3 = null;
    public static String certExtValue2 = null;
    /**
     * Version name with the text 'version ' removed, e.g. 'version 3.2' becomes '3.2'; sent as
     * c_ver outside debug mode.
     */
    public static final String clientVersion;
    public static final String marketChannel;
    public static final String sdkIdentifier;
    /**
     * clientVersion plus '.' and the build suffix, e.g. '3.2' with suffix 'b7' gives '3.2.b7';
     * sent as c_ver in debug mode.
     */
    public static final String fullClientVersion;
    public static final String appId = "YOUR_APP_ID";
    public static boolean isEnabled;
    /**
     * Monitor that serializes certificate-mode signing in addSignature across requests.
     */
    private static final Object lock;
    /**
     * Values must be Strings because the build methods cast them. Callers add their own entries
     * after construction and before building, and a null value is sent as an empty string.
     */
    public HashMap params;
    /**
     * Snapshot of params as the constructor left them, before any caller entries, token or sig.
     */
    protected HashMap initialParams;
    /**
     * 0 signs with a salted SHA1 digest and any other value signs with the certificate's private
     * key. A value above 0 also makes the build methods fetch a token when none is current.
     */
    int signMode;
    boolean signed;
    boolean useCache;
    String format;


    static {
        charset = Charset.forName("utf-8");
        token = null;
        certExtValue3 = null;
        certExtValue2 = null;
        clientVersion = DensityUtil.getVersionName(CloudaryApplication.getAppContext()).replaceAll("version ", "");
        marketChannel = CloudaryApplication.getAppContext().getString(R.string.market_channel);
        sdkIdentifier = new StringBuilder("android.sdk.").append(DensityUtil.getSdkVersion()).toString();
        fullClientVersion = clientVersion + "." + AppConfig.buildSuffix;
        isEnabled = false;
        lock = new Object();
    }

    /**
     * Fills params with the common client entries: the method and the reply format (protobuf when
     * responseFormat is null), then the sdid only when logged in and the device serial only once a
     * certificate is loaded. After those come the channel, version, APN name, app id, device model
     * and SDK level. The map is then copied into initialParams, so entries that callers add later
     * are not in that copy.
     */
    public ApiRequest(String method, int signType, String responseFormat, boolean cacheable) {
        params = new HashMap();
        initialParams = new HashMap();
        signMode = 0;
        signed = false;
        useCache = false;
        format = "protobuf";
        signMode = signType;
        params.put("method", method);
        if (responseFormat != null)
            format = responseFormat;
        params.put("format", format);
        signed = false;
        if (UserAccount.isLoggedIn())
            params.put("c_sdid", UserAccount.getSdid());
        if (deviceSn != null)
            params.put("c_sn", deviceSn);
        params.put("c_chn", marketChannel);
        String version;
        HashMap hashmap;
        if (!AppConfig.debugMode)
            version = clientVersion;
        else
            version = fullClientVersion;
        params.put("c_ver", version);
        hashmap = params;
        CloudaryApplication.getInstance();
        hashmap.put("c_apn", CloudaryApplication.getApnName());
        params.put("c_appid", appId);
        params.put("c_mod", Build.MODEL);
        params.put("c_sdk", sdkIdentifier);
        initialParams.putAll(params);
        useCache = cacheable;
    }

    /**
     * Base64-decodes data, signs the raw bytes with the loaded private key using the certificate's
     * algorithm, and returns the signature in Base64. PfxManager passes server challenges here and
     * sends the result as ekeypwd. On any exception, e.g. when no certificate was loaded so the
     * algorithm and key are null, it records a failure stat, deletes the certificate directory,
     * logs out and clears deviceSn, certificate and token. It then returns null, which the build
     * methods later send as an empty value.
     */
    public static String signData(String data) {
        String signatureText;
        try {
            byte bytes[] = Base64Codec.decode(data.getBytes());
            Signature signature = Signature.getInstance(signatureAlgorithm);
            signature.initSign(privateKey);
            signature.update(bytes);
            signatureText = Base64Codec.encode(signature.sign());
        }
        catch (Exception exception) {
            String prefix = "KEY_PFX_ERROR_FROM_SERVER, sigAlgName:";
            String algorithmName;
            if (signatureAlgorithm == null)
                algorithmName = "sigAlgName null";
            else
                algorithmName = signatureAlgorithm;
            String message = prefix + algorithmName;
            StatPreference.getInstance();
            StatPreference.recordOutcome("fail", message);
            // With the certificate file gone, PfxManager.ensurePfxFile registers the device again
            // on the next token request.
            BookFileUtils.deleteDirectory(DensityUtil.getDirectory("/data/data/com.quararex.cloudary/pfx/"));
            UserAccount.logout();
            deviceSn = null;
            certificate = null;
            token = null;
            return null;
        }
        return signatureText;
    }

    /**
     * Compares two stored fields, not the clock. Example: issued 1000 and expire 4600 give true;
     * expire 0 with issued 0 gives false.
     */
    public static boolean isTokenValid() {
        return tokenExpireTime - tokenIssuedTime > 0L;
    }

    /**
     * Stores the certificate, its signature algorithm and the private key, then parses the subject
     * name text, with each value running from just after its key to the next comma, or to the end.
     * Example: subject 'CN=123,OU=AB' gives OU 'AB' (no comma follows it) and CN '123', so
     * deviceSn becomes 'AB123'. Any exception stops the parsing silently. The certificate, key and
     * algorithm are already set by then, and fields not yet reached keep their earlier values.
     */
    public static void loadCertificate(X509Certificate x509certificate, PrivateKey privatekey) {
        try {
            certificate = x509certificate;
            signatureAlgorithm = certificate.getSigAlgName();
            privateKey = privatekey;
            // the device serial number is made of the subject's OU and CN values
            String subject = certificate.getSubjectDN().getName();
            int ouPos = subject.indexOf("OU=");
            // indexOf with a negative start searches from 0, so a subject without OU= still yields
            // text starting at index 2.
            int endPos = subject.indexOf(",", ouPos);
            String orgUnit;
            int pos;
            String commonName;
            int ext3Pos;
            String extValue3;
            int ext3End;
            String extValue2;
            int ext2Pos;
            if (endPos != -1) {
                orgUnit = subject.substring(ouPos + 3, endPos);
            } else {
                int ouValueStart = ouPos + 3;
                orgUnit = subject.substring(ouValueStart);
            }
            pos = subject.indexOf("CN=");
            endPos = subject.indexOf(",", pos);
            if (endPos != -1) {
                pos += 3;
                commonName = subject.substring(pos, endPos);
            } else {
                pos += 3;
                commonName = subject.substring(pos);
            }
            deviceSn = orgUnit + commonName;
            // The offset 20 is the length of this key, so the value starts right after its '='.
            ext3Pos = subject.indexOf("1.2.7.21.4.8.4.14.3=");
            ext3End = subject.indexOf(",", ext3Pos);
            if (ext3End != -1) {
                ext3Pos += 20;
                extValue3 = subject.substring(ext3Pos, ext3End);
            } else {
                ext3Pos += 20;
                extValue3 = subject.substring(ext3Pos);
            }
            certExtValue3 = extValue3;
            ext2Pos = subject.indexOf("1.2.7.21.4.8.4.14.2=");
            pos = subject.indexOf(",", ext2Pos);
            if (pos != -1) {
                ext2Pos += 20;
                extValue2 = subject.substring(ext2Pos, pos);
            } else {
                ext2Pos += 20;
                extValue2 = subject.substring(ext2Pos);
            }
            certExtValue2 = extValue2;
        }
        catch (Exception exception) {
        }
    }

    public static void setToken(String newToken) {
        token = newToken;
    }

    public static String getToken() {
        return token;
    }

    /**
     * Adds a sig entry and returns false only when signing threw. The signed text is every
     * key=value pair in sorted key order, joined with no separator and lowercased. Example:
     * {method=Book.Get, format=json} gives 'format=jsonmethod=book.get'. Mode 0 appends a fixed
     * salt before lowercasing and stores the Base64 SHA1 digest. Other modes sign the same bytes
     * with the private key. A failure clears the stored credentials the same way signData does.
     */
    private boolean addSignature() {
        // An existing sig is kept, so building the same request twice reuses the first signature
        // even if params changed in between.
        if (params.containsKey("sig"))
            return true;
        try {
            // sorted key=value pairs form the signed text
            StringBuilder stringbuilder = new StringBuilder(params.size() * 5);
            List list = new ArrayList(params.keySet());
            Collections.sort(list);
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                String key = (String) iterator.next();
                stringbuilder.append(key).append('=');
                String value = (String) params.get(key);
                // A null value contributes only 'key='.
                if (value == null)
                    value = "";
                stringbuilder.append(value);
            }

            if (signMode == 0) {
                stringbuilder.append("YOUR_SIGNATURE_SALT");
                MessageDigest messagedigest = MessageDigest.getInstance("SHA1");
                params.put("sig", Base64Codec.encode(messagedigest.digest(stringbuilder.toString().toLowerCase().getBytes("utf-8"))));
            } else {
                synchronized (lock) {
                    // Null here means no certificate is loaded or a failure cleared it; the
                    // exception leads to the catch below.
                    if (certificate == null)
                        throw new ServerException("certificate is null.");
                    byte bytes[] = stringbuilder.toString().toLowerCase().getBytes("utf-8");
                    Signature signature = Signature.getInstance(signatureAlgorithm);
                    signature.initSign(privateKey);
                    signature.update(bytes);
                    String signatureText = Base64Codec.encode(signature.sign());
                    params.put("sig", signatureText);
                }
            }
        } catch (Exception exception) {
            String prefix = "KEY_PFX_ERROR_FROM_SERVER, sigAlgName:";
            String algorithmName;
            if (signatureAlgorithm == null)
                algorithmName = "sigAlgName null";
            else
                algorithmName = signatureAlgorithm;
            String message = prefix + algorithmName;
            StatPreference.getInstance();
            StatPreference.recordOutcome("fail", message);
            BookFileUtils.deleteDirectory(DensityUtil.getDirectory("/data/data/com.quararex.cloudary/pfx/"));
            UserAccount.logout();
            certificate = null;
            deviceSn = null;
            token = null;
            return false;
        }
        return true;
    }

    /**
     * Produces the URL-encoded query text, or null when no token or no signature could be
     * obtained. It sets version=c and adds the cached token while its expiry lies ahead of the
     * clock. Otherwise, for signMode above 0, it asks PfxManager.obtainToken, asks once more if
     * the first result is empty, and gives up only on null. With signMode 0 and no current token,
     * no token entry is sent.
     */
    final String buildQueryString() {
        HashMap hashmap;
        if (params == null) {
            hashmap = null;
        } else {
            params.put("version", "c");
            hashmap = params;
        }
        params = hashmap;
        // Example: a clock of 5000123 ms is 5000 s, so an expiry of 5001 still counts as current.
        if (token != null && tokenExpireTime > System.currentTimeMillis() / 1000L) {
            params.put("token", token);
        } else if (signMode > 0) {
            // The result also replaces the shared static token.
            if (TextUtils.isEmpty(token = PfxManager.obtainToken()))
            {
                token = PfxManager.obtainToken();
                if (token == null)
                    return null;
            }
            params.put("token", token);
        }
        if (!addSignature())
            return null;
        if (params.size() <= 0)
            throw new RuntimeException("invalid request");

        try {
            StringBuilder stringbuilder = new StringBuilder(params.size() * 7);
            // Pairs follow HashMap order, not the sorted order used for the signature. Each pair
            // is followed by '&' and the last one is cut off afterwards. Example: {a=1, b=x y} can
            // give 'a=1&b=x+y&', trimmed to 'a=1&b=x+y' (URLEncoder turns a space into '+').
            for (Iterator iterator = params.keySet().iterator(); iterator.hasNext(); stringbuilder.append('&')) {
                String key = (String) iterator.next();
                stringbuilder.append(key).append('=');
                String value = (String) params.get(key);
                if (value == null)
                    value = "";
                stringbuilder.append(URLEncoder.encode(value, "utf-8"));
            }
            int length = stringbuilder.length();
            stringbuilder.setLength(length - 1);
            return stringbuilder.toString();
        } catch (Exception exception) {
        }
        // Reached only when encoding threw.
        throw new RuntimeException("invalid request");
    }

    /**
     * Same steps as buildQueryString, but the token check uses isTokenValid instead of the clock.
     * The result is a list of unencoded name/value pairs, with null values as empty strings, or
     * null when no token or signature could be obtained. PfxManager builds its own requests with
     * this form.
     */
    final ArrayList buildNameValuePairs() {
        HashMap hashmap;
        ArrayList arraylist;
        String value;

        if (params == null) {
            hashmap = null;
        } else {
            params.put("version", "c");
            hashmap = params;
        }

        params = hashmap;
        if (token != null && isTokenValid()) {
            params.put("token", token);
        } else if (signMode > 0) {
            if (TextUtils.isEmpty(token = PfxManager.obtainToken())) {
                token = PfxManager.obtainToken();
                if (token == null)
                    return null;
            }
            params.put("token", token);
        }
        if (!addSignature())
            return null;
        if (params.size() > 0) {
            arraylist = new ArrayList();
            try {
                for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();) {
                    String key = (String) iterator.next();
                    value = (String) params.get(key);
                    if (value == null)
                        value = "";
                    arraylist.add(new BasicNameValuePair(key, value));
                }
                return arraylist;
            } catch (Exception exception) {
            }
        }
        throw new RuntimeException("invalid request");
    }


}
