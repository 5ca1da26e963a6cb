package com.quararex;

/**
 * Holds no state; rsa is implemented in native code, not in Java.
 */
public class Encrypt {

	public Encrypt() {
	
	}
	
	/**
	 * RSA 加密
     * @param text 需要加密的字符串
	 */
	public native String rsa(String text);
}
