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
    public static X509Certificate certificate = null;
    private static String signatureAlgorithm = null;
    private static PrivateKey privateKey = null;
    protected static Charset charset;
    public static String token;
    public static String deviceSn;
    public static long tokenIssuedTime;
    public static long tokenExpireTime;
    /** Server time of the last reply, from its stat.systime. */
    public static long serverTime;
    public static String certExtValue3 = null;
    public static String certExtValue2 = null;
    public static final String clientVersion;
    public static final String marketChannel;
    public static final String sdkIdentifier;
    public static final String fullClientVersion;
    public static final String appId = "YOUR_APP_ID";
    public static boolean isEnabled;
    private static final Object lock;
    public HashMap params;
    protected HashMap initialParams;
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

    public ApiRequest(String s, int i, String s1, boolean flag) {
        params = new HashMap();
        initialParams = new HashMap();
        signMode = 0;
        signed = false;
        useCache = false;
        format = "protobuf";
        signMode = i;
        params.put("method", s);
        if (s1 != null)
            format = s1;
        params.put("format", format);
        signed = false;
        if (UserAccount.isLoggedIn())
            params.put("c_sdid", UserAccount.getSdid());
        if (deviceSn != null)
            params.put("c_sn", deviceSn);
        params.put("c_chn", marketChannel);
        String s2;
        HashMap hashmap;
        if (!AppConfig.debugMode)
            s2 = clientVersion;
        else
            s2 = fullClientVersion;
        params.put("c_ver", s2);
        hashmap = params;
        CloudaryApplication.getInstance();
        hashmap.put("c_apn", CloudaryApplication.getApnName());
        params.put("c_appid", appId);
        params.put("c_mod", Build.MODEL);
        params.put("c_sdk", sdkIdentifier);
        initialParams.putAll(params);
        useCache = flag;
    }

    public static String signData(String s) {
        String s1;
        try {
            byte abyte0[] = Base64Codec.decode(s.getBytes());
            Signature signature = Signature.getInstance(signatureAlgorithm);
            signature.initSign(privateKey);
            signature.update(abyte0);
            s1 = Base64Codec.encode(signature.sign());
        }
        catch (Exception exception) {
            String s2 = "KEY_PFX_ERROR_FROM_SERVER, sigAlgName:";
            String s3;
            if (signatureAlgorithm == null)
                s3 = "sigAlgName null";
            else
                s3 = signatureAlgorithm;
            String s4 = s2 + s3;
            StatPreference.getInstance();
            StatPreference.recordOutcome("fail", s4);
            BookFileUtils.deleteDirectory(DensityUtil.getDirectory("/data/data/com.quararex.cloudary/pfx/"));
            UserAccount.logout();
            deviceSn = null;
            certificate = null;
            token = null;
            return null;
        }
        return s1;
    }

    public static boolean isTokenValid() {
        return tokenExpireTime - tokenIssuedTime > 0L;
    }

    public static void loadCertificate(X509Certificate x509certificate, PrivateKey privatekey) {
        try {
            certificate = x509certificate;
            signatureAlgorithm = certificate.getSigAlgName();
            privateKey = privatekey;
            // the device serial number is made of the subject's OU and CN values
            String s = certificate.getSubjectDN().getName();
            int i = s.indexOf("OU=");
            int j = s.indexOf(",", i);
            String s1;
            int k;
            String s2;
            int l;
            String s3;
            int i1;
            String s4;
            int j1;
            if (j != -1) {
                s1 = s.substring(i + 3, j);
            } else {
                int k1 = i + 3;
                s1 = s.substring(k1);
            }
            k = s.indexOf("CN=");
            j = s.indexOf(",", k);
            if (j != -1) {
                k += 3;
                s2 = s.substring(k, j);
            } else {
                k += 3;
                s2 = s.substring(k);
            }
            deviceSn = s1 + s2;
            l = s.indexOf("1.2.7.21.4.8.4.14.3=");
            i1 = s.indexOf(",", l);
            if (i1 != -1) {
                l += 20;
                s3 = s.substring(l, i1);
            } else {
                l += 20;
                s3 = s.substring(l);
            }
            certExtValue3 = s3;
            j1 = s.indexOf("1.2.7.21.4.8.4.14.2=");
            k = s.indexOf(",", j1);
            if (k != -1) {
                j1 += 20;
                s4 = s.substring(j1, k);
            } else {
                j1 += 20;
                s4 = s.substring(j1);
            }
            certExtValue2 = s4;
        }
        catch (Exception exception) {
        }
    }

    public static void setToken(String s) {
        token = s;
    }

    public static String getToken() {
        return token;
    }

    private boolean addSignature() {
        if (params.containsKey("sig"))
            return true;
        try {
            // sorted key=value pairs form the signed text
            StringBuilder stringbuilder = new StringBuilder(params.size() * 5);
            List list = new ArrayList(params.keySet());
            Collections.sort(list);
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                String s = (String) iterator.next();
                stringbuilder.append(s).append('=');
                String value = (String) params.get(s);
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
                    if (certificate == null)
                        throw new ServerException("certificate is null.");
                    byte abyte0[] = stringbuilder.toString().toLowerCase().getBytes("utf-8");
                    Signature signature = Signature.getInstance(signatureAlgorithm);
                    signature.initSign(privateKey);
                    signature.update(abyte0);
                    String s1 = Base64Codec.encode(signature.sign());
                    params.put("sig", s1);
                }
            }
        } catch (Exception exception) {
            String s2 = "KEY_PFX_ERROR_FROM_SERVER, sigAlgName:";
            String s3;
            if (signatureAlgorithm == null)
                s3 = "sigAlgName null";
            else
                s3 = signatureAlgorithm;
            String s4 = s2 + s3;
            StatPreference.getInstance();
            StatPreference.recordOutcome("fail", s4);
            BookFileUtils.deleteDirectory(DensityUtil.getDirectory("/data/data/com.quararex.cloudary/pfx/"));
            UserAccount.logout();
            certificate = null;
            deviceSn = null;
            token = null;
            return false;
        }
        return true;
    }

    final String buildQueryString() {
        HashMap hashmap;
        if (params == null) {
            hashmap = null;
        } else {
            params.put("version", "c");
            hashmap = params;
        }
        params = hashmap;
        if (token != null && tokenExpireTime > System.currentTimeMillis() / 1000L) {
            params.put("token", token);
        } else if (signMode > 0) {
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
            for (Iterator iterator = params.keySet().iterator(); iterator.hasNext(); stringbuilder.append('&')) {
                String s1 = (String) iterator.next();
                stringbuilder.append(s1).append('=');
                String s = (String) params.get(s1);
                if (s == null)
                    s = "";
                stringbuilder.append(URLEncoder.encode(s, "utf-8"));
            }
            int i = stringbuilder.length();
            stringbuilder.setLength(i - 1);
            return stringbuilder.toString();
        } catch (Exception exception) {
        }
        throw new RuntimeException("invalid request");
    }

    final ArrayList buildNameValuePairs() {
        HashMap hashmap;
        ArrayList arraylist;
        String s;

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
                    String s1 = (String) iterator.next();
                    s = (String) params.get(s1);
                    if (s == null)
                        s = "";
                    arraylist.add(new BasicNameValuePair(s1, s));
                }
                return arraylist;
            } catch (Exception exception) {
            }
        }
        throw new RuntimeException("invalid request");
    }


}
