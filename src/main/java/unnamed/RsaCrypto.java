/*
 * Encrypts strings with RSA under a replaceable public key. encrypt decodes the Base64 PUBLIC_KEY
 * by hand into X.509 key bytes, builds the key with KeyFactory, encrypts the UTF-8 bytes of the
 * message with RSA/ECB/PKCS1Padding, and returns the ciphertext in Base64. setConfig swaps the key
 * and version used by later encrypt calls.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA加密工具类
 */
public final class RsaCrypto {
    // 公钥信息
    private static String PUBLIC_KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBANaXfXzDAON6GRKkk0G2FQVI/1MGjE7OEcDI8sv4EPhjhxon0a6oL//dDWuWwCSMUGfHY6xGwEvChO/LBY30Wo8CAwEAAQ==";
    private static String version = "1.0.1";

    /** 获取版本 **/
    public static String getVersion() {
        return version;
    }
    
    /**
     * 对字符串进行RSA加密
     * 
     * @param msg 待加密的字符串
     * @throws NoSuchAlgorithmException 
     * @throws InvalidKeySpecException 
     * @throws InvalidKeyException 
     * @throws IllegalBlockSizeException 
     * @throws BadPaddingException 
     * @throws NoSuchPaddingException 
     * @throws UnsupportedEncodingException 
     */
    public static String encrypt(String msg) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11. Longer messages
        // make doFinal throw IllegalBlockSizeException.
        byte[] sourceData = msg.getBytes("UTF-8");
        String s = PUBLIC_KEY;
        String stdAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ ";
        // Base64 text must come in groups of 4 chars. Any other length throws before decoding
        // starts.
        if ((s.length() % 4) != 0)
            throw new RuntimeException ("valid   Base64   codes   have   a   multiple   of   4   characters ");

        int numGroups = s.length() / 4;
        int missingBytesInLastGroup = 0;

        if (s.endsWith("=="))
            missingBytesInLastGroup = 2;
        else if (s.endsWith("="))
            missingBytesInLastGroup = 1;

        // Each group of 4 chars yields 3 bytes, minus one byte for each trailing '='. Example: 8
        // chars ending in "==" give 2 groups and 6 − 2 = 4 bytes.
        byte[] decodedBytes = new byte[numGroups * 3 - missingBytesInLastGroup];

        int[] sxtet = new int [4];
        for (int group = 0; group < numGroups; group ++)
        {
            // fetch the current group of 4 sextets
            for (int index = 0; index < sxtet.length; index ++)
                sxtet [index] = Math.max(0, stdAlphabet. indexOf (s.charAt(group * 4 + index)));

            // reassemble into bytes
            int outIndex = group * 3;
            // The four 6-bit values are recombined into three bytes. The bounds checks drop the
            // bytes of the last group that would fall past the array because of padding.
            decodedBytes[outIndex] = (byte)((sxtet[0] << 2) | (sxtet[1] >>> 4));
            if (outIndex + 1 < decodedBytes.length)
                decodedBytes[outIndex + 1] = (byte)(((sxtet[1] & 0xf) << 4) | (sxtet[2] >>> 2));
            if (outIndex + 2 < decodedBytes.length)
                decodedBytes[outIndex + 2] = (byte)(((sxtet[2] & 0x03) << 6) | sxtet[3]);
        }
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decodedBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        byte[] out = cipher.doFinal(sourceData);

        return Base64Codec.encode(out);
    }
    
    /**
     * 设置配置信息
     * 
     * @param newSeverPublicKey 指定新的公钥
     * @param newVersion 该公钥对应的版本号
     */
    public static void setConfig(String newSeverPublicKey, String newVersion) {
    	// The new key is not checked here. A bad key shows up as an exception at the next encrypt
    	// call.
    	PUBLIC_KEY = newSeverPublicKey;
    	version = newVersion;
    }

}
