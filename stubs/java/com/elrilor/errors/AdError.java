package com.elrilor.errors;

/** Stand-in for the ad SDK's error type. */
public class AdError extends Exception {
	public AdError(String message) {
		super(message);
	}
}
