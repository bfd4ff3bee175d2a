/*
 * Turns a plain parameter string into Base64 cipher text, encoding the text as UTF-8 first. The
 * Base64 has no line breaks, so it fits in a single form field.
 */
package com.yang.lockscreen.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密：DES/ECB/PKCS5Padding，再做标准Base64（不换行）。服务端用同一个key解密。
 */
public class DESUtils {
	private static final byte[] KEY = "gardazo1".getBytes(StandardCharsets.US_ASCII);

	/**
	 * Never null: the callers URL-encode the result directly.
	 */
	public static String encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			// Cipher failures come back as an unchecked IllegalStateException, and a null plain
			// throws NullPointerException, so no path returns null.
			throw new IllegalStateException(e);
		}
	}
}
