/*
 * Retrofit asks this factory once per response type; it answers with a CustomResponseConverter
 * built from the shared Gson, a Gson adapter for that exact type, and the type itself.
 */
package com.ellelor.igluco.net.proApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands every ProApi answer to CustomResponseConverter.
 */
public final class CustomConverterFactory extends Converter.Factory {

    /**
     * One Gson instance serves every converter this factory makes.
     */
    private final Gson gson = new Gson();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new CustomResponseConverter<>(gson, gson.getAdapter(TypeToken.get(type)), type);
    }
}
