package com.brareno.base.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.exception.PPException;

import java.security.SecureRandom;

/**
 * 콜백 객체 관리자
 */
public class PPCallbackManager {

    public static final String DATA_NAME_VALUE = "value";

    private PPCallbackManager() {
    }

    /**
     * Maps each request code returned by registerCallback to its callback.
     */
    private static final SparseArray<PPCallback<Object>> callbacks = new SparseArray<>();

    /**
     * 콜백 객체를 등록해서 그에 대응하는 요청 코드를 받습니다.
     *
     * @param callback 콜백 객체
     * @return 요청 코드
     */
    public static short registerCallback(PPCallback<Object> callback) {

        if (callback == null) throw new NullPointerException("Argument 'callback' cannot be null");

        // Redraws until the code is unused, so each live code maps to exactly one callback.
        short requestCode = generateRequestCode();
        while (callbacks.get(requestCode) != null) {
            requestCode = generateRequestCode();
        }
        callbacks.put(requestCode, callback);

        // callback 호출
        callback.onPrepare();

        return requestCode;
    }

    /**
     * 요청 코드에 따라 콜백 객체를 실행합니다.
     *
     * @param requestCode 요청 코드
     * @param resultCode  결과 코드 (onSuccess, onFail 분기)
     * @param data        결과 데이터
     * @return 요청 코드에 해당하는 콜백 객체가 있으면 true
     */
    public static boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        // get callback from manager
        final PPCallback<Object> callback = callbacks.get(requestCode);
        if (callback != null) {
            // A result is delivered once; the code is free again.
            callbacks.remove(requestCode);

            // onComplete runs synchronously on the caller's thread. onSuccess and onFail are
            // always posted to the main looper and run later, on the main thread.
            callback.onComplete();

            // data 내용을 추출해서 callback 처리
            if (resultCode == Activity.RESULT_OK) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (data != null) {
                        // On RESULT_OK, "value" wins over "exception". Having neither extra, or no
                        // Intent at all, counts as success with null.
                        if (data.hasExtra(DATA_NAME_VALUE)) {
                            callback.onSuccess(data.getSerializableExtra(DATA_NAME_VALUE));
                        } else if (data.hasExtra("exception")) {
                            callback.onFail((PPException) data.getSerializableExtra("exception"));
                        } else {
                            callback.onSuccess(null);
                        }
                    } else {
                        callback.onSuccess(null);
                    }
                });
            } else {
                // Any result other than RESULT_OK that carries no "exception" extra is reported as
                // a PPCancelException.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (data != null && data.hasExtra("exception")) {
                        callback.onFail((PPException) data.getSerializableExtra("exception"));
                    } else {
                        callback.onFail(new PPCancelException());
                    }
                });
            }

            // True only means a callback matched; its result has not been delivered yet.
            return true;
        }

        return false;
    }

    /**
     * 요청 코드 생성
     *
     * @return 요청 코드
     */
    private static short generateRequestCode() {
        // nextInt(Short.MAX_VALUE) yields 0..32766. Values below 10000 are redrawn, so codes fall
        // in 10000..32766 and are always positive when cast to short.
        int code = new SecureRandom().nextInt(Short.MAX_VALUE);
        if (code < 10000) return generateRequestCode();
        else return (short) code;
    }
}
