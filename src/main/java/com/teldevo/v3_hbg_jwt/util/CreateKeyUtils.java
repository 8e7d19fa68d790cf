package com.teldevo.v3_hbg_jwt.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Keys of the JWT family. KEY_ROOT is the secret both ends share; each message carries a fresh
 * public key in the clear, and both ends recover its private (AES) key from it and KEY_ROOT.
 */
public class CreateKeyUtils {

    /**
     * Shared secret: the HS256 signing key of every token and the root of every AES key.
     */
    public static final String KEY_ROOT = "JWT_KEY_ROOT_PLACEHOLDER_32BYTES";

    /**
     * @return a random public key with its private key
     */
    public static KeySet createKey() {
        byte[] seed = new byte[16];
        new SecureRandom().nextBytes(seed);
        KeySet keySet = new KeySet();
        keySet.setPublicKey(toHex(seed));
        keySet.setPrivateKey(getPrivateKey(keySet.getPublicKey()));
        return keySet;
    }

    /**
     * @param publicKey public key sent with a message
     * @return its private key: 32 hex characters, whose bytes are an AES-256 key
     */
    public static String getPrivateKey(String publicKey) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((KEY_ROOT + publicKey).getBytes(StandardCharsets.UTF_8));
            return toHex(hash).substring(0, 32);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
