/*
 * Builds request signatures as the lowercase hex SHA-1 of time, phone and secret joined as text,
 * through one shared instance.
 */
package com.bravatia.youbusi.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {
    private static final Sha1Util instance = new Sha1Util();

    public static Sha1Util getInstance() {
        return instance;
    }

    /** 请求签名：time + phone + secret 的 SHA-1 十六进制串 */
    public String getSha1(long time, String phone, String secret) {
        try {
            // The long is written in decimal before the phone, so time 1000 and phone "x" hash the
            // text "1000x" followed by the secret.
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((time + phone + secret).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros and prints negative bytes unsigned, so each byte gives
                // two characters and the result is always 40 characters long.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
