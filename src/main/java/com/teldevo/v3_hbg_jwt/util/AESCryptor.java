/*
 * Encrypts and decrypts byte arrays with AES, using CBC when a non-empty IV is given and ECB
 * otherwise, with the padding name taken from mPadding. Every encrypt or decrypt call first runs
 * initParams, which replaces the key, mode flag and Cipher fields. Calls on one instance must
 * therefore not overlap, and setPadding only affects later calls.
 */
package com.teldevo.v3_hbg_jwt.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCryptor {

    private SecretKeySpec keySpec;
    private Cipher cipher;
    private boolean hasIV;
    private String mPadding = "PKCS5Padding";

    public String getPadding() {
        return mPadding;
    }

    public void setPadding(String padding) {
        this.mPadding = padding;
    }

    public byte[] encrypt(byte[] content, byte[] password, byte[] iv) throws Exception {
        initParams(password, iv);
        if (hasIV) {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, generateIV(iv));
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        }
        return cipher.doFinal(content);
    }

    public byte[] decrypt(byte[] content, byte[] password, byte[] iv) throws Exception {
        initParams(password, iv);
        if (hasIV) {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, generateIV(iv));
        } else {
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
        }
        return cipher.doFinal(content);
    }

    private void initParams(byte[] password, byte[] iv) throws Exception {
        keySpec = new SecretKeySpec(password, "AES");
        hasIV = iv != null && iv.length > 0;
        cipher = Cipher.getInstance(String.format("AES/%s/%s", hasIV ? "CBC" : "ECB", mPadding));
    }

    /**
     * Shorter IVs are zero-filled and longer ones cut to 16 bytes, the AES block size; a 10-byte
     * IV keeps its bytes and ends in 6 zeros.
     */
    private IvParameterSpec generateIV(byte[] iv) {
        byte[] iVector = new byte[16];
        System.arraycopy(iv, 0, iVector, 0, iv.length <= 16 ? iv.length : 16);
        return new IvParameterSpec(iVector);
    }

    /**
     * Pads the UTF-8 bytes of the password up to the next multiple of 16 with defaultByte. A
     * 20-byte password becomes 32 bytes, the last 12 being defaultByte, while 16 or 32 bytes come
     * back unchanged.
     */
    public byte[] generateKey(String password, byte defaultByte) throws Throwable {
        byte[] dataBytes = password.getBytes("UTF-8");
        if (dataBytes.length % 16 != 0) {
            byte[] newBytes = new byte[(dataBytes.length / 16 + 1) * 16];
            System.arraycopy(dataBytes, 0, newBytes, 0, dataBytes.length);
            for (int i = dataBytes.length; i < newBytes.length; i++) {
                newBytes[i] = defaultByte;
            }
            return newBytes;
        }
        return dataBytes;
    }
}
