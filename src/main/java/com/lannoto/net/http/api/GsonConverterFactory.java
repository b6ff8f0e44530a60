package com.lannoto.net.http.api;

import com.google.gson.Gson;

import d.p;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class GsonConverterFactory extends d.e_2.a_2 {
    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public d.e_2<ResponseBody, ?> a(Type type, Annotation[] annotations, p retrofit) {
        return new GsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public d.e_2<?, RequestBody> a(Type type, Annotation[] parameterAnnotations,
                                                                         Annotation[] methodAnnotations, p retrofit) {
        return new GsonRequestBodyConverter<>(gson, type);
    }

}
