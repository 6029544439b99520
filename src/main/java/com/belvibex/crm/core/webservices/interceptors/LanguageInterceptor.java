/*
 * OkHttp interceptor that adds a lang query parameter, fixed at construction, to GET requests and
 * passes every other request on unchanged.
 */
package com.belvibex.crm.core.webservices.interceptors;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LanguageInterceptor implements Interceptor {
    private String mLang;

    public LanguageInterceptor(String lang) {
        mLang = lang;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // The method check ignores case.
        if (request.method().equalsIgnoreCase("GET")) {

            // addQueryParameter appends rather than replaces, so a URL that already has lang ends
            // up with two lang values.
            HttpUrl url = request.url().newBuilder().addQueryParameter("lang", mLang).build();

            request = request.newBuilder().url(url).build();
            return chain.proceed(request);
        } else {
            return chain.proceed(request);
        }
    }
}
