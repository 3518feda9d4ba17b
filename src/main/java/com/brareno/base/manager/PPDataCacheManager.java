package com.brareno.base.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.brareno.base.exception.PPInitException;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;

/**
 * 데이터를 보여주는 핵심 매니저
 * 하나의 Application Context를 기준으로 데이터를 보여준다 (단 1개의 Context)
 */
public final class PPDataCacheManager {

    private static final PPLogger logger = PPLoggerFactory.getLogger(PPDataCacheManager.class);

    private static final String KEY_SHARED_PREF = "pp_shared";

    private static PPDataCacheManager cache;

    /**
     * The in-memory Bundle fronts the "pp_shared" preferences file. Writes update both, and read
     * misses copy the file value into memory.
     */
    private final Bundle mMemory;
    private final SharedPreferences mFile;

    private PPDataCacheManager(Context context) {

        Context newContext = context.getApplicationContext();
        if (newContext == null) newContext = context;

        mMemory = new Bundle();
        mFile = newContext.getSharedPreferences(KEY_SHARED_PREF, Context.MODE_PRIVATE);
    }

    /**
     * 초기화 함수
     * Application 당 1회 호출하여 데이터를 보여주는 기준을 만든다
     *
     * @param context 어플리케이션 컨텍스트
     */
    public static synchronized void initialize(Context context) {
        // 이미 초기화되었으면 동작 안함
        if (cache != null) return;

        Context newContext = context.getApplicationContext();
        if (newContext == null) newContext = context;

        cache = new PPDataCacheManager(newContext);
        logger.d("PPDataCacheManager initialize");
    }


    /**
     * 파일에 해당하는 shared preference를 얻는다
     * 초기화하지 않았을 경우 예외를 발생시킨다
     *
     * @return shared preference
     * @see #initialize(Context)
     */
    private static synchronized SharedPreferences getSharedPreferences() {
        // Throws PPInitException before initialize. Callers that touch cache.mMemory first fail
        // before reaching this check.
        if (cache == null) throw new PPInitException();

        synchronized (PPDataCacheManager.class) {
            return cache.mFile;
        }
    }

    /**
     * 파일에 해당하는 shared preference editor를 얻는다
     *
     * @return shared preference editor
     * @see #getSharedPreferences()
     */
    private static synchronized SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }


    /**
     * Boolean 형식의 캐시에 쓰기
     *
     * @param key   입력할 데이터의 key
     * @param value 입력할 데이터의 값
     */
    public static synchronized void putBoolean(String key, boolean value) {
        // Memory is updated first and apply() writes the file asynchronously. Reads in this
        // process see the new value at once, even before the file is written.
        cache.mMemory.putBoolean(key, value);
        getEditor().putBoolean(key, value).apply();
        logger.d("insert cache %s : %b", key, value);
    }


    /**
     * Integer 형식의 캐시에 쓰기
     *
     * @param key   입력할 데이터의 key
     * @param value 입력할 데이터의 값
     */
    public static synchronized void putInt(String key, int value) {
        cache.mMemory.putInt(key, value);
        getEditor().putInt(key, value).apply();
        logger.d("insert cache %s : %d", key, value);
    }


    /**
     * Long 형식의 캐시에 쓰기
     *
     * @param key   입력할 데이터의 key
     * @param value 입력할 데이터의 값
     */
    public static synchronized void putLong(String key, long value) {
        cache.mMemory.putLong(key, value);
        getEditor().putLong(key, value).apply();
        logger.d("insert cache %s : %d", key, value);
    }


    /**
     * String 형식의 캐시에 쓰기
     *
     * @param key   입력할 데이터의 key
     * @param value 입력할 데이터의 값
     */
    public static synchronized void putString(String key, String value) {
        cache.mMemory.putString(key, value);
        getEditor().putString(key, value).apply();
        logger.d("insert cache %s : %s", key, value);
    }


    /**
     * String 형식의 캐시에서 읽기
     *
     * @param key          읽고자하는 데이터의 key
     * @param defaultValue 꺼내올 데이터가 없을때의 값
     * @return key값에 해당하는 데이터 만약 없을경우 defaultValue 의 값
     */
    public static synchronized String getString(String key, String defaultValue) {
        // A null from memory counts as a miss. A value found in the file is then cached in memory;
        // a default is not, so if the file lacks "k", getString("k","a") returns "a" and a later
        // getString("k","b") returns "b".
        String value = cache.mMemory.getString(key);
        if (value == null) {
            value = getSharedPreferences().getString(key, defaultValue);
            if (getSharedPreferences().contains(key)) cache.mMemory.putString(key, value);
            logger.d("select file cache %s : %s", key, value);

        } else {
            logger.d("select memory cache %s : %s", key, value);
        }

        return value;
    }


    /**
     * Integer 형식의 캐시에서 읽기
     *
     * @param key          읽고자하는 데이터의 key
     * @param defaultValue 꺼내올 데이터가 없을때의 값
     * @return key값에 해당하는 데이터 만약 없을경우 defaultValue 의 값
     */
    public static synchronized int getInt(String key, int defaultValue) {
        // containsKey is used instead of a null check because primitive getters can't signal
        // absence. A default returned on a miss is not cached, as in getString.
        if (cache.mMemory.containsKey(key)) {
            logger.d("select memory cache %s : %d", key, cache.mMemory.getInt(key));
            return cache.mMemory.getInt(key);
        }

        int valueInt = getSharedPreferences().getInt(key, defaultValue);
        if (getSharedPreferences().contains(key)) cache.mMemory.putInt(key, valueInt);
        logger.d("select file cache %s : %d", key, valueInt);

        return valueInt;
    }

    /**
     * Long 형식의 캐시에서 읽기
     *
     * @param key          읽고자하는 데이터의 key
     * @param defaultValue 꺼내올 데이터가 없을때의 값
     * @return key값에 해당하는 데이터 만약 없을경우 defaultValue 의 값
     */
    public static synchronized long getLong(String key, long defaultValue) {
        if (cache.mMemory.containsKey(key)) {
            logger.d("select memory cache %s : %d", key, cache.mMemory.getLong(key));
            return cache.mMemory.getLong(key);
        }

        long valueLong = getSharedPreferences().getLong(key, defaultValue);
        if (getSharedPreferences().contains(key)) cache.mMemory.putLong(key, valueLong);
        logger.d("select file cache %s : %d", key, valueLong);

        return valueLong;
    }


    /**
     * Boolean 형식의 캐시에서 읽기
     *
     * @param key          읽고자하는 데이터의 key
     * @param defaultValue 꺼내올 데이터가 없을때의 값
     * @return key값에 해당하는 데이터 만약 없을경우 defaultValue 의 값
     */
    public static synchronized boolean getBoolean(String key, boolean defaultValue) {
        if (cache.mMemory.containsKey(key)) {
            logger.d("select memory cache %s : %b", key, cache.mMemory.getBoolean(key));
            return cache.mMemory.getBoolean(key);
        }

        boolean value = getSharedPreferences().getBoolean(key, defaultValue);
        if (getSharedPreferences().contains(key)) cache.mMemory.putBoolean(key, value);
        logger.d("select file cache %s : %b", key, value);

        return value;
    }


    public static synchronized boolean containsKey(String key) {
        return (cache.mMemory.containsKey(key) || getSharedPreferences().contains(key));
    }

    public static synchronized void remove(String key) {
        getEditor().remove(key).apply();
        cache.mMemory.remove(key);
        logger.d("delete cache %s", key);
    }

    public static synchronized void clear() {
        // Clears the whole "pp_shared" file, not only keys written through this class.
        getEditor().clear().apply();
        cache.mMemory.clear();
        logger.d("clear cache");
    }
}
