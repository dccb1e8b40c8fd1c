package com.elrilor.errors;

/** Stand-in for the ad SDK's error for a permission that the application lacks. */
public class PermissionDeniedForApplication extends AdError {
	public PermissionDeniedForApplication(String permission) {
		super("Permission denied for application: " + permission);
	}
}
