/*
 * Wraps a Retrofit service whose single call goes out from Retrofit as a POST but carries two
 * pseudo headers. HEADERS holds a Base64 JSON map of the real headers, and URL-METHOD holds the
 * real HTTP method. The Builder writes settings onto the owning HBGHttpService, then build or
 * buildSslTrust creates an OkHttp client. Its first interceptor decodes HEADERS into real headers,
 * strips both pseudo headers and swaps in the real method before the request is sent. Custom
 * converters pass the request body through as an already-serialized string and return the raw
 * response text. The setters must run before a build method, since the build reads the fields
 * once.
 */
package priv.liten.v3_hbg_http.service;

import android.util.Base64;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import priv.liten.v3_hbg_http.data.api.HBGApiData;
import priv.liten.v3_hbg_impl.listener.HBGOnCreateListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class HBGHttpService {

    public static class Builder {
        public interface ServiceImpl {
            @POST
            Call<String> call(@Url String action,
                              @Header("HEADERS") String requestHeader,
                              @Header("URL-METHOD") String urlMethod,
                              @Body String requestBody);
        }

        private HBGHttpService mOwner;

        public Builder() {
            this.mOwner = new HBGHttpService();
        }

        /**
         * Lets an existing service be set up again. Building again replaces its service proxy,
         * while holders of the object keep the same instance.
         */
        public Builder(HBGHttpService owner) {
            this.mOwner = owner;
        }

        public Builder setLog(boolean enableLog) {
            mOwner.mIsLog = enableLog;
            return this;
        }

        public Builder setLogBody(boolean isLogBody) {
            mOwner.mIsLogBody = isLogBody;
            return this;
        }

        public Builder setLogDecodeBody(boolean isLogDecodeBody) {
            mOwner.mIsLogDecodeBody = isLogDecodeBody;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            mOwner.mBaseUrl = baseUrl;
            return this;
        }

        public Builder setTimeoutInterval(int timeoutInterval) {
            mOwner.mTimeoutInterval = timeoutInterval;
            return this;
        }

        /**
         * Later key-by-key setHeaders calls put into whatever map is passed here, so it must be
         * non-null and mutable.
         */
        public Builder setHeaders(Map<String, HBGOnCreateListener<String>> headers) {
            mOwner.mHeaders = headers;
            return this;
        }

        public Builder setHeaders(String key, HBGOnCreateListener<String> value) {
            mOwner.mHeaders.put(key, value);
            return this;
        }

        /**
         * A fixed string is wrapped in a listener that ignores its template argument and always
         * returns that string.
         */
        public Builder setHeaders(String key, final String value) {
            mOwner.mHeaders.put(key, new HBGOnCreateListener<String>() {
                @Override
                public String onCreate(Object template) {
                    return value;
                }
            });
            return this;
        }

        /**
         * Builds the same client as build, plus TLS sockets from the given SSLContext. OkHttp
         * needs the matching X509TrustManager alongside the socket factory, so the platform's
         * default one is fetched first.
         */
        public HBGHttpService buildSslTrust(SSLContext sslContext) {
            X509TrustManager trustManager;
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
            TrustManagerFactory trustManagerFactory = null;
            try {
                trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                trustManagerFactory.init((KeyStore) null);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // OkHttp takes a single X509TrustManager, so any other set of default managers stops
            // the build with an IllegalStateException.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            trustManager = (X509TrustManager) trustManagers[0];

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(mOwner.getBaseUrl())
                    .client(new OkHttpClient().newBuilder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                            .readTimeout(mOwner.getTimeoutInterval(), TimeUnit.SECONDS)
                            .writeTimeout(mOwner.getTimeoutInterval(), TimeUnit.SECONDS)
                            .addInterceptor(new Interceptor() {
                                Object region;

                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    Request original = chain.request();

                                    // The request is copied without the pseudo headers first, so
                                    // they are not sent to the server even when decoding yields no
                                    // headers.
                                    Request.Builder requestBuilder = original.newBuilder()
                                            .removeHeader("HEADERS")
                                            .removeHeader("URL-METHOD");

                                    final String headersBa64 = original.header("HEADERS");
                                    final String headersJs = HBGStringUtils.decodeBase64(headersBa64, Base64.NO_WRAP);
                                    // Gson returns null for empty JSON text, so in that case the
                                    // next line falls back to an empty map.
                                    Map<String, String> headers = new Gson().fromJson(headersJs, Map.class);
                                    if (headers == null) headers = new HashMap<>();

                                    for (String key : headers.keySet()) {
                                        String value = HBGStringUtils.getNoNull(headers.get(key));
                                        // header() replaces any header of the same name, so a
                                        // decoded value overrides what Retrofit set.
                                        requestBuilder.header(key, value);
                                    }

                                    final String urlMethod = original.header("URL-METHOD");
                                    // OkHttp rejects a GET that has a body, so the body Retrofit
                                    // built for the POST is dropped here. Every other method keeps
                                    // it. URL-METHOD must name a method, since OkHttp rejects a
                                    // null one.
                                    if (HBGApiData.UrlMethod.GET.equals(urlMethod)) {
                                        requestBuilder.method(urlMethod, null);
                                    } else {
                                        requestBuilder.method(urlMethod, original.body());
                                    }
                                    return chain.proceed(requestBuilder.build());
                                }
                            })
                            .addInterceptor(logging)
                            .build());
            // Removes any converters already on this builder, so the custom factory below is the
            // only one Retrofit uses.
            builder.converterFactories().clear();
            builder.addConverterFactory(new Converter.Factory() {
                @Override
                public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                    return new Converter<Object, RequestBody>() {
                        @Override
                        public RequestBody convert(Object value) throws IOException {
                            if (value != null) {
                                // The body is sent as the argument's string form, so callers pass
                                // JSON that is already serialized. A null argument becomes an
                                // empty body.
                                return RequestBody.create(MediaType.parse("application/json"), String.valueOf(value));
                            } else {
                                return RequestBody.create(MediaType.parse("application/json"), "");
                            }
                        }
                    };
                }

                @Override
                public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                    return new Converter<ResponseBody, Object>() {
                        @Override
                        public Object convert(ResponseBody body) throws IOException {
                            String respString = body.string();
                            // ServiceImpl.call returns Call<String>, so it takes this raw-text
                            // branch. Any other declared type is parsed by Gson into that type.
                            if (String.class.equals(type)) {
                                return respString;
                            }
                            return new Gson().fromJson(respString, type);
                        }
                    };
                }
            });
            // The proxy is stored on the owner, so value() returns null until build or
            // buildSslTrust has run.
            mOwner.mValue = builder.build().create(ServiceImpl.class);
            return mOwner;
        }

        /**
         * Builds the same client as buildSslTrust but without a custom SSL socket factory, so
         * OkHttp's default TLS setup applies.
         */
        public HBGHttpService build() {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
            Retrofit.Builder builder = new Retrofit.Builder();
            // Retrofit rejects an invalid base URL, so the empty default fails here and setBaseUrl
            // must be called first.
            builder.baseUrl(mOwner.getBaseUrl())
                    .client(new OkHttpClient().newBuilder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(mOwner.getTimeoutInterval(), TimeUnit.SECONDS)
                            .writeTimeout(mOwner.getTimeoutInterval(), TimeUnit.SECONDS)
                            .addInterceptor(new Interceptor() {
                                // This is the same rewriting interceptor as in buildSslTrust. Keep
                                // the two copies matched when changing how headers or the method
                                // are handled.
                                Object region;

                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    Request original = chain.request();

                                    Request.Builder requestBuilder = original.newBuilder()
                                            .removeHeader("HEADERS")
                                            .removeHeader("URL-METHOD");

                                    final String headersBa64 = original.header("HEADERS");
                                    final String headersJs = HBGStringUtils.decodeBase64(headersBa64, Base64.NO_WRAP);
                                    Map<String, String> headers = new Gson().fromJson(headersJs, Map.class);
                                    if (headers == null) headers = new HashMap<>();

                                    for (String key : headers.keySet()) {
                                        String value = HBGStringUtils.getNoNull(headers.get(key));
                                        requestBuilder.header(key, value);
                                    }

                                    final String urlMethod = original.header("URL-METHOD");
                                    if (HBGApiData.UrlMethod.GET.equals(urlMethod)) {
                                        requestBuilder.method(urlMethod, null);
                                    } else {
                                        requestBuilder.method(urlMethod, original.body());
                                    }
                                    return chain.proceed(requestBuilder.build());
                                }
                            })
                            .addInterceptor(logging)
                            .build());
            builder.converterFactories().clear();
            // These are the same converters as in buildSslTrust: the body is sent as its string
            // form, and the response comes back as raw text or is parsed by Gson.
            builder.addConverterFactory(new Converter.Factory() {
                @Override
                public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                    return new Converter<Object, RequestBody>() {
                        @Override
                        public RequestBody convert(Object value) throws IOException {
                            if (value != null) {
                                return RequestBody.create(MediaType.parse("application/json"), String.valueOf(value));
                            } else {
                                return RequestBody.create(MediaType.parse("application/json"), "");
                            }
                        }
                    };
                }

                @Override
                public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                    return new Converter<ResponseBody, Object>() {
                        @Override
                        public Object convert(ResponseBody body) throws IOException {
                            String respString = body.string();
                            if (String.class.equals(type)) {
                                return respString;
                            }
                            return new Gson().fromJson(respString, type);
                        }
                    };
                }
            });
            mOwner.mValue = builder.build().create(ServiceImpl.class);
            return mOwner;
        }
    }

    /**
     * The Retrofit proxy that a build method creates, and that value() returns.
     */
    private Builder.ServiceImpl mValue;
    private boolean mIsLog = false;
    private boolean mIsLogBody  = false;
    private boolean mIsLogDecodeBody = false;
    private String mBaseUrl = "";
    private int mTimeoutInterval = 30;
    /**
     * Header producers keyed by name, filled through Builder.setHeaders and returned by
     * getHeaders. The interceptors take headers only from the HEADERS pseudo header, so an entry
     * here reaches a request only if a caller copies it into that header.
     */
    private Map<String, HBGOnCreateListener<String>> mHeaders = new HashMap<>();

    public boolean isLog() {
        return mIsLog;
    }

    public boolean isLogBody() {
        return mIsLogBody;
    }

    public boolean isLogDecodeBody() {
        return mIsLogDecodeBody;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public int getTimeoutInterval() {
        return mTimeoutInterval;
    }

    public Map<String, HBGOnCreateListener<String>> getHeaders() {
        return mHeaders;
    }

    public Builder.ServiceImpl value() {
        return mValue;
    }
}
