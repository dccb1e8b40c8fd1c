package com.elrilor.ad.mobile.sdk.interfaces;

/** Stand-in for the ad SDK's device manager. */
public interface OXMDeviceManager {
	boolean isPermissionGranted(String permission);

	String getCarrier();

	String getDeviceId();

	String getODIN1();

	String getOpenUDID();

	String getDeviceMacAddress();
}
