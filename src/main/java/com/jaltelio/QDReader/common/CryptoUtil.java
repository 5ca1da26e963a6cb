package com.jaltelio.QDReader.common;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** Decrypts data a password protects (DES keyed by the password's first eight bytes). */
public class CryptoUtil {
	public static byte[] decryptBytes(byte[] data, String password) throws Exception {
		byte[] key = new byte[8];
		byte[] pwd = password.getBytes("UTF-8");
		System.arraycopy(pwd, 0, key, 0, Math.min(8, pwd.length));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		return cipher.doFinal(data);
	}
}
