package com.weltavo.yasmina.model;

/**
 * A video channel: a Category with a picture and a title.
 */
public class VideoCategory extends Category {

	private String picture;
	/**
	 * Kept apart from the name inherited from Category. Both are stored.
	 */
	private String title;

	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
