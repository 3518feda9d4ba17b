package com.brareno.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PPDateUtil {

    private static final String FORMAT_KOR = "yyyy년 M월 d일";

    private PPDateUtil() {
    }

    /**
     * 오늘부터 n일 뒤 0시의 시각 (epoch milliseconds)
     */
    public static long getNextNDay(int n) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, n);
        return c.getTimeInMillis();
    }

    /**
     * 오늘 0시의 시각 (epoch milliseconds)
     */
    public static Long getTodayDay() {
        return getNextNDay(0);
    }

    public static String getTodayKor() {
        return new SimpleDateFormat(FORMAT_KOR, Locale.KOREA).format(new Date());
    }

    /**
     * @param millis epoch milliseconds as text, as getNextNDay gives them
     */
    public static String getDateKor(String millis) {
        return new SimpleDateFormat(FORMAT_KOR, Locale.KOREA).format(new Date(Long.parseLong(millis)));
    }
}
