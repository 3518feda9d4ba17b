/*
 * Holds the per-user agreement state that requestEulaState parses from the server: Y/N flags for
 * each term and dates for third-party privacy and ad consent. PPEulaImpl reads the mobile service,
 * privacy, pmang and ad flags and the ad terms date from it. A field absent from the response
 * stays null, which is why the caller checks the required flags and the ad date for null.
 */
package com.brareno.eula.api.model;

import com.brareno.network.api.model.YN;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

import org.jetbrains.annotations.NotNull;

public class PolicyStatus {
    /**
     * Unlike the other fields, publisher uses the hand-written accessors below rather than Lombok
     * ones.
     */
    String publisher;

    @Getter
    @Setter
    YN pmangEulaYn;
    @Getter
    @Setter
    YN mobileServiceEulaYn;
    @Getter
    @Setter
    YN privacyEulaYn;

    @Getter
    @Setter
    YN thirdPrivacyEulaYn;
    @Getter
    @Setter
    Date thirdPrivacyEulaDt;

    @Getter
    @Setter
    YN marketingEulaYn;
    @Getter
    @Setter
    YN adTermsAgreeYn;
    @Getter
    @Setter
    YN adNightAgreeYn;
    @Getter
    @Setter
    Date adTermsAgreeDt;
    /**
     * Neither adNightAgreeDt nor adTermsAgreeDt is converted here, and PPEulaImpl stores only
     * adTermsAgreeDt, as epoch milliseconds.
     */
    @Getter
    @Setter
    Date adNightAgreeDt;

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    @Override
    @NotNull
    public String toString() {
        return "PolicyStatus{publisher='" + publisher + "', mobileServiceEulaYn=" + mobileServiceEulaYn
                + ", privacyEulaYn=" + privacyEulaYn + ", pmangEulaYn=" + pmangEulaYn + ", thirdPrivacyEulaYn="
                + thirdPrivacyEulaYn + ", thirdPrivacyEulaDt=" + thirdPrivacyEulaDt + ", marketingEulaYn="
                + marketingEulaYn + ", adTermsAgreeYn=" + adTermsAgreeYn + ", adNightAgreeYn=" + adNightAgreeYn
                + ", adTermsAgreeDt=" + adTermsAgreeDt + ", adNightAgreeDt=" + adNightAgreeDt + "}";
    }
}
