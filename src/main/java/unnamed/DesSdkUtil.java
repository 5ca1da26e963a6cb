/*
 * Encrypts and decrypts strings with DesCipher, using either a shared static key or a key chosen
 * per account. When no account is given, the key is a fixed prefix joined to the device id, so
 * encryptForAccount and decryptForAccount derive the same key on the same device.
 */
package unnamed;


import com.quararex.cloudary.util.Logger;
import android.content.Context;

public final class DesSdkUtil {
    /**
     * Shared key read by encrypt; setDesKey must run before encrypt.
     */
    private static String desKey;

    public static String getDesKey() {
        return desKey;
    }

    public static String encrypt(String message) {
        DesCipher desCipher = new DesCipher(desKey);
        String result = desCipher.encrypt(message);
        Logger.debug("DesSdkUtil", " msg end ");
        return result;
    }

    public static String encryptForAccount(String message, AccountInfo account, Context context) {
        String key;
        if (account == null) {
            // No account: the prefix plus the AppInfo device id, the same rule decryptForAccount
            // applies.
            key = "DES_KEY_PREFIX_PLACEHOLDER" + AppInfo.getDeviceId(context);
        } else {
            key = account.getKey();
        }
        DesCipher desCipher = new DesCipher(key);
        String result = desCipher.encrypt(message);
        Logger.debug("DesSdkUtil", " msg end ");
        return result;
    }

    public static String decryptForAccount(String message, AccountInfo account, Context context) {
        String key;
        if (account == null) {
            key = "DES_KEY_PREFIX_PLACEHOLDER" + AppInfo.getDeviceId(context);
        } else {
            key = account.getKey();
        }
        // Key choice mirrors encryptForAccount, so a value encrypted there with the same account,
        // or with none, decrypts here.
        message = new DesCipher(key).decrypt(message);
        return message;
    }

    public static void setDesKey(String key) {
        desKey = key;
    }
}
