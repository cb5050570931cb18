/*
 * Holds one album image for display: a full address, a thumbnail address, a resource id as a
 * string, and a selection flag that starts false.
 */
package com.mirodor.classmate.yzyp.model;

public class AlbumImageItem {

	private String url;
	private String urthumbnailurl;
	private String resId;
	/**
	 * The no-argument constructor leaves this false; only the four-argument constructor or
	 * setSelected changes it.
	 */
	private boolean isSelected=false;

	
	public AlbumImageItem() {
		super();
	}

	public AlbumImageItem(String url, String urthumbnailurl, String resId, boolean isSelected) {
		super();
		this.url = url;
		this.urthumbnailurl = urthumbnailurl;
		this.resId = resId;
		this.isSelected = isSelected;
	}

	@Override
	public String toString() {
		return "AlbumImageItem [url=" + url + ", urthumbnailurl=" + urthumbnailurl + ", resId=" + resId
				+ ", isSelected=" + isSelected + "]";
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrthumbnailurl() {
		return urthumbnailurl;
	}

	public void setUrthumbnailurl(String urthumbnailurl) {
		this.urthumbnailurl = urthumbnailurl;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
