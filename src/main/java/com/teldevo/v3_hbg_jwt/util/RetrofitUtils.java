/*
 * Shortcut to the shared builder with logging on, no extra headers, and the given
 * XpertJwtConverterFactory replacing other converters.
 */
package com.teldevo.v3_hbg_jwt.util;

import com.teldevo.v3_hbg_jwt.data.converter.XpertJwtConverterFactory;

import retrofit2.Retrofit;

public class RetrofitUtils {

    public static Retrofit.Builder buildDefaultBuilder(String baseUrl, XpertJwtConverterFactory factory) {
        return com.briletia.util.RetrofitUtils.buildDefaultBuilder(baseUrl, true, factory);
    }
}
