/*
 * Holds the sign-up fields that BannerJavascriptInterface fills by parsing a page's JSON with
 * Gson, which matches keys to field names; each getter and setter simply reads or writes its
 * field.
 */
package com.dorlalia.app.web;

import java.io.Serializable;

public class WebForm implements Serializable {
	
	private String truename;
	private String usercount;
	private String address;
	private String shareUser;
	
	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getUsercount() {
		return usercount;
	}

	public void setUsercount(String usercount) {
		this.usercount = usercount;
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShareUser() {
		return shareUser;
	}

	public void setShareUser(String shareUser) {
		this.shareUser = shareUser;
	}
}
