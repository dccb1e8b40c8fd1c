package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for the analytics tracker: logs each view it is sent, under the tag "Tracker".
 */
public class Tracker {
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * This only logs; the library sends an app view hit.
	 */
	public void sendView(String name) {
		Log.i("Tracker", trackingId + " view " + name);
	}
}
