package com.quamelio.tools;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex MD5 of a text: the password hash sent at login and in data mode.
 */
public class MD5 {

	public static String computeMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
			String md5 = new BigInteger(1, digest).toString(16);
			while (md5.length() < 32)
				md5 = "0" + md5;
			return md5;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("No MD5");
		}
	}
}
