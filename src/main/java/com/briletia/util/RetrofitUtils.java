/*
 * Builds a Retrofit.Builder on an OkHttp client with fixed timeouts, optional fixed request
 * headers, optional basic logging and an optional converter factory. Each shorter overload passes
 * null for the next argument and calls the next overload. The chain ends in the overload that
 * takes an OkHttpClient.Builder, which adds logging, builds the client and wires it and the base
 * URL into Retrofit.
 */
package com.briletia.util;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class RetrofitUtils {

    public static Retrofit.Builder buildDefaultBuilder(String baseUrl, boolean loggerEnable) {
        return buildDefaultBuilder(baseUrl, loggerEnable, null);
    }

    public static Retrofit.Builder buildDefaultBuilder(String baseUrl, boolean loggerEnable, Converter.Factory factory) {
        return buildDefaultBuilder(baseUrl, loggerEnable, factory, (Map<String, String>) null);
    }

    public static Retrofit.Builder buildDefaultBuilder(String baseUrl, boolean loggerEnable, Converter.Factory factory, Map<String, String> headers) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);
        if (headers != null && !headers.isEmpty()) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder originRequestBuilder = chain.request().newBuilder();
                    // The map is read on every request, not copied, so later changes to it reach
                    // later requests. header() replaces any header of the same name the request
                    // already had, and null values are skipped.
                    for (String name : headers.keySet()) {
                        String value = headers.get(name);
                        if (value == null) {
                            continue;
                        }
                        originRequestBuilder.header(name, value);
                    }
                    Request authorised = originRequestBuilder.build();
                    return chain.proceed(authorised);
                }
            });
        }
        return buildDefaultBuilder(baseUrl, loggerEnable, factory, builder);
    }

    /**
     * The caller's builder is changed in place: the logging interceptor is added to it, after any
     * header interceptor, before build() is called.
     */
    public static Retrofit.Builder buildDefaultBuilder(String baseUrl, boolean loggerEnable, Converter.Factory factory, OkHttpClient.Builder builder) {
        if (loggerEnable) {
            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC));
        }
        Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(builder.build());
        if (factory != null) {
            // A supplied factory replaces whatever converter factories the builder holds instead
            // of being added after them.
            retrofit.converterFactories().clear();
            retrofit.addConverterFactory(factory);
        }
        return retrofit;
    }
}
