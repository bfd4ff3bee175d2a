/*
 * DES-encrypts a string with a key from AdvApiUrls.decrypt and returns the Base64Encoder form of
 * the ciphertext, or null on any failure.
 */
package com.xxx.andonesdk.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesEncryptor {
    /**
     * Computed once at class load, so AdvApiUrls.baseHost must already be set; otherwise decrypt
     * returns its argument unchanged.
     */
    private static final String key = AdvApiUrls.decrypt("");

    public static final String encrypt(String message) {
        String encryptData = null;
        try {
            byte[] bt = message.getBytes();
            byte[] bkey = key.getBytes();

            SecureRandom sr = new SecureRandom();
            // DESKeySpec uses the first 8 key bytes and throws if there are fewer, which ends in
            // the null result.
            DESKeySpec dks = new DESKeySpec(bkey);

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);

            // "DES" alone leaves mode and padding to the provider's defaults.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

            byte[] resultBytes = cipher.doFinal(bt);
            resultBytes = Base64Encoder.encode(resultBytes);

            encryptData = new String(resultBytes);
        } catch (Exception e) {
        }
        return encryptData;
    }
}
