package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for the analytics service's entry point: hands out trackers that log what they are
 * sent.
 */
public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
