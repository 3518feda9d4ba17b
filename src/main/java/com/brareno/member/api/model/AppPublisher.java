/*
 * Holds a publisher's company details, which PPMemberApi reads as JsonResult<AppPublisher> from
 * the publisher endpoint, and formats part of them as display text. The getters and setters only
 * copy fields; getPublisherInfo is the one method that combines them.
 */
package com.brareno.member.api.model;

public class AppPublisher {
    private String representativeName;
    private String companyName;
    private String companyAddress;
    private String companyNo;
    private String companyInfoLinkUrl;
    private String copyRight;

    public void setRepresentativeName(String representativeName) {
        this.representativeName = representativeName;
    }

    public String getRepresentativeName() {
        return representativeName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyInfoLinkUrl(String companyInfoLinkUrl) {
        this.companyInfoLinkUrl = companyInfoLinkUrl;
    }

    public String getCompanyInfoLinkUrl() {
        return companyInfoLinkUrl;
    }

    public void setCopyRight(String copyRight) {
        this.copyRight = copyRight;
    }

    public String getCopyRight() {
        return copyRight;
    }

    public String getPublisherInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("상호 : %s\n", companyName));
        builder.append(String.format("대표이사 : %s\n", representativeName));
        builder.append(String.format("주소 : %s\n", companyAddress));
        builder.append(String.format("통신판매업 신고번호 : %s", companyNo));

        return builder.toString();
    }
}
