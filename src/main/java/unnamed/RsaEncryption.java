/*
 * Encrypts a string with an RSA public key in 100-byte pieces and returns each piece as uppercase
 * hex, with ":::" after every full piece.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * 用于RSA加密
 */
public final class RsaEncryption {

	/**
	 * RSA加密
	 * 
	 * @param source
	 *            待加密字符串
	 * @return 加密结果
	 */
	public static final String encrypt(String source, PublicKey publicKey) {
		StringBuffer sb = new StringBuffer(5000);
		try {
			// A null source or any cipher failure is caught and printed, returning the hex built
			// so far, or "" if none.
			byte[] b = source.getBytes("UTF-8");
			Cipher cipher = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			// 100 bytes stays under the PKCS#1 padding limit of key length minus 11 bytes, which
			// is 117 for a 1024-bit key.
			byte[] buf = new byte[100];// 原文：每100个字节一分段
			int readLength;
			// 250 bytes become pieces of 100, 100 and 50, giving "H1:::H2:::H3"; 200 bytes end
			// with ":::", and an empty string gives "".
			while ((readLength = bais.read(buf)) > 0) {
				byte[] enBytes = null;
				if (readLength < 100) {
					byte[] needEnBuff = new byte[readLength];
					for (int i = 0; i < readLength; i++) {
						needEnBuff[i] = buf[i];
					}
					cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
					cipher.init(Cipher.ENCRYPT_MODE, publicKey);
					enBytes = cipher.doFinal(needEnBuff);
					sb.append(toHex(enBytes));
				} else {
					cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
					cipher.init(Cipher.ENCRYPT_MODE, publicKey);
					enBytes = cipher.doFinal(buf);
					sb.append(toHex(enBytes) + ":::"); // 密文：每100个字节一分段，每段间用:::隔开
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Two digits per byte, so 0x0A gives "0A" and -1 gives "FF".
	 */
	private static String toHex(byte[] buffer) {
		String hex = "";
		String digits = "";
		for (int i = 0; i < buffer.length; i++) {
			digits = Integer.toHexString(buffer[i] & 0xFF);
			if (digits.length() == 1) {
				hex = hex + "0" + digits;
			} else {
				hex = hex + digits;
			}
		}
		return hex.toUpperCase();
	}

}
