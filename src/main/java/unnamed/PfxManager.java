/*
 * Obtains and keeps the device's client certificate and the session token that signed API requests
 * need. The certificate arrives Base64-encoded in a device registration reply and is written to a
 * PKCS12 file; loadPfx then loads it into ApiRequest's static key, certificate and serial.
 * obtainToken returns a cached token or runs the full sequence: ensure the file exists, load it,
 * fetch a challenge, log in with the signed challenge, and activate the device when the login
 * reply asks for it. Each reply that carries an item goes through applyLoginResult, which stores
 * the token and reconciles the saved account. registerOrBind and obtainToken lock the same class
 * monitor.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.prilaria.core.ChapterUnpacker;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.AuthInfo;
import com.quararex.cloudary.basetype.JsonResponse;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.util.BookFileUtils;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class PfxManager
{

    /**
     * Login name used by applyLoginResult when a reply carries no oaUserId.
     */
    public static String fallbackSdid;
    /**
     * Certificate from the last successful loadPfx.
     */
    private static X509Certificate x509Certificate;
    private static String pfxDir = "/data/data/com.quararex.cloudary/pfx/";
    /**
     * Path of the active certificate file; renamePfxFile moves per-account files from the same
     * directory to this path.
     */
    private static String pfxFilePath = DensityUtil.getDirectory(pfxDir) + "/client.pfx";
    private Context context;

    public PfxManager(Context appContext)
    {
        context = appContext;
    }

    /**
     * Registers the device with authToken when no certificate file exists yet; otherwise it binds
     * the account to the existing certificate. Either way it returns the server's reply, and
     * resultHolder receives the reply's message and code whenever a reply is present. A null
     * authToken, or any exception on the way, yields an empty JsonResponse. The body runs under
     * the class lock, the same monitor as the static synchronized obtainToken, so the nested
     * obtainToken call re-enters it.
     */
    public final JsonResponse registerOrBind(String authToken, RequestResult resultHolder)
    {
        JsonResponse jsonresponse;
        if (authToken == null)
        {
            jsonresponse = new JsonResponse();
        } else
        {
            synchronized (PfxManager.class)
            {
            try
            {
                if (!new File(pfxFilePath).exists())
                {
                    // no certificate yet: register this device
                    Logger.getInstance();
                    Logger.debug("PfxManager", "login DeviceRegist");
                    String deviceId = DensityUtil.getDeviceId();
                    String sdkName = "android.sdk." + String.valueOf(DensityUtil.getSdkVersion());
                    // The device description is id|model|SDK, e.g. 'abc|ModelX|android.sdk.30'.
                    ArrayList arraylist = RequestFactory.registerDevice(authToken, deviceId + "|" + Build.MODEL + "|" + sdkName);
                    ItemResult itemresult = ApiClient.getInstance().requestApiResult(arraylist);
                    if (itemresult.getResponse() != null)
                    {
                        resultHolder.resultString = itemresult.getResponse().getMessage();
                        resultHolder.resultCode = itemresult.getResponse().code;
                    }
                    if (itemresult.hasItem() && itemresult.isSuccessful())
                    {
                        AuthInfo authinfo = (AuthInfo) itemresult.getItem();
                        OpenApi.loginFeedBack(context, true, 0, authinfo.oaToken);
                        // The reply's certificate is Base64; the decoded bytes become the PKCS12
                        // file that loadPfx reads.
                        FileOutputStream fileoutputstream = new FileOutputStream(pfxFilePath);
                        try
                        {
                            fileoutputstream.write(Base64Codec.decode(authinfo.certificate));
                            fileoutputstream.flush();
                        } finally
                        {
                            fileoutputstream.close();
                        }
                        // applyLoginResult stores the token first, loadPfx then fills deviceSn
                        // from the new file, and obtainToken runs with both already in place.
                        applyLoginResult(authinfo, "");
                        loadPfx();
                        obtainToken();
                        jsonresponse = itemresult.getResponse();
                    } else
                    {
                        Logger.getInstance();
                        Logger.debug("PfxManager", "login failure DeviceRegist");
                        OpenApi.loginFeedBack(context, false, -1, null);
                        // Code 200009 also drops the saved device_cn preference.
                        if (itemresult.getResponse().code == 200009)
                        {
                            CloudaryApplication.getCloudaryPrefs().edit().remove("device_cn").commit();
                        }
                        jsonresponse = itemresult.getResponse();
                    }
                } else
                {
                    // certificate exists: bind the account to this device
                    Logger.getInstance();
                    Logger.debug("PfxManager", "bind DeviceBind");
                    // Sign type 1 signs the bind request with the certificate and makes the build
                    // call obtainToken when no token is current.
                    ApiRequest apirequest = new ApiRequest("device.bind", 1, "json", false);
                    HashMap hashmap = apirequest.params;
                    hashmap.put("authtype", "WOA");
                    hashmap.put("authtoken", authToken);
                    ArrayList bindParams = apirequest.buildNameValuePairs();
                    ItemResult bindResult = ApiClient.getInstance().requestApiResult(bindParams);
                    if (bindResult.getResponse() != null)
                    {
                        resultHolder.resultString = bindResult.getResponse().getMessage();
                        resultHolder.resultCode = bindResult.getResponse().code;
                    }
                    // Only hasItem is checked here, whereas the registration branch also requires
                    // isSuccessful.
                    if (bindResult.hasItem())
                    {
                        AuthInfo bindInfo = (AuthInfo) bindResult.getItem();
                        OpenApi.loginFeedBack(context, true, 0, bindInfo.oaToken);
                        SharedPreferences sharedpreferences = CloudaryApplication.getCloudaryPrefs();
                        // The preference defaults to true, so this block runs only after
                        // isconfigmodify was explicitly stored as false. Success sets it back to
                        // true, so the key update runs once per such reset.
                        if (!sharedpreferences.getBoolean("isconfigmodify", true))
                        {
                            ReaderSettings.getInstance();
                            ReaderSettings.saveSdid(bindInfo.sdid);
                            ApiRequest.setToken(bindInfo.token);
                            Logger.getInstance();
                            Logger.debug("NSAPI", "UpdateRsaPublicKey called in PfxManager");
                            ArrayList keyParams = RequestFactory.updateRsaPublicKey();
                            ItemResult apiresult = ApiClient.getInstance().requestApiResult(keyParams);
                            // On failure the token set above is cleared again and an empty
                            // response returns before applyLoginResult runs.
                            if (!apiresult.isSuccessful() || !apiresult.hasItem())
                            {
                                ApiRequest.setToken(null);
                                resultHolder.resultString = apiresult.getResponse().getMessage();
                                resultHolder.resultCode = apiresult.getResponse().code;
                                return new JsonResponse();
                            }
                            sharedpreferences.edit().putBoolean("isconfigmodify", true).commit();
                        }
                        applyLoginResult(bindInfo, "");
                    } else
                    {
                        OpenApi.loginFeedBack(context, false, -1, null);
                        Logger.getInstance();
                        Logger.debug("PfxManager", "bind failure DeviceBind");
                    }
                    jsonresponse = bindResult.getResponse();
                }
            } catch (Exception exception)
            {
                jsonresponse = new JsonResponse();
            }
            }
        }
        return jsonresponse;
    }

    /**
     * Ensures a certificate file exists, registering the device without an auth token when it does
     * not. Returns false only when that registration failed or its certificate could not be
     * written. Before registering it logs out and clears the stored serial, certificate, token and
     * device_cn, so the registration starts with no session. A registration that stores a
     * certificate also sets the token through applyLoginResult, and obtainToken then returns that
     * token directly.
     */
    private static boolean ensurePfxFile()
    {
        Logger.getInstance();
        Logger.debug("PfxManager", "go in getPfxIfNotLogin()");
        renamePfxFile();
        if (!new File(pfxFilePath).exists())
        {
            Logger.getInstance();
            Logger.debug("PfxManager", "start getPfxIfNotLogin()");
            UserAccount.logout();
            ApiRequest.deviceSn = null;
            ApiRequest.certificate = null;
            ApiRequest.setToken(null);
            SharedPreferences sharedpreferences = CloudaryApplication.getCloudaryPrefs();
            sharedpreferences.edit().remove("device_cn").commit();
            String deviceId = DensityUtil.getDeviceId();
            String sdkName = "android.sdk." + String.valueOf(DensityUtil.getSdkVersion());
            ArrayList arraylist = RequestFactory.registerDevice(null, deviceId + "|" + Build.MODEL + "|" + sdkName);
            ItemResult itemresult = ApiClient.getInstance().requestApiResult(arraylist);
            if (itemresult.hasItem())
            {
                AuthInfo authinfo = (AuthInfo) itemresult.getItem();
                try
                {
                    FileOutputStream fileoutputstream = new FileOutputStream(pfxFilePath);
                    try
                    {
                        fileoutputstream.write(Base64Codec.decode(authinfo.certificate));
                        fileoutputstream.flush();
                    } finally
                    {
                        fileoutputstream.close();
                    }
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                    if (arraylist != null)
                    {
                        String message = "pfx save exception,url=" + Arrays.toString(arraylist.toArray());
                        StatPreference.getInstance();
                        StatPreference.recordOutcome("fail", message);
                    }
                    return false;
                }
                applyLoginResult(authinfo, "");
                loadPfx();
            } else
            {
                // Code 200009 counts as success here although no file was written: device_cn is
                // removed and true is returned.
                if (itemresult.getResponseCode() != 200009)
                {
                    if (arraylist != null)
                    {
                        String message = "response not has object,url=" + Arrays.toString(arraylist.toArray());
                        StatPreference.getInstance();
                        StatPreference.recordOutcome("fail", message);
                    }
                    return false;
                }
                sharedpreferences.edit().remove("device_cn").commit();
            }
        }
        return true;
    }

    /**
     * Moves a certificate saved under the logged-in user's login name to the active path, or the
     * one saved under the sdid when no login-name file exists.
     */
    private static void renamePfxFile()
    {
        // a certificate saved under the login name or sdid becomes the client certificate
        if (UserAccount.isLoggedIn() && !TextUtils.isEmpty(UserAccount.getLoginName()))
        {
            String path = DensityUtil.getDirectory(pfxDir) + "/" + UserAccount.getLoginName() + ".pfx";
            File file = new File(path);
            if (file.exists())
            {
                Logger.getInstance();
                Logger.debug("PfxManager", "renamePfx()");
                file.renameTo(new File(pfxFilePath));
                return;
            }
        }
        if (UserAccount.isLoggedIn())
        {
            String path = DensityUtil.getDirectory(pfxDir) + "/" + UserAccount.getSdid() + ".pfx";
            File file = new File(path);
            if (file.exists())
            {
                Logger.getInstance();
                Logger.debug("PfxManager", "renamePfx()");
                file.renameTo(new File(pfxFilePath));
            }
        }
    }

    /**
     * Loads the first entry of the PKCS12 file and passes its certificate and key to
     * ApiRequest.loadCertificate. It does nothing while deviceSn is set, so a loaded certificate
     * is not read again until something clears the serial. On any failure it deletes the
     * certificate directory and clears the session, so the next ensurePfxFile registers again.
     * Errors inside loadCertificate are caught there and do not reach this catch.
     */
    private static void loadPfx()
    {
        Logger.getInstance();
        Logger.debug("PfxManager", "loadPfxInfo():" + ApiRequest.deviceSn);
        if (ApiRequest.deviceSn == null)
        {
            renamePfxFile();
            try
            {
                KeyStore keystore = KeyStore.getInstance("PKCS12");
                FileInputStream fileinputstream = new FileInputStream(pfxFilePath);
                try
                {
                    keystore.load(fileinputstream, "YOUR_PFX_PASSWORD".toCharArray());
                } finally
                {
                    fileinputstream.close();
                }
                x509Certificate = (X509Certificate) keystore.getCertificate(keystore.aliases().nextElement());
                PrivateKey privatekey = (PrivateKey) keystore.getKey(keystore.aliases().nextElement(),
                        "YOUR_PFX_PASSWORD".toCharArray());
                ApiRequest.loadCertificate(x509Certificate, privatekey);
            }
            catch (Exception exception)
            {
                BookFileUtils.deleteDirectory(DensityUtil.getDirectory("/data/data/com.quararex.cloudary/pfx/"));
                UserAccount.logout();
                ApiRequest.deviceSn = null;
                ApiRequest.certificate = null;
                ApiRequest.setToken(null);
                String message = "loadPfxInfo exception=" + exception.getMessage();
                StatPreference.getInstance();
                StatPreference.recordOutcome("fail", message);
            }
        }
    }

    /**
     * Stores the reply's token and expiry, then reconciles the account. An empty sdid logs out a
     * logged-in user. An sdid different from the local one logs out and records both values with
     * detail. Otherwise, including when nobody is logged in, it saves a new account with the
     * reply's sdid. Example: local 'A' and reply 'B' log out and record ('B', 'A', detail); reply
     * 'A' saves the account again.
     */
    private static void applyLoginResult(AuthInfo authinfo, String detail)
    {
        ApiRequest.setToken(authinfo.token);
        ApiRequest.tokenExpireTime = authinfo.expire;
        if (TextUtils.isEmpty(authinfo.sdid))
        {
            if (UserAccount.isLoggedIn())
            {
                UserAccount.logoutAndNotify();
            }
        } else if (UserAccount.isLoggedIn() && !UserAccount.getSdid().equals(authinfo.sdid))
        {
            UserAccount.logoutAndNotify();
            String serverSdid = authinfo.sdid;
            String localSdid = UserAccount.getSdid();
            StatPreference.getInstance();
            StatPreference.recordSdid(serverSdid, localSdid, detail);
        } else
        {
            UserAccount useraccount = new UserAccount();
            useraccount.sdid = authinfo.sdid;
            CloudaryApplication.launchCount = authinfo.couponFlag;
            // oaUserId takes precedence over fallbackSdid; with both empty, setLoginName is not
            // called.
            if (!TextUtils.isEmpty(authinfo.oaUserId))
            {
                UserAccount.setLoginName(authinfo.oaUserId);
            } else if (!TextUtils.isEmpty(fallbackSdid))
            {
                UserAccount.setLoginName(fallbackSdid);
            }
            UserAccount.saveUser(useraccount);
        }
    }

    /**
     * Returns a usable token or null, trying these steps in order: null until the application
     * utilities are ready, then the cached token while isTokenValid holds. Next comes a token set
     * by a fresh registration in ensurePfxFile, and otherwise a challenge login with the loaded
     * certificate. Being static synchronized, it serves one caller at a time and shares its
     * monitor with registerOrBind. The requests built here use sign type 0, so their build calls
     * never come back into obtainToken.
     */
    public static synchronized String obtainToken()
    {
        String s;
        if (!CloudaryApplication.utilReady)
        {
            s = null;
        } else if (!TextUtils.isEmpty(ApiRequest.getToken()) && ApiRequest.isTokenValid())
        {
            Logger.getInstance();
            Logger.debug("PfxManager", "cache token");
            s = ApiRequest.getToken();
        } else if (!ensurePfxFile())
        {
            s = null;
        } else if (ApiRequest.getToken() != null)
        {
            Logger.getInstance();
            Logger.debug("PfxManager", "device_regist token");
            s = ApiRequest.token;
        } else
        {
            loadPfx();
            // A null serial after loadPfx means the file could not be loaded; the directory is
            // removed so the next call registers again.
            if (ApiRequest.deviceSn == null)
            {
                BookFileUtils.deleteDirectory(DensityUtil.getDirectory("/data/data/com.quararex.cloudary/pfx/"));
                UserAccount.logout();
                s = null;
            } else
            {
                String s1 = ApiRequest.deviceSn;
                // The challenge reply is read as a raw string; null and empty replies are handled
                // at the end of this method.
                ApiRequest apirequest = new ApiRequest("device.getchallenge", 0, "json", false);
                HashMap hashmap = apirequest.params;
                hashmap.put("sn", s1);
                hashmap.put("devicetype", "Android_Phone");
                ArrayList arraylist = apirequest.buildNameValuePairs();
                String s2 = ApiClient.getInstance().requestString(arraylist);
                if (!TextUtils.isEmpty(s2))
                {
                    // log in with the signed challenge
                    String s3 = ApiRequest.deviceSn;
                    ApiRequest apirequest1 = new ApiRequest("Device.LoginWithSdid", 0, "json", false);
                    HashMap hashmap1 = apirequest1.params;
                    hashmap1.put("sn", s3);
                    hashmap1.put("appid", "YOUR_APP_ID");
                    hashmap1.put("devicetype", "Android_Phone");
                    hashmap1.put("challenge", s2);
                    // signData returns null when signing fails, and the build then sends an empty
                    // ekeypwd.
                    hashmap1.put("ekeypwd", ApiRequest.signData(s2));
                    if (UserAccount.isLoggedIn())
                    {
                        hashmap1.put("sdid", UserAccount.getSdid());
                    }
                    ArrayList arraylist1 = apirequest1.buildNameValuePairs();
                    ItemResult itemresult = ApiClient.getInstance().requestApiResult(arraylist1);
                    if (itemresult.hasItem())
                    {
                        Logger.getInstance();
                        Logger.debug("PfxManager", "DeviceLogin");
                        AuthInfo authinfo = (AuthInfo) itemresult.getItem();
                        if (arraylist1 != null)
                        {
                            // The request pairs go to applyLoginResult as detail for the
                            // sdid-mismatch record.
                            applyLoginResult(authinfo, Arrays.toString(arraylist1.toArray()));
                        }
                    } else if (itemresult.getResponse() != null && itemresult.getResponse().code == 200011)
                    {
                        // device not activated yet: activate it with a new challenge
                        String s4 = ApiClient.getInstance().requestString(arraylist);
                        // The challenge list is resent as first built, with the same sig.
                        // Activation proceeds only when a challenge came back and a certificate is
                        // still loaded.
                        if (s4 != null && ApiRequest.certificate != null)
                        {
                            // Returned only if encoding the certificate fails; otherwise s is
                            // overwritten with the token further down.
                            s = null;
                            try
                            {
                                String s5 = DensityUtil.getDeviceId();
                                String s6 = "android.sdk." + String.valueOf(DensityUtil.getSdkVersion());
                                // certinfo is the loaded certificate's DER encoding in Base64.
                                String s7 = Base64Codec.encode(ApiRequest.certificate.getEncoded());
                                String s8 = s5 + "|" + Build.MODEL + "|" + s6;
                                ApiRequest apirequest2 = new ApiRequest("device.activate", 0, "json", false);
                                HashMap hashmap2 = apirequest2.params;
                                hashmap2.put("certinfo", s7);
                                hashmap2.put("challenge", s4);
                                hashmap2.put("ekeypwd", ApiRequest.signData(s4));
                                hashmap2.put("authtype", "WOA");
                                ChapterUnpacker.getInstance();
                                hashmap2.put("contentkey", ChapterUnpacker.getContentKey());
                                hashmap2.put("deviceinfo", s8);
                                ArrayList arraylist2 = apirequest2.buildNameValuePairs();
                                ItemResult itemresult1 = ApiClient.getInstance().requestApiResult(arraylist2);
                                if (itemresult1.hasItem())
                                {
                                    Logger.getInstance();
                                    Logger.debug("PfxManager", "eviceActive");
                                    applyLoginResult((AuthInfo) itemresult1.getItem(), "");
                                } else if (itemresult1 != null && arraylist2 != null)
                                {
                                    String s9 = "response2,message=" + itemresult1.getMessage() + ",responseCode"
                                            + itemresult1.getResponseCode() + "activeUrl:"
                                            + Arrays.toString(arraylist2.toArray());
                                    StatPreference.getInstance();
                                    StatPreference.recordOutcome("fail", s9);
                                }
                            }
                            catch (CertificateEncodingException exception)
                            {
                                return s;
                            }
                        }
                    } else if (itemresult != null && arraylist1 != null)
                    {
                        String s10 = "response,message=" + itemresult.getMessage() + ",responseCode"
                                + itemresult.getResponseCode() + "deviceLoginUrl:"
                                + Arrays.toString(arraylist1.toArray());
                        StatPreference.getInstance();
                        StatPreference.recordOutcome("fail", s10);
                    }
                    // Gives the token stored by a successful login or activation through
                    // applyLoginResult; the failure paths here do not set it.
                    s = ApiRequest.token;
                } else
                {
                    // Failures are recorded only while utilities are ready, and a null challenge
                    // is recorded separately from an empty one.
                    if (CloudaryApplication.utilReady)
                    {
                        if (s2 == null)
                        {
                            if (arraylist != null)
                            {
                                String s11 = "challenge == null,url=" + Arrays.toString(arraylist.toArray());
                                StatPreference.getInstance();
                                StatPreference.recordOutcome("fail", s11);
                            }
                        } else if (arraylist != null)
                        {
                            String s11 = "challenge is /'/',url=" + Arrays.toString(arraylist.toArray());
                            StatPreference.getInstance();
                            StatPreference.recordOutcome("fail", s11);
                        }
                    }
                    s = null;
                }
            }
        }
        return s;
    }
}
