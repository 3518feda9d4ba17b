package com.brareno.member;

import android.content.Context;

import com.brareno.base.exception.PPException;
import com.brareno.base.util.PPDialogUtil;
import com.brareno.network.PPNetworkError;
import com.brareno.network.exception.PPApiException;

/**
 * 회원 정보 변경 오류 안내: the server's detailed message for a refused change, else the network error.
 */
public class PPMemberError {

    private PPMemberError() {
    }

    public static void showErrorDialog(Context context, PPException e) {
        if (e instanceof PPApiException) {
            PPDialogUtil.makeConfirmDialog(context, ((PPApiException) e).getErrorMessageDetail());
        } else {
            PPNetworkError.showErrorDialog(context, e);
        }
    }
}
