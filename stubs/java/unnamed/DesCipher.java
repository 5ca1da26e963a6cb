/*
 * Stand-in for the bundled login SDK's DES cipher (outside SDK): DES/ECB/PKCS5 with the first
 * eight bytes of the key, text as UTF-8, cipher text as hex. Null on any failure.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher {
    private final byte[] key = new byte[8];

    public DesCipher(String key) {
        byte[] b = String.valueOf(key).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, this.key, 0, Math.min(8, b.length));
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return c;
    }

    public final String encrypt(String message) {
        if (message == null) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(message.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public final String decrypt(String hex) {
        if (hex == null) {
            return null;
        }
        try {
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
