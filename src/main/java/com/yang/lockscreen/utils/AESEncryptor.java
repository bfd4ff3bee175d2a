/*
 * decrypt never returns: every call throws GeneralSecurityException whatever seed and hex are
 * passed, so callers always take their failure path.
 */
package com.yang.lockscreen.utils;

import java.security.GeneralSecurityException;

/**
 * Hidden strings stay hidden: there is no decoder here, so getStr keeps the hex text.
 */
public class AESEncryptor {

	public static String decrypt(String seed, String hex) throws GeneralSecurityException {
		throw new GeneralSecurityException("no decoder");
	}
}
