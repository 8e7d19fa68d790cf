package com.teldevo.v3_hbg_jwt.data.converter;

import com.google.gson.JsonParser;

/**
 * Codec of the Xpert servers (URL_XPERT, URL_PUSH_SERVER): JSON text to a signed JWT whose
 * data is AES-encrypted, and back. Both directions share the scheme, so the app encrypts a
 * request and decrypts the reply, and a server decrypts the request and encrypts its reply.
 */
public class XpertJwtConverterFactory extends JwtConverterFactory {

    /**
     * @param json JSON text
     * @return compact JWS carrying the encrypted text, or null when encryption fails
     */
    public String encrypt(String json) {
        // buildRequestBody serialises its value with Gson; as a JSON tree the text is not quoted again.
        return buildRequestBody(JsonParser.parseString(json));
    }

    /**
     * @param body compact JWS
     * @return the JSON text, or null when the signature, the key or the data is wrong
     */
    public String decrypt(String body) {
        return buildResponseBody(body);
    }
}
