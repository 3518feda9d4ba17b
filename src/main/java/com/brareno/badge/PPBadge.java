package com.brareno.badge;

import android.content.Context;

public interface PPBadge {
    /**
     * 앱 아이콘 배지 숫자를 설정합니다. intervalTime(ms)이 0이 아니면 그만큼 뒤에 설정합니다.
     */
    void setBadgeCount(Context context, int count, long intervalTime);

    int getBadgeCount();
}
