/* Stand-in for the vivo ad SDK, not the SDK itself. */
package com.vivo.ad.nativead;

import java.util.List;

public class NativeResponse {
	private final String title;
	private final String desc;
	private final String iconUrl;
	private final List<String> imgUrl;
	private final int adType;
	private final int appStatus;
	private boolean clicked = false;

	public NativeResponse(String title, String desc, String iconUrl, List<String> imgUrl, int adType, int appStatus) {
		this.title = title;
		this.desc = desc;
		this.iconUrl = iconUrl;
		this.imgUrl = imgUrl;
		this.adType = adType;
		this.appStatus = appStatus;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public List<String> getImgUrl() {
		return imgUrl;
	}

	public int getAdType() {
		return adType;
	}

	public int getAPPStatus() {
		return appStatus;
	}

	public void reportClick() {
		clicked = true;
	}

	public boolean isClicked() {
		return clicked;
	}
}
