package com.elrilor.ad.mobile.sdk.entity;

import android.app.Application;
import android.content.Context;

/**
 * provide the Application object
 */

public class SdkContext extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		// Kept static so SDK code can reach a Context without one being passed; it is null until
		// onCreate runs.
		context = getApplicationContext();
	}

	/**
	 * Get the main Application object
	 */
	public static Context getSdkContext() {
		return context;
	}
}
