/*
 * Holds one banner record as Gson builds it from JSON, both in PPBannerApi responses and from the
 * fragment's saved list, with getters and no setters. PPBannerFragment uses appBannerCd to choose
 * between an image ("IMG") and an HTML page, hideDays to offer the hide checkbox, linkUrl for
 * image clicks and innerWebYn to pick where links open.
 */
package com.brareno.banner.api.model;

import com.brareno.network.api.model.YN;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Banner {
	private long appId;

	private YN singleYn;

    private List<String> keywords;

	private String title;

	private Date endDt;

	private String htmlUrl;
	private String imgUrl;
	private String linkUrl;

	private long appBannerId;
	private String appBannerCd;

	private Date startDt;
	private Date updDt;
	private Date crtDt;
	private YN innerWebYn;

	/**
	 * Days the banner may be hidden for; 0 shows no hide checkbox, 1 shows the today text and
	 * larger values the n-day text.
	 */
	private int hideDays;

	public Banner() {
	}

	public long getAppId() {
		return appId;
	}

	public YN getSingleYn() {
		return singleYn;
	}

    public List<String> getKeywords() {
        return keywords;
    }

    public String getTitle() {
		return title;
	}
	
	public Date getEndDt() {
		return endDt;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getLinkUrl() {
		return linkUrl;
	}

	public long getAppBannerId() {
		return appBannerId;
	}
	
	public String getAppBannerCd() {
		return appBannerCd;
	}
	
	public Date getStartDt() {
		return startDt;
	}

	public Date getUpdDt() {
		return updDt;
	}

	public Date getCrtDt() {
		return crtDt;
	}

	/**
	 * Returns innerWebYn despite the different getter name; Y makes the fragment open links in the
	 * inner web view.
	 */
	public YN getInnerWebViewYn() {
		return innerWebYn;
	}

	public int getHideDays() {
		return hideDays;
	}

	@NotNull
	@Override
	public String toString() {
		return "AppBanner ( " +
			"appId = " + appId + "    " +
			"singleYn = " + singleYn + "    " +
            "keywords = " + keywords + "    " +
            "title = " + title + "    " +
			"endDt = " + endDt + "    " +
			"htmlUrl = " + htmlUrl + "    " +
			"imgUrl = " + imgUrl + "    " +
			"linkUrl = " + linkUrl + "    " +
			"appBannerId = " + appBannerId + "    " +
			"appBannerCd = " + appBannerCd + "    " +
			"startDt = " + startDt + "    " +
			"updDt = " + updDt + "    " +
			"crtDt = " + crtDt + "    " +
			"innerWebViewYn =" + innerWebYn + "    " +
			"hideDays =" + hideDays + "     " +
		")";
	}
}
