package com.weltavo.yasmina.model;

/**
 * A video item: an Article with a thumbnail, sharing its id, title, body, url, Kaltura id,
 * created date and getAgoTime().
 */
public class Video extends Article {

	private String thumbnail;

	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
