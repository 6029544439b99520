/*
 * OkHttp interceptor that sends POST requests whose URL contains "pictures" to the host given at
 * construction, keeping scheme, port, path and query; all other requests pass on unchanged.
 */
package com.belvibex.crm.core.webservices.interceptors;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PictureUploadInterceptor implements Interceptor {
    private String mImageUploadUrl;

    public PictureUploadInterceptor(String imageUploadUrl) {
        mImageUploadUrl = imageUploadUrl;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // The match runs on the whole URL string, so pictures in the host or query also counts;
        // the method check is case-sensitive.
        if (request.method().equals("POST") && request.url().toString().contains("pictures")) {

            // HttpUrl.Builder.host accepts only a bare host name, so a value with a scheme or path
            // makes it throw IllegalArgumentException.
            HttpUrl url = request.url().newBuilder().host(mImageUploadUrl).build();

            request = request.newBuilder().url(url).build();
            return chain.proceed(request);
        } else {
            return chain.proceed(request);
        }
    }
}
