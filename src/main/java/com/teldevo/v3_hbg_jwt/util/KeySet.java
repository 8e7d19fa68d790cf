/*
 * Holds a public and a private key as two strings, set and read through plain accessors with no
 * checks.
 */
package com.teldevo.v3_hbg_jwt.util;

public class KeySet {

    private String mPublicKey;
    private String mPrivateKey;

    public String getPublicKey() {
        return mPublicKey;
    }

    public void setPublicKey(String publicKey) {
        this.mPublicKey = publicKey;
    }

    public String getPrivateKey() {
        return mPrivateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.mPrivateKey = privateKey;
    }
}
