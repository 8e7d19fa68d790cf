/*
 * Encrypts and decrypts UTF-8 text with AES in GCM mode under one fixed key built from KEY_STRING.
 * encrypt draws a fresh 12-byte nonce on each call and returns Base64, without line breaks, of the
 * nonce followed by the ciphertext and its 16-byte tag. decrypt splits that same layout apart, so
 * it can read back only strings that encrypt made with this key.
 */
package com.teldevo.hi_life.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesGcm2Utils {
    private static final String KEY_STRING = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER"; // 32 bytes
    private static final int GCM_TAG_LENGTH = 128; // bits
    private static final int GCM_NONCE_LENGTH = 12; // bytes

    private AesGcm2Utils() {
        // not called
    }

    public static String encrypt(String data) throws Exception {
        // The key is the UTF-8 bytes of KEY_STRING; a byte count other than 16, 24 or 32 makes
        // init throw.
        final byte[] keyBytes = KEY_STRING.getBytes(StandardCharsets.UTF_8);
        final SecretKeySpec aesKey = new SecretKeySpec(keyBytes, "AES");
        final byte[] nonce = new byte[GCM_NONCE_LENGTH];
        new SecureRandom().nextBytes(nonce);
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, new GCMParameterSpec(GCM_TAG_LENGTH, nonce));
        final byte[] ciphertext = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // For 5 bytes of text, the ciphertext is 5 + 16 = 21 bytes, the message 33 bytes and the
        // Base64 result 44 characters.
        final byte[] message = new byte[GCM_NONCE_LENGTH + ciphertext.length];
        System.arraycopy(nonce, 0, message, 0, GCM_NONCE_LENGTH);
        System.arraycopy(ciphertext, 0, message, GCM_NONCE_LENGTH, ciphertext.length);
        return Base64.encodeToString(message, Base64.NO_WRAP);
    }

    public static String decrypt(String ciphertext64) throws Exception {
        final byte[] keyBytes = KEY_STRING.getBytes(StandardCharsets.UTF_8);
        final SecretKeySpec aesKey = new SecretKeySpec(keyBytes, "AES");
        final byte[] message = Base64.decode(ciphertext64, Base64.NO_WRAP);
        final byte[] nonce = Arrays.copyOfRange(message, 0, GCM_NONCE_LENGTH);
        final byte[] ciphertext = Arrays.copyOfRange(message, GCM_NONCE_LENGTH, message.length);
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey, new GCMParameterSpec(GCM_TAG_LENGTH, nonce));
        final byte[] decryptedTextArray = cipher.doFinal(ciphertext);
        return new String(decryptedTextArray, StandardCharsets.UTF_8);
    }
}
