package com.quararex.cloudary.alipay;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the signature of a pay result: the signed part is everything in result={...} before
 * "&sign_type", and sign="..." holds the RSA (SHA1) signature of it.
 */
final class PaySignVerifier {
    private final String result;

    PaySignVerifier(String result) {
        this.result = result;
    }

    /**
     * 0 when the result carries nothing to check or its signature is valid, 1 when it does not
     * verify.
     */
    final int checkSign() {
        String content = section("result={");
        if (content == null || content.length() == 0) {
            return 0;
        }
        int typeAt = content.indexOf("&sign_type=");
        int signAt = content.indexOf("sign=\"", typeAt < 0 ? 0 : typeAt + 1);
        if (typeAt < 0 || signAt < 0) {
            return 1;
        }
        String signed = content.substring(0, typeAt);
        String sign = content.substring(signAt + 6);
        int end = sign.indexOf('"');
        if (end >= 0) {
            sign = sign.substring(0, end);
        }
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            PublicKey key = factory.generatePublic(new X509EncodedKeySpec(Base64Codec.decode(AlipayConfig.alipayPublicKey)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(key);
            signature.update(signed.getBytes("utf-8"));
            return signature.verify(Base64Codec.decode(sign)) ? 0 : 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    private String section(String start) {
        if (result == null) {
            return null;
        }
        int from = result.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        int to = result.lastIndexOf('}');
        return to < from ? null : result.substring(from, to);
    }
}
