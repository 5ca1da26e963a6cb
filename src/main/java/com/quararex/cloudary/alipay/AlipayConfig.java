package com.quararex.cloudary.alipay;

/**
 * Partner and seller of the last order the server signed, and the pay service's public key that
 * its signed results are checked against.
 */
public final class AlipayConfig {
    public static String partner = "";
    public static String seller = "";
    /** Base64 of the X.509 public key; empty here, so no signed result passes the check. */
    public static String alipayPublicKey = "";

    private AlipayConfig() {
    }
}
