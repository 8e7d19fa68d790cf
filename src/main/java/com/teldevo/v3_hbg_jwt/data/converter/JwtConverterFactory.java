/*
 * A Retrofit converter factory that wraps bodies in HS256-signed JWTs. On the way out, the value
 * is Gson-serialized and, when mIsAes is set, AES-encrypted under a freshly created KeySet. The
 * result, the KeySet's public key and a local timestamp go into a JWTContent, whose JSON becomes
 * the token payload signed with mJwtTKey. Incoming tokens are verified with the same key. The
 * private key is recovered from the content's key via CreateKeyUtils.getPrivateKey, the data is
 * Base64URL-decoded and decrypted, and the text is parsed into the target type. buildRequestBody
 * and buildResponseBody are string variants that return null on failure instead of throwing. The
 * converters read the fields at conversion time, so setter changes affect later calls.
 */
package com.teldevo.v3_hbg_jwt.data.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldevo.v3_hbg_jwt.data.jwt.JWTContent;
import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.impl.TextCodec;
import com.teldevo.v3_hbg_jwt.util.AESCryptor;
import com.teldevo.v3_hbg_jwt.util.CreateKeyUtils;
import com.teldevo.v3_hbg_jwt.util.KeySet;
import com.teldevo.v3_hbg_jwt.util.MimeCodec;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.GregorianCalendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JwtConverterFactory extends Converter.Factory {
    private final Gson mGson = new Gson();
    /**
     * The HMAC secret used both to sign requests and to verify responses; its bytes come from the
     * platform default charset.
     */
    private String mJwtTKey = CreateKeyUtils.KEY_ROOT;
    /**
     * Read only on the request side; responses are always decrypted.
     */
    private boolean mIsAes = true;
    private boolean mLogJson = true;
    private boolean mLogJwt = false;

    public JwtConverterFactory setJwtKey(String jwtKey) {
        mJwtTKey = jwtKey;
        return this;
    }

    public JwtConverterFactory setIsAes(boolean isAes) {
        mIsAes = isAes;
        return this;
    }

    public JwtConverterFactory setLogJson(boolean logJson) {
        this.mLogJson = logJson;
        return this;
    }

    public JwtConverterFactory setLogJwt(boolean logJwt) {
        this.mLogJwt = logJwt;
        return this;
    }

    //request
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // A converter is returned for every body type, so each @Body parameter goes through the
        // JWT wrapping.
        return new RequestConverter();
    }

    public String buildRequestBody(Object value) {
        //Create aes key
        Gson contentGson = new Gson();
        String contentText = contentGson.toJson(value);

        JWTContent content = new JWTContent();
        KeySet keySet = mIsAes ? CreateKeyUtils.createKey() : null;
        // The key field is an empty string when encryption is off; keySet is null in that case and
        // must not be touched.
        content.setKey(mIsAes ? keySet.getPublicKey() : "");
        Calendar cal = new GregorianCalendar();
        // Calendar.MONTH is zero-based, so January (0) is written as "01". All fields are
        // zero-padded and taken from the device's local time zone.
        String timeText = String.format("%04d-%02d-%02d %02d:%02d:%02d", cal.get(Calendar.YEAR), 1 + cal.get(Calendar.MONTH), cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        content.setTime(timeText);
        if (mIsAes) {
            byte[] byteData = contentText.getBytes();
            try {
                AESCryptor aes = new AESCryptor();
                // The bytes of the KeySet's private key serve as the AES key, so the receiver must
                // derive the same key from the public key sent alongside.
                byte[] cipherText = aes.encrypt(byteData, keySet.getPrivateKey().getBytes(), null);
                String encodeText = MimeCodec.encode(cipherText);
                content.setData(encodeText);
            } catch (Exception e) {
                // Any encryption failure yields null rather than an exception, unlike
                // RequestConverter.
                return null;
            }
        } else {
            content.setData(contentText);
        }

        String contentJwt = mGson.toJson(content);
        // setPayload signs the raw JSON text rather than a claims map, producing the compact
        // header.payload.signature form.
        String requestText = Jwts.builder().setPayload(contentJwt).signWith(SignatureAlgorithm.HS256, mJwtTKey.getBytes()).compact();
        return requestText;
    }

    /**
     * Repeats buildRequestBody's steps but wraps failures in IOException and returns the compact
     * token as a body labelled application/json.
     */
    public class RequestConverter implements Converter<Object, RequestBody> {
        @Override
        public RequestBody convert(Object value) throws IOException {
            //Create aes key
            Gson contentGson = new Gson();
            String contentText = contentGson.toJson(value);

            JWTContent content = new JWTContent();
            KeySet keySet = mIsAes ? CreateKeyUtils.createKey() : null;
            content.setKey(mIsAes ? keySet.getPublicKey() : "");
            Calendar cal = new GregorianCalendar();
            String timeText = String.format("%04d-%02d-%02d %02d:%02d:%02d", cal.get(Calendar.YEAR), 1 + cal.get(Calendar.MONTH), cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
            content.setTime(timeText);
            if (mIsAes) {
                byte[] byteData = contentText.getBytes();
                try {
                    AESCryptor aes = new AESCryptor();
                    byte[] cipherText = aes.encrypt(byteData, keySet.getPrivateKey().getBytes(), null);
                    String encodeText = MimeCodec.encode(cipherText);
                    content.setData(encodeText);
                } catch (Exception e) {
                    throw new IOException(e);
                }
            } else {
                content.setData(contentText);
            }

            String contentJwt = mGson.toJson(content);
            String requestText = Jwts.builder().setPayload(contentJwt).signWith(SignatureAlgorithm.HS256, mJwtTKey.getBytes()).compact();

            return RequestBody.create(MediaType.parse("application/json"), requestText);
        }
    }

    //response
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The target type is kept so the decrypted JSON can be parsed into it later.
        return new ResponseConverter(type);
    }

    public String buildResponseBody(String token) {
        AESCryptor aes = new AESCryptor();
        try {
            // Parsing fails on a bad signature, a missing signature or an expired token; the broad
            // catch below turns every such failure into null.
            Jws<Claims> jwt = Jwts.parser().setSigningKey(mJwtTKey.getBytes()).parseClaimsJws(token);
            // The claims map is re-serialized through Gson so it can be read back as a JWTContent.
            JsonElement contentElement = mGson.toJsonTree(jwt.getBody());
            JsonObject contentObject = contentElement.getAsJsonObject();
            JWTContent content = mGson.fromJson(contentObject, JWTContent.class);
            if (content != null) {
                String key = content.getKey();
                String privateKey = CreateKeyUtils.getPrivateKey(key);

                byte[] byteData = TextCodec.BASE64URL.decode(content.getData());
                byte[] plainData = aes.decrypt(byteData, privateKey.getBytes(), null);
                // Decryption returning null gives an empty string, which callers cannot tell apart
                // from empty content.
                return (plainData != null) ? new String(plainData, "UTF-8") : "";
            }
        }catch (Throwable exception){
            return null;
        }
        // Reached only when Gson yields no content; the token is then returned unchanged.
        return token;
    }

    public class ResponseConverter implements Converter<ResponseBody, Object> {
        private Type mType;

        public ResponseConverter(Type type) {
            mType = type;
        }

        @Override
        public Object convert(final ResponseBody value) throws IOException {
            // String targets skip verification and decryption entirely and receive the raw body
            // text.
            if (String.class.equals(mType)) {
                return value.string();
            }

            AESCryptor aes = new AESCryptor();
            // A null body leaves token null, so parsing fails and surfaces as an IOException.
            String token = (value != null) ? value.string() : null;
            JWTContent content;
            try {
                Jws<Claims> jwt = Jwts.parser().setSigningKey(mJwtTKey.getBytes()).parseClaimsJws(token);
                JsonElement contentElement = mGson.toJsonTree(jwt.getBody());
                JsonObject contentObject = contentElement.getAsJsonObject();
                content = mGson.fromJson(contentObject, JWTContent.class);
            } catch (Throwable exception) {
                throw new IOException(exception);
            }

            if (content != null) {
                String text = "";
                try {
                    String key = content.getKey();
                    String privateKey = CreateKeyUtils.getPrivateKey(key);
                    byte[] byteData = TextCodec.BASE64URL.decode(content.getData());
                    byte[] plainData = aes.decrypt(byteData, privateKey.getBytes(), null);
                    text = (plainData != null) ? new String(plainData, "UTF-8") : "";
                } catch (Throwable exception) {
                    throw new IOException(exception);
                }

                // An empty decrypted text makes Gson return null, so the call then yields a null
                // body.
                Object object = mGson.fromJson(text, mType);
                return object;
            }
            return null;
        }
    }
}
