/*
 * Logs out of Naver by deleting the stored token, then reports success with a null result at once.
 */
package com.brareno.sns.fragment.naver;

public class PPNaverLogoutFragment extends PPNaverFragment {

    @Override
    protected boolean run() {
        mOAuthLoginInstance.logoutAndDeleteToken(requireContext());
        onSuccess(null);

        return true;
    }
}
