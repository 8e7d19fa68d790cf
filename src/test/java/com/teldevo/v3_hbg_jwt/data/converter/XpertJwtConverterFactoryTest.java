/*
 * Checks the Xpert JWT codec using separately built XpertJwtConverterFactory instances. Two
 * default instances read each other's tokens in both directions, and a default instance returns
 * null for a token made under a different JWT key.
 */
package com.teldevo.v3_hbg_jwt.data.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The JWT/AES codec of the Xpert servers: what one end encrypts the other decrypts, and a token
 * signed with another key is refused.
 */
public class XpertJwtConverterFactoryTest {

    @Test
    public void requestAndReplyRoundTrip() {
        XpertJwtConverterFactory app = new XpertJwtConverterFactory();
        XpertJwtConverterFactory server = new XpertJwtConverterFactory();

        String request = "{\"Service\":\"S\",\"Method\":\"Sync_HotNews\",\"Request\":{\"UpdateTime\":\"2024-01-01 08:00:00\"}}";
        String body = app.encrypt(request);
        // A JWT has three dot-separated parts, and split takes a regex, so the dot is escaped.
        assertEquals(3, body.split("\\.").length);
        assertFalse(body.contains("Sync_HotNews"));
        assertEquals(request, server.decrypt(body));

        String reply = "{\"ErrorMsg\":\"\",\"Response\":{\"Title\":\"最新消息\",\"Count\":2}}";
        // The reply carries non-ASCII text and an empty ErrorMsg, and both must survive the trip
        // from server to app.
        assertEquals(reply, app.decrypt(server.encrypt(reply)));
    }

    @Test
    public void tokenSignedWithAnotherKeyIsRefused() {
        XpertJwtConverterFactory other = new XpertJwtConverterFactory();
        other.setJwtKey("ANOTHER_JWT_KEY_OF_32_BYTES_XXXX");
        String reply = "{\"ErrorMsg\":\"\"}";
        String token = other.encrypt(reply);
        // Decoding with its own key first shows the token is sound, so the null below comes from
        // the key mismatch.
        assertEquals(reply, other.decrypt(token));
        assertNull(new XpertJwtConverterFactory().decrypt(token));
    }
}
