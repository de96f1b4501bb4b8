/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.quamelio.lc2.foundation.helpers;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityHelper {
    private SecurityHelper() {}

    public static String computeMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            byte[] messageDigest = digest.digest(text.getBytes());
            // Signum 1 reads the bytes as a positive number. toString(16) drops leading zeros, so
            // a digest whose first byte is 0x0a gives 31 characters, and the loop pads it back to
            // 32.
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);

            while (md5.length() < 32)
                md5 = "0" + md5;

            return md5;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("No MD5");
        }
    }
}
