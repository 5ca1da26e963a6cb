/*
 * Encrypts a string with a fixed RSA public key using PKCS#1 v1.5 padding; the key is built once
 * in the static initializer from a Base64 modulus and exponent. The UTF-8 bytes are split into
 * 50-byte segments, and each segment is encrypted on its own, Base64-encoded and appended. encrypt
 * is synchronized because all calls share one Cipher, which cannot be used by two threads at once.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public final class RsaEncryptor {

    /**
     * Each segment has to fit under the PKCS#1 padding limit, which is the key length in bytes
     * minus 11.
     */
    private static final int SegmentSize = 50;

    private static PublicKey publicKey = null;
    private static Cipher cipher = null;

    static {

        try {

            // If building the key or cipher throws here, cipher stays null.
            BigInteger modulus = new BigInteger(1, Base64Codec.decode("vZxsxv+gt5O40RpaZgPTqyvzIzhF21sterxPofs6dUZwH2KklTcFjTqXOm1mC8IFcJCHDsWolQnghuE+ZgeEyw=="));
            BigInteger exponent = new BigInteger(1, Base64Codec.decode("AQAB"));

            RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            publicKey = factory.generatePublic(spec);

            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        } catch (Exception ignored) {
        }
    }

    public static final synchronized String encrypt(String clearStr) {

        //防止用户太长，这里加*1.2
        StringBuffer buffer = new StringBuffer(clearStr.length()* 6 / 5);

        try {

            byte[] bytesSrc  = clearStr.getBytes("UTF-8");

            //需要多次加密
            ByteArrayInputStream bais = new ByteArrayInputStream(bytesSrc);
            byte[] buf = new byte[SegmentSize];

            while (true) {
            	// read returns -1 once the stream is exhausted, which ends the loop.
            	int len = bais.read(buf);
            	
                if(len <= 0) break;
                
                if(len >= SegmentSize) {
                    // A full segment is followed by an apostrophe separator. For 120 input bytes
                    // the segments are 50, 50 and 20, giving "c1'c2'c3"; for exactly 100 bytes the
                    // output ends with an apostrophe.
                    buffer.append(Base64Codec.encode(cipher.doFinal(buf)) + "'" );
                    continue;
                }
                
                // The short final segment is copied into an array of its exact length so that
                // stale bytes from the previous read are not encrypted.
                byte[] tmp2 = new byte[len];
                
                for(int i=0;i<len;i++)
                    tmp2[i] = buf[i];
                
                buffer.append( Base64Codec.encode(cipher.doFinal(tmp2)));         
            }
        } catch(Exception e){
            // If any exception is thrown, the segments already appended are still returned, which
            // can be an empty string.
            e.printStackTrace();

        }

        return buffer.toString();
    }
}
