/*
 * Plugs into Retrofit so that String-typed request and response bodies are passed through as raw
 * text. Request Strings are sent as "application/octet-stream" bodies, and response bodies are
 * read whole into a String. Both factory methods return null for any type other than String, and
 * also when the annotations array is empty, which lets Retrofit try its next registered factory.
 */
package com.valvavan.mobile.zyy.utils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ToStringConverterFactory extends Converter.Factory {
    public static class StringRequestConverter implements Converter<String, RequestBody> {

        @Override
        public RequestBody convert(String value) throws IOException {
            // The MediaType is fixed, so every String request goes out as octet-stream whatever
            // its content.
            return RequestBody.create(MediaType.parse("application/octet-stream"), value);
        }
    }

    public static class StringResponseConverter implements Converter<ResponseBody, String> {
        @Override
        public String convert(ResponseBody value) throws IOException {
            // Reads the entire body into memory in one call, so it suits small text responses
            // only.
            return value.string();
        }
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only String bodies are converted here; any other type is left to another factory.
        if (type != String.class) {
            return null;
        }
        // The loop returns on its first pass, so a converter is given only when at least one
        // annotation is present; an empty array falls through to null.
        for (Annotation annotation : annotations) {
            return new StringResponseConverter();
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type != String.class) {
            return null;
        }
        for (Annotation annotation : annotations) {
            return new StringRequestConverter();
        }
        return null;
    }
}
