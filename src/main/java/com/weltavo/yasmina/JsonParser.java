/*
 * Converts JSON text from the server into model lists for categories, video categories, home
 * articles, videos and gallery image URLs. Each static method parses the whole input and builds
 * one model per element. It reads fields with opt getters, so missing fields fall back to 0 or an
 * empty string. On any JSONException it logs the error and returns null instead of a partial list.
 * The methods share no state and can be called in any order.
 */
package com.weltavo.yasmina;

import android.util.Log;

import com.weltavo.yasmina.model.Article;
import com.weltavo.yasmina.model.Category;
import com.weltavo.yasmina.model.Video;
import com.weltavo.yasmina.model.VideoCategory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
public static List<Category> parseCategories(String in){
	 
	     	
	 
	    // An input of an empty array yields an empty list, while malformed input yields null, so
	    // callers must tell the two apart.
	    List<Category> messages = new ArrayList<Category>();
	   
	    try {
	        JSONArray jArray = new JSONArray(in);
	        for (int i = 0; i < jArray.length(); i++) {
	         
	         
	            // An element that is not an object throws here, and that aborts the parse of the
	            // whole array, not just this item.
	            JSONObject jObject = jArray.getJSONObject(i);
	        Category current = new Category();
	            // optInt gives 0 when "id" is absent or not numeric.
	            current.setId(jObject.optInt("id"));	            
	         
	            current.setName(jObject.optString("name"));
	      
	          
	           
	            messages.add(current);
	           
	        }
	        
	       
	    }
	    catch (JSONException e) {
	        Log.e("JsonParser.parseCategories()", e.toString());
	        messages=null;
	    }
	    
	    
	    return messages;
	  }
public static List<VideoCategory> parseVideoCategories(String in){
	
	 
    
    List<VideoCategory> messages = new ArrayList<VideoCategory>();
    
	try {
       
		JSONArray jArray = new JSONArray(in);
		
		
		for (int i = 0; i < jArray.length(); i++) {
          
          
            JSONObject jObject = jArray.getJSONObject(i);
            VideoCategory current = new VideoCategory();
          current.setId(jObject.optInt("id"));	            
        
           current.setName(jObject.optString("name"));
           // The JSON "thumbnail" value is stored as the category picture.
           current.setPicture(jObject.optString("thumbnail"));
           current.setTitle(jObject.optString("title"));
        
            
           messages.add(current);
          
        }
       
    }
    catch (JSONException e) {
        Log.e("JsonParser.parseVideoCategories()", e.toString());
        messages=null;
    }
   
  
    return messages;
  }
public static List<Article> parseHomeArticles(String in){
	
	 
    
    List<Article> messages = new ArrayList<Article>();
   
    try {
        JSONArray jArray = new JSONArray(in);
      
        
        for (int i = 0; i < jArray.length(); i++) {
          
          
            JSONObject jObject = jArray.getJSONObject(i);
            Article current = new Article();
            current.setId(jObject.optInt("id"));	            
          
            current.setTitle(jObject.optString("title"));
          
            current.setBody(jObject.optString("body"));
            current.setUrl(jObject.optString("url"));
            // The explicit empty-string defaults for the two ids matter because the checks below
            // compare against "" to detect video items.
            current.setGallery(jObject.optInt("gallery", 0));
            current.setKalturaId(jObject.optString("kaltura_id", ""));
            current.setYoutubeId(jObject.optString("youtube_id", ""));
            	// optString returns "" when "image" is absent, so the prefix replacement below
            	// leaves an empty path unchanged.
            	String tmp=jObject.optString("image");
            	// turn the relative image path into an absolute URL of the resized image
            	tmp=tmp.replace("sites/default/files/","http://www.news-portal.example/sites/default/files/imagecache/652x456/" );

            current.setImage(tmp);
            
            // A YouTube item uses its thumbnail instead of the rewritten image, and a missing
            // thumbnail leaves the image empty.
            if(!"".equals(current.getYoutubeId())){
           	 current.setImage(jObject.optString("thumbnail", ""));	
            }
            // Both checks store the same value, so an item with both ids ends up the same
            // whichever check runs last.
            if(!"".equals(current.getKalturaId())){
			   	 current.setImage(jObject.optString("thumbnail", ""));	
        }
          
         	
            // "created" holds seconds, and Date needs milliseconds, so 60 becomes 60000. A missing
            // value gives 0, which is the epoch.
            long timeStamp ;
   			timeStamp = jObject.optLong("created");
   		
   			
   			Date date = new Date(timeStamp * 1000);
   			
   			current.setCreated(date);
   			Category tmpCat=new Category();
   			// A missing or non-object "category" throws here, but the inner catch handles it per
   			// item, so parsing goes on with the next element.
   			try{JSONObject catJson=jObject.getJSONObject("category");
   			tmpCat.setId(catJson.optInt("id"));
   			tmpCat.setName(catJson.optString("name"));
   		
   			}
   			catch (JSONException e) {
   				// Items without a category get id 0 and a fixed name, and their image is replaced
   				// by the thumbnail.
   				tmpCat.setId(0);
   	   			tmpCat.setName("قنوات فيديو");
   	   		 current.setImage(jObject.optString("thumbnail", ""));	
   			}
   		current.setCategory(tmpCat);
            messages.add(current);
           
        }
        
       
    }
    catch (JSONException e) {
        Log.e("JsonParser.parseHomeArticles()", e.toString());
        messages=null;
    }
   
  
    return messages;
  }
public static List<Video> parseVideoArticles(String in){
	
	
    
    List<Video> messages = new ArrayList<Video>();
   
    try {
        JSONArray jArray = new JSONArray(in);
      
        
        for (int i = 0; i < jArray.length(); i++) {
          
          
            JSONObject jObject = jArray.getJSONObject(i);
            Video current = new Video();
            current.setId(jObject.optInt("id"));	            
          
            current.setTitle(jObject.optString("title"));
            current.setBody(jObject.optString("body"));
            current.setUrl(jObject.optString("url"));
            current.setThumbnail(jObject.optString("thumbnail"));
            // Unlike the home articles, this method leaves the image path unchanged and creates no
            // category.
            current.setKalturaId(jObject.optString("kaltura_id"));
           
            	
            	
            
          
            long timeStamp ;
   			timeStamp = jObject.optLong("created");
   		
   			
   			Date date = new Date(timeStamp * 1000);
   			current.setCreated(date);
   			
   		
            messages.add(current);
           
        }
        
       
    }
    catch (JSONException e) {
        Log.e("JsonParser.parseVideoArticles()", e.toString());
        messages=null;
    }
   
  
    return messages;
  }
public static List<String> parseGalleryImages(String in){

	List<String> messages = new ArrayList<String>();
   try{ 
   // The input must be an object whose "images" array holds the entries. A missing array throws,
   // and then the method returns null.
   JSONObject jObject=new JSONObject(in);
   JSONArray arrImages=jObject.getJSONArray("images");
   for(int i=0; i<arrImages.length(); i++){
        messages.add(arrImages.getString(i));
        
        
   }
   }
   catch (JSONException e) {
       Log.e("JsonParser.parseHomeArticles()", e.toString());
       messages=null;
   }
   return messages;
}

}
