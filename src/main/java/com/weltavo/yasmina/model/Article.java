/*
 * Holds one article's fields with plain getters and setters. getAgoTime compares the created date
 * with the current clock and turns the gap into a short relative-age label in Arabic.
 */
package com.weltavo.yasmina.model;

import java.util.Date;

public class Article {
	
	private long id;
	private Date created;
	private String title;
	private String body;
	private String image;
	private Category category;
	private String url;
	private int gallery;
	private String kalturaId;
	private String youtubeId;
	

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	public Date getCreated() {
		return created;
	}
	public void setCreated(Date created) {
		this.created = created;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
	public Category getCategory() {
		return category;
	}
	public void setCategory(Category category) {
		this.category = category;
	}

	public String getUrl() {
		return url;
	}
	
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Returns "0" in three cases: created is null (the exception is swallowed), the date lies in
	 * the future, or less than one second has passed.
	 */
	public String getAgoTime() {
		String time = "0";
	    Date now;
	    
	    try 
	    {
	    	now = new Date();
	    
	    long milliseconds1 = created.getTime();
	    long milliseconds2 = now.getTime();

	    // Each unit is the same millisecond gap divided as whole integers, and the largest nonzero
	    // unit wins, with a month counted as 30 days. For example, a gap of 90,000,000 ms gives 25
	    // hours and 1 day, so the day branch returns a count of 1.
	    long diff = milliseconds2 - milliseconds1;
	    long diffSeconds = diff / 1000;
	    long diffMinutes = diff / (60 * 1000) ;
	    long diffHours = diff / (60 * 60 * 1000);
	    long diffDays = diff / (24 * 60 * 60 * 1000);
	    long diffMonths = diff / (24 * 60 * 60 * 1000) / 30;
	    
	    if (diffMonths >0)
	     {
	    	 time = "منذ"+String.valueOf(diffMonths)+"أشهر";
	     }
	     else if (diffDays > 0) 
	     {
	    	 time = "منذ"+String.valueOf(diffDays)+"أيام";
	     } 
	     else if (diffHours > 0) 
	     {
	    	 time = "منذ"+String.valueOf(diffHours)+"ساعات";
	     } 
	     else if (diffMinutes > 0) 
	     {
	    	 time = "منذ"+String.valueOf(diffMinutes)+"دقائق";
	     } 
	     else if (diffSeconds > 0) 
	     {
	    	 // Any gap of 1 to 59 seconds gets the fixed one-minute label instead of a seconds
	    	 // count.
	    	 time = "منذ 1 دقيقة";
	     }
	 } 
	 catch (Exception e) 
	 {
		 
	 }
		return time;
	}
	
	public int getGallery() {
		return gallery;
	}
	public void setGallery(int gallery) {
		this.gallery = gallery;
	}
	public String getKalturaId() {
		return kalturaId;
	}
	public void setKalturaId(String kalturaId) {
		this.kalturaId = kalturaId;
	}
	public String getYoutubeId() {
		return youtubeId;
	}
	public void setYoutubeId(String youtubeId) {
		this.youtubeId = youtubeId;
	}
	
	
	
}
