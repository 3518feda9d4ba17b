/*
 * Builds one Gson configured for the library and hands it out through getInstance, creating it on
 * the first request. The configuration writes null fields, maps camelCase field names to
 * lower_case_with_underscores, leaves HTML characters unescaped, skips inner classes and ignores
 * fields marked JsonExclude. Dates are read and written as numbers of epoch milliseconds, and
 * JsonObjectWrapper receives any parsed JSON object.
 */
package com.brareno.base.manager;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.brareno.auth.request.api.model.JsonObjectWrapper;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Date;

/**
 * Gson 설정을 위한 매니저
 */
public final class PPGsonManager {

    /**
     * 로거
     */
    private static final PPLogger logger = PPLoggerFactory.getLogger(PPGsonManager.class);

    /**
     * 인스턴스
     */
    private static PPGsonManager instance;

    /**
     * 구글 Gson
     */
    private final Gson gson;

    /**
     * 생성자
     */
    private PPGsonManager() {

        // Under this naming policy a field userName is read and written as user_name;
        // serializeNulls writes null fields as explicit nulls instead of leaving them out.
        GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .disableHtmlEscaping()
                .disableInnerClassSerialization()
                .setExclusionStrategies(new JsonExclusionStrategy(null));

        // A Date is read from a number of milliseconds, so 1000 becomes new Date(1000); a
        // non-numeric value such as "abc" makes getAsLong throw.
        gsonBuilder.registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, typeOfT, context) -> new Date(json.getAsJsonPrimitive().getAsLong()));
        // Writing is the inverse: new Date(1000) becomes the number 1000. The two registrations
        // are separate, one for reading and one for writing.
        gsonBuilder.registerTypeAdapter(Date.class, (JsonSerializer<Date>) (src, typeOfSrc, context) -> new JsonPrimitive(src.getTime()));

        // JSON 객체가 아니면 null 을 담은 래퍼를 반환한다
        gsonBuilder.registerTypeAdapter(JsonObjectWrapper.class, (JsonDeserializer<JsonObjectWrapper>) (json, typeOfT, context) -> {
            JsonObjectWrapper wrapper = new JsonObjectWrapper();
            try {
                // Arrays and primitives make getAsJsonObject throw, and the catch below handles
                // that case.
                wrapper.setJsonObject(json.getAsJsonObject());
            } catch (Throwable e) {
                wrapper.setJsonObject(null);
            }

            return wrapper;
        });

        gson = gsonBuilder.create();
    }

    /**
     * Gson 객체 얻기
     *
     * @return The {@link Gson} object that will convert Java object to and from JSON
     */
    public static Gson getInstance() {
        if (instance == null) {
            logger.d("Gson will be created.");
            synchronized (PPGsonManager.class) {
                instance = new PPGsonManager();
            }
        }

        return instance.gson;
    }

    /**
     * Gson을 위한 Exclude 어노테이션 전략
     * 해당 어노테이션이 붙은 필드는 무시한다
     *
     * @see JsonExclude
     */
    public static class JsonExclusionStrategy implements ExclusionStrategy {
        private final Class<?> typeToSkip;

        public JsonExclusionStrategy(Class<?> typeToSkip) {
            this.typeToSkip = typeToSkip;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // The manager builds this strategy with null, which matches no real class, so only the
            // field annotation causes anything to be skipped.
            return (clazz == typeToSkip);
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Annotated fields are left out both when writing JSON and when reading it, because
            // the strategy is set for both directions.
            return f.getAnnotation(JsonExclude.class) != null;
        }
    }

    /**
     * Gson 순차화 제외를 나타내는 어노테이션
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface JsonExclude {
    }
}
