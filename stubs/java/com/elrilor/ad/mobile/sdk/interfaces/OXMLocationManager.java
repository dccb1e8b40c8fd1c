package com.elrilor.ad.mobile.sdk.interfaces;

/** Stand-in for the ad SDK's location manager. */
public interface OXMLocationManager {
	Double getLatitude();

	Double getLongtitude();

	String getCountry();

	String getCity();

	String getState();

	String getZipCode();
}
